package com.cyrodor.chuangyebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyrodor.chuangyebao.utils.ApiClient;

import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyUpdateServiceTest {
    private final MockWebServer server = new MockWebServer();
    private String versionAnswer;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/version/update/get")) {
                    return new MockResponse().setBody(versionAnswer);
                }
                return new MockResponse().setBody("{\"code\":10000,\"result\":\"\"}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ApiClient.baseUrl = server.url("/").toString().replaceAll("/$", "");
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.baseUrl = null;
        server.shutdown();
    }

    private ServiceController<MyUpdateService> startService() throws Exception {
        ServiceController<MyUpdateService> controller = Robolectric.buildService(MyUpdateService.class).create().startCommand(0, 1);
        for (int i = 0; i < 250 && server.getRequestCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void aNewerVersionIsOfferedOnTheCurrentScreen() throws Exception {
        versionAnswer = "{\"code\":10000,\"result\":{\"appnum\":9999,\"appcode\":\"9.9\",\"isupdate\":0,"
                + "\"remark\":\"修复问题\",\"appurl\":\"" + server.url("/app.apk") + "\"}}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        startService();

        assertNotNull(activity.getFragmentManager().findFragmentByTag("VersionUpdate"));
        assertTrue(SharedUtils.getBoolean("isHaveVersion", false));
        assertEquals("9.9", SharedUtils.getString("versionName", ""));
    }

    @Test
    public void theCurrentVersionStopsTheService() throws Exception {
        versionAnswer = "{\"code\":10000,\"result\":{\"appnum\":1,\"appcode\":\"1.0\"}}";

        ServiceController<MyUpdateService> controller = startService();

        assertFalse(SharedUtils.getBoolean("isHaveVersion", true));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
