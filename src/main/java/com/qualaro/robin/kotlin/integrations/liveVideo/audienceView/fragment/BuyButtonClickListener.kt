/*
 * Handles a tap on the buy button. When the current product has exactly one variant, it adds the
 * selected product to the cart at once; otherwise it opens the product sheet listing every
 * product. Any failure, including a null hit by `!!`, is logged rather than thrown.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.view.View
import com.qualaro.robin.kotlin.analytics.live.LiveAnalytics
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import com.qualaro.robin.kotlin.exceptionLogger

internal class BuyButtonClickListener(
    private val fragment: AudienceLiveVideoFragment,
    private val response: LiveVideoResponse,
) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            // -1 means there is no current product, so the sheet opens instead. A null index
            // passes this check and then throws at `!!`, which the catch logs, so nothing opens.
            if (fragment.currentProductIndex != -1) {
                if (response.data!!.products!![fragment.currentProductIndex!!]!!.variants!!.size == 1) {
                    // No variant choice is needed here, so the add skips the sheet. The callback
                    // sends the add-to-cart event first, brings back the buy-now label only when
                    // its flag is false, then refreshes the cart count.
                    fragment.liveViewModel.addProductToCart(
                        fragment.requireContext(),
                        fragment.selectedProduct,
                        false,
                        fragment.layoutInflater,
                        { b: Boolean ->
                            LiveAnalytics.sendProductViewEvent(
                                fragment.cartViewModel,
                                response,
                                fragment.selectedProduct,
                                fragment.campaignId,
                                LiveAnalytics.getAddToCartLiveEvent()
                            )
                            if (!b) {
                                fragment.showBuyNowLabel()
                            }
                            fragment.updateCartCount()
                        }
                    )
                    // Returning here keeps the product sheet from also opening after a direct add.
                    return
                }
            }
            fragment.showProductSheet(
                response.data!!.products!!,
                true,
                fragment.campaignId,
                false,
                fragment.getPriceRangeText(response)
            )
        } catch (e: Exception) {
            exceptionLogger.logException(e, true)
        }
    }
}
