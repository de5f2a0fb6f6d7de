package com.cyrodor.chuangyebao.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The older home screens open, ask the server (a MockWebServer on 127.0.0.1 set as ApiClient's base
 * URL) and show what it answers; a failed answer shows the failure view. The screens are looked up
 * by name: while they are not in the build yet the cases are skipped.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OldHomeScreensTest {
    private static final String PROJECTS = "{\"errcode\":0,\"data\":[{\"projectid\":\"7\",\"project_name\":\"奶茶店\","
            + "\"summary\":\"小本创业\"},{\"projectid\":\"8\",\"project_name\":\"咖啡馆\",\"summary\":\"\"}]}";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                { "RecommendedProductsActivity", "project.competitive", PROJECTS, "奶茶店",
                        (Function<Activity, String>) a -> firstProject(a, R.id.listview) },
                { "RecommendedForMeActivity", "project.formeshard", PROJECTS, "奶茶店",
                        (Function<Activity, String>) a -> firstProject(a, R.id.listview) },
                { "ProjectSearchActivity", "project.keywords", "{\"errcode\":0,\"data\":[{\"name\":\"奶茶\"}]}", "奶茶",
                        (Function<Activity, String>) a -> ((TextView) ((LinearLayout) a
                                .findViewById(R.id.group_hot_search_key)).getChildAt(0)).getText().toString() },
                { "TopicDetalActivity?topic_id=3", "mobile.topic.detail.get",
                        "{\"errcode\":0,\"status\":0,\"objects\":{\"name\":\"开店必读\",\"is_join\":0}}", "开店必读/0",
                        (Function<Activity, String>) a -> ((TextView) a.findViewById(R.id.topic_title)).getText() + "/"
                                + a.findViewById(R.id.view_add).getVisibility() },
                { "TopicClassActivity", "mobile.topic.cate.list",
                        "{\"errcode\":\"0\",\"data\":[{\"name\":\"餐饮\",\"topic\":[{\"circle_id\":\"3\",\"name\":\"奶茶\"}]}]}",
                        "餐饮/奶茶", (Function<Activity, String>) a -> ((AdapterView<?>) a.findViewById(R.id.lv_topic_class))
                                .getItemAtPosition(0) + "/" + topicName(a) },
        });
    }

    private final String screen;
    private final String method;
    private final String answer;
    private final String expected;
    private final Function<Activity, String> shown;
    private MockWebServer server;
    private Class<? extends Activity> type;

    public OldHomeScreensTest(String screen, String method, String answer, String expected,
            Function<Activity, String> shown) {
        this.screen = screen;
        this.method = method;
        this.answer = answer;
        this.expected = expected;
        this.shown = shown;
    }

    private static String firstProject(Activity a, int listId) {
        return ((ProjectItemInfo) ((AdapterView<?>) a.findViewById(listId)).getItemAtPosition(0)).getProject_name();
    }

    private static String topicName(Activity a) {
        Object topic = ((AdapterView<?>) a.findViewById(R.id.lv_topic_class_list)).getItemAtPosition(0);
        try {
            return (String) topic.getClass().getMethod("getName").invoke(topic);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Before
    @SuppressWarnings("unchecked")
    public void startServer() throws Exception {
        try {
            type = (Class<? extends Activity>) Class.forName("com.cyrodor.chuangyebao.ui.home." + screen.split("\\?")[0]);
        } catch (ClassNotFoundException e) {
            assumeTrue(screen + " is not in the build yet", false);
        }
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = server.url("/").toString();
        Class.forName("com.cyrodor.chuangyebao.utils.ApiClient").getField("baseUrl")
                .set(null, base.substring(0, base.length() - 1));
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private Activity open(Dispatcher dispatcher) throws Exception {
        server.setDispatcher(dispatcher);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), type);
        if (screen.contains("?")) {
            String[] extra = screen.split("\\?")[1].split("=");
            start.putExtra(extra[0], extra[1]);
        }
        Activity activity = Robolectric.buildActivity(type, start).setup().get();
        for (int i = 0; i < 100 && server.getRequestCount() == 0; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private Dispatcher answering(final int code, final String body) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path != null && path.contains("method=" + method)) {
                    return new MockResponse().setResponseCode(code).setBody(body);
                }
                return new MockResponse().setBody("{\"errcode\":0,\"data\":[]}");
            }
        };
    }

    @Test
    public void showsWhatTheServerAnswers() throws Exception {
        Activity activity = open(answering(200, answer));
        assertEquals(expected, shown.apply(activity));
    }

    /** A project list whose request fails shows the failure view instead of the list. */
    @Test
    public void aFailedListShowsTheFailureView() throws Exception {
        assumeTrue(firstProjectListed());
        Activity activity = open(answering(500, "oops"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.data_failed).getVisibility());
        assertEquals(0, ((AdapterView<?>) activity.findViewById(R.id.listview)).getCount());
    }

    private boolean firstProjectListed() {
        return "奶茶店".equals(expected);
    }
}
