/*
 * Holds one catalogue or cart item: prices, quantities, options, images and a JSON bag of custom
 * attributes. Linked hidden products live in that bag under the "vjr_hidden_products" array.
 * setCustomAttributesForHiddenProducts writes entries into it. fetchPriceForLinkedHiddenProducts
 * sums their prices, containsHiddenProduct reports that the array exists, and
 * updateHiddenProductInDB copies a cart action onto the matching cart entries through
 * CartDatabase; these last three do nothing unless StoreConfig.customProductOptionsEnabled is set.
 * The option checks read getOptions() to decide whether the item can be added, and compareTo
 * orders items by stock flag.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.productdescription.ProductDescriptionListResponse;
import com.qualaro.utils.AnalyticsUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comparable ordering looks only at isStockAvailable, so products with different ids can compare
 * as equal.
 */
public class Product implements Comparable<Product> {

    private int currentDeliveryOption;
    /**
     * Unlike the other booleans, these three flags start true, because the constructor sets them;
     * the declarations alone would leave them false.
     */
    private boolean zapietConditionalDelivery;
    private boolean zapietConditionalPickup;
    private boolean zapietConditionalShipping;
    public Boolean event_tag;
    private Integer combine;
    private Integer max_inventory_quantity;
    private Integer min_inventory_quantity;
    private Integer productImageHeight;

    private String categoryParamString;

    /**
     * Field initializers run before this body whatever their place in the class, so most
     * assignments here repeat the same defaults. variants, maxQuantity, minQuantity, multiple,
     * rewardPoints and productURL start null, so callers must null-check them.
     */
    public Product() {
        this.retailPrice = (float) 0;
        this.sellingPrice = (float) 0;
        this.productType = "";
        this.variants = null;
        this.imageUrl = "";
        this.customAttributes = new JSONObject();
        this.vendor = "";
        this.quantity = 0;
        this.weight = 0;
        this.optionTitle = "";
        this.availableQuantity = 0;
        this.prevOptionTitle = "";
        this.options = new ArrayList<>();
        this.isStockAvailable = false;
        this.maxQuantity = null;
        this.minQuantity = null;
        this.multiple = null;
        this.extraImages = new ArrayList<>();
        this.barcode = "";
        this.optionValueWooCommerce = null;
        this.sku = "";
        this.tags = "";
        this.hiddenProduct = false;
        this.isFavorite = false;
        this.originalSellingPrice = (float) 0;
        this.subTitle = "";
        this.keyWord = "";
        this.isRoute = false;
        this.averageRating = (float) 0;
        this.ratingCount = 0;
        this.reviewCount = 0;
        this.isImageLoaded = false;
        this.rewardPoints = null;
        this.priceInRewardPoint = null;
        this.variantBasedMessage = "";
        this.MAX_ORDER_QUANTITY = 10;
        this.productURL = null;
        this.sizechartImage = "";
        this.relatedProductIds = new ArrayList<>();
        this.attributes = new ArrayList<>();
        this.discountArrayList = new ArrayList<>();
        this.filters = new ArrayList<>();
        this.reviews = new ArrayList<>();
        this.showPrice = true;
        this.isEnablePlusMinusView = true;

        this.zapietConditionalDelivery = true;
        this.zapietConditionalPickup = true;
        this.zapietConditionalShipping = true;

    }

