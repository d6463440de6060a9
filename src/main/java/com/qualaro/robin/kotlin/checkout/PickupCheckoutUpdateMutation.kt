/*
 * Builds one mutation on a single checkout id. For store pickup orders only, it first updates the
 * shipping address. It then always updates checkout attributes and replaces the line items.
 */
package com.qualaro.robin.kotlin.checkout

import app.model.Order
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import java.io.Serializable

internal class PickupCheckoutUpdateMutation (private val order: Order, private val address: Serializable, private val checkoutId: String, private val attributesInput: Storefront.CheckoutAttributesUpdateV2Input, private val lineItems: ArrayList<Storefront.CheckoutLineItemInput>) : Storefront.MutationQueryDefinition {
    override fun define(query: Storefront.MutationQuery) {
        // the shipping address is updated only for store pickup
        if (order.storePickup) {
            // When storePickup is true, address must be a Storefront.MailingAddressInput, or this
            // cast throws ClassCastException.
            query.checkoutShippingAddressUpdateV2(address as Storefront.MailingAddressInput, ID(checkoutId), ShippingAddressUpdatePayloadQuery)
        }
        query.checkoutAttributesUpdateV2(ID(checkoutId), attributesInput, AttributesUpdatePayloadQuery).checkoutLineItemsReplace(lineItems, ID(checkoutId), LineItemsReplacePayloadQuery)
    }
}
