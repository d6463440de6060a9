/*
 * Shows the store's app analytics in four tabs and sends a push notification from the form above
 * them. onCreate asks AnalyticsViewModel for the analytics. Its success callback, showTabs, turns
 * the reply into label/value rows, builds the tabs and then loads the first page of push
 * campaigns. The push tab and loadPushes share one PushNotificationAdapter, and each loaded page
 * is appended to it, so pages fetched later by scrolling land in the same list. Errors of both
 * loads and both outcomes of a send go to the one message TextView.
 */
package com.qualaro.robin.kotlin.ui.appanalytics.activity

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerTabStrip
import androidx.viewpager.widget.ViewPager
import app.model.AppConfig
import com.google.android.material.textfield.TextInputEditText
import com.jayleighs.R
import com.qualaro.robin.kotlin.analytics.adapter.KeyValueAdapter
import com.qualaro.robin.kotlin.analytics.adapter.ProductPagerAdapter
import com.qualaro.robin.kotlin.analytics.adapter.PushNotificationAdapter
import com.qualaro.robin.kotlin.analytics.adapter.TabPagerAdapter
import com.qualaro.robin.kotlin.data.request.PushNotification
import com.qualaro.robin.kotlin.dialogs.LoadMoreScrollListener
import com.qualaro.robin.kotlin.model.Data
import com.qualaro.robin.kotlin.model.EventAnalytics
import com.qualaro.robin.kotlin.model.ProductAnalytics
import com.qualaro.robin.kotlin.ui.appanalytics.fragment.ProductAnalyticsFragmentKt
import com.qualaro.robin.kotlin.viewmodel.AnalyticsViewModelFactory
import com.qualaro.robin.kotlin.viewmodel.ClientViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.AnalyticsViewModel
import com.qualaro.robin.kotlin.viewmodel2.NotificationViewModel

/**
 * The merchant's analytics of this app, from developer mode, as TabPagerAdapter's tabs: the store's events, its push
 * campaigns (page after page), the conversion funnel and the product lists; above them, a push notification to send.
 */
class AppAnalyticsActivity : AppCompatActivity() {
    /**
     * This is set in onCreate before the load and before the send button is wired, so every
     * callback and click below finds it ready.
     */
    private lateinit var analytics: AnalyticsViewModel
    /**
     * There is one adapter for the activity's life. The push tab's RecyclerView shows it, and
     * loadPushes fills it.
     */
    private val pushes by lazy { PushNotificationAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // null: its tabs hold their rows and callbacks, so they are built again from the reloaded data rather than restored
        super.onCreate(null)
        setContentView(R.layout.activity_app_analytics)
        analytics = ViewModelProvider(this, AnalyticsViewModelFactory(this)).get(AnalyticsViewModel::class.java)
        // The tabs are built only when the load succeeds. On failure the pager stays empty and
        // only the message is shown.
        analytics.loadAppAnalytics(AppConfig.APP_ID, { showTabs(it.data) }) { message(it.message) }
        findViewById<View>(R.id.push_send).setOnClickListener { sendPush() }
    }

    private fun showTabs(data: Data) {
        // The store's currency_format template gets "{{amount}}" replaced by the number as it
        // stands, without rounding. For example, "${{amount}}" with 12.5 gives "$12.5".
        fun money(amount: Number) = data.currency_format.replace("{{amount}}", amount.toString())
        // The order count is shown as a whole number through toInt(). The returning-customer rate
        // gets " %" appended, and the other counts are shown as they come.
        val events = listOf(getString(R.string.analytics_total_sales) to money(data.total_sales),
            getString(R.string.analytics_orders) to data.total_orders.toInt(),
            getString(R.string.analytics_average_order_value) to money(data.average_order_value),
            getString(R.string.analytics_abandoned_cart_value) to money(data.abandoned_cart_value),
            getString(R.string.analytics_installs) to data.total_installs, getString(R.string.analytics_mobile_sessions) to data.mobile_session_count,
            getString(R.string.analytics_wishlist) to data.total_wishlist_count,
            getString(R.string.analytics_returning_customers) to "${data.return_customer_rate} %",
            getString(R.string.analytics_sales_from_push) to money(data.total_sales_from_push_notifications),
            getString(R.string.analytics_sales_from_campaigns) to money(data.total_sales_from_campaign))
        // The funnel rows follow the shopper's path: products visited, added to cart, checkout
        // clicks, then orders.
        val funnel = data.app_funnel.let { listOf(getString(R.string.analytics_products_visited) to it.most_product_visited_count,
            getString(R.string.analytics_added_to_cart) to it.add_to_cart_products_count,
            getString(R.string.analytics_checkout_clicks) to it.checkout_click_count, getString(R.string.analytics_orders) to it.order_data_count) }
        // The most-visited list fills the label and handle fields of ProductAnalytics and leaves
        // the key fields empty ("" and 0). Each of the other lists fills the key and count and
        // leaves the label and handle fields empty.
        val products = listOf(
            getString(R.string.analytics_top_sold) to data.top_sold_products.map { ProductAnalytics(it.key, it.doc_count, "", 0, "", 0) },
            getString(R.string.analytics_most_added_to_cart) to data.most_added_cart_products.map { ProductAnalytics(it.key, it.doc_count, "", 0, "", 0) },
            getString(R.string.analytics_most_visited) to data.most_visited_products.map { ProductAnalytics("", 0, it.label, it.label_doc_count, it.handle, it.handle_doc_count) },
            getString(R.string.analytics_most_favorite) to data.most_favorite_product.map { ProductAnalytics(it.key, it.doc_count, "", 0, "", 0) },
            getString(R.string.analytics_searched_keywords) to data.productsByKeywordChart.map { ProductAnalytics(it.key, it.doc_count, "", 0, "", 0) })
        // The tab order is events, push, funnel, then products, and each title is added together
        // with its page.
        val tabs = TabPagerAdapter(supportFragmentManager)
        tabs.addFragment(AnalyticsListFragment(keyValues(events)), getString(R.string.analytics_tab_event))
        // Only the push tab gets a next-page loader. It passes the scroll listener's page number
        // to loadPushes.
        tabs.addFragment(AnalyticsListFragment(pushes) { loadPushes(it) }, getString(R.string.analytics_tab_push))
        tabs.addFragment(AnalyticsListFragment(keyValues(funnel)), getString(R.string.analytics_tab_funnel))
        tabs.addFragment(ProductTabFragment(products), getString(R.string.analytics_tab_product))
        findViewById<ViewPager>(R.id.analytics_pager).adapter = tabs
        // The first page is loaded after the pager is set, so its rows appear in the push tab when
        // they arrive.
        loadPushes(1)
    }

