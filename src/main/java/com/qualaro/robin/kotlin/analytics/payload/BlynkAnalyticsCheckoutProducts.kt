/*
 * One product entry in a checkout event, carrying its own campaign id.
 */
package com.qualaro.robin.kotlin.analytics.payload

data class BlynkAnalyticsCheckoutProducts(
    var productid: String? = null,
    var title: String? = null,
    var campaign_id: String? = null,
)
