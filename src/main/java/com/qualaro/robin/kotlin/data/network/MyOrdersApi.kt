package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/** A customer's orders and one order by id (its line items, for reordering). */
interface MyOrdersApi {
    @GET("v1/getOrdersById")
    fun getReOrderListAsync(@Query("appid") appId: String, @Query("order_id") orderId: String): Deferred<ResponseBody>

    @GET("v3/get_orders")
    fun getOrdersAsync(@Query("appid") appId: String, @Query("customer_id") customerId: String): Deferred<ResponseBody>
}
