/*
 * Cart logic for live-video product cards. CartHelper turns a ProductsItem plus a chosen option
 * title into a Product for the cart, and reports the prices and the purchase control that applies
 * through callbacks supplied by the caller. It also adds products to the cart with a confirmation
 * toast and formats a product's min-to-max price label. The current cart item and all price state
 * live in static fields of the outer class, reached through its static getters and setters, so
 * every caller shares one copy and each call overwrites what the previous one left. Each of the
 * four view helpers leaves exactly one of the buy button, view-cart view and sold-out view
 * visible.
 */
package com.qualaro.robin.kotlin.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.model.Product;

import com.airbnb.lottie.LottieAnimationView;
import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.livevideo.Image;
import com.qualaro.robin.kotlin.livevideo.ImageItem;
import com.qualaro.robin.kotlin.livevideo.ProductsItem;
import com.qualaro.robin.kotlin.livevideo.VariantsItem;
import com.qualaro.utils.Currency;
import com.qualaro.utils.Translation;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import org.json.JSONObject;

public final class LiveVideoCart {

    /**
     * These price fields are static, so every CartHelper caller shares one copy. getPriceDisplay
     * resets maxPrice, minPrice, priceRange and prices at its start and then rewrites them, while
     * it only overwrites the two formatted strings.
     */
    private static String formattedMaxPrice;

    private static String formattedMinPrice;

    private static Float maxPrice;

    private static Float minPrice;

    private static String priceRange;

    /**
     * Latest item built by buildSelectedProduct. Each call swaps in a new Product instead of
     * editing this one, so a Product returned earlier keeps its values.
     */
    private static Product cartItem = new Product();

    /**
     * Parsed variant prices of the product last passed to getPriceDisplay. The getter hands out
     * this live list, not a copy.
     */
    private static ArrayList<Float> prices = new ArrayList<>();

    /**
     * The single CartHelper, built through the marker constructor because the no-argument
     * constructor is private.
     */
    public static final CartHelper helper = new CartHelper(null);

    /**
     * Both tags are computed by their provider objects on the first getValue call, and the same
     * string is returned afterwards.
     */
    private static final Lazy liveVideoTagLazy = LazyKt.lazy(LiveVideoTagProvider.INSTANCE);

    private static final Lazy exceptionTagLazy = LazyKt.lazy(ExceptionTagProvider.INSTANCE);

    public static final class CartHelper {
        private CartHelper() {
        }

        /**
         * Inflates the custom toast layout and puts the translated added-to-cart message into its
         * text view when that view exists. It then sets the done animation and shows the toast
         * centered for a short duration. Any exception while building or showing the toast is
         * logged and swallowed, so a toast problem never interrupts adding to the cart.
         */
        private final void showAddedToCartToast(Context context, LayoutInflater layoutInflater) {
            try {
                View viewLay = layoutInflater.inflate(R.layout.custom_toast_lottie, null);
                Intrinsics.checkNotNullExpressionValue(viewLay, "viewLay");
                TextView textView = (TextView) viewLay.findViewById(ViewIds.toastMessageText);
                if (textView != null) {
                    textView.setText(Translation.getTranslation("livevideo_page_toast_added_to_cart",
                            context.getString(R.string.str_livevideo_added_to_cart)));
                }
                ((LottieAnimationView) viewLay.findViewById(ViewIds.toastAnimation)).setAnimation("done_white.json");
                Toast toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(viewLay);
                toast.show();
            } catch (Exception e) {
                MyApplicationKt.Companion.logException(e, true);
            }
        }

        /**
         * Adds the product to the application's cart and shows the toast on success. The callback
         * then receives isFromBottomSheet, but only if a second lookup confirms the product is in
         * the cart, so it does not fire on every successful add.
         */
        public final void addProductToCart(Context context, Product selectedProduct, boolean isFromBottomSheet, LayoutInflater layoutInflater, Function1<? super Boolean, Unit> onProductAddedToCart) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(selectedProduct, "selectedProduct");
            Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
            Intrinsics.checkNotNullParameter(onProductAddedToCart, "onProductAddedToCart");
            try {
                // A false result skips both the toast and the callback. An exception from the
                // database or the application instance is logged and not rethrown.
                boolean addToCart = CartDatabase.addToCart(selectedProduct, MyApplicationKt.Companion.getInstance().getCart(), context);
                if (addToCart) {
                    showAddedToCartToast(context, layoutInflater);
                    if (CartDatabase.isInCart(selectedProduct)) {
                        onProductAddedToCart.invoke(Boolean.valueOf(isFromBottomSheet));
                    }
                }
            } catch (Exception e) {
                MyApplicationKt.Companion.logException(e, true);
            }
        }

