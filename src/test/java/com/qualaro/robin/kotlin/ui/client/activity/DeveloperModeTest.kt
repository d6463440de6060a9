/*
 * Exercises developer mode under Robolectric against a fake backend. Tests turn the mode on by
 * tapping the home title or by setting the flag. They open ClientActivity and from there
 * AppAnalyticsActivity, then check both the rows shown and the requests sent, which sent() pulls
 * from the server queue in order. Each test starts and ends with a fresh database, and the
 * in-memory flag and its stored preference are both reset. This keeps client history and the mode
 * from carrying into the next test.
 */
package com.qualaro.robin.kotlin.ui.client.activity

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.analytics.adapter.TabPagerAdapter
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.ui.account.activity.AccountScreens
import com.qualaro.robin.kotlin.ui.appanalytics.activity.AppAnalyticsActivity
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import com.qualaro.robin.kotlin.viewmodel2.forgetRobinDatabase
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Developer mode from home's title: the client list that opens another store's app in preview, and this app's analytics. */
@RunWith(RobolectricTestRunner::class)
class DeveloperModeTest : AccountScreens() {
    /**
     * One client app as the server returns it; the list search and the lookup by app id both
     * answer with it.
     */
    private val client = """{"appid":"jl-2","name":"Jayleighs","website":"https://jayleighs.example","platform":"shopify",
        "links":{"android":"https://play.example/jl"},"qualaro_version":{"live_android":"4.1"}}"""
    /**
     * The ${'$'} escape puts a literal dollar sign into the raw string, so currency_format turns
     * total_sales 1200 into $1200.
     */
    private val appAnalytics = """{"status":"true","data":{"total_sales":1200,"total_orders":8,"average_order_value":150.5,
        "top_sold_products":[{"key":"Tee","doc_count":5}],"most_added_cart_products":[],"most_favorite_product":[],"products_by_keyword_chart":[],
        "most_visited_products":[{"label":"Summer Tee","label_doc_count":7,"handle":"tee","handle_doc_count":7}],
        "app_funnel":{"checkout_click_count":3,"add_to_cart_products_count":6,"most_product_visited_count":40,"order_data_count":2},
        "currency_format":"${'$'}{{amount}}"}}"""

    @Before
    fun freshDatabase() = forgetRobinDatabase()

    @After
    fun developerModeOff() {
        AppConfig.developerModeEnabled = false
        // The mode is also kept in preferences, and a new start reads it from there, so both must
        // be cleared.
        PrefsHelper.putBoolean("developer_mode_enabled", false)
        forgetRobinDatabase()
    }

    /** The first request to the path since the last one looked at. */
    private fun sent(path: String) = generateSequence { backend.server.takeRequest(1, TimeUnit.SECONDS) }.first { it.path!!.startsWith(path) }

    /**
     * Waits until a holder exists at that adapter position after layout, then returns its row
     * view.
     */
    private fun row(list: RecyclerView, position: Int = 0): View = awaitMain { laidOut(list).findViewHolderForAdapterPosition(position)?.itemView }

