/*
 * Holds a plain key and value string pair with no JSON name mapping.
 */
package com.qualaro.robin.kotlin.model

data class EventAnalytics(
	val key: String,
	val value: String
)
