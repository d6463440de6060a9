/*
 * Lists the customer's addresses and keeps the list current. Which list is shown depends on
 * AppConfig.STORE_PLATFORM: for the platform it is compared with, the current customer's
 * addressList, otherwise the local database's entries. onResume reloads it each time the screen
 * comes back, so an address saved in NewAddressActivity shows on return; a successful delete drops
 * the entry from the customer's list and redraws.
 */
package com.qualaro.robin.kotlin.ui.account.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.Customer
import com.jayleighs.R
import com.qualaro.robin.activity.NewAddressActivity
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.cart.DatabaseHelper
import com.qualaro.robin.kotlin.address.adapter.AddressAdapter
import com.qualaro.robin.kotlin.viewmodel.MyAddressViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.AddressViewModel

/**
 * The customer's addresses (AddressAdapter): a Shopify customer's from the storefront, deleted through AddressViewModel;
 * other stores keep them in the local address book. "Add address" and a row's edit open NewAddressActivity.
 */
class AddressListActivity : AppCompatActivity() {
    /**
     * Made on first read, which happens in onCreate when it is handed to the adapter.
     */
    private val database by lazy { DatabaseHelper(this) }
    private lateinit var adapter: AddressAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_list)
        val viewModel = ViewModelProvider(this, MyAddressViewModelFactory(this)).get(AddressViewModel::class.java)
        val customer = Customer.getCurrentUser()
        // Both handlers go through runOnUiThread, so the list and the toast are touched on the
        // main thread whichever thread the view model calls back on; success removes every address
        // with that ID.
        adapter = AddressAdapter(this, this, { id: String, _: Int ->
            viewModel.deleteAddress(id, { runOnUiThread { customer.addressList.removeAll { it.addressID == id }; showAddresses() } }) {
                runOnUiThread { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() }
            }
        }, customer.addressList.indexOf(customer.defaultAddress), false, database)
        findViewById<RecyclerView>(R.id.account_list).apply {
            layoutManager = LinearLayoutManager(this@AddressListActivity)
            this.adapter = this@AddressListActivity.adapter
        }
        findViewById<Button>(R.id.account_list_button).apply {
            visibility = Button.VISIBLE
            setText(R.string.add_address)
            setOnClickListener {
                // editingAddress is static state shared with NewAddressActivity; it is set to null
                // before each add.
                NewAddressActivity.editingAddress = null
                startActivity(Intent(this@AddressListActivity, NewAddressActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showAddresses()
    }

    private fun showAddresses() {
        // The platform name is compared ignoring case, so any capitalisation picks the customer's
        // list.
        adapter.setAddresses(if (AppConfig.STORE_PLATFORM.equals("Shopify", true)) Customer.getCurrentUser().addressList else CartDatabase.getUsers("", database))
    }
}
