package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.model.ClientList
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/** The preview app's client lookups: search by text, or one app by its id. */
interface PreviewApi {
    @GET("clientList")
    fun getClientListAsync(@Query("query") query: String): Deferred<ClientList>

    @GET("appByAppId")
    fun getAppByAppIdAsync(@Query("appid") appId: String): Deferred<ClientList>
}
