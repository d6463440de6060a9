/*
 * Checks the store picker adapter. showStores records "uk" as this device's chosen store, binds
 * two store rows and lays them out so a row can be clicked. Choosing another store must switch
 * AppConfig.APP_ID, clear the saved customer email and recent searches, finish the activity and
 * start the splash for the new store. Choosing the current store only finishes the activity and
 * keeps the stored display name. The AppConfig statics captured at construction are restored after
 * each test.
 */
package com.qualaro.robin.kotlin.geolocation

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.AppConfig
import app.model.DeepLinkMapping
import com.jayleighs.R
import com.qualaro.robin.cart.CartDatabase
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeoLocationAdapterTest {
    private val oldAppId = AppConfig.APP_ID
    private val oldLogo = AppConfig.APP_LOGO_URL
    private val oldGeo = AppConfig.MULTIPLE_GEO_LOCATION_ENABLED

    @After
    fun tearDown() {
        AppConfig.APP_ID = oldAppId
        AppConfig.APP_LOGO_URL = oldLogo
        AppConfig.MULTIPLE_GEO_LOCATION_ENABLED = oldGeo
    }

    /**
     * Only appid and display_name differ between rows; every row has an empty imageUrl.
     */
    private fun store(appId: String, name: String) = DeepLinkMapping().apply { appid = appId; display_name = name; imageUrl = "" }

    private fun showStores(activity: AppCompatActivity): RecyclerView {
        // Records "uk" as the store picked on this device before any row is bound.
        AppConfig.setlocalMultipleGeoAppId(activity, "uk")
        val adapter = GeoLocationAdapter(activity).apply { items = listOf(store("uk", "United Kingdom"), store("ae", "UAE")) }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // The fixed 480x800 size and the idle let the RecyclerView create and bind both rows, so
        // findViewHolderForAdapterPosition returns a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    @Test
    fun anotherStoreResetsTheSessionAndTheGuestsDataAndRestartsAtTheSplash() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Seeds a saved email and one recent search so the test can see that switching stores
        // wipes both.
        PrefsHelper.putString("CustomerEmailPrefs", "ann@example.com")
        CartDatabase.saveRecentSearch("dress", 1, MyApplicationKt.app.databaseHelper)
        val row = showStores(activity).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("UAE", row.findViewById<TextView>(R.id.tvStoreName).text.toString())
        row.performClick()
        assertTrue(activity.isFinishing)
        assertEquals("ae", AppConfig.APP_ID)
        assertEquals("", PrefsHelper.getString("CustomerEmailPrefs"))
        // Recent searches are read back with an empty query and must come back as an empty list
        // after the switch.
        assertEquals(emptyList<String>(), CartDatabase.getRecentSearches("", MyApplicationKt.app.databaseHelper))
        val splash = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivityKt::class.java.name, splash.component!!.className)
        assertEquals("ae", splash.getStringExtra("APP_ID"))
        // The default passed here is true, so this passes only if the splash intent carries
        // preview explicitly set to false.
        assertFalse(splash.getBooleanExtra("preview", true))
    }

    @Test
    fun theCurrentStoreOnlyClosesThePicker() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // This matches the locally chosen store, so tapping row 0 is a tap on the current store.
        AppConfig.APP_ID = "uk"
        showStores(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(activity.isFinishing)
        assertEquals("United Kingdom", AppConfig.getlocalMultipleGeoDisplayName(activity))
        // No started activity means the splash is not restarted.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("uk", AppConfig.APP_ID)
    }
}
