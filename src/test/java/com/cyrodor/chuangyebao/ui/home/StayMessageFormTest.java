package com.cyrodor.chuangyebao.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.OldServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

/**
 * Leaving a message: the form is checked field by field (content, a name of 2 to 8 characters, a
 * mobile number) and only a valid form is sent; the server's answer replaces the form with the
 * success view.
 */
@RunWith(RobolectricTestRunner.class)
public class StayMessageFormTest {
    @Rule
    public final OldServer old = new OldServer();

    private static void fill(Activity a, String content, String name, String phone) {
        ((EditText) a.findViewById(R.id.et_content)).setText(content);
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        a.findViewById(R.id.btn_commint).performClick();
    }

    @Test
    public void onlyAValidFormIsSentAndItsAnswerShowsTheSuccessView() throws Exception {
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"留言成功\"}"));
        Activity activity = Robolectric.setupActivity(StayMessageActivity.class);

        fill(activity, "", "张三", "13800138000");
        assertEquals("请输入您想咨询的内容", ShadowToast.getTextOfLatestToast());
        fill(activity, "怎么加盟", "张", "13800138000");
        assertEquals("姓名长度只为2~8", ShadowToast.getTextOfLatestToast());
        fill(activity, "怎么加盟", "张三", "12345");
        assertEquals("您输入的手机号码有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, old.server.getRequestCount());

        fill(activity, "怎么加盟", "张三", "13800138000");
        old.awaitAnswer();
        String body = old.server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("method=mobile.tool.guestbook.set") && body.contains("mobile=13800138000"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.put_question_success_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.put_question_layout).getVisibility());
    }
}
