package com.qualaro.robin.kotlin.analytics.adapter

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jayleighs.R
import com.qualaro.robin.kotlin.model.ProductAnalytics
import com.qualaro.robin.kotlin.ui.appanalytics.fragment.ProductAnalyticsFragmentKt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductPagerAdapterTest {
    @Test
    fun productPagesShowTheirTitlesAndCounts() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = ProductPagerAdapter(activity.supportFragmentManager)
        adapter.addFragment(ProductAnalyticsFragmentKt(arrayListOf(ProductAnalytics("tee", 9, "Summer Tee", 7, "tee", 7),
            ProductAnalytics("hat", 4, "", 0, "hat", 4))), "Most viewed")
        adapter.addFragment(ProductAnalyticsFragmentKt(), "Added to cart")
        val pager = ViewPager(activity).apply { id = View.generateViewId(); this.adapter = adapter }
        activity.setContentView(pager)
        shadowOf(Looper.getMainLooper()).idle()
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 480, 800)

        assertEquals(listOf("Most viewed", "Added to cart"), (0 until adapter.count).map { adapter.getPageTitle(it).toString() })
        val list = adapter.getItem(0).requireView() as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        fun text(row: Int, id: Int) = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(id).text.toString()
        assertEquals("Summer Tee 7", text(0, R.id.pa_label_textview) + " " + text(0, R.id.pa_count_textview))
        assertEquals("hat 4", text(1, R.id.pa_label_textview) + " " + text(1, R.id.pa_count_textview))
    }
}
