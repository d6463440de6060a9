package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jayleighs.R
import com.qualaro.robin.kotlin.livevideo.ProductsItem
import com.qualaro.robin.kotlin.replay.adapter.ReplayProductAdapter
import com.qualaro.robin.kotlin.viewmodel.BlynkViewModelFactory
import com.qualaro.robin.kotlin.viewmodel.LiveVideoViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.BlynkAnalyticsViewModel
import com.qualaro.robin.kotlin.viewmodel2.LiveVideoViewModel
import com.qualaro.robin.kotlin.viewmodel2.ReplayViewModel

// The replay screen's product sheet: the product of the player's card (or all the replay's products) as
// ReplayProductAdapter cards; Buy adds the product to the cart under the replay's campaign, Play seeks the replay.
class ReplayProductBottomSheetFragment(
    private val products: List<ProductsItem> = listOf(),
    private val position: Int = 0,
    private val isSingleProduct: Boolean = false,
    private val campaignId: String = "",
    private val isSingleVariant: Boolean = false,
    private val viewModel: ReplayViewModel? = null,
    private val onCartChanged: () -> Unit = {}
) : BottomSheetDialogFragment() {

    private val productViewModel: LiveVideoViewModel by lazy {
        ViewModelProvider(this, LiveVideoViewModelFactory(requireContext())).get(LiveVideoViewModel::class.java)
    }
    private val analyticsViewModel: BlynkAnalyticsViewModel by lazy {
        ViewModelProvider(this, BlynkViewModelFactory(requireContext())).get(BlynkAnalyticsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_replay_product_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return dismiss() // restored by the system without its opener's data: close it
        val shown = if (isSingleProduct) listOf(products[position]) else products
        val list = view.findViewById<RecyclerView>(R.id.rvReplayProducts)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = ReplayProductAdapter(shown, viewModel, requireContext(), analyticsViewModel, campaignId) { index ->
            addToCart(shown[index])
        }
        if (!isSingleProduct) list.scrollToPosition(position)
    }

    // The card shows the first variant's price, so Buy puts that variant in the cart
    private fun addToCart(product: ProductsItem) {
        val cartItem = productViewModel.buildCartItem(product.variants?.firstOrNull()?.title ?: "", product, campaignId,
            {}, { _, _, _ -> }) { _, _, _, _ -> }
        productViewModel.addProductToCart(requireContext(), cartItem, true, layoutInflater) { onCartChanged() }
    }
}
