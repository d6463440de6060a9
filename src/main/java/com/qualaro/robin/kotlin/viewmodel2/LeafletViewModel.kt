package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel

import com.qualaro.robin.kotlin.appHelper
import com.qualaro.robin.kotlin.data.request.LeafletRegisterRequestBody
import com.qualaro.robin.kotlin.data.request.LeafletUpdateRequestBody
import com.qualaro.robin.kotlin.model.LeafletResponse
import com.qualaro.robin.kotlin.repository.LeafletRepository

class LeafletViewModel(private val repository: LeafletRepository) : ViewModel() {

    /**
     * Leaflet registration
     * @param leafletRegisterRequestBody leaflet registration request body
     * @param OnUpdateSuccess when the request is successful, return response
     * @param onErrorReturn when the request fails, return error
     */
    fun registerLeaflet (
        leafletRegisterRequestBody: LeafletRegisterRequestBody,
        OnUpdateSuccess: (LeafletResponse) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        appHelper.run {
            if (isNetworkAvailable()) {
                // The first handler takes the Throwable and the second the LeafletResponse, as the
                // callback types require. The subscription is not kept, so leaving the screen does
                // not cancel it.
                repository.registerPriceTesting(leafletRegisterRequestBody)
                    .subscribe({
                        onErrorReturn(it)
                    }, {
                        OnUpdateSuccess(it)
                    })
            } else {
                // When offline, the repository is never called and the error is reported
                // synchronously, before this method returns.
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
            }
        }
    }

    /**
     * Sends a leaflet update request
     * @param header request header
     * @param url request url
     * @param leafletUpdateResponseBody leaflet update body
     * @param OnUpdateSuccess when the request is successful, return response
     * @param onErrorReturn when the request fails, return error
     */
    fun updateLeaflet (
        header: String,
        url: String,
        leafletUpdateResponseBody: LeafletUpdateRequestBody,
        OnUpdateSuccess: (LeafletResponse) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        appHelper.run {
            if (isNetworkAvailable()) {
                // The header and url are passed to the repository as given, with no checks here.
                // The handler order is the same as in registerLeaflet.
                repository.updatePriceTesting(header, url, leafletUpdateResponseBody)
                    .subscribe({
                        onErrorReturn(it)
                    }, {
                        OnUpdateSuccess(it)
                    })
            } else {
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
            }
        }
    }
}
