/*
 * Retrofit calls that return a raw ResponseBody in a Deferred, so callers do the parsing. The
 * login body carries the credentials, and social login adds appid as a query. The store credits
 * and tag calls pass the customer's details as query values, and Retrofit drops any null value
 * from the URL.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.request.LoginRequestBody
import com.qualaro.robin.kotlin.data.request.LoginWithSocial
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Login on the platform backend: email/password, social, the customer's store credits and Shopify tag. */
interface LoginApi {
    /**
     * If customerId is null, customer_id is left out of the request.
     */
    @GET("v1/get_store_credits")
    fun getStoreCreditsApiAsync(
        @Query("appid") appId: String,
        @Query("customer_id") customerId: String?
    ): Deferred<ResponseBody>

    @POST("loginWithSocial")
    fun loginWithSocialAsync(@Query("appid") appId: String, @Body loginWithSocial: LoginWithSocial): Deferred<ResponseBody>

    @POST("login")
    fun qualaroLoginAsync(@Body loginRequestBody: LoginRequestBody): Deferred<ResponseBody>

    /**
     * All four values go in the query string, so this POST has no body.
     */
    @POST("tagShopifyUser")
    fun tagShopifyUserAsync(
        @Query("appid") appId: String,
        @Query("id") id: String?,
        @Query("email") email: String?,
        @Query("version") version: String?
    ): Deferred<ResponseBody>
}