    /**
     * Compared with String.equals in updateHiddenProductInDB, so a null id on a cart entry would
     * throw inside that method's catch.
     */
    public String productID = "";
    public String name;
    public String handle;
    public Float retailPrice = (float) 0;
    public Float sellingPrice = (float) 0;
    public String description;
    public String productType = "";
    public List<ProductVariant> variants;
    public String imageUrl = "";
    public OverlayImage overlayImage = new OverlayImage();
    /**
     * Shared store read and written by all the hidden-product methods; replacing it through
     * setCustomAttributes drops any linked entries already recorded.
     */
    public JSONObject customAttributes = new JSONObject();
    public String vendor = "";
    /**
     * Boxed value. decrementQuantity and incrementQuantity unbox or compare it, so it must not be
     * null when they run.
     */
    public Integer quantity = 0;
    public double weight = 0;
    public Integer availableQuantity = 0;
    /**
     * Together with productID, this identifies the cart entry that a linked hidden product is
     * matched against.
     */
    public String optionString;
    public String optionTitle = "";
    public String prevOptionTitle = "";
    public List<ProductOption> options = new ArrayList<>();
    /**
     * Read by compareTo through isStockAvailable() and written through setIsStockAvailable.
     */
    public boolean isStockAvailable;
    public List<ProductImage> extraImages = new ArrayList<>();
    public String barcode = "";
    public String sku = "";
    public String tags = "";
    public boolean hiddenProduct = false;
    public boolean isFavorite = false;
    private Float originalSellingPrice = 0F;
    private String subTitle = "";
    private String keyWord = "";
    public Boolean isSelected;
    public String campaignId;
    public boolean isRoute = false;
    private Float averageRating = 0F;
    private Integer ratingCount = 0;
    private boolean isImageLoaded = false;
    private Integer reviewCount = 0;
    public String variantBasedMessage = "";
    private ProductDescriptionListResponse productDescriptionListResponse;
    private String rewardPoints = null;
    private String priceInRewardPoint = null;
    private String optionValueWooCommerce = null;
    private String optionName;
    private Integer MAX_ORDER_QUANTITY = 10;
    private Integer maxQuantity = null;
    private Integer minQuantity = null;
    private Integer multiple = null;
    public String extra_values;
    private String productURL = null;
    private String sizechartImage = "";
    private List<String> relatedProductIds;
    private String model = "";
    private String dispatchTime = "";
    private String shippingTime = "";
    private String widget;
    private List<ProductAttribute> attributes;
    private boolean showPrice;
    private boolean isEnablePlusMinusView;
    private List<DiscountTier> discountArrayList;
    private List<ProductFilter> filters;
    private List<ProductReview> reviews;
    public boolean isStockAvailable() {
        return isStockAvailable;
    }

    /**
     * Set only through setHasOptions and never derived from the options list, so it can disagree
     * with getOptions().
     */
    private boolean hasOptions;