        /**
         * Both tag getters read the outer lazies. getLiveVideoTag labels the empty-variant log
         * line in getPriceDisplay, and this one labels its failure log.
         */
        public final String getExceptionTag() {
            return (String) LiveVideoCart.getExceptionTagLazy().getValue();
        }

        public final String getLiveVideoTag() {
            return (String) LiveVideoCart.getLiveVideoTagLazy().getValue();
        }

        /**
         * Keeps the buy button visible but dims it to half opacity, makes its text view neither
         * enabled nor clickable, and hides the view-cart and sold-out views. enableBuyButton sets
         * the same visibility with full opacity and an active text view.
         */
        public final void disableBuyButton(View buyButton, View tvBuyButton, View viewCart, View soldOut) {
            Intrinsics.checkNotNullParameter(buyButton, "buyButton");
            Intrinsics.checkNotNullParameter(tvBuyButton, "tvBuyButton");
            Intrinsics.checkNotNullParameter(viewCart, "viewCart");
            Intrinsics.checkNotNullParameter(soldOut, "soldOut");
            tvBuyButton.setEnabled(false);
            tvBuyButton.setClickable(false);
            buyButton.setAlpha(0.5f);
            viewCart.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
            soldOut.setVisibility(View.GONE);
        }

        /**
         * Builds the cart item for the variant whose title matches {@code optionTitle}
         * (or for the product itself when it has no variants) and reports the price
         * and button state through the callbacks.
         */
        public final Product buildSelectedProduct(String optionTitle, ProductsItem productItem, String campaignId,
                Function1<? super String, Unit> onUpdateProductImage,
                Function3<? super String, ? super String, ? super String, Unit> onDisplayPrice,
                Function4<? super Boolean, ? super Boolean, ? super Boolean, ? super Boolean, Unit> onShowButton) {
            // Boxed flags passed to onShowButton. In every call exactly one of the four is yes:
            // the first for in stock, the second for a quantity of zero or below, the third for
            // already in the cart, and the fourth for a variant whose title did not match.
            Boolean yes = Boolean.TRUE;
            Boolean no = Boolean.FALSE;
            Intrinsics.checkNotNullParameter(optionTitle, "optionTitle");
            Intrinsics.checkNotNullParameter(productItem, "productItem");
            Intrinsics.checkNotNullParameter(campaignId, "campaignId");
            Intrinsics.checkNotNullParameter(onUpdateProductImage, "onUpdateProductImage");
            Intrinsics.checkNotNullParameter(onDisplayPrice, "onDisplayPrice");
            Intrinsics.checkNotNullParameter(onShowButton, "onShowButton");
            try {
                // Starts from a fresh shared cart item, so no option, price or image from a
                // previous selection carries over into this one.
                setCartItem(new Product());
                getCartItem().name = productItem.getTitle();
                getCartItem().productID = String.valueOf(productItem.getId());
                // An image whose src is null fails the null check. The outer catch then logs it,
                // and the method returns the item with only name and id filled in, without calling
                // any callback.
                if (productItem.getImage() != null) {
                    Product product = getCartItem();
                    Image image = productItem.getImage();
                    Intrinsics.checkNotNull(image);
                    String src = image.getSrc();
                    Intrinsics.checkNotNull(src);
                    product.imageUrl = src;
                }
                getCartItem().vendor = productItem.getVendor();
                // Creates the attribute object only when the new Product has none, then records
                // the campaign id only if it is non-empty.
                if (getCartItem().customAttributes == null) {
                    getCartItem().customAttributes = new JSONObject();
                }
                if (campaignId.length() > 0) {
                    getCartItem().customAttributes.put("campaign_id", campaignId);
                }
                List<VariantsItem> variants = productItem.getVariants();
                Intrinsics.checkNotNull(variants);
                // No variants means option, stock and prices come from the product itself. A null
                // variant list instead fails the null check above and ends in the outer catch.
                if (variants.isEmpty()) {
                    getCartItem().optionString = productItem.getOptionString();
                    getCartItem().optionTitle = productItem.getOptionTitle();
                    getCartItem().sku = productItem.getSku();
                    getCartItem().availableQuantity = productItem.getAvailableQuantity();
                    getCartItem().quantity = 1;
                    getCartItem().barcode = productItem.getBarcode();
                    Product product = getCartItem();
                    String retailPrice = productItem.getRetailPrice();
                    Intrinsics.checkNotNull(retailPrice);
                    // A null or non-numeric retail or selling price string throws here. Neither
                    // onDisplayPrice nor onShowButton is called, and the outer catch returns the
                    // partial item.
                    product.retailPrice = Float.parseFloat(retailPrice);
                    Product product1 = getCartItem();
                    String sellingPrice = productItem.getSellingPrice();
                    Intrinsics.checkNotNull(sellingPrice);
                    product1.sellingPrice = Float.parseFloat(sellingPrice);
                    getCartItem().handle = productItem.getHandle();
                    Float boxedRetailPrice = getCartItem().retailPrice;
                    Intrinsics.checkNotNull(boxedRetailPrice);
                    float retailValue = boxedRetailPrice;
                    Float boxedSellingPrice = getCartItem().sellingPrice;
                    Intrinsics.checkNotNull(boxedSellingPrice);
                    float sellingValue = boxedSellingPrice;
                    // A discount is shown only when retail is non-zero and above the selling
                    // price. A retail price that is equal, lower or zero falls to the
                    // selling-price-only display with two empty strings.
                    if (retailValue != sellingValue && retailValue != 0.0f && !(retailValue < sellingValue)) {
                        new DecimalFormat("#").setRoundingMode(RoundingMode.CEILING);
                        // Percentage of the retail price saved. For example, retail 50 and selling
                        // 40 give (50 - 40) / 50 * 100 = 20, so the callback gets formatted 40,
                        // formatted 50 and formatted 20.
                        float discountPercent = (retailValue - sellingValue) / retailValue * 100.0f;
                        // A result that is not positive, as with a negative retail price, shows
                        // the selling price alone.
                        if (discountPercent > 0) {
                            String formattedSelling = Currency.getFormattedCurrency(sellingValue);
                            Intrinsics.checkNotNullExpressionValue(formattedSelling, "Currency.getFormattedCurrency(sellingPrice)");
                            String formattedRetail = Currency.getFormattedCurrency(retailValue);
                            Intrinsics.checkNotNullExpressionValue(formattedRetail, "Currency.getFormattedCurrency(retailPrice)");
                            String formattedDiscount = Currency.getFormattedDiscount(discountPercent);
                            Intrinsics.checkNotNullExpressionValue(formattedDiscount, "Currency.getFormattedDiscount(discountPercent)");
                            onDisplayPrice.invoke(formattedSelling, formattedRetail, formattedDiscount);
                        } else {
                            String formattedSelling = Currency.getFormattedCurrency(sellingValue);
                            Intrinsics.checkNotNullExpressionValue(formattedSelling, "Currency.getFormattedCurrency(sellingPrice)");
                            onDisplayPrice.invoke(formattedSelling, "", "");
                        }
                    } else {
                        String formattedSelling = Currency.getFormattedCurrency(sellingValue);
                        Intrinsics.checkNotNullExpressionValue(formattedSelling, "Currency.getFormattedCurrency(sellingPrice)");
                        onDisplayPrice.invoke(formattedSelling, "", "");
                    }
                    // Being in the cart takes priority over stock. After that, a quantity of zero
                    // or below means sold out, and anything else is buyable. A null available
                    // quantity on an item not in the cart throws to the outer catch after the
                    // price has already been reported.
                    if (CartDatabase.isInCart(getCartItem())) {
                        onShowButton.invoke(no, no, yes, no);
                    } else {
                        Integer availableQuantity = getCartItem().availableQuantity;
                        Intrinsics.checkNotNull(availableQuantity);
                        if (availableQuantity.intValue() <= 0) {
                            onShowButton.invoke(no, yes, no, no);
                        } else {
                            onShowButton.invoke(yes, no, no, no);
                        }
                    }
                    return getCartItem();
                }
                // Variant path: the handle is shared, and the loop fills the rest from the first
                // variant whose title exactly equals optionTitle, returning as soon as that
                // variant is found.
                getCartItem().handle = productItem.getHandle();
                List<VariantsItem> variantList = productItem.getVariants();
                Intrinsics.checkNotNull(variantList);
                for (VariantsItem variant : variantList) {
                    Intrinsics.checkNotNull(variant);
                    String title = variant.getTitle();
                    Intrinsics.checkNotNull(title);
                    if (Intrinsics.areEqual(optionTitle, title)) {
                        getCartItem().optionString = variant.getId();
                        getCartItem().optionTitle = variant.getTitle();
                        getCartItem().sku = variant.getSku();
                        getCartItem().availableQuantity = variant.getInventoryQuantity();
                        getCartItem().quantity = 1;
                        getCartItem().barcode = variant.getBarcode();
                        // Without a compare-at price, the item's retail price stays as the new
                        // Product had it, while the display step below treats the retail price as
                        // 0.
                        if (variant.getCompareAtPrice() != null) {
                            Product product = getCartItem();
                            String compareAtPrice = variant.getCompareAtPrice();
                            Intrinsics.checkNotNull(compareAtPrice);
                            product.retailPrice = Float.parseFloat(compareAtPrice);
                        }
                        Product product = getCartItem();
                        String price = variant.getPrice();
                        Intrinsics.checkNotNull(price);
                        product.sellingPrice = Float.parseFloat(price);
                        // Image lookup has its own try blocks: an outer one for the list and an
                        // inner one for each image. A bad image or a missing list is logged, and
                        // pricing still runs.
                        try {
                            List<ImageItem> images = productItem.getImages();
                            Intrinsics.checkNotNull(images);
                            for (ImageItem imageItem : images) {
                                try {
                                    Intrinsics.checkNotNull(imageItem);
                                    // Matches by comparing the image id, as a string, with the
                                    // variant's image id. onUpdateProductImage fires only for a
                                    // non-null src, yet imageUrl is overwritten even with null,
                                    // and a later match replaces an earlier one.
                                    if (Intrinsics.areEqual(String.valueOf(imageItem.getId()), variant.getImageId())) {
                                        if (imageItem.getSrc() != null) {
                                            onUpdateProductImage.invoke(imageItem.getSrc());
                                        }
                                        getCartItem().imageUrl = imageItem.getSrc();
                                    }
                                } catch (Exception e) {
                                    MyApplicationKt.Companion.logException(e, true);
                                }
                            }
                        } catch (Exception e) {
                            MyApplicationKt.Companion.logException(e, true);
                        }
                        // Applies the same discount rule as the no-variant path to the variant's
                        // own prices. A failure here is logged, and the button state is still
                        // reported.
                        try {
                            float retailValue;
                            if (variant.getCompareAtPrice() != null) {
                                String compareAtPrice = variant.getCompareAtPrice();
                                Intrinsics.checkNotNull(compareAtPrice);
                                retailValue = Float.parseFloat(compareAtPrice);
                            } else {
                                retailValue = 0.0f;
                            }
                            String variantPrice = variant.getPrice();
                            Intrinsics.checkNotNull(variantPrice);
                            float sellingValue = Float.parseFloat(variantPrice);
                            if (retailValue != sellingValue && retailValue != 0.0f && !(retailValue < sellingValue)) {
                                new DecimalFormat("#").setRoundingMode(RoundingMode.CEILING);
                                float discountPercent = (retailValue - sellingValue) / retailValue * 100.0f;
                                if (discountPercent > 0) {
                                    String formattedSelling = Currency.getFormattedCurrency(sellingValue);
                                    Intrinsics.checkNotNullExpressionValue(formattedSelling, "Currency.getFormattedCurrency(sellingPrice)");
                                    String formattedRetail = Currency.getFormattedCurrency(retailValue);
                                    Intrinsics.checkNotNullExpressionValue(formattedRetail, "Currency.getFormattedCurrency(retailPrice)");
                                    String formattedDiscount = Currency.getFormattedDiscount(discountPercent);
                                    Intrinsics.checkNotNullExpressionValue(formattedDiscount, "Currency.getFormattedDiscount(discountPercent)");
                                    onDisplayPrice.invoke(formattedSelling, formattedRetail, formattedDiscount);
                                } else {
                                    String formattedSelling = Currency.getFormattedCurrency(sellingValue);
                                    Intrinsics.checkNotNullExpressionValue(formattedSelling, "Currency.getFormattedCurrency(sellingPrice)");
                                    onDisplayPrice.invoke(formattedSelling, "", "");
                                }
                            } else {
                                String formattedSelling = Currency.getFormattedCurrency(sellingValue);
                                Intrinsics.checkNotNullExpressionValue(formattedSelling, "Currency.getFormattedCurrency(sellingPrice)");
                                onDisplayPrice.invoke(formattedSelling, "", "");
                            }
                        } catch (Exception e) {
                            MyApplicationKt.Companion.logException(e, true);
                        }
                        // Same button rule as above, but it reads the variant's inventory quantity
                        // directly.
                        if (CartDatabase.isInCart(getCartItem())) {
                            onShowButton.invoke(no, no, yes, no);
                        } else {
                            Integer inventoryQuantity = variant.getInventoryQuantity();
                            Intrinsics.checkNotNull(inventoryQuantity);
                            if (inventoryQuantity.intValue() <= 0) {
                                onShowButton.invoke(no, yes, no, no);
                            } else {
                                onShowButton.invoke(yes, no, no, no);
                            }
                        }
                        return getCartItem();
                    }
                    // Fires once for each variant before the match, or for every variant if none
                    // matches. For example, variants S, M and L with optionTitle "L" give two
                    // fourth-flag calls before L's real state is reported.
                    onShowButton.invoke(no, no, no, yes);
                }
            } catch (Exception e) {
                MyApplicationKt.Companion.logException(e, true);
            }
            // Reached when no variant title matched or after a logged exception. The item then
            // carries only the fields set before that point.
            return getCartItem();
        }

