package com.qualaro.robin.kotlin.addons.model.section

import com.google.gson.annotations.SerializedName

/** A section's "view all" link (Config.view_all), with the keys FeaturedProductsAdapter reads from the same JSON. */
data class ViewAll(
    @SerializedName("show") val show: Boolean? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("translate_key") val translateKey: String? = null,
    @SerializedName("fill") val fill: Boolean? = null
)
