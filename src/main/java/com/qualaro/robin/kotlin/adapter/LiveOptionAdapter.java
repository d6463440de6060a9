/*
 * Shows product variants as selectable rows, highlights at most one row, and passes the chosen
 * variant's name to a callback. setOptions replaces the whole list and redraws it. The selection
 * starts at -1, so no row is highlighted until the first tap. A tap stores the row's position,
 * invokes the callback, then redraws every row so the old highlight clears. Exceptions thrown
 * while binding go to the crash reporter and do not propagate.
 */
package com.qualaro.robin.kotlin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;

import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.livevideo.ProductVariant;
import com.qualaro.utils.PriceFormatter;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LiveOptionAdapter extends RecyclerView.Adapter<LiveOptionAdapter.OptionViewHolder> {

    private Context context;
    /**
     * Position of the highlighted row, or -1 for none. Each bind compares its position against
     * this value, so at most one row gets the dark styling.
     */
    private int selectedIndex;
    @NotNull
    private List<ProductVariant> options = CollectionsKt.emptyList();
    @NotNull
    private Function1<? super String, Unit> onOptionSelected;

    public LiveOptionAdapter(@NotNull Context mContext, @NotNull Function1<? super String, Unit> onOptionSelected) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(onOptionSelected, "onOptionSelected");
        this.context = mContext;
        this.onOptionSelected = onOptionSelected;
        // -1 never equals an adapter position, so every row binds as unselected at first.
        this.selectedIndex = -1;
    }

    @NotNull
    public final List<ProductVariant> getOptions() {
        return options;
    }

    public void onBindViewHolder(@NotNull final OptionViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        try {
            // Both branches set the background, all three text colours and the icon, so a recycled
            // holder never keeps the previous row's styling.
            if (this.selectedIndex == position) {
                holder.getItemLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                holder.getNameView().setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.getQuantityView().setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.getPriceView().setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.getCheckIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_done));
            } else {
                holder.getItemLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.very_light_grey));
                holder.getNameView().setTextColor(ContextCompat.getColor(context, R.color.font_color_normal));
                holder.getQuantityView().setTextColor(ContextCompat.getColor(context, R.color.font_color_normal));
                holder.getPriceView().setTextColor(ContextCompat.getColor(context, R.color.font_color_normal));
                holder.getCheckIcon().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_silver_round));
            }

            holder.getNameView().setText(options.get(position).getName());

            // The price is held as a string and parsed before formatting, e.g. "12.5" becomes
            // 12.5f. A non-numeric price throws here, the catch below logs it, and the quantity
            // text and click listener are not set.
            holder.getPriceView().setText(PriceFormatter.formatPrice(Float.parseFloat(options.get(position).getPrice())));

            // Clearing the text matters because a recycled holder may still show an old count.
            // Otherwise a quantity of 3 reads "3 left".
            if (AppConfig.hide_instock_status) {
                holder.getQuantityView().setText("");
            } else {
                holder.getQuantityView().setText(
                        options.get(position).getQuantity() + " left"
                );
            }

            holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Uses the position captured when this row was bound. The full redraw below
                    // re-binds every row, so each listener gets a fresh position.
                    LiveOptionAdapter.this.selectedIndex = position;
                    getOnOptionSelected(LiveOptionAdapter.this).invoke(options.get(position).getName());
                    // A full refresh re-binds every row, which restyles the previous selection as
                    // unselected.
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            MyApplicationKt.crashReporter.logException(e, true);
        }
    }

    @NotNull
    public OptionViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        android.view.View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_option_list_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "v");
        return new OptionViewHolder(v);
    }

    public final void setOptions(@NotNull List<ProductVariant> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.options = value;
        // Every row is re-bound after the swap. selectedIndex is kept, so the same position stays
        // highlighted in the new list.
        notifyDataSetChanged();
    }

    @NotNull
    public static final Function1 getOnOptionSelected(@NotNull LiveOptionAdapter $this) {
        return $this.onOptionSelected;
    }

    /**
     * Only stores the index. Rows restyle the next time they are bound, for example after
     * setOptions.
     */
    public static final void setSelectedIndex(@NotNull LiveOptionAdapter $this, int index) {
        $this.selectedIndex = index;
    }

    public int getItemCount() {
        return this.options.size();
    }

    /**
     * Finds the five row views once per inflated layout. Each lookup is null-checked, so a layout
     * without one of the ids fails when the holder is created, not during binding.
     */
    public static final class OptionViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private CustomTextView nameView;
        @NotNull
        private CustomTextView quantityView;
        @NotNull
        private CustomTextView priceView;
        private AppCompatImageView checkIcon;
        private LinearLayout itemLayout;

        public OptionViewHolder(@NotNull android.view.View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            this.nameView = (CustomTextView) itemView.findViewById(ViewIds.tvOptionName);
            Intrinsics.checkNotNull(this.nameView);
            quantityView= (CustomTextView) itemView.findViewById(ViewIds.tvOptionStock);
            Intrinsics.checkNotNull(this.quantityView);
            priceView= (CustomTextView) itemView.findViewById(ViewIds.tvOptionPrice);
            Intrinsics.checkNotNull(this.priceView);
            checkIcon = (AppCompatImageView) itemView.findViewById(ViewIds.ivOptionCheck);
            Intrinsics.checkNotNull(this.checkIcon);
            itemLayout = (LinearLayout) itemView.findViewById(ViewIds.llOptionItem);
            Intrinsics.checkNotNull(this.itemLayout);

        }

        @NotNull
        public final AppCompatImageView getCheckIcon() {
            return checkIcon;
        }

        @NotNull
        public final LinearLayout getItemLayout() {
            return itemLayout;
        }

        @NotNull
        public final CustomTextView getNameView(){
            return  nameView;
        }

        @NotNull
        public final CustomTextView getQuantityView(){
            return  quantityView;
        }

        @NotNull
        public final CustomTextView getPriceView(){
            return  priceView;
        }

    }
}