    /**
     * Builds a single linked product from a flat JSON object, or returns null when
     * "no_hidden_product" is true. A missing or mistyped required key makes getString or getDouble
     * throw, and the catch also returns null, so callers get either a full product or nothing.
     */
    public static Product fetchHiddenProduct(JSONObject jsonObject) {
        try {
            if (jsonObject.has("no_hidden_product") && jsonObject.getBoolean("no_hidden_product")){
                return null;
            }

            Product hiddenProduct = new Product();
            hiddenProduct.name = jsonObject.getString("product_name");
            hiddenProduct.productID = jsonObject.getString("product_id");
            hiddenProduct.handle = jsonObject.getString("product_handle");
            hiddenProduct.optionString = jsonObject.getString("variant_id");
            hiddenProduct.optionTitle = jsonObject.getString("variant_title");
            // The one "price" value fills both selling and retail price, so no discount shows for
            // this product.
            hiddenProduct.sellingPrice = (float) jsonObject.getDouble("price");
            hiddenProduct.retailPrice = (float) jsonObject.getDouble("price");
            hiddenProduct.imageUrl = jsonObject.getString("image_url");

            // An empty image URL adds no gallery entry, which leaves extraImages empty.
            if (hiddenProduct.imageUrl.length() > 0) {
                hiddenProduct.extraImages.add(new ProductImage(hiddenProduct.imageUrl));
            }

            // 999 stands for unlimited stock here, so incrementQuantity only stops when quantity
            // reaches 999.
            hiddenProduct.availableQuantity = 999;
            hiddenProduct.quantity = 1;
            hiddenProduct.hiddenProduct = true;
            // Singular key that marks this product itself as hidden; the plural
            // "vjr_hidden_products" key on a parent lists its linked products.
            hiddenProduct.customAttributes.put("vjr_hidden_product", true);
            return hiddenProduct;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The action that updateHiddenProductInDB mirrors onto linked cart entries.
     */
    public enum CartAction {
        UPDATE,
        INSERT,
        DELETE,
        PLUS,
        MINUS,
    }

    /**
     * Never goes below zero. Example: quantity 1 goes to 0 and returns true; a second call returns
     * false and leaves 0.
     */
    public boolean decrementQuantity() {
        if (quantity == 0) {
            return false;
        }
        quantity--;
        return true;
    }

    /**
     * Returns false and leaves quantity alone when there is no stock or the cap is reached.
     * Objects.equals compares the two boxed Integers by value; == would compare references once
     * they fall outside the small cached range. Example: availableQuantity 3, quantity 2 goes to
     * 3, and the next call returns false.
     */
    public boolean incrementQuantity() {
        if (availableQuantity == 0) {
            return false;
        }
        if (Objects.equals(quantity, availableQuantity)) {
            return false;
        }
        quantity++;
        return true;
    }

    /**
     * For each entry in this product's "vjr_hidden_products" array, it finds the first cart item
     * with the same productID and optionString and applies the action to it, saving through
     * CartDatabase. An exception stops the loop, and any changes already saved stay in place.
     */
    public void updateHiddenProductInDB(List<Product> cartList, CartAction action) {
        try {
            if (StoreConfig.customProductOptionsEnabled) {
                if (customAttributes != null && customAttributes.has("vjr_hidden_products")) {
                    JSONArray hiddenProductsArray = customAttributes.getJSONArray("vjr_hidden_products");
                    for (int i = 0; i < hiddenProductsArray.length(); i++) {
                        JSONObject hiddenProductObject = (JSONObject) hiddenProductsArray.get(i);
                        // A throwaway Product that only carries the ids used for matching. Its
                        // quantity and attributes are never saved.
                        Product hiddenProduct = new Product();
                        hiddenProduct.productID = hiddenProductObject.getString("product_id");
                        hiddenProduct.optionString = hiddenProductObject.getString("option_string");
                        hiddenProduct.optionTitle = hiddenProductObject.getString("option_value");
                        hiddenProduct.customAttributes = new JSONObject();
                        hiddenProduct.customAttributes.put("vjr_hidden_product", true);
                        for (Product cartProduct : cartList) {
                            // Matching needs both ids to be equal; a cart item with only the same
                            // productID but another variant is left alone.
                            if (cartProduct.productID.equals(hiddenProduct.productID) && cartProduct.optionString.equals(hiddenProduct.optionString)) {
                                // DELETE removes one unit while the linked entry holds more units
                                // than this product, and otherwise drops the entry. Example:
                                // linked quantity 3 and this quantity 2 gives 2 and an update;
                                // linked 2 and this 2 gives a removal and a logged event.
                                if (action == CartAction.DELETE) {
                                    if (cartProduct.quantity > this.quantity) {
                                        cartProduct.decrementQuantity();
                                        CartDatabase.updateCartItem(cartProduct);
                                    } else {
                                        CartDatabase.removeFromCart(cartProduct);
                                        AnalyticsUtils.logCartItemRemoved(cartProduct);
                                        // Removing from the list being iterated is followed by the
                                        // break below, so the loop's iterator is never advanced
                                        // again.
                                        cartList.remove(cartProduct);
                                    }
                                } else if (action == CartAction.UPDATE) {
                                    CartDatabase.updateCartItem(cartProduct);
                                } else if (action == CartAction.PLUS) {
                                    cartProduct.incrementQuantity();
                                    CartDatabase.updateCartItem(cartProduct);
                                } else if (action == CartAction.MINUS) {
                                    cartProduct.decrementQuantity();
                                    CartDatabase.updateCartItem(cartProduct);
                                }
                                // Only the first matching cart item per linked entry is touched.
                                // Any other action, such as INSERT, matches but changes nothing.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up the "price" of every linked entry. Prices are stored as strings, and getDouble
     * parses them. Example: "12.5" and "3.0" give 15.5. The result is 0 when the feature flag is
     * off, the attributes are null or the key is absent. A bad entry stops the sum, and the
     * partial total is returned.
     */
    public float fetchPriceForLinkedHiddenProducts() {
        float totalPrice = 0.0f;
        try {
            if (customAttributes != null && StoreConfig.customProductOptionsEnabled) {
                if (customAttributes.has("vjr_hidden_products")) {
                    JSONArray hiddenProductsArray = customAttributes.getJSONArray("vjr_hidden_products");
                    for (int i = 0; i < hiddenProductsArray.length(); i++) {
                        JSONObject hiddenProductObject = (JSONObject) hiddenProductsArray.get(i);
                        totalPrice += (float) hiddenProductObject.getDouble("price");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalPrice;
    }

    /**
     * Records the hidden product behind a chosen option value as an entry in
     * "vjr_hidden_products". Nothing happens when the option value has no hidden product.
     */
    public void setCustomAttributesForHiddenProducts(ProductOptionValue option, ProductOption productOption, boolean shouldAddPrice) {
        try {
            if (option.getHiddenProduct() != null) {
                JSONArray linkedProductArray = new JSONArray();
                if (customAttributes.has("vjr_hidden_products")) {
                    linkedProductArray = customAttributes.getJSONArray("vjr_hidden_products");
                }
                Product currentProduct = option.getHiddenProduct();

                // Avoid adding duplicate linked product
                if (linkedProductArray.toString().contains(currentProduct.productID) && linkedProductArray.toString().contains(currentProduct.optionString)) {
                    customAttributes.put("vjr_hidden_products", linkedProductArray);

                } else {

                    // When shouldAddPrice is false, the first earlier entry with the same custom
                    // option title is removed first, so picking a new value replaces the old link.
                    // When it is true, earlier links for that option stay and add up.
                    if (!shouldAddPrice) {
                        for (int i = 0; i < linkedProductArray.length(); i++) {
                            JSONObject linkedProductObject = (JSONObject) linkedProductArray.get(i);
                            String customOptionName = linkedProductObject.getString("custom_option_title");
                            if (customOptionName.equals(productOption.getName())) {
                                // JSONArray.remove shifts later items down; the break right after
                                // avoids skipping or re-reading them.
                                linkedProductArray.remove(i);
                                break;
                            }
                        }
                    }
                    JSONObject currentLinkedProduct = new JSONObject();
                    currentLinkedProduct.put("product_id", currentProduct.productID);
                    currentLinkedProduct.put("option_string", currentProduct.optionString);
                    currentLinkedProduct.put("option_value", currentProduct.optionTitle);
                    currentLinkedProduct.put("custom_option_title", productOption.getName());
                    // Saved as a string built from the Float, for example "12.5", and read back
                    // with getDouble in fetchPriceForLinkedHiddenProducts.
                    currentLinkedProduct.put("price", "" + currentProduct.sellingPrice);
                    linkedProductArray.put(currentLinkedProduct);
                    // The array may be a new one created above, so it is always written back under
                    // the key.
                    customAttributes.put("vjr_hidden_products", linkedProductArray);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no options it returns true. Otherwise it needs at least one selected value, and every
     * selected value must be in stock; unselected options are not checked. Example: two options
     * with nothing selected returns false, and one in-stock selection returns true.
     */
    public boolean isAllOptionsAvailable() {
        if (getOptions().size() == 0) {
            return true;
        }

        boolean selected = false;
        for (ProductOption option : getOptions()) {

            if (option.getSelectedOptionValue() != null) {
                if (!option.getSelectedOptionValue().isStockAvailable()) {
                    return false;
                }
                selected = true;
            }
        }

        return selected;
    }

    /**
     * An option passes if it is custom, optional or already has a selection. The first option that
     * is none of these returns false, and an empty list returns true.
     */
    public boolean isAllOptionsSelected() {
        for (ProductOption option : getOptions()) {
            if (option.isCustomOption() || option.getSelectedOptionValue() != null || option.getOptional()) {
                continue;
            }

            return false;
        }

        return true;
    }


    /**
     * Checks only required options. Check-box options need a non-empty list of selected values,
     * and every other type needs a single selected value. An empty list, or a list with no
     * required options, returns true.
     */
    public boolean isKRAllOptionsSelected() {
        for (ProductOption option : getOptions()) {
            if (option.isRequired()) {
                if (option.getOptionType().equals(ProductOption.OptionType.CHECK_BOX)) {
                    if (option.getSelectedOptionValues() != null && option.getSelectedOptionValues().size() > 0) {
                        continue;
                    } else {
                        return false;
                    }
                } else if (option.getSelectedOptionValue() != null) {
                    continue;
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Stricter than isAllOptionsSelected: every option needs a selection, with no exemption for
     * custom or optional ones; an empty list returns true.
     */
    public boolean isAllWooCcommerceOptionsSelected() {
        for (ProductOption option : getOptions()) {
            if (option.getSelectedOptionValue() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares URLs with equals and returns the index of the first image whose url matches, or -1.
     * A null image or url throws inside the try, which also leaves -1.
     */
    public int findImagePosition(String imageURL) {
        int imagePosition = -1;
        try {
            for (ProductImage image : extraImages) {
                if (image.url.equals(imageURL)) {
                    imagePosition = extraImages.indexOf(image);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imagePosition;
    }

    /**
     * ProductImage does not override equals, so indexOf matches only the same object, not an equal
     * URL. A null extraImages list throws, and the method returns -1.
     */
    public int findImagePosition(ProductImage image) {
        try {
            return extraImages.indexOf(image);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sorting a list in ascending order puts in-stock products first. Example: this is out of
     * stock and the other is in stock, so it returns 1 and this moves after the other.
     */
    @Override
    public int compareTo(Product product) {
        if (this.isStockAvailable == product.isStockAvailable()) {
            return 0;
        } else if (product.isStockAvailable()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Image drawn over the product picture. position takes one of the three constants, and
     * scalePrecentage defaults to 25.
     */
    public static class OverlayImage extends ProductImage {
        public static final int TOP_LEFT = 1;
        public static final int TOP_RIGHT = 2;
        public static final int CENTER = 3;
        public int position = TOP_LEFT;
        public boolean square = false;
        public int scalePrecentage = 25;

        /**
         * Package-private no-argument constructor, used by Product's overlayImage field
         * initializer.
         */
        OverlayImage() {

        }

        public OverlayImage(String url) {
            this.url = url;
        }
    }

    /**
     * Gallery entry. All fields default to empty strings rather than null, so a bare instance can
     * be compared without null checks.
     */
    public static class ProductImage {
        public String url = "";
        public String altString = "";
        public String video_src = "";
        public String buffer_url = "";
        public String youtube_id = "";
        public String imageId = "";

        public ProductImage() {

        }

        public ProductImage(String url) {
            this.url = url;
        }
    }

    /**
     * Plain holder for a titled list of products plus the widget's type and translation key; it
     * has no logic of its own.
     */
    public static class ProductWidget {

        private ArrayList<Product> widgetProductList;
        private String translate_key;
        private String widget_title;
        private String widget_type;

        public String getTranslate_key() {
            return translate_key;
        }

        public void setTranslate_key(String translate_key) {
            this.translate_key = translate_key;
        }

        public ArrayList<Product> getWidgetProductList() {
            return widgetProductList;
        }

        public void setWidgetProductList(ArrayList<Product> widgetProductList) {
            this.widgetProductList = widgetProductList;
        }

        public String getWidget_title() {
            return widget_title;
        }

        public void setWidget_title(String widget_title) {
            this.widget_title = widget_title;
        }

        public String getWidget_type() {
            return widget_type;
        }

        public void setWidget_type(String widget_type) {
            this.widget_type = widget_type;
        }
    }



    /**
     * True once the "vjr_hidden_products" key exists, even when its array is empty, and always
     * false while the feature flag is off.
     */
    public boolean containsHiddenProduct() {
        try {
            if (StoreConfig.customProductOptionsEnabled) {
                if (customAttributes != null && customAttributes.has("vjr_hidden_products")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<ProductAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ProductAttribute> attributes) {
        this.attributes = attributes;
    }


    public Integer getAvailableQuantity() {
        return availableQuantity;
    }

    /**
     * Zero here makes incrementQuantity refuse every increase.
     */
    public void setAvailableQuantity(Integer availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public Float getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(Float averageRating) {
        this.averageRating = averageRating;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCategoryParamString() {
        return categoryParamString;
    }

    public void setCategoryParamString(String categoryParamString) {
        this.categoryParamString = categoryParamString;
    }

    public Integer getCombine() {
        return combine;
    }

    public void setCombine(Integer combine) {
        this.combine = combine;
    }

    public int getCurrentDeliveryOption() {
        return currentDeliveryOption;
    }

    public void setCurrentDeliveryOption(int currentDeliveryOption) {
        this.currentDeliveryOption = currentDeliveryOption;
    }

    public JSONObject getCustomAttributes() {
        return customAttributes;
    }

    /**
     * Passing null makes the hidden-product methods skip their work or fall into their catch
     * blocks.
     */
    public void setCustomAttributes(JSONObject customAttributes) {
        this.customAttributes = customAttributes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<DiscountTier> getDiscountArrayList() {
        return discountArrayList;
    }

    public void setDiscountArrayList(List<DiscountTier> discountArrayList) {
        this.discountArrayList = discountArrayList;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(String dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public Boolean getEvent_tag() {
        return event_tag;
    }

    public void setEvent_tag(Boolean event_tag) {
        this.event_tag = event_tag;
    }

    public List<ProductImage> getExtraImages() {
        return extraImages;
    }

    /**
     * findImagePosition searches this list, so positions refer to the list passed here.
     */
    public void setExtraImages(List<ProductImage> extraImages) {
        this.extraImages = extraImages;
    }

    public String getExtra_values() {
        return extra_values;
    }

    public void setExtra_values(String extra_values) {
        this.extra_values = extra_values;
    }

    public List<ProductFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<ProductFilter> filters) {
        this.filters = filters;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public boolean getImageLoaded() {
        return isImageLoaded;
    }

    public void setImageLoaded(boolean imageLoaded) {
        isImageLoaded = imageLoaded;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public Integer getMax_inventory_quantity() {
        return max_inventory_quantity;
    }

    public void setMax_inventory_quantity(Integer max_inventory_quantity) {
        this.max_inventory_quantity = max_inventory_quantity;
    }

    public Integer getMinQuantity() {
        return minQuantity;
    }

    public void setMinQuantity(Integer minQuantity) {
        this.minQuantity = minQuantity;
    }

    public Integer getMin_inventory_quantity() {
        return min_inventory_quantity;
    }

    public void setMin_inventory_quantity(Integer min_inventory_quantity) {
        this.min_inventory_quantity = min_inventory_quantity;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getMultiple() {
        return multiple;
    }

    public void setMultiple(Integer multiple) {
        this.multiple = multiple;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionString() {
        return optionString;
    }

    public void setOptionString(String optionString) {
        this.optionString = optionString;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    public String getOptionValueWooCommerce() {
        return optionValueWooCommerce;
    }

    public void setOptionValueWooCommerce(String optionValueWooCommerce) {
        this.optionValueWooCommerce = optionValueWooCommerce;
    }

    public List<ProductOption> getOptions() {
        return options;
    }

    /**
     * Every selection check reads this list through getOptions(). A null list makes them throw,
     * because they iterate it without a check.
     */
    public void setOptions(List<ProductOption> options) {
        this.options = options;
    }

    public Float getOriginalSellingPrice() {
        return originalSellingPrice;
    }

    public void setOriginalSellingPrice(Float originalSellingPrice) {
        this.originalSellingPrice = originalSellingPrice;
    }

    public String getPriceInRewardPoint() {
        return priceInRewardPoint;
    }

    public void setPriceInRewardPoint(String priceInRewardPoint) {
        this.priceInRewardPoint = priceInRewardPoint;
    }

    public ProductDescriptionListResponse getProductDescriptionListResponse() {
        return productDescriptionListResponse;
    }

    public void setProductDescriptionListResponse(ProductDescriptionListResponse productDescriptionListResponse) {
        this.productDescriptionListResponse = productDescriptionListResponse;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public Integer getProductImageHeight() {
        return productImageHeight;
    }

    public void setProductImageHeight(Integer productImageHeight) {
        this.productImageHeight = productImageHeight;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        // Null becomes "", which keeps productType non-null as the constructor set it.
        this.productType = productType == null ? "" : productType;
    }

    public String getProductURL() {
        return productURL;
    }

    public void setProductURL(String productURL) {
        this.productURL = productURL;
    }

    public Integer getQuantity() {
        return quantity;
    }

    /**
     * Writes the value without the bounds that incrementQuantity and decrementQuantity keep, so it
     * can exceed availableQuantity or go negative.
     */
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(Integer ratingCount) {
        this.ratingCount = ratingCount;
    }

    public List<String> getRelatedProductIds() {
        return relatedProductIds;
    }

    public void setRelatedProductIds(List<String> relatedProductIds) {
        this.relatedProductIds = relatedProductIds;
    }

    public Float getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(Float retailPrice) {
        this.retailPrice = retailPrice;
    }

    public Integer getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(Integer reviewCount) {
        this.reviewCount = reviewCount;
    }

    public List<ProductReview> getReviews() {
        return reviews;
    }

    public void setReviews(List<ProductReview> reviews) {
        this.reviews = reviews;
    }

    public String getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(String rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public Float getSellingPrice() {
        return sellingPrice;
    }

    /**
     * The value at call time is copied as a string into linked entries by
     * setCustomAttributesForHiddenProducts; later changes do not update those entries.
     */
    public void setSellingPrice(Float sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public String getShippingTime() {
        return shippingTime;
    }

    public void setShippingTime(String shippingTime) {
        this.shippingTime = shippingTime;
    }

    /**
     * Changes how compareTo places this product in sorted lists.
     */
    public void setIsStockAvailable(boolean stockAvailable) {
        isStockAvailable = stockAvailable;
    }

    public String getSizechartImage() {
        return sizechartImage;
    }

    public void setSizechartImage(String sizechartImage) {
        this.sizechartImage = sizechartImage;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getVariantBasedMessage() {
        return variantBasedMessage;
    }

    public void setVariantBasedMessage(String variantBasedMessage) {
        this.variantBasedMessage = variantBasedMessage;
    }

    public List<ProductVariant> getVariants() {
        return variants;
    }

    public void setVariants(List<ProductVariant> variants) {
        this.variants = variants;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getWidget() {
        return widget;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }

    public void setHasOptions(boolean hasOptions) {
        this.hasOptions = hasOptions;
    }

    public boolean isHasOptions() {
        return hasOptions;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public boolean isEnablePlusMinusView() {
        return isEnablePlusMinusView;
    }

    public void setEnablePlusMinusView(boolean enablePlusMinusView) {
        isEnablePlusMinusView = enablePlusMinusView;
    }

    /**
     * Creates the list on first use, because setRelatedProductIds may have set it to null.
     * Duplicate ids are added again.
     */
    public void addRelatedProductId(String productId) {
        if (relatedProductIds == null) {
            relatedProductIds = new ArrayList<>();
        }
        relatedProductIds.add(productId);
    }

    /**
     * Creates the list on first use, for the same reason as addRelatedProductId, after
     * setAttributes(null).
     */
    public void addAttribute(ProductAttribute attribute) {
        if (attributes == null) {
            attributes = new ArrayList<>();
        }
        attributes.add(attribute);
    }

    /**
     * Defaults to true from the constructor; this flag and the two below are only stored and read
     * here.
     */
    public boolean isZapietConditionalDelivery() {
        return zapietConditionalDelivery;
    }

    public void setZapietConditionalDelivery(boolean zapietConditionalDelivery) {
        this.zapietConditionalDelivery = zapietConditionalDelivery;
    }

    public boolean isZapietConditionalPickup() {
        return zapietConditionalPickup;
    }

    public void setZapietConditionalPickup(boolean zapietConditionalPickup) {
        this.zapietConditionalPickup = zapietConditionalPickup;
    }

    public boolean isZapietConditionalShipping() {
        return zapietConditionalShipping;
    }

    public void setZapietConditionalShipping(boolean zapietConditionalShipping) {
        this.zapietConditionalShipping = zapietConditionalShipping;
    }
}
