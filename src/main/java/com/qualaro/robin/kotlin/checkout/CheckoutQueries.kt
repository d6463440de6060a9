/*
 * Builds Storefront GraphQL queries for a checkout and turns the responses into results for a
 * JsonCallback. The query definitions nest inside each other: a root definition looks up the
 * checkout by node ID, a node definition narrows it to a Checkout, and leaf definitions pick the
 * order, shipping or money fields. fetchOrderId polls the order ID through a RetryHandler until an
 * order exists, while fetchShippingRates sends one request and maps the available rates into
 * ProductItem entries. Each response reaches the caller through one callback class, which reports
 * a success or an error string.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.ProductItem
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.RetryHandler
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.kotlin.app
import java.util.concurrent.TimeUnit

internal class CheckoutQueries {

    companion object {

        /**
         * Sends the order lookup for the given checkout, retrying with a 500 ms starting delay
         * under RetryConfigurer's rules; OrderIdCallback then hands the caller either the order ID
         * as a string or "generic".
         */
        fun fetchOrderId(checkoutID: String, callback: JsonCallback<String>) {
            val query = Storefront.query(OrderIdQuery(ID(checkoutID)))
            app.graphClient().queryGraph(query).enqueue(
                    null,
                    RetryHandler.build<Storefront.QueryRoot>(500L, TimeUnit.MILLISECONDS, RetryConfigurer.INSTANCE),
                    OrderIdCallback(callback)
            )
        }

        /**
         * Sends one shipping query with no retry handler, so the caller sees the outcome of a
         * single attempt, including rates that are not ready yet.
         */
        fun fetchShippingRates(checkoutId: String, callback: JsonCallback<List<ProductItem>>) {
            val query = Storefront.query(ShippingRatesQuery(checkoutId))
            app.graphClient().queryGraph(query).enqueue(ShippingRatesCallback(callback))
        }

        /**
         * Holds the checkout ID for one request, so unlike the field definitions it has no shared
         * INSTANCE and is created on every call.
         */
        class ShippingRatesQuery(private val checkoutId: String) : Storefront.QueryRootQueryDefinition {
            override fun define(q: Storefront.QueryRootQuery) {
                q.node(ID(checkoutId), ShippingNodeQuery.INSTANCE)
            }
        }

        class ShippingNodeQuery : Storefront.NodeQueryDefinition {
            override fun define(nodeQuery: Storefront.NodeQuery) {
                nodeQuery.onCheckout(CheckoutShippingQuery.INSTANCE)
            }

            companion object {
                val INSTANCE = ShippingNodeQuery()
            }
        }

        /**
         * Asks for the shipping address, the chosen shipping line and the available rates;
         * ShippingRatesCallback reads only the available rates.
         */
        class CheckoutShippingQuery : Storefront.CheckoutQueryDefinition {
            override fun define(query: Storefront.CheckoutQuery) {
                query
                        .requiresShipping()
                        .shippingAddress(MailingAddressFieldsQuery.INSTANCE)
                        .shippingLine(ShippingLineQuery.INSTANCE)
                        .availableShippingRates(AvailableRatesQuery.INSTANCE)
            }

            companion object {
                val INSTANCE = CheckoutShippingQuery()
            }
        }

        /**
         * The ready flag is fetched because rates can still be calculating, and the callback
         * rejects any result where it is not true.
         */
        class AvailableRatesQuery : Storefront.AvailableShippingRatesQueryDefinition {
            override fun define(query: Storefront.AvailableShippingRatesQuery) {
                query
                        .ready()
                        .shippingRates(ShippingRateFieldsQuery.INSTANCE)
            }

            companion object {
                val INSTANCE = AvailableRatesQuery()
            }
        }

        class ShippingRateFieldsQuery : Storefront.ShippingRateQueryDefinition {
            override fun define(query: Storefront.ShippingRateQuery) {
                query
                        .handle()
                        .priceV2(ShippingPriceFieldsQuery.INSTANCE)
                        .title()
            }

            companion object {
                val INSTANCE = ShippingRateFieldsQuery()
            }
        }

        class ShippingPriceFieldsQuery : Storefront.MoneyV2QueryDefinition {
            override fun define(moneyV2Query: Storefront.MoneyV2Query) {
                moneyV2Query
                        .amount()
                        .currencyCode()
            }

            companion object {
                val INSTANCE = ShippingPriceFieldsQuery()
            }
        }

        class ShippingLineQuery : Storefront.ShippingRateQueryDefinition {
            override fun define(shippingRateQuery: Storefront.ShippingRateQuery) {
                shippingRateQuery
                        .title()
                        .priceV2(ShippingPriceQuery.INSTANCE)
                        .handle()
            }

            companion object {
                val INSTANCE = ShippingLineQuery()
            }
        }

        internal class ShippingPriceQuery : Storefront.MoneyV2QueryDefinition {
            override fun define(moneyV2Query: Storefront.MoneyV2Query) {
                moneyV2Query.amount().currencyCode()
            }

            companion object {
                val INSTANCE = ShippingPriceQuery()
            }
        }

        internal class MailingAddressFieldsQuery : Storefront.MailingAddressQueryDefinition {
            override fun define(query: Storefront.MailingAddressQuery) {
                query.name().country().company().address1().zip()
            }

            companion object {
                val INSTANCE = MailingAddressFieldsQuery()
            }
        }

        /**
         * The order ID is the only success value; every other outcome ends in onError("generic").
         */
        private class OrderIdCallback(private val callback: JsonCallback<String>) : (GraphCallResult<Storefront.QueryRoot>) -> Unit {

            override fun invoke(result: GraphCallResult<Storefront.QueryRoot>) {
                if (result is GraphCallResult.Success) {
                    try {
                        // A response with GraphQL errors is reported as "generic", so the server's
                        // own error messages are not passed on.
                        if (result.response.hasErrors) {
                            callback.onError("generic")
                        } else {
                            // The cast and the double-bang reads throw when the node is not a
                            // Checkout or has no order yet; that happens when the retries run out
                            // with a null order, and the catch below turns it into "generic".
                            val checkout = result.response.data!!.node as Storefront.Checkout
                            val orderId = checkout.order!!.id!!
                            callback.onSuccess(orderId.toString())
                        }
                    } catch (e: Exception) {
                        app.reportException(e, true)
                        callback.onError("generic")
                    }

                } else if (result is GraphCallResult.Failure) {
                    callback.onError("generic")
                }
            }
        }

        // Retries the order lookup with exponential backoff, up to 12 attempts.
        private class RetryConfigurer : (RetryHandler.Builder<Storefront.QueryRoot>) -> Unit {
            override fun invoke(rBuilder: RetryHandler.Builder<Storefront.QueryRoot>) {
                // Each wait grows by a factor of 1.20 from the 500 ms start, so the second wait is
                // about 600 ms and the third about 720 ms. Retries go on after any transport
                // failure or any success whose checkout has no order yet, which means the checkout
                // has not become an order so far.
                rBuilder.exponentialBackoff(1.20f)
                        .maxAttempts(12)
                        .retryWhen { result ->
                            result is GraphCallResult.Failure ||
                                    (result is GraphCallResult.Success &&
                                            (result.response.data?.node as? Storefront.Checkout)?.order == null)
                        }
                        .build()
            }

            companion object {
                val INSTANCE = RetryConfigurer()
            }
        }

        /**
         * Like ShippingRatesQuery, it carries a per-call ID, so it has no shared INSTANCE.
         */
        private class OrderIdQuery(private val id: ID) : Storefront.QueryRootQueryDefinition {
            override fun define(query: Storefront.QueryRootQuery) {
                query.node(id, CheckoutOrderNodeQuery.INSTANCE)
            }

        }

        private class CheckoutOrderNodeQuery : Storefront.NodeQueryDefinition {
            override fun define(nodeQuery: Storefront.NodeQuery) {
                nodeQuery.onCheckout(CheckoutOrderQuery.INSTANCE)
            }

            companion object {
                val INSTANCE = CheckoutOrderNodeQuery()
            }
        }

        private class CheckoutOrderQuery : Storefront.CheckoutQueryDefinition {
            override fun define(query: Storefront.CheckoutQuery) {
                // Order number, total price and processing time are requested, but OrderIdCallback
                // reads only the order's id.
                query.order(OrderFieldsQuery.INSTANCE)
            }

            companion object {
                val INSTANCE = CheckoutOrderQuery()
            }
        }

        private class ShippingRatesCallback (private val callback: JsonCallback<List<ProductItem>>) : (GraphCallResult<Storefront.QueryRoot>) -> Unit {

            override fun invoke(result: GraphCallResult<Storefront.QueryRoot>) {

                if (result is GraphCallResult.Success) {
                    try {
                        if (result.response.hasErrors) {
                            // Unlike the order lookup, this passes the message of the first
                            // GraphQL error to the caller.
                            callback.onError(result.response.errors[0].message())
                        } else {
                            val checkout = result.response.data!!.node as Storefront.Checkout
                            val shippingOptions = mutableListOf<ProductItem>()
                            val availableShippingRates: Storefront.AvailableShippingRates = checkout.availableShippingRates
                            // A null ready flag counts the same as false, because the check is for
                            // exactly true; either way the caller gets "generic" and no list.
                            if (availableShippingRates.ready != true) {
                                callback.onError("generic")
                                return
                            }

                            // A null rate list gives an empty list through onSuccess, not an
                            // error.
                            availableShippingRates.shippingRates?.let { rates ->
                                for (shippingRate: Storefront.ShippingRate in rates) {
                                    val option = ProductItem()
                                    option.handle = shippingRate.handle
                                    option.title = shippingRate.title
                                    // The decimal amount is parsed with toFloat, so 12.50 becomes
                                    // 12.5f; text that cannot be parsed throws and is caught
                                    // below.
                                    option.price = shippingRate.priceV2.amount.toFloat()
                                    shippingOptions.add(option)
                                }
                            }
                            callback.onSuccess(shippingOptions)
                        }
                    } catch (e: Exception) {
                        app.reportException(e, true)
                        e.printStackTrace()
                        // The exception message may be null, and in that case it is passed on as
                        // null.
                        callback.onError(e.message)
                    }

                } else if (result is GraphCallResult.Failure) {
                    // Transport failures are reported to the app, and then their message is passed
                    // straight to the caller.
                    app.reportThrowable(Throwable(result.error.message.toString()), true)
                    callback.onError(result.error.message)

                }
            }
        }

        /**
         * Used only by the order lookup, through CheckoutOrderQuery.
         */
        private class OrderFieldsQuery : Storefront.OrderQueryDefinition {
            override fun define(query: Storefront.OrderQuery) {
                query.orderNumber().totalPriceV2(MoneyFieldsQuery.INSTANCE).processedAt()
            }

            companion object {
                val INSTANCE = OrderFieldsQuery()
            }
        }

        private class MoneyFieldsQuery : Storefront.MoneyV2QueryDefinition {
            override fun define(query: Storefront.MoneyV2Query) {
                query.amount().currencyCode()
            }

            companion object {
                val INSTANCE = MoneyFieldsQuery()
            }
        }
    }
}
