/*
 * Implements PreviewRepository by pairing remote client lookups through PreviewApi with local
 * client history kept in a Client.ClientDao. Remote lookups run on Dispatchers.Default and hand
 * back a LiveData filled with the response's apps. DAO reads and writes run on Dispatchers.IO. In
 * every method the remote call or DAO access sits inside the request's executeOnBackground.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.qualaro.robin.kotlin.data.network.PreviewApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.Client
import kotlinx.coroutines.Dispatchers

class PreviewRepositoryImpl(
  context: Context,
  private val previewApi: PreviewApi,
  val clientDao: Client.ClientDao
) : PreviewRepository {


  override fun searchClients(query: String): ApiRequest<LiveData<List<Client>>> {
    return object : ApiRequest<LiveData<List<Client>>>(Dispatchers.Default, Dispatchers.Main) {
      /**
       * A new MutableLiveData is made for each request object. postValue hands the list to the
       * main thread later, so the returned LiveData may not yet hold the apps when it is first
       * observed.
       */
      private val liveData: MutableLiveData<List<Client>> = MutableLiveData()
      override suspend fun executeOnBackground(): LiveData<List<Client>> {

        val response = previewApi.getClientListAsync(query).await()


        liveData.postValue(response.apps)
        return liveData
      }

    }
  }

  override fun getClientByAppId(appId: String): ApiRequest<LiveData<List<Client>>> {
    return object : ApiRequest<LiveData<List<Client>>>(Dispatchers.Default, Dispatchers.Main) {
      private val liveData: MutableLiveData<List<Client>> =  MutableLiveData()

      override suspend fun executeOnBackground(): LiveData<List<Client>> {
        val response = previewApi.getAppByAppIdAsync(appId).await()
        liveData.postValue(response.apps)
        return liveData
      }

    }
  }

  override fun saveClient(client: Client) : ApiRequest<Unit> =
    object : ApiRequest<Unit>(Dispatchers.IO, Dispatchers.Main) {
      override suspend fun executeOnBackground() = clientDao.insert(client)

    }


  override fun fetchClients(): ApiRequest<List<Client>> =
    object : ApiRequest<List<Client>>(Dispatchers.IO, Dispatchers.Main) {
      override suspend fun executeOnBackground(): List<Client> {
        // orEmpty turns a null history from the DAO into an empty list, so callers never receive
        // null.
        return clientDao.getAllClientHistory().orEmpty()
      }

    }
}
