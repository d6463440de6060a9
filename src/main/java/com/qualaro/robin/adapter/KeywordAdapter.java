/*
 * Shows up to five search keywords, each with an optional subscribe icon that subscribes to that
 * keyword. A tap is routed to the SearchFragment given to the constructor when there is one, and
 * otherwise to the context, which then has to be a SearchActivity. The keyword list can be swapped
 * through updateKeywords, after which the caller has to notify the adapter before the list
 * redraws.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.model.FeatureConfig;

import com.jayleighs.R;
import com.qualaro.robin.activity.SearchActivity;
import com.qualaro.robin.fragment.SearchFragment;
import com.qualaro.widget.other.FontTextView;

import java.util.List;

public class KeywordAdapter extends BaseAdapter {
    private List<String> keywords;
    private SearchFragment searchFragment;
    private LayoutInflater inflater;
    private Context context;

    public static class KeywordViewHolder {
        FontTextView keywordText;
        AppCompatImageView subscribeIcon;

        public KeywordViewHolder() {
        }
    }

    public KeywordAdapter(Context context, List<String> keywords, SearchFragment searchFragment) {
        this.inflater = LayoutInflater.from(context);
        this.keywords = keywords;
        this.context = context;
        this.searchFragment = searchFragment;
    }

    /**
     * Any exception from the subscribe call, including a failed cast of the context, is printed
     * and otherwise dropped.
     */
    private void openKeyword(int position, View v) {
        try {
            if (this.searchFragment != null) {
                this.searchFragment.subscribeKeyword(this.keywords.get(position));
            } else {
                ((SearchActivity) this.context).subscribeKeyword(this.keywords.get(position));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * Caps the row count: eight keywords give five rows, and three give three.
     */
    public int getCount() {
        return Math.min(this.keywords.size(), 5);
    }

    public Object getItem(int position) {
        return this.keywords.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        KeywordViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.template_keywordlist, null);
            holder = new KeywordViewHolder();
            holder.keywordText = (FontTextView) convertView.findViewById(R.id.key_text);
            holder.subscribeIcon = (AppCompatImageView) convertView.findViewById(R.id.imgSubscribe);
            // The icon's visibility is set only when a row is first inflated, so a change to
            // savedSearchNotifEnabled reaches only rows created afterwards.
            if (FeatureConfig.savedSearchNotifEnabled) {
                holder.subscribeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.subscribeIcon.setVisibility(View.GONE);

            }
            convertView.setTag(holder);
        } else {
            holder = (KeywordViewHolder) convertView.getTag();
        }
        // Set on every call, so a recycled row subscribes to the keyword now at its position.
        holder.subscribeIcon.setOnClickListener(v -> openKeyword(position, v));
        holder.keywordText.setText(this.keywords.get(position));
        return convertView;
    }
}
