/*
 * Declares the client-list, store-data and push-notification calls, each handed back as an
 * ApiRequest, and builds the implementation from an untyped argument array. The companion checks
 * the first two array slots by type, fails on a mismatch, and passes both values into
 * ClientRepositoryImpl.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import androidx.lifecycle.LiveData
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.ClientApi
import com.qualaro.robin.kotlin.data.request.PushNotification
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.Client
import com.qualaro.robin.kotlin.model.PushNotificationResponse
import okhttp3.ResponseBody

interface ClientRepository {
    /**
     * Yields a LiveData rather than a plain list, so callers observe the clients once they are
     * posted.
     */
    fun clientList(query: String): ApiRequest<LiveData<List<Client>>>
    fun getStoreData(appId: String): ApiRequest<ResponseBody>
    fun sendPushNotification(pushNotification: PushNotification) : ApiRequest<PushNotificationResponse>

    // Builds the repository from args: [0] a Context, [1] the network api
    companion object FACTORY : LazyValue<ClientRepository?>() {
        override fun create(args: Array<out Any?>): ClientRepository? {
            return try {
                val appContext = if (args[0] is Context) {
                    args[0] as Context
                } else {
                    throw IllegalArgumentException("args[0] must be a Context")
                }

                val dataSource = if (args[1] is ClientApi) {
                    args[1] as ClientApi
                } else {
                    throw IllegalArgumentException("args[1] must be a ClientRepository")
                }

                ClientRepositoryImpl(appContext, dataSource)
            } catch (e: Exception) {
                // Every failure here, including an array with fewer than two elements, surfaces as
                // a RuntimeException holding only the message text, or "null" when there was none;
                // the original exception is not attached as cause.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
