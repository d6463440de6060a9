/*
 * Account actions run against the Shopify Storefront as GraphQL mutations and queries through
 * appHelper.graphClient(), with results passed back through callbacks. Registration runs
 * customerCreate and then signs in through AddressApi.login. Sign-in gets an access token, stores
 * it with the email on Customer.currentUser, and then readCustomer uses that token to fill in the
 * rest of the customer. Customer.currentUser is the shared state, and readCustomer depends on the
 * token written there before it runs. Address deletion and password recovery are single calls that
 * hand their answer straight back.
 */
package com.qualaro.robin.kotlin.data.network

import app.model.Customer
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.appHelper
import com.qualaro.robin.kotlin.checkout.CustomerAddressManager
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront

/** The account calls the app makes to the store's Shopify Storefront, through the app-wide GraphClient. */
object ShopifyApi {
    // Kotlin reads CustomerAddressManager.Companion as the nested class, not the Java static field: same stateless object
    private val addressManager = CustomerAddressManager.Companion(null)

    /** Signs the customer in with their name, phone and saved addresses on Customer.currentUser (AddressApi.login). */
    fun login(inputEmail: String, inputPassword: String, onSuccess: (Customer) -> Unit, onError: (Throwable) -> Unit) {
        // AddressApi.login's success argument is ignored; Customer.currentUser, which readCustomer
        // has just filled, is passed instead, so the caller gets the customer typed as Customer.
        AddressApi.login(inputEmail, inputPassword, { onSuccess(Customer.currentUser) }, onError)
    }

    /** Creates the Shopify customer (customerCreate) and then signs them in; errors carry the first customerUserError. */
    fun registerCustomer(fName: String, lName: String, email: String, password: String, phone: String,
                         onSuccess: (Customer) -> Unit, onError: (Throwable) -> Unit) {
        val input = Storefront.CustomerCreateInput(email, password).setFirstName(fName).setLastName(lName)
        // An empty phone is left out of the input instead of being sent as an empty value.
        if (phone.isNotEmpty()) input.setPhone(phone)
        // Only the new customer's id and email and each user error's field and message are
        // selected, which is all the success branch reads.
        val mutation = Storefront.mutation { root ->
            root.customerCreate(input) { payload ->
                payload.customer { it.id().email() }.customerUserErrors { it.field().message() }
            }
        }
        appHelper.graphClient().mutateGraph(mutation).enqueue { result ->
            when (result) {
                is GraphCallResult.Success -> {
                    val payload = result.response.data?.customerCreate
                    // A success answer with no data or no customer is treated as a failure; its
                    // message is the first customerUserError, or "Registration failed" when there
                    // is none.
                    if (payload?.customer == null) {
                        onError(Throwable(payload?.customerUserErrors?.firstOrNull()?.message ?: "Registration failed"))
                    } else {
                        // Creating a customer gives no access token, so the same credentials are
                        // used to sign in, and onSuccess runs only after both calls succeed.
                        login(email, password, onSuccess, onError)
                    }
                }
                is GraphCallResult.Failure -> onError(result.error)
            }
        }
    }

    /** Deletes a saved address of the signed-in customer through CustomerAddressManager; success gets the deleted id. */
    fun deleteAddress(addressId: String, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {
        // The JsonCallback adapts CustomerAddressManager's string errors into Throwables for this
        // API's callers.
        addressManager.deleteAddress(addressId, object : JsonCallback<String> {
            override fun onSuccess(data: String) = onSuccess(data)
            override fun onError(error: String) = onError(Throwable(error))
        })
    }

    object AddressApi {
        /** Signs the customer in with email and password: the access token, then the name, phone and saved addresses go to Customer.currentUser. */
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
                        // A missing token, as when the password is wrong, ends in onFailure with
                        // the first user error message, or "Login failed" when there is none.
                        if (token == null) {
                            onFailure(Throwable(payload?.customerUserErrors?.firstOrNull()?.message ?: "Login failed"))
                        } else {
                            // The current user is initialised before the email and token are set
                            // on it; readCustomer reads the token back from Customer.currentUser,
                            // so it must run after these lines.
                            Customer.initCurrentUser()
                            Customer.currentUser.email = email
                            Customer.currentUser.accessToken = token
                            readCustomer(email, onSuccess, onFailure)
                        }
                    }
                    is GraphCallResult.Failure -> onFailure(result.error)
                }
            }
        }

        /** Reads the signed-in customer's id, name, phone, tags and saved addresses into Customer.currentUser. */
        private fun readCustomer(inputEmail: String, onSuccess: (Any?) -> Unit, onFailure: (Throwable) -> Unit) {
            // Addresses are requested as one page of at most 250 entries, and no further pages are
            // fetched.
            val query = Storefront.query { root ->
                root.customer(Customer.currentUser.accessToken) { customer ->
                    customer.id().firstName().lastName().phone().tags().addresses({ args -> args.first(250) }) { connection ->
                        connection.edges { edge ->
                            edge.node { it.firstName().lastName().address1().address2().city().province().country().countryCodeV2().zip().phone().name() }
                        }
                    }
                }
            }
            appHelper.graphClient().queryGraph(query).enqueue { result ->
                when (result) {
                    is GraphCallResult.Success -> {
                        val customer = result.response.data?.customer
                        // A null customer, as when the token is rejected, fails with the first
                        // GraphQL error message or "Invalid Access token".
                        if (customer == null) {
                            onFailure(Throwable(result.response.errors.firstOrNull()?.message() ?: "Invalid Access token"))
                        } else {
                            val user = Customer.currentUser
                            user.id = customer.id.toString()
                            // Null names become empty strings before they are joined, so first
                            // name "Ann" with no last name gives the name "Ann ".
                            user.firstName = customer.firstName ?: ""
                            user.lastName = customer.lastName ?: ""
                            user.name = user.firstName + " " + user.lastName
                            user.phoneNumber = customer.phone ?: ""
                            user.tags = customer.tags
                            // The address connection is converted by CustomerAddressManager, which
                            // is given the sign-in email along with it.
                            user.addressList = addressManager.toCustomerAddressList(customer.addresses, inputEmail)
                            onSuccess(user)
                        }
                    }
                    is GraphCallResult.Failure -> onFailure(result.error)
                }
            }
        }

        /** Asks Shopify to e-mail a password reset link (customerRecover); success gets the whole response. */
        fun resetPassword(email: String, onSuccess: (GraphResponse<Storefront.Mutation>) -> Unit, onFailure: (String) -> Unit) {
            // Only customerUserErrors are selected, and a success passes the whole response, so
            // the caller has to check those errors itself.
            val mutation = Storefront.mutation { root ->
                root.customerRecover(email) { payload -> payload.customerUserErrors { it.field().message() } }
            }
            appHelper.graphClient().mutateGraph(mutation).enqueue { result ->
                when (result) {
                    is GraphCallResult.Success -> onSuccess(result.response)
                    is GraphCallResult.Failure -> onFailure(result.error.toString())
                }
            }
        }
    }
}
