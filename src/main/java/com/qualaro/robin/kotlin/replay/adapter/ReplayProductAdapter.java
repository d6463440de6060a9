/*
 * Binds the product cards shown under a replayed live video: title, image, prices and discount
 * from the first variant, localized play and buy labels, and a heart animation that toggles the
 * wishlist. Each card's data binding gets this adapter as its actions object, so the layout can
 * reach onBuyClicked and publishStartTime. A wishlist tap first copies the tapped product into the
 * single shared selectedProduct, then updates the local favorites database, and also the remote
 * wishlist when it is enabled and a customer is signed in. The static buyPressed flag is shared by
 * every instance and exposed through Companion.
 */
package com.qualaro.robin.kotlin.replay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.features.Wishlist;
import app.model.AppConfig;
import app.model.Customer;
import app.model.Product;

import com.airbnb.lottie.LottieAnimationView;
import com.jayleighs.R;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.databinding.ProductCardBinding;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.livevideo.ProductsItem;
import com.qualaro.robin.kotlin.livevideo.VariantsItem;
import com.qualaro.robin.kotlin.viewmodel2.BlynkAnalyticsViewModel;
import com.qualaro.robin.kotlin.viewmodel2.ReplayViewModel;
import com.qualaro.robin.kotlin.dialogs.LiveVideoCart;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.robin.kotlin.analytics.live.LiveAnalytics;
import com.qualaro.robin.kotlin.strings.TranslationManager;
import com.qualaro.utils.AnalyticsHelper;
import com.qualaro.utils.AnalyticsUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.Translation;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class ReplayProductAdapter extends RecyclerView.Adapter<ReplayProductAdapter.ReplayProductViewHolder> {


    private Context context;
    /**
     * Fixed list given to the constructor; getItemCount reads its size and every bind indexes into
     * it by position.
     */
    private List<ProductsItem> products;
    private ReplayViewModel viewModel;

    /**
     * Static, so one value covers every adapter instance; onBuyClicked sets it to true and only
     * Companion reads or changes it otherwise.
     */
    private static boolean buyPressed;
    private BlynkAnalyticsViewModel analyticsViewModel;
    private String campaignId;
    /**
     * One Product object reused for every wishlist tap; prepareProduct overwrites its fields, and
     * the wishlist calls and analytics all read from it.
     */
    private Product selectedProduct;
    /**
     * Receives the adapter position of the card whose buy action fired.
     */
    private Function1<? super Integer, Unit> onBuyButtonClick;

    /**
     * Replaced with a new DatabaseHelper on every bind; click listeners read this field when
     * tapped, so they use the newest helper.
     */
    private DatabaseHelper wishlistHelper;

    public final Product getSelectedProduct() {

        return selectedProduct;
    }

    public final DatabaseHelper getWishlistHelper() {
        return wishlistHelper;
    }

    /**
     * Gives static access to the shared buyPressed flag through the Companion instance below.
     */
    public static final class Companion {
        private Companion() {
        }

        public final boolean isBuyPressed() {
            return ReplayProductAdapter.buyPressed;
        }

        public final void setBuyPressed(boolean pressed) {
            ReplayProductAdapter.buyPressed = pressed;
        }
    }

    public static final ReplayProductAdapter.Companion Companion =
            new ReplayProductAdapter.Companion();


    /**
     * selectedProduct starts as an empty Product, so a wishlist tap on a product with no variants
     * uses whatever it held before.
     */
    public ReplayProductAdapter(List<ProductsItem> products, ReplayViewModel replayLiveVideoViewModel, Context context, BlynkAnalyticsViewModel blynkAnalyticsViewModel, String campaignId, Function1<? super Integer, Unit> onBuyButtonClick) {
        this.products = products;
        this.viewModel = replayLiveVideoViewModel;
        this.context = context;
        this.analyticsViewModel = blynkAnalyticsViewModel;
        this.campaignId = campaignId;
        this.onBuyButtonClick = onBuyButtonClick;
        selectedProduct = new Product();

    }


    @Override
    public void onBindViewHolder(final ReplayProductViewHolder holder, final int position) {
        // Any exception in the steps below is recorded and the rest of the bind is skipped; for
        // example a bad ACCENT_COLOR makes Color.parseColor throw, so holder.bind never runs for
        // that row.
        try {

            holder.getPlayButton().setText(Translation.translateOrDefault(TranslationManager.INSTANCE.getPlayKey(),
                    context.getString(R.string.lable_play)));
            holder.getBuyButton().setText(Translation.translateOrDefault(TranslationManager.INSTANCE.getBuyKey(),
                    context.getString(R.string.buy)));
            holder.getProductNameText().setText(products.get(position).getTitle());

            // Both the image and its src are checked, because items without a picture reach here
            // and loadImage would get no URL.
            if (products.get(position).getImage() != null && products.get(position).getImage().getSrc() != null) {
                UiHelper.Companion.loadImage(holder.getProductImage(), products.get(position).getImage().getSrc(), this.context);
            }
            // OR-ing the flag keeps the other paint flags and makes repeated binds harmless.
            holder.getRetailPriceText().setPaintFlags(holder.getRetailPriceText().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            wishlistHelper = new DatabaseHelper(context);

            // With no variants the price views are not touched and keep the recycled holder's
            // previous values.
            if (!products.get(position).getVariants().isEmpty()) {
                VariantsItem variantsItem = products.get(position).getVariants().get(0);
                bindPriceInfo(variantsItem, holder, products.get(position));
            }
            bindWishlistButton(products.get(position), holder, position);
            holder.getBuyButton().setBackgroundColor(Color.parseColor(AppConfig.ACCENT_COLOR));
            holder.bind(products.get(position), position);
        } catch (Exception e) {

            e.printStackTrace();
            MyApplicationKt.crashReporter.record(e, true);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    private void bindPriceInfo(
            VariantsItem variant,
            ReplayProductViewHolder holder,
            ProductsItem productItem
    ) {

        // Visibility depends on the compare-at price (price) against the selling price (price1); a
        // missing compare-at price counts as 0, which hides the retail and discount views.
        try {
            float price;
            if (variant.getCompareAtPrice() != null) {
                price = Float.parseFloat(variant.getCompareAtPrice());
            } else {
                price = 0f;
            }
            // A null or non-numeric price throws here, and the catch leaves the views as the
            // recycled holder had them.
            float price1 = Float.parseFloat(variant.getPrice());
            // The retail price and discount are shown only when the compare-at price is higher
            if (price == price1 || price == 0f || price < price1) {
                holder.getRetailPriceText().setVisibility(android.view.View.GONE);
                holder.getDiscountText().setVisibility(android.view.View.GONE);
            } else {
                DecimalFormat df = new DecimalFormat("#");
                df.setRoundingMode(RoundingMode.CEILING);
                holder.getRetailPriceText().setVisibility(android.view.View.VISIBLE);
                holder.getDiscountText().setVisibility(android.view.View.VISIBLE);
                holder.getRetailPriceText().setText(PriceFormatter.formatPrice(price));
                holder.getSellingPriceText().setText(PriceFormatter.formatPrice(price1));
                // Percentage off the compare-at price: compare-at 50 and price 40 give (50 - 40) /
                // 50 * 100 = 20. The branch already ensures price > price1 > ... so the else below
                // is reached only by float edge cases.
                float discount = (price - price1) / price * 100;
                if (discount > 0) {
                    holder.getDiscountText().setText(PriceFormatter.formatDiscount(discount));
                } else {
                    holder.getRetailPriceText().setVisibility(android.view.View.GONE);
                    holder.getDiscountText().setVisibility(android.view.View.GONE);

                }
            }
            // This runs on every successful path and replaces the selling price text set in the
            // discount branch, so getPriceDisplay decides what is finally shown.
            holder.getSellingPriceText().setText(LiveVideoCart.helper.getPriceDisplay(productItem));
        } catch (Exception e) {
            MyApplicationKt.crashReporter.record(e, true);
        }

    }


    // Copies the product and its variant details into the shared selected product
    private Product prepareProduct(int position) {
        // The break means only the first variant is copied. An empty variant list leaves
        // selectedProduct unchanged, and a parse failure partway through leaves it partly updated.
        try {
            for (VariantsItem it : products.get(position).getVariants()) {

                selectedProduct.name = products.get(position).getTitle();
                selectedProduct.optionString = it.getId();
                selectedProduct.optionTitle = it.getTitle();
                selectedProduct.sku = it.getSku();
                selectedProduct.availableQuantity = it.getInventoryQuantity();
                selectedProduct.quantity = 1;
                selectedProduct.barcode = it.getBarcode();
                // A missing compare-at price is stored as 0, as in bindPriceInfo.
                selectedProduct.retailPrice = it.getCompareAtPrice() != null ? Float.parseFloat(it.getCompareAtPrice()) : 0f;
                selectedProduct.sellingPrice = Float.parseFloat(it.getPrice());
                selectedProduct.productID = String.valueOf(products.get(position).getId());

                // Empty string rather than null when the product has no image source.
                selectedProduct.imageUrl = products.get(position).getImage() != null && products.get(position).getImage().getSrc() != null ? products.get(position).getImage().getSrc() : "";
                selectedProduct.vendor = products.get(position).getVendor();
                selectedProduct.handle = products.get(position).getHandle();
                break;
            }

        } catch (Exception e) {
            MyApplicationKt.crashReporter.record(e, true);
        }
        return selectedProduct;
    }

    private void bindWishlistButton(
            final ProductsItem productItem,
            final ReplayProductViewHolder holder,
            final int position
    ) {

        try {
            final String productId = String.valueOf(productItem.getId());

            // Sets the heart's starting state from the local favorites database: played when
            // saved, otherwise stopped and rewound to the first frame.
            if (CartDatabase.isFavorite(productId, wishlistHelper)) {
                holder.getWishlistAnimation().playAnimation();
            } else {
                holder.getWishlistAnimation().cancelAnimation();
                holder.getWishlistAnimation().setProgress(0f);
            }

            // The favorite check is repeated at tap time because the state may have changed since
            // bind.
            holder.getWishlistAnimation().setOnClickListener(v -> {
                prepareProduct(position);

                if (CartDatabase.isFavorite(String.valueOf(productItem.getId()), wishlistHelper)) {
                    // The remote call is made only when the wishlist feature is on and a customer
                    // is signed in; otherwise just the local database is changed.
                    if (AppConfig.isWishlistEnabled && Customer.getCurrentUser() != null) {
                        Wishlist.removeFromWishlist(selectedProduct.getProductID(), null,
                                new Wishlist.WishlistCallback() {
                                    @Override
                                    public void success() {
                                        // Local removal and the heart reset happen only after the
                                        // remote call succeeds; failure() does nothing, so the
                                        // local favorite and the heart stay as they were. The
                                        // callback reads the shared selectedProduct when it runs,
                                        // not when the tap happened.
                                        CartDatabase.removeFavorite(selectedProduct.getProductID(),
                                                wishlistHelper);
                                        holder.getWishlistAnimation().cancelAnimation();
                                        holder.getWishlistAnimation()
                                                .setAnimation(R.raw.heart_animation);
                                        Toast.makeText(context, Translation.translateOrDefault(
                                                "wishlist_page_item_removed_text",
                                                context.getString(R.string.item_removed_wishlist)),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    @Override
                                    public void failure() {

                                    }
                                });
                    } else {
                        // Without the remote wishlist the favorite is removed locally at once.
                        CartDatabase.removeFavorite(selectedProduct.getProductID(), wishlistHelper);
                        holder.getWishlistAnimation().cancelAnimation();
                        holder.getWishlistAnimation().setAnimation(R.raw.heart_animation);

                        Toast.makeText(context, Translation.translateOrDefault("wishlist_page_item_removed_text",
                                context.getString(R.string.item_removed_wishlist)), Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Removal analytics are sent right after the request is made, outside the
                    // callback, so they fire whether or not a remote removal succeeds.
                    AnalyticsUtils.trackRemovedFromWishlist(this.selectedProduct, context);
                    // JSONObject.put throws JSONException, for example on a non-finite double, so
                    // a failure is recorded and the event is still logged with whatever was put.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Name", selectedProduct.getName());
                        obj.put("App Name", AppConfig.APP_NAME);

                    } catch (Exception e) {
                        MyApplicationKt.crashReporter.record(e, true);
                    }
                    AnalyticsHelper.logEvent("Removed From Wishlist", obj, this.context);
                } else {
                    if (AppConfig.isWishlistEnabled && Customer.getCurrentUser() != null) {
                        // The remote add uses productId taken from the bound item, while the local
                        // add in success() stores the shared selectedProduct.
                        Wishlist.addToWishlist(productId, null,
                                new Wishlist.WishlistCallback() {
                                    @Override
                                    public void success() {
                                        CartDatabase.addToFavorites(selectedProduct, wishlistHelper);
                                        holder.getWishlistAnimation().playAnimation();
                                        Toast.makeText(context, Translation.translateOrDefault(
                                                "wishlist_page_item_added_text",
                                                context.getString(R.string.item_added_wishlist)),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                        // The replay wishlist event is sent only after a
                                        // successful remote add; the local-only path below sends
                                        // it immediately.
                                        LiveAnalytics.companion.sendReplayEvent(analyticsViewModel, selectedProduct, campaignId, LiveAnalytics.getWishlistSource());

                                    }

                                    @Override
                                    public void failure() {
                                    }
                                });
                    } else {
                        CartDatabase.addToFavorites(selectedProduct, wishlistHelper);
                        holder.getWishlistAnimation().playAnimation();
                        Toast.makeText(context, Translation.translateOrDefault("wishlist_page_item_added_text",
                                context.getString(R.string.item_added_wishlist)), Toast.LENGTH_SHORT)
                                .show();
                        LiveAnalytics.companion.sendReplayEvent(analyticsViewModel, selectedProduct, campaignId, LiveAnalytics.getWishlistSource());

                    }
                    // As on the removal path, these analytics fire right after the request,
                    // whether or not a remote add succeeds.
                    AnalyticsUtils.trackAddedToWishlist(this.selectedProduct, context);
                    AnalyticsHelper.logAddedToWishlist(context, this.selectedProduct);

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("Name", selectedProduct.getName());
                        obj.put("App Name", AppConfig.APP_NAME);
                        obj.put("productId", selectedProduct.getProductID());
                        // getQuantity() is unboxed here; prepareProduct sets it to 1 each time it
                        // copies a variant.
                        obj.put("quantity", selectedProduct.getQuantity().intValue());
                        obj.put("price", selectedProduct.getSellingPrice());
                    } catch (Exception e) {
                        MyApplicationKt.crashReporter.record(e, true);
                    }
                    AnalyticsHelper.logEvent("Added To Wishlist", obj, this.context);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            MyApplicationKt.crashReporter.record(e, true);

        }
    }

    @Override
    public ReplayProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must produce a ProductCardBinding, or the cast below throws
        // ClassCastException.
        ViewDataBinding v = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.layout_replay_live_video_product_item, parent, false);
        ProductCardBinding cardBinding = (ProductCardBinding) v;
        // Handing this adapter to the binding lets the card's layout call its public methods.
        cardBinding.setProductCardActions(this);

        return new ReplayProductViewHolder(cardBinding);

    }

    /**
     * The static flag is raised before the callback runs, so code inside the callback already sees
     * buyPressed as true.
     */
    public final void onBuyClicked(int position) {
        ReplayProductAdapter.Companion.setBuyPressed(true);

        onBuyButtonClick.invoke(position);

    }

    public final void publishStartTime(ProductsItem productItem) {
        // LiveData.setValue must be called on the main thread; observers of the message LiveData
        // receive the product's start time.
        viewModel.getMessageLiveData().setValue(productItem.getProductStartTime());

    }

    /**
     * Keeps the card binding and caches its views so each bind reaches them without lookups.
     */
    public static final class ReplayProductViewHolder extends RecyclerView.ViewHolder {
        private ProductCardBinding container;
        private CustomTextView productNameText;
        private AppCompatImageView productImage;

        private CustomTextView sellingPriceText;
        private CustomTextView retailPriceText;
        private CustomTextView discountText;
        private CustomMaterialButton buyButton;
        private CustomMaterialButton playButton;
        private LottieAnimationView wishlistAnimation;

        public ReplayProductViewHolder(ProductCardBinding container) {
            super(container.getRoot());
            this.container = container;

            CustomTextView productNameText = container.tvReplayProductName;
            this.productNameText = productNameText;


            AppCompatImageView productImage = container.imgReplayProduct;
            this.productImage = productImage;
            CustomTextView sellingPriceText = container.tvReplaySellingPrice;
            this.sellingPriceText = sellingPriceText;
            CustomTextView retailPriceText = container.tvReplayLiveRetailPrice;
            this.retailPriceText = retailPriceText;
            CustomTextView discountText = container.tvReplayDiscount;
            this.discountText = discountText;
            CustomMaterialButton buyButton = container.btnReplayBuy;
            this.buyButton = buyButton;
            CustomMaterialButton playBtn = container.btnReplayPlay;
            this.playButton = playBtn;
            LottieAnimationView wishlistAnimation = container.lottieButtonReplayProductWishlist;
            this.wishlistAnimation = wishlistAnimation;
        }

        /**
         * The item is read back from the binding before its adapter position is stored.
         * executePendingBindings then applies the binding expressions at once, so the views hold
         * this item before the row is drawn.
         */
        public final void bind(ProductsItem productItem, int position) {
            this.container.setProductItem(productItem);
            productItem = this.container.getProductItem();
            if (productItem != null) {
                productItem.setAdapterPosition(position);
            }
            this.container.executePendingBindings();
        }

        public final CustomMaterialButton getBuyButton() {
            return buyButton;
        }

        public final CustomMaterialButton getPlayButton() {
            return playButton;
        }

        public final AppCompatImageView getProductImage() {
            return productImage;
        }

        public final LottieAnimationView getWishlistAnimation() {
            return wishlistAnimation;
        }

        public final CustomTextView getDiscountText() {
            return discountText;
        }

        public final CustomTextView getProductNameText() {
            return productNameText;
        }

        public final CustomTextView getRetailPriceText() {
            return retailPriceText;
        }

        public final CustomTextView getSellingPriceText() {
            return sellingPriceText;
        }
    }
}
