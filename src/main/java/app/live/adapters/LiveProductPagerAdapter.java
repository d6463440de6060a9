/*
 * Builds one pager page per product for a live-sale carousel, binding title, image, prices with a
 * discount badge, an option list, stock state and buy or cart buttons. Pages after lockedPosition,
 * or every page when it is -1, are dimmed, disabled and marked coming soon. Selections in the
 * option list reach onOptionSelected, which writes the chosen variant's id, stock and prices onto
 * the shared Product and then refreshes that page's image, cart button and price views. The direct
 * buy button builds a one-item Order with a cart checkout URL and opens checkout; the cart button
 * hands the product to the hosting activity. Product objects are kept by reference and changed in
 * place, and expandedPosition, set from outside, only affects pages created after it changes.
 */
package app.live.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.model.AppConfig;
import app.model.Order;
import app.model.Product;
import app.model.ProductOption;
import app.model.ProductOptionValue;
import app.model.ProductVariant;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jayleighs.R;
import com.qualaro.integrations.agora.ui.activity.AgoraLiveAudienceActivity;
import com.qualaro.robin.adapter.LiveOptionsAdapter;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.utils.AccountNavigator;
import com.qualaro.utils.AnalyticsHelper;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.widget.other.FontTextView;

import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hosting context must be the live audience activity, because the cart and chat-margin
 * callbacks cast it to that class.
 */
