package com.qualaro.robin.kotlin.viewmodel2

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.qualaro.robin.kotlin.viewmodel.ReplayLiveVideoViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SeekThumbPositionTest {
    @Test
    fun previewThumbFollowsProgressInsideItsParent() {
        val context = RuntimeEnvironment.getApplication()
        val viewModel = ReplayLiveVideoViewModelFactory(context).create(ReplayViewModel::class.java)
        val parent = FrameLayout(context)
        val thumb = View(context).apply { layoutParams = ViewGroup.MarginLayoutParams(100, 100) }
        parent.addView(thumb)
        // Sizes are set by hand since no layout pass runs: a 100 px thumb in a 1000 px parent.
        parent.layout(0, 0, 1000, 100); thumb.layout(0, 0, 100, 100)
        val bar = DefaultTimeBar(context, null).apply { layout(0, 0, 1000, 20) }
        // the bar's track starts and ends 8 px in (16 dp / 2 at density 1); the thumb is centred on the progress
        assertEquals(450, viewModel.computeThumbPosition(thumb, bar, 500, 1000))
        // 992 - 50 = 942 would pass 1000 - 100 = 900, so it is clamped to 900.
        assertEquals(900, viewModel.computeThumbPosition(thumb, bar, 1000, 1000)) // kept inside the right edge
        // 8 - 50 = -42 is clamped to 0.
        assertEquals(0, viewModel.computeThumbPosition(thumb, bar, 0, 1000))      // kept at its left
        // A zero duration gives 0.
        assertEquals(0, viewModel.computeThumbPosition(thumb, bar, 10, 0))        // no duration yet
    }
}
