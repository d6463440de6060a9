/*
 * Checks that tapping a language in LanguageAdapter while the device has no network leaves the
 * host activity open, starts no activity and shows a dialog. The adapter sits in a bare
 * RecyclerView inside a plain AppCompatActivity. The list is measured and laid out by hand so that
 * its first row exists to be clicked. AppConfig.onBoardPage is global, so its value is captured
 * when the test instance is made and restored afterwards.
 */
package com.qualaro.robin.kotlin.onboarding.adapter

import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.kotlin.onboarding.SupportedLanguage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// The language and country choice itself is tested from the launcher (StartJobsTest)
@RunWith(RobolectricTestRunner::class)
class LanguageAdapterTest {
    /**
     * Captured before the test replaces the global, so tearDown can put it back.
     */
    private val oldPage = AppConfig.onBoardPage

    @After
    fun tearDown() {
        AppConfig.onBoardPage = oldPage
    }

    @Test
    fun offlineTapShowsTheConnectionErrorAndStays() {
        // A minimal onboarding page with only a button colour is enough to bind the row.
        AppConfig.onBoardPage = JSONObject("""{"button_color":"#112233"}""")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = LanguageAdapter(listOf(SupportedLanguage(languageCode = "en", title = "English")), activity)
        }
        activity.setContentView(list)
        // A fixed 480 by 800 measure and layout makes RecyclerView create its view holders without
        // a real window pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // A null active network makes ConnectivityManager report the device as offline.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Button>(R.id.languageButtonId).performClick()
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog() != null)
    }
}
