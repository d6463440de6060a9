/*
 * Retrofit calls for registration. The register body carries the new account and returns raw text.
 * The store credits and tag calls are the same requests as in LoginApi. The country code call
 * returns a typed list for the appid.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.countrycode.CountryCodeResponse
import com.qualaro.robin.kotlin.data.request.RegisterRequestBody
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Registration on the platform backend: dial codes, the new account, then its store credits and Shopify tag. */
interface RegisterApi {
    @GET("v1/get_store_credits")
    fun getStoreCreditsApiAsync(
        @Query("appid") appId: String,
        @Query("customer_id") customerId: String?
    ): Deferred<ResponseBody>

    /**
     * All four values are query parameters and a null one is left out, so this POST has no body.
     */
    @POST("tagShopifyUser")
    fun tagShopifyUserAsync(
        @Query("appid") appId: String,
        @Query("id") id: String?,
        @Query("email") email: String?,
        @Query("version") version: String?
    ): Deferred<ResponseBody>

    @GET("mobileCountryCodes")
    fun getMobileCountryCodeApiAsync(@Query("appid") appId: String): Deferred<CountryCodeResponse>

    /**
     * Returns a raw ResponseBody, so the caller decodes the reply.
     */
    @POST("register")
    fun qualaroRegisterAsync(@Body registerRequestBody: RegisterRequestBody): Deferred<ResponseBody>
}
