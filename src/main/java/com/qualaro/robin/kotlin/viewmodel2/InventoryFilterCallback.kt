/*
 * Wraps a live video response callback so product variants get usable stock values before the
 * wrapped callback sees the response. invoke changes the response in place, then forwards that
 * same object.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.annotation.NonNull
import app.model.AppConfig
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse

internal class InventoryFilterCallback(private val callback: Function1<LiveVideoResponse, Unit>): Function1<LiveVideoResponse, Unit> {
    @NonNull
    @Override
    override operator fun invoke(@NonNull resp: LiveVideoResponse) {
        applyInventoryDefaults(resp)
        callback(resp)
    }

    // Variants without inventory management, or managed by "shopify" with policy "continue"
    // and no stock left, get the max cart quantity
    private fun applyInventoryDefaults(resp: LiveVideoResponse) {
        // With no data or no product list nothing changes, but the callback still runs.
        val products = resp.data?.products ?: return
        for (product in products) {
            // A null product or variant list throws here and the exception leaves invoke, so the
            // callback is not called.
            for (variant in product!!.variants!!) {
                val mgmt = variant!!.inventoryManagement
                if (mgmt == null) {
                    variant.inventoryQuantity = AppConfig.MAX_CART_QUANTITY
                } else if (
                    mgmt.equals("shopify") &&
                    variant.inventoryPolicy.equals("continue") &&
                    variant.inventoryQuantity!! <= 0
                ) {
                    variant.inventoryQuantity = AppConfig.MAX_CART_QUANTITY
                }
            }
        }
    }
}
