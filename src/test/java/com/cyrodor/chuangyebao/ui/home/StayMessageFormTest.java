package com.cyrodor.chuangyebao.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyrodor.chuangyebao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Leaving a message: the form is checked field by field (content, a name of 2 to 8 characters, a
 * mobile number) and only a valid form is sent; the server's answer replaces the form with the
 * success view. Skipped while the screen is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class StayMessageFormTest {

    private static void fill(Activity a, String content, String name, String phone) {
        ((EditText) a.findViewById(R.id.et_content)).setText(content);
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        a.findViewById(R.id.btn_commint).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlyAValidFormIsSentAndItsAnswerShowsTheSuccessView() throws Exception {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName("com.cyrodor.chuangyebao.ui.home.StayMessageActivity");
        } catch (ClassNotFoundException e) {
            assumeTrue("StayMessageActivity is not in the build yet", false);
            return;
        }
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"留言成功\"}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = server.url("/").toString();
        Class.forName("com.cyrodor.chuangyebao.utils.ApiClient").getField("baseUrl")
                .set(null, base.substring(0, base.length() - 1));
        Activity activity = Robolectric.buildActivity(type).setup().get();

        fill(activity, "", "张三", "13800138000");
        assertEquals("请输入您想咨询的内容", ShadowToast.getTextOfLatestToast());
        fill(activity, "怎么加盟", "张", "13800138000");
        assertEquals("姓名长度只为2~8", ShadowToast.getTextOfLatestToast());
        fill(activity, "怎么加盟", "张三", "12345");
        assertEquals("您输入的手机号码有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        fill(activity, "怎么加盟", "张三", "13800138000");
        RecordedRequest request = server.takeRequest();
        for (int i = 0; i < 50 && activity.findViewById(R.id.put_question_layout).getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("method=mobile.tool.guestbook.set") && body.contains("mobile=13800138000"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.put_question_success_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.put_question_layout).getVisibility());
        server.shutdown();
    }
}
