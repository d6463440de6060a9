package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.LiveData
import app.model.AppConfig2
import com.qualaro.robin.cart.PrefsHelper
import com.qualaro.robin.kotlin.data.database.RobinDatabase
import com.qualaro.robin.kotlin.model.Client
import com.qualaro.robin.kotlin.model.Links
import com.qualaro.robin.kotlin.prefs.AppPreferences
import com.qualaro.robin.kotlin.repository.PreviewRepository
import com.qualaro.robin.kotlin.viewmodel.PreviewViewModelFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClientViewModelTest {
    private val backend = TestBackend(PreviewRepository.FACTORY)
    private val viewModel = PreviewViewModelFactory(backend.context).create(ClientViewModel::class.java)
    private val jayleighs = """{"appid":"app1","name":"Jayleighs","code":"JL","website":"https://jayleighs.example",
        "platform":"shopify","links":{"android":"https://play.example/jl"},"qualaro_version":{"live_android":"4.1"}}"""

    @After
    fun tearDown() {
        backend.close()
        AppConfig2.developerModeEnabled = false
        RobinDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.let { field ->
            (field.get(null) as RobinDatabase?)?.close()
            field.set(null, null)
        }
    }

    @Test
    fun previewLoadsAClientByAppIdOrRejectsAnUnknownOne() {
        backend.reply("""{"apps":[$jayleighs]}""")
        var found: LiveData<List<Client>>? = null
        viewModel.loadClientValidated("app1", { found = it }, { throw it }, "Invalid credentials")
        assertEquals("Jayleighs", awaitMain { found }.value!![0].name)
        assertEquals("/appByAppId?appid=app1", backend.path())

        backend.reply("""{"apps":[]}""")
        var error: Throwable? = null
        viewModel.loadClientValidated("nope", { throw AssertionError() }, { error = it }, "Invalid credentials")
        assertEquals("Invalid credentials", awaitMain { error }.message)

        backend.reply("""{"apps":[$jayleighs]}""")
        var searched: LiveData<List<Client>>? = null
        viewModel.searchClients("jay", { searched = it }) { throw it }
        assertEquals("https://jayleighs.example", awaitMain { searched }.value!![0].website)
        backend.request()
        assertEquals("/clientList?query=jay", backend.path())
    }

    @Test
    fun searchHistoryIsKeptInTheDatabase() {
        val client = Client().apply { appid = "app1"; name = "Jayleighs"; links = Links("https://play.example/jl") }
        var saved = false
        viewModel.syncClient(client) { saved = true }
        awaitMain { saved.takeIf { it } }
        var history: List<Client>? = null
        viewModel.loadAllClients({ history = it }) { throw it }
        assertEquals(listOf("Jayleighs"), awaitMain { history }.map { it.name })

        viewModel.logClientDetails(client)
        assertEquals("app1", AppPreferences.get("APP ID", ""))
        assertEquals("https://play.example/jl", AppPreferences.get("PLAY STORE LINK", ""))
    }

    @Test
    fun fiveTapsTurnDeveloperModeOnAndFiveMoreTurnItOff() {
        val events = mutableListOf<String>()
        repeat(4) { viewModel.handleDeveloperTap({ events += "on" }, { events += "off" }) }
        assertTrue(events.isEmpty())
        viewModel.handleDeveloperTap({ events += "on" }, { events += "off" })
        assertEquals(listOf("on"), events)
        assertTrue(AppConfig2.developerModeEnabled)
        assertTrue(PrefsHelper.getBoolean("developer_mode_enabled"))
        assertEquals(true, AppPreferences.get("IS DEVELOPER MODE ENABLED", false))

        repeat(5) { viewModel.handleDeveloperTap({ events += "on" }, { events += "off" }) }
        assertEquals(listOf("on", "off"), events)
        assertFalse(AppConfig2.developerModeEnabled)
        assertFalse(PrefsHelper.getBoolean("developer_mode_enabled"))
    }
}
