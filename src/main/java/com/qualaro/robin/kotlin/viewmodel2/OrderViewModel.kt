/*
 * Loads the current account's orders through the repository and parses the JSON body into Order
 * objects, with the whole request setup inside a try block.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel
import app.model.Order
import com.qualaro.robin.api.ProductJsonParser
import com.qualaro.robin.kotlin.appUtils
import com.qualaro.robin.kotlin.repository.MyAccountRepository
import org.json.JSONObject

class OrderViewModel(
    private val repository : MyAccountRepository
) : ViewModel() {
    fun getOrders(
        onGetOrderSuccess: (List<Order>) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ){
        // An exception caught here is only logged and neither callback runs, so the caller gets no
        // reply. Exceptions thrown in the success lambda reach this block only if execute runs
        // that lambda on the same call stack.
        try {
            if (appUtils.isNetworkAvailable()){
                repository
                    .getOrders()
                    .execute(
                        { onErrorReturn.invoke(it) },
                        {
                            val orders = ProductJsonParser.parseOrders(JSONObject(it.string()))
                            onGetOrderSuccess.invoke(orders)
                        }
                    )

            }else{
                onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
            }
        }catch (e : Exception){
            appUtils.logException(e,true)
        }
    }
}
