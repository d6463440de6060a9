/*
 * Drives paging for a RecyclerView list. On each scroll it compares the adapter's item count with
 * the count it last saw. Once the last visible row is within five items of the end, it asks for
 * the next page and then waits until the count grows again.
 */
package com.qualaro.robin.kotlin.dialogs;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private final Function3<? super Integer, ? super Integer, ? super View, Unit> onLoadMore;

    private int previousTotalItemCount;

    private boolean loading;

    private int startingPageIndex;

    private int currentPage;

    private final int visibleItemThreshold;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager, Function3<? super Integer, ? super Integer, ? super View, Unit> onLoadMore) {
        super();
        this.layoutManager = layoutManager;
        this.onLoadMore = onLoadMore;
        currentPage = 1;
        loading = true;
        startingPageIndex = 1;
        visibleItemThreshold = 5;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();

        // A smaller count means the list was replaced, so the page number restarts at the starting
        // index; an empty list also re-arms loading, so the first data to arrive counts as a
        // finished load.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // For example, with 20 items and last visible position 16, 16 + 5 = 21 > 20, so page 2 is
        // requested with count 20 and loading stays true until more than 20 items exist.
        if (!loading && lastVisibleItemPosition + visibleItemThreshold > totalItemCount) {
            currentPage++;
            onLoadMore.invoke(currentPage, totalItemCount, recyclerView);
            loading = true;
        }
    }
}
