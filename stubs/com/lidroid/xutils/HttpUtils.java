// Stands in for xUtils 2's HttpUtils (com.lidroid.xutils, not served): sends the request over okhttp3
// and calls back on the main thread. An answer outside 2xx ends in onFailure with its status.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class HttpUtils {

    private static OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private interface Reader<T> {
        T read(Response response) throws IOException;
    }

    /** GET sends no body, as in xUtils; other methods send the params as a form or multipart body. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        Request.Builder request = new Request.Builder().url(url);
        if (method != HttpRequest.HttpMethod.GET) {
            request.method(method.name(), params.getEntity());
        }
        enqueue(request.build(), callBack, response -> response.body().string());
    }

    /** Saves the answer's body to the file at target. */
    public void download(String url, final String target, RequestCallBack<File> callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack, response -> {
            File file = new File(target);
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(response.body().source());
            }
            return file;
        });
    }

    private <T> void enqueue(Request request, final RequestCallBack<T> callBack, final Reader<T> reader) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        fail(callBack, new HttpException(answer.code(), answer.message()), answer.message());
                        return;
                    }
                    final ResponseInfo<T> info = new ResponseInfo<>(reader.read(answer));
                    handler.post(() -> callBack.onSuccess(info));
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        handler.post(() -> callBack.onFailure(error, msg));
    }
}
