/*
 * Adapts Retrofit's callback for ApiResponse bodies into two hooks, onResult and onError, which
 * subclasses implement. Both hooks run only while the cancelled flag is false. Success is routed
 * through the public handleSuccess, which also receives the raw Response.
 */
package com.ixvato.photopiclens.network;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ApiCallback<T> implements Callback<ApiResponse<T>> {

    private boolean cancelled;

    protected abstract void onResult(final ApiResponse<T> res);

    protected abstract void onError(RetrofitError error);

    public void handleSuccess(final ApiResponse<T> res, final Response response){
        if (!cancelled) {
            onResult(res);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (!cancelled) {
            onError(retrofitError);
        }
    }

    @Override
    public void success(ApiResponse<T> res, Response response) {
        handleSuccess(res, response);
    }
}
