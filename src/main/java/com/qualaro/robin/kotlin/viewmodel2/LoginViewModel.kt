package com.qualaro.robin.kotlin.viewmodel2

import androidx.lifecycle.ViewModel

import app.model.Customer

import com.qualaro.robin.kotlin.appHelper
import com.qualaro.robin.kotlin.data.network.ShopifyApi
import com.qualaro.robin.kotlin.data.request.LoginRequestBody
import com.qualaro.robin.kotlin.data.request.LoginWithSocial
import com.qualaro.robin.kotlin.repository.LoginRepository

import okhttp3.ResponseBody

import org.json.JSONObject

class LoginViewModel(private val repository: LoginRepository) : ViewModel() {

    /**
     * login to shopify with email and password
     * @param email registered email
     * @param password password
     * @param onLoginWithShopifySuccess when login with shopify returns data successfully return user
     * @param onErrorReturn when login fails , return error
     */
    fun loginWithEmail(
        email: String,
        password: String,
        onLoginWithShopifySuccess: (Customer) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        if (appHelper.isNetworkAvailable()) {
            // This path goes straight to ShopifyApi rather than through the repository.
            ShopifyApi.login(
                inputEmail = email,
                inputPassword = password,
                onSuccess = {
                    onLoginWithShopifySuccess(it)
                },
                onError = {
                    onErrorReturn(it)
                }
            )
        } else {
            // Every login method reports this same message when offline, so callers can match on
            // it.
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * registers or logins user with social platform
     * @param loginWithSocial social login request body
     * @param onLoginWithSocialSuccess when social login returns data successfully
     * @param onErrorReturn when login fails , return error
     */
    fun loginWithSocial(
        loginWithSocial: LoginWithSocial,
        onLoginWithSocialSuccess: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        if (appHelper.isNetworkAvailable()) {
            repository.loginWithSocial(loginWithSocial)
                .subscribe({
                    // The first handler gets the failure Throwable and the second the raw
                    // ResponseBody, which the caller has to parse.
                    onErrorReturn(it)
                }, {
                 onLoginWithSocialSuccess(it)
                })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * login with the given request body
     * @param qualaroLoginRequestBody login request body
     * @param onQualaroLoginSuccess when login returns data successfully
     * @param onErrorReturn when login fails , return error
     */
    fun loginWithCredentials(
        qualaroLoginRequestBody: LoginRequestBody,
        onQualaroLoginSuccess: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit,
    ) {
        if (appHelper.isNetworkAvailable()) {
            repository.login(qualaroLoginRequestBody)
                .subscribe({
                    onErrorReturn(it)
                }, {
                    onQualaroLoginSuccess(it)
                })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * tags the current customer as a Shopify user on the backend
     */
    fun tagShopifyUser() {
        // Offline calls are silently skipped. Both the result and any error are ignored.
        if (appHelper.isNetworkAvailable()) {
            repository.tagShopifyUser()
                .subscribe({
                }, {
                })
        }
    }

    /**
     * loads reward points and stores them on the current user
     */
    fun loadRewardPoints() {
        if (appHelper.isNetworkAvailable()) {
            repository.getStoreCredits()
                .subscribe({
                }, {
                    // string() reads the body once. A missing "current_points" key or a
                    // non-numeric value throws inside this handler, and then the stored points are
                    // left unchanged.
                    val jsonResponse = JSONObject(it.string())
                    val points = jsonResponse.getString("current_points")
                    // Example: a value of "120" is stored as 120.0f.
                    Customer.getCurrentUser().currentRewardPoints = points.toFloat()
                })
        }
    }
}
