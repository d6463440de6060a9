/*
 * Drives LoadMoreScrollListener on a real RecyclerView with a LinearLayoutManager inside a
 * Robolectric activity. It scrolls by pixels and records each load-more callback as a page and
 * item-count pair. The fixed 500x1000 layout and 100 px rows tie each scroll offset to known
 * visible positions. setCount changes the adapter size and lays the list out again, which is how
 * the tests make a page arrive or the list shrink.
 */
package com.qualaro.robin.kotlin.dialogs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreScrollListenerTest {
    /** Rows of 100px in a 1000px list: about 10 rows visible. */
    private static final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Left mutable so setCount can resize the list in place; each change must be followed by
         * notifyDataSetChanged.
         */
        int count;

        Rows(int count) { this.count = count; }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView v = new TextView(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(v) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() { return count; }
    }

    private RecyclerView list;
    private Rows rows;
    /**
     * One entry per callback: index 0 is the page requested and index 1 the item count when the
     * callback fired.
     */
    private final List<int[]> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        rows = new Rows(100);
        list.setAdapter(rows);
        // The callback also checks that it is handed this same RecyclerView, and it returns Unit
        // because the listener takes a Kotlin function.
        list.addOnScrollListener(new LoadMoreScrollListener(manager, (page, total, view) -> {
            assertSame(list, view);
            calls.add(new int[]{page, total});
            return Unit.INSTANCE;
        }));
        activity.setContentView(list);
        layout();
    }

    /**
     * Explicit measure and layout at a fixed size create the rows and give scrolling real bounds;
     * setCount repeats this after every data change.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1000);
    }

    private void setCount(int count) {
        rows.count = count;
        rows.notifyDataSetChanged();
        layout();
    }

    @Test
    public void loadMoreFiresNearTheEndWithNextPage() {
        list.scrollBy(0, 8600); // rows 86..95 visible: 95 + 5 does not pass the 100 items
        assertEquals(0, calls.size());

        list.scrollBy(0, 100); // row 96 visible
        // One more row brings position 96 into view, and 96 + 5 passes the 100 items, so the first
        // call asks for page 2 with a total of 100.
        assertEquals(1, calls.size());
        assertEquals(2, calls.get(0)[0]);
        assertEquals(100, calls.get(0)[1]);

        setCount(200); // page 2 arrived
        // The large scroll reaches the end of 200 rows; because the total grew since the last
        // call, the page advances to 3.
        list.scrollBy(0, 10000);
        assertEquals(2, calls.size());
        assertEquals(3, calls.get(1)[0]);
        assertEquals(200, calls.get(1)[1]);
    }

    @Test
    public void loadMoreWaitsForNewItemsAndRestartsPagingWhenListShrinks() {
        // 9000 px reaches the end of the 100 rows, so exactly one call fires.
        list.scrollBy(0, 9000);
        assertEquals(1, calls.size());
        list.scrollBy(0, -500);
        list.scrollBy(0, 500); // still at the end, nothing new loaded yet
        assertEquals(1, calls.size());

        // list refreshed to a shorter first page, then its second page arrives
        list.scrollToPosition(0);
        setCount(20);
        setCount(40);
        list.scrollBy(0, 4000);
        // After the count dropped to 20 and then grew to 40, paging started over, so the next call
        // asks for page 2 again with a total of 40.
        assertEquals(2, calls.size());
        assertEquals(2, calls.get(1)[0]);
        assertEquals(40, calls.get(1)[1]);
    }
}
