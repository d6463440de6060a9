/*
 * Loads the wishlist into a product list and reloads it after each removal. The adapter starts
 * with an empty list so the ListView can be bound before data arrives; loadWishlist swaps in the
 * fetched products when the fetch returns. A row tap opens product details by handle, and the item
 * listener removes the product and, on success, fetches the whole list again.
 */
package com.qualaro.robin.kotlin.ui.account.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.features.Wishlist
import app.model.Product
import com.jayleighs.R
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.adapter.ProductAdapter

/** The customer's wishlist (Wishlist.fetchWishlist) in ProductAdapter's cells: a cell opens its product, its wish button takes it off the wishlist. */
class WishlistActivity : AppCompatActivity() {
    private lateinit var adapter: ProductAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_rows)
        adapter = ProductAdapter(this, this)
        // Bound with an empty list first, so the screen shows no rows until onLoaded replaces
        // them.
        adapter.setProducts(ArrayList())
        adapter.setItemListener { product, _ ->
            Wishlist.removeFromWishlist(product.productID, null, object : Wishlist.WishlistCallback {
                // The whole wishlist is fetched again rather than the row dropped locally, so the
                // screen matches what fetchWishlist returns.
                override fun success() = loadWishlist()
                override fun failure() = Toast.makeText(this@WishlistActivity, R.string.generic_error_message, Toast.LENGTH_SHORT).show()
            })
        }
        findViewById<ListView>(R.id.account_rows).apply {
            adapter = this@WishlistActivity.adapter
            setOnItemClickListener { _, _, position, _ ->
                val product = this@WishlistActivity.adapter.getItem(position) as Product
                // Product details are opened by handle, with the product name as the toolbar
                // title.
                startActivity(Intent(this@WishlistActivity, ProductDetailsActivity::class.java)
                    .putExtra("product_handle", product.handle).putExtra("toolbarTitle", product.name))
            }
        }
        loadWishlist()
    }

    private fun loadWishlist() = Wishlist.fetchWishlist(object : Wishlist.WishlistFetchCallback {
        override fun onLoaded(wishlist: ArrayList<Product>, shareUrl: String) {
            // Replaces the adapter's products with the fetched list, so a removed item disappears
            // on reload.
            adapter.setProducts(wishlist)
            adapter.notifyDataSetChanged()
        }

        // Fetch and remove failures both show the same generic error toast.
        override fun onFetchFailed() = Toast.makeText(this@WishlistActivity, R.string.generic_error_message, Toast.LENGTH_SHORT).show()
    })
}
