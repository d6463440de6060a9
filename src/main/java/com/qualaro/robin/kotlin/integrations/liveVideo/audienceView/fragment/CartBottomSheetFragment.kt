/*
 * Shows, in a bottom sheet, the cart products saved under one campaign id, lets the viewer remove
 * them, and opens the cart screen for payment. onViewCreated creates the database helper and calls
 * setupViews, which sets layout direction, styling and texts, builds the list and wires the
 * buttons. onResume and every removal query the cart again and switch between the empty section
 * and the list section. A removal deletes the product, refreshes the sheet, sends analytics and
 * then calls the opener's callback. A payment tap reports the listed products as a cart event.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.Product
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jayleighs.R
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.cart.DatabaseHelper
import com.qualaro.robin.kotlin.adapter.LiveVideoCartAdapter
import com.qualaro.robin.kotlin.analytics.live.LiveAnalytics
import com.qualaro.robin.kotlin.analytics.payload.BlynkAnalyticsMakePaymentProducts
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.errorLogger
import com.qualaro.robin.kotlin.strings.LiveVideoStrings
import com.qualaro.robin.kotlin.utils.analytics.AnalyticsKeys
import com.qualaro.robin.kotlin.viewmodel.BlynkViewModelFactory
import com.qualaro.robin.kotlin.viewmodel.LiveVideoViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.BlynkAnalyticsViewModel
import com.qualaro.robin.kotlin.viewmodel2.LiveVideoViewModel
import com.qualaro.utils.Translation
import org.json.JSONObject
import java.util.Locale

/**
 * campaignId scopes every cart query and analytics event, and isLiveVideo decides whether the
 * watch-live button is shown and which analytics source is reported. With the defaults, the
 * campaign id is empty and the callback does nothing.
 */
