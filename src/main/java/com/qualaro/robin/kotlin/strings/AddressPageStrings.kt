package com.qualaro.robin.kotlin.strings

/** Translation keys of the address page. */
object AddressPageStrings {
    val alertRemoveAddress = "alert_remove_address"
}
