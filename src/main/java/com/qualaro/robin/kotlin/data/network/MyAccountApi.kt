package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/** The signed-in customer's orders, as StoreApi's orders task fetches them. */
interface MyAccountApi {
    @GET("v3/get_orders")
    fun getOrdersAsync(@Query("appid") appId: String, @Query("customer_id") customerId: String?): Deferred<ResponseBody>
}
