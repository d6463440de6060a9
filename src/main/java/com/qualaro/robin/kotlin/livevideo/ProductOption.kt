/*
 * Gson model of a product option: an option name and the list of values it offers.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class ProductOption(
    @SerializedName("values") val values: List<String>? = null,
    @SerializedName("name") val name: String? = null
) {
    override fun toString(): String {
        return "OptionsItem(values=" + values + ", name=" + name + ")"
    }
}
