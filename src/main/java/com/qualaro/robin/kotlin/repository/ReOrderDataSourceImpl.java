/*
 * Serves the re-order flow with two ApiRequest builders over one injected API. One posts a product
 * availability check to a url the caller gives. The other looks up an order and adds the app id
 * constant. Each request step calls the API and awaits the raw response body once ApiRequest runs
 * it.
 */
package com.qualaro.robin.kotlin.repository;

import com.qualaro.robin.kotlin.data.network.ReOrderApi;

import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import app.core.model.Constants;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

final class ReOrderDataSourceImpl implements ReorderRepository {
    private final ReOrderApi reOrderApi;

    public ReOrderDataSourceImpl(ReOrderApi reOrderApi) {
        this.reOrderApi = reOrderApi;
    }

    public static final ReOrderApi access$getReOrderApi$p(ReOrderDataSourceImpl $this) {
        return $this.reOrderApi;
    }

    @Override
    public ApiRequest<ResponseBody> getAvailableProducts(String url, JSONObject obj) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super ResponseBody> continuation) {
                // The JSON is serialized inside request, so changes made to obj after this method
                // returns but before the request runs are included in what is sent.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());
                return access$getReOrderApi$p(ReOrderDataSourceImpl.this).getAvailableProductAsync(url, body).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<ResponseBody> getOrderById(String orderId) {
        return new ApiRequest<ResponseBody>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super ResponseBody> continuation) {
                ReOrderApi api = access$getReOrderApi$p(ReOrderDataSourceImpl.this);
                // Only the order id comes from the caller; the app id constant is put in front of
                // it.
                return api.getReOrderListAsync(Constants.APP_ID, orderId).await(continuation);
            }
        };
    }
}
