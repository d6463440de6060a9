/*
 * Payment event payload; unlike the checkout payload, campaign_id sits on the event itself and the
 * product entries carry none.
 */
package com.qualaro.robin.kotlin.analytics.payload

data class BlynkAnalyticsMakePayment (
    var eventType: String? = null,
    var source: String? = null,
    var audience: String? = null,
    var videoType: String? = null,
    var campaign_id: String? = null,
    var products: Array<BlynkAnalyticsMakePaymentProducts>? = null
)
