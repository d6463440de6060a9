/*
 * Drives a client list through ClientViewModel. On start it asks for every client. The search
 * button swaps the list for a search's LiveData results. A tapped row goes to open, which looks
 * the client up again by appid and passes the first match to preview. preview logs and syncs the
 * client, then restarts into the splash in preview mode. Failures of the load, search and lookup
 * calls show their message in client_message.
 */
package com.qualaro.robin.kotlin.ui.client.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jayleighs.R
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.kotlin.model.Client
import com.qualaro.robin.kotlin.ui.appanalytics.activity.AppAnalyticsActivity
import com.qualaro.robin.kotlin.ui.client.adapter.ClientAdapter
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.robin.kotlin.viewmodel.PreviewViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.ClientViewModel

/**
 * Developer mode's client list: the clients opened before, or those a search finds; a tapped client is loaded afresh,
 * kept in the history and its app opened in preview from the splash. "App analytics" opens this app's analytics.
 */
class ClientActivity : AppCompatActivity() {
    /**
     * Set in onCreate before any listener can use it; the factory gets this activity.
     */
    private lateinit var viewModel: ClientViewModel
    private lateinit var adapter: ClientAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client)
        viewModel = ViewModelProvider(this, PreviewViewModelFactory(this)).get(ClientViewModel::class.java)
        // Each row tap runs open with that row's client.
        adapter = ClientAdapter(this) { client -> open(client) }
        findViewById<RecyclerView>(R.id.client_list).apply {
            layoutManager = LinearLayoutManager(this@ClientActivity)
            // Inside apply, a bare adapter is the RecyclerView's own property, so the activity's
            // field is named through this@ClientActivity.
            adapter = this@ClientActivity.adapter
        }
        viewModel.loadAllClients({ if (adapter.clients.isEmpty()) adapter.clients = it }) { message(it) } // a search answered first stays
        findViewById<TextView>(R.id.client_search_button).setOnClickListener {
            // The query is the search field's text with its ends trimmed. The result LiveData is
            // observed with this activity as owner, so each later emission replaces the adapter's
            // list.
            viewModel.searchClients(findViewById<EditText>(R.id.client_search).text.toString().trim(), { found ->
                found.observe(this) { adapter.clients = it }
            }) { message(it) }
        }
        findViewById<TextView>(R.id.client_analytics_button).setOnClickListener { startActivity(Intent(this, AppAnalyticsActivity::class.java)) }
    }

    private fun open(client: Client) {
        // Only the first client of the lookup is previewed; an empty result does nothing.
        viewModel.loadClient(client.appid, { found ->
            found.observe(this) { clients -> clients.firstOrNull()?.let { preview(it) } }
        }) { message(it) }
    }

    private fun preview(client: Client) {
        viewModel.logClientDetails(client)
        // Leaving happens only inside the sync callback: the home screen is finished if
        // HomeActivity.instance is set. Then the splash starts with preview=true and the client's
        // APP_ID, and this screen closes.
        viewModel.syncClient(client) {
            HomeActivity.instance?.finish()
            startActivity(Intent(this, SplashActivityKt::class.java).putExtra("preview", true).putExtra("APP_ID", client.appid))
            finish()
        }
    }

    private fun message(error: Throwable) {
        // A throwable with a null message leaves the text empty.
        findViewById<TextView>(R.id.client_message).text = error.message
    }
}
