/*
 * Opens the cart bottom sheet for the fragment's campaign, using the hosting activity's fragment
 * manager. It passes a callback that refreshes the cart count and, for a single-variant current
 * product, re-initialises that product with its first variant's title.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.view.View
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse
import com.qualaro.robin.kotlin.exceptionLogger

internal class CartSheetClickListener(
    private val fragment: AudienceLiveVideoFragment,
    private val response: LiveVideoResponse,
) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            val cartSheet = CartBottomSheetFragment(
                fragment.campaignId,
                true,
            ) {
                // The callback has its own try because it runs later, outside the outer catch. A
                // null current index or product throws at `!!` and is only logged.
                try {
                    fragment.updateCartCount()
                    if (response.data!!.products!![fragment.currentProductIndex!!]!!.variants!!.size == 1) {
                        fragment.initProduct(
                            response.data.products!![fragment.currentProductIndex!!]!!.variants!![0]!!.title,
                            response.data.products!![fragment.currentProductIndex!!]!!
                        )
                    }
                } catch (e: Exception) {
                    exceptionLogger.logException(e, true)
                }
            }
            cartSheet.show(
                fragment.requireActivity().supportFragmentManager,
                cartSheet.tag
            )
        } catch (e: Exception) {
            exceptionLogger.logException(e, true)
        }
    }
}
