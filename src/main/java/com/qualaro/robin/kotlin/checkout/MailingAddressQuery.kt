/*
 * Selects name, company, first address line, city, country and postal code of the checkout's
 * shipping address.
 */
package com.qualaro.robin.kotlin.checkout

import com.shopify.buy3.Storefront

internal object MailingAddressQuery : Storefront.MailingAddressQueryDefinition {
    override fun define(query: Storefront.MailingAddressQuery) {
        query.name()
            .company()
            .address1()
            .city()
            .country()
            .zip()
    }
}
