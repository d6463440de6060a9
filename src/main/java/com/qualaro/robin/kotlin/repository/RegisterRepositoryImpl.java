/*
 * Builds ApiRequest objects for account work: store credits, user tagging, country dialing codes
 * and registration. Each request calls RegisterApi inside execute, with the Default and Main
 * dispatchers given to ApiRequest. getStoreCredits and tagShopifyUser read User.getCurrentUser()
 * when execute runs. They therefore use whoever is the current user at run time, not at the moment
 * the request was built.
 */
package com.qualaro.robin.kotlin.repository;

import app.common.model.Constants;
import app.common.model.User;

import com.qualaro.robin.kotlin.data.request.RegisterRequestBody;
import com.qualaro.robin.kotlin.countrycode.CountryCodeResponse;
import com.qualaro.robin.kotlin.data.network.RegisterApi;
import com.qualaro.robin.kotlin.dialogs.ApiRequest;
import com.qualaro.utils.AppUtils;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Dispatchers;

import okhttp3.ResponseBody;

final class RegisterRepositoryImpl implements RegisterRepository {
    private final RegisterApi registerApi;

    public RegisterRepositoryImpl(RegisterApi registerApi) {
        this.registerApi = registerApi;
    }

    @Override
    public ApiRequest<ResponseBody> getStoreCredits() {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ResponseBody> continuation) {
                // The stored user id is passed through AppUtils.decodeCustomerId before it is
                // sent. tagShopifyUser below sends the id as stored.
                String decodedCustomerId = AppUtils.decodeCustomerId(User.getCurrentUser().id);
                return registerApi.getStoreCreditsApiAsync(Constants.APP_ID, decodedCustomerId).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> tagShopifyUser() {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ResponseBody> continuation) {
                // getCurrentUser is called twice, once for the id and once for the email, and
                // Constants.QUALARO_VERSION is sent with them.
                return registerApi.tagShopifyUserAsync(Constants.APP_ID, User.getCurrentUser().id,
                        User.getCurrentUser().email, Constants.QUALARO_VERSION).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<CountryCodeResponse> getMobileCountryCodes() {
        return new ApiRequest<CountryCodeResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super CountryCodeResponse> continuation) {
                // Takes only the fixed app id, so the result does not depend on the signed-in
                // user.
                return registerApi.getMobileCountryCodeApiAsync(Constants.APP_ID).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> submitRegister(RegisterRequestBody qualaroRegisterRequestBody) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object execute(Continuation<? super ResponseBody> continuation) {
                // The registration body is forwarded unchanged; nothing is added or checked here.
                return registerApi.qualaroRegisterAsync(qualaroRegisterRequestBody).await(continuation);
            }
        };
    }
}
