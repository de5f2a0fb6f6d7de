package com.cyrodor.chuangyebao.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrodor.chuangyebao.utils.ApiClient;

import org.junit.rules.ExternalResource;

import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A server on 127.0.0.1 for the older screens, with ApiClient's base URL pointed at it. Use as a JUnit rule. */
public class OldServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getPort();
    }

    @Override
    protected void after() {
        ApiClient.baseUrl = null;
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Answers requests for this method (in the query or the form) with code and body, all others with an empty list. */
    public void answer(final String method, final int code, final String body) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String asked = request.getPath() + "&" + request.getBody().clone().readUtf8();
                return asked.contains("method=" + method) ? new MockResponse().setResponseCode(code).setBody(body)
                        : new MockResponse().setBody("{\"errcode\":0,\"status\":0,\"data\":[]}");
            }
        });
    }

    /** Waits until the screen has sent a request, then lets the main thread take the answer. */
    public void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 150 && server.getRequestCount() == 0; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
