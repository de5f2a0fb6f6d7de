package com.cyrodor.chuangyebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.ui.me.UpdatePasswordActivity;
import com.lidroid.xutils.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

/**
 * The older sign-in and password forms: their checks, what they send, and what they do with the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFormsTest {
    @Rule
    public final OldServer old = new OldServer();

    /** Clicks and waits for the answer to the request it sends. */
    private String submit(Activity activity, int button, String answer) throws Exception {
        old.server.enqueue(new MockResponse().setBody(answer));
        activity.findViewById(button).performClick();
        old.awaitAnswer();
        return old.server.takeRequest().getBody().readUtf8();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void signInChecksItsFieldsAndKeepsTheUserTheServerAnswers() throws Exception {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        DbUtils db = DbUtils.create(login, "3158cn");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.prompt_username), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, "li");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.prompt_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "secret");
        submit(login, R.id.btn_login, "{\"errcode\":1,\"errmsg\":\"密码错误\"}");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(db.findFirst(UserInfo.class));

        String sent = submit(login, R.id.btn_login,
                "{\"errcode\":0,\"data\":{\"user_id\":7,\"account\":\"li\",\"access_token\":\"t\"}}");
        assertTrue(sent, sent.contains("account=li") && sent.contains("password=secret"));
        assertEquals(7, db.findFirst(UserInfo.class).getUser_id());
    }

    @Test
    public void passwordChangeChecksTheFormBeforeSending() throws Exception {
        Activity screen = Robolectric.setupActivity(UpdatePasswordActivity.class);
        screen.findViewById(R.id.btn_update_password).performClick();
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_old_password, "old123");
        type(screen, R.id.et_new_password, "12345");
        screen.findViewById(R.id.btn_update_password).performClick();
        assertEquals(screen.getString(R.string.prompt_pwd_length_error), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_new_password, "new12345");
        type(screen, R.id.et_confirm_password, "new1234");
        screen.findViewById(R.id.btn_update_password).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(0, old.server.getRequestCount());

        type(screen, R.id.et_confirm_password, "new12345");
        String sent = submit(screen, R.id.btn_update_password, "{\"errcode\":0,\"errmsg\":\"修改成功\"}");
        assertTrue(sent, sent.contains("oldpassword=old123") && sent.contains("newpassword=new12345"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
