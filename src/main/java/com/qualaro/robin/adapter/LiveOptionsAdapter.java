/*
 * Binds each option of a product into a row of a horizontal options list and reports every value
 * choice to one registered listener. Picker options show either a horizontal value list, which
 * reacts to taps, or a custom-option label that opens a selection dialog. Text-input options
 * rebuild the option's value list from the typed text on every change. All selections go through
 * selectOption and then notifySelection, which updates the row's value list and then calls the
 * listener. Bind-time auto-selections reach the listener only if it was set before the rows are
 * bound.
 */
package com.qualaro.robin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppConfig;
import app.model.Product;
import app.model.ProductOption;
import app.model.ProductOptionValue;
import app.model.ProductVariant;

import com.jayleighs.R;
import com.qualaro.integrations.agora.ui.view.LiveVideoHorizontalRecyclerView;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.utils.AccountNavigator;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.horizontalview.MultiSelectOptionAdapter;
import com.qualaro.widget.horizontalview.RecyclerItemClickListener;
import com.qualaro.widget.other.FontEditText;
import com.qualaro.widget.other.FontTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LiveOptionsAdapter extends RecyclerView.Adapter<LiveOptionsAdapter.OptionViewHolder> {

    Context context;
    /**
     * Starts at 0 and is passed as the selection index whenever a dialog adapter is refreshed in
     * showOptionDialog.
     */
    int selectedOptionIndex = 0;
    private List<ProductOption> optionList;
    private boolean showSizeChart;
    private Product product;
    private JSONObject sizeChartKeys;
    private OnOptionSelectedListener onOptionSelectedListener;
    /**
     * Both expanded and maxVisibleOptions are passed unchanged to every picker row's
     * setOptionValues call.
     */
    private boolean expanded = false;
    private int maxVisibleOptions = 4;
    /**
     * Must not be null, because onBindViewHolder calls equals on it; "LiveSale" hides each row's
     * title and icon.
     */
    private String screenType;

    /**
     * product must not be null: optionList is the list returned by product.getOptions(), and
     * getItemCount and every binding index into that same list.
     */
    public LiveOptionsAdapter(Context context, Product product, boolean showSizeChart, JSONObject sizeChartKeys, String screenType) {
        this.context = context;
        this.optionList = product.getOptions();
        this.product = product;
        this.showSizeChart = showSizeChart;
        this.sizeChartKeys = sizeChartKeys;
        this.screenType = screenType;
    }

    /**
     * Calls notifySelection with an empty checkString.
     */
    final void selectOption(OptionViewHolder holder, int optionPos, int valuePos, List<ProductOptionValue> optionValueList) {
        notifySelection(holder,optionPos,valuePos,optionValueList, "");
    }

    /**
     * A valuePos of -1 does nothing, so an indexOf miss in the Shopify auto-select path neither
     * changes the row nor calls the listener. Otherwise the row's list is updated before the
     * listener receives the option at optionPos and the value at valuePos.
     */
    final void notifySelection(OptionViewHolder holder, int optionPos, int valuePos, List<ProductOptionValue> optionValueList, String checkString){
        if (valuePos != -1) {
            ProductOption selectedOption = optionList.get(optionPos);
            holder.optionsList.setSelectedOptionValue(optionValueList,  valuePos,optionList.size());
            if (onOptionSelectedListener != null) {
                onOptionSelectedListener.onOptionSelected(selectedOption, optionValueList.get(valuePos), optionPos, checkString);
            }
        }
    }

    /**
     * Builds the name followed by a red asterisk, e.g. "Size" gives start 4 and end 5, so only the
     * "*" is colored. Because the span is exclusive, the ":" appended later in onBindViewHolder
     * stays uncolored.
     */
    private SpannableStringBuilder requiredLabel(String baseText) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(baseText);

        int start = spannable.length();
        spannable.append("*");
        int end = spannable.length();

        // Apply color span to asterisk
        spannable.setSpan(
                new ForegroundColorSpan(Color.RED),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return spannable;
    }

    private void openSizeChart(View view) {
        AccountNavigator.openSizeChart(context, product);
    }

    /**
     * Closes the dialog only when the minimum is met, is null or empty, or cannot be read. For
     * example, a minimum of "2" with one value selected shows "Please select minimum 2 <name>" and
     * leaves the dialog open. A non-numeric minimum makes parseInt throw, which is logged before
     * the dialog is dismissed.
     */
    private void checkMinSelection(ProductOption option, OptionViewHolder holder, Dialog dialog, View view) {
        try {
            if (option.getMinSelection() != null && !option.getMinSelection().isEmpty()) {
                if (holder.selectedValues.size() < Integer.parseInt(option.getMinSelection())) {
                    AppUtils.showMessage(context, "Please select minimum " + option.getMinSelection() + " " + option.getName());
                } else {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Builds a popup that lists every value of the option for multiple choice. The adapter
     * receives holder.selectedValues, the same list that checkMinSelection counts when Done is
     * pressed.
     */
    private void showOptionDialog(ProductOption option, OptionViewHolder holder, int optionPos, List<ProductOptionValue> optionValues, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_multi_select_options);

        ImageView closeButton = dialog.findViewById(R.id.close_icon);
        TextView doneButton = (FontTextView) dialog.findViewById(R.id.done_txt);
        TextView titleText = (FontTextView) dialog.findViewById(R.id.custom_title_txt);
        ListView optionListView = dialog.findViewById(R.id.custom_option_list);
        FrameLayout buttonContainer = (FrameLayout) dialog.findViewById(R.id.done_button_layout);
        FrameLayout doneButtonLayout = dialog.findViewById(R.id.done_button_parent_container);
        FrameLayout mainLayout = dialog.findViewById(R.id.root_rel);
        View divider = dialog.findViewById(R.id.view_line);

        titleText.setText(option.getName());

        MultiSelectOptionAdapter dialogAdapter = new MultiSelectOptionAdapter(context, option.getOptionValues(), true, holder.selectedValues, optionList, option.getType());
        optionListView.setAdapter(dialogAdapter);
        optionListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        dialogAdapter.updateSelection(option.getOptionValues(), selectedOptionIndex, holder.selectedValues);
        dialogAdapter.notifyDataSetChanged();

        GradientDrawable gradDrawable = new GradientDrawable();
        gradDrawable.setCornerRadius(10f);
        gradDrawable.setBounds(0, 50, 0, 0);
        // Color.parseColor throws IllegalArgumentException if the configured color string is not a
        // recognized color format.
        gradDrawable.setColor(Color.parseColor(AppConfig.BUY_BUTTON_COLOR));
        buttonContainer.setBackground(gradDrawable);

        // Item taps are handled by OptionItemClickListener, which receives this adapter, the row
        // holder, the dialog adapter and the dialog.
        optionListView.setOnItemClickListener(new OptionItemClickListener(this, option, holder, dialogAdapter, optionPos, optionValues, dialog));

        // Heights are set in pixels on the existing layout params before show. A dropdown hides
        // Done, so only the close icon's listener here dismisses it, while a checkbox shows Done,
        // which runs the minimum check. Other types keep the layout's own height and visibility.
        if (option.getType().equalsIgnoreCase("dropdown")) {
            ((FrameLayout.LayoutParams) mainLayout.getLayoutParams()).height = 700;
            doneButton.setVisibility(View.GONE);
            doneButtonLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (option.getType().equalsIgnoreCase("checkbox")) {
            ((FrameLayout.LayoutParams) mainLayout.getLayoutParams()).height = 940;
            doneButton.setVisibility(View.VISIBLE);
            doneButtonLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(v -> dialog.dismiss());

        doneButton.setOnClickListener(v -> checkMinSelection(option, holder, dialog, v));

        dialog.show();
    }

    /**
     * Compares each variant's title, ignoring case, with the value name, and the first match
     * decides by its available quantity. For example, a value "M" matching a variant titled "m"
     * with quantity 0 returns false without checking later variants. No match also returns false.
     */
    private boolean isVariantAvailable(String value) {
        for (ProductVariant variant : product.getVariants()) {
            if (variant.getVariantTitle().equalsIgnoreCase(value)) {
                return variant.getAvailableQuantity().intValue() > 0;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        // Captured by the listeners created below, so a callback always reports the position this
        // holder was bound at.
        int receivedPosition = position;
        if (screenType.equals("LiveSale")) {
            holder.titleView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
        }

        ProductOption productOption = optionList.get(receivedPosition);

        // Holders are reused, so views shown for a previous option are hidden first and then shown
        // again only when this option needs them.
        holder.selectedValueView.setVisibility(View.GONE);
        holder.inputField.setVisibility(View.GONE);
        holder.sizeChartView.setVisibility(View.GONE);

        // sizeChartKeys must be non-null when the chart is enabled. Each key is matched as a
        // substring of the lowercased option name, so the key "size" matches "Shoe Size", but a
        // key with capitals never matches.
        if (showSizeChart) {
            Iterator<String> keys = sizeChartKeys.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (productOption.getName().toLowerCase().contains(key)) {
                    holder.sizeChartView.setVisibility(View.VISIBLE);
                    break;
                }
            }

            // The click listener is set whenever the chart is enabled, even if no key matched and
            // the view stays hidden.
            holder.sizeChartView.setOnClickListener(v -> openSizeChart(v));
        }

        final List<ProductOptionValue> optionValues;
        if (productOption.getOptionType().equals(ProductOption.OptionType.GENERAL_PICKER)) {
            optionValues = productOption.getOptionValues();
            // A custom option needs at least one value, because index 0 is both displayed (except
            // for checkboxes) and selected on every bind. That selection reaches the listener each
            // time the row is rebound.
            if (productOption.isCustomOption()) {
                holder.pickerLayout.setVisibility(View.GONE);
                holder.customLayout.setVisibility(View.VISIBLE);
                holder.labelView.setText(productOption.getName());
                holder.selectedValueView.setVisibility(View.VISIBLE);
                if(!productOption.getType().equals("checkbox")){
                    holder.selectedValueView.setText(productOption.getOptionValues().get(0).getName());
                }
                selectOption(holder,receivedPosition,0, optionValues);
                holder.selectedValueView.setOnClickListener(v -> showOptionDialog(productOption, holder, receivedPosition, optionValues, v));

            } else {
                holder.customLayout.setVisibility(View.GONE);
                holder.pickerLayout.setVisibility(View.VISIBLE);
                if (productOption.isRequired()) {
                    // A required option reads like "Size*:", and an optional one reads like "Size:
                    // (Optional)".
                    holder.titleView.setText(requiredLabel(productOption.getName()).append(":"));
                } else {
                    holder.titleView.setText(productOption.getName() + ": (Optional)");
                }

                String valuesArray[] = new String[optionValues.size()];
                int i = 0;
                for (ProductOptionValue optionValue : optionValues) {
                    valuesArray[i++] = optionValue.getName();
                }
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, R.layout.template_spinner_item, valuesArray);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                //Set Options List
                holder.optionsList.setOptionValues(optionValues, expanded, maxVisibleOptions,optionList.size());
                holder.optionsList.setHasFixedSize(true);
                // Recycled holders keep their old touch listener, so it is removed before a new
                // one is added. Without this, one tap would fire a selection for each earlier
                // binding.
                if (holder.valueClickListener != null) holder.optionsList.removeOnItemTouchListener(holder.valueClickListener);
                holder.optionsList.addOnItemTouchListener(holder.valueClickListener = new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int valuePos) {

                        // A tap on the value that is already selected is ignored, so the listener
                        // is not notified twice for the same choice.
                        if (holder.optionsList.optionsAdapter.selectedPosition != valuePos) {
                            selectOption(holder, receivedPosition, valuePos, optionValues);
                        }
                    }
                }));
            }
            // On Shopify, a preset value is selected by its index. Otherwise, a product with a
            // single option selects the first value whose variant is available, falling back to
            // index 0. A Shopify product with several options and no preset value selects nothing.
            // Other platforms always select index 0, even for custom options already selected
            // above.
            if (AppConfig.autoSelectOptionValues) {
                if (AppConfig.STORE_PLATFORM.equals("Shopify")) {
                    if (productOption.getSelectedOptionValue() != null) {
                        // indexOf relies on ProductOptionValue equality, and -1 is ignored by
                        // notifySelection.
                        int selectPos = productOption.getOptionValues().indexOf(productOption.getSelectedOptionValue());
                        selectOption(holder, receivedPosition, selectPos, optionValues);
                    } else if ((this.product.getOptions().size() == 1)) {
                        boolean selected = false;
                        // Tracks the for-each position, so the index passed to selectOption
                        // matches the value being checked.
                        int i2 = 0;
                        for (ProductOptionValue value : optionValues) {
                            if (isVariantAvailable(value.getName())) {
                                selected = true;
                                selectOption(holder, receivedPosition, i2, optionValues);
                                break;
                            }
                            i2++;
                        }
                        if (!selected) {
                            selectOption(holder, receivedPosition, 0, optionValues);
                        }
                    }
                } else {
                    selectOption(holder, receivedPosition, 0, optionValues);
                }
            }
        } else if (productOption.getOptionType().equals(ProductOption.OptionType.TEXT_INPUT)) {

            if (productOption.isCustomOption()) {
                holder.selectedValueView.setVisibility(View.GONE);
                holder.inputField.setVisibility(View.VISIBLE);
                holder.labelView.setText(productOption.getName());
                int finalReceivedPosition = receivedPosition;
                // The previous watcher is removed first, so a recycled field does not keep writing
                // into the option it was bound to before.
                holder.inputField.removeTextChangedListener(holder.inputWatcher);
                holder.inputField.addTextChangedListener(holder.inputWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces the option's values with a single value holding the
                        // whole text and selects it. For example, typing "Hi" reports "H" and then
                        // "Hi" to the listener.
                        String enteredValue = holder.inputField.getText().toString();
                        ProductOptionValue textValue = new ProductOptionValue();
                        textValue.setName(enteredValue);
                        productOption.setOptionValues(new ArrayList<>());
                        productOption.addOptionValue(textValue);
                        selectOption(holder, finalReceivedPosition, 0, productOption.getOptionValues());
                    }
                });
            }
        }
    }

    // Creates the ViewHolder for RecyclerView items
    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_video_horizontal_options, parent, false);
        return new OptionViewHolder(itemView);
    }

    /**
     * Must be called before items are bound, because notifySelection skips the callback while the
     * listener is null, and bind-time auto-selections would not be reported.
     */
    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        Log.d("Print value", "1");
        this.onOptionSelectedListener = listener;
    }

    // Interface for callback
    public interface OnOptionSelectedListener {
        /**
         * optionPos is the row's adapter position, and selectOption always passes an empty
         * checkString.
         */
        void onOptionSelected(ProductOption option, ProductOptionValue optionValue, int optionPos, String checkString);
    }

    // ViewHolder class
    public static class OptionViewHolder extends RecyclerView.ViewHolder {

        FontTextView titleView;
        ImageView iconView;
        LiveVideoHorizontalRecyclerView optionsList;
        LinearLayout pickerLayout;
        /**
         * Holds this row's multi-select choices, which are handed to the dialog adapter and
         * counted against the option's minimum selection.
         */
        List<String> selectedValues = new ArrayList<>();
        FontTextView sizeChartView;
        FrameLayout customLayout;
        FontTextView labelView;
        FontTextView selectedValueView;
        FontEditText inputField;
        /**
         * The touch listener and text watcher are kept here so the next bind of this holder can
         * remove them before adding new ones.
         */
        RecyclerItemClickListener valueClickListener;
        TextWatcher inputWatcher;

        public OptionViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.option_title_textview);
            this.iconView = view.findViewById(R.id.horizontaloptionadapter_imageview_optionicon);
            this.optionsList = view.findViewById(R.id.options_twowayview);
            this.sizeChartView = view.findViewById(R.id.sizechart_textview);
            this.pickerLayout = view.findViewById(R.id.linear_horrizontal_list);
            this.labelView = view.findViewById(R.id.title_text_customoptions);
            this.customLayout = view.findViewById(R.id.frame_layout);
            this.selectedValueView = view.findViewById(R.id.custom_option_selected_option_value_textview);
            this.inputField = view.findViewById(R.id.custom_option_typable_input_edittext);

            // Only the input field's typeface is set here, from the app-wide default.
            this.inputField.setTypeface(AppConfig.TYPEFACE_DEFAULT);
        }
    }
}
