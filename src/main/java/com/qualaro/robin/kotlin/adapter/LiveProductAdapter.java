/*
 * Shows a live video's product cards: title, image, price with an optional struck-through original
 * price and discount, an accent-coloured buy button and a wishlist heart. getItemCount caps the
 * rows at maxItems unless showAll is set. The buy button sets the static visibleFlag and passes
 * the row position to the buy callback. The heart rebuilds a shared Product from the row's first
 * variant, then adds it to or removes it from the local favourites store, going through the remote
 * wishlist first when wishlists are enabled and a customer is signed in. It also records
 * analytics. Exceptions in binding, pricing and click handling are logged to the crash reporter.
 */
package com.qualaro.robin.kotlin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.features.Wishlist;
import app.model.AppConfig;
import app.model.Customer;
import app.model.Product;

import com.airbnb.lottie.LottieAnimationView;
import com.jayleighs.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.cart.CartDatabase;
import com.qualaro.robin.cart.DatabaseHelper;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse;
import com.qualaro.robin.kotlin.livevideo.ProductsItem;
import com.qualaro.robin.kotlin.livevideo.VariantsItem;
import com.qualaro.robin.kotlin.viewmodel2.BlynkAnalyticsViewModel;
import com.qualaro.robin.kotlin.dialogs.UiHelper;
import com.qualaro.robin.kotlin.analytics.live.LiveAnalytics;
import com.qualaro.utils.AnalyticsHelper;
import com.qualaro.utils.AnalyticsUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.Translation;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class LiveProductAdapter extends RecyclerView.Adapter<LiveProductAdapter.ProductViewHolder> {

    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Static, so every adapter instance shares it. The buy button sets it to the inverse of that
     * adapter's showAll, and Companion exposes it as well.
     */
    public static boolean visibleFlag;

    private Context context;
    /**
     * One Product reused for every row. buildOption overwrites its fields, so after a heart tap it
     * describes the last product tapped.
     */
    private Product selectedOption;
    /**
     * Null until the first row is bound, because each bind creates a new helper here.
     * getWishlistStore returns null before then.
     */
    private DatabaseHelper wishlistStore;
    private List<ProductsItem> products;
    @NotNull
    private Function1<? super Integer, Unit> onBuyButtonClick;
    /**
     * Fixed for the adapter's lifetime. When true, every product is listed and the price and title
     * text turn white.
     */
    private boolean showAll;
    @NotNull
    private BlynkAnalyticsViewModel analyticsViewModel;
    private LiveVideoResponse liveVideoResponse;
    private String campaignId;

    /**
     * Row cap used only when showAll is false.
     */
    private int maxItems;

    public LiveProductAdapter(
            @NotNull List<ProductsItem> products,
            @NotNull Context mContext,
            int maxItems,
            boolean showAll,
            BlynkAnalyticsViewModel blynkAnalyticsViewModel,
            LiveVideoResponse liveVideoResponse,
            String campaignId,
            @NotNull Function1<? super Integer, Unit> onBuyButtonClick
    ) {
        Intrinsics.checkNotNullParameter(products, "products");
        Intrinsics.checkNotNullParameter(mContext, "mContext");

        // These three parameters carry no annotation but are still rejected when null.
        Intrinsics.checkNotNullParameter(blynkAnalyticsViewModel, "blynkAnalyticsViewModel");
        Intrinsics.checkNotNullParameter(liveVideoResponse, "liveVideoResponse");
        Intrinsics.checkNotNullParameter(campaignId, "campaignId");
        Intrinsics.checkNotNullParameter(onBuyButtonClick, "onBuyButtonClick");

        this.selectedOption = (new Product());
        this.products = (products);
        this.context = (mContext);
        this.maxItems = (maxItems);
        this.showAll = (showAll);
        analyticsViewModel=(blynkAnalyticsViewModel);
        this.liveVideoResponse=(liveVideoResponse);
        this.campaignId=(campaignId);
        this.onBuyButtonClick = onBuyButtonClick;
    }

    @Override
    public int getItemCount() {
        // With 10 products: showAll gives 10; otherwise maxItems 3 gives 3 and maxItems 12 gives
        // 10.
        return (showAll) ? products.size() :
                maxItems < products.size() ? maxItems : products.size();
    }

    @NotNull
    public final Context getContext() {
        return context;
    }

    @NotNull
    public final Product getSelectedOption() {
        return selectedOption;
    }

    @Nullable
    public final DatabaseHelper getWishlistStore() {
        return wishlistStore;
    }

    @Override
    public void onBindViewHolder(@NotNull final ProductViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        try {
            // Set product title
            holder.getTitleView().setText(products.get(position).getTitle());

            // Load product image
            if (products.get(position).getImage() != null && products.get(position).getImage().getSrc() != null) {
                // The image loads only when both the image object and its src are present.
                // Otherwise the image view is left as it is.
                UiHelper.Companion.loadImagePlain(
                        holder.getImageView(),
                        products.get(position).getImage().getSrc(),
                        context
                );
            }

            // Set paint flags for original price strike-through effect
            holder.getOriginalPriceView().setPaintFlags(holder.getOriginalPriceView().getPaintFlags()
                    | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);

            // A new helper replaces the shared field on every bind. The favourite check below and
            // the heart's click listener both read this field, not a local copy.
            wishlistStore = new DatabaseHelper(context);
            // Only the first variant sets the prices. A product without variants skips bindPrices,
            // so its price views and options list are left as they are.
            if(!products.get(position).getVariants().isEmpty()){
                bindPrices(products.get(position).getVariants().get(0), holder);
            }

            holder.getBuyButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // From a capped list (showAll false) the flag becomes true; from the full list
                    // it becomes false.
                    setVisibleFlag(!getShowAll(LiveProductAdapter.this));
                    // The callback receives the adapter position captured at bind time.
                    getOnBuyButtonClick(LiveProductAdapter.this).invoke(position);
                }
            });

            // Set text colors based on showAll flag
            if (showAll) {
                holder.getPriceView().setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.white));
            }

            // Apply rounded background for the button layout
            applyRoundedBackground(holder.getButtonLayout());

            // Initialize wishlist icon and set click listener
            bindWishlistButton(
                    products.get(position),
                    holder,
                    position
            );

        } catch (Exception ex) {
            MyApplicationKt.crashReporter.logException(ex, true);
        }
    }

    @NotNull
    public ProductViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        android.view.View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_live_video_product_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "v");
        return new ProductViewHolder(v);
    }

    /**
     * Finds the row views once per inflated layout. All except the buy button are checked for null
     * here, so a layout missing one of them fails at creation time.
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        private CustomTextView titleView;
        @NotNull
        private AppCompatImageView imageView;
        @NotNull
        private RecyclerView recyclerView;
        @NotNull
        private CustomTextView priceView;
        @NotNull
        private CustomTextView originalPriceView;
        @NotNull
        private CustomTextView discountView, buyButton;
        private LinearLayoutCompat buttonLayout;
        private LottieAnimationView wishlistAnimation;

        public ProductViewHolder(@NotNull android.view.View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.titleView = (CustomTextView) itemView.findViewById(ViewIds.tvProductTitle);
            Intrinsics.checkNotNull(this.titleView);
            this.imageView = (AppCompatImageView) itemView.findViewById(ViewIds.ivProductImage);
            Intrinsics.checkNotNull(this.imageView);
            this.recyclerView = (RecyclerView) itemView.findViewById(ViewIds.rvProductOptions);
            Intrinsics.checkNotNull(recyclerView);
            this.priceView = (CustomTextView) itemView.findViewById(ViewIds.tvProductPrice);
            Intrinsics.checkNotNull(this.priceView);
            this.originalPriceView = (CustomTextView) itemView.findViewById(ViewIds.tvProductOriginalPrice);
            Intrinsics.checkNotNull(this.originalPriceView);
            this.discountView = (CustomTextView) itemView.findViewById(ViewIds.tvProductDiscount);
            Intrinsics.checkNotNull(this.discountView);
            this.buyButton = (CustomTextView) itemView.findViewById(ViewIds.tvAddCartOrBuyNow);
            buttonLayout = (LinearLayoutCompat) itemView.findViewById(ViewIds.llAddCartOrBuyNow);
            Intrinsics.checkNotNullExpressionValue(buttonLayout, "itemView.llAddCartOrBuyNow");
            wishlistAnimation = (LottieAnimationView) itemView.findViewById(ViewIds.lottieButtonMultiProductWishlist);
            Intrinsics.checkNotNullExpressionValue(wishlistAnimation, "itemView.lottieButtonMultiProductWishlist");
        }

        @NotNull
        public final AppCompatImageView getImageView() {
            return imageView;
        }

        @NotNull
        public final LinearLayoutCompat getButtonLayout() {
            return buttonLayout;
        }

        @NotNull
        public final LottieAnimationView getWishlistAnimation() {
            return wishlistAnimation;
        }

        @NotNull
        public final RecyclerView getRecyclerView() {
            return recyclerView;
        }

        @NotNull
        public final CustomTextView getBuyButton() {
            return buyButton;
        }

        @NotNull
        public final CustomTextView getDiscountView() {
            return discountView;
        }

        @NotNull
        public final CustomTextView getTitleView() {
            return titleView;
        }

        @NotNull
        public final CustomTextView getOriginalPriceView() {
            return originalPriceView;
        }

        @NotNull
        public final CustomTextView getPriceView() {
            return priceView;
        }

    }

    /**
     * The original price and discount show only when the compare-at price is non-zero, higher than
     * the selling price, and the discount percentage is positive. Example: compare-at "100" and
     * price "80" give a difference of 20 and a percentage of 20, so both extras are shown. A null
     * compare-at counts as 0 and hides them, and so does compare-at 50 against price 80.
     */
    private void bindPrices(@NotNull VariantsItem variant, @NotNull ProductViewHolder holder) {
         float originalPrice;
        try {
            // Parse prices
            originalPrice = (variant.getCompareAtPrice() != null) ? Float.parseFloat(variant.getCompareAtPrice()) : 0;
            float discountPrice = Float.parseFloat(variant.getPrice());

            // Set pricing display
            if (originalPrice != discountPrice && originalPrice != 0f && !(originalPrice < discountPrice)) {
                DecimalFormat df = new DecimalFormat("#");
                df.setRoundingMode(RoundingMode.CEILING);

                holder.getOriginalPriceView().setVisibility(View.VISIBLE);
                holder.getDiscountView().setVisibility(View.VISIBLE);

                holder.getOriginalPriceView().setText(
                        PriceFormatter.formatPrice(originalPrice)
                );
                holder.getPriceView().setText(
                        PriceFormatter.formatPrice(discountPrice)
                );
                float diffPrice = originalPrice - discountPrice;
                float perc = (diffPrice / originalPrice) * 100;

                if (perc > 0) {
                    holder.getDiscountView().setText(PriceFormatter.formatDiscount(perc));
                } else {
                    holder.getOriginalPriceView().setVisibility(View.GONE);
                    holder.getDiscountView().setVisibility(View.GONE);
                }
            } else {
                holder.getOriginalPriceView().setVisibility(View.GONE);
                holder.getDiscountView().setVisibility(View.GONE);
            }

            // The selling price is written on every path. The branch above only decides whether
            // the original price and discount views appear.
            holder.getPriceView().setText(
                    PriceFormatter.formatPrice(discountPrice)
            );

            // Hide the options list
            holder.getRecyclerView().setVisibility(View.GONE);
        } catch (Exception e) {
            // A non-numeric price lands here before any view changes, so that row's price views
            // keep their earlier content.
            MyApplicationKt.crashReporter.logException(e, true);
        }
    }

    /**
     * Gives the button a solid accent colour with corners of 10 pixels. If the configured colour
     * string cannot be parsed, parseColor throws, the error is logged, and the view keeps its old
     * background.
     */
    private void applyRoundedBackground(@NotNull View view) {
        try {
            GradientDrawable buttonBackground = new GradientDrawable();
            buttonBackground.setCornerRadius(10.0f);
            buttonBackground.setColor(Color.parseColor(AppConfig.ACCENT_COLOR));
            view.setBackground(buttonBackground);
        } catch (Exception e) {
            MyApplicationKt.crashReporter.logException(e, true);
        }
    }

    /**
     * Copies the product and its first variant into the shared selectedOption; the break means the
     * loop body runs at most once. With no variants the body never runs and the previous contents
     * come back unchanged. A parse failure partway through returns a partly updated object.
     * quantity always starts at 1, and retailPrice is 0 when there is no compare-at price.
     */
    @NotNull
    private Product buildOption(int position) {
        try {


            for (VariantsItem variant : products.get(position).getVariants()) {
                this.selectedOption.name = products.get(position).getTitle(); //product name
                this.selectedOption.optionString = variant.getId(); //variant id
                this.selectedOption.optionTitle = variant.getTitle(); //variant name
                this.selectedOption.sku = variant.getSku(); //variant sku
                this.selectedOption.availableQuantity = variant.getInventoryQuantity(); //variant quantity
                this.selectedOption.quantity = 1; //initial quantity
                this.selectedOption.barcode = variant.getBarcode(); //barcode
                this.selectedOption.retailPrice = (variant.getCompareAtPrice() != null) ? Float.parseFloat(variant.getCompareAtPrice()) : 0; //original price
                this.selectedOption.sellingPrice = Float.parseFloat(variant.getPrice()); //sale price
                this.selectedOption.productID = String.valueOf(products.get(position).getId()); // product id
                this.selectedOption.imageUrl = products.get(position).getImage() != null && products.get(position).getImage().getSrc() != null ? products.get(position).getImage().getSrc() : "";//image src
                this.selectedOption.vendor = products.get(position).getVendor(); //vendor name
                this.selectedOption.handle = products.get(position).getHandle(); //product handle
                break;
            }

        } catch (Exception e) {
            MyApplicationKt.crashReporter.logException(e, true);
        }
        return this.selectedOption;
    }

    private void bindWishlistButton(
            @NotNull ProductsItem product,
            @NotNull ProductViewHolder holder,
            int position
    ) {
        try {
            // The heart's initial state follows the local favourites store, keyed by the product
            // id as a string. A favourite plays the animation; otherwise it is stopped and reset
            // to its first frame.
            if (CartDatabase.isFavorite(String.valueOf(product.getId()), wishlistStore)) {
                holder.getWishlistAnimation().playAnimation();
            } else {
                holder.getWishlistAnimation().cancelAnimation();
                holder.getWishlistAnimation().setProgress(0f);
            }

            holder.getWishlistAnimation().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Rebuilt on every tap because the shared Product may have been overwritten by
                    // another row since this row was bound.
                    selectedOption = getOptionAt(LiveProductAdapter.this, position);
                    // Membership is checked again at tap time, so the action follows the store's
                    // current state, not the state seen at bind time.
                    if (CartDatabase.isFavorite(String.valueOf(product.getId()), wishlistStore)) {
                        // When wishlists are enabled and a customer is signed in, the local store,
                        // heart and toast change only in the success callback. failure leaves all
                        // three unchanged.
                        if (AppConfig.isWishlistEnabled && Customer.getCurrentUser() != null) {
                            Wishlist.removeFromWishlist(selectedOption.getProductID(), null, new Wishlist.WishlistCallback() {
                                @Override
                                public void failure() {
                                }

                                @Override
                                public void success() {
                                    CartDatabase.removeFavorite(selectedOption.getProductID(), wishlistStore);
                                    holder.getWishlistAnimation().cancelAnimation();
                                    holder.getWishlistAnimation().setAnimation(R.raw.heart_favourite);
                                    Toast.makeText(
                                            context,
                                            Translation.translate(
                                                    "wishlist_page_item_removed_text",
                                                    context.getString(R.string.item_removed_wishlist)
                                            ),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }
                            });
                        } else {
                            CartDatabase.removeFavorite(selectedOption.getProductID(), wishlistStore);
                            holder.getWishlistAnimation().cancelAnimation();
                            holder.getWishlistAnimation().setAnimation(R.raw.heart_favourite);
                            Toast.makeText(
                                    context,
                                    Translation.translate(
                                            "wishlist_page_item_removed_text",
                                            context.getString(R.string.item_removed_wishlist)
                                    ),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                        // In the remote case this analytics call runs right after the request is
                        // sent, before success or failure is known.
                        AnalyticsUtils.trackRemoveFromWishlist(selectedOption, context);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("Name", selectedOption.getName());
                            jsonObject.put("App Name", AppConfig.APP_NAME);
                        } catch (Exception e) {
                            MyApplicationKt.crashReporter.logException(e, true);
                        }
                        AnalyticsHelper.logEvent("Removed From Wishlist", jsonObject, context);
                    } else {
                        if (AppConfig.isWishlistEnabled && Customer.getCurrentUser() != null) {
                            // Adding uses the ProductsItem id directly. Removal above uses the id
                            // that buildOption copied into selectedOption.
                            Wishlist.addToWishlist(String.valueOf(product.getId()), null, new Wishlist.WishlistCallback() {
                                @Override
                                public void failure() {
                                }

                                @Override
                                public void success() {
                                    CartDatabase.addToFavorites(selectedOption, wishlistStore);
                                    holder.getWishlistAnimation().playAnimation();
                                    Toast.makeText(
                                            context,
                                            Translation.translate(
                                                    "wishlist_page_item_added_text",
                                                    context.getString(R.string.item_added_wishlist)
                                            ),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                    // The live-video analytics event is sent only after the local
                                    // store has been updated. It is tagged with the recorder's
                                    // wishlist source.
                                    LiveAnalytics.LiveEventRecorder componentLiveVideoRecorder = LiveAnalytics.companion;
                                    componentLiveVideoRecorder.sendProductViewEvent(analyticsViewModel,
                                            liveVideoResponse, selectedOption,campaignId,componentLiveVideoRecorder.getWishlistSource()
                                    );
                                }
                            });
                        } else {
                            CartDatabase.addToFavorites(selectedOption, wishlistStore);
                            holder.getWishlistAnimation().playAnimation();
                            Toast.makeText(
                                    context,
                                    Translation.translate(
                                            "wishlist_page_item_added_text",
                                            context.getString(R.string.item_added_wishlist)
                                    ),
                                    Toast.LENGTH_SHORT
                            ).show();
                            LiveAnalytics.LiveEventRecorder componentLiveVideoRecorder = LiveAnalytics.companion;
                            componentLiveVideoRecorder.sendProductViewEvent(analyticsViewModel,
                                    liveVideoResponse, selectedOption,campaignId,componentLiveVideoRecorder.getWishlistSource()
                            );
                        }
                        // Like the remove path, these analytics calls do not wait for the remote
                        // add to complete.
                        AnalyticsUtils.trackAddToWishlist(selectedOption, context);
                        AnalyticsHelper.logAddToWishlist(context, selectedOption);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("Name", selectedOption.getName());
                            jsonObject.put("App Name", AppConfig.APP_NAME);
                            jsonObject.put("productId", selectedOption.getProductID());
                            // buildOption sets quantity to 1, so this normally logs 1.
                            Integer szQuantity = selectedOption.getQuantity();
                            Intrinsics.checkNotNullExpressionValue(szQuantity, "selectedProduct.getQuantity()");
                            jsonObject.put("quantity", szQuantity.intValue());
                            jsonObject.put("price", selectedOption.getSellingPrice());
                        } catch (Exception e) {
                            MyApplicationKt.crashReporter.logException(e, true);
                        }
                        AnalyticsHelper.logEvent("Added To Wishlist", jsonObject, context);
                    }
                }
            });

        } catch (Exception e) {
            MyApplicationKt.crashReporter.logException(e, true);
        }
    }

    /**
     * Static entry point to the private buildOption, used by the heart's click listener to get a
     * freshly filled Product.
     */
    @NotNull
    public static final Product getOptionAt(@NotNull LiveProductAdapter $this, int position) {
        return $this.buildOption(position);
    }

    /**
     * Forwards to the static visibleFlag accessors so they can also be reached through the
     * Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final boolean getVisibleFlag() {
            return LiveProductAdapter.getVisibleFlag();
        }

        public final void setVisibleFlag(boolean visibleFlag) {
            LiveProductAdapter.setVisibleFlag(visibleFlag);
        }

        /**
         * The marker argument is ignored. The static Companion field above is created through this
         * constructor with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    @NotNull
    public static final Function1 getOnBuyButtonClick(@NotNull LiveProductAdapter $this) {
        return $this.onBuyButtonClick;
    }

    public static final boolean getShowAll(@NotNull LiveProductAdapter $this) {
        return $this.showAll;
    }

    @NotNull
    public static final BlynkAnalyticsViewModel getAnalyticsViewModel(@NotNull LiveProductAdapter $this){
        return $this.analyticsViewModel;
    }

    public static final LiveVideoResponse getLiveVideoResponse(@NotNull LiveProductAdapter $this){
        return $this.liveVideoResponse;
    }
    public static final String getCampaignId(@NotNull LiveProductAdapter $this){
        return $this.campaignId;
    }

    /**
     * Static accessors for visibleFlag, shared by all adapter instances and used by Companion.
     */
    public static final boolean getVisibleFlag() {
        return visibleFlag;
    }

    public static final void setVisibleFlag(boolean flag) {
        visibleFlag = flag;
    }
}
