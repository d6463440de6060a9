/*
 * Cart-removal event for one product, given as flat fields rather than a product list.
 */
package com.qualaro.robin.kotlin.analytics.payload

data class BlynkAnalyticsRemoveCartRequest(
    var productid: String?= null,
    var title: String?= null,
    var campaign_id : String?= null,
    var eventType: String? = null,
    var source: String? = null
)
