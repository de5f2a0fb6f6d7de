/*
 * Gives empty bodies to every Callback method except onSuccess and convertResponse, apart from
 * onError, which logs by default.
 */
package org.lorsanex.footstone.http.callback;

import android.util.Log;

import org.lorsanex.footstone.http.model.Progress;
import org.lorsanex.footstone.http.model.Response;
import org.lorsanex.footstone.http.request.base.Request;

/**
 * 回调的默认实现，子类只需写 onSuccess 和 convertResponse
 */
public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        // Logs under the tag "OkGo"; message() falls back to the exception's message when no HTTP
        // response arrived.
        Log.e("OkGo", "request failed: " + response.message(), response.getException());
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void uploadProgress(Progress progress) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
