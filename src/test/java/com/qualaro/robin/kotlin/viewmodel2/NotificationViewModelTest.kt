/*
 * Tests the client-search and push-input checks of NotificationViewModel, built by
 * ClientViewModelFactory on a TestBackend. Neither test needs a server reply: one runs with no
 * active network, and the other only validates input fields.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.qualaro.robin.kotlin.repository.ClientRepository
import com.qualaro.robin.kotlin.viewmodel.ClientViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// Sending a push is tested on the analytics screen (DeveloperModeTest)
@RunWith(RobolectricTestRunner::class)
class NotificationViewModelTest {
    private val backend = TestBackend(ClientRepository.FACTORY)
    private val viewModel = ClientViewModelFactory(backend.context).create(NotificationViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun offlineSearchReachesTheErrorBlock() {
        // Clears the active network, so the view model should refuse before any request.
        backend.goOffline()
        var offline: Throwable? = null
        viewModel.searchClients("jay", { throw AssertionError() }) { offline = it }
        // This is read right after the call, so the error callback is expected to run before
        // searchClients returns.
        assertEquals("NO INTERNET CONNECTION", offline!!.message)
    }

    @Test
    fun pushNeedsAPlatform() {
        val context = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val title = TextInputEditText(context)
        val message = TextInputEditText(context).apply { setText("Sale today") }
        title.setText("Sale")
        // Title and message are both filled, so the false result can only come from the two false
        // flags.
        assertFalse(viewModel.validatePushInput(title, message, false, false, context))
    }
}
