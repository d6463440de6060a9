/*
 * Shows the customer's orders in a list filled once they arrive. The adapter is created empty with
 * the view model it needs and attached to the list; getOrders then appends the loaded orders and
 * redraws every row, and a failure shows its message as a toast.
 */
package com.qualaro.robin.kotlin.ui.account.activity

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jayleighs.R
import com.qualaro.robin.kotlin.orders.adapter.OrderStatusAdapter
import com.qualaro.robin.kotlin.viewmodel.MyAccountViewModelFactory
import com.qualaro.robin.kotlin.viewmodel.MyOrdersViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.AvailabilityViewModel
import com.qualaro.robin.kotlin.viewmodel2.OrderViewModel

/** The customer's orders (OrderViewModel) in OrderStatusAdapter's cards: a card tracks its order, its reorder link reorders. */
class OrdersActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_list)
        // The adapter gets AvailabilityViewModel from MyOrdersViewModelFactory, while the orders
        // come from OrderViewModel built by MyAccountViewModelFactory.
        val adapter = OrderStatusAdapter(this, ViewModelProvider(this, MyOrdersViewModelFactory(this)).get(AvailabilityViewModel::class.java))
        findViewById<RecyclerView>(R.id.account_list).apply {
            layoutManager = LinearLayoutManager(this@OrdersActivity)
            this.adapter = adapter
        }
        ViewModelProvider(this, MyAccountViewModelFactory(this)).get(OrderViewModel::class.java).getOrders({
            // Appends to the adapter's existing list instead of replacing it.
            adapter.orders.addAll(it)
            adapter.notifyDataSetChanged()
        }) { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() }
    }
}
