/*
 * Shows one row per ProductOption, each with the option's name and a horizontal list of its values
 * driven by a fresh OptionValueAdapter. Every value choice is recorded in a single shared map
 * keyed by the group's position as a string, and the whole map goes to onFinalSelectedOptionValue
 * after each change. The group list is empty until setOptionGroups supplies one and redraws all
 * rows.
 */
package com.qualaro.robin.kotlin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.livevideo.ProductOption;
import com.qualaro.robin.kotlin.livevideo.VariantsItem;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

public final class OptionGroupAdapter extends RecyclerView.Adapter<OptionGroupAdapter.OptionGroupViewHolder> {

    public static final class OptionGroupViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView valuesRecycler;
        private CustomTextView titleView;

        public OptionGroupViewHolder(View itemView) {
            super(itemView);
            CustomTextView titleTextView = itemView.findViewById(ViewIds.optionTitleText);
            Intrinsics.checkNotNull(titleTextView);
            titleView = titleTextView;

            RecyclerView valuesRecycler = itemView.findViewById(ViewIds.optionValuesList);
            Intrinsics.checkNotNull(valuesRecycler);
            this.valuesRecycler = valuesRecycler;
        }

        public final RecyclerView getValuesRecycler() {
            return valuesRecycler;
        }

        public final CustomTextView getTitleView() {
            return titleView;
        }
    }

    private Context context;
    /**
     * Shared by all groups and not cleared in this class; a later pick in the same group
     * overwrites that group's entry, giving for example {"0"="Red", "1"="M"}.
     */
    private HashMap<String, String> selectedValues;
    private List<VariantsItem> options;
    private List<ProductOption> optionGroups;
    private Function1<? super HashMap<String, String>, Unit> onFinalSelectedOptionValue;

    public OptionGroupAdapter(Context mContext, List<VariantsItem> options, Function1<? super HashMap<String, String>, Unit> onFinalSelectedOptionValue) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(onFinalSelectedOptionValue, "onFinalSelectedOptionValue");

        context = mContext;
        this.options = options;
        this.onFinalSelectedOptionValue = onFinalSelectedOptionValue;
        selectedValues = new HashMap<>();
        // Starts empty so getItemCount is 0 until setOptionGroups is called.
        optionGroups = CollectionsKt.emptyList();
    }

    @Override
    public OptionGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_option_layout, parent, false);
        return new OptionGroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OptionGroupViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        try {
            String name = optionGroups.get(position).getName();
            Intrinsics.checkNotNull(name);
            holder.getTitleView().setText(name);
            // The last group gets no value list: with three groups, positions 0 and 1 show values
            // and position 2 shows only its title.
            if (optionGroups.size() != position + 1) {

                // A null options list throws here; the catch logs it and the row gets no new value
                // list.
                Intrinsics.checkNotNull(options);
                OptionValueAdapter valueAdapter =
                        new OptionValueAdapter(
                                optionGroups.get(position).getValues(),
                                context,
                                s -> {

                                    // position is captured at bind time, so the key matches this
                                    // row; the value adapter also calls this once with a value on
                                    // its first bind, which seeds a default entry for the group.
                                    selectedValues.put(String.valueOf(position), s);
                                    onFinalSelectedOptionValue.invoke(selectedValues);
                                    return Unit.INSTANCE;
                                },
                                false,
                                options, optionGroups.size());

                holder.getValuesRecycler().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                holder.getValuesRecycler().setAdapter(valueAdapter);

            } else {
                // Clears any value list a recycled holder carried from an earlier, non-last group.
                holder.getValuesRecycler().setAdapter(null);
            }
        } catch (Exception e) {
            MyApplicationKt.errorLogger.logException(e, true);
        }
    }


    @Override
    public int getItemCount() {
        return optionGroups.size();
    }

    /**
     * Replaces the list by reference; selectedValues still holds entries keyed by the previous
     * groups' positions.
     */
    public final void setOptionGroups(List<ProductOption> value) {
        optionGroups = value;
        notifyDataSetChanged();
    }
}