        public final void enableBuyButton(View buyButton, View tvBuyButton, View viewCart, View soldOut) {
            Intrinsics.checkNotNullParameter(buyButton, "buyButton");
            Intrinsics.checkNotNullParameter(tvBuyButton, "tvBuyButton");
            Intrinsics.checkNotNullParameter(viewCart, "viewCart");
            Intrinsics.checkNotNullParameter(soldOut, "soldOut");
            tvBuyButton.setEnabled(true);
            tvBuyButton.setClickable(true);
            buyButton.setAlpha(1.0f);
            viewCart.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
            soldOut.setVisibility(View.GONE);
        }

        /**
         * Leaves only the sold-out view visible; showViewCart below does the same for the
         * view-cart view.
         */
        public final void showSoldOut(View buyButton, View viewCart, View soldOut) {
            Intrinsics.checkNotNullParameter(buyButton, "buyButton");
            Intrinsics.checkNotNullParameter(viewCart, "viewCart");
            Intrinsics.checkNotNullParameter(soldOut, "soldOut");
            viewCart.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            soldOut.setVisibility(View.VISIBLE);
        }

        public final void showViewCart(View buyButton, View viewCart, View soldOut) {
            Intrinsics.checkNotNullParameter(buyButton, "buyButton");
            Intrinsics.checkNotNullParameter(viewCart, "viewCart");
            Intrinsics.checkNotNullParameter(soldOut, "soldOut");
            viewCart.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
            soldOut.setVisibility(View.GONE);
        }

