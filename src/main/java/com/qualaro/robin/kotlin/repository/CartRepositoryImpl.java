/*
 * Builds ApiRequest objects for cart work: checking stacked discount coupons, fetching private
 * delivery slots, validating a chosen delivery or pickup slot, and loading delivery options. Each
 * request runs its CartApi call only when execute runs, using the Default and Main dispatchers
 * passed to ApiRequest. Discount validation and slot fetching take the app id from the caller.
 * Slot validation and delivery options always use Constants.APP_ID.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import app.common.model.Constants;

import com.qualaro.robin.kotlin.data.request.CustomDeliveryCheckoutData;
import com.qualaro.robin.kotlin.data.request.CustomDeliveryRequest;
import com.qualaro.robin.kotlin.checkout.cart.StackDiscountRequest;
import com.qualaro.robin.kotlin.data.response.delivery.PrivateDeliveryResponse;
import com.qualaro.robin.kotlin.data.response.stack.StackDiscountResponse;
import com.qualaro.robin.kotlin.data.network.CartApi;
import com.qualaro.robin.kotlin.dialogs.ApiRequest;
import com.qualaro.utils.Translation;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Dispatchers;

import okhttp3.ResponseBody;

public final class CartRepositoryImpl implements CartRepository {
    /**
     * Held for the life of the repository and used by each request's execute.
     */
    private final CartApi cartApi;

    public CartRepositoryImpl(Context context, CartApi cartApi) {
        this.cartApi = cartApi;
    }

    @Override
    public ApiRequest<StackDiscountResponse> validateStackDiscount(String appid,
            StackDiscountRequest stackDiscountRequest) {
        return new ApiRequest<StackDiscountResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super StackDiscountResponse> continuation) {
                // The caller's appid is sent here, not Constants.APP_ID, so the coupon check
                // applies to whichever app the caller names.
                return cartApi.validateStackDiscountCoupon(appid, stackDiscountRequest).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<PrivateDeliveryResponse> getPrivateDeliverySlots(String appId, String serviceOption) {
        return new ApiRequest<PrivateDeliveryResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super PrivateDeliveryResponse> continuation) {
                // Translation.currentLanguage() is read when execute runs, not when the request is
                // built, so a language change between the two is picked up.
                return cartApi.getPrivateDelivertSlotsAsync(appId, serviceOption, Translation.currentLanguage()).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> validateSlots(CustomDeliveryCheckoutData customDeliveryCheckoutData) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ResponseBody> continuation) {
                // Delivery slots are checked by date only; pickup slots also carry a pickup time.
                if (customDeliveryCheckoutData.getServiceOption().equals("delivery")) {
                    // Reached only when the service option equals "delivery" exactly and
                    // case-sensitively. A value such as "Delivery" goes to the pickup call below.
                    return cartApi.validateDeliverySlotsAsync(Constants.APP_ID, customDeliveryCheckoutData.getServiceOption(),
                            customDeliveryCheckoutData.getDate()).await(continuation);
                }
                // Every other service option lands here. The option string is forwarded as given,
                // along with the date and getPickuptime().
                return cartApi.validatePickupSlotsAsync(Constants.APP_ID, customDeliveryCheckoutData.getServiceOption(),
                        customDeliveryCheckoutData.getDate(), customDeliveryCheckoutData.getPickuptime()).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> getDeliveryOptions(CustomDeliveryRequest customDeliveryRequest) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ResponseBody> continuation) {
                // Only the method name is taken from the request object; it is sent with the fixed
                // app id.
                return cartApi.getCustomDeliveryAsync(Constants.APP_ID, customDeliveryRequest.getMethodName()).await(continuation);
            }
        };
    }
}
