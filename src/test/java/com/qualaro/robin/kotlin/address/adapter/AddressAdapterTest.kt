/*
 * Renders AddressAdapter in a real RecyclerView inside a bare AppCompatActivity with two
 * addresses, then clicks the row buttons. rows() sets the platform, builds the adapter with a
 * delete callback that records "id@position" into deleted, and forces measure and layout so view
 * holders exist. One test checks row content, that edit stores the address and starts
 * NewAddressActivity, and that delete reaches the callback only after the dialog is confirmed; the
 * other removes the network and expects a retry dialog instead. tearDown restores the platform and
 * clears NewAddressActivity.editingAddress.
 */
package com.qualaro.robin.kotlin.address.adapter

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.Address
import app.model.AppConfig
import com.jayleighs.R
import com.qualaro.robin.activity.NewAddressActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddressAdapterTest {
    /**
     * Read before rows() overwrites the platform, so tearDown can put it back.
     */
    private val oldPlatform = AppConfig.STORE_PLATFORM
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val deleted = mutableListOf<String>()
    private val home = Address().apply { addressID = "a1"; firstName = "Ann"; address1 = "1 Main St"; address2 = ""; city = "Leeds"; zipcode = "LS1" }
    /**
     * The second address, with zipcode "0", is the row whose pin code view the test expects
     * hidden.
     */
    private val work = Address().apply { addressID = "a2"; firstName = "Ann"; address1 = "9 Mill Rd"; address2 = "Unit 4"; city = "York"; zipcode = "0" }

    @After
    fun tearDown() {
        AppConfig.STORE_PLATFORM = oldPlatform
        NewAddressActivity.editingAddress = null
    }

    private fun rows(): RecyclerView {
        AppConfig.STORE_PLATFORM = "Shopify"
        // The callback appends, for example, "a2@1" when the second address at adapter position 1
        // is deleted.
        val adapter = AddressAdapter(activity, activity, { id, position -> deleted += "$id@$position" }, 0, false, null)
        adapter.setAddresses(mutableListOf(home, work))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // An exact 480x2000 measure and layout runs without a window, so both rows are bound and
        // findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        // Runs any work posted during binding before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    @Test
    fun addressBookEditsAndDeletesAfterConfirming() {
        val list = rows()
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("1 Main St", first.findViewById<TextView>(R.id.tvMyAddressOne).text.toString())
        assertEquals(View.GONE, first.findViewById<View>(R.id.imgDeleteButton).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tvDefaultAddress).visibility)
        assertEquals(View.GONE, second.findViewById<View>(R.id.tvMyAddressPinCode).visibility)

        // Edit hands the row's own Address object to NewAddressActivity through the static field,
        // checked with assertSame rather than equals.
        second.findViewById<View>(R.id.imgEditButton).performClick()
        assertSame(work, NewAddressActivity.editingAddress)
        assertEquals(NewAddressActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        second.findViewById<View>(R.id.imgDeleteButton).performClick()
        // Nothing is recorded until the user confirms in the dialog.
        assertTrue(deleted.isEmpty())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The delete callback is checked only after posted work has run.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the confirmed row, with its id and adapter position, reached the callback.
        assertEquals(listOf("a2@1"), deleted)
    }

    @Test
    fun offlineDeleteOffersARetryInstead() {
        val second = rows().findViewHolderForAdapterPosition(1)!!.itemView
        // A null active network info is read as offline by ConnectivityManager callers.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        second.findViewById<View>(R.id.imgDeleteButton).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The retry dialog is recognised by its tvRetry view.
        assertTrue(dialog.findViewById<View>(R.id.tvRetry) != null)
        assertTrue(deleted.isEmpty())
    }
}
