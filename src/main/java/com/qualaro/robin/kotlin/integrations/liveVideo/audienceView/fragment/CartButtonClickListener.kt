/*
 * Opens the campaign's cart sheet, marked as live video, when a view is clicked. After each
 * removal it refreshes the audience fragment's cart count.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.view.View
import com.qualaro.robin.kotlin.errorLogger
import com.qualaro.robin.kotlin.livevideo.LiveVideoResponse

internal class CartButtonClickListener(
    private val audienceFragment: AudienceLiveVideoFragment,
    private val liveVideoResponse: LiveVideoResponse
) : View.OnClickListener {

    override fun onClick(view: View) {
        val cartBottomSheetFragment = CartBottomSheetFragment(
            audienceFragment.campaignId, true
        ) {
            try {
                audienceFragment.updateCartCount()
                // The current product is reinitialized with its variant's title only when it has
                // exactly one variant. Any null along the chain throws and is logged.
                if (liveVideoResponse.data!!.products!![audienceFragment.currentProductIndex!!]!!.variants!!.size == 1) {
                    audienceFragment.initProduct(liveVideoResponse.data.products!![audienceFragment.currentProductIndex!!]!!.variants!![0]!!
                            .title,
                        liveVideoResponse.data.products!![audienceFragment.currentProductIndex!!]!!)
                }
            } catch (e: Exception) {
                errorLogger.logException(e, true)
            }
        }

        cartBottomSheetFragment.show(
            audienceFragment.requireActivity().supportFragmentManager, cartBottomSheetFragment.tag
        )
    }
}
