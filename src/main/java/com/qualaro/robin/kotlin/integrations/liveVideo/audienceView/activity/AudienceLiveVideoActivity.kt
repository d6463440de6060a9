/*
 * Hosts the audience live video fragment and decides what Back does. onCreate inflates the layout
 * and stores the fragment found by id, which onBackPressed then uses to hide an open chat or ask
 * before leaving. Exceptions in either method go to exceptionLogger instead of propagating.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jayleighs.R
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.AudienceLiveVideoFragment
import com.qualaro.robin.kotlin.exceptionLogger

class AudienceLiveVideoActivity : AppCompatActivity() {

    private var fragment: AudienceLiveVideoFragment? = null

    override fun onBackPressed() {
        try {
            // An open chat takes priority: Back hides it instead of prompting to exit.
            if (fragment!!.chatVisible) {
                fragment!!.hideChat()
            } else {
                // super.onBackPressed is not called, so here the activity closes only through the
                // first dialog action's finish; the second action does nothing.
                UiHelper.showTwoButtonDialog(
                    this,
                    resources.getString(R.string.str_ask_exit),
                    resources.getString(R.string.alert_positive_yes),
                    resources.getString(R.string.alert_negtive_no),
                    { finish() },
                    { }
                )
            }
        } catch (e: Exception) {
            exceptionLogger.logException(e, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audience_live_video)

        try {
            fragment = supportFragmentManager.findFragmentById(R.id.frAudienceLiveVideo) as AudienceLiveVideoFragment
        } catch (e: Exception) {
            exceptionLogger.logException(e, true)
        }
    }
}
