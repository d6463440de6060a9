/*
 * Reports shopper actions during live and replayed video sales to one analytics record endpoint.
 * Static methods on the outer class forward to a single shared LiveEventRecorder, which builds a
 * payload from product, campaign and video data. It hands that payload to a
 * BlynkAnalyticsViewModel method together with a success callback and a failure callback that both
 * do nothing. The source type comes from the video's Facebook page token, read either from the
 * response passed in or from the live fragment's cached response, while replay events read sale
 * details from static fields of the replay fragment. Every send method catches any exception and
 * only prints its stack trace, so an exception never reaches the caller.
 */
package com.qualaro.robin.kotlin.analytics.live;

import app.model.AppConfig;
import app.model.Product;

import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsCheckout;
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsCheckoutProducts;
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsMakePayment;
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsMakePaymentProducts;
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRemoveCartRequest;
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsRequest;
import com.qualaro.robin.kotlin.livevideo.LiveVideo;
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse;
import com.qualaro.robin.kotlin.livevideo.LiveVideoSale;
import com.qualaro.robin.kotlin.viewmodel2.BlynkAnalyticsViewModel;
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.AudienceLiveVideoFragment;
import com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment.ReplayLiveVideoFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import okhttp3.ResponseBody;

public final class LiveAnalytics {

    /**
     * Event and source names written into the payloads. MOBILE_SOURCE and MOBILE_SOURCE_ALIAS hold
     * the same text: the alias is passed in every payload, while MOBILE_SOURCE only appears as a
     * source type.
     */
    private static final String ADD_TO_CART_LIVE_EVENT = "add_to_cart_live";
    private static final String REMOVE_PRODUCT_FROM_CART_EVENT = "remove_product_from_cart";
    private static final String WISHLIST_SOURCE = "wishlist";
    private static final String ADD_TO_CART_HANGER_EVENT = "add_to_cart_hanger";
    private static final String MAKE_PAYMENT_CLICKED_EVENT = "make_payment_clicked";
    private static final String CHECKOUT_LINK_CLICKED_EVENT = "checkout_link_clicked";
    private static final String REWYND_SOURCE = "rewynd";
    private static final String LIVE_SOURCE = "live";
    private static final String MOBILE_SOURCE = "mobile";
    private static final String FB_MOBILE_SOURCE = "fb_mobile";
    private static final String MOBILE_SOURCE_ALIAS = "mobile";

    /**
     * One recorder with no fields, shared by the static wrappers and by any caller that uses
     * companion directly. Passing null selects the public constructor that takes the marker, which
     * just runs the private one.
     */
    public static final LiveEventRecorder companion = new LiveEventRecorder(null);
    /**
     * Public field copies of six of the constants, for callers that read fields rather than the
     * getters; they hold the same strings.
     */
    public static final String liveSource = LIVE_SOURCE;
    public static final String rewyndSource = REWYND_SOURCE;
    public static final String wishlistSource = WISHLIST_SOURCE;
    public static final String makePaymentClickedEvent = MAKE_PAYMENT_CLICKED_EVENT;
    public static final String addToCartHangerEvent = ADD_TO_CART_HANGER_EVENT;
    public static final String addToCartLiveEvent = ADD_TO_CART_LIVE_EVENT;

    /**
     * Only the product view, payment and cart sends have static wrappers; sendReplayEvent and
     * sendLiveVideoEvent can only be reached through companion.
     */
    public static void sendProductViewEvent(BlynkAnalyticsViewModel viewModel, LiveVideoResponse response, Product product, String campaignId, String eventName) {
        companion.sendProductViewEvent(viewModel, response, product, campaignId, eventName);
    }

    public static void sendPaymentEvent(BlynkAnalyticsViewModel viewModel, Product product, String campaignId) {
        companion.sendPaymentEvent(viewModel, product, campaignId);
    }

    public static void sendCartEvent(BlynkAnalyticsViewModel viewModel, BlynkAnalyticsMakePaymentProducts[] products, String campaignId, String eventName, String eventOrigin) {
        companion.sendCartEvent(viewModel, products, campaignId, eventName, eventOrigin);
    }
    /**
     * Appended to AppConfig.BASE_API_URL; it ends in appid= so the app id must follow it directly.
     */
    private static final String RECORD_EVENT_PATH = "/v4/blynk/analytics/record?id=recordVideoUserEvents&appid=";

    public static final String getMobileSource() {
        return MOBILE_SOURCE;
    }

    public static final String getFbMobileSource() {
        return FB_MOBILE_SOURCE;
    }

    public static final String getCheckoutLinkClickedEvent() {
        return CHECKOUT_LINK_CLICKED_EVENT;
    }

