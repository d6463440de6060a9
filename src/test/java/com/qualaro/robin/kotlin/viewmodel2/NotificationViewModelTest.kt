package com.qualaro.robin.kotlin.viewmodel2

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.google.android.material.textfield.TextInputEditText
import com.qualaro.robin.kotlin.data.request.PushNotification
import com.qualaro.robin.kotlin.model.Client
import com.qualaro.robin.kotlin.model.PushNotificationResponse
import com.qualaro.robin.kotlin.repository.ClientRepository
import com.qualaro.robin.kotlin.viewmodel.ClientViewModelFactory
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationViewModelTest {
    private val backend = TestBackend(ClientRepository.FACTORY)
    private val viewModel = ClientViewModelFactory(backend.context).create(NotificationViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun adminSearchesClientsAndSendsAPush() {
        backend.reply("""{"apps":[{"appid":"app1","name":"Jayleighs","links":{"android":"x"}}]}""")
        var found: LiveData<List<Client>>? = null
        viewModel.searchClients("jay", { found = it }) { throw it }
        assertEquals("Jayleighs", awaitMain { found }.value!![0].name)
        assertEquals("/clientList?query=jay", backend.path())

        backend.reply("""{"status":"true","message":"sent to 12 devices"}""")
        var sent: PushNotificationResponse? = null
        viewModel.sendPushNotification(PushNotification(msg = "Sale today", title = "Sale", isAndroid = true, appid = "app1"),
            { sent = it }) { throw it }
        assertEquals("sent to 12 devices", awaitMain { sent }.message)
        val post = backend.request()
        assertEquals("POST /sendPushNotification", "${post.method} ${post.path}")
        assertEquals("Sale today", JSONObject(post.body.readUtf8()).getString("msg"))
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
