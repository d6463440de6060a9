/*
 * Callback for asynchronous calls that deliver a typed result or an error message.
 */
package com.qualaro.robin.api;

public interface JsonCallback<T> {
    void onSuccess(T data);
    void onError(String error);
}