    @Test
    fun fiveTitleTapsOpenTheClientListWhoseClientOpensInPreview() {
        answer("/clientList" to """{"apps":[$client]}""", "/appByAppId" to """{"apps":[$client]}""")
        val home = home()
        val entry = home.findViewById<View>(R.id.home_developer)
        // Four taps are not enough; the fifth shows the developer entry and sets the flag.
        repeat(4) { home.findViewById<View>(R.id.home_title).performClick() }
        assertEquals(View.GONE, entry.visibility)
        home.findViewById<View>(R.id.home_title).performClick()
        assertEquals(View.VISIBLE, entry.visibility)
        assertTrue(AppConfig.developerModeEnabled)

        val clients = tap<ClientActivity>(home, R.id.home_developer)
        type(clients, R.id.client_search, "jay")
        clients.findViewById<View>(R.id.client_search_button).performClick()
        val found = row(clients.findViewById(R.id.client_list))
        // The search sends the typed text as the query parameter.
        assertEquals("/clientList?query=jay", sent("/clientList").path)
        assertEquals("Jayleighs", text(found, R.id.clientName))
        found.findViewById<View>(R.id.clientCard).performClick()
        // The preview starts only after the app lookup answers, so the started intent is awaited.
        val preview = awaitMain { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals("/appByAppId?appid=jl-2", sent("/appByAppId").path)
        assertEquals(SplashActivityKt::class.java.name, preview.component!!.className)
        assertEquals("jl-2", preview.getStringExtra("APP_ID"))
        // The preview is the splash screen for the client's app id, with the preview extra on.
        assertTrue(preview.getBooleanExtra("preview", false))
        // The client's Android store link is stored under PLAY STORE LINK.
        assertEquals("https://play.example/jl", AppPreferences.get("PLAY STORE LINK", ""))
        // the client opened is in the history the list starts with
        val again = Robolectric.buildActivity(ClientActivity::class.java).setup().get()
        assertEquals("Jayleighs", text(row(again.findViewById(R.id.client_list)), R.id.clientName))
        // a new process starts still in developer mode
        AppConfig.developerModeEnabled = false
        assertEquals(View.VISIBLE, start("Shopify", "", "").findViewById<View>(R.id.home_developer).visibility)

        // Five more taps turn the mode off again.
        repeat(5) { home.findViewById<View>(R.id.home_title).performClick() }
        assertEquals(View.GONE, entry.visibility)
        assertFalse(AppConfig.developerModeEnabled)
    }

    @Test
    fun appAnalyticsShowTheStoresTabsAndAPushIsSent() {
        answer("/appAnalytics" to appAnalytics,
            "/pushNotificationAnalytics" to """{"offset":"2","notifications":[{"id":"n1","head":{"en":"Sale"},"body":{"en":"50% off"},
            "total_device":"10","total_open":"4","ctr":"40","campaign_name":"Summer","sent_date":"2024-06-01"}]}""",
            "/sendPushNotification" to """{"status":"true","message":"sent to 12 devices"}""")
        // The flag is set directly here, so the entry is visible without title taps.
        AppConfig.developerModeEnabled = true
        val clients = tap<ClientActivity>(home(), R.id.home_developer)
        val analytics = tap<AppAnalyticsActivity>(clients, R.id.client_analytics_button)
        val pager = analytics.findViewById<ViewPager>(R.id.analytics_pager)
        val tabs = awaitMain { pager.adapter as TabPagerAdapter? }
        assertEquals(listOf("Event", "Push Notification", "Conversion Funnel", "Product"), (0..3).map { tabs.getPageTitle(it) })
        // Selecting a page and laying out the pager creates that tab's fragment view, which
        // requireView then returns.
        fun tab(position: Int): View {
            pager.currentItem = position
            laidOut(pager)
            return tabs.getItem(position).requireView()
        }
        assertEquals("Total sales ${'$'}1200", row(tab(0) as RecyclerView).let { text(it, R.id.key_textview) + " " + text(it, R.id.value_textview) })
        assertEquals("Sale", text(row(tab(1) as RecyclerView), R.id.pushNotificationAnalyticsTitleTextView))
        // Push analytics are requested starting from the first page.
        assertEquals("/pushNotificationAnalytics?appid=shop1&page=1", sent("/pushNotificationAnalytics").path)
        // Row 1 of the funnel holds add_to_cart_products_count, which is 6.
        assertEquals("6", text(row(tab(2) as RecyclerView, 1), R.id.value_textview))
        // The Product tab is itself a pager: page 0 lists top sold products by key and doc_count,
        // and page 2 lists the most visited by label and label_doc_count.
        val products = tab(3) as ViewPager
        fun product(page: Int): String {
            products.currentItem = page
            laidOut(products)
            return row((products.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(page).requireView() as RecyclerView)
                .let { text(it, R.id.pa_label_textview) + " " + text(it, R.id.pa_count_textview) }
        }
        assertEquals("Tee 5", product(0))
        assertEquals("Summer Tee 7", product(2))

        analytics.findViewById<View>(R.id.push_send).performClick()
        // Sending with no title sets an error on the title field.
        assertEquals(analytics.getString(R.string.error_enter_title), analytics.findViewById<android.widget.EditText>(R.id.push_title).error)
        type(analytics, R.id.push_title, "Sale")
        type(analytics, R.id.push_message, "Sale today")
        // The Android box maps to isAndroid true in the request body.
        analytics.findViewById<CheckBox>(R.id.push_android).isChecked = true
        analytics.findViewById<View>(R.id.push_send).performClick()
        assertEquals("sent to 12 devices", awaitMain { text(analytics, R.id.analytics_message).ifEmpty { null } })
        // The request body is JSON holding the message, title, platform flag and app id.
        val push = JSONObject(sent("/sendPushNotification").body.readUtf8())
        assertEquals(listOf("Sale today", "Sale", true, "shop1"), listOf(push["msg"], push["title"], push["isAndroid"], push["appid"]))
    }

    @Test
    fun appAnalyticsTabsShowTheirRowsAgainAfterTheScreenIsRecreated() {
        answer("/appAnalytics" to appAnalytics)
        AppConfig.developerModeEnabled = true
        val shown = tap<AppAnalyticsActivity>(tap<ClientActivity>(home(), R.id.home_developer), R.id.client_analytics_button)
        // Waits until the pager has an adapter, so recreation happens only after the tabs were
        // built once.
        laidOut(awaitMain { shown.findViewById<ViewPager>(R.id.analytics_pager).takeIf { it.adapter != null } })
        val analytics = controller.recreate().get() as AppAnalyticsActivity
        val pager = analytics.findViewById<ViewPager>(R.id.analytics_pager)
        val tabs = awaitMain { pager.adapter as TabPagerAdapter? }
        laidOut(pager)
        // After recreation the event tab's rows must be bound again from the data.
        assertEquals("Total sales ${'$'}1200", row(tabs.getItem(0).requireView() as RecyclerView).let { text(it, R.id.key_textview) + " " + text(it, R.id.value_textview) })
    }
}
