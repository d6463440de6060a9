package com.qualaro.robin.kotlin.repository

import android.content.Context
import android.util.Log
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.MyOrdersApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import okhttp3.ResponseBody

/**
 * An interface that defines how one should go about fetching the list of orders and reordering.
 *
 * Any api requests that needs to fetch or reorder orders should be invoked through here.
 */
interface MyOrdersRepository {

    fun getOrderById(orderId: String): ApiRequest<ResponseBody>

    fun getOrders(appId: String, customerId: String): ApiRequest<ResponseBody>

    /**
     * Factory that allows us to inject the context into the [MyOrdersDataSourceImpl] class
     * Here, we also provide the api instance
     * Using this we create an instance of the [MyOrdersDataSourceImpl] class.
     */
    companion object FACTORY :
        LazyValue<MyOrdersRepository>() {
        // args[0] must be a Context and args[1] a MyOrdersApi. Any other shape, including too few
        // args, is logged and rethrown as a RuntimeException that carries only the message text.
        override fun create(args: Array<out Any?>): MyOrdersRepository {
            try {
                val context: Context
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                else context = args[0] as Context
                val api: MyOrdersApi
                if (args[1] !is MyOrdersApi) throw IllegalArgumentException(
                    "args[1] must be a MyOrdersRepository"
                )
                else api = args[1] as MyOrdersApi
                return MyOrdersDataSourceImpl(context, api)
            } catch (e: Exception) {
                Log.e("MyOrdersRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }

        }
    }

}
