/*
 * Builds one mutation that, for the same checkout id, updates the email from the current user,
 * then the shipping address, then the attributes, and finally replaces the line items. Each step
 * has its own payload selection, and CheckoutUpdateCallback reads only the last step's result.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.Customer
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

internal class CheckoutUpdateMutation(
        private val checkoutId: String,
        private val address: Storefront.MailingAddressInput,
        private val attributes: Storefront.CheckoutAttributesUpdateV2Input,
        private val lineItems: ArrayList<Storefront.CheckoutLineItemInput>
        ) : Storefront.MutationQueryDefinition {
    override fun define(query: Storefront.MutationQuery) {
    query.checkoutEmailUpdateV2(ID(checkoutId), Customer.getCurrentUser().email, CheckoutEmailUpdateQuery)
        .checkoutShippingAddressUpdateV2(address, ID(checkoutId), CheckoutShippingAddressUpdateQuery)
        .checkoutAttributesUpdateV2(ID(checkoutId), attributes, CheckoutAttributesUpdateQuery)
            .checkoutLineItemsReplace(lineItems, ID(checkoutId), CheckoutLineItemsReplaceQuery)
    }
}
