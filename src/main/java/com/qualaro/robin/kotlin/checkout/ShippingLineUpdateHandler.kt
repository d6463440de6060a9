package com.qualaro.robin.kotlin.checkout

import app.model.Order
import app.model.ProductItem
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.MyApplicationKt
import app.model.AppConfig2

class ShippingLineUpdateHandler(private val shippingRates: List<ProductItem>,private val callback: JsonCallback<Order>) :
    (GraphCallResult<Storefront.Mutation>) -> Unit {

    override fun invoke(result: GraphCallResult<Storefront.Mutation>) {

        when(result){
            is GraphCallResult.Success -> {
                try {
                    val checkoutUserErrors = result.response.data!!.checkoutShippingLineUpdate.checkoutUserErrors
                    if(checkoutUserErrors.isNullOrEmpty()) {
                        val checkout = result.response.data!!.checkoutShippingLineUpdate.checkout
                        AppConfig2.currentOrder.checkoutID = checkout.id.toString()
                        AppConfig2.currentOrder.shopifyCheckoutURL =  checkout.webUrl
                        AppConfig2.currentOrder.totalPrice = checkout.totalPriceV2.amount.toFloat()
                        AppConfig2.currentOrder.shippingRates = shippingRates
                        AppConfig2.currentOrder.tax = checkout.totalTaxV2.amount.toFloat()
                        AppConfig2.currentOrder.inclusiveTax = checkout.taxesIncluded
                        AppConfig2.currentOrder.calculateCartTotal()
                        if (checkout.note != null && checkout.note != "null")
                            AppConfig2.currentOrder.note = checkout.note
                        callback.onSuccess(AppConfig2.currentOrder)

                    }
                    else{
                        MyApplicationKt.reportError(Throwable(result.response.data!!.checkoutShippingLineUpdate.checkoutUserErrors.toString()),true)
                        callback.onError("generic")
                    }
                } catch (e: java.lang.Exception) {
                    MyApplicationKt.reportException(e,true)
                    e.printStackTrace()
                    callback.onError("generic")
                }
            }
            is GraphCallResult.Failure ->
            {
                MyApplicationKt.reportException(result.error,true)
                callback.onError(result.error.message)
            }
        }
    }
}
