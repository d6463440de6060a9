/*
 * Holds one product variant that Gson builds from JSON, with every field nullable and null when
 * its key is absent.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

/**
 * Prices and id are kept as strings; only quantity, compare-at price, inventory management and
 * price can change after parsing.
 */
data class VariantsItem(

	@field:SerializedName("inventory_quantity")
	var inventoryQuantity: Int? = null,

	@field:SerializedName("image_id")
	val imageId: String? = null,

	@field:SerializedName("compare_at_price")
	var compareAtPrice: String? = null,

	@field:SerializedName("inventory_management")
	var inventoryManagement: String? = null,

	@field:SerializedName("title")
	val title: String? = null,

	@field:SerializedName("inventory_policy")
	val inventoryPolicy: String? = null,

	@field:SerializedName("price")
	var price: String? = null,

	@field:SerializedName("id")
	val id: String? = null,

	@field:SerializedName("sku")
	val sku: String? = null,

	@field:SerializedName("barcode")
	val barcode: String? = null
)
