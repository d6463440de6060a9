package com.qualaro.robin.kotlin.about

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jayleighs.R
import com.qualaro.robin.kotlin.addons.model.AddonsItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutUsAdapterTest {
    private val page = """[
        {"name":"links","type":"simpleList","title":{"showTitle":true,"name":"Help &amp; info","textColor":"#222222","fontSize":18},
         "data":[{"name":"Shipping","type":"page","value":"shipping"},{"name":"Returns","type":"page","value":"returns"}]},
        {"name":"story","type":"html","show":true,"title":{"showTitle":false},"config":{"padding":8,"content":"<p>Family run since 1990</p>"}}]"""

    private fun measure(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aboutPageShowsTitlesListsAndHtml() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val addons: List<AddonsItem> = Gson().fromJson(page, object : TypeToken<List<AddonsItem>>() {}.type)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = AboutUsAdapter(activity, addons, activity) }
        activity.setContentView(list)
        measure(list)
        val links = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Help & info", links.findViewById<TextView>(R.id.tvTitle).text.toString())
        val sub = links.findViewById<RecyclerView>(R.id.rvAboutDatas)
        measure(sub)
        val returns = sub.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Returns", returns.findViewById<TextView>(R.id.tvAboutDataName).text.toString())
        returns.performClick()
        assertEquals("returns", shadowOf(activity).nextStartedActivity.getStringExtra("url"))

        val story = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.GONE, story.findViewById<View>(R.id.tvTitle).visibility)
        val html = story.findViewById<WebView>(R.id.tvHtmlContent)
        assertEquals(View.VISIBLE, html.visibility)
        assertTrue(shadowOf(html).lastLoadDataWithBaseURL.data.contains("Family run since 1990"))
    }
}
