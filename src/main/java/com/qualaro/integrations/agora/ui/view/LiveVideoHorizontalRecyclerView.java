/*
 * Sets up its own horizontal linear layout manager and adapter at construction, so callers only
 * feed it values and a selected position. setOptionValues replaces the adapter's list, cut to a
 * prefix when collapsed. setSelectedOptionValue moves the highlight. Both redraw every item, and
 * the adapter paints the item at selectedPosition in the accent colour.
 */
package com.qualaro.integrations.agora.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.ProductOptionValue;

import com.jayleighs.R;

import java.util.ArrayList;
import java.util.List;

/** Horizontal list of an option's values in the live-sale product sheet; the selected value is highlighted. */
public class LiveVideoHorizontalRecyclerView extends RecyclerView {
    /**
     * Public so callers can read selectedPosition or the list directly. It is created in the
     * constructor and never replaced.
     */
    public OptionsAdapter optionsAdapter;

    public LiveVideoHorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public LiveVideoHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        optionsAdapter = new OptionsAdapter();
        setAdapter(optionsAdapter);
    }

    /** Shows the values, all of them when expanded, else at most maxVisible. */
    public void setOptionValues(List<ProductOptionValue> values, boolean expanded, int maxVisible, int optionCount) {
        // With 5 values, maxVisible 3 and not expanded, the adapter gets a copy of the first 3.
        // With 3 or fewer values, or when expanded, the caller's list is used as it is.
        optionsAdapter.values = expanded || values.size() <= maxVisible ? values : new ArrayList<>(values.subList(0, maxVisible));
        optionsAdapter.notifyDataSetChanged();
    }

    public void setSelectedOptionValue(List<ProductOptionValue> values, int valuePos, int optionCount) {
        // The position indexes the adapter's current list, which may be the shortened one. A value
        // of -1, or a position past the end, highlights nothing.
        optionsAdapter.selectedPosition = valuePos;
        optionsAdapter.notifyDataSetChanged();
    }

    public static class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.ValueHolder> {
        List<ProductOptionValue> values = new ArrayList<>();
        public int selectedPosition = -1;

        @NonNull
        @Override
        public ValueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ValueHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_optionvalue_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ValueHolder holder, int position) {
            // Every bind sets the background and text colour for both states, so a recycled view
            // that was highlighted does not keep the accent.
            boolean selected = position == selectedPosition;
            holder.valueText.setText(values.get(position).getName());
            holder.itemView.setSelected(selected);
            // AppConfig.ACCENT_COLOR must be a string that Color.parseColor accepts, or binding
            // the selected item throws.
            holder.valueText.setBackgroundColor(selected ? Color.parseColor(AppConfig.ACCENT_COLOR) : Color.TRANSPARENT);
            holder.valueText.setTextColor(selected ? Color.WHITE : Color.BLACK);
        }

        @Override
        public int getItemCount() {
            return values.size();
        }

        static class ValueHolder extends RecyclerView.ViewHolder {
            final TextView valueText;

            ValueHolder(View view) {
                super(view);
                valueText = view.findViewById(R.id.optionValueText);
            }
        }
    }
}