    /**
     * Each value becomes text through toString(), so a count and a formatted amount look alike.
     * For example, ("Installs", 42) becomes the row "Installs" / "42".
     */
    private fun keyValues(rows: List<Pair<String, Any>>) = KeyValueAdapter(this, ArrayList(rows.map { EventAnalytics(it.first, it.second.toString()) }))

    private fun loadPushes(page: Int) {
        analytics.loadPushNotificationAnalytics(AppConfig.APP_ID, page.toString(), {
            // The page's notifications are appended, not replaced, so the list grows with each
            // page loaded.
            pushes.items.addAll(it.notifications)
            pushes.notifyDataSetChanged()
        }) { message(it.message) }
    }

    private fun sendPush() {
        // ViewModelProvider keeps one NotificationViewModel per activity, so repeated taps reuse
        // the same instance.
        val notifications = ViewModelProvider(this, ClientViewModelFactory(this)).get(NotificationViewModel::class.java)
        val title = findViewById<TextInputEditText>(R.id.push_title)
        val body = findViewById<TextInputEditText>(R.id.push_message)
        val android = findViewById<CheckBox>(R.id.push_android).isChecked
        val ios = findViewById<CheckBox>(R.id.push_ios).isChecked
        // When validatePushInput returns false, nothing is sent, and this method shows no message
        // of its own.
        if (!notifications.validatePushInput(title, body, android, ios, this)) return
        // The body comes first and the title second, so the arguments must keep this order.
        val push = PushNotification(body.text.toString(), title.text.toString(), android, ios, appid = AppConfig.APP_ID)
        notifications.sendPushNotification(push, { message(it.message) }) { message(it.message) }
    }

    private fun message(text: String?) {
        // A null text leaves the message view empty.
        findViewById<TextView>(R.id.analytics_message).text = text
    }
}

/** A tab of rows; where the tab has pages, the next one loads as the list nears its end. */
class AnalyticsListFragment(private val rows: RecyclerView.Adapter<*>, private val nextPage: ((Int) -> Unit)? = null) : Fragment() {
    /**
     * The list is built in code around the adapter passed in. For the push tab, that is the
     * activity's shared adapter, so the rows that loadPushes adds show up here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            val manager = LinearLayoutManager(inflater.context)
            layoutManager = manager
            adapter = rows
            // The scroll listener is added only where a loader was given. Of the listener's
            // callback values, only the page number is used.
            nextPage?.let { load -> addOnScrollListener(LoadMoreScrollListener(manager) { page, _, _ -> load(page) }) }
        }
}

/** The product tab: one page of ProductAnalyticsFragmentKt for each product list. */
class ProductTabFragment(private val lists: List<Pair<String, List<ProductAnalytics>>>) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewPager(inflater.context).apply {
            // A ViewPager that hosts fragment pages needs a view id, and a pager built in code has
            // none until one is set.
            id = View.generateViewId()
            addView(PagerTabStrip(inflater.context), ViewPager.LayoutParams().apply { gravity = Gravity.TOP })
            // The pages live inside this fragment, so they use childFragmentManager. Each list is
            // copied into an ArrayList and titled with its label, which the PagerTabStrip above
            // shows.
            adapter = ProductPagerAdapter(childFragmentManager).apply { lists.forEach { addFragment(ProductAnalyticsFragmentKt(ArrayList(it.second)), it.first) } }
        }
}
