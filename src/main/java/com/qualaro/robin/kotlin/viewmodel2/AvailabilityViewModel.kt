/*
 * Loads a customer's orders and fetches a single order by id, each guarded by a network check that
 * goes straight to the error callback when offline. Results come back only through callbacks:
 * getOrders parses the body into Order objects, while reorder hands over the raw body.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel
import app.model.Order
import com.qualaro.robin.api.ProductJsonParser
import com.qualaro.robin.kotlin.appUtils
import com.qualaro.robin.kotlin.repository.MyOrdersRepository
import okhttp3.ResponseBody
import org.json.JSONObject

class AvailabilityViewModel(
    private val repository : MyOrdersRepository
) : ViewModel() {
    fun getOrders(
        appId: String,
        customerId : String,
        onAvailSuccess: (List<Order>) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ){
        if (appUtils.isNetworkAvailable()){
            repository
                .getOrders(appId,customerId)
                .execute(
                    {
                        onErrorReturn.invoke(it)
                    },
                    {
                        // string() reads the whole body, and JSONObject throws JSONException if
                        // that text is not a JSON object; nothing here catches it.
                        val orders = ProductJsonParser.parseOrders(JSONObject(it.string()))
                        onAvailSuccess.invoke(orders)
                    }
                )
        }else{
            onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun reorder(
        orderId : String,
        onReOrderSuccess: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ){
        if (appUtils.isNetworkAvailable()){
            repository
                .getOrderById(orderId)
                .execute(
                    {
                        onErrorReturn.invoke(it)
                    },
                    {
                        // The caller receives the unread ResponseBody and has to read it itself.
                        onReOrderSuccess.invoke(it)
                    }
                )
        }else{
            onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
