/*
 * Supplies the value rows for one product filter, in one of two forms chosen by filterType. When
 * filterType is "slider", there is a single row holding a RangeSlider. Moving its thumbs writes
 * the selected bounds into the shared rangeFilter, and the apply button reports them through the
 * listener. Otherwise each FilterValue gets a checkbox row, labelled from its name and product
 * count, and each check change is reported to the listener by position. The listener is used
 * without a null check, so setListener must be called before the user touches a row.
 */
package com.qualaro.robin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import app.model.AppConfig;
import app.data.model.StoreSettings;
import app.model.ProductFilter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.RangeSlider;
import com.jayleighs.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.FontCheckBox;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterValueAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Set to an empty list in the constructor, so getCount returns 0 until setData is called.
     */
    private List<ProductFilter.FilterValue> options;
    private boolean priceRangeMode;
    private FilterValueListener listener;
    private ProductFilter.RangeFilter rangeFilter;
    /**
     * Holds the last range as "min:max", each bound rounded to two places. It is rewritten on
     * every slider bind and every thumb move, and it is what onRangeApply receives.
     */
    String rangeText = "";
    /**
     * Compared with "slider" in getCount and getView, so it must not be null when setData is
     * called.
     */
    private String filterType = "";

    public void setListener(FilterValueListener listener) {
        this.listener = listener;
    }

    /**
     * The list and the range filter are the caller's own objects. The slider writes its selection
     * straight into the caller's RangeFilter. No notify is done here.
     */
    public void setData(List<ProductFilter.FilterValue> items, boolean priceRangeMode, ProductFilter.RangeFilter rangeFilter, String filterType) {
        this.options = new ArrayList<>();
        this.options = items;
        this.priceRangeMode = priceRangeMode;
        this.rangeFilter = new ProductFilter.RangeFilter();
        this.rangeFilter = rangeFilter;
        this.filterType = filterType;
    }

    public FilterValueAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        options = new ArrayList<>();
    }

    @Override
    public int getCount() {
        //If range filter type is slider
        if (filterType.equals("slider")) {
            // In slider mode the whole filter is one row, whatever options holds.
            return 1;
        } else {
            return options.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FilterValueViewHolder holder;
        // convertView is ignored and a fresh view is inflated on every call. So each row starts
        // from the layout's default visibility, and no listener from an earlier bind is attached.
        convertView = inflater.inflate(R.layout.template_filter_value, null);
        holder = new FilterValueViewHolder();
        holder.checkBox = convertView.findViewById(R.id.filter_value_checkbox);
        holder.rangeSlider = convertView.findViewById(R.id.priceRangeSlider);
        holder.priceRangeLayout = convertView.findViewById(R.id.priceRangeParent);
        holder.filterLayout = convertView.findViewById(R.id.filterParent);
        holder.applyButton = convertView.findViewById(R.id.priceRangeApplyBtn);
        holder.checkBox.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        RelativeLayout priceRangeActualLayout = convertView.findViewById(R.id.priceRangeParentView);
        holder.minText = convertView.findViewById(R.id.rangeMinTextView);
        holder.maxText = convertView.findViewById(R.id.rangeMaxTextView);
        holder.checkBox.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        convertView.setTag(holder);

        // The slider form shows the range layout and apply button and hides the checkbox layout.
        // The checkbox form does the reverse.
        if (filterType.equals("slider")) {
            holder.priceRangeLayout.setVisibility(View.VISIBLE);
            holder.filterLayout.setVisibility(View.GONE);
            holder.applyButton.setVisibility(View.VISIBLE);
            if (AppUtils.useToolbarContentColor()){
                holder.rangeSlider.setTrackActiveTintList(ColorStateList.valueOf(Color.parseColor( AppConfig.TOOLBAR_CONTENT_COLOR)));
                holder.rangeSlider.setThumbTintList(ColorStateList.valueOf(Color.parseColor( AppConfig.TOOLBAR_CONTENT_COLOR)));
                holder.applyButton.setBackgroundColor(Color.parseColor( AppConfig.TOOLBAR_CONTENT_COLOR));
                holder.applyButton.setTextColor(Color.parseColor( AppConfig.TOOLBAR_COLOR));
            } else {
                holder.rangeSlider.setTrackActiveTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.PRIMARY_COLOR)));
                holder.rangeSlider.setThumbTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.PRIMARY_COLOR)));
                holder.applyButton.setBackgroundColor(Color.parseColor(AppConfig.PRIMARY_COLOR));
                holder.applyButton.setTextColor(Color.parseColor( AppConfig.TOOLBAR_CONTENT_COLOR));
            }

            List<Float> selectedValues = new ArrayList<>();
            try {
                // With rangeFilter null the slider keeps its layout defaults, and rangeText is
                // left unchanged.
                if (rangeFilter != null) {
                    //Set min value
                    holder.rangeSlider.setValueFrom((float) rangeFilter.getMin());
                    //Set max value
                    holder.rangeSlider.setValueTo((float) rangeFilter.getMax());
                    //Hide value labels
                    holder.rangeSlider.setLabelBehavior(LabelFormatter.LABEL_GONE);
                    // Example: selectedMin 10.456 and selectedMax 99.9 give rangeText
                    // "10.46:99.9".
                    rangeText = roundFloat((float) rangeFilter.getSelectedMin(), 2) + ":" + roundFloat((float) rangeFilter.getSelectedMax(), 2);
                    // A step size of 0 lets the thumbs move continuously instead of snapping to
                    // steps.
                    holder.rangeSlider.setStepSize(0.0f);
                    if (rangeFilter.isRangeSelected()) {
                        // A selected range whose bounds are both 0 counts as no real selection, so
                        // the thumbs are placed at the full min and max.
                        if (rangeFilter.getSelectedMin() == 0 && rangeFilter.getSelectedMax() == 0) {
                            selectedValues.add((float) rangeFilter.getMin());
                            selectedValues.add((float) rangeFilter.getMax());
                            holder.rangeSlider.setValues(selectedValues);
                            holder.minText.setText(PriceFormatter.format((float) rangeFilter.getMin()));
                            holder.maxText.setText(PriceFormatter.format((float) rangeFilter.getMax()));
                        } else {
                            selectedValues.add((float) rangeFilter.getSelectedMin());
                            selectedValues.add((float) rangeFilter.getSelectedMax());
                            holder.rangeSlider.setValues(selectedValues);
                            holder.minText.setText(PriceFormatter.format((float) rangeFilter.getSelectedMin()));
                            holder.maxText.setText(PriceFormatter.format((float) rangeFilter.getSelectedMax()));
                        }
                    } else {
                        selectedValues.add((float) rangeFilter.getMin());
                        selectedValues.add((float) rangeFilter.getMax());
                        holder.rangeSlider.setValues(selectedValues);
                        holder.minText.setText(PriceFormatter.format((float) rangeFilter.getMin()));
                        holder.maxText.setText(PriceFormatter.format((float) rangeFilter.getMax()));
                    }
                }
            } catch (Exception e) {
                // Any exception while configuring the slider is printed, and the row is still
                // returned.
                e.printStackTrace();
            }

            //Update text in change listener of label
            holder.rangeSlider.addOnChangeListener((slider, value, fromUser) -> updateRangeLabels(holder, slider, value, fromUser));

            //Apply button click listener
            holder.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The range is marked selected even if the thumbs were never moved. Then
                    // position, rangeText, filterType and the filter object are handed to the
                    // listener.
                    if (rangeFilter != null) {
                        rangeFilter.setRangeSelected(true);
                    }
                    listener.onRangeApply(position, rangeText, filterType,rangeFilter);
                }
            });
        } else {
            holder.priceRangeLayout.setVisibility(View.GONE);
            holder.applyButton.setVisibility(View.GONE);
            holder.filterLayout.setVisibility(View.VISIBLE);
            // The checked state is set before the change listener is attached, so restoring it
            // does not call onItemChecked.
            holder.checkBox.setChecked(options.get(position).isSelected());
            try{
                // Both API branches tint the checkbox with the same colour choice; below Lollipop
                // the compat helper is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (AppUtils.useToolbarContentColor()){
                        holder.checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.TOOLBAR_CONTENT_COLOR)));
                    } else {
                        holder.checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.TOOLBAR_COLOR)));
                    }
                } else {
                    if (AppUtils.useToolbarContentColor()){
                        CompoundButtonCompat.setButtonTintList(holder.checkBox, ColorStateList.valueOf(Color.parseColor(AppConfig.TOOLBAR_CONTENT_COLOR)));
                    } else {
                        CompoundButtonCompat.setButtonTintList(holder.checkBox, ColorStateList.valueOf(Color.parseColor(AppConfig.TOOLBAR_COLOR)));
                    }
                }
            }catch (Exception exception){
                MyApplicationKt.logException(exception,false);
                exception.printStackTrace();
            }


            // In price-range mode a JSON name carries "start", "end" and "count". The first row
            // reads as "Below" end, the last row as "Above" start, and the others as start - end.
            // Example: position 0 with end 50 and count 3 gives "Below " + price format + "50
            // (3)". A count of 0 drops the suffix.
            if (priceRangeMode) {
                if (AppUtils.isJsonString(options.get(position).getName())) {
                    try {

                        JSONObject jsonObject = new JSONObject(options.get(position).getName());
                        int startValue = jsonObject.getInt("start");
                        int endValue = jsonObject.getInt("end");
                        int productCount = jsonObject.getInt("count");
                        String productCountText = " (" + productCount + ")";
                        if (productCount == 0)
                            productCountText = "";
                        if (position == 0) {
                            holder.checkBox.setText("Below " + StoreSettings.getPriceFormat() + endValue + productCountText);
                        }
                        else if (position == options.size() - 1) {
                            holder.checkBox.setText("Above " + StoreSettings.getPriceFormat() + startValue + productCountText);
                        } else {
                            holder.checkBox.setText(StoreSettings.getPriceFormat() + startValue + " - " + StoreSettings.getPriceFormat() + endValue + productCountText);
                        }
                    } catch (JSONException e) {
                        // A name that is JSON but lacks one of the three keys leaves the checkbox
                        // with the layout's text.
                        MyApplicationKt.logException(e,false);
                        e.printStackTrace();
                    }
                } else {
                    bindCheckBoxText(position, holder.checkBox);
                }
            } else {
                bindCheckBoxText(position, holder.checkBox);
            }
            holder.checkBox.setOnCheckedChangeListener((checkboxView, ischecked) -> onCheckChanged(position, checkboxView, ischecked));
        }

        return convertView;
    }

    /**
     * Only the position and the new state are passed on. The FilterValue's selected flag is not
     * changed here, so the listener has to update it.
     */
    private void onCheckChanged(int position, CompoundButton checkboxView, boolean ischecked) {
        listener.onItemChecked(position, ischecked);
    }

    /**
     * The BigDecimal is built from Float.toString, which gives the float's short decimal form. So
     * 2.675f rounds half-up to 2.68 rather than following its binary value. The result is a float
     * again and may not be exact.
     */
    public static float roundFloat(float f, int places) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(f));
        // 4 = BigDecimal.ROUND_HALF_UP
        bigDecimal = bigDecimal.setScale(places, 4);
        return bigDecimal.floatValue();
    }

    /**
     * A name like "100-200", with digits on both sides of the dash, is shown as two PriceFormatter
     * values joined by " - ". With count 4, " (4)" is appended. Any other name is shown as is,
     * with the count suffix.
     */
    private void bindCheckBoxText(int position, FontCheckBox checkbox) {
        String productCountText;
        int productCount = options.get(position).getCount();
        productCountText = " (" + productCount + ")";
        if (productCount == 0)
            productCountText = "";

        try {
            if (options.get(position).getName().contains("-")) {
                String[] splitArray = options.get(position).getName().split("-");
                if (TextUtils.isDigitsOnly(splitArray[0]) && TextUtils.isDigitsOnly(splitArray[1])) {
                    checkbox.setText(PriceFormatter.format(Float.valueOf(splitArray[0])) + " - " + PriceFormatter.format(Float.valueOf(splitArray[1])) + productCountText);
                } else {
                    checkbox.setText(options.get(position).getName() + productCountText);
                }
            } else {
                checkbox.setText(options.get(position).getName() + productCountText);
            }
        } catch (Exception e) {
            // A name that cannot be split or parsed as expected throws here; the exception is
            // printed and the label stays as inflated.
            e.printStackTrace();
        }
    }

    /**
     * The value and fromUser arguments are ignored. Both thumbs are read from the slider, rounded
     * to two places, and stored as the selected bounds. Any movement marks the range as selected.
     */
    private void updateRangeLabels(FilterValueViewHolder holder, RangeSlider slider, float value, boolean fromUser) {
        if (rangeFilter == null) return;
        List<Float> values = slider.getValues();
        rangeFilter.setRangeSelected(true);
        rangeText = roundFloat(values.get(0), 2)  + ":" + roundFloat(values.get(1), 2);
        rangeFilter.setSelectedMin(roundFloat(values.get(0), 2));
        rangeFilter.setSelectedMax(roundFloat(values.get(1), 2));
        holder.minText.setText(PriceFormatter.format(Float.valueOf(roundFloat(values.get(0), 2))));
        holder.maxText.setText(PriceFormatter.format(Float.valueOf(roundFloat(values.get(1), 2))));
    }

    static class FilterValueViewHolder {
        FontCheckBox checkBox;
        RangeSlider rangeSlider;
        LinearLayout priceRangeLayout, filterLayout;
        MaterialButton applyButton;
        TextView minText, maxText;
    }

    /**
     * Callbacks to the screen hosting the filter list: a checkbox toggle by position, and the
     * slider's apply with its range text and filter object.
     */
    public interface FilterValueListener {
        void onItemChecked(int position, boolean isChecked);
        void onRangeApply(int postion, String rangeText, String filterType, ProductFilter.RangeFilter filer);
    }

}
