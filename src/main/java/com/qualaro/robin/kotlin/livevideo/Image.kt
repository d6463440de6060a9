/*
 * Gson model wrapping a single image source string read from the src key.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("src") val src: String? = null
) {
    override fun toString(): String {
        return "Image(src=$src)"
    }
}
