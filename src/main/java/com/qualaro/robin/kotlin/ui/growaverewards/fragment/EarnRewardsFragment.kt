/*
 * Builds a plain RecyclerView in code and fills it with earn rules fetched for the signed-in
 * customer's email. The adapter callback passes seven values, of which only the type, title and
 * link are used here; other types do nothing. The birthday choice goes back through the same
 * RewardsViewModel.
 */
package com.qualaro.robin.kotlin.ui.growaverewards.fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.Customer
import com.qualaro.robin.kotlin.rewards.EarnRewardsAdapter
import com.qualaro.robin.kotlin.viewmodel.GrowaveRewardsViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.RewardsViewModel
import java.util.Calendar
import java.util.Locale

/** The earn page: the Growave ways to earn points (EarnRewardsAdapter); the birthday rule asks for the date and saves it, "Refer a Friend" shares the referral link. */
class EarnRewardsFragment : Fragment() {
    private lateinit var viewModel: RewardsViewModel
    /**
     * Re-read on each access, so the email of whoever is signed in at call time is used; with
     * nobody signed in it is empty.
     */
    private val email get() = Customer.getCurrentUser()?.email.orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this, GrowaveRewardsViewModelFactory(requireContext())).get(RewardsViewModel::class.java)
        val adapter = EarnRewardsAdapter(requireContext(), requireActivity()) { _, type, title, _, link, _, _ ->
            when (type) {
                "birthday" -> askBirthday()
                "refer" -> startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, link), title))
            }
        }
        viewModel.fetchEarnRewards(email, {
            // The fetched rules are appended to the adapter's list, and the list is then redrawn
            // whole.
            adapter.rewards.addAll(it.data)
            adapter.notifyDataSetChanged()
        }, { toast(it.message) })
        // The RecyclerView is the fragment's entire view; no layout file is inflated.
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            this.adapter = adapter
        }
    }

    private fun askBirthday() {
        // The picker opens on today's date.
        val today = Calendar.getInstance()
        DatePickerDialog(requireContext(), { _, year, month, day ->
            val birthdate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
            // Both the success and the failure message are shown as a toast.
            viewModel.updateBirthdate(email, birthdate, { toast(it.message) }) { toast(it.message) }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun toast(text: String?) {
        // After detach the context is null and the toast is skipped.
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }
}
