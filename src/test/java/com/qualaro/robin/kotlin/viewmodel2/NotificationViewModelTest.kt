package com.qualaro.robin.kotlin.viewmodel2

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.google.android.material.textfield.TextInputEditText
import com.qualaro.robin.kotlin.model.Client
import com.qualaro.robin.kotlin.repository.ClientRepository
import com.qualaro.robin.kotlin.viewmodel.ClientViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
    fun adminSearchesClients() {
        backend.reply("""{"apps":[{"appid":"app1","name":"Jayleighs","links":{"android":"x"}}]}""")
        var found: LiveData<List<Client>>? = null
        viewModel.searchClients("jay", { found = it }) { throw it }
        assertEquals("Jayleighs", awaitMain { found }.value!![0].name)
        assertEquals("/clientList?query=jay", backend.path())
    }

    @Test
    fun failuresReachTheErrorBlock() {
        backend.reply("oops", 500)
        var error: Throwable? = null
        viewModel.fetchRawClients("app1", { throw AssertionError() }) { error = it }
        awaitMain { error }
        backend.goOffline()
        var offline: Throwable? = null
        viewModel.searchClients("jay", { throw AssertionError() }) { offline = it }
        assertEquals("NO INTERNET CONNECTION", offline!!.message)
    }

    @Test
    fun pushNeedsTitleMessageAndAPlatform() {
        val context = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val title = TextInputEditText(context)
        val message = TextInputEditText(context).apply { setText("Sale today") }
        assertFalse(viewModel.validatePushInput(title, message, true, false, context))
        assertEquals(context.getString(com.jayleighs.R.string.error_enter_title), title.error)
        title.setText("Sale")
        assertFalse(viewModel.validatePushInput(title, message, false, false, context))
        assertTrue(viewModel.validatePushInput(title, message, false, true, context))
    }
}
