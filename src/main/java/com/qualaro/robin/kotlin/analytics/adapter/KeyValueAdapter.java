/*
 * Shows a list of EventAnalytics entries as key and value rows in a RecyclerView. The adapter
 * keeps the list it was given by reference, so that list's size sets the row count and each bind
 * reads the entry at the bound position. The view holder finds its two text views once, when a row
 * is inflated.
 */
package com.qualaro.robin.kotlin.analytics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.model.EventAnalytics;

import java.util.ArrayList;
import java.util.Objects;

public final class KeyValueAdapter extends RecyclerView.Adapter<KeyValueAdapter.KeyValueViewHolder> {
    private final Context context;
    private ArrayList<EventAnalytics> items;

    public KeyValueAdapter(Context context, ArrayList<EventAnalytics> items) {
        super();
        this.context = context;
        this.items = items;
    }

    /**
     * Looks up both text views once per inflated row; requireNonNull makes a layout missing either
     * id fail when the row is created rather than later at bind time.
     */
    public static final class KeyValueViewHolder extends RecyclerView.ViewHolder {

        private final MaterialTextView keyView;
        private final MaterialTextView valueView;

        public KeyValueViewHolder(View view) {
            super(view);
            keyView = Objects.requireNonNull((MaterialTextView) itemView.findViewById(ViewIds.key_textview));
            valueView = Objects.requireNonNull((MaterialTextView) itemView.findViewById(ViewIds.value_textview));
        }

        public final MaterialTextView getKeyView() {
            return keyView;
        }

        public final MaterialTextView getValueView() {
            return valueView;
        }
    }

    @Override
    public void onBindViewHolder(KeyValueViewHolder holder, int position) {
        // Key and value are read from the same list entry, so the two views always show one
        // matching pair.
        holder.getKeyView().setText(items.get(position).getKey());
        holder.getValueView().setText(items.get(position).getValue());
    }

    @Override
    public KeyValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter's stored context inflates the row, and attachToRoot false leaves adding it
        // to the parent to the RecyclerView.
        return new KeyValueViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_event_analytics, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
