/*
 * Implements the client repository by wrapping each network call in an anonymous ApiRequest whose
 * suspend executeOnBackground performs the call and returns its result. None of the three requests
 * catch errors, so a failed call propagates out of executeOnBackground to ApiRequest. The requests
 * share no state; each holds only the arguments it was built with.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.model.AppConfig
import com.qualaro.robin.kotlin.data.network.ClientApi
import com.qualaro.robin.kotlin.data.request.PushNotification
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.Client
import com.qualaro.robin.kotlin.model.PushNotificationResponse
import com.qualaro.utils.Translation
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

class ClientRepositoryImpl(context: Context, private val clientApi: ClientApi) : ClientRepository {
    override fun clientList(query: String): ApiRequest<LiveData<List<Client>>> {
        return object : ApiRequest<LiveData<List<Client>>>(Dispatchers.Default, Dispatchers.Main) {
            /**
             * Created per request object, so each clientList call gets its own LiveData.
             */
            private val liveData: MutableLiveData<List<Client>> = MutableLiveData()

            override suspend fun executeOnBackground(): LiveData<List<Client>> {
                val response = clientApi.getClientListAsync(query).await()
                // postValue hands the list to the main thread later, so the LiveData returned next
                // may still be empty when first read; observers receive the apps once the post
                // runs.
                liveData.postValue(response.apps)
                return liveData
            }
        }
    }

    override fun getStoreData(appId: String): ApiRequest<ResponseBody> {
        return object : ApiRequest<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun executeOnBackground(): ResponseBody {
                // The mode flag and the selected language are read when the request executes, not
                // when getStoreData is called; only the non-developer endpoint also receives the
                // app version.
                return if (AppConfig.developerModeEnabled) {
                    clientApi.getDevStoreDetailsAsync(appId, Translation.getselectedLanguage()).await()
                } else {
                    clientApi.getStoreDetailsAsync(appId, AppConfig.QUALARO_VERSION, Translation.getselectedLanguage()).await()
                }
            }
        }
    }

    override fun sendPushNotification(pushNotification: PushNotification): ApiRequest<PushNotificationResponse> {
        return object :ApiRequest<PushNotificationResponse>(Dispatchers.Default, Dispatchers.Main){
            override suspend fun executeOnBackground(): PushNotificationResponse {
                return clientApi.sendPushNotificationAsync(pushNotification).await()
            }
        }
    }


}
