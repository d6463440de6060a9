/*
 * Asks the Shopify storefront API to send a password reset for an email when the device is online,
 * and otherwise fails at once; results reach the caller only through the two callbacks.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import com.qualaro.robin.kotlin.appHelper
import com.qualaro.robin.kotlin.data.network.ShopifyApi

class PasswordResetViewModel : ViewModel() {

    fun resetPassword(
        email: String,
        onResetPasswordCallSuccess: (GraphResponse<Storefront.Mutation>) -> Unit,
        onResetPasswordCallFailure: (String) -> Unit
    ) {
        if (appHelper.isNetworkAvailable()) {
            ShopifyApi.AddressApi.resetPassword(email, { onResetPasswordCallSuccess(it) },
                { onResetPasswordCallFailure(it) })

        } else {
            // Callers receive "java.lang.Throwable: NO INTERNET CONNECTION", since toString
            // prefixes the class name.
            onResetPasswordCallFailure(Throwable("NO INTERNET CONNECTION").toString())
        }
    }

}
