/*
 * Gson model of an image entry holding a src string and a numeric id, both optional.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class ImageItem(
    @SerializedName("src") val src: String? = null,
    @SerializedName("id") val id: Long? = null
) {
    override fun toString(): String {
        return "ImagesItem(src=$src, id=$id)"
    }
}