        /**
         * Lets the outer class create its single helper; the marker argument is ignored.
         */
        public CartHelper(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds the price label for a product card. It returns one formatted price when all
         * variants cost the same, and otherwise formatted min, " - " and formatted max. For
         * example, prices 10, 25, 10 give formatted 10 - formatted 25, while 12, 12 give just
         * formatted 12.
         */
        public final String getPriceDisplay(ProductsItem product) {
            Intrinsics.checkNotNullParameter(product, "product");
            String str = "";
            try {
                // Clears the shared list and the raw results first, so nothing from the product
                // shown before mixes into this one.
                getPrices().clear();
                setMaxPrice(null);
                setMinPrice(null);
                setPriceRange(null);
                List<VariantsItem> variants = product.getVariants();
                // With no variants, only a debug line is written. Max and min stay null and are
                // still passed to the currency formatter.
                if (!(variants == null || variants.isEmpty())) {
                    for (VariantsItem variant : variants) {
                        Intrinsics.checkNotNull(variant);
                        String price = variant.getPrice();
                        Intrinsics.checkNotNull(price);
                        float parsedPrice = Float.parseFloat(price);
                        getPrices().add(Float.valueOf(parsedPrice));
                        // Max and min are recomputed over the whole list after every add, so after
                        // the loop they cover all variants. A null or non-numeric price throws and
                        // skips to the catch.
                        setMaxPrice(CollectionsKt.maxOrNull(getPrices()));
                        setMinPrice(CollectionsKt.minOrNull(getPrices()));
                    }
                } else {
                    DebugLog.Companion.log(getLiveVideoTag(), "Failure : Product Varient List is Empty or Null.");
                }
                setFormattedMaxPrice(Currency.getFormattedCurrency(getMaxPrice()));
                setFormattedMinPrice(Currency.getFormattedCurrency(getMinPrice()));
                // priceRange is set last, so it is non-null only if every step above finished.
                setPriceRange(getFormattedMinPrice() + " - " + getFormattedMaxPrice());
            } catch (Exception e) {
                // Failures are not rethrown; the fields as the partial run left them decide the
                // result below.
                String exceptionTag = getExceptionTag();
                e.printStackTrace();
                DebugLog.Companion.log(exceptionTag, Unit.INSTANCE.toString());
                e.printStackTrace();
            }
            // Equal non-null max and min, compared with equals on the boxed Floats, return the
            // single price instead of a range such as formatted 12 - formatted 12.
            if ((getMaxPrice() == null || getMinPrice() == null || !Intrinsics.areEqual(getMaxPrice(), getMinPrice())) ? false : true) {
                String formattedMaxPrice = getFormattedMaxPrice();
                Intrinsics.checkNotNull(formattedMaxPrice);
                return formattedMaxPrice;
            }
            if (getPriceRange() != null) {
                String priceRange = getPriceRange();
                Intrinsics.checkNotNull(priceRange);
                return priceRange;
            }
            // Empty string when no range was produced, as after an exception.
            return str;
        }
    }

