/*
 * Backs the replay video screen by fetching a replay collection and a single replay video from the
 * repository, each checked against network availability first. It also computes where the seek
 * thumb view should sit over the time bar. Fetched video data has its variant stock adjusted
 * before it reaches the success callback. The class keeps no fetched state, so results flow only
 * through the callbacks.
 */
package com.qualaro.robin.kotlin.viewmodel2

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.qualaro.robin.kotlin.appHelper
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.robin.kotlin.model.video.ReplayCollectionResponse
import com.qualaro.robin.kotlin.model.video.ReplayLiveVideoResponse
import com.qualaro.robin.kotlin.repository.ReplayLiveVideoRepository
import app.model.AppConfig

class ReplayViewModel(private val repository: ReplayLiveVideoRepository) : ViewModel() {
    /**
     * Readable from outside but settable only inside this class.
     */
    var messageLiveData = MutableLiveData<String>()
        private set

    fun fetchReplayCollection(category: String, startTime: String, videoId: String,
                              onReplayCollectionSuccess: (ReplayCollectionResponse) -> Unit,
                              errorBlock: (Throwable) -> Unit) {
        try {
            if (appHelper.isNetworkAvailable()) {
                repository.getReplayCollection(category,startTime,videoId).execute(
                    { errorBlock(it)},
                    { onReplayCollectionSuccess(it)})
            } else {
                errorBlock( Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            errorBlock(e)
            e.printStackTrace()
        }
    }

    fun fetchReplayLiveVideo(videoId : String,onReplayLiveVideoSuccess : (ReplayLiveVideoResponse) -> Unit,
                             errorBlock: (Throwable) -> Unit) {
        try {
            if (appHelper.isNetworkAvailable()) {
                repository.getReplayVideo(videoId).execute({ errorBlock(it)} ) {
                    // Before handing the video on, this rewrites variant stock so that untracked
                    // variants get AppConfig.MAX_CART_QUANTITY as their quantity. Shopify-tracked
                    // variants that allow overselling get the same value when their stock is zero
                    // or negative. For example, a variant tracked by shopify with policy continue
                    // and quantity -3 becomes the max, while quantity 5 is left alone.
                    it.products?.forEach {productsItem ->
                        productsItem!!.variants!!.forEach {variantsItem2 ->
                            if (variantsItem2!!.inventoryManagement != null) {
                                if (variantsItem2.inventoryManagement.equals("shopify") && variantsItem2.inventoryPolicy.equals("continue")) {
                                    if (variantsItem2.inventoryQuantity!! <= 0) {
                                        variantsItem2.inventoryQuantity = AppConfig.MAX_CART_QUANTITY
                                    }
                                }
                            } else {
                                variantsItem2.inventoryQuantity = AppConfig.MAX_CART_QUANTITY
                            }
                        }
                    }
                    onReplayLiveVideoSuccess(it)
                }
            }
        } catch (e: Exception) {
            errorBlock(e)
            e.printStackTrace()
        }
    }

    /**
     * Computes the left position of the seek thumb view for the given progress,
     * keeping it inside its parent
     */
    fun computeThumbPosition(thumb: View, mSeekBar: DefaultTimeBar, mProgress: Int, mMax: Int): Int {
        // A zero max would divide by zero below, so the thumb is placed at 0.
        if (mMax == 0) return 0
        val relativeLayout = (thumb.parent as ViewGroup)
        val layoutParams =
            thumb.layoutParams as ViewGroup.MarginLayoutParams
        val left = thumb.left
        val right = relativeLayout.width - relativeLayout.paddingRight - layoutParams.rightMargin
        val paddingStart = UiHelper.dpToPx(16) / 2
        val unit = mProgress.toFloat() / mMax
        // Worked example: with a seek bar from 0 to 1000, an inset of say 20 px, a thumb 40 px
        // wide and progress 50 of 100, this gives 20 + 960 * 0.5 - 20 = 480, which centres the
        // thumb on the track point.
        val xPos = (mSeekBar.left.toFloat() + paddingStart) + (mSeekBar.right.toFloat() - paddingStart - (mSeekBar.left.toFloat() + paddingStart)) * unit - thumb.width / 2.0f
        var xLeft = left
        val xRight = xPos + thumb.width
        // If the thumb fits inside [left, right], xPos is used. If it overflows the right edge, it
        // is pinned to right minus the thumb width. If it falls left of the thumb's current left,
        // that left is kept.
        if (xPos >= left && xRight <= right) {
            xLeft = xPos.toInt()
        } else if (xPos >= left) {
            xLeft = right - thumb.width
        }
        return xLeft
    }

}
