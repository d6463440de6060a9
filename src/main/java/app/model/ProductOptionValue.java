/*
 * Holds one value of a product option: ids, SKU, name, quantity text, price prefix, retail and
 * selling prices, images, selection and stock flags, and an optional linked Product. Stock state
 * lives in a single boolean that both isStockAvailable and isOutOfStock read, so the two always
 * return opposite values. It starts false, so a new object reports out of stock until
 * setIsStockAvailable(true) is called.
 */
package app.model;

import java.util.ArrayList;

public class ProductOptionValue {
    private String name;
    private String optionSku;
    private String productOptionValueId;
    private String optionValueId;
    /**
     * Kept as text, so any numeric use needs parsing by the caller.
     */
    private String quantity;
    private String pricePrefix;
    private String variant_id;
    private String imageUrl = ""; //Empty by default
    /**
     * Both prices are boxed and null until set, and unboxing either one before then throws
     * NullPointerException.
     */
    private Float retailPrice;
    private Float sellingPrice;
    private boolean isOptionSelected = false;
    private boolean isStockAvailable;
    /**
     * Starts as an empty list, so getImagesArray does not return null unless setImagesArray(null)
     * is called. The setter replaces the list reference rather than copying it.
     */
    private ArrayList<String> imagesArray = new ArrayList<>();
    /**
     * Null unless setHiddenProduct is called, so callers must check it before use.
     */
    private Product hiddenProduct = null;

    public Product getHiddenProduct() {
        return hiddenProduct;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<String> getImagesArray() {
        return imagesArray;
    }

    public String getName() {
        return name;
    }

    public String getOptionSku() {
        return optionSku;
    }

    public String getOptionValueId() {
        return optionValueId;
    }

    public String getPricePrefix() {
        return pricePrefix;
    }

    public String getProductOptionValueId() {
        return productOptionValueId;
    }

    public String getQuantity() {
        return quantity;
    }

    public Float getRetailPrice() {
        return retailPrice;
    }

    public Float getSellingPrice() {
        return sellingPrice;
    }


    public String getVariant_id() {
        return variant_id;
    }

    public boolean isOptionSelected() {
        return isOptionSelected;
    }

    public boolean isOutOfStock() {
        return !isStockAvailable;
    }

    public boolean isStockAvailable() {
        return isStockAvailable;
    }

    public void setHiddenProduct(Product hiddenProduct) {
        this.hiddenProduct = hiddenProduct;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagesArray(ArrayList<String> imagesArray) {
        this.imagesArray = imagesArray;
    }

    public void setIsStockAvailable(boolean isStockAvailable) {
        this.isStockAvailable = isStockAvailable;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes isOptionSelected, which starts false.
     */
    public void setOptionSelected(boolean optionSelected) {
        isOptionSelected = optionSelected;
    }

    public void setOptionSku(String optionSku) {
        this.optionSku = optionSku;
    }

    public void setOptionValueId(String optionValueId) {
        this.optionValueId = optionValueId;
    }

    public void setPricePrefix(String pricePrefix) {
        this.pricePrefix = pricePrefix;
    }

    public void setProductOptionValueId(String productOptionValueId) {
        this.productOptionValueId = productOptionValueId;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRetailPrice(Float retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSellingPrice(Float sellingPrice) {
        this.sellingPrice = sellingPrice;
    }


    public void setVariant_id(String variant_id) {
        this.variant_id = variant_id;
    }
}
