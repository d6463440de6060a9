/*
 * Mutable checkout event payload with its products; every field is optional and defaults to null.
 */
package com.qualaro.robin.kotlin.analytics.payload

data class BlynkAnalyticsCheckout(
    var eventType: String? = null,
    var source : String? = null,
    var audience : String? = null,
    var videoType : String? = null,
    var products : Array<BlynkAnalyticsCheckoutProducts>? = null,
)
