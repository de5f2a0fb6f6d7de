package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The newer screens show and keep what the server on 127.0.0.1 answers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/rec/index/list")) {
                    String article = "{\\\"item_id\\\":7,\\\"item_type\\\":\\\"article\\\",\\\"title\\\":\\\"开店第一年\\\"}";
                    return ok("[{\"item_style\":100,\"content\":\"" + article + "\"}]");
                }
                if (path.startsWith("/wenda/category/list")) {
                    return ok("[{\"categoryId\":3,\"name\":\"餐饮美食\"},{\"categoryId\":5,\"name\":\"母婴用品\"}]");
                }
                if (path.startsWith("/user/sso/exists")) {
                    return ok("true");
                }
                if (path.startsWith("/user/sso/login")) {
                    return ok("{\"uid\":\"42\",\"access_token\":\"tok-42\",\"nickname\":\"老王\",\"mobile_verify\":1}");
                }
                return new MockResponse().setBody("{\"code\":20000,\"msg\":\"\"}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ApiClient.baseUrl = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        ApiClient.baseUrl = null;
        server.shutdown();
    }

    private static MockResponse ok(String result) {
        return new MockResponse().setBody("{\"code\":10000,\"msg\":\"\",\"result\":" + result + "}");
    }

    @Test
    public void homeTabShowsRecommendedArticles() throws Exception {
        Activity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        waitFor(() -> hasText(activity.getWindow().getDecorView(), "开店第一年"));
    }

    @Test
    public void qandaTabShowsServerCategories() throws Exception {
        Activity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.main_ask).performClick();
        View tabs = activity.findViewById(R.id.qanda_channel);
        waitFor(() -> hasText(tabs, "餐饮美食") && hasText(tabs, "母婴用品"));
    }

    @Test
    public void passwordLoginKeepsTheServersSession() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText("13800138000");
        waitFor(() -> server.getRequestCount() > 0);
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc123");
        idle();
        activity.findViewById(R.id.btn_common).performClick();

        waitFor(() -> SharedUtils.getBoolean("UserIsLogin", false));
        assertEquals("tok-42", SharedUtils.getString("UserAccessToken", ""));
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lets the server's answers arrive until the condition holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
