/*
 * Each child added is walked, and every RadioButton found at any depth gets a checked-change
 * listener. When one turns on, check unchecks every other RadioButton in the tree and reports the
 * new id if it changed. Buttons are found only when their top-level child is added here. A button
 * put into a nested group later is not watched.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/** Radio group whose radio buttons may sit at any depth inside it: checking one unchecks the others. */
public class RecursiveRadioGroup extends LinearLayout {

    /** Called when the checked radio button changes, with the id of the newly checked one. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(RecursiveRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    /**
     * Starts as NO_ID, so checking a button without an id never reaches the listener.
     */
    private int checkedId = View.NO_ID;

    public RecursiveRadioGroup(Context context) {
        this(context, null);
    }

    public RecursiveRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        watch(child);
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // A button already checked when added becomes the selection and unchecks those added
            // before it.
            if (button.isChecked()) check(button);
            // This replaces any checked-change listener the button already had.
            button.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) check((RadioButton) buttonView);
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    private void check(RadioButton checked) {
        // Unchecking fires the other buttons' listeners with isChecked false, which they ignore,
        // so check does not recurse.
        uncheckOthers(this, checked);
        // Checking the current id again still unchecks the rest but sends no callback.
        if (checked.getId() == checkedId) return;
        checkedId = checked.getId();
        if (listener != null) listener.onCheckedChanged(this, checkedId);
    }

    private void uncheckOthers(View view, RadioButton checked) {
        if (view instanceof RadioButton) {
            if (view != checked) ((RadioButton) view).setChecked(false);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checked);
            }
        }
    }
}
