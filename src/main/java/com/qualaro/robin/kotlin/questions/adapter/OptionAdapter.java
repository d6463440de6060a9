/*
 * Shows product option values as a tappable list in which one row, chosen by the position given at
 * construction, is drawn as selected. onBindViewHolder sets each row's name, colors and icon from
 * that position. It also installs a click listener that reports the row's position and option name
 * to the callback. The adapter has no setter for selectedPosition, so tapping a row does not
 * change which row is highlighted here.
 */
package com.qualaro.robin.kotlin.questions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ProductOptionValue;

import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
    private List<? extends ProductOptionValue> optionValues;
    /**
     * Index of the highlighted row; a value outside 0 to size minus 1, such as -1, leaves every
     * row drawn as unselected.
     */
    private int selectedPosition;
    private Context context;
    /**
     * Receives (position, option name) when a row is tapped.
     */
    private Function2<? super Integer, ? super String, Unit> onOptionSelected;

    public OptionAdapter(List<? extends ProductOptionValue> optionValues, int selectedPosition, Context context,
            Function2<? super Integer, ? super String, Unit> onOptionSelected) {
        this.optionValues = optionValues;
        this.selectedPosition = selectedPosition;
        this.context = context;
        this.onOptionSelected = onOptionSelected;
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        // Any exception thrown while binding, such as an index out of range, is printed and
        // swallowed, so the row stays partly bound instead of the list failing.
        try {
            holder.getName().setText(optionValues.get(position).getName());
            // Both branches set background, text color and icon, so a recycled row that was drawn
            // as selected is fully reset when it is bound at another position. The selected row
            // gets a black background, white text and the ic_done icon.
            if (selectedPosition == position) {
                holder.getContainer().setBackgroundColor(
                        ContextCompat.getColor(
                                context,
                                R.color.black));
                holder.getName().setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.getCheckIcon().setImageDrawable(
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_done));
            } else {

                // Unselected rows get very_light_grey, font_color_dark, and the bg_silver_round
                // drawable in the check-icon slot.
                holder.getContainer().setBackgroundColor(
                        ContextCompat.getColor(
                                context,
                                R.color.very_light_grey));
                holder.getName().setTextColor(
                        ContextCompat.getColor(
                                context,
                                R.color.font_color_dark));
                holder.getCheckIcon().setImageDrawable(
                        ContextCompat.getDrawable(
                                context,
                                R.drawable.bg_silver_round));
            }

            // The listener keeps the position from bind time and reads the name again at tap time;
            // for example, tapping row 2 calls onOptionSelected(2, the name of optionValues[2]).
            holder.getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onOptionSelected.invoke(position, optionValues.get(position).getName());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, leaving it to RecyclerView to
        // attach the row.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_detail_shopify_options, parent, false);
        return new OptionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return optionValues.size();
    }

    public static final class OptionViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView name;
        private AppCompatImageView checkIcon;
        private LinearLayout container;

        public OptionViewHolder(View itemView) {
            super(itemView);
            name = (CustomTextView) itemView.findViewById(ViewIds.optionName);
            checkIcon = (AppCompatImageView) itemView.findViewById(ViewIds.optionCheckIcon);
            container = (LinearLayout) itemView.findViewById(ViewIds.optionContainer);
        }

        public final AppCompatImageView getCheckIcon() {
            return checkIcon;
        }

        public final LinearLayout getContainer() {
            return container;
        }

        public final CustomTextView getName() {
            return name;
        }
    }
}
