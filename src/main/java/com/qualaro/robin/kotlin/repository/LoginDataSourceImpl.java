/*
 * Builds ApiRequest objects for the authentication, store-credit and user-tagging endpoints of the
 * injected login API. All of them share that one instance and reach it through the static
 * accessor. The two user-based requests read User.getCurrentUser() inside the request step, so
 * they use whoever is signed in when the request runs, not when it was created. Plain login is the
 * only call here that sends no app id.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.data.network.LoginApi;

import com.qualaro.robin.kotlin.data.request.LoginRequestBody;
import com.qualaro.robin.kotlin.data.request.LoginWithSocial;

import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import com.qualaro.utils.AppUtils;

import app.core.model.Constants;
import app.core.model.User;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

import okhttp3.ResponseBody;

final class LoginDataSourceImpl implements LoginRepository {
    private final LoginApi loginApi;

    public LoginDataSourceImpl(Context context, LoginApi loginApi) {
        this.loginApi = loginApi;
    }

    /**
     * Static accessor through which the anonymous requests read the API field.
     */
    public static final LoginApi access$getLoginApi$p(LoginDataSourceImpl $this) {
        return $this.loginApi;
    }

    @Override
    public ApiRequest<ResponseBody> getStoreCredits() {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super ResponseBody> continuation) {
                // The stored customer id goes through AppUtils.decode before sending, whereas the
                // tagging request below sends the id as stored.
                String decodedCustId = AppUtils.decode(User.getCurrentUser().id);
                LoginApi api = access$getLoginApi$p(LoginDataSourceImpl.this);
                return api.getStoreCreditsApiAsync(Constants.APP_ID, decodedCustId).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> loginWithSocial(LoginWithSocial loginWithSocial) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super ResponseBody> continuation) {
                LoginApi api = access$getLoginApi$p(LoginDataSourceImpl.this);
                return api.loginWithSocialAsync(Constants.APP_ID, loginWithSocial).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> login(LoginRequestBody qualaroLoginRequestBody) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super ResponseBody> continuation) {
                // Only the request body is sent; no app id constant is added for this endpoint.
                return access$getLoginApi$p(LoginDataSourceImpl.this).qualaroLoginAsync(qualaroLoginRequestBody).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> tagShopifyUser() {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super ResponseBody> continuation) {
                LoginApi api = access$getLoginApi$p(LoginDataSourceImpl.this);
                // The id and email come from the current user as read at request time, not when
                // tagShopifyUser was called.
                String id = User.getCurrentUser().id;
                String email = User.getCurrentUser().email;
                // Also sends the version constant from Constants along with the app id.
                return api.tagShopifyUserAsync(Constants.APP_ID, id, email, Constants.QUALARO_VERSION).await(continuation);
            }
        };
    }
}
