package com.qualaro.robin.kotlin.viewmodel2

import com.qualaro.robin.kotlin.data.request.LeafletRegisterRequestBody
import com.qualaro.robin.kotlin.data.request.LeafletUpdateRequestBody
import com.qualaro.robin.kotlin.model.LeafletResponse
import com.qualaro.robin.kotlin.repository.LeafletRepository
import com.qualaro.robin.kotlin.viewmodel.LeafletViewModelFactory
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LeafletViewModelTest {
    private val backend = TestBackend(LeafletRepository.FACTORY)
    private val viewModel = LeafletViewModelFactory(backend.context).create(LeafletViewModel::class.java)

    @After
    fun tearDown() = backend.close()

    @Test
    fun deviceRegistersForPriceTestingThenRefreshesItsSession() {
        backend.reply("""{"session_token":"tok-1","device_id":42}""")
        var registered: LeafletResponse? = null
        viewModel.registerLeaflet(LeafletRegisterRequestBody(availableWidth = 480, fingerprint = "fp1", language = "en"), { registered = it }) { throw it }
        assertEquals("tok-1", awaitMain { registered }.sessionToken)
        assertEquals(42L, registered!!.deviceId)
        val register = backend.request()
        assertEquals("POST /v4/priceTesting?appId=shop1", "${register.method} ${register.path}")
        assertEquals("fp1", JSONObject(register.body.readUtf8()).getString("fingerprint"))

        backend.reply("""{"session_token":"tok-2"}""")
        var refreshed: LeafletResponse? = null
        val url = backend.server.url("/v4/priceTesting/42?appId=shop1").toString()
        viewModel.updateLeaflet("tok-1", url, LeafletUpdateRequestBody("fp1"), { refreshed = it }) { throw it }
        assertEquals("tok-2", awaitMain { refreshed }.sessionToken)
        val refresh = backend.request()
        assertEquals("PUT /v4/priceTesting/42?appId=shop1", "${refresh.method} ${refresh.path}")
        assertEquals("tok-1", refresh.getHeader("x-leaflet-session-token"))
    }
}
