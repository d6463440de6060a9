/*
 * Declares the available-products and order lookup calls, both yielding raw ResponseBody results
 * through ApiRequest, and builds ReOrderDataSourceImpl from an argument array. Slot 0 must be a
 * Context and slot 1 a ReOrderApi; only the api is passed on.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.ReOrderApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import okhttp3.ResponseBody
import org.json.JSONObject

interface ReorderRepository {
    /**
     * Takes the endpoint url from the caller together with a JSONObject payload.
     */
    fun getAvailableProducts(url : String, obj: JSONObject): ApiRequest<ResponseBody>
    fun getOrderById(orderId : String): ApiRequest<ResponseBody>

    // Builds the repository from args: [0] a Context, [1] the network api
    companion object FACTORY : LazyValue<ReorderRepository?>() {
        override fun create(args: Array<out Any?>): ReorderRepository? {
            return try {
                val appContext = if (args[0] is Context) {
                    args[0] as Context
                } else {
                    throw IllegalArgumentException("args[0] must be a Context")
                }

                val dataSource = if (args[1] is ReOrderApi) {
                    args[1] as ReOrderApi
                } else {
                    throw IllegalArgumentException("args[1] must be a ReorderRepository")
                }

                ReOrderDataSourceImpl(dataSource)
            } catch (e: Exception) {
                // Failures reach the caller as a RuntimeException carrying only the message text.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
