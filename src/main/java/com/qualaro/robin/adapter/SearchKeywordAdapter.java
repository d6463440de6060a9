/*
 * Lists past search keywords. Tapping a row's image button runs a search for that keyword. When
 * fragmentMode is true the search goes to the given SearchFragment; otherwise it goes to the
 * hosting SearchActivity. Rows are recycled through a holder kept as the view's tag.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import app.model.SearchHistory;

import com.jayleighs.R;
import com.qualaro.robin.activity.SearchActivity;
import com.qualaro.robin.fragment.SearchFragment;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class SearchKeywordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SearchHistory> keywords;
    private Context context;
    private boolean fragmentMode;
    SearchFragment fragment;

    /**
     * When fragmentMode is false, context must be a SearchActivity, because performSearch casts
     * it. The list is kept by reference.
     */
    public SearchKeywordAdapter(Context context, List<SearchHistory> items, boolean fragmentMode, SearchFragment fragment) {
        inflater = LayoutInflater.from(context);
        this.keywords = items;
        this.context = context;
        this.fragmentMode = fragmentMode;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With fragmentMode true and a null fragment, a tap only logs the keyword. A failed cast or
     * any other exception is caught and printed, so the tap does nothing instead of crashing.
     */
    private void performSearch(int position, View view) {
        try {
            if (fragmentMode) {
                if (fragment != null)
                    fragment.searchKeyword(keywords.get(position).getKeyword());

            } else {
                ((SearchActivity) context).searchKeyword(keywords.get(position).getKeyword());
            }
            Log.d("Print key .... ", keywords.get(position).getKeyword());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchKeywordViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_subscribed, null);
            holder = new SearchKeywordViewHolder();
            holder.keywordText = convertView.findViewById(R.id.key_text);
            holder.unsubscribeButton = convertView.findViewById(R.id.imgUnSubscribe);
            convertView.setTag(holder);
        } else {
            holder = (SearchKeywordViewHolder) convertView.getTag();
        }
        holder.keywordText.setText(keywords.get(position).getKeyword());
        // The click listener is replaced on every bind, so a recycled row searches for its current
        // position and not the one it was created for.
        holder.unsubscribeButton.setOnClickListener((view) -> performSearch(position,view));

        return convertView;
    }

    public static class SearchKeywordViewHolder {
        FontTextView keywordText;
        AppCompatImageView unsubscribeButton;
    }
}
