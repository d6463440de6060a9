/*
 * Wraps the account orders endpoint in an ApiRequest. Its request step looks up the current user's
 * id, calls the API with the app id constant and that id, and awaits the response. Because the id
 * is read inside request, the lookup follows the user signed in when the request runs.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.data.network.MyAccountApi;

import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import app.core.model.Constants;
import app.core.model.User;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

import okhttp3.ResponseBody;

public final class MyAccountDataSourceImpl implements MyAccountRepository {
    private final MyAccountApi myAccountApi;

    public MyAccountDataSourceImpl(Context context, MyAccountApi myAccountApi) {
        this.myAccountApi = myAccountApi;
    }

    /**
     * Static accessor the anonymous request uses to read the API field.
     */
    public static final MyAccountApi access$getMyAccountApi$p(MyAccountDataSourceImpl $this) {
        return $this.myAccountApi;
    }

    @Override
    public ApiRequest<ResponseBody> getOrders() {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super ResponseBody> continuation) {
                MyAccountApi api = access$getMyAccountApi$p(MyAccountDataSourceImpl.this);
                String id = User.getCurrentUser().id;
                return api.getOrdersAsync(Constants.APP_ID, id).await(continuation);
            }
        };
    }
}
