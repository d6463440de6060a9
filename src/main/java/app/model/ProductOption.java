/*
 * Holds one product option as configured (its name, type strings, selection bounds and flags)
 * along with its possible values and what the customer has picked. Picks are kept two ways: a list
 * of every chosen value and a single selected value. addSelectedOptionValue keeps the two in step
 * by making the latest addition the single one. getOptional is derived from required rather than
 * stored.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/** One option of a product (size, colour, a text field, ...) with its values and the customer's selection. */
public class ProductOption {
    /**
     * The kinds of input an option can be shown as. This is stored apart from the type string, and
     * nothing here converts one into the other.
     */
    public enum OptionType {
        GENERAL_PICKER, TEXT_INPUT, CHECK_BOX, DATE, DATE_TIME_PICKER, IMAGE
    }

    private String name;
    private String type;
    private String placeholder;
    private String additional_info;
    /**
     * Selection bounds are kept as the strings received. A caller that needs numbers must parse
     * them and handle null or non-numeric text.
     */
    private String maxSelection;
    private String minSelection;
    private String optionId;
    private String productOptionId;
    private OptionType optionType;
    private boolean required;
    private boolean customOption;
    private boolean dynamicPricing;
    private boolean autoSelectOption;
    /**
     * Starts as an empty list, so addOptionValue works without a setter call. setOptionValues
     * stores the caller's list itself, so later additions go into that list.
     */
    private List<ProductOptionValue> optionValues = new ArrayList<>();
    /**
     * The single pick. setSelectedOptionValue changes only this and leaves selectedOptionValues as
     * it was.
     */
    private ProductOptionValue selectedOptionValue;
    /**
     * Grows only through addSelectedOptionValue. getSelectedOptionValues returns this list itself,
     * so removing a pick is done on the returned list.
     */
    private List<ProductOptionValue> selectedOptionValues = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getAdditional_info() {
        return additional_info;
    }

    public void setAdditional_info(String additional_info) {
        this.additional_info = additional_info;
    }

    public String getMaxSelection() {
        return maxSelection;
    }

    public void setMaxSelection(String maxSelection) {
        this.maxSelection = maxSelection;
    }

    public String getMinSelection() {
        return minSelection;
    }

    public void setMinSelection(String minSelection) {
        this.minSelection = minSelection;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getProductOptionId() {
        return productOptionId;
    }

    public void setProductOptionId(String productOptionId) {
        this.productOptionId = productOptionId;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    public void setOptionType(OptionType optionType) {
        this.optionType = optionType;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /** An option that need not be chosen before the product goes to the cart. */
    public boolean getOptional() {
        // Negates required, so the two can never disagree. A new option has required false and so
        // counts as optional.
        return !required;
    }

    public boolean isCustomOption() {
        return customOption;
    }

    public void setCustomOption(boolean customOption) {
        this.customOption = customOption;
    }

    public boolean isDynamicPricing() {
        return dynamicPricing;
    }

    public void setDynamicPricing(boolean dynamicPricing) {
        this.dynamicPricing = dynamicPricing;
    }

    public boolean isAutoSelectOption() {
        return autoSelectOption;
    }

    public void setAutoSelectOption(boolean autoSelectOption) {
        this.autoSelectOption = autoSelectOption;
    }

    public List<ProductOptionValue> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(List<ProductOptionValue> optionValues) {
        this.optionValues = optionValues;
    }

    public void addOptionValue(ProductOptionValue optionValue) {
        optionValues.add(optionValue);
    }

    public ProductOptionValue getSelectedOptionValue() {
        return selectedOptionValue;
    }

    public void setSelectedOptionValue(ProductOptionValue selectedOptionValue) {
        this.selectedOptionValue = selectedOptionValue;
    }

    public List<ProductOptionValue> getSelectedOptionValues() {
        return selectedOptionValues;
    }

    /** Adds a chosen value; the latest one is also the option's selected value. */
    public void addSelectedOptionValue(ProductOptionValue optionValue) {
        // Duplicates are not checked: adding the same value twice lists it twice and leaves it as
        // the selected value.
        selectedOptionValues.add(optionValue);
        selectedOptionValue = optionValue;
    }
}
