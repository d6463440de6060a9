/*
 * Callback for asynchronous calls that deliver a raw OkHttp response body or an error message.
 */
package com.qualaro.robin.api;

import okhttp3.ResponseBody;

public interface ResponseBodyCallback {
    void onSuccess(ResponseBody body);
    void onError(String error);
}
