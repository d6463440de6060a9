/*
 * Retrofit calls that return Deferred results. The two storedata calls use the same path.
 * getStoreDetailsAsync also sends a version, and Retrofit leaves a null version or language out of
 * the URL.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.request.PushNotification
import com.qualaro.robin.kotlin.model.ClientList
import com.qualaro.robin.kotlin.model.PushNotificationResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The admin's calls: the platform's client apps, a client's store data, and a push to the app's users. */
interface ClientApi {
    /**
     * The query text is sent as is, and the reply is parsed into ClientList.
     */
    @GET("clientList")
    fun getClientListAsync(@Query("query") query: String): Deferred<ClientList>

    @GET("v2/storedata")
    fun getDevStoreDetailsAsync(
        @Query("appid") appId: String,
        @Query("language_code") language: String?
    ): Deferred<ResponseBody>

    /**
     * Same endpoint as the call above; the only difference is the optional version parameter.
     */
    @GET("v2/storedata")
    fun getStoreDetailsAsync(
        @Query("appid") appId: String,
        @Query("version") version: String?,
        @Query("language_code") language: String?
    ): Deferred<ResponseBody>

    /**
     * The push is serialized by Gson as the JSON body.
     */
    @POST("sendPushNotification")
    fun sendPushNotificationAsync(@Body pushNotification: PushNotification): Deferred<PushNotificationResponse>
}
