/*
 * Wraps two repository calls used for reordering: checking which products are still available and
 * loading an order by id. Each call first checks network availability. Results and errors reach
 * the caller only through the passed callbacks, and no state is kept between calls.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.appHelper
import com.qualaro.robin.kotlin.repository.ReorderRepository
import okhttp3.ResponseBody
import org.json.JSONObject

class ReorderViewModel(private val repository: ReorderRepository) : ViewModel() {

    fun getAvailableProducts(url: String, obj: JSONObject, onAvailSuccess: (ResponseBody) -> Unit,
                 onErrorReturn: (Throwable) -> Unit) {
        if (appHelper.isNetworkAvailable()) {
            repository.getAvailableProducts(url, obj)
                .execute({ onErrorReturn(it) }
                ) { onAvailSuccess(it) }
        } else {
            onErrorReturn( Throwable("NO INTERNET CONNECTION"))

        }
    }

    fun reorder(orderId: String,onReOrderSuccess: (ResponseBody) -> Unit, onErrorReturn: (Throwable) -> Unit) {
        if (appHelper.isNetworkAvailable()) {
            // This only fetches the order by id; acting on the returned body is left to the
            // success callback.
            repository.getOrderById(orderId)
                .execute({ onErrorReturn(it) }
                ) { onReOrderSuccess(it) }
        }else{
            onErrorReturn( Throwable("NO INTERNET CONNECTION"))
        }
    }

}
