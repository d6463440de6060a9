package com.qualaro.robin.kotlin.strings

/** Translation keys of app-wide texts; [text] is the key. */
enum class AppTranslations(val text: String) {
    productShareBody("product_share_body")
}
