package com.qualaro.robin.kotlin.ui.account.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.model.AppConfig
import app.model.Customer
import app.model.StoreCredit
import com.jayleighs.R
import com.qualaro.robin.adapter.CreditHistoryAdapter
import com.qualaro.robin.adapter.RewardTransactionAdapter
import com.qualaro.robin.api.JsonCallback
import com.qualaro.robin.api.StoreApi
import org.json.JSONObject

/**
 * The customer's store credit: the points StoreApi.refreshStoreCredits keeps on the customer, and the history of the
 * same answer (StoreCredit.parseHistoryList): Flits credits in CreditHistoryAdapter, Rewardify discount codes in
 * RewardTransactionAdapter (a code's copy action puts it on the clipboard).
 */
class CreditsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_rows)
        StoreApi.refreshStoreCredits(object : JsonCallback<JSONObject> {
            override fun onSuccess(data: JSONObject) {
                // the refresh has set the customer's points by now
                findViewById<TextView>(R.id.account_rows_header).apply {
                    visibility = View.VISIBLE
                    // The header stays hidden until the refresh succeeds.
                    text = Customer.getCurrentUser().currentRewardPoints.toString()
                }
                val history = StoreCredit.parseHistoryList(data)
                // Rewardify shows discount codes; otherwise Flits credit history is shown.
                findViewById<ListView>(R.id.account_rows).adapter = if (AppConfig.rewardifyFlagEnabled) {
                    // Action 0 is the copy action. index points into the same history list the
                    // adapter was built with.
                    RewardTransactionAdapter(this@CreditsActivity, history).apply { setActionListener { action, index -> if (action == 0) copy(history[index].code) } }
                } else {
                    CreditHistoryAdapter(this@CreditsActivity, history)
                }
            }

            // On failure only a toast appears; the list and header stay empty.
            override fun onError(error: String) = Toast.makeText(this@CreditsActivity, error, Toast.LENGTH_SHORT).show()
        })
    }

    private fun copy(code: String) {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(code, code))
        Toast.makeText(this, R.string.str_copied, Toast.LENGTH_SHORT).show()
    }
}
