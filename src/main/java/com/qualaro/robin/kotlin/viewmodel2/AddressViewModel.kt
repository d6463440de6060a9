/*
 * Deletes a saved address by id after a connectivity check, passing the server's string result or
 * the failure to the caller's callbacks; offline, the error callback runs before the method
 * returns and no request is sent.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.appUtils
import com.qualaro.robin.kotlin.repository.MyAddressRepository
import com.qualaro.robin.kotlin.data.network.ShopifyApi

class AddressViewModel(
    private val repository : MyAddressRepository
) : ViewModel(){
    fun deleteAddress(
        addressId: String,
        onSuccessString: (String) -> Unit,
        onErrorReturn : (Throwable) -> Unit
    ){
        if (appUtils.isNetworkAvailable()){
            // The request goes straight through the API, not through the repository
            ShopifyApi
            .deleteAddress(
                addressId,
                {
                    // The string from the API's success lambda is forwarded unchanged.
                    onSuccessString.invoke(it)
                },
                {
                    onErrorReturn.invoke(it)
                }
            )
        }else{
            onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
