/*
 * Gson-mapped cart line item with integer prices and quantity, where product and variant IDs are
 * the only nullable fields.
 */
package com.qualaro.robin.kotlin.checkout.cart

import com.google.gson.annotations.SerializedName

data class CartItem(
    @SerializedName("final_line_price")
    var finalLinePrice: Int,

    @SerializedName("original_line_price")
    var originalLinePrice: Int,

    @SerializedName("price")
    var price: Int,

    @SerializedName("product_id")
    var productId: String?,

    @SerializedName("quantity")
    var quantity: Int,

    @SerializedName("line_price")
    var linePrice: Int,

    @SerializedName("variant_id")
    var variantId: String?
    ) {
        /**
         * Replaces the data-class default so the output is labelled Item rather than CartItem and
         * lists all seven fields in declaration order.
         */
        override fun toString(): String {
            return "Item(finalLinePrice=$finalLinePrice, originalLinePrice=$originalLinePrice, price=$price, " +
                    "productId=$productId, quantity=$quantity, linePrice=$linePrice, variantId=$variantId)"
        }


}
