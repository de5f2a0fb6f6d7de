/*
 * Sends one HTTP request built from the chained setters and reports the outcome through a Callback
 * on the delivery handler. execute first posts onStart, then asks the subclass hooks for a body
 * and an okhttp request, and enqueues it on the shared client. Failures, non-2xx codes and
 * conversion errors all go through deliverError; success posts onSuccess. Each result is followed
 * by onFinish, but once the call is cancelled nothing after onStart is delivered. The url, tag,
 * headers and params fields are read only when the subclass builds the request during execute.
 */
package org.lorsanex.footstone.http.request.base;

import android.os.Handler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.lorsanex.footstone.http.OkGo;
import org.lorsanex.footstone.http.callback.Callback;
import org.lorsanex.footstone.http.model.HttpParams;
import org.lorsanex.footstone.http.model.Response;

/**
 * 请求的公共部分：网址、标签、请求头、参数和异步执行。
 * 回调都在主线程；被 {@link OkGo#cancelTag(Object)} 取消的请求不再回调。
 *
 * @param <T> 回调得到的数据类型
 * @param <R> 具体的请求类型，供链式调用
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    /**
     * Insertion order is kept, so headers reach okhttp in the order they were first set; setting
     * an existing key again replaces its value without moving it.
     */
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    /**
     * Final, so every params(...) call merges into this one instance rather than replacing it.
     */
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        // The unchecked cast lets subclass setters chain; it only holds when R is the concrete
        // subclass itself.
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R removeHeader(String key) {
        headers.remove(key);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 生成 okhttp 的请求；body 为子类给出的请求体，GET 为 null
     */
    protected abstract okhttp3.Request generateRequest(RequestBody body);

    /**
     * 请求体，GET 没有
     */
    protected abstract RequestBody generateRequestBody();

    /**
     * Copies the headers into a fresh okhttp Headers.Builder and puts this request's tag on the
     * builder. A null value becomes an empty string because Headers.Builder rejects null values.
     */
    protected okhttp3.Request.Builder builder() {
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            headerBuilder.add(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        return new okhttp3.Request.Builder().headers(headerBuilder.build()).tag(tag);
    }

    /**
     * 异步执行，结果交给 callback
     */
    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        // Posted before the request is built, so on the delivery looper onStart runs ahead of any
        // later onSuccess or onError post, even when building fails below.
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
            }
        });
        okhttp3.Request request;
        try {
            RequestBody body = generateRequestBody();
            // A null body, as for GET, stays null; any other body is wrapped together with the
            // callback in ProgressRequestBody.
            request = generateRequest(body == null ? null : new ProgressRequestBody(body, callback));
        } catch (Exception e) {
            deliverError(callback, Response.<T>error(e, null));
            return;
        }
        Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call is silent, with no onError and no onFinish.
                if (!call.isCanceled()) {
                    deliverError(callback, Response.<T>error(e, null));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    // A non-2xx code becomes an IOException such as "HTTP 404 Not Found", and the
                    // raw response is still attached.
                    if (!rawResponse.isSuccessful()) {
                        if (!call.isCanceled()) {
                            deliverError(callback, Response.<T>error(
                                    new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message()), rawResponse));
                        }
                        return;
                    }
                    // Conversion runs on okhttp's worker thread before the cancel check, so a
                    // cancel that arrives during conversion still drops the result.
                    final Response<T> response = Response.success(callback.convertResponse(rawResponse), rawResponse);
                    if (call.isCanceled()) {
                        return;
                    }
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                            callback.onFinish();
                        }
                    });
                } catch (Throwable e) {
                    if (!call.isCanceled()) {
                        deliverError(callback, Response.<T>error(e, rawResponse));
                    }
                } finally {
                    // Runs on every path, including the early returns, so anything that reads the
                    // body must do so inside convertResponse.
                    rawResponse.close();
                }
            }
        });
    }

    /**
     * onError and onFinish run in one runnable, so onFinish always follows the error on the same
     * handler.
     */
    private void deliverError(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
