/*
 * Shows sold-out product titles, one text row per string. setItems swaps in a new list and
 * refreshes all rows, and binding only sets a row's title text to the string at its position.
 */
package com.qualaro.robin.kotlin.soldout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SoldOutProductsAdapter extends RecyclerView.Adapter<SoldOutProductsAdapter.SoldOutViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setItems is called.
     */
    private List<String> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(SoldOutProductsAdapter.SoldOutViewHolder soldOutViewHolder, int i) {
        Intrinsics.checkNotNullParameter(soldOutViewHolder, "holder");
        soldOutViewHolder.getTitleView().setText(items.get(i));
    }

    @Override
    public SoldOutProductsAdapter.SoldOutViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_sold_out_products_list_datas, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(v, "LayoutInflater.from(pare…ist_datas, parent, false)");
        return new SoldOutViewHolder(v);
    }

    /**
     * The adapter keeps the given list itself, so later changes to that list appear only after
     * another notify call.
     */
    public final void setItems(List<String> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.items = value;
        this.notifyDataSetChanged();
    }

    public int getItemCount() {
        return items.size();
    }

    public final class SoldOutViewHolder extends RecyclerView.ViewHolder {

        private final FontTextView titleView;

        /**
         * Caches the title view once per row. A layout without tvSoldOutProductTitle fails here.
         */
        public SoldOutViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            FontTextView fontTextView = itemView.findViewById(ViewIds.tvSoldOutProductTitle);
            Intrinsics.checkNotNullExpressionValue(fontTextView, "itemView.tvSoldOutProductTitle");
            this.titleView = fontTextView;
        }

        public final FontTextView getTitleView() {
            return titleView;
        }

    }
}
