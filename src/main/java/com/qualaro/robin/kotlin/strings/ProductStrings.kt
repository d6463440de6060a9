package com.qualaro.robin.kotlin.strings

/** Translation keys of product labels. */
enum class ProductStrings(private val key: String) {
    OUT_OF_STOCK("out_of_stock");

    fun text() = key
}
