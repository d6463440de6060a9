package com.qualaro.robin.kotlin.repository

import android.content.Context
import android.util.Log
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.LoginApi
import com.qualaro.robin.kotlin.data.request.LoginRequestBody
import com.qualaro.robin.kotlin.data.request.LoginWithSocial
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import okhttp3.ResponseBody

/**
 * An interface that defines how one should go about Login and Logout.
 *
 * Any api requests that needs to log in or out should be invoked through here.
 */
interface LoginRepository {

    fun login(loginRequestBody: LoginRequestBody): ApiRequest<ResponseBody>

    fun loginWithSocial(loginWithSocial: LoginWithSocial): ApiRequest<ResponseBody>

    fun getStoreCredits(): ApiRequest<ResponseBody>

    fun tagShopifyUser(): ApiRequest<ResponseBody>

    /**
     * Factory that allows us to inject the context into the [LoginDataSourceImpl] class
     * Here, we also provide the api instance
     * Using this we create an instance of the [LoginDataSourceImpl] class.
     */
    companion object FACTORY :
        LazyValue<LoginRepository>() {
        // Expects a Context at index 0 and a LoginApi at index 1, in that order. Further entries
        // are never read.
        override fun create(args: Array<out Any?>): LoginRepository {
            try {
                val context: Context
                if (args[0] !is Context) throw IllegalArgumentException("args[0] must be a Context")
                else context = args[0] as Context
                val api: LoginApi
                if (args[1] !is LoginApi) throw IllegalArgumentException(
                    "args[1] must be a LoginRepository"
                )
                else api = args[1] as LoginApi
                return LoginDataSourceImpl(context, api)
            } catch (e: Exception) {
                // The message is logged, then rethrown inside a RuntimeException that drops the
                // original exception type and does not attach it as the cause.
                Log.e("LoginRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }

        }
    }

}
