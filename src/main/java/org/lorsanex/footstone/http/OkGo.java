/*
 * Process-wide entry point for HTTP calls. One lazily created instance owns the OkHttpClient and a
 * Handler bound to the main looper, which callbacks and progress reporting use to post work onto
 * the main thread. The static get and post methods only create request objects, and cancelTag
 * searches the client's dispatcher to cancel calls by the tag on their request.
 */
package org.lorsanex.footstone.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.lorsanex.footstone.http.request.GetRequest;
import org.lorsanex.footstone.http.request.PostRequest;

/**
 * 网络请求入口：在 okhttp 上发请求，回调送回主线程
 */
public class OkGo {

    /** 进度回调的最短间隔（毫秒） */
    public static final long REFRESH_TIME = 300;

    /**
     * Seconds, applied to the connect, read and write timeouts alike.
     */
    private static final long DEFAULT_TIMEOUT = 60;

    private static OkGo instance;

    /**
     * Bound to the main looper explicitly, so it posts to the main thread whichever thread first
     * calls getInstance.
     */
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private OkHttpClient okHttpClient;

    private OkGo() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Only later work uses the replaced client; cancelTag searches only the current client's
     * dispatcher.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /**
     * 取消标签为 tag 的请求（排队中和进行中的），它们不再回调
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        // Both lists are searched, because a call still waiting for a dispatcher slot is queued
        // rather than running. Tags are compared with equals.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
