/*
 * Shows a list of facet counts in a RecyclerView, one row per FacetCount, each row inflated from
 * the product analytics item layout and bound to a name view and a count view. The list is held by
 * reference, and the Context argument is not kept.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FacetCount;

import com.jayleighs.R;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;

public class AnalyticsAdapter extends RecyclerView.Adapter<AnalyticsAdapter.AnalyticsViewHolder> {

    /**
     * Backing list, assigned from the caller and not copied; its size is the row count.
     */
    private ArrayList<FacetCount> items;

    public AnalyticsAdapter(ArrayList<FacetCount> items, Context context) {
        this.items = items;
    }
    @Override
    public void onBindViewHolder(AnalyticsViewHolder holder, final int position) {
        FacetCount item = items.get(position);
        // A non-empty label wins, and the row shows the label with its label doc count; an empty
        // label falls back to the raw key with the plain doc count.
        if (item.getLabel().length() > 0) {
            holder.nameView.setText(item.getLabel());
            holder.countView.setText(item.getLabelDocCount().toString());
        } else {
            holder.nameView.setText(item.getKey());
            holder.countView.setText(item.getDocCount().toString());
        }
    }

    @Override
    public AnalyticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_product_analytics, parent, false);
        AnalyticsViewHolder vh = new AnalyticsViewHolder(itemView);
        return vh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two text views once per inflated row, so binding does no view lookups.
     */
    public static class AnalyticsViewHolder extends RecyclerView.ViewHolder {
        FontTextView nameView, countView;
        public AnalyticsViewHolder(View v) {
            super(v);
            nameView = (FontTextView) v.findViewById(R.id.tvProductName);
            countView = (FontTextView) v.findViewById(R.id.tvProductCount);
        }
    }

}
