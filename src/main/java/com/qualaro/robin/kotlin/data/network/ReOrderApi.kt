package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** Reordering: the availability check posted to the caller's URL, and the order's line items by id. */
interface ReOrderApi {
    @POST
    fun getAvailableProductAsync(@Url url: String, @Body body: RequestBody): Deferred<ResponseBody>

    @GET("v1/getOrdersById")
    fun getReOrderListAsync(@Query("appid") appId: String, @Query("order_id") orderId: String): Deferred<ResponseBody>
}