public class LiveProductPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Product> products;
    /**
     * Passed along with the product when the cart button hands it to the activity; starts null.
     */
    ProductOption selectedOption = null;
    /**
     * Index of the last unlocked page: pages with a higher index are dimmed and disabled, and -1
     * dims every page.
     */
    int lockedPosition = -1;
    /**
     * When true the cart button (buy_now_text) is shown, when false the direct checkout button is
     * shown instead.
     */
    boolean showBuyNow;
    /**
     * Holds the product's selling price as it was at the start of the last updateVariantPrice
     * call.
     */
    Float   lastSellingPrice = 0f;
    /**
     * Reset to false by updateVariantPrice and set true only when a variant title matches the
     * selected options.
     */
    boolean variantMatched = true;

    /**
     * Holds the page most recently inflated; every instantiateItem call overwrites it, so it does
     * not track any particular page.
     */
    ViewGroup    itemView;
    /**
     * Used by CartDatabase.hasCartItem to pick the "View in cart" or "Add to cart" label.
     */
    DatabaseHelper cartStore;
    /**
     * -1 leaves pages as laid out; any other index makes every other page start collapsed.
     */
    int            expandedPosition = -1;
    /**
     * Stamped on each product when its page is created, and copied into the Order by buyNow.
     */
    String         campaignId;

    /**
     * The products list is stored as given, not copied, so the quantity and campaign id set on its
     * elements during binding are seen by every holder of the list.
     */
    public LiveProductPagerAdapter(Context context, List<Product> products, int lockedPosition, DatabaseHelper cartStore,
            boolean showBuyNow, String campaignId) {
        this.context = context;
        this.products = products;
        this.lockedPosition = lockedPosition;
        this.showBuyNow = showBuyNow;
        this.cartStore = new DatabaseHelper(context);
        this.campaignId = campaignId;
    }

    /**
     * Finds the first variant whose title equals variantTitle ignoring case and copies its id,
     * stock, quantity, sku, barcode and message onto the product, making it the chosen variant;
     * with no match the product is left unchanged. The same variant's imageId then selects which
     * extra image replaces the page image.
     */
    private void loadVariantImage(String variantTitle, final Product product, ImageView productImage) {
        for (final ProductVariant productVariant : product.getVariants()) {
            if (productVariant.getVariantTitle().toLowerCase().equalsIgnoreCase(variantTitle.toLowerCase())) {
                // optionString becomes the variant id that buildCheckoutUrl later reduces with
                // extractVariantId.
                product.optionString = productVariant.variantId;
                product.optionTitle = variantTitle;
                product.isStockAvailable = productVariant.isStockAvailable();
                product.availableQuantity = productVariant.availableQuantity;
                product.sku = productVariant.sku;
                product.barcode = productVariant.barcode;
                product.variantBasedMessage = productVariant.variantBasedMessage;

                // A variant without an imageId, or a product without extra images, throws inside
                // this block; the catch keeps the variant fields already copied above.
                try {
                    if (product.getExtraImages().size() > 0) {
                        for (Product.ProductImage image : product.getExtraImages()) {
                            if (productVariant.imageId.equals(image.imageId)) {
                                RequestOptions cropOptions = new RequestOptions().centerCrop()
                                        .override(AppUtils.dpToPx(140.0),
                                                AppUtils.dpToPx(140.0)).placeholder(
                                                AppUtils.getPlaceholderDrawable())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();
                                Glide.with(context).load(image.url).transition(DrawableTransitionOptions.withCrossFade())
                                        .apply(cropOptions)
                                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(productImage);
                                // Only the first image with a matching imageId is loaded.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops at the first matching variant, so later variants with the same title are
                // ignored.
                break;
            }
        }
    }

    // Decodes a base64 variant id and keeps the part after "/ProductVariant/"
    private String extractVariantId(String variantId) {
        // Input that is not valid base64, decoded text without the marker, or nothing after the
        // marker (vid[1] out of range) all leave the input unchanged; for example, decoded text
        // "a/ProductVariant/123" yields "123".
        try {
            byte[] data        = Base64.decode(variantId, Base64.DEFAULT);
            String decodeValue = new String(data, StandardCharsets.UTF_8);

            if (decodeValue.contains("ProductVariant")) {
                String[] vid = decodeValue.split("/ProductVariant/");
                variantId = vid[1];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return variantId;
    }

    /**
     * Shows the struck retail price and discount badge only when retail is nonzero and not below
     * selling, then always sets the selling price. For example retail 50 and selling 40 give (10 /
     * 50) * 100 = 20, passed to formatDiscount as 20.0.
     */
    private void bindPrices(Product product, FontTextView mInrRetailPrice, FontTextView mDiscountText,
                            FontTextView mInrSellingPrice) {
        // A null price fails while unboxing, and the catch then leaves all three views as they
        // were.
        try {
            Float retailPrice  = product.getRetailPrice();
            Float sellingPrice = product.getSellingPrice();

            if (retailPrice != sellingPrice && retailPrice != 0 && !(retailPrice < sellingPrice)) {
                double discount;
                DecimalFormat df         = new DecimalFormat("#");
                df.setRoundingMode(RoundingMode.CEILING);

                mInrRetailPrice.setVisibility(View.VISIBLE);
                mDiscountText.setVisibility(View.VISIBLE);

                mInrRetailPrice.setText(PriceFormatter.formatPrice(retailPrice));
                mInrSellingPrice.setText(PriceFormatter.formatPrice(sellingPrice));

                discount = ((retailPrice - sellingPrice) / retailPrice) * 100;
                // A zero or negative result, such as equal prices, falls to the else and hides
                // both the retail price and the badge.
                if (discount > 0) {
                    mDiscountText.setText(PriceFormatter.formatDiscount((float) discount));
                } else {
                    mInrRetailPrice.setVisibility(View.GONE);
                    mDiscountText.setVisibility(View.GONE);
                }

            } else {
                mInrRetailPrice.setVisibility(View.GONE);
                mDiscountText.setVisibility(View.GONE);
            }
            mInrSellingPrice.setText(PriceFormatter.formatPrice(sellingPrice));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildCheckoutUrl(List<Product> purchases) {
        StringBuilder checkoutUrLBuilder = new StringBuilder();
        checkoutUrLBuilder.append("https://" + AppConfig.SHOPIFY_DOMAIN + "/cart/");

        // Each entry keeps its trailing comma, and the loop preserves the purchases' order.
        for (Product prod : purchases) {
            checkoutUrLBuilder.append(extractVariantId(prod.optionString) + ":" + prod.quantity + ",");
        }

        checkoutUrLBuilder.append("?");

        // The token is appended after "?" only when it is non-null and non-empty; otherwise the
        // URL ends at "?".
        if (AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN != null && AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN.length() > 0) {
            checkoutUrLBuilder.append("&access_token=" + AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN);
        }

        return checkoutUrLBuilder.toString();
    }

    /**
     * No catch surrounds the cast, so a Context that is not the live audience activity throws
     * ClassCastException on this click.
     */
    private void openLiveProduct(int position, View view) {
        ((AgoraLiveAudienceActivity) context).addProductToCart(products.get(position), selectedOption, position);
    }

    /**
     * Checks out a single product directly, skipping the cart.
     */
    private void buyNow(Product product, View view) {
        // Sets a global flag marking the coming checkout as a live-video sale.
        AppConfig.IS_LIVE_VIDEO_SALE = true;
        ArrayList<Product> orderedItems = new ArrayList<Product>();
        orderedItems.add(product);
        buildCheckoutUrl(orderedItems);

        Order order = new Order();
        order.setOrderedItems(orderedItems);
        // The total is the product's unit selling price; instantiateItem resets the product's
        // quantity to 1 when the page is built.
        order.setTotalPrice(product.sellingPrice);
        order.setCampaignID(product.campaignId);

        order.shopifyWebCheckoutURL = buildCheckoutUrl(orderedItems);
        // The order id is generated before placeOrder so analytics and checkout both receive it.
        order.generateRandomOrderID();
        placeOrder(order);
    }

    /**
     * Expands only when both the variant area and the buy area are hidden, and also asks the
     * activity to adjust the chat margin for this page; in any other state both are collapsed and
     * the arrow flips up.
     */
    private void toggleVariants(LinearLayout mLlVarient, LinearLayout mLlBuyorCardView, ImageView mImgViewMore,
                                int position, View view) {
        try {

            if (!mLlVarient.isShown() && !mLlBuyorCardView.isShown()) {
                mImgViewMore.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                mLlVarient.setVisibility(View.VISIBLE);
                mLlBuyorCardView.setVisibility(View.VISIBLE);
                ((AgoraLiveAudienceActivity) context).updateChatMargin(position, false, true);
            } else {
                mImgViewMore.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                mLlVarient.setVisibility(View.GONE);
                mLlBuyorCardView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one selection from the page's option list, where pos indexes product.getOptions().
     * Custom options write into the product's customAttributes JSON, and may add a hidden product
     * entry. Standard options update stock, the variant image, cart button and prices. A null
     * option or value clears the option title and the selection at pos.
     */
    private void onOptionSelected(Product product, FontTextView btForBuyOrCartAdding, LinearLayout llOutofStock,
                                  LinearLayout llBuyorCardView,
                                  ImageView ivZoom, FontTextView mInrRetailPrice, FontTextView mDiscountText,
                                  FontTextView mInrSellingPrice, ProductOption productOption,
                                  ProductOptionValue optionValue, int pos, String checkSeletedValue) {
        if (productOption != null && optionValue != null) {
            try {
                // The selection is stored first so that isAllOptionsSelected and the variant title
                // built later include this value.
                product.getOptions().get(pos).setSelectedOptionValue(optionValue);
                if (productOption.isCustomOption()) {
                    if (product.customAttributes == null) {
                        product.customAttributes = new JSONObject();
                    }

                    // Checkbox options store the checkbox state passed from the list; any other
                    // custom type stores the chosen value's name and refreshes the cart button.
                    if (productOption.getType().equalsIgnoreCase("checkbox")) {
                        product.customAttributes.put(productOption.getName(), checkSeletedValue);
                    } else {
                        product.customAttributes.put(productOption.getName(), optionValue.getName());
                        updateCartButton(product, btForBuyOrCartAdding, llOutofStock, llBuyorCardView);

                    }

                    if (optionValue.getHiddenProduct() != null) {
                        JSONArray        hiddenProductJsonArray = new JSONArray();
                        // Appends to an existing "vjr_hidden_products" array, so earlier hidden
                        // products chosen for this product are kept.
                        if (product.customAttributes.has("vjr_hidden_products")) {
                            hiddenProductJsonArray = product.customAttributes
                                    .getJSONArray("vjr_hidden_products");
                        }

                        Product hiddenProd = optionValue.getHiddenProduct();
                        JSONObject hiddenProductJSON = new JSONObject();
                        hiddenProductJSON.put("product_id", hiddenProd.productID);
                        hiddenProductJSON.put("option_string", hiddenProd.optionString);
                        hiddenProductJSON.put("option_value", hiddenProd.optionTitle);
                        hiddenProductJSON.put("price", hiddenProd.sellingPrice + "");

                        // Adds the entry when its productID or its optionString is missing from
                        // the array's JSON text; this is a search of the whole text, not a
                        // comparison entry by entry.
                        if (!hiddenProductJsonArray.toString().contains(hiddenProd.productID)
                                || !hiddenProductJsonArray.toString().contains(hiddenProd.optionString)) {
                            hiddenProductJsonArray.put(hiddenProductJSON);
                        }

                        product.customAttributes.put("vjr_hidden_products", hiddenProductJsonArray);
                    }
                } else {
                    product.setIsStockAvailable(optionValue.isStockAvailable());
                    if (product.getOptions() != null) {
                        if (product.getOptions().size() > 0) {
                            // Runs first because loadVariantImage copies the matched variant's
                            // title and quantity onto the product, which updateCartButton then
                            // uses to judge stock.
                            updateVariantImage(product, ivZoom);
                        }
                    } else {
                        product.setOptionString("");
                        product.setOptionTitle("");
                    }
                    updateCartButton(product, btForBuyOrCartAdding, llOutofStock, llBuyorCardView);
                    // Prices are written onto the product before bindPrices reads them back into
                    // the views.
                    updateVariantPrice(product, btForBuyOrCartAdding, llOutofStock, llBuyorCardView);
                    bindPrices(product, mInrRetailPrice, mDiscountText, mInrSellingPrice);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            product.setOptionTitle("");
            product.getOptions().get(pos).setSelectedOptionValue(null);
        }
    }

    /**
     * Starts with the buy area shown and hides it when stock is zero or less: for a product
     * without options that is its own quantity, and otherwise the quantity of the variant whose
     * title equals optionTitle. If no variant title matches, the buy area stays visible.
     */
    private void updateCartButton(Product product, FontTextView btForBuyOrCartAdding, LinearLayout llOutofStock,
                                  LinearLayout llBuyorCardView) {
        llBuyorCardView.setVisibility(View.VISIBLE);
        llOutofStock.setVisibility(View.GONE);

        if (!product.isHasOptions()) {
            if (product.getAvailableQuantity() <= 0) {
                llOutofStock.setVisibility(View.VISIBLE);
                llBuyorCardView.setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < product.variants.size(); i++) {
                if (product.variants.get(i).variantTitle.equalsIgnoreCase(product.optionTitle)) {
                    if (product.variants.get(i).getAvailableQuantity() <= 0) {
                        llOutofStock.setVisibility(View.VISIBLE);
                        llBuyorCardView.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        }

        // Label reflects whether the cart store already holds this product.
        if (CartDatabase.hasCartItem(product, cartStore)) {
            btForBuyOrCartAdding.setText("View in cart");
        } else {
            btForBuyOrCartAdding.setText("Add to cart");
        }
    }

    /**
     * Selections reach onOptionSelected only when STORE_PLATFORM is "Shopify"; on other platforms
     * no listener is set, and choosing an option changes nothing on this page.
     */
    private void bindOptions(Product product, LiveOptionsAdapter liveOptionsAdapter,
                             FontTextView btForBuyOrCartAdding,
                             LinearLayout llOutofStock, LinearLayout llBuyorCardView,
                             FontTextView mInrRetailPrice, FontTextView mDiscountText, FontTextView mInrSellingPrice,
                             ImageView ivZoom) {
        if (product.getOptions() != null) {
            if (AppConfig.STORE_PLATFORM.equals("Shopify")) {
                // The lambda captures this page's views, so each page's selections update only its
                // own price, stock and image views.
                liveOptionsAdapter.setOnOptionSelectedListener((productOption, optionValue, pos, checkSelectedValue) -> onOptionSelected(product, btForBuyOrCartAdding, llOutofStock, llBuyorCardView,
                        ivZoom, mInrRetailPrice, mDiscountText, mInrSellingPrice, productOption,
                        optionValue, pos, checkSelectedValue));
            }
            liveOptionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the variant title from the selected values of non-custom options, joined with " / ",
     * then loads that variant's image. For example Red and M give " Red / M /", cut to "Red / M";
     * with quantity breaks on and quantity 3 it becomes "Red 3+ / M 3+".
     */
    private void updateVariantImage(Product product, ImageView ivZoom) {
        if (product.isAllOptionsSelected()) {
            String variantTitle = "";
            for (ProductOption option : product.getOptions()) {
                if (!option.isCustomOption()) {
                    String optionValue = option.getSelectedOptionValue().getName();
                    if (AppConfig.quantityBreaksEnabled && product.quantity > 1) {
                        optionValue += " " + product.quantity + "+";
                    }
                    variantTitle += (" " + optionValue + " /");
                }
            }
            // An empty title means every option is custom, and the substring would fail, so the
            // lookup is skipped.
            if (variantTitle.length() > 0 && AppConfig.STORE_PLATFORM.equals("Shopify")) {
                variantTitle = variantTitle.substring(1, variantTitle.length() - 2).trim();
                loadVariantImage(variantTitle, product, ivZoom);
            }
        }
    }

    /**
     * Stores the order globally before tracking and opening checkout, so the checkout screen can
     * read it as the current order; failures are only logged.
     */
    private void placeOrder(Order order) {
        try {
            AppConfig.setCurrentOrder(order);
            AnalyticsHelper.trackCheckout(order, 1, context);
            AccountNavigator.openCheckout(order, context, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same " / " title as updateVariantImage, without the trim, and copies the matching
     * variant's selling and retail prices onto the product; with no match the prices stay as they
     * were.
     */
    private void updateVariantPrice(Product product, FontTextView btForBuyOrCartAdding, LinearLayout llOutofStock,
                                    LinearLayout llBuyorCardView) {
        try {
            lastSellingPrice = product.getSellingPrice();
            variantMatched = false;
            product.setSellingPrice(lastSellingPrice);

            String titleInfo = "";

            // Until every option is selected titleInfo stays empty, so the loop below matches only
            // a variant with an empty title.
            if (product.isAllOptionsSelected()) {
                for (ProductOption option : product.getOptions()) {
                    if (!option.isCustomOption()) {
                        String optionValue = option.getSelectedOptionValue().getName();
                        if (AppConfig.quantityBreaksEnabled && product.quantity > 1) {
                            optionValue += " " + product.quantity + "+";
                        }
                        titleInfo += (" " + optionValue + " /");
                    }
                }
                titleInfo = titleInfo.substring(1, titleInfo.length() - 2);
            }

            // The first variant matching the title ignoring case wins, and its cart and stock
            // state is refreshed before the prices are copied.
            for (ProductVariant productVariant : product.getVariants()) {
                if (productVariant.getVariantTitle().equalsIgnoreCase(titleInfo)) {
                    variantMatched = true;
                    updateCartButton(product, btForBuyOrCartAdding, llOutofStock, llBuyorCardView);

                    product.setSellingPrice(productVariant.getSellingPrice());
                    product.setRetailPrice(productVariant.getRetailPrice());
                    break;
                }
            }

            // A complete selection that matches no variant still refreshes the cart button, so the
            // label and stock area reflect the current selection.
            if (titleInfo.length() > 0 && !variantMatched) {
                updateCartButton(product, btForBuyOrCartAdding, llOutofStock, llBuyorCardView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key returned by instantiateItem is the page view itself, so removing it from the
     * container is all the cleanup needed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    /**
     * The count is read from the shared list each time, so the pager only sees list changes after
     * notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return products.size();
    }

    /**
     * Identity holds because instantiateItem returns the inflated view as its key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without attaching, and added to the container just before returning.
        itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_agora_product_pager_item, container, false);

        TextView mTvTitle = itemView.findViewById(R.id.product_title);
        ImageView product_image = itemView.findViewById(R.id.product_image);

        FontTextView mInrRetailPrice = itemView.findViewById(R.id.retail_price_text_horrizontal);
        FontTextView mInrSellingPrice = itemView.findViewById(R.id.selling_text_horrizontal);
        FontTextView mDiscountText = itemView.findViewById(R.id.discount_text_horrizontal);
        CardView mCvProductCard = itemView.findViewById(R.id.cvProductCard);
        LinearLayout mLlViewMore = itemView.findViewById(R.id.llViewMore);
        LinearLayout mLlBuyorCardView = itemView.findViewById(R.id.llBuyOrCartView);
        LinearLayout mLlVarient = itemView.findViewById(R.id.llVarient);
        ImageView mImgViewMore = itemView.findViewById(R.id.imgViewMore);
        FrameLayout mRlParent = itemView.findViewById(R.id.rlParent);
        RelativeLayout mRlProductDetail = itemView.findViewById(R.id.rlProductDetail);
        FontTextView buy_now_text = itemView.findViewById(R.id.buy_now_text);
        TextView mBuyNowDirect          = itemView.findViewById(R.id.buy_now_text_direct);
        // Both buttons start hidden and exactly one is shown below, based on showBuyNow.
        mBuyNowDirect.setVisibility(View.GONE);
        buy_now_text.setVisibility(View.GONE);

        FontTextView select_option = itemView.findViewById(R.id.select_option);
        LinearLayout buy_now_linear = itemView.findViewById(R.id.buy_now_linear);
        LinearLayout llOutofstock = itemView.findViewById(R.id.llOutofstock);
        RecyclerView listView = itemView.findViewById(R.id.variants_listview);
        LinearLayout llVariantView = itemView.findViewById(R.id.llVariantView);
        TextView mComingSoon = itemView.findViewById(R.id.tvComingSoon);
        ImageView mBlurView = itemView.findViewById(R.id.blurView);
        RelativeLayout mRlBlurView = itemView.findViewById(R.id.rlBlurView);

        mTvTitle.setText(products.get(position).getName());

        Product mProduct = products.get(position);
        if (showBuyNow) {
            mBuyNowDirect.setVisibility(View.GONE);
            buy_now_text.setVisibility(View.VISIBLE);
        } else {
            mBuyNowDirect.setVisibility(View.VISIBLE);
            buy_now_text.setVisibility(View.GONE);
        }

        if (CartDatabase.hasCartItem(mProduct, cartStore)) {
            buy_now_text.setText(context.getResources().getString(R.string.view_in_cart_button_title));
        } else {
            buy_now_text.setText(context.getResources().getString(R.string.add_cart_button_title));
        }

        // With a lock index, later pages get the gradient foreground and coming-soon label and
        // lose their variant area; with -1 every page is treated that way and the blur overlay is
        // also shown.
        if (lockedPosition != -1) {
            if (position > lockedPosition) {
                mRlParent.setEnabled(false);
                mRlParent.setClickable(false);
                mRlParent.setForeground(ContextCompat.getDrawable(context, R.drawable.blur_product_gradient));
                mComingSoon.setVisibility(View.VISIBLE);
                mLlVarient.setVisibility(View.GONE);
            } else {
                mBlurView.setVisibility(View.GONE);
                mComingSoon.setVisibility(View.GONE);
            }
        } else {
            mRlParent.setEnabled(false);
            mRlParent.setClickable(false);
            mRlParent.setForeground(ContextCompat.getDrawable(context, R.drawable.blur_product_gradient));
            mComingSoon.setVisibility(View.VISIBLE);
            mRlBlurView.setVisibility(View.VISIBLE);
            mLlVarient.setVisibility(View.GONE);
        }
        try {
            // Crops to a 140dp square with a placeholder, caches on disk and rounds the corners
            // with a radius of 20 pixels; load failures are only logged.
            RequestOptions cropOptions = new RequestOptions().centerCrop()
                    .override(AppUtils.dpToPx(140.0),
                            AppUtils.dpToPx(140.0)).
                            placeholder(AppUtils
                                    .getPlaceholderDrawable())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform();
            Glide.with(context).load(products.get(position).getImageUrl()).transition(DrawableTransitionOptions.withCrossFade())
                    .apply(cropOptions).apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(product_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set before the comparison so the selling price shows even when the retail price and
        // badge end up hidden.
        mInrSellingPrice.setText(PriceFormatter.formatPrice(mProduct.sellingPrice));

        Float retailPrice = mProduct.getRetailPrice();
        Float sellingPrice = mProduct.getSellingPrice();

        // Same rule as bindPrices, but the two prices are compared by value; for example retail 80
        // and selling 60 give a 25 discount.
        if (!Objects.equals(retailPrice, sellingPrice) && retailPrice != 0 && !(retailPrice < sellingPrice)) {
            DecimalFormat df = new DecimalFormat("#");
            df.setRoundingMode(RoundingMode.CEILING);
            double discount;

            mInrRetailPrice.setVisibility(View.VISIBLE);
            mDiscountText.setVisibility(View.VISIBLE);

            mInrRetailPrice.setText(PriceFormatter.formatPrice(retailPrice));
            mInrSellingPrice.setText(PriceFormatter.formatPrice(sellingPrice));

            discount = ((retailPrice - sellingPrice) / retailPrice) * 100;
            if (discount > 0) {
                mDiscountText.setText(PriceFormatter.formatDiscount((float) discount));
            } else {
                mInrRetailPrice.setVisibility(View.GONE);
                mDiscountText.setVisibility(View.GONE);
            }

        } else {
            mInrRetailPrice.setVisibility(View.GONE);
            mDiscountText.setVisibility(View.GONE);
        }

        listView.setLayoutManager(new LinearLayoutManager(context));
        // Each page gets its own options adapter over the same Product object, with an empty JSON
        // object and the "LiveSale" tag.
        LiveOptionsAdapter adapter = new LiveOptionsAdapter(context, products.get(position), false, new JSONObject(), "LiveSale");
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Every rebuild resets quantity to 1, which affects the quantity-break suffix in variant
        // titles and the quantity in the checkout URL.
        products.get(position).setQuantity(1);
        products.get(position).setCampaignId(campaignId);
        // Wired after quantity and campaign id are set, so option callbacks see the reset product.
        bindOptions(products.get(position), adapter, buy_now_text, llOutofstock, buy_now_linear, mInrRetailPrice, mDiscountText, mInrSellingPrice, product_image);
        // The option list is not allowed to scroll by itself and moves with the page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(false);
        }

        // Each listener captures its own page's position and product, not the shared itemView.
        buy_now_text.setOnClickListener(view -> openLiveProduct(position, view));
        mBuyNowDirect.setOnClickListener(view -> buyNow(mProduct, view));

        // Products without options skip the variant area and show either the out-of-stock notice
        // or the buy area, based on quantity.
        if (products.get(position).options.size() == 0) {
            llVariantView.setVisibility(View.GONE);
            if (products.get(position).getAvailableQuantity() <= 0) {
                llOutofstock.setVisibility(View.VISIBLE);
                buy_now_linear.setVisibility(View.GONE);
            } else {
                buy_now_linear.setVisibility(View.VISIBLE);
            }
        }

        // DISCOUNT_TEXT_COLOR must be a string that Color.parseColor accepts, such as "#RRGGBB",
        // because the call is not caught here.
        mDiscountText.setTextColor(Color.parseColor(AppConfig.DISCOUNT_TEXT_COLOR));

        // Adds strike-through to the existing paint flags without clearing the others.
        mInrRetailPrice.setPaintFlags(mInrRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // When another page is marked expanded, this page starts collapsed with the arrow pointing
        // up.
        if (expandedPosition != -1 && expandedPosition != position) {
            mImgViewMore.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            llVariantView.setVisibility(View.GONE);
            mLlBuyorCardView.setVisibility(View.GONE);
        }

        mLlViewMore.setOnClickListener(view -> toggleVariants(llVariantView, mLlBuyorCardView, mImgViewMore, position, view));
        adapter.notifyDataSetChanged();
        // The view itself is returned as the page key, matching isViewFromObject and destroyItem.
        container.addView(itemView);
        return itemView;
    }

    /**
     * Only pages created afterwards read this value; pages already built keep their state until
     * the pager recreates them.
     */
    public void setExpandedPosition(int position) {
        expandedPosition = position;
    }
}
