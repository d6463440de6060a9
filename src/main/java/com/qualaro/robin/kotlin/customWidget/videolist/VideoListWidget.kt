/*
 * A horizontally scrolling list that shows video items through a ReplayWidgetAdapter and passes
 * item taps on to a listener set by the caller. The constructor stores the title, view-all and
 * view-count flags before building the adapter, so the adapter gets them when it is created.
 * Callers then push data with updateVideoList, which applies padding from the config and then
 * refreshes the adapter. Each step catches and logs its own exceptions instead of throwing them.
 */
package com.qualaro.robin.kotlin.customWidget.videolist

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.DeepLinkMapping
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.customWidget.replayWidget.ReplayWidgetAdapter
import com.qualaro.robin.kotlin.dialogs.UiHelper
import org.json.JSONObject

class VideoListWidget(private val context: Context, title: JSONObject, viewAllEnabled: Boolean, viewCount: Boolean) :
    RecyclerView(context) {

    /**
     * Assigned only inside setupAdapter; if that fails first, later use throws and the catch in
     * updateVideoList logs it.
     */
    private lateinit var replayLiveVideoWidgetAdapter: ReplayWidgetAdapter
    var widgetTitle: JSONObject = JSONObject()
    var viewall: Boolean = true
    var showViewCount: Boolean = true
    var showTopBottomPadding = false
    private var videoClickListener: OnVideoClickListener? = null

    init {
        widgetTitle = title
        viewall = viewAllEnabled
        showViewCount = viewCount

        // Must run after the three assignments above, because the adapter reads those fields when
        // it is built.
        setupAdapter()
    }

    // Reads the padding settings from the widget config; the local flag does not update the property.
    private fun applyPadding(jsonObject: JSONObject) {
        try {
            // A missing padding key gives 0 on all sides; a present value such as 8 is converted
            // from dp to pixels.
            val padding =
                if (jsonObject.has("padding")) UiHelper.dpToPx(jsonObject.getInt("padding")) else 0
            // A missing showTopBottomPadding key throws here, so neither the padding nor the
            // layout params are applied.
            val showTopBottomPadding = jsonObject.getBoolean("showTopBottomPadding")
            val param = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            if (showTopBottomPadding)
                setPadding(padding, padding, padding, padding)
            else
                setPadding(padding, 0, padding, 0)
            layoutParams = param
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplicationKt.logException(e, true)
        }
    }

    private fun setupAdapter() {
        try {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            replayLiveVideoWidgetAdapter = ReplayWidgetAdapter(context, widgetTitle, viewall, showViewCount)
            setAdapter(replayLiveVideoWidgetAdapter)
            setNestedScrollingEnabled(true)
            replayLiveVideoWidgetAdapter.setListener(object : ReplayWidgetAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    // The listener is read at tap time, so it may be set after setup; while it is
                    // null, taps are ignored.
                    videoClickListener?.onVideoClick(position)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplicationKt.logException(e, true)
        }
    }

    fun updateVideoList(videoList: List<DeepLinkMapping>, jsonObject: JSONObject, drawable: Int) {
        try {
            applyPadding(jsonObject)
            replayLiveVideoWidgetAdapter.setData(videoList, jsonObject, drawable)
            replayLiveVideoWidgetAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            MyApplicationKt.logException(e, true)
        }
    }

    fun setOnVideoClickListener(listener: OnVideoClickListener) {
        videoClickListener = listener
    }

    interface OnVideoClickListener {
        fun onVideoClick(position: Int)
    }
}
