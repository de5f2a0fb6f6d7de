/*
 * Sends a POST through HttpUtils to a local MockWebServer, waits for the RequestCallBack, and
 * checks both the body the server got and the answer the callback saw.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void sendPostsParamsAndDeliversAnswerOnMainThread() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"errcode\":\"0\"}"));
        // Port 0 lets the system pick a free port on the loopback address, and server.url then
        // builds the URL to call.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // A one-element array lets the anonymous callback store its outcome where the test can
        // read it.
        final String[] result = new String[1];
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "mobile.user.sign.in");

        new HttpUtils().send(HttpRequest.HttpMethod.POST, server.url("/api").toString(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                result[0] = responseInfo.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                result[0] = "failure " + msg;
            }
        });
        // Polls at most 250 times at 20 ms, about five seconds, and idles the main looper each
        // round so a callback posted to the main thread gets to run.
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("{\"errcode\":\"0\"}", result[0]);
        assertEquals("method=mobile.user.sign.in", server.takeRequest().getBody().readUtf8());
        server.shutdown();
    }
}
