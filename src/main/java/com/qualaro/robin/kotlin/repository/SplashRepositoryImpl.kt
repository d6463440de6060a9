/*
 * Wraps SplashApi calls in ApiRequest objects that run the network work on Dispatchers.Default and
 * deliver results on Dispatchers.Main. Each method only builds a request; the call happens when
 * that ApiRequest runs executeOnBackground.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import app.model.AppConfig
import com.qualaro.robin.kotlin.data.network.SplashApi
import com.qualaro.robin.kotlin.data.request.LoginRequestBody
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.Client
import com.qualaro.utils.Translation
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

/**
 * A concreted implementation of `SplashRepository`.
 *
 * The repository will use [SplashApi] as a source of data.
 */
internal class SplashRepositoryImpl(
    context: Context,
    private val splashApi: SplashApi,
    private val clientDao: Client.ClientDao
) : SplashRepository {

    /**
     * Builds the request without sending it; its background step awaits the deferred login call
     * and returns the raw response body.
     */
    override fun splashLogin(loginRequestBody: LoginRequestBody): ApiRequest<ResponseBody> {
        return object : ApiRequest<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun executeOnBackground(): ResponseBody {
                return splashApi.splashLoginAsync(loginRequestBody).await()
            }
        }
    }

    override fun getStoreData(appId: String): ApiRequest<ResponseBody> {
        return object : ApiRequest<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun executeOnBackground(): ResponseBody {
                // Developer mode uses the dev store endpoint, which takes no version argument;
                // otherwise QUALARO_VERSION is sent with the app id and language. Both branches
                // read the selected language when the request executes, not when it is built.
                return if (AppConfig.developerModeEnabled) {
                    splashApi.getDevStoreDetailsAsync(appId, Translation.getselectedLanguage()).await()
                } else {
                    val qualaroVersion = AppConfig.QUALARO_VERSION
                    val language = Translation.getselectedLanguage()
                    splashApi.getStoreDetailsAsync(
                        appId,
                        qualaroVersion,
                        language
                    ).await()
                }
            }
        }
    }
}
