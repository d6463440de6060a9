/*
 * Checks the live-video Firebase listeners against the app's database under Robolectric.
 * ValueStringListener turns each value change into text, and ChildMembershipListener reports when
 * the current user's entry appears or disappears. LiveVideoViewModel's viewer-count observer must
 * stop once its ViewModelStore is cleared. Each write is followed by idling the main looper, so
 * callbacks run before the assertions.
 */
package com.qualaro.robin.kotlin.viewmodel2

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.model.AppConfig
import app.model.Customer
import com.google.firebase.database.DatabaseReference
import com.qualaro.robin.kotlin.myApplication
import com.qualaro.robin.kotlin.viewmodel.LiveVideoViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The live-video Firebase listeners driven by writes to the database, as LiveVideoViewModel registers them.
@RunWith(RobolectricTestRunner::class)
class FirebaseListenersTest {
    private val root: DatabaseReference = myApplication.firebaseDatabase().reference
    private val chats = root.child("live_video_chats").child("app1").child("live1")
    /**
     * Undo steps queued by a test, such as removing a listener or restoring APP_ID, run in
     * tearDown before the whole database tree is removed.
     */
    private val cleanup = ArrayList<() -> Unit>()

    @After
    fun tearDown() {
        cleanup.forEach { it() }
        root.removeValue()
        Customer.currentUser = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun viewerCountIsReportedAsTextOnEachChange() {
        val counts = ArrayList<String>()
        val ref = chats.child("viewer_count")
        // Numbers written to the node arrive as strings; the empty node before the first write
        // adds nothing, so the list holds exactly the two writes.
        val listener = ref.addValueEventListener(ValueStringListener { counts.add(it) })
        cleanup.add { ref.removeEventListener(listener) }
        idle()
        ref.setValue(12)
        idle()
        ref.setValue(13)
        idle()
        assertEquals(listOf("12", "13"), counts)
    }

    @Test
    fun theScreensListenersStopWhenItIsGone() {
        val appId = AppConfig.APP_ID
        AppConfig.APP_ID = "app1"
        cleanup.add { AppConfig.APP_ID = appId }
        val screen = ViewModelStore()
        // The view model lives in its own ViewModelStore, so clearing that store ends the view
        // model the way a closing screen would.
        val viewModel = ViewModelProvider(screen, LiveVideoViewModelFactory(RuntimeEnvironment.getApplication()))[LiveVideoViewModel::class.java]
        val counts = ArrayList<String>()
        viewModel.observeViewerCount("live1") { counts.add(it) }
        chats.child("viewer_count").setValue(12)
        idle()
        screen.clear()
        chats.child("viewer_count").setValue(13)
        idle()
        // Only the value written before clear() reaches the observer.
        assertEquals(listOf("12"), counts)
    }

    @Test
    fun blockingAndUnblockingTheCurrentUserIsReported() {
        Customer.initCurrentUser()
        Customer.getCurrentUser().email = "ann@example.com"
        // The blocked list sits under the app id and holds entries with an email field.
        val blocked = root.child("blocked_users").child("live_video").child("app1").child("email_id")
        val events = ArrayList<Boolean>()
        val listener = blocked.addChildEventListener(ChildMembershipListener { events.add(it) })
        cleanup.add { blocked.removeEventListener(listener) }
        val entry = blocked.push()
        entry.setValue(mapOf("email" to "ann@example.com"))
        // An entry for another email produces no event, so only the current user's add and removal
        // are reported.
        blocked.push().setValue(mapOf("email" to "bob@example.com"))
        idle()
        entry.removeValue()
        idle()
        assertEquals(listOf(true, false), events)
    }
}
