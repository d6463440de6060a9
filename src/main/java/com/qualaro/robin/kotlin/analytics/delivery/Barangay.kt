/*
 * One barangay entry with its unavailable days and zone, all as plain strings.
 */
package com.qualaro.robin.kotlin.analytics.delivery

data class Barangay(
    val barangay: String,
    val unavailable_days: String,
    val barangay_zone: String
)
