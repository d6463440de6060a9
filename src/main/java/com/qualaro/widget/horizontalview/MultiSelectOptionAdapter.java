/*
 * A BaseAdapter that gives each option value one row: a FrameLayout holding a CheckBox labelled
 * with the value's name. The way a row is checked depends on type. For "checkbox" (any case), a
 * row is checked when its index, as a string, is in selectedValues. For any other type, only the
 * row at selectedIndex is checked. updateSelection replaces all three inputs but does not notify
 * the list, so the caller must refresh it.
 */
package com.qualaro.widget.horizontalview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import app.model.AppConfig;
import app.model.ProductOption;
import app.model.ProductOptionValue;

import java.util.List;

/** Rows of a custom option's values in the option dialog, checked where selected (checkbox: by index in selectedValues; else the selected index). */
public class MultiSelectOptionAdapter extends BaseAdapter {
    private final Context context;
    private List<ProductOptionValue> values;
    private List<String> selectedValues;
    /**
     * -1 matches no row, so nothing is checked for non-checkbox types until updateSelection is
     * called.
     */
    private int selectedIndex = -1;
    private final String type;

    public MultiSelectOptionAdapter(Context context, List<ProductOptionValue> values, boolean multiSelect, List<String> selectedValues,
                                    List<ProductOption> options, String type) {
        this.context = context;
        this.values = values;
        this.selectedValues = selectedValues;
        this.type = type;
    }

    public void updateSelection(List<ProductOptionValue> values, int selectedIndex, List<String> selectedValues) {
        this.values = values;
        this.selectedIndex = selectedIndex;
        this.selectedValues = selectedValues;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // the row is not Checkable itself, so the ListView's own check state does not override this one
            FrameLayout row = new FrameLayout(context);
            CheckBox box = new CheckBox(context);
            // The box takes no clicks or focus, so a tap goes to the list's item click rather than
            // toggling the box on its own.
            box.setClickable(false);
            box.setFocusable(false);
            box.setTypeface(AppConfig.TYPEFACE_DEFAULT);
            row.addView(box);
            view = row;
        }
        // Recycled views are always the rows built above, so child 0 is the CheckBox.
        CheckBox box = (CheckBox) ((FrameLayout) view).getChildAt(0);
        box.setText(values.get(position).getName());
        if ("checkbox".equalsIgnoreCase(type)) {
            // Example: selectedValues ["0","2"] checks rows 0 and 2; a null list checks none.
            box.setChecked(selectedValues != null && selectedValues.contains("" + position));
        } else {
            box.setChecked(position == selectedIndex);
        }
        return view;
    }
}
