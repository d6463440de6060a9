package com.qualaro.robin.kotlin.data.network

import app.model.Customer
import com.qualaro.robin.kotlin.appHelper
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront

/** The account calls the app makes to the store's Shopify Storefront, through the app-wide GraphClient. */
object ShopifyApi {
    object AddressApi {
        /** Signs the customer in with email and password; the customer's access token goes to Customer.currentUser. */
        fun login(email: String, password: String, onSuccess: (Any?) -> Unit, onFailure: (Throwable) -> Unit) {
            val mutation = Storefront.mutation { root ->
                root.customerAccessTokenCreate(Storefront.CustomerAccessTokenCreateInput(email, password)) { payload ->
                    payload.customerAccessToken { it.accessToken() }.customerUserErrors { it.message() }
                }
            }
            appHelper.graphClient().mutateGraph(mutation).enqueue { result ->
                when (result) {
                    is GraphCallResult.Success -> {
                        val payload = result.response.data?.customerAccessTokenCreate
                        val token = payload?.customerAccessToken?.accessToken
                        if (token == null) {
                            onFailure(Throwable(payload?.customerUserErrors?.firstOrNull()?.message ?: "Login failed"))
                        } else {
                            Customer.initCurrentUser()
                            Customer.currentUser.email = email
                            Customer.currentUser.accessToken = token
                            onSuccess(Customer.currentUser)
                        }
                    }
                    is GraphCallResult.Failure -> onFailure(result.error)
                }
            }
        }
    }
}
