/*
 * Holds a visited product's label and handle, each with its own document count, read as separate
 * JSON fields.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class MostVisitedProducts (
    @SerializedName("label") val label : String,
    @SerializedName("label_doc_count") val label_doc_count : Int,
    @SerializedName("handle") val handle : String,
    @SerializedName("handle_doc_count") val handle_doc_count : Int
)
