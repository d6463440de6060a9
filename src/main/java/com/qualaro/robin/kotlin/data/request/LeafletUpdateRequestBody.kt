/*
 * Carries only a fingerprint, which is nullable, defaults to null and is written by Gson under the
 * fingerprint key.
 */
package com.qualaro.robin.kotlin.data.request

import com.google.gson.annotations.SerializedName

data class LeafletUpdateRequestBody(
    @SerializedName("fingerprint")
    val fingerprint: String? = null
)