    public static final Lazy getExceptionTagLazy() {
        return exceptionTagLazy;
    }

    public static final String getFormattedMaxPrice() {
        return formattedMaxPrice;
    }

    public static final String getFormattedMinPrice() {
        return formattedMinPrice;
    }

    public static final Float getMaxPrice() {
        return maxPrice;
    }

    public static final Float getMinPrice() {
        return minPrice;
    }

    public static final String getPriceRange() {
        return priceRange;
    }

    public static final void setFormattedMaxPrice(String formattedMaxPrice) {
        LiveVideoCart.formattedMaxPrice = formattedMaxPrice;
    }

    public static final void setFormattedMinPrice(String formattedMinPrice) {
        LiveVideoCart.formattedMinPrice = formattedMinPrice;
    }

    public static final void setMaxPrice(Float maxPrice) {
        LiveVideoCart.maxPrice = maxPrice;
    }

    public static final void setMinPrice(Float minPrice) {
        LiveVideoCart.minPrice = minPrice;
    }

    public static final void setPriceRange(String priceRange) {
        LiveVideoCart.priceRange = priceRange;
    }

    /**
     * Returns the live shared list. getPriceDisplay clears and refills it, so callers holding the
     * list see those changes.
     */
    public static final ArrayList<Float> getPrices() {
        return prices;
    }

    public static final Product getCartItem() {
        return cartItem;
    }

    public static final Lazy getLiveVideoTagLazy() {
        return liveVideoTagLazy;
    }

    /**
     * Replaces the shared cart item; buildSelectedProduct calls this at its start.
     */
    public static final void setCartItem(Product product) {
        cartItem = product;
    }
}
