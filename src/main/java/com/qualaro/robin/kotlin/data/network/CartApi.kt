/*
 * Retrofit calls that each return a Deferred, completed when the HTTP call finishes. Every call
 * sends the app id as the appid query parameter. The coupon check and the delivery slot list map
 * to typed responses. The other three return a raw ResponseBody that the caller parses.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.checkout.cart.StackDiscountRequest
import com.qualaro.robin.kotlin.data.response.delivery.PrivateDeliveryResponse
import com.qualaro.robin.kotlin.data.response.stack.StackDiscountResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The cart's checks on the platform backend: stacked discount coupons, delivery options and delivery/pickup slots. */
interface CartApi {
    /**
     * The request object is sent as the POST body, while appid stays in the query string.
     */
    @POST("validateStackDiscountCoupon")
    fun validateStackDiscountCoupon(
        @Query("appid") appid: String,
        @Body stackDiscountRequest: StackDiscountRequest
    ): Deferred<StackDiscountResponse>

    /**
     * When language is null, Retrofit leaves language_code out of the URL.
     */
    @GET("privateDeliverySlots")
    fun getPrivateDelivertSlotsAsync(
        @Query("appid") appId: String,
        @Query("service_option") serviceOption: String,
        @Query("language_code") language: String?
    ): Deferred<PrivateDeliveryResponse>

    @GET("validateDeliverySlots")
    fun validateDeliverySlotsAsync(
        @Query("appid") appId: String,
        @Query("service_option") serviceOption: String,
        @Query("date") date: String
    ): Deferred<ResponseBody>

    /**
     * Unlike the delivery check, this sends the pickup time as well as the date.
     */
    @GET("validatePickupSlots")
    fun validatePickupSlotsAsync(
        @Query("appid") appId: String,
        @Query("service_option") serviceOption: String,
        @Query("date") date: String,
        @Query("pickuptime") pickuptime: String
    ): Deferred<ResponseBody>

    /**
     * A POST whose parameters are all in the query string; it sends no body.
     */
    @POST("delivery_options")
    fun getCustomDeliveryAsync(
        @Query("appid") appId: String,
        @Query("method_name") methodName: String
    ): Deferred<ResponseBody>
}
