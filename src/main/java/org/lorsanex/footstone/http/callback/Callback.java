/*
 * Declares the hooks through which a request reports to its caller, using the library's own
 * Response and Progress types. Only convertResponse may throw, and only it sees the raw okhttp
 * response.
 */
package org.lorsanex.footstone.http.callback;

import org.lorsanex.footstone.http.model.Progress;
import org.lorsanex.footstone.http.model.Response;
import org.lorsanex.footstone.http.request.base.Request;

/**
 * 请求的回调。convertResponse 在子线程把响应转成 T，其余方法都在主线程调用，
 * 顺序为 onStart、uploadProgress/downloadProgress、onSuccess 或 onError、onFinish
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);

    /**
     * Declared to throw Throwable, so any failure while reading or parsing the body can propagate
     * from here.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
