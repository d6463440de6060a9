/*
 * Handles taps in the option dialog opened by LiveOptionsAdapter. For checkbox options it toggles
 * the tapped position in the holder's selectedValues within the option's maximum, rebuilds the
 * summary text and reports it through notifySelection. For any other type it closes the dialog,
 * records the index in the adapter's selectedOptionIndex and reports the single value. Exceptions
 * are logged, and the tap is otherwise dropped.
 */
package com.qualaro.robin.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import app.model.ProductOption;

import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.horizontalview.MultiSelectOptionAdapter;

import java.util.List;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final LiveOptionsAdapter adapter;
    final ProductOption option;
    final LiveOptionsAdapter.OptionViewHolder holder;
    final MultiSelectOptionAdapter optionAdapter;
    final int optionPosition;
    final List list;
    final Dialog dialog;

    OptionItemClickListener(LiveOptionsAdapter productOptionsAdapter, ProductOption productOption, LiveOptionsAdapter.OptionViewHolder optionViewHolder, MultiSelectOptionAdapter dialogOptionAdapter, int optionPos, List list, Dialog dialog) {
        adapter = productOptionsAdapter;
        option = productOption;
        holder = optionViewHolder;
        optionAdapter = dialogOptionAdapter;
        optionPosition = optionPos;
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        String str = "";
        try {
            if (this.option.getType().equalsIgnoreCase("checkbox")) {
                // Positions are kept as strings, so remove takes the object overload and drops
                // that entry rather than an index. Removal is checked first, so unchecking still
                // works when the maximum has been reached.
                if (this.holder.selectedValues.contains("" + position)) {
                    this.holder.selectedValues.remove("" + position);
                } else {
                    if (this.option.getMaxSelection() != null && !this.option.getMaxSelection().isEmpty()) {
                        // With a maximum of "3" and three values checked, a fourth tap shows "You
                        // have reached 3 maximum " plus the option name and adds nothing.
                        if (this.holder.selectedValues.size() >=
                                Integer.parseInt(this.option.getMaxSelection())) {
                            AppUtils.showMessage(adapter.context,
                                    "You have reached " + this.option.getMaxSelection() + " maximum " + this.option.getName());

                        } else {
                            this.holder.selectedValues.add("" + position);
                        }
                    } else {
                        this.holder.selectedValues.add("" + position);
                    }

                }
                // Joins the checked names in the order they were checked: positions "2" then "0"
                // over Cheese, Ham and Olives give "Olives, Cheese". Cutting the last two
                // characters removes the trailing ", ", and with nothing checked the summary is
                // empty.
                if (this.holder.selectedValues.size() > 0) {
                    for (int index = 0; index < this.holder.selectedValues.size(); index++) {
                        int value = Integer.parseInt(this.holder.selectedValues.get(index));
                        str = str + this.option.getOptionValues().get(value).getName() + ", ";
                    }
                    str = str.substring(0, str.length() - 2).trim();
                }
                this.optionAdapter.updateSelection(this.option.getOptionValues(),
                        adapter.selectedOptionIndex, this.holder.selectedValues);
                this.optionAdapter.notifyDataSetChanged();
                // Reports the tapped value whether the tap added or removed it; the full selection
                // travels in the summary string.
                adapter.notifySelection(this.holder, this.optionPosition, position, this.list, str);
                this.holder.selectedValueView.setText(str);
            } else {
                this.dialog.dismiss();
                this.holder.selectedValueView.setText(this.option.getOptionValues().get(position).getName());
                adapter.selectedOptionIndex = position;
                adapter.selectOption(this.holder, this.optionPosition, position, this.list);
            }

        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }
}
