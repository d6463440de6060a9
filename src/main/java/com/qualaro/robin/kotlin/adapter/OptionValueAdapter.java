/*
 * Shows one option's values as selectable chips, giving the row at selectedPosition the selected
 * background with white text and every other row the unselected style. A click moves the
 * highlight, rebinds every row and reports the clicked value through onSelectedOptionValue. The
 * first bind also reports that row's value once as a default, and rows whose value is exactly
 * "Default Title" are hidden.
 */
package com.qualaro.robin.kotlin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.livevideo.VariantsItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;

public final class OptionValueAdapter extends RecyclerView.Adapter<OptionValueAdapter.OptionValueViewHolder> {

    public static final class OptionValueViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView valueView;

        public OptionValueViewHolder(View itemView) {
            super(itemView);

            CustomTextView valueTextView = itemView.findViewById(ViewIds.optionValueText);
            Intrinsics.checkNotNull(valueTextView);
            valueView = valueTextView;
        }

        public final CustomTextView getValueView() {
            return valueView;
        }
    }

    private Context context;
    private List<String> values;
    /**
     * Empty until the first bind; only that default report sets it, clicks never do.
     */
    private String selectedValue;
    /**
     * Defaults to 0, so the first value is highlighted before any click.
     */
    private int selectedPosition;
    private List<VariantsItem> productOptions;
    private Function1<? super String, Unit> onSelectedOptionValue;

    public OptionValueAdapter(List<String> values, Context mContext, Function1<? super String, Unit> onSelectedOptionValue, boolean
                              showOption, List<VariantsItem> productOptions, int optionSize) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(onSelectedOptionValue, "onSelectedOptionValue");

        this.values = values;
        context = mContext;
        this.onSelectedOptionValue = onSelectedOptionValue;
        this.productOptions = productOptions;
        selectedValue = "";

    }

    public final List<String> getValues() {
        return values;
    }

    @Override
    public void onBindViewHolder(OptionValueViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // set background for selected and unselected option value
        if (selectedPosition == position) {
            holder.getValueView().setBackground(ContextCompat.getDrawable(context, R.drawable.bg_selected_option_value));
            holder.getValueView().setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.getValueView().setBackground(ContextCompat.getDrawable(context, R.drawable.bg_unselected_option_value));
            holder.getValueView().setTextColor(ContextCompat.getColor(context, R.color.font_color_normal));
        }
        String value = values.get(position);
        Intrinsics.checkNotNull(value);
        holder.getValueView().setText(value);

        // The listener captures this bind's position; notifyDataSetChanged rebinds every row so
        // the old highlight is cleared and the new one drawn, then the value is reported.
        holder.getValueView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                setSelectedPosition(position);
                notifyDataSetChanged();
                Function1 valueSelectedListener = onSelectedOptionValue;
                List<String> currentValues = getValues();
                Intrinsics.checkNotNull(currentValues);
                String clickedValue = currentValues.get(position);
                Intrinsics.checkNotNull(clickedValue);
                valueSelectedListener.invoke(clickedValue);
            }
        });

        // Fires for whichever row binds first, normally position 0: with values [S, M], binding 0
        // sets selectedValue to S and reports it, and binding 1 then skips this. If that first
        // value is itself empty the check stays true and the next bind reports again.
        if (selectedValue.length() == 0) {
            String firstValue = values.get(position);
            Intrinsics.checkNotNull(firstValue);
            selectedValue = firstValue;
            onSelectedOptionValue.invoke(selectedValue);
        }

        // The match is case-sensitive because ignoreCase is false; the text and click listener are
        // still set, only the view is hidden.
        if (StringsKt.equals(values.get(position), "Default Title", false)) {
            holder.getValueView().setVisibility(View.GONE);
        }
    }

    @Override
    public OptionValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_optionvalue_layout, parent, false);
        return new OptionValueViewHolder(v);
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null values list throws here rather than counting as zero rows.
        Intrinsics.checkNotNull(values);
        return values.size();
    }


}
