/*
 * Checks the older forms under Robolectric against a one-reply-per-request server. Each test types
 * into fields with the shared type helper and clicks the form's button. It first walks through
 * invalid inputs, asserting each toast and that nothing was sent. Then it sends a valid form and
 * checks the posted fields, the toast taken from the server's errmsg, the local database, and
 * whether the screen finished. Failure replies, by errcode 1 or HTTP 500, check that a form stays
 * usable for another try.
 */
package com.cyrodor.chuangyebao.ui;

import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.signIn;
import static com.cyrodor.chuangyebao.view.MainShellTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.ask.ToAnswerActivity;
import com.cyrodor.chuangyebao.ui.me.CommentActivity;
import com.cyrodor.chuangyebao.ui.me.FeedBackActivity;
import com.cyrodor.chuangyebao.ui.me.InterestActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.ui.me.MobilePhoneBindingActivity;
import com.cyrodor.chuangyebao.ui.me.RegisterActivity;
import com.cyrodor.chuangyebao.ui.me.ReportActivity;
import com.cyrodor.chuangyebao.ui.me.SignSettingActivity;
import com.cyrodor.chuangyebao.ui.me.UpdatePasswordActivity;
import com.cyrodor.chuangyebao.view.AccountsTest;
import com.lidroid.xutils.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

