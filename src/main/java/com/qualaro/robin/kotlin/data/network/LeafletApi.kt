/*
 * registerPriceTesting posts to a fixed path, with appId (capital I) as the query key.
 * updatePriceTesting has no path and sends the session token in a header. Both return a Deferred
 * LeafletResponse.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.request.LeafletRegisterRequestBody
import com.qualaro.robin.kotlin.data.request.LeafletUpdateRequestBody
import com.qualaro.robin.kotlin.model.LeafletResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

/** Leaflet price testing, as DeviceRegistration calls it: register the device, then refresh its session. */
interface LeafletApi {
    @POST("v4/priceTesting")
    fun registerPriceTesting(
        @Query("appId") appId: String,
        @Body body: LeafletRegisterRequestBody
    ): Deferred<LeafletResponse>

    @PUT
    fun updatePriceTesting(
        @Header("x-leaflet-session-token") header: String,
        @Url url: String,
        @Body body: LeafletUpdateRequestBody
    ): Deferred<LeafletResponse>
}