    public static final String getAddToCartHangerEvent() {
        return ADD_TO_CART_HANGER_EVENT;
    }

    public static final String getAddToCartLiveEvent() {
        return ADD_TO_CART_LIVE_EVENT;
    }

    public static final String getMakePaymentClickedEvent() {
        return MAKE_PAYMENT_CLICKED_EVENT;
    }

    public static final String getRemoveProductFromCartEvent() {
        return REMOVE_PRODUCT_FROM_CART_EVENT;
    }

    public static final String getWishlistSource() {
        return WISHLIST_SOURCE;
    }

    public static final String getMobileSourceAlias() {
        return MOBILE_SOURCE_ALIAS;
    }

    /**
     * Rebuilt on every call from the current AppConfig values, e.g. an APP_ID of 42 gives
     * BASE_API_URL, then this path, then 42. All five send methods post to this same URL.
     */
    public static final String getRecordEventUrl() {
        return AppConfig.BASE_API_URL + RECORD_EVENT_PATH + AppConfig.APP_ID;
    }

    public static final String getLiveSource() {
        return LIVE_SOURCE;
    }

    public static final String getRewyndSource() {
        return REWYND_SOURCE;
    }

    public static final class LiveEventRecorder {
        private LiveEventRecorder() {}

        // Videos with a Facebook page access token are reported as "fb_mobile", all others as "mobile".
        private final String resolveSourceType(LiveVideoResponse response) {
            String sourceType;
            try {
                LiveVideo liveVideo;
                // Each step from response to data to live video to token may be null, and a null
                // at any step leaves the token null.
                LiveVideoSale data = response != null ? response.getData() : null;
                String fbAccessToken = (data == null || (liveVideo = data.getLiveVideo()) == null) ? null : liveVideo.getFbPageAccessToken();
                // An empty token counts as absent, so a token of length 0 gives mobile, just as
                // null does.
                sourceType = fbAccessToken != null && fbAccessToken.length() > 0 ? getFbMobileSource() : getMobileSource();
            } catch (Exception e) {
                e.printStackTrace();
                // After an exception the source type is the empty string, and the caller still
                // sends the event with it.
                sourceType = "";
            }
            return sourceType;
        }

