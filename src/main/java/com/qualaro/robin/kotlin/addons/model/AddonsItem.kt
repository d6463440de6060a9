package com.qualaro.robin.kotlin.addons.model

import com.google.gson.annotations.SerializedName
import com.qualaro.robin.kotlin.addons.model.section.Config

/** One add-on section of a page (the About Us page lists them): its title, section config, type and list data. */
data class AddonsItem(
    @SerializedName("name") val name: String? = null,
    @SerializedName("config") val config: Config? = null,
    @SerializedName("data") val data: List<Any>? = null,
    @SerializedName("title") val title: Title? = null,
    @SerializedName("type") val type: String = "",
    @SerializedName("show") val show: Boolean? = null
) {
    /** The section's heading and how it is drawn. */
    data class Title(
        @SerializedName("showTitle") val showTitle: Boolean? = null,
        @SerializedName("name") val name: String = "",
        @SerializedName("translate_key") val translateKey: String? = null,
        @SerializedName("textColor") val textColor: String = "#000000",
        @SerializedName("fontSize") val fontSize: Int? = null
    )
}
