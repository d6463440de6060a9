/*
 * Adapts the leaflet price-testing API into ApiRequest objects for the repository interface.
 * Registration sends the app id constant with the request body. The update call takes both header
 * and url from the caller and sends no app id. The API is touched only once ApiRequest runs the
 * request step, and the arguments are captured when the request object is built.
 */
package com.qualaro.robin.kotlin.repository;

import android.content.Context;

import com.qualaro.robin.kotlin.data.network.LeafletApi;

import com.qualaro.robin.kotlin.data.request.LeafletRegisterRequestBody;
import com.qualaro.robin.kotlin.data.request.LeafletUpdateRequestBody;

import com.qualaro.robin.kotlin.dialogs.ApiRequest;

import com.qualaro.robin.kotlin.model.LeafletResponse;

import app.core.model.Constants;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;

public final class LeafletDataSourceImpl implements LeafletRepository {
    private final LeafletApi leafletApi;

    public LeafletDataSourceImpl(Context context, LeafletApi leafletApi) {
        this.leafletApi = leafletApi;
    }

    /**
     * Static accessor through which the anonymous requests read the API field.
     */
    public static final LeafletApi access$getLeafletApi$p(LeafletDataSourceImpl $this) {
        return $this.leafletApi;
    }

    @Override
    public ApiRequest<LeafletResponse> registerPriceTesting(LeafletRegisterRequestBody leafletRegisterRequestBody) {
        return new ApiRequest<LeafletResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super LeafletResponse> continuation) {
                LeafletApi api = access$getLeafletApi$p(LeafletDataSourceImpl.this);
                return api.registerPriceTesting(Constants.APP_ID, leafletRegisterRequestBody).await(continuation);
            }
        };
    }

    @Override
    public ApiRequest<LeafletResponse> updatePriceTesting(String header, String url, LeafletUpdateRequestBody leafletUpdateRequestBody) {
        return new ApiRequest<LeafletResponse>(Dispatchers.getDefault(), Dispatchers.getMain()) {
            @Override
            protected Object request(Continuation<? super LeafletResponse> continuation) {
                // Header and url are forwarded as given, so the caller decides both the target
                // address and the header value.
                return access$getLeafletApi$p(LeafletDataSourceImpl.this).updatePriceTesting(header, url, leafletUpdateRequestBody).await(continuation);
            }
        };
    }
}
