/*
 * Renders OrderStatusAdapter rows for orders parsed from JSON. It checks the status colour and the
 * hidden reorder and footer views, and checks that rows rebound after the list is reversed show
 * their new order. rows() builds a host activity and an adapter backed by an AvailabilityViewModel
 * from MyOrdersViewModelFactory on the test backend; it then fills the adapter's orders and lays
 * the list out. bindings() reads each child's OrderItemBinding. The backend and
 * AppConfig.reorderEnabled are reset after each test.
 */
package com.qualaro.robin.kotlin.orders.adapter

import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.Order
import com.qualaro.robin.api.ProductJsonParser
import com.qualaro.robin.databinding.OrderItemBinding
import com.qualaro.robin.kotlin.repository.MyOrdersRepository
import com.qualaro.robin.kotlin.viewmodel.MyOrdersViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.AvailabilityViewModel
import com.qualaro.robin.kotlin.viewmodel2.TestBackend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderStatusAdapterTest {
    /**
     * Supplies the context and repository behind the view model factory used by every adapter
     * here.
     */
    private val backend = TestBackend(MyOrdersRepository.FACTORY)

    @After
    fun tearDown() {
        backend.close()
        // reorderEnabled is a global flag, so it is left false for whichever test runs next.
        AppConfig.reorderEnabled = false
    }

    /**
     * Parses one order through ProductJsonParser.parseOrders, so the test object is built the same
     * way as from a server response; only the id and financial_status vary.
     */
    private fun order(id: String, status: String): Order = ProductJsonParser.parseOrders(JSONObject("""{"orders":[{"order_id":"$id",
        "order_name":"#$id","total_price":"42.0","created_at":"2026-12-01T10:00:00Z","financial_status":"$status",
        "order_status_url":"https://shop.example/orders/$id"}]}"""))[0]

    private fun rows(vararg orders: Order): RecyclerView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = OrderStatusAdapter(activity, MyOrdersViewModelFactory(backend.context).create(AvailabilityViewModel::class.java))
        // Orders go straight into the adapter's list before it is attached, so the first layout
        // binds them.
        adapter.orders.addAll(orders)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        return laidOut(list)
    }

    private fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        // Idling the main looper runs posted binding work before any binding is read.
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    /**
     * Children are taken in layout order; with a vertical LinearLayoutManager and a 1600-pixel
     * height, both rows fit and match adapter order.
     */
    private fun bindings(list: RecyclerView) = (0 until list.childCount).map { DataBindingUtil.getBinding<OrderItemBinding>(list.getChildAt(it))!! }

    @Test
    fun statusColourFollowsTheStatusAndReorderHidesWhenDisabled() {
        val rows = bindings(rows(order("1", "voided"), order("2", "shipped")))
        // voided is expected in #E53935 and shipped in #FB8C00, compared as parsed colour ints
        // against each status text's colour.
        assertEquals(listOf("#E53935", "#FB8C00").map { Color.parseColor(it) }, rows.map { it.orderStatusText.currentTextColor })
        assertEquals(View.GONE, rows[0].reorderText.visibility)
        assertEquals(View.GONE, rows[0].footer.visibility)
    }

    @Test
    fun reboundRowsShowTheirOwnOrder() {
        val list = rows(order("1", "paid"), order("2", "voided"))
        val adapter = list.adapter as OrderStatusAdapter
        // Reversing the backing list and notifying rebinds the existing holders to different
        // orders, so each row must drop what it showed before.
        adapter.orders.reverse()
        adapter.notifyDataSetChanged()
        val rows = bindings(laidOut(list))
        assertEquals(listOf("#2", "#1"), rows.map { it.orderNumberText.text.toString() })
        assertEquals(listOf("Voided", "Paid"), rows.map { it.orderStatusText.text.toString() })
    }
}
