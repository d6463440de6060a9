/*
 * Loads an order through ReorderViewModel, turns its line items into Product objects, then asks
 * the availability endpoint which of them are in stock before listing them. The two requests are
 * chained, so the stock check is sent only after the order has been parsed. The adapter reports
 * the selection through SelectionListener into chosen, and the button copies that selection into
 * the cart database before opening the cart.
 */
package com.qualaro.robin.kotlin.ui.reorderproduct.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.Product
import com.jayleighs.R
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.api.JsonParser
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.kotlin.app
import com.qualaro.robin.kotlin.reorder.adapter.ReorderAdapter
import com.qualaro.robin.kotlin.viewmodel.ReOrderViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.ReorderViewModel
import org.json.JSONArray
import org.json.JSONObject

/** The reorder screen: the line items of order "orderId" with their stock; the chosen ones go to the cart. */
class ReOrderActivityKt : AppCompatActivity(), ReorderAdapter.SelectionListener {
    /**
     * Created with the activity at construction; its selection listener is attached in onCreate.
     */
    private val adapter = ReorderAdapter(this)
    /**
     * Empty until the adapter reports a selection, so pressing the button first adds nothing but
     * still opens the cart.
     */
    private var chosen: List<Product> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reorder)
        adapter.selectionListener = this
        findViewById<RecyclerView>(R.id.reorder_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        val message = findViewById<TextView>(R.id.reorder_message)
        val viewModel = ViewModelProvider(this, ReOrderViewModelFactory(this)).get(ReorderViewModel::class.java)
        // A missing orderId is sent as an empty string.
        viewModel.reorder(intent.getStringExtra("orderId") ?: "", { body ->
            val items = lineItems(JSONObject(body.string()).getJSONObject("order").getJSONArray("line_items"))
            val cart = JSONArray()
            // Each item is sent as product_id, variant_id (the variant held in optionString) and
            // quantity.
            items.forEach { cart.put(JSONObject().put("product_id", it.productID).put("variant_id", it.optionString).put("quantity", it.quantity)) }
            val url = AppConfig.BASE_API_URL + "/checkout/availability?appid=" + AppConfig.APP_ID
            viewModel.getAvailableProducts(url, JSONObject().put("cart", cart), { stock ->
                val available = JsonParser.parseCartProducts(JSONObject(stock.string()).getJSONArray("data"))
                // An item counts as in stock only if some returned product has the same variant id
                // and is itself in stock, so an item missing from the reply is marked out of
                // stock.
                items.forEach { item -> item.isStockAvailable = available.any { it.optionString == item.optionString && it.isStockAvailable } }
                // Items reach the adapter only after the stock check, so a failed check leaves the
                // list empty and shows its message.
                adapter.setItems(items)
            }) { message.text = it.message }
        }) { message.text = it.message }
        findViewById<Button>(R.id.reorder_add_to_cart).setOnClickListener { addToCart() }
    }

    override fun onSelectionChanged(products: ArrayList<Product>) {
        chosen = products
    }

    private fun lineItems(lineItems: JSONArray): ArrayList<Product> {
        val items = ArrayList<Product>()
        for (i in 0 until lineItems.length()) {
            val line = lineItems.getJSONObject(i)
            val product = Product()
            product.productID = line.getString("product_id")
            product.name = line.getString("name")
            product.sku = line.optString("sku")
            // Prices arrive as strings: "19.99" becomes 19.99f, and the original price gets the
            // same value.
            product.sellingPrice = line.getString("price").toFloat()
            product.originalSellingPrice = product.sellingPrice
            product.quantity = line.getString("quantity").toInt()
            // optionString holds the variant id, which both the stock request and the match above
            // rely on.
            product.optionString = line.getString("variant_id")
            product.optionTitle = line.optString("variant_title")
            // Null when the line item has no image object.
            product.imageUrl = line.optJSONObject("image")?.optString("src")
            product.customAttributes = JSONObject()
            items.add(product)
        }
        return items
    }

    private fun addToCart() {
        val cartHelper = app.databaseHelper
        for (product in chosen) {
            // A product for which hasCartItem is true is not added again.
            if (!CartDatabase.hasCartItem(product, cartHelper)) CartDatabase.addToCart(product, cartHelper, this)
        }
        startActivity(Intent(this, CartActivity::class.java))
        // Finishing leaves the cart on top with this screen off the back stack.
        finish()
    }
}
