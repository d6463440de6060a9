/*
 * Defines the cart-side network calls: private delivery slots for an app and service option, slot
 * validation, stacked discount validation and delivery options. Its companion factory turns an
 * argument array of a Context and a CartApi into a CartRepositoryImpl, and logs and rethrows any
 * failure during construction.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import android.util.Log
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.checkout.cart.StackDiscountRequest
import com.qualaro.robin.kotlin.data.network.CartApi
import com.qualaro.robin.kotlin.data.request.CustomDeliveryCheckoutData
import com.qualaro.robin.kotlin.data.request.CustomDeliveryRequest
import com.qualaro.robin.kotlin.data.response.delivery.PrivateDeliveryResponse
import com.qualaro.robin.kotlin.data.response.stack.StackDiscountResponse
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import okhttp3.ResponseBody

interface CartRepository {
  fun getPrivateDeliverySlots(appId: String, serviceOption: String) : ApiRequest<PrivateDeliveryResponse>
  fun validateSlots(customDeliveryCheckoutData: CustomDeliveryCheckoutData): ApiRequest<ResponseBody>
  fun validateStackDiscount(appId: String, stackDiscountRequest: StackDiscountRequest): ApiRequest<StackDiscountResponse>
  fun getDeliveryOptions(customDeliveryRequest: CustomDeliveryRequest): ApiRequest<ResponseBody>

  companion object factory : LazyValue<CartRepository>() {
    // Expects args[0] to be a Context and args[1] a CartApi, and ignores any extra items. With
    // fewer than two items the index read throws, which ends in the same RuntimeException path.
    override fun create(args: Array<out Any?>): CartRepository {
      try {
        if (args[0] !is Context)
          throw IllegalArgumentException("args[0] must be a Context")
        val context = args[0] as Context
        if (args[1] !is CartApi)
          throw IllegalArgumentException("args[1] must be a CartRepository")
        val api = args[1] as CartApi
        return CartRepositoryImpl(
          context,
          api
        )
      } catch (e: java.lang.Exception) {
        Log.e("CartRepository", e.message.toString())
        throw RuntimeException(e.message.toString())
      }
    }
  }
}
