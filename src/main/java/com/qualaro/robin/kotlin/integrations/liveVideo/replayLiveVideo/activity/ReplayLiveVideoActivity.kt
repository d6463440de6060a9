/*
 * Shows the replay layout and asks for confirmation on back press. Only the "yes" button runs the
 * normal back handling and closes the screen; the "no" button's empty lambda leaves the user where
 * they are.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.replayLiveVideo.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jayleighs.R
import com.qualaro.robin.kotlin.dialogs.UiHelper
import com.qualaro.utils.Translation

class ReplayLiveVideoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replay_live_video)
    }

    override fun onBackPressed() {
        // This is a local function so the dialog's lambda can reach super.onBackPressed; it runs
        // the default back behaviour, then finish() closes the activity.
        fun closeActivity() {
            super.onBackPressed()
            finish()
        }

        UiHelper.showTwoButtonDialog(
            this,
            Translation.fetchTranslation("livevideo_page_alert_msg_exit", resources.getString(R.string.str_ask_exit)),
            Translation.fetchTranslation("generic_alert_button_yes", resources.getString(R.string.alert_positive_yes)),
            Translation.fetchTranslation("generic_alert_button_no", resources.getString(R.string.alert_negtive_no)),
            {
                closeActivity()
            }
        ) {}
    }
}
