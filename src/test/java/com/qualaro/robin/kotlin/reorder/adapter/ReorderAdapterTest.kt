/*
 * Runs ReorderAdapter inside a real RecyclerView on a Robolectric activity and checks what it
 * binds and what it reports. The test feeds one in-stock and one out-of-stock product and selects
 * all. It then drives the row checkboxes and selectAll, reading both the SelectionListener
 * callback and selectedItems. Layout is forced by hand before any row is looked up, and the global
 * accent color the test changes is put back afterwards.
 */
package com.qualaro.robin.kotlin.reorder.adapter

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.Product
import com.jayleighs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReorderAdapterTest {
    /**
     * JUnit makes a new instance for each test, so this holds the accent color from before the
     * test, which tearDown writes back.
     */
    private val oldAccent = AppConfig.ACCENT_COLOR

    @After
    fun tearDown() {
        AppConfig.ACCENT_COLOR = oldAccent
    }

    /**
     * Only the name and the stock flag vary; price 20 and quantity 2 are the same for every
     * product built here.
     */
    private fun product(name: String, inStock: Boolean) = Product().apply {
        this.name = name; sellingPrice = 20f; quantity = 2; isStockAvailable = inStock
    }

    @Test
    fun uncheckingAProductKeepsItsRowAndReportsTheSelectionOnce() {
        AppConfig.ACCENT_COLOR = "#3366FF"
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dress = product("Dress", true)
        val hat = product("Hat", false)
        val adapter = ReorderAdapter(activity)
        var selection: List<String> = emptyList()
        adapter.selectionListener = object : ReorderAdapter.SelectionListener {
            override fun onSelectionChanged(products: ArrayList<Product>) { selection = products.map { it.name } }
        }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        val items = arrayListOf(dress, hat)
        adapter.setItems(items)
        // Both products are passed, yet the assertion below expects only Dress to be reported,
        // because Hat is out of stock.
        adapter.selectAll(true, items)
        // Rows only exist after an exact measure and layout, and idling the main looper runs
        // posted work before the listener's result is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Dress"), selection)

        val hatRow = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertFalse(hatRow.findViewById<CheckBox>(R.id.productCheckbox).isEnabled)
        assertEquals("Hat", hatRow.findViewById<TextView>(R.id.productName).text.toString())

        // Unchecking Dress must empty the reported selection while the adapter keeps both rows.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.productCheckbox).performClick()
        assertEquals(emptyList<String>(), selection)
        assertEquals(2, adapter.itemCount)
        assertEquals(listOf("Hat"), adapter.selectedItems.map { it.name })

        // Each lookup measures and lays out the list again, so the holder at position 0 reflects
        // the checkbox state after the latest selectAll.
        fun dressBox() = list.also { it.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY)); it.layout(0, 0, 480, 1600) }
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.productCheckbox)
        adapter.selectAll(true, items)
        assertTrue(dressBox().isChecked)
        adapter.selectAll(false, items)
        assertFalse(dressBox().isChecked)
        assertEquals(emptyList<String>(), adapter.selectedItems.map { it.name })
    }
}
