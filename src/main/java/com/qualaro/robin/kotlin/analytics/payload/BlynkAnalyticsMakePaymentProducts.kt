/*
 * One product entry in a payment event, holding only an id and title.
 */
package com.qualaro.robin.kotlin.analytics.payload

data class BlynkAnalyticsMakePaymentProducts(
    var productid: String? = null,
    var title: String? = null,
)
