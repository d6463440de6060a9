/*
 * Lists ProductAnalytics entries in a RecyclerView, each row showing a name and a count. Binding
 * picks one of two name and count pairs per entry: the label with its own count when a label is
 * present, otherwise the key with the overall count. The held list is read by position and its
 * size is the row count, and rows are inflated from the parent's context.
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
import com.qualaro.robin.kotlin.model.ProductAnalytics;

import java.util.ArrayList;
import java.util.Objects;

public final class ProductAnalyticsAdapter extends RecyclerView.Adapter<ProductAnalyticsAdapter.ProductViewHolder> {
    private ArrayList<ProductAnalytics> items;

    public ProductAnalyticsAdapter(ArrayList<ProductAnalytics> items, Context mCotext) {
        super();
        this.items = items;
    }

    public static final class ProductViewHolder extends RecyclerView.ViewHolder {
        private MaterialTextView labelView;
        private MaterialTextView countView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            // requireNonNull turns a layout without either id into an immediate failure when the
            // row is created.
            labelView = Objects.requireNonNull((MaterialTextView) itemView.findViewById(ViewIds.pa_label_textview));
            countView = Objects.requireNonNull((MaterialTextView) itemView.findViewById(ViewIds.pa_count_textview));
        }

        public final MaterialTextView getCountView() {
            return countView;
        }

        public final MaterialTextView getLabelView() {
            return labelView;
        }
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        ProductAnalytics item = items.get(position);
        // The label must be non-null, since its length is read directly. For example, an entry
        // with label "Red" and labelDocCount 3 shows "Red" and "3", while one with an empty label,
        // key "shoes" and docCount 7 shows "shoes" and "7".
        if (item.getLabel().length() > 0) {
            holder.getLabelView().setText(item.getLabel());
            // String.valueOf hands setText text; passing an int would make setText treat it as a
            // string resource id.
            holder.getCountView().setText(String.valueOf(item.getLabelDocCount()));
        } else {
            holder.getLabelView().setText(item.getKey());
            holder.getCountView().setText(String.valueOf(item.getDocCount()));
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_analytics, parent, false);
        return new ProductViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
