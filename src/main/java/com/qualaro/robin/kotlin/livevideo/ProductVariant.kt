/*
 * Gson model of a product variant with name, price, compare-at price and quantity, prices kept as
 * strings.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class ProductVariant(
    @SerializedName("name") val name: String? = null,
    @SerializedName("price") val price: String,
    @SerializedName("compareAtPrice") val compareAtPrice: String? = null,
    @SerializedName("quantity") val quantity: Int? = null
) {
    override fun toString(): String {
        return "OptionValueWithQtyPrice(name=" + name + ", price=" + price + ", compareAtPrice=" + compareAtPrice + ", quantity=" + quantity + ")"
    }
}
