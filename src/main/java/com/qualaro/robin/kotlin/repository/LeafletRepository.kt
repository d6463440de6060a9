/*
 * Declares the price-testing register and update calls as ApiRequests and builds
 * LeafletDataSourceImpl from an argument array whose slot 0 must be a Context and slot 1 a
 * LeafletApi. Both values are passed to the implementation.
 */
package com.qualaro.robin.kotlin.repository

import android.content.Context
import android.util.Log
import com.qualaro.robin.kotlin.core.lazy.LazyValue
import com.qualaro.robin.kotlin.data.network.LeafletApi
import com.qualaro.robin.kotlin.data.request.LeafletRegisterRequestBody
import com.qualaro.robin.kotlin.data.request.LeafletUpdateRequestBody
import com.qualaro.robin.kotlin.dialogs.ApiRequest
import com.qualaro.robin.kotlin.model.LeafletResponse

interface LeafletRepository {
    /**
     * Unlike register, update takes a header and url from the caller alongside its body.
     */
    fun updatePriceTesting(
        header: String,
        url: String,
        requestBody: LeafletUpdateRequestBody
    ): ApiRequest<LeafletResponse>
    fun registerPriceTesting(
        requestBody: LeafletRegisterRequestBody
    ): ApiRequest<LeafletResponse>

    // Builds the repository from args: [0] a Context, [1] the network api
    companion object FACTORY : LazyValue<LeafletRepository?>() {
        override fun create(args: Array<out Any?>): LeafletRepository? {
            return try {
                val appContext = if (args[0] is Context) {
                    args[0] as Context
                } else {
                    throw IllegalArgumentException("args[0] must be a Context")
                }

                val dataSource = if (args[1] is LeafletApi) {
                    args[1] as LeafletApi
                } else {
                    throw IllegalArgumentException("args[1] must be a LeafletRepository")
                }

                LeafletDataSourceImpl(appContext, dataSource)
            } catch (e: Exception) {
                // Errors, including a missing array slot, are written to the Android log at error
                // level, then rethrown as a RuntimeException holding just the message text; a
                // message-less exception yields the text "null".
                Log.e("LeafletRepository", e.message.toString())
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
