/*
 * Reuses the account list layout to show the notifications fetched for AppConfig.APP_ID. The
 * adapter is created only when the fetch succeeds, so the list stays empty until then or after a
 * failure, which shows a toast only.
 */
package com.qualaro.robin.kotlin.ui.notification.activity

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.kotlin.ui.notification.adapter.NotificationAdapter
import com.qualaro.robin.kotlin.viewmodel.NotificationViewModelFactory
import com.qualaro.robin.kotlin.viewmodel2.NotificationListViewModel

/** The store's notifications (NotificationListViewModel) in NotificationAdapter; a tapped one opens its link. */
class NotificationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_list)
        val list = findViewById<RecyclerView>(R.id.account_list)
        list.layoutManager = LinearLayoutManager(this)
        ViewModelProvider(this, NotificationViewModelFactory(this)).get(NotificationListViewModel::class.java).getNotifications(AppConfig.APP_ID, {
            // The data is copied into a new ArrayList for the adapter, and the activity is passed
            // as both of its last two arguments.
            list.adapter = NotificationAdapter(ArrayList(it.data), this, this)
        }) { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() }
    }
}
