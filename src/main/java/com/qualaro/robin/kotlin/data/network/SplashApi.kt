package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.request.LoginRequestBody
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The splash's calls to the platform backend: the store's data (as StoreApi.StoreDataTask asks for it) and login. */
interface SplashApi {
    @POST("splashLogin")
    fun splashLoginAsync(@Body loginRequestBody: LoginRequestBody): Deferred<ResponseBody>

    @GET("v2/storedata")
    fun getDevStoreDetailsAsync(
        @Query("appid") appId: String,
        @Query("language_code") language: String?
    ): Deferred<ResponseBody>

    @GET("v2/storedata")
    fun getStoreDetailsAsync(
        @Query("appid") appId: String,
        @Query("version") version: String?,
        @Query("language_code") language: String?
    ): Deferred<ResponseBody>
}
