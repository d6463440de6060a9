/*
 * Turns order lookups into ApiRequest objects over the injected orders API, and each one calls the
 * API and awaits its result only when ApiRequest runs it. A lookup by order id adds the app id
 * constant itself. The order list takes both the app id and the customer id from the caller.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.data.network.MyOrdersApi;

import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import app.core.model.Constants;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

import okhttp3.ResponseBody;

final class MyOrdersDataSourceImpl implements MyOrdersRepository {
    private final MyOrdersApi myOrdersApi;

    public MyOrdersDataSourceImpl(Context context, MyOrdersApi myOrdersApi) {
        this.myOrdersApi = myOrdersApi;
    }

    /**
     * Static accessor through which the anonymous requests read the API field.
     */
    public static final MyOrdersApi access$getMyOrdersApi$p(MyOrdersDataSourceImpl $this) {
        return $this.myOrdersApi;
    }

    @Override
    public ApiRequest<ResponseBody> getOrderById(String orderId) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super ResponseBody> continuation) {
                MyOrdersApi api = access$getMyOrdersApi$p(MyOrdersDataSourceImpl.this);
                // The order id goes to the re-order list endpoint, and the result comes back as a
                // raw response body for the caller to parse.
                return api.getReOrderListAsync(Constants.APP_ID, orderId).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> getOrders(String appId, String customerId) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super ResponseBody> continuation) {
                // Nothing here defaults appId or customerId, so the caller must supply both.
                return access$getMyOrdersApi$p(MyOrdersDataSourceImpl.this).getOrdersAsync(appId, customerId).await(continuation);
            }
        };
    }
}
