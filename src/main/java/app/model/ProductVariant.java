/*
 * Holds one product variant's id, title, prices, codes, image references and stock state. Stock is
 * tracked both as a quantity and as a flag, and setAvailableQuantity is the one place that links
 * the two.
 */
package app.model;

import java.util.ArrayList;

public class ProductVariant {
    /**
     * Null until set, so getAvailableQuantity can return null.
     */
    public Integer availableQuantity;
    public boolean optional;
    public boolean isRequired;
    public String variantId;
    public float retailPrice=0;
    public float sellingPrice=0;
    public String sku="";
    public String variantTitle;
    public String variantBasedMessage="";
    public String barcode="";
    public String imageId="";
    public boolean isStockAvailable ;
    /**
     * Starts empty. addImage appends image paths in call order and recreates the list if it has
     * been set to null through the public field.
     */
    public ArrayList<String> imagesArray = new ArrayList<>();

    public void addImage(String imgpath){
        if (imagesArray == null){
            imagesArray = new ArrayList<>();
        }
        imagesArray.add(imgpath);
    }

    public ProductVariant() {

    }

    public Integer getAvailableQuantity() {
        return availableQuantity;
    }

    public String getImageId() {
        return imageId;
    }

    /**
     * Returns the optional flag boxed; isOptional returns the same value as a primitive.
     */
    public Boolean getOptional() {
        return optional;
    }

    public float getRetailPrice() {
        return retailPrice;
    }

    public float getSellingPrice() {
        return sellingPrice;
    }

    public String getSku() {
        return sku;
    }

    public String getVariantId() {
        return variantId;
    }

    public String getVariantTitle() {
        return variantTitle;
    }

    public boolean isOptional() {
        return optional;
    }

    public Boolean isRequired() {
        return isRequired;
    }

    public boolean isStockAvailable() {
        return isStockAvailable;
    }

    /**
     * Only ever turns isStockAvailable on: a quantity of 3 sets it true, while 0 or -1 leaves it
     * as it was, so a flag set earlier stays true. A null quantity throws NullPointerException
     * when it is unboxed for the comparison, after the field has already been stored.
     */
    public void setAvailableQuantity(Integer availableQuantity) {
        this.availableQuantity = availableQuantity;

        if (availableQuantity > 0)
            isStockAvailable = true;

    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public void setRetailPrice(float retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setSellingPrice(float sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setStockAvailable(boolean stockAvailable) {
        isStockAvailable = stockAvailable;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public void setVariantTitle(String variantTitle) {
        this.variantTitle = variantTitle;
    }
}
