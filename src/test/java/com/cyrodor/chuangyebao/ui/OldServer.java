package com.cyrodor.chuangyebao.ui;

import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A server on 127.0.0.1 for the older screens, with ApiClient's base URL pointed at it; the test is skipped while
 * ApiClient is not in the build.
 */
class OldServer extends ExternalResource {
    final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("").toString();
        try {
            Class.forName("com.cyrodor.chuangyebao.utils.ApiClient").getField("baseUrl")
                    .set(null, url.substring(0, url.length() - 1));
        } catch (ClassNotFoundException e) {
            assumeNoException(e);
        }
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the screen has sent a request, then lets the main thread take the answer. */
    void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 150 && server.getRequestCount() == 0; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