class CartBottomSheetFragment(
    private var campaignId: String = "",
    private var isLiveVideo: Boolean = false,
    private var onProductRemovedFromCart: (String) -> Unit = {}
) : BottomSheetDialogFragment(), LifecycleObserver {

    // Stays null until onViewCreated and is passed to every cart query.
    private var dbHelper: DatabaseHelper? = null
    private var adapter: LiveVideoCartAdapter? = null
    // Holds the result of the latest query, and its emptiness decides which section is visible; it
    // starts empty, so a failed first query shows the empty-cart section.
    private var cartProducts: List<Product> = ArrayList()
    // Created on first use with this sheet as the owner, so first access needs the fragment to be
    // attached because of requireContext.
    private val videoViewModel: LiveVideoViewModel by lazy {
        ViewModelProvider(
            this, LiveVideoViewModelFactory(
                requireContext()
            )
        )[LiveVideoViewModel::class.java]
    }

    private val analyticsViewModel: BlynkAnalyticsViewModel by lazy {
        ViewModelProvider(
            this, BlynkViewModelFactory(
                requireContext()
            )
        )[BlynkAnalyticsViewModel::class.java]
    }

    // Called from the adapter's remove action. The database delete and the reload run before the
    // analytics, so the list is current when events are sent; if any step throws, the later steps
    // are skipped and the exception is logged.
    internal fun removeFromCart(product: Product) {
        try {
            CartDatabase.removeFromCart(product)
            reloadCartItems()
            LiveAnalytics.sendPaymentEvent(analyticsViewModel, product, campaignId)
            if (AppConfig.cleverTapEnabled) AnalyticsKeys.tracker.trackProductEvent(requireContext(), AnalyticsKeys.getRemovedFromCartEvent(), product)
            // The opener receives an empty string, not the removed product's id.
            onProductRemovedFromCart("")
        } catch (ex: Exception) {
            errorLogger.logException(ex, true)
        }
    }

    private fun setupCartList() {
        try {
            // This inner try lets the visibility and button setup below still run when the query
            // or adapter setup fails.
            try {
                // Builds {"campaign_id": campaignId} and encodes it as the custom-attribute
                // filter, so only items stored under this campaign are returned.
                val data = JSONObject()
                data.put("campaign_id", campaignId)
                val customAttrString = CartDatabase.encodeCustomAttributes(data)
                cartProducts =
                    CartDatabase.getCartProductsByAttributes(dbHelper, customAttrString)
                requireView().findViewById<RecyclerView>(R.id.rvLiveVideoCartList).layoutManager =
                    LinearLayoutManager(
                        requireContext()
                    )
                // Each remove tap in a row goes to removeFromCart, which deletes the product and
                // refreshes the sheet.
                adapter = LiveVideoCartAdapter(
                    requireContext(), false
                ) { product -> removeFromCart(product) }.apply {
                    items = cartProducts
                }
                requireView().findViewById<RecyclerView>(R.id.rvLiveVideoCartList).adapter = adapter
            } catch (ex: Exception) {
                errorLogger.logException(ex, true)
            }

            // Show or hide empty cart section
            if (cartProducts.isEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.rlEmptyCartLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rlListOfProduct).visibility =
                    View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlEmptyCartLayout).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rlListOfProduct).visibility =
                    View.VISIBLE
            }

            // Dismiss the sheet when returning to the live sale
            requireView().findViewById<CustomTextView>(R.id.tvWatchLiveSale)
                .setOnClickListener {
                    dismiss()
                }
            // Handle payment button click
            requireView().findViewById<CustomTextView>(R.id.tv_makePayment).setOnClickListener {
                // Sets the live fragment's flow state to 0 before the cart activity starts; the
                // event is then sent from the adapter's current items.
                AudienceLiveVideoFragment.setFlowState(0)
                requireContext().startActivity(Intent(requireContext(), CartActivity::class.java))
                trackCartProducts()
            }
        } catch (ex: Exception) {
            errorLogger.logException(ex, true)
        }
    }

    // Must run after onCreateView, because the helpers use requireView. setupTexts runs before
    // setupCartList, so the watch-live button is already hidden, when not live, by the time its
    // click listener is attached.
    fun setupViews(view: View) {
        // Apply layout direction based on the device language
        applyLayoutDirection(view)

        // Style the payment button
        setupPaymentButton()

        // Set text content for UI elements
        setupTexts()

        // Set up the cart product list
        setupCartList()

        // Close dialog
        requireView().findViewById<ConstraintLayout>(R.id.cl_btn_close_empty).setOnClickListener {
            dismiss()
        }
    }

    private fun applyLayoutDirection(view: View) {
        try {
            val locale: Locale = Locale.getDefault()
            // Only Arabic switches to right-to-left, and every other language forces left-to-right
            // on this view.
            if (locale.language == "ar") {
                view.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                view.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
        } catch (e: Exception) {
            e.printStackTrace()
            errorLogger.logException(e, true)
        }
    }

    private fun setupPaymentButton() {
        // The payment container gets its rounded background from the video view model, which is
        // created here on first use.
        videoViewModel.applyRoundedBackground(requireView().findViewById<LinearLayoutCompat>(R.id.llMakePayment))
    }

    private fun setupTexts() {
        try {
            val customTitle: CustomTextView? = requireView().findViewById(R.id.tv_title)
            // Each label uses the translated string when one is found and falls back to the
            // bundled resource string.
            customTitle?.text = Translation.getString(LiveVideoStrings.labelCartTitle, resources.getString(R.string.label_live_video_product_in_cart))

            val customPaymentText: CustomTextView? = requireView().findViewById(R.id.tv_makePayment)
            customPaymentText?.text = Translation.getString(LiveVideoStrings.buttonPayment, resources.getString(R.string.str_live_video_make_payment))

            val customEmptyCartMessage: CustomTextView? = requireView().findViewById(R.id.tv_empty_cart_text)
            customEmptyCartMessage?.text = Translation.getString(LiveVideoStrings.labelEmptyCartMessage, resources.getString(R.string.str_live_video_there_are_no_items_in_your_cart))

            // Outside a live video there is no live sale to go back to, so that button is hidden.
            if (isLiveVideo) {
                val customWatchLiveText: CustomTextView? = requireView().findViewById(R.id.tvWatchLiveSale)
                customWatchLiveText?.text = Translation.getString(LiveVideoStrings.buttonWatchLivesale, resources.getString(R.string.watch_live_sale))
            } else {
                requireView().findViewById<CustomTextView>(R.id.tvWatchLiveSale)
                    .visibility = View.GONE
            }
        } catch (e: Exception) {
            errorLogger.logException(e, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //Inflate the layout
        return inflater.inflate(R.layout.fragment_cart_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return dismiss() // restored by the system without its opener's data: close it
        // Sets the dialog window's enter and exit animation before the content is set up.
        dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        // Created before setupViews because setupCartList queries the cart through this helper.
        dbHelper = DatabaseHelper(requireContext())
        setupViews(view)
    }

    // Runs on every resume, so changes made while the sheet was paused, such as edits in the cart
    // screen it opens, show when it returns.
    override fun onResume() {
        super.onResume()
        //reload all cart items
        reloadCartItems()
    }

    // Builds one analytics entry per adapter item, holding its id and name; for example, three
    // listed products give an array of three entries. The source tag is the live source when
    // isLiveVideo is true and the rewynd source otherwise.
    internal fun trackCartProducts() {
        try {
            // Needs setupCartList to have created the adapter. Any failure here is only printed,
            // not logged.
            val itemCount = adapter!!.items.size
            val blynkGwtProductsList: Array<BlynkAnalyticsMakePaymentProducts> =
                Array(itemCount) { BlynkAnalyticsMakePaymentProducts("", "") }

            for (i in 0 until itemCount) {
                blynkGwtProductsList[i].productid = adapter!!.items[i]!!.productID
                blynkGwtProductsList[i].title = adapter!!.items[i]!!.name
            }
            var mSourceString =
                if (isLiveVideo) LiveAnalytics.liveSource else LiveAnalytics.rewyndSource
            LiveAnalytics.sendCartEvent(analyticsViewModel,blynkGwtProductsList,campaignId, LiveAnalytics.makePaymentClickedEvent,mSourceString)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Uses the same campaign filter as setupCartList and replaces the adapter's items. If the
    // adapter is still null, the exception is caught and logged, and neither section's visibility
    // changes.
    private fun reloadCartItems() {
        try {
            val data = JSONObject()
            data.put("campaign_id", campaignId)
            val customAttrString = CartDatabase.encodeCustomAttributes(data)
            cartProducts =
                CartDatabase.getCartProductsByAttributes(dbHelper, customAttrString)
            adapter!!.items = cartProducts

            // Show or hide empty cart section
            if (cartProducts.isEmpty()) {
                requireView().findViewById<RelativeLayout>(R.id.rlEmptyCartLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rlListOfProduct).visibility =
                    View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rlEmptyCartLayout).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rlListOfProduct).visibility =
                    View.VISIBLE
            }
        } catch (ex: Exception) {
            errorLogger.logException(ex, true)
        }
    }

    // Only calls the base class; adapter, dbHelper and cartProducts are not cleared here.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