        public final void sendCartEvent(BlynkAnalyticsViewModel viewModel, BlynkAnalyticsMakePaymentProducts[] products, String campaignId, String eventName, String eventOrigin) {
            try {
                // The source type comes from the live fragment's cached response, not from any
                // argument, so it reflects whatever that getter returns at call time; a null
                // result gives mobile.
                String sourceType = resolveSourceType(AudienceLiveVideoFragment.Companion.getCachedLiveVideo());
                // The products array is passed on as given, with no copy or null check here.
                BlynkAnalyticsMakePayment analyticsPayment = new BlynkAnalyticsMakePayment(
                        eventName,
                        getMobileSourceAlias(),
                        sourceType,
                        eventOrigin,
                        campaignId,
                        products
                );
                // Both callbacks discard their argument, so a failed upload is neither retried nor
                // reported.
                viewModel.sendMakePayment(
                        getRecordEventUrl(),
                        analyticsPayment,
                        SendCartEventSuccess.INSTANCE,
                        SendCartEventFailure.INSTANCE
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void sendPaymentEvent(BlynkAnalyticsViewModel viewModel, Product product, String campaignId) {
            try {
                // The payload is a remove-cart request carrying the remove_product_from_cart
                // event. A null product throws on the field reads, which ends in the catch with
                // nothing sent.
                BlynkAnalyticsRemoveCartRequest removeRequest = new BlynkAnalyticsRemoveCartRequest(
                        product.productID,
                        product.name,
                        campaignId,
                        getRemoveProductFromCartEvent(),
                        getMobileSourceAlias()
                );
                viewModel.sendRemoveCartRequest(
                        getRecordEventUrl(),
                        removeRequest,
                        SendPaymentEventSuccess.INSTANCE,
                        SendPaymentEventFailure.INSTANCE
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void sendReplayEvent(BlynkAnalyticsViewModel viewModel, Product product, String campaignId, String eventName) {
            try {
                // Sale id, sale name and start time come from static state on
                // ReplayLiveVideoFragment, so they describe whatever those fields hold at call
                // time. The source type is fixed to mobile and the event source to rewynd, with no
                // Facebook token check.
                BlynkAnalyticsRequest analyticsRequest = new BlynkAnalyticsRequest(
                        product.productID,
                        product.name,
                        product.handle,
                        ReplayLiveVideoFragment.liveVideoSaleId,
                        ReplayLiveVideoFragment.liveVideoSaleName,
                        Long.valueOf(ReplayLiveVideoFragment.Companion.getStartedAt()),
                        campaignId,
                        getMobileSource(),
                        getRewyndSource(),
                        eventName,
                        getMobileSourceAlias()
                );
                viewModel.sendBlynkAnalytics(
                        getRecordEventUrl(),
                        analyticsRequest,
                        SendReplayEventSuccess.INSTANCE,
                        SendReplayEventFailure.INSTANCE
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void sendProductViewEvent(BlynkAnalyticsViewModel viewModel, LiveVideoResponse response, Product product, String campaignId, String eventName) {
            try {
                // resolveSourceType accepts a null response, but the getData call below does not:
                // a null response throws there and the catch drops the event.
                String sourceType = resolveSourceType(response);
                String productId = product.productID;
                String productName = product.name;
                String productHandle = product.handle;
                // Each null check covers only its own field, so missing sale data leaves the id,
                // name and start time null while the event is still sent.
                LiveVideoSale data = response.getData();
                String saleId = data != null ? data.getId() : null;
                LiveVideoSale data2 = response.getData();
                String saleName = data2 != null ? data2.getLiveVideoSaleName() : null;
                LiveVideoSale data3 = response.getData();
                LiveVideo liveVideo;
                // The start time is null when either the sale data or its live video is missing.
                Long videoStartedAt = data3 != null ? (liveVideo = data3.getLiveVideo()) != null ? liveVideo.getStartedAt() : null : null;
                // Live product views carry the live source, while sendReplayEvent uses rewynd.
                String eventSource = getLiveSource();
                BlynkAnalyticsRequest analyticsRequest = new BlynkAnalyticsRequest(
                        productId,
                        productName,
                        productHandle,
                        saleId,
                        saleName,
                        videoStartedAt,
                        campaignId,
                        sourceType,
                        eventSource,
                        eventName,
                        getMobileSourceAlias()
                );
                viewModel.sendBlynkAnalytics(
                        getRecordEventUrl(),
                        analyticsRequest,
                        SendProductEventSuccess.INSTANCE,
                        SendProductEventFailure.INSTANCE
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void sendLiveVideoEvent(BlynkAnalyticsViewModel viewModel, BlynkAnalyticsCheckoutProducts[] products, String eventName, String eventOrigin) {
            try {
                // Uses the same cached-response lookup as sendCartEvent, but this payload carries
                // no campaign id and goes out through sendCheckoutClicked.
                String sourceType = resolveSourceType(AudienceLiveVideoFragment.Companion.getCachedLiveVideo());
                BlynkAnalyticsCheckout analyticsCheckout = new BlynkAnalyticsCheckout(
                        eventName,
                        getMobileSourceAlias(),
                        sourceType,
                        eventOrigin,
                        products
                );
                viewModel.sendCheckoutClicked(
                        getRecordEventUrl(),
                        analyticsCheckout,
                        SendLiveEventSuccess.INSTANCE,
                        SendLiveEventFailure.INSTANCE
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The instance getters return the outer class's static values, so code holding the
         * recorder reads the same strings.
         */
        public final String getMobileSource() {
            return LiveAnalytics.getMobileSource();
        }

        public final String getFbMobileSource() {
            return LiveAnalytics.getFbMobileSource();
        }

        public final String getCheckoutLinkClickedEvent() {
            return LiveAnalytics.getCheckoutLinkClickedEvent();
        }

        public final String getAddToCartHangerEvent() {
            return LiveAnalytics.getAddToCartHangerEvent();
        }

        public final String getAddToCartLiveEvent() {
            return LiveAnalytics.getAddToCartLiveEvent();
        }

        public final String getMakePaymentClickedEvent() {
            return LiveAnalytics.getMakePaymentClickedEvent();
        }

        public final String getRemoveProductFromCartEvent() {
            return LiveAnalytics.getRemoveProductFromCartEvent();
        }

        public final String getWishlistSource() {
            return LiveAnalytics.getWishlistSource();
        }

        public final String getMobileSourceAlias() {
            return LiveAnalytics.getMobileSourceAlias();
        }

        public final String getRecordEventUrl() {
            return LiveAnalytics.getRecordEventUrl();
        }

        public final String getLiveSource() {
            return LiveAnalytics.getLiveSource();
        }

        public final String getRewyndSource() {
            return LiveAnalytics.getRewyndSource();
        }

        /**
         * Called by the companion field initialiser. The marker argument is ignored and only the
         * private constructor runs.
         */
        public /* synthetic */ LiveEventRecorder(DefaultConstructorMarker marker) {
            this();
        }

        // The callbacks below ignore both the response and the error.

        static final class SendLiveEventSuccess extends Lambda implements Function1 {
            /**
             * A single instance is reused for every success callback of sendLiveVideoEvent;
             * super(1) declares a one-argument function.
             */
            public static final SendLiveEventSuccess INSTANCE = new SendLiveEventSuccess();

            SendLiveEventSuccess() {
                super(1);
            }

            public final void handleResponse(ResponseBody responseBody) {
            }

            @Override
            public Object invoke(Object obj) {
                // The cast means an argument that is not a ResponseBody would throw
                // ClassCastException; otherwise the result is always Unit.
                handleResponse((ResponseBody) obj);
                return Unit.INSTANCE;
            }
        }

        static final class SendLiveEventFailure extends Lambda implements Function1 {
            public static final SendLiveEventFailure INSTANCE = new SendLiveEventFailure();

            SendLiveEventFailure() {
                super(1);
            }

            /**
             * This typed overload is what the Object bridge below forwards to after casting.
             */
            public final void invoke(Throwable th) {
            }

            @Override
            public Object invoke(Object obj) {
                invoke((Throwable) obj);
                return Unit.INSTANCE;
            }
        }

        static final class SendProductEventSuccess extends Lambda implements Function1 {
            /**
             * Paired with SendProductEventFailure in sendProductViewEvent.
             */
            public static final SendProductEventSuccess INSTANCE = new SendProductEventSuccess();

            SendProductEventSuccess() {
                super(1);
            }

            public final void handleResponse(ResponseBody responseBody) {
            }

            @Override
            public Object invoke(Object obj) {
                handleResponse((ResponseBody) obj);
                return Unit.INSTANCE;
            }
        }

        static final class SendProductEventFailure extends Lambda implements Function1 {
            public static final SendProductEventFailure INSTANCE = new SendProductEventFailure();

            SendProductEventFailure() {
                super(1);
            }

            public final void invoke(Throwable th) {
            }

            @Override
            public Object invoke(Object obj) {
                // The argument is cast to Throwable, so any other object type would fail the cast.
                invoke((Throwable) obj);
                return Unit.INSTANCE;
            }
        }

        static final class SendCartEventSuccess extends Lambda implements Function1 {
            /**
             * Paired with SendCartEventFailure in sendCartEvent.
             */
            public static final SendCartEventSuccess INSTANCE = new SendCartEventSuccess();

            SendCartEventSuccess() {
                super(1);
            }

            public final void handleResponse(ResponseBody responseBody) {
            }

            @Override
            public Object invoke(Object obj) {
                handleResponse((ResponseBody) obj);
                return Unit.INSTANCE;
            }
        }

        static final class SendCartEventFailure extends Lambda implements Function1 {
            public static final SendCartEventFailure INSTANCE = new SendCartEventFailure();

            SendCartEventFailure() {
                super(1);
            }

            public final void invoke(Throwable th) {
            }

            @Override
            public Object invoke(Object obj) {
                invoke((Throwable) obj);
                return Unit.INSTANCE;
            }
        }

        static final class SendPaymentEventSuccess extends Lambda implements Function1 {
            /**
             * Used as the success callback for the remove-cart request in sendPaymentEvent.
             */
            public static final SendPaymentEventSuccess INSTANCE = new SendPaymentEventSuccess();

            SendPaymentEventSuccess() {
                super(1);
            }

            public final void handleResponse(ResponseBody responseBody) {
            }

            @Override
            public Object invoke(Object obj) {
                handleResponse((ResponseBody) obj);
                return Unit.INSTANCE;
            }
        }

        static final class SendPaymentEventFailure extends Lambda implements Function1 {
            public static final SendPaymentEventFailure INSTANCE = new SendPaymentEventFailure();

            SendPaymentEventFailure() {
                super(1);
            }

            public final void invoke(Throwable th) {
            }

            @Override
            public Object invoke(Object obj) {
                invoke((Throwable) obj);
                return Unit.INSTANCE;
            }
        }

        static final class SendReplayEventSuccess extends Lambda implements Function1 {
            /**
             * Used as the success callback in sendReplayEvent.
             */
            public static final SendReplayEventSuccess INSTANCE = new SendReplayEventSuccess();

            SendReplayEventSuccess() {
                super(1);
            }

            public final void handleResponse(ResponseBody responseBody) {
            }

            @Override
            public Object invoke(Object obj) {
                handleResponse((ResponseBody) obj);
                return Unit.INSTANCE;
            }
        }

        static final class SendReplayEventFailure extends Lambda implements Function1 {
            public static final SendReplayEventFailure INSTANCE = new SendReplayEventFailure();

            SendReplayEventFailure() {
                super(1);
            }

            public final void invoke(Throwable th) {
            }

            @Override
            public Object invoke(Object obj) {
                invoke((Throwable) obj);
                return Unit.INSTANCE;
            }
        }
    }
}
