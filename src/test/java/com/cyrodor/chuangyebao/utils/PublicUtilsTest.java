/*
 * Tests that PublicUtils builds request URLs from ApiClient's static base URL and posts an
 * ApiRequest's form there, against a local MockWebServer. Each test starts that server on a free
 * local port, points ApiClient.baseUrl at it, then clears the field and shuts the server down
 * afterwards. One test checks the built URL, the body handed to the callback and the recorded
 * POST's path and form. The other checks that with no active network the callback hears
 * onNoNetwork and no request reaches the server.
 */
package com.cyrodor.chuangyebao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for any free port, so the real port is known only through
        // server.url.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = server.url("/").toString().replaceAll("/$", "");
        ApiClient.baseUrl = base;
    }

    @After
    public void stopServer() throws Exception {
        // baseUrl is a static field, so it is reset here. Otherwise one test's server address
        // would stay set for the next test.
        ApiClient.baseUrl = null;
        server.shutdown();
    }

    @Test
    public void requestsPostTheirFormToTheBaseUrlNamingTheMethod() throws Exception {
        PublicUtils utils = new PublicUtils(context);
        // The expected value shows buildUrl appending "/?method=", the method name, "&" and the
        // params string unchanged.
        assertEquals(base + "/?method=mobile.user.sign.in&account=1",
                utils.buildUrl("mobile.user.sign.in", "account=1"));

        server.enqueue(new MockResponse().setBody("{\"errcode\":\"0\"}"));
        ApiRequest request = new ApiRequest("mobile.user.sign.in");
        request.addParam("account", "13812345678");
        // An anonymous callback can only capture effectively final locals, so a one-element array
        // carries the body back out.
        final String[] result = new String[1];
        utils.send(request, new RequestCallback() {
            @Override
            public void onSuccess(String body) {
                result[0] = body;
            }
        });
        // The callback reaches the paused Robolectric main looper. Up to 250 polls of 20 ms (about
        // five seconds), each idling that looper, let it run, and the loop stops as soon as a body
        // arrives.
        for (int i = 0; i < 250 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("{\"errcode\":\"0\"}", result[0]);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("/?method=mobile.user.sign.in", recorded.getPath());
        // The form holds the account plus method, source and version added by send, in
        // alphabetical key order.
        assertEquals("account=13812345678&method=mobile.user.sign.in&source=android&version=1.0",
                recorded.getBody().readUtf8());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        final boolean[] noNetwork = new boolean[1];
        new PublicUtils(context).send(new ApiRequest("mobile.push.get.list"), new RequestCallback() {
            @Override
            public void onSuccess(String body) {
            }

            @Override
            public void onNoNetwork() {
                noNetwork[0] = true;
            }
        });
        // The flag is asserted without idling the looper, so onNoNetwork must run before send
        // returns.
        assertTrue(noNetwork[0]);
        assertEquals(0, server.getRequestCount());
    }
}
