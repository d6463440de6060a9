/*
 * Holds a key, label and handle, each paired with its own integer document count.
 */
package com.qualaro.robin.kotlin.model

data class ProductAnalytics(
    val key: String,
    val docCount: Int,
    val label: String,
    val labelDocCount: Int,
    val handle: String,
    val handleDocCount: Int
)
