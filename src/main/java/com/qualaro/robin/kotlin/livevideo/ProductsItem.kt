/*
 * Holds one product that Gson builds from JSON, with nested image, variant and option lists; every
 * field is nullable and defaults to null, so a key missing from the JSON leaves its property null.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

/**
 * Some keys map to differently named properties: variant_id to optionString, variant_title to
 * optionTitle, price to sellingPrice, compare_at_price to retailPrice; adapterPosition has no
 * annotation, so Gson uses its field name.
 */
data class ProductsItem(

    @field:SerializedName("handle")
    var handle : String? = null,

    @field:SerializedName("product_start_time")
    var productStartTime: String? = null,

    @field:SerializedName("image")
    var image: Image? = null,

    @field:SerializedName("images")
    var images: List<ImageItem>? = null,

    @field:SerializedName("variants")
    var variants: List<VariantsItem>? = null,

    @field:SerializedName("title")
    var title: String? = null,


    @field:SerializedName("vendor")
    var vendor: String? = null,

    @field:SerializedName("options")
    var options: List<ProductOption>? = null,

    @field:SerializedName("id")
    var id: Long? = null,

    @field:SerializedName("variant_id")
    var optionString: String? = null,

    @field:SerializedName("variant_title")
    var optionTitle: String? = null,

    @field:SerializedName("price")
    var sellingPrice: String? = null,

    @field:SerializedName("compare_at_price")
    var retailPrice: String? = null,

    @field:SerializedName("sku")
    var sku: String? = null,

    @field:SerializedName("barcode")
    var barcode: String? = null,

    @field:SerializedName("available_quantity")
    var availableQuantity: Int? = null,

    var adapterPosition :Int ?= null
)
