package com.qualaro.robin.kotlin.repository

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.PreviewApi
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.Client

/**
 * An interface that defines how one should go about fetching and saving clients.
 *
 * Any api requests that needs to fetch clients or previews should be invoked through here.
 */
interface PreviewRepository {

    fun saveClient(client: Client): ApiRequest<Unit>
    fun getClientByAppId(appId: String): ApiRequest<LiveData<List<Client>>>
    fun fetchClients(): ApiRequest<List<Client>>
    fun searchClients(query: String): ApiRequest<LiveData<List<Client>>>

    /**
     * Factory that allows us to inject the context into the [PreviewRepositoryImpl] class
     * Here, we also provide the api instance and the client dao
     * Using this we create an instance of the [PreviewRepositoryImpl] class.
     */
    companion object FACTORY :
        LazyValue<PreviewRepository>() {
        // Takes three positional args: a Context, a PreviewApi and a Client.ClientDao at indexes
        // 0, 1 and 2. The checks run in that order, so the first mismatch decides the message.
        override fun create(args: Array<out Any?>): PreviewRepository {
            try {
                val context: Context
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                else context = args[0] as Context
                val previewApi: PreviewApi
                if (args[1] !is PreviewApi) throw IllegalArgumentException(
                    "args[1] must be a ClientRepository"
                )
                else previewApi = args[1] as PreviewApi

                // The DAO is required as well. A two-element args array fails here with an index
                // error that the catch below rewraps.
                val clientDao: Client.ClientDao
                if (args[2] !is Client.ClientDao) throw IllegalArgumentException(
                    "args[2] must be a Client.Dao"
                )
                else clientDao = args[2] as Client.ClientDao

                return PreviewRepositoryImpl(context, previewApi, clientDao)
            } catch (e: Exception) {
                Log.e("AuthRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }

        }
    }

}
