/*
 * Flat event payload for one product plus video and live sale details; all fields default to null,
 * so any subset may be set.
 */
package com.qualaro.robin.kotlin.analytics.payload

data class BlynkAnalyticsRequest(
    var productid: String?= null,
    var title: String?= null,
    var handle: String? = null,
    var videoId: String? = null,
    var liveSaleName: String?= null,
    var liveSaleTime: Long?= null,
    var campaign_id : String?= null,
    var audience: String? = null,
    var videoType: String? = null,
    var eventType: String? = null,
    var source: String? = null
)
