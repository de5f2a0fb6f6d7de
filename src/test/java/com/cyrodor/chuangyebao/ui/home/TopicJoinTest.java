package com.cyrodor.chuangyebao.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Joining a topic from its detail: signed out it leads to signing in; signed in it sends the topic
 * with the user's token, and the server's yes turns the plus into check-in. Skipped while the
 * screen is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJoinTest {

    @Test
    @SuppressWarnings("unchecked")
    public void joiningNeedsASignedInUserAndTheAnswerShowsCheckIn() throws Exception {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName("com.cyrodor.chuangyebao.ui.home.TopicDetalActivity");
        } catch (ClassNotFoundException e) {
            assumeTrue("TopicDetalActivity is not in the build yet", false);
            return;
        }
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.contains("method=mobile.topic.detail.get")) {
                    return new MockResponse().setBody("{\"errcode\":0,\"status\":0,\"objects\":{\"is_join\":0}}");
                }
                return new MockResponse().setBody("{\"errcode\":0,\"status\":0,\"data\":[]}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = server.url("/").toString();
        Class.forName("com.cyrodor.chuangyebao.utils.ApiClient").getField("baseUrl")
                .set(null, base.substring(0, base.length() - 1));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("topic_id", "3");
        Activity activity = Robolectric.buildActivity(type, start).setup().get();
        idle(activity, R.id.view_add, View.VISIBLE);

        activity.findViewById(R.id.btn_add).performClick();
        assertEquals("com.cyrodor.chuangyebao.ui.me.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        DbUtils.create(activity, "3158cn").saveOrUpdate(JSONUtils.fromJson(
                "{\"user_id\":7,\"access_token\":\"tok\"}", UserInfo.class));
        activity.findViewById(R.id.btn_add).performClick();
        String body = "";
        while (!body.contains("method=mobile.topic.add.post")) {
            body = server.takeRequest().getBody().readUtf8();
        }
        idle(activity, R.id.view_add, View.GONE);

        assertTrue(body, body.contains("topic_id=3") && body.contains("access_token=tok"));
        assertEquals(View.GONE, activity.findViewById(R.id.view_add).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_qiandao).getVisibility());
        server.shutdown();
    }

    private static void idle(Activity activity, int id, int visibility) throws InterruptedException {
        for (int i = 0; i < 50 && activity.findViewById(id).getVisibility() != visibility; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
