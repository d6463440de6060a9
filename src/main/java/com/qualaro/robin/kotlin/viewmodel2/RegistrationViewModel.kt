/*
 * Starts network calls for the UI: fetching country codes, loading store credits, signing up a
 * Shopify customer, tagging a Shopify user and submitting a Qualaro registration. Each method
 * first checks connectivity.isOnline(), then gives a repository or ShopifyApi call its result
 * callbacks, with repository subscribe taking the error callback before the success one. Offline
 * handling differs: registerShopifyCustomer and registerQualaroUser report a "NO INTERNET
 * CONNECTION" Throwable, while the others skip the call silently. No state is held beyond the
 * injected repository.
 */
package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel

import app.model.Customer

import com.qualaro.robin.kotlin.data.network.ShopifyApi
import com.qualaro.robin.kotlin.countrycode.CountryCodeResponse
import com.qualaro.robin.kotlin.data.request.RegisterRequestBody
import com.qualaro.robin.kotlin.connectivity
import com.qualaro.robin.kotlin.repository.RegisterRepository

import okhttp3.ResponseBody

class RegistrationViewModel (private val repository: RegisterRepository) : ViewModel() {

    fun fetchCountryCodes(onQualaroRegisterCountryCodeSuccess: (CountryCodeResponse) -> Unit, onErrorReturn: (Throwable) -> Unit) {
        try{
            if(connectivity.isOnline())
                // When offline, neither callback runs, and any exception thrown while subscribing
                // is only printed.
                repository.getMobileCountryCodes().subscribe(onErrorReturn, onQualaroRegisterCountryCodeSuccess)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadRewardPoints(){
        try{
            if(connectivity.isOnline())
                // On success, RewardPointsParser writes the result into the current Customer;
                // errors are dropped.
                repository.getStoreCredits().subscribe(IgnoreErrorHandler, RewardPointsParser)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun registerShopifyCustomer(fName: String, lName: String, email: String, password: String, phone: String, onShopifyRegisterSuccess:(Customer) -> Unit, onErrorReturn: (Throwable) -> Unit) {
        try{
            if (connectivity.isOnline())
                // The callbacks are wrapped in lambdas that pass the value through unchanged.
                ShopifyApi.registerCustomer(fName, lName, email, password, phone, {onShopifyRegisterSuccess(it)}, { onErrorReturn(it)})
            else
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun tagShopifyUser() {
        if (connectivity.isOnline())
            repository.tagShopifyUser().subscribe(RefreshErrorHandler, IgnoreResponseHandler)
    }

    fun registerQualaroUser(qualaroRegisterRequestBody: RegisterRequestBody, onQualaroRegisterSuccess: (ResponseBody) -> Unit, onErrorReturn: (Throwable) -> Unit) {
        if(connectivity.isOnline())
            repository.submitRegister(qualaroRegisterRequestBody).subscribe(onErrorReturn, onQualaroRegisterSuccess)
        else onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }
}
