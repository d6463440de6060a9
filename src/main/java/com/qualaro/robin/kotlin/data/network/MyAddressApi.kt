package com.qualaro.robin.kotlin.data.network

/** The address book's backend service; addresses go through the Storefront (ShopifyApi), so it has no calls yet. */
interface MyAddressApi
