/*
 * Shows the customer's redeemable rewards and point balance and keeps them in step after each
 * redeem. onCreateView builds the adapter and a RecyclerView as the whole view; onViewCreated then
 * issues the first load, so the adapter exists before loadRewards touches it. Each load replaces
 * the list and reports the point total to onUpdateUI.
 */
package com.qualaro.robin.kotlin.ui.growaverewards.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.model.Customer
import com.qualaro.robin.kotlin.rewards.RedeemRewardsAdapter
import com.qualaro.robin.kotlin.viewmodel.GrowaveRewardsViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.RewardsViewModel

/** The rewards page: the customer's Growave rewards and balance (RedeemRewardsAdapter); a redeem asks the backend, then the balance is reloaded and handed to onUpdateUI. */
class GetRewardsFragment(private val viewPager: ViewPager2, private val onUpdateUI: (Int) -> Unit) : Fragment() {
    private lateinit var viewModel: RewardsViewModel
    private lateinit var adapter: RedeemRewardsAdapter
    /**
     * Re-read on each access; empty when nobody is signed in.
     */
    private val email get() = Customer.getCurrentUser()?.email.orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this, GrowaveRewardsViewModelFactory(requireContext())).get(RewardsViewModel::class.java)
        adapter = RedeemRewardsAdapter(requireContext(), requireActivity(), viewPager) { ruleId, position, _ ->
            viewModel.redeemReward(ruleId, email, {
                // The redeemed row is marked before the reload refreshes the points and list.
                adapter.setSelectedPosition(position)
                loadRewards()
            }, { toast(it.message) })
        }
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            // The qualified name is needed because inside apply a bare adapter is the
            // RecyclerView's own property.
            adapter = this@GetRewardsFragment.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = loadRewards()

    private fun loadRewards() {
        viewModel.fetchRewards(email, { response ->
            adapter.setUserPoints(response.totalPoints.toInt())
            // Clearing before addAll makes each reload replace the rows instead of duplicating
            // them.
            adapter.rewards.clear()
            adapter.rewards.addAll(response.rewards)
            adapter.notifyDataSetChanged()
            // The same point total shown in the list goes to the host, for example to show the
            // balance elsewhere.
            onUpdateUI(response.totalPoints.toInt())
        }, { toast(it.message) })
    }

    private fun toast(text: String?) {
        // Skipped once the fragment is detached and has no context.
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }
}
