package com.cyrodor.chuangyebao.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The guide's topics: eight topics from the server fill the circles in circle_id order; entering
 * the app needs at least one chosen topic, and the chosen ids and the status are kept. Skipped
 * while the screen is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTopicTest {

    @Test
    @SuppressWarnings("unchecked")
    public void chosenTopicsAreKeptWhenEnteringTheApp() throws Exception {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName("com.cyrodor.chuangyebao.ui.guide.GuideTopicActivty");
        } catch (ClassNotFoundException e) {
            assumeTrue("GuideTopicActivty is not in the build yet", false);
            return;
        }
        StringBuilder topics = new StringBuilder();
        for (int id = 8; id >= 1; id--) {
            topics.append(topics.length() == 0 ? "" : ",").append("{\"circle_id\":\"").append(id)
                    .append("\",\"name\":\"话题").append(id).append("\"}");
        }
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"data\":[" + topics + "]}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = server.url("/").toString();
        Class.forName("com.cyrodor.chuangyebao.utils.ApiClient").getField("baseUrl")
                .set(null, base.substring(0, base.length() - 1));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("selectId", "2");
        Activity activity = Robolectric.buildActivity(type, start).setup().get();
        server.takeRequest();
        for (int i = 0; i < 50 && ((TextView) activity.findViewById(R.id.textView4)).length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the centre circle holds the smallest id, the first circle the largest
        assertEquals("话题1", ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
        assertEquals("话题8", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());

        activity.findViewById(R.id.experience_btn).performClick();
        assertEquals("请选择您感兴趣的话题", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.textView1).performClick();
        activity.findViewById(R.id.textView4).performClick();
        activity.findViewById(R.id.experience_btn).performClick();
        assertEquals("8,1", new AppSetting().getCircleIds(activity));
        assertEquals("2", new AppSetting().getStatusId(activity));
        assertEquals("com.cyrodor.chuangyebao.ui.TreasureTabHost",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        server.shutdown();
    }
}
