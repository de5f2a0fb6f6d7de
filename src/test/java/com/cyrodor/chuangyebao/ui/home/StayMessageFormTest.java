package com.cyrodor.chuangyebao.ui.home;

import static com.cyrodor.chuangyebao.view.AccountsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.OldScreensTest;
import com.cyrodor.chuangyebao.ui.OldServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

/**
 * Leaving a message: the form shows alone at first and is checked field by field (content, a name of 2 to 8
 * characters, a mobile number); only a valid form is sent. The server's answer replaces the form and 提交 with the
 * success view that says 留言成功; a failed send shows the failed view, whose 重新加载 puts the form and 提交 back. The
 * call row (its prompt and the free-call picture) shows only for a project.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class StayMessageFormTest {
    private static final String SUCCESS = "留言成功，顾问会尽快联系你";

    @Rule
    public final OldServer old = new OldServer();

    private static void fill(Activity a, String content, String name, String phone) {
        ((EditText) a.findViewById(R.id.et_content)).setText(content);
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        tap(a.findViewById(R.id.btn_commint));
    }

    /** The form and 提交 show, and neither the success view nor the failed view. */
    private static void assertTheFormShowsAlone(Activity a) {
        String shown = OldScreensTest.shownIn(a, 0);
        assertTrue(a.findViewById(R.id.et_name).isShown() && a.findViewById(R.id.et_phone).isShown()
                && a.findViewById(R.id.et_content).isShown());
        assertTrue(shown, shown.contains("提交|") && a.findViewById(R.id.btn_commint).isEnabled());
        assertFalse(shown, shown.contains(SUCCESS) || shown.contains("重新加载"));
        assertFalse(a.findViewById(R.id.put_question_success_layout).isShown() || a.findViewById(R.id.private_failed).isShown());
    }

    /** The success view, saying so, instead of the form, 提交 and the failed view. */
    private static void assertTheSuccessShows(Activity a) {
        String shown = OldScreensTest.shownIn(a, 0);
        assertTrue(shown, shown.contains(SUCCESS + "|") && a.findViewById(R.id.tv_success).isShown());
        assertFalse(shown, shown.contains("提交|") || shown.contains("重新加载"));
        assertFalse(a.findViewById(R.id.et_content).isShown() || a.findViewById(R.id.private_failed).isShown());
    }

    @Test
    public void onlyAValidFormIsSentAndItsAnswerShowsTheSuccessView() throws Exception {
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"留言成功\"}"));
        Activity activity = Robolectric.setupActivity(StayMessageActivity.class);
        // opened without a project: the form alone, without the project's mark and the call row
        assertTheFormShowsAlone(activity);
        assertFalse(activity.findViewById(R.id.tv_mark).isShown());
        assertFalse(activity.findViewById(R.id.tv_prompt).isShown() || activity.findViewById(R.id.img_call).isShown());

        fill(activity, "", "张三", "13800138000");
        assertEquals("请输入您想咨询的内容", ShadowToast.getTextOfLatestToast());
        fill(activity, "怎么加盟", "张", "13800138000");
        assertEquals("姓名长度只为2~8", ShadowToast.getTextOfLatestToast());
        fill(activity, "怎么加盟", "张三", "12345");
        assertEquals("您输入的手机号码有误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, old.server.getRequestCount());
        assertTheFormShowsAlone(activity);

        fill(activity, "怎么加盟", "张三", "13800138000");
        old.awaitAnswer();
        String body = old.server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("method=mobile.tool.guestbook.set") && body.contains("mobile=13800138000"));
        assertTheSuccessShows(activity);
    }

    @Test
    public void aProjectsFormOffersTheFreeCallAndAFailedSendIsTriedAgainFromTheFailedView() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StayMessageActivity.class)
                .putExtra("TAG_PROJECT_INFO", new ProjectItemInfo("1", "鲜茶坊"));
        FragmentActivity activity = Robolectric.buildActivity(StayMessageActivity.class, start).setup().get();
        assertTheFormShowsAlone(activity);
        String shown = OldScreensTest.shownIn(activity, 0);
        assertTrue(shown, shown.contains("给“鲜茶坊”留言|") && shown.contains("留下电话，顾问免费回电给你|"));
        // the call row's picture opens the free-call dialog for the project
        tap(activity.findViewById(R.id.img_call));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment call = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("freeCallDialog");
        TextView title = call.getDialog().findViewById(R.id.tv_title);
        assertTrue(call.getDialog().isShowing() && title.isShown());
        assertEquals("免费咨询“鲜茶坊”", title.getText().toString());
        tap(call.getDialog().findViewById(R.id.btn_cancel));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(call.getDialog() != null && call.getDialog().isShowing());

        // a send that fails shows the failed view with 重新加载, without the form and 提交
        old.server.enqueue(new MockResponse().setResponseCode(500));
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"留言成功\"}"));
        fill(activity, "二十平米的店面够吗？", "张三", "13800138000");
        old.awaitAnswer();
        shown = OldScreensTest.shownIn(activity, 0);
        assertTrue(shown, shown.contains("重新加载|"));
        assertFalse(shown, shown.contains("提交|") || shown.contains(SUCCESS));
        assertFalse(activity.findViewById(R.id.et_content).isShown());
        // 重新加载 puts the form, as typed, and 提交 back; sent again it succeeds
        tap(activity.findViewById(R.id.ll_reload));
        assertTheFormShowsAlone(activity);
        assertEquals("二十平米的店面够吗？", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());
        tap(activity.findViewById(R.id.btn_commint));
        old.awaitAnswer();
        assertEquals(2, old.server.getRequestCount());
        assertTheSuccessShows(activity);
    }
}
