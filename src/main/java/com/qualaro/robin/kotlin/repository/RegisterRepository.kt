/*
 * Declares the registration submit, mobile country code, store credit and user tagging calls as
 * ApiRequests, and builds RegisterRepositoryImpl from an argument array. Slot 0 must be a Context
 * and slot 1 a RegisterApi; only the api reaches the implementation.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.countrycode.CountryCodeResponse
import com.qualaro.robin.kotlin.data.network.RegisterApi
import com.qualaro.robin.kotlin.data.request.RegisterRequestBody
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import okhttp3.ResponseBody

interface RegisterRepository {

    fun submitRegister(registerRequestBody: RegisterRequestBody): ApiRequest<ResponseBody>
    fun getMobileCountryCodes(): ApiRequest<CountryCodeResponse>
    fun getStoreCredits(): ApiRequest<ResponseBody>
    fun tagShopifyUser(): ApiRequest<ResponseBody>

    // Builds the repository from args: [0] a Context, [1] the network api
    companion object FACTORY : LazyValue<RegisterRepository?>() {
        override fun create(args: Array<out Any?>): RegisterRepository? {
            return try {
                val appContext = if (args[0] is Context) {
                    args[0] as Context
                } else {
                    throw IllegalArgumentException("args[0] must be a Context")
                }

                val dataSource = if (args[1] is RegisterApi) {
                    args[1] as RegisterApi
                } else {
                    throw IllegalArgumentException("args[1] must be a RegisterRepository")
                }

                RegisterRepositoryImpl(dataSource)
            } catch (e: Exception) {
                // Any exception, including a type mismatch or an array with fewer than two
                // elements, is rethrown as a RuntimeException with only its message; the cause is
                // dropped.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
