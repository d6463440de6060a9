/*
 * Opens the reorder screen for order 1001 against a recording backend. It checks the two requests
 * the screen makes in turn: the order lookup, then a stock check that posts the order's items.
 * Replies are queued before the activity starts, in the order the screen asks for them. Teardown
 * closes the backend, restores the accent colour and empties the cart tables, so the cart check
 * sees only this test's items.
 */
package com.qualaro.robin.kotlin.ui.reorderproduct.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.kotlin.app
import com.qualaro.robin.kotlin.repository.ReorderRepository
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import com.qualaro.robin.kotlin.viewmodel2.awaitMain
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReOrderActivityKtTest {
    private val backend = TestBackend(ReorderRepository.FACTORY)
    /**
     * Read when the test object is built, so tearDown can put back whatever accent colour was set
     * before.
     */
    private val oldAccent = AppConfig.ACCENT_COLOR

    @After
    fun tearDown() {
        backend.close()
        AppConfig.ACCENT_COLOR = oldAccent
        CartDatabase.clearAllTables(app.databaseHelper)
    }

    private fun start(): ReOrderActivityKt {
        // The screen reads the order id from the orderId extra; it shows up as order_id in the
        // lookup path.
        val intent = Intent(backend.context, ReOrderActivityKt::class.java).putExtra("orderId", "1001")
        return Robolectric.buildActivity(ReOrderActivityKt::class.java, intent).setup().get()
    }

    @Test
    fun reorderListsTheOrdersItemsWithStockAndAddsTheAvailableOnesToTheCart() {
        AppConfig.ACCENT_COLOR = "#3366FF"
        backend.reply("""{"order":{"line_items":[{"product_id":"1","name":"Dress","price":"20.0","quantity":"2","variant_id":"11"},
            {"product_id":"2","name":"Hat","price":"5.0","quantity":"1","variant_id":"21"}]}}""")
        // Stock answer: variant 11 has 4 in stock and variant 21 has 0, so only the dress can be
        // added.
        backend.reply("""{"data":[{"product_id":"1","variant_id":"11","inventory_quantity":"4"},{"product_id":"2","variant_id":"21","inventory_quantity":"0"}]}""")
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.reorder_list)
        // The lambda yields null until both line items are in the adapter.
        awaitMain { list.adapter!!.itemCount.takeIf { it == 2 } }
        assertEquals("/v1/getOrdersById?appid=shop1&order_id=1001", backend.path())
        val check = backend.request()
        assertEquals("/checkout/availability?appid=shop1", check.path)
        // The second entry in the posted cart is the hat's variant 21, so the items are posted in
        // order.
        assertEquals("21", JSONObject(check.body.readUtf8()).getJSONArray("cart").getJSONObject(1).getString("variant_id"))

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        shadowOf(Looper.getMainLooper()).idle()
        // The checkbox of the out-of-stock hat is disabled.
        assertFalse(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.productCheckbox).isEnabled)

        activity.findViewById<Button>(R.id.reorder_add_to_cart).performClick()
        assertEquals(CartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Only the in-stock dress lands in the cart, with its ordered quantity of 2.
        assertEquals(listOf("Dress x 2"), CartDatabase.getCartProducts(app.databaseHelper, "").map { "${it.name} x ${it.quantity}" })
    }

    @Test
    fun aFailedOrderLoadShowsItsError() {
        // A 500 reply fails the order lookup. The screen shows the HTTP error text in its message
        // view.
        backend.reply("{}", 500)
        val activity = start()
        val message = activity.findViewById<TextView>(R.id.reorder_message)
        assertEquals("HTTP 500 Server Error", awaitMain { message.text.toString().takeIf { it.isNotEmpty() } })
    }
}
