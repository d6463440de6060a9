/*
 * Declares the splash login and store data calls as ApiRequests and builds SplashRepositoryImpl
 * from an argument array of three values. Unlike the other factories, this one also requires a
 * Client.ClientDao in slot 2, and all three values are passed to the implementation.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.SplashApi
import com.qualaro.robin.kotlin.data.request.LoginRequestBody
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.Client
import okhttp3.ResponseBody

interface SplashRepository {
    fun splashLogin(loginRequestBody: LoginRequestBody): ApiRequest<ResponseBody>
    fun getStoreData(appId: String): ApiRequest<ResponseBody>

    // Builds the repository from args: [0] a Context, [1] the network api, [2] the client dao
    companion object FACTORY : LazyValue<SplashRepository?>() {
        override fun create(args: Array<out Any?>): SplashRepository? {
            return try {
                val appContext = if (args[0] is Context) {
                    args[0] as Context
                } else {
                    throw IllegalArgumentException("args[0] must be a Context")
                }

                val netApi = if (args[1] is SplashApi) {
                    args[1] as SplashApi
                } else {
                    throw IllegalArgumentException("args[1] must be a SplashRepository")
                }

                // An array with only two elements makes args[2] throw an index exception, which
                // the catch below turns into a RuntimeException just like the type errors.
                val clientDao = if (args[2] is Client.ClientDao) {
                    args[2] as Client.ClientDao
                } else {
                    throw IllegalArgumentException("args[2] must be a Client.Dao")
                }
                SplashRepositoryImpl(appContext, netApi, clientDao)
            } catch (e: Exception) {
                // Only the message text survives the rethrow; the original exception is not kept
                // as cause.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