/**
 * The older forms (sign-in, sign-up, phone binding, password, signature, comment, answer, report, feedback,
 * interests): their checks, what they send, and what they do with the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFormsTest {
    /**
     * JUnit makes a new instance per test, so every test starts with a server that has no
     * requests.
     */
    @Rule
    public final OldServer old = new OldServer();

    /** Clicks and waits for the answer to the request it sends. */
    private String submit(Activity activity, int button, String answer) throws Exception {
        // The reply is queued before the click so it is ready when the request arrives.
        // takeRequest returns the oldest request still held, so requests sent while a screen opens
        // must be taken first.
        old.server.enqueue(new MockResponse().setBody(answer));
        activity.findViewById(button).performClick();
        old.awaitAnswer();
        return old.server.takeRequest().getBody().readUtf8();
    }

    @Test
    public void signInChecksItsFieldsAndKeepsTheUserTheServerAnswers() throws Exception {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        // Opens the same database name the screen stores the signed-in user under, so the test can
        // read what was kept.
        DbUtils db = DbUtils.create(login, "3158cn");
        // The username is checked before the password, so the first click with both empty prompts
        // for the username.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.prompt_username), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_username, "li");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.prompt_password), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "secret");
        // With errcode 1, the errmsg is toasted and no user is stored.
        submit(login, R.id.btn_login, "{\"errcode\":1,\"errmsg\":\"密码错误\"}");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(db.findFirst(UserInfo.class));

        // The reply gives user_id as a number, and the stored user must hold 7.
        String sent = submit(login, R.id.btn_login,
                "{\"errcode\":0,\"data\":{\"user_id\":7,\"account\":\"li\",\"access_token\":\"t\"}}");
        assertTrue(sent, sent.contains("account=li") && sent.contains("password=secret"));
        assertEquals(7, db.findFirst(UserInfo.class).getUser_id());
    }

    @Test
    public void passwordChangeChecksTheFormBeforeSending() throws Exception {
        Activity screen = Robolectric.setupActivity(UpdatePasswordActivity.class);
        assertNotNull(screen.findViewById(R.id.loading_gif)); // BaseActivity.initializationGif's animation
        screen.findViewById(R.id.btn_update_password).performClick();
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_old_password, "old123");
        // Five characters are rejected as too short before the two new passwords are compared. The
        // next step uses eight so the mismatch check is reached.
        type(screen, R.id.et_new_password, "12345");
        screen.findViewById(R.id.btn_update_password).performClick();
        assertEquals(screen.getString(R.string.prompt_pwd_length_error), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_new_password, "new12345");
        type(screen, R.id.et_confirm_password, "new1234");
        screen.findViewById(R.id.btn_update_password).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts may send anything.
        assertEquals(0, old.server.getRequestCount());

        type(screen, R.id.et_confirm_password, "new12345");
        String sent = submit(screen, R.id.btn_update_password, "{\"errcode\":0,\"errmsg\":\"修改成功\"}");
        assertTrue(sent, sent.contains("oldpassword=old123") && sent.contains("newpassword=new12345"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signUpByPhoneChecksEachFieldAsksForACodeAndKeepsTheNewUser() throws Exception {
        Activity signUp = Robolectric.setupActivity(RegisterActivity.class);
        // Each row is phone, password and code for one attempt. The fifth row is fully valid, so
        // its only refusal is the unticked agreement, matched by its text.
        String[][] steps = {{"", "", ""}, {"123", "", ""}, {"13800001111", "123", ""}, {"13800001111", "secret1", ""},
                {"13800001111", "secret1", "4321"}};
        int[] prompts = {R.string.hint_phone_username, R.string.hint_phone_username_error, R.string.prompt_pwd_length_error,
                R.string.hint_code};
        for (int i = 0; i < steps.length; i++) {
            type(signUp, R.id.et_phone_username, steps[i][0]);
            type(signUp, R.id.et_phone_password, steps[i][1]);
            type(signUp, R.id.et_code, steps[i][2]);
            signUp.findViewById(R.id.btn_register).performClick();
            assertEquals(i < prompts.length ? signUp.getString(prompts[i]) : "请勾选注册协议", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, old.server.getRequestCount());

        // Asking for a code sends the phone as account. The button is then disabled.
        String asked = submit(signUp, R.id.btn_get_code, "{\"errcode\":0,\"errmsg\":\"验证码已发送\"}");
        assertTrue(asked, asked.contains("method=mobile.tool.send.vercode") && asked.contains("account=13800001111"));
        assertFalse(signUp.findViewById(R.id.btn_get_code).isEnabled());

        // Ticking the agreement lets the same filled-in fields go through.
        signUp.findViewById(R.id.ll_agree).performClick();
        String sent = submit(signUp, R.id.btn_register, "{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"user_id\":9,\"account\":\"13800001111\"}}");
        assertTrue(sent, sent.contains("captcha=4321") && sent.contains("password=secret1"));
        // A fresh DbUtils on the same name sees the user the screen stored, with id 9 from the
        // reply.
        assertEquals(9, DbUtils.create(signUp, "3158cn").findFirst(UserInfo.class).getUser_id());
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void signatureIsRequiredAndKeptOnTheUser() throws Exception {
        // signIn leaves user 7 stored, and the form must send that id.
        DbUtils db = signIn();
        Activity screen = Robolectric.setupActivity(SignSettingActivity.class);
        // A signature of only spaces counts as empty.
        type(screen, R.id.et_sign, "  ");
        screen.findViewById(R.id.btn_commint).performClick();
        assertEquals("请输入签名内容", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_sign, "先做再说");
        String sent = submit(screen, R.id.btn_commint, "{\"errcode\":0,\"errmsg\":\"\"}");
        assertTrue(sent, sent.contains("method=mobile.user.intro.modifiy") && sent.contains("user_id=7"));
        // On success the stored user's intro is updated on this device, not only on the server.
        assertEquals("先做再说", db.findFirst(UserInfo.class).getIntro());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editedAnswerMustChangeAndBeLongEnough() throws Exception {
        // type 2 edits an existing answer 11. Its current text is passed in, so sending it
        // unchanged is refused.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToAnswerActivity.class)
                .putExtra("type", 2).putExtra("answer_id", "11").putExtra("answer_content", "先做市场调查");
        Activity screen = Robolectric.buildActivity(ToAnswerActivity.class, intent).setup().get();
        // Paired by index: unchanged text, then empty, then three characters, below the
        // five-character minimum.
        String[] contents = {"先做市场调查", "", "先租店"};
        String[] prompts = {"您没有修改任何内容", "请输入回答内容", "问题描述不能少于5个字"};
        for (int i = 0; i < contents.length; i++) {
            type(screen, R.id.et_content, contents[i]);
            screen.findViewById(R.id.btn_commint).performClick();
            assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
        }
        type(screen, R.id.et_content, "先做市场调查再租店");
        String sent = submit(screen, R.id.btn_commint, "{\"errcode\":0,\"errmsg\":\"\"}");
        assertTrue(sent, sent.contains("method=mobile.answers.answer.update") && sent.contains("answer_id=11"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedNewAnswerCanBeSentAgain() throws Exception {
        // type 1 posts a new answer to question 5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToAnswerActivity.class)
                .putExtra("type", 1).putExtra("question_id", "5");
        Activity screen = Robolectric.buildActivity(ToAnswerActivity.class, intent).setup().get();
        type(screen, R.id.et_content, "先做市场调查再租店");
        assertTrue(screen.findViewById(R.id.btn_commint).isEnabled());
        // After errcode 1 the button must be enabled again and the progress bar hidden, so the
        // user can retry.
        submit(screen, R.id.btn_commint, "{\"errcode\":1,\"errmsg\":\"回答太短\"}");
        assertEquals("回答太短", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.btn_commint).isEnabled());
        assertFalse(screen.findViewById(R.id.progress_bar).isShown());
    }

    @Test
    public void reportNeedsOneOfTheServersReasons() throws Exception {
        // Answers the reasons load started when the screen opens. It is taken off below so submit
        // sees only the report request.
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"data\":[{\"id\":\"4\",\"name\":\"垃圾广告\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("aim_user_id", "8");
        Activity screen = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        old.awaitAnswer();
        old.server.takeRequest();
        screen.findViewById(R.id.btn_commint).performClick();
        assertEquals("请选择举报选项", ShadowToast.getTextOfLatestToast());

        GridView reasons = screen.findViewById(R.id.customGridView1);
        // A real row view is passed instead of null. Picking reason 4 is what makes the report
        // send reason=4.
        reasons.performItemClick(reasons.getAdapter().getView(0, null, reasons), 0, 0);
        String sent = submit(screen, R.id.btn_commint, "{\"errcode\":0,\"errmsg\":\"举报成功\"}");
        assertTrue(sent, sent.contains("reason=4") && sent.contains("aim_user_id=8"));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackNeedsContentAndAContactAndMayBeSentAgainAfterAFailure() throws Exception {
        Activity screen = Robolectric.setupActivity(FeedBackActivity.class);
        // Paired by index: no content, then no contact, then a contact that is not a valid one.
        String[][] steps = {{"", ""}, {"希望多些项目", ""}, {"希望多些项目", "abc"}};
        String[] prompts = {"请输入反馈内容", "请输入您的联系方式", "请输入正确联系方式"};
        for (int i = 0; i < steps.length; i++) {
            type(screen, R.id.et_content, steps[i][0]);
            type(screen, R.id.et_phone, steps[i][1]);
            screen.findViewById(R.id.btn_commint).performClick();
            assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
        }
        type(screen, R.id.et_phone, "13800001111");
        // An HTTP 500 reply: the request still carries the contact as mobile. The screen toasts
        // data_commit_failed and re-enables the button.
        old.server.enqueue(new MockResponse().setResponseCode(500));
        screen.findViewById(R.id.btn_commint).performClick();
        old.awaitAnswer();
        assertTrue(old.server.takeRequest().getBody().readUtf8().contains("mobile=13800001111"));
        assertEquals(screen.getString(R.string.data_commit_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.btn_commint).isEnabled());

        // The second, successful try toasts the server's errmsg and closes the screen.
        submit(screen, R.id.btn_commint, "{\"errcode\":0,\"errmsg\":\"感谢反馈\"}");
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void interestsPickedOnTheGridAreKeptHereWhenSignedOut() throws Exception {
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"data\":[{\"categoryid\":\"3\",\"name\":\"餐饮\"},"
                + "{\"categoryid\":\"4\",\"name\":\"零售\"}]}"));
        Activity screen = Robolectric.setupActivity(InterestActivity.class);
        old.awaitAnswer();
        GridView grid = screen.findViewById(R.id.gridview);
        // Clicks the second cell's own view, which is category 4.
        grid.getAdapter().getView(1, null, grid).performClick();
        screen.findViewById(R.id.btn_commint).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // With nobody signed in, the pick is read back through AppSetting as 4.
        assertEquals("4", new AppSetting().getInterestIds(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void interestsSubmittedBeforeTheGridLoadedKeepTheScreenOpen() throws Exception {
        // The category load fails, so the grid stays empty and the failure view shows.
        old.server.enqueue(new MockResponse().setResponseCode(500));
        Activity screen = Robolectric.setupActivity(InterestActivity.class);
        old.awaitAnswer();
        assertTrue(screen.findViewById(R.id.data_failed).isShown());
        // Submitting with an empty grid must leave the screen open.
        AccountsTest.tap(screen.findViewById(R.id.btn_commint));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void phoneBindingChecksTheNumberAndCodeAndKeepsTheBoundPhone() throws Exception {
        // signIn stores phone 13800001111, and that number must survive a refused binding.
        DbUtils db = signIn();
        Activity screen = Robolectric.setupActivity(MobilePhoneBindingActivity.class);
        // Paired by index: empty, then three digits, then a valid number with no code, which gets
        // the code prompt.
        String[] phones = {"", "123", "13900002222"};
        int[] prompts = {R.string.hint_phone_username, R.string.hint_phone_username_error, R.string.hint_code};
        for (int i = 0; i < phones.length; i++) {
            type(screen, R.id.et_phone, phones[i]);
            screen.findViewById(R.id.btn_binding).performClick();
            assertEquals(screen.getString(prompts[i]), ShadowToast.getTextOfLatestToast());
        }
        type(screen, R.id.et_code, "4321");
        // A refused code is toasted and leaves the stored phone unchanged.
        submit(screen, R.id.btn_binding, "{\"errcode\":1,\"errmsg\":\"验证码错误\"}");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("13800001111", db.findFirst(UserInfo.class).getPhone());

        // The retry reuses the same number and code, now accepted, and the stored phone becomes
        // 13900002222.
        String sent = submit(screen, R.id.btn_binding, "{\"errcode\":0,\"errmsg\":\"\"}");
        assertTrue(sent, sent.contains("method=mobile.user.mobile.bind") && sent.contains("mobile=13900002222")
                && sent.contains("code=4321"));
        assertEquals("13900002222", db.findFirst(UserInfo.class).getPhone());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commentAsksToSignInFirstAndNeedsFiveCharacters() throws Exception {
        // The same intent opens the screen twice, first signed out and then signed in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("card_id", "42");
        // Without a stored user, the screen starts sign-in as soon as it opens.
        Activity signedOut = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signIn();
        Activity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Two characters are under the five-character minimum.
        type(screen, R.id.et_comment, "好帖");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请至少输入5个字符", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_comment, "写得真好，学到了");
        String sent = submit(screen, R.id.tv_submit, "{\"errcode\":0,\"errmsg\":\"跟帖成功\"}");
        // card_id from the intent is sent as article_id.
        assertTrue(sent, sent.contains("method=mobile.topic.comment.post") && sent.contains("article_id=42"));
        assertEquals("跟帖成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
