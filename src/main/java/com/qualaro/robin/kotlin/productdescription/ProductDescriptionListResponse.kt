/*
 * Gson turns the body_html array into BodyHtml sections, each holding content text plus an
 * optional Title of display settings.
 */
package com.qualaro.robin.kotlin.productdescription

import com.google.gson.annotations.SerializedName

data class ProductDescriptionListResponse(
    @SerializedName("body_html") var bodyHtml: List<BodyHtml>?
) {

    /**
     * These nullable fields have no defaults, so Kotlin code that builds a BodyHtml or Title must
     * pass every argument.
     */
    data class BodyHtml(
        @SerializedName("content") var content: String?,
        @SerializedName("title") var title: Title?
    ) {
        data class Title(
            @SerializedName("fontSize") var fontSize: Int?,
            @SerializedName("fontType") var fontType: String?,
            @SerializedName("headerType") var headerType: String?,
            @SerializedName("name") var name: String?,
            @SerializedName("showTitle") var showTitle: Boolean?
        )

    }
}
