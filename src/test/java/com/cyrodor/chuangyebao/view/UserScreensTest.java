/*
 * Robolectric tests drive the app's sign-in, user centre, chat, withdrawal, payment, profile and
 * tutor screens against an ApiServer rule, and check views, toasts, started intents, SharedUtils
 * keys and DbManager rows. Each test sets the answers it needs by path, opens a screen, types and
 * taps through the MainShellTest helpers, and calls server.settle before checking, so queued
 * requests and their replies have finished. Answers can be replaced partway through a test and the
 * next request gets the new one; withdrawOpensTheBoundAccountOrItsBinding depends on this.
 * server.paths() and server.requests record what the app sent, so tests assert on request paths
 * and decrypted bodies. Most tests that need a user call signedIn first instead of going through
 * LoginActivity.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.find;
import static com.cyrodor.chuangyebao.view.MainShellTest.nextTap;
import static com.cyrodor.chuangyebao.view.MainShellTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lorsanex.footstone.http.OkGoTest.decrypt;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;


import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.ChatSession;
import com.cyrodor.chuangyebao.bean.DistrictInfo;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.ProjectIndex;
import com.cyrodor.chuangyebao.bean.UserData;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.view.dialog.AvatarSelectDialog;
import com.cyrodor.chuangyebao.view.dialog.BindMobiletDialog;
import com.cyrodor.chuangyebao.view.dialog.HasBindMobileDialog;
import com.cyrodor.chuangyebao.view.dialog.SexSelectDialog;
import com.cyrodor.chuangyebao.view.dialog.UpgradeLevelDialog;
import com.cyrodor.chuangyebao.view.fragment.TutorFragment;
import com.cyrodor.chuangyebao.view.fragment.UserDynamicFragment;
import com.cyrodor.chuangyebao.view.fragment.UserFragment;
import com.cyrodor.chuangyebao.view.fragment.UserProjectIndexFragment;
import com.cyrodor.chuangyebao.view.fragment.UserQandaFragment;
import com.cyrodor.chuangyebao.view.fragment.UserVideoFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.WhereBuilder;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in, the user centre, withdrawal and order pay against the app's server on
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * JSON for user 7 with its two tokens, nickname and mobile. It is the login and signup reply
     * from the rule below, and signedIn also parses it into the stored UserInfo row. Its uid of 7
     * is the UserOpenId value the login tests expect to find saved.
     */
    private static final String USER = "{\"uid\":\"7\",\"access_token\":\"a1\",\"refresh_token\":\"r1\","
            + "\"nickname\":\"小王\",\"mobile\":\"13800138000\",\"mobile_verify\":1}";

    /**
     * Every test starts with these four sign-in answers. Because exists answers true, a typed
     * number counts as already registered: signUpRefusesARegisteredNumber relies on that default,
     * and signUpGoesToTheServer and the binding tests override it with false.
     */
    @Rule
    public final ApiServer server = new ApiServer()
            .answer("/user/sso/exists", "true")
            .answer("/user/sso/login", USER)
            .answer("/user/sso/smslogin", USER)
            .answer("/user/sso/signup", USER);

    /**
     * One chat from user 8 to user 7. Its owner field is itself a JSON string, which is why the
     * quotes are escaped twice. Chat tests insert session_uid and my_uid ahead of from_uid so the
     * same row also parses as a stored ChatSession, whose owner nickname becomes the chat title.
     */
    private static final String CHAT = "[{\"from_uid\":8,\"to_uid\":7,\"owner\":\"{\\\"uid\\\":8,\\\"nickname\\\":\\\"阿强\\\"}\","
            + "\"msg\":\"你好呀\",\"create_time\":1700000000}]";

    /** User 7 is signed in, as the login stores it. */
    private static void signedIn() {
        // These are the same keys the login tests assert on, so a screen that reads them sees user
        // 7 as signed in.
        SharedUtils.put("UserIsLogin", true);
        SharedUtils.put("UserOpenId", "7");
        // The stored UserInfo row is what profileChangesAreSavedAtTheServerAndKept later looks up
        // by id 7 to check the saved nickname.
        DbManager.getInstance().save(JSON.parseObject(USER, UserInfo.class));
    }

    /**
     * Passes this test's server to the shared opener in ContentScreensTest, so the screen runs
     * against the answers set in this class; the extras are handed on as given.
     */
    private <T extends Activity> T open(Class<T> screen, Object... extras) throws Exception {
        return ContentScreensTest.open(server, screen, extras);
    }

    /** Opens the industries from the screen's row, ticks 餐饮 (stored as the guide stores it) and saves. */
    private void pickIndustry(Activity screen, int row) throws Exception {
        // The industry row must be in the database before the list opens so the list has a 餐饮 row.
        // Its categoryId of 3 is the value tutorApplicationSendsTheChosenExpertisesId expects in
        // the request body.
        DbManager.getInstance().save(JSON.parseObject("{\"categoryId\":3,\"name\":\"餐饮\"}", InterestIndustryInfo.class));
        nextTap();
        screen.findViewById(row).performClick();
        // Robolectric records the row's start request but does not launch it, so the recorded
        // intent is replayed into a new CommonListActivity. After setup, a settle lets the list's
        // loading finish.
        CommonListActivity list = Robolectric.buildActivity(CommonListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        server.settle();
        // The found view is the text itself. The loop climbs to the RecyclerView's direct child so
        // the click lands on the whole item row.
        View industry = find(list.getWindow().getDecorView(), "餐饮");
        while (!(industry.getParent() instanceof RecyclerView)) industry = (View) industry.getParent();
        // This ticks the industry. Then the first child of the actionbar menu saves the choice,
        // and the settle lets the save and its reply finish before callers read the row's text on
        // the original screen.
        industry.performClick();
        ((ViewGroup) list.findViewById(R.id.actionbar_menu)).getChildAt(0).performClick();
        server.settle();
    }

    /**
     * Returns the class name of the next started intent. Robolectric removes that intent from its
     * queue, so a second call gets the one after it, and a call when nothing was started throws a
     * NullPointerException on getComponent.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Fills the login form in order. The settle between the number and the password lets any
     * request the typed number starts finish first, so the form's state is final when the password
     * goes in.
     */
    private LoginActivity login(String phone, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_username, phone);
        server.settle();
        type(activity, R.id.et_password, password);
        return activity;
    }

    /**
     * Password route: after the click and settle, the login path must have been requested, the
     * login flag set, and USER's uid 7 stored as UserOpenId.
     */
    @Test
    public void passwordLoginStoresTheUser() throws Exception {
        login("13800138000", "abc123").findViewById(R.id.btn_common).performClick();
        server.settle();
        assertTrue(server.paths().toString(), server.paths().contains("/user/sso/login"));
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
        assertEquals("7", SharedUtils.getString("UserOpenId"));
    }

    @Test
    public void smsCodeLoginStoresTheUser() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This switches the form to login by code. The password field then takes the four-digit
        // code, and the button must be clickable before it is tapped.
        activity.findViewById(R.id.rl_verification_code_login).performClick();
        type(activity, R.id.et_username, "13800138000");
        server.settle();
        type(activity, R.id.et_password, "1234");
        assertTrue(activity.findViewById(R.id.btn_common).isClickable());
        activity.findViewById(R.id.btn_common).performClick();
        server.settle();
        assertTrue(server.paths().toString(), server.paths().contains("/user/sso/smslogin"));
        // The test expects 5 to be stored as UserLoginWay for the code route, next to the login
        // flag.
        assertEquals(5, SharedUtils.getInt("UserLoginWay", 0));
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
    }

    @Test
    public void signUpGoesToTheServer() throws Exception {
        // With exists answering false, the eleven-digit number counts as new, and the signup form
        // can be sent once the code and password are also filled.
        server.answer("/user/sso/exists", "false");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_username, "13800138000");
        server.settle();
        type(activity, R.id.et_check_code, "1234");
        type(activity, R.id.et_password, "abc123");
        assertTrue(activity.findViewById(R.id.btn_common).isClickable());
        activity.findViewById(R.id.btn_common).performClick();
        server.settle();
        assertTrue(server.paths().toString(), server.paths().contains("/user/sso/signup"));
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
    }

    @Test
    public void signUpRefusesARegisteredNumber() throws Exception {
        // Uses the rule's default exists answer of true. Even with every field filled, the form
        // shows the registered-number hint and keeps the button unclickable.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_username, "13800138000");
        server.settle();
        type(activity, R.id.et_check_code, "1234");
        type(activity, R.id.et_password, "abc123");
        assertEquals("该手机号已注册,请直接登录", ((TextView) activity.findViewById(R.id.tv_sing_hint)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_common).isClickable());
    }

    @Test
    public void weChatQqAndWeiboSignInEndInTheirStandIns() throws Exception {
        // buttons[i] is paired with toasts[i]. A null entry means no toast is expected at all.
        int[] buttons = { R.id.iv_qq, R.id.iv_weibo, R.id.iv_weixin };
        // WeChat's stand-in sends nothing (not installed), so nothing comes back
        String[] toasts = { "QQ登录，onError", "未安装微博客户端", null };
        for (int i = 0; i < buttons.length; i++) {
            // The toast record is cleared before each fresh LoginActivity, so the latest toast can
            // only come from that iteration's tap.
            ShadowToast.reset();
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            activity.findViewById(buttons[i]).performClick();
            server.settle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the three buttons sends a request to the app's server, and the user stays signed
        // out.
        assertTrue(server.paths().toString(), server.paths().isEmpty());
        assertFalse(SharedUtils.getBoolean("UserIsLogin", false));
    }

    @Test
    public void loginFormChecksPhoneAndPassword() throws Exception {
        // Seven digits fail the number check first. On a fresh form, a valid number with a
        // three-character password then fails the 6 to 16 character rule. In both cases the hint
        // shows and the button stays unclickable.
        LoginActivity activity = login("1380013", "abc123");
        assertEquals("请填写正确的手机号码", ((TextView) activity.findViewById(R.id.tv_sing_hint)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_common).isClickable());
        activity = login("13800138000", "abc");
        assertEquals("登录密码为6-16位的数字和字母组合", ((TextView) activity.findViewById(R.id.tv_sing_hint)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_common).isClickable());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() throws Exception {
        // fail makes the login path reply with error code 20001 and a message. The screen shows
        // exactly that message as a toast and stores no login.
        server.fail("/user/sso/login", 20001, "密码错误");
        login("13800138000", "abc123").findViewById(R.id.btn_common).performClick();
        server.settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedUtils.getBoolean("UserIsLogin", false));
    }

    @Test
    public void userCentreShowsTheSignedInUser() throws Exception {
        // userinfo and profile feed the user centre. The fragment shows the profile's integral,
        // 120, as the text "120", and the nickname from USER.
        server.answer("/user/sso/userinfo", USER)
                .answer("/user/sso/profile", "{\"uid\":\"7\",\"integral\":120,\"empirical\":30}");
        login("13800138000", "abc123").findViewById(R.id.btn_common).performClick();
        server.settle();
        // the user tab's fragment, in a screen of the app as its host
        UserNameActivity host = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists and its requests are queued
        // before the settle.
        UserFragment fragment = UserFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        server.settle();
        View user = fragment.getView();
        assertEquals("小王", ((TextView) user.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("120", ((TextView) user.findViewById(R.id.tv_integral)).getText().toString());
        // its rows open their screens while signed in, the login otherwise
        user.findViewById(R.id.rl_my_message).performClick();
        // While the login flag is true, the message row opens UserMessageActivity.
        assertEquals(UserMessageActivity.class.getName(), started(host));
        // The feedback list is answered before the tap, so the list screen replayed from the
        // host's next intent shows the one feedback entry after its settle.
        server.answer("/ugc/feedback/list", "[{\"cont\":\"希望多些课程\"}]");
        nextTap();
        user.findViewById(R.id.tv_my_feedback).performClick();
        CommonListActivity feedback = Robolectric.buildActivity(CommonListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        server.settle();
        assertTrue(MainShellTest.texts(feedback.getWindow().getDecorView()).contains("希望多些课程"));
        // Only the flag is cleared; UserOpenId stays "7". Clearing the flag is enough for the
        // invite row to send the user to LoginActivity.
        SharedUtils.put("UserIsLogin", false);
        nextTap();
        user.findViewById(R.id.rl_invite_friend).performClick();
        assertEquals(LoginActivity.class.getName(), started(host));
    }

    @Test
    public void withdrawalChecksTheAmountAgainstTheMinimumAndTheBalance() throws Exception {
        // apply returns a minimum of 10. With 9.5 the confirm button stays unclickable; at exactly
        // 10 it becomes clickable, so the minimum is inclusive.
        server.answer("/ugc/withdrawDeposit/apply", "{\"phone\":\"13800138000\",\"name\":\"王小明\",\"minWithdrawalLimit\":10}");
        AlipayWithdrawActivity activity = Robolectric.buildActivity(AlipayWithdrawActivity.class).setup().get();
        server.settle();
        type(activity, R.id.et_withraw_amount, "9.5");
        assertFalse(activity.findViewById(R.id.btn_confirm).isClickable());
        type(activity, R.id.et_withraw_amount, "10");
        assertTrue(activity.findViewById(R.id.btn_confirm).isClickable());
        // the balance the manuscript screen stored bounds it too
        SharedUtils.put("/ugc/my/balance", 50f);
        server.answer("/ugc/withdrawDeposit/save", "\"ok\"");
        // 60 meets the minimum of 10 but is more than the stored balance of 50. The tap shows the
        // toast and nothing is saved.
        type(activity, R.id.et_withraw_amount, "60");
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("该账户余额小于最低提现额", ShadowToast.getTextOfLatestToast());
        // 20 lies between 10 and 50, so this tap reaches the save path.
        type(activity, R.id.et_withraw_amount, "20");
        activity.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        assertTrue(server.paths().toString(), server.paths().contains("/ugc/withdrawDeposit/save"));
    }

    @Test
    public void aLonePointLeftAfterDeletingTheDigitsIsNoAmountToWithdraw() throws Exception {
        server.answer("/ugc/withdrawDeposit/apply", "{\"phone\":\"13800138000\",\"name\":\"王小明\",\"minWithdrawalLimit\":10}");
        // A balance of 50 is stored so the amount checks have a balance to compare against.
        SharedUtils.put("/ugc/my/balance", 50f);
        // the user types "5." and deletes the 5
        AlipayWithdrawActivity alipay = Robolectric.buildActivity(AlipayWithdrawActivity.class).setup().get();
        server.settle();
        // Typing "5." and deleting its first character leaves a lone ".", which must not count as
        // an amount on the Alipay screen.
        type(alipay, R.id.et_withraw_amount, "5.");
        ((TextView) alipay.findViewById(R.id.et_withraw_amount)).getEditableText().delete(0, 1);
        assertFalse(alipay.findViewById(R.id.btn_confirm).isClickable());

        // On the WeChat screen, the test checks the button is shown and clickable for the same "."
        // and then taps it. The expectation is at the request level: no save may be sent.
        WeiXinWithdrawActivity weixin = Robolectric.buildActivity(WeiXinWithdrawActivity.class).setup().get();
        server.settle();
        type(weixin, R.id.et_withraw_amount, "5.");
        ((TextView) weixin.findViewById(R.id.et_withraw_amount)).getEditableText().delete(0, 1);
        View confirm = weixin.findViewById(R.id.btn_confirm);
        assertTrue(confirm.isShown() && confirm.isClickable());
        confirm.performClick();
        server.settle();
        assertFalse(server.paths().toString(), server.paths().contains("/ugc/withdrawDeposit/save"));
    }

    @Test
    public void aSelectedAmountIsOverwrittenAndAPointTypedBeforeItsDigitsKeepsTwoDecimals() throws Exception {
        server.answer("/ugc/withdrawDeposit/apply", "{\"phone\":\"13800138000\",\"name\":\"王小明\",\"minWithdrawalLimit\":10}");
        AlipayWithdrawActivity alipay = Robolectric.buildActivity(AlipayWithdrawActivity.class).setup().get();
        server.settle();
        // Eight digits are typed, then replaced all at once by "5". The field must accept that
        // whole replacement, leaving "5".
        type(alipay, R.id.et_withraw_amount, "12345678");
        Editable amount = ((TextView) alipay.findViewById(R.id.et_withraw_amount)).getEditableText();
        amount.replace(0, amount.length(), "5"); // all of it selected and 5 typed
        assertEquals("5", amount.toString());
        type(alipay, R.id.et_withraw_amount, "123");
        amount = ((TextView) alipay.findViewById(R.id.et_withraw_amount)).getEditableText();
        // Inserting "." before "123" is refused and the text stays "123". Accepting it would give
        // ".123", with three decimals.
        amount.insert(0, ".");
        assertEquals("123", amount.toString());
    }

    @Test
    public void orderPayThroughThePayStandInsNeverSucceeds() throws Exception {
        // The Alipay reply is an order string. In the test run the payment ends in a toast
        // starting with 支付失败, and the screen stays open.
        server.answer("/pay/order/pay", "\"alipay_sdk=1&order=NO1\"");
        // p0 carries the order id 5 (sent later as order_id), p1 the price text 9.90 shown on the
        // button, and p2 the order number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("p0", 5).putExtra("p1", "9.90").putExtra("p2", "NO1");
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.alipay_cb)).setChecked(true);
        activity.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(activity.isFinishing());
        // The reply changes to a WeChat prepay object and the checkboxes switch to WeChat. The
        // next tap shows the 没有安装微信 toast, and the screen still stays open.
        server.answer("/pay/order/pay", "{\"appid\":\"wx1\",\"prepayid\":\"p1\"}");
        ((CheckBox) activity.findViewById(R.id.alipay_cb)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.wechat_cb)).setChecked(true);
        nextTap();
        activity.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void orderPayRecreatedStillPaysTheLaunchedOrder() throws Exception {
        server.answer("/pay/order/pay", "\"alipay_sdk=1&order=NO1\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("p0", 5).putExtra("p1", "9.90").putExtra("p2", "NO1");
        // recreate() destroys and rebuilds the activity. The button label and the order id
        // therefore have to survive the rebuild: 9.90 is still in the label and 5 is still sent as
        // order_id.
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().recreate().get();
        assertEquals("确认支付9.90", ((TextView) activity.findViewById(R.id.btn_confirm)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.alipay_cb)).setChecked(true);
        activity.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        // The body of the latest pay request is parsed through QAndASearchScreensTest.lastBody,
        // and its order_id must be the launched 5.
        assertEquals(5, QAndASearchScreensTest.lastBody(server, "/pay/order/pay").getIntValue("order_id"));
    }

    @Test
    public void aFailedPaymentRecreatedStillShowsTheFailure() throws Exception {
        // A p0 of -1 marks a failed payment. After recreate, the status text must still read 支付失败.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFinishActivity.class)
                .putExtra("p0", -1).putExtra("p1", "NO1");
        OrderFinishActivity activity = Robolectric.buildActivity(OrderFinishActivity.class, intent).setup().recreate().get();
        assertEquals("支付失败", ((TextView) activity.findViewById(R.id.status_tv)).getText().toString());
    }

    @Test
    public void messageCentreShowsTheServersChatsAndOpensOne() throws Exception {
        signedIn();
        server.answer("/ugc/chatting/concat", CHAT);
        UserMessageActivity activity = open(UserMessageActivity.class);
        // The text is found, then the loop climbs to the row view held by the RecyclerView so the
        // click lands on the whole row.
        View row = find(activity.getWindow().getDecorView(), "你好呀");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with p0 set to the other party, 8, not the signed-in 7.
        assertEquals(8, chat.getIntExtra("p0", 0));
    }

    @Test
    public void messageCentreShowsAChatWhoseOwnerIsNotGiven() throws Exception {
        signedIn();
        // This row has no owner field, and its from_uid is the signed-in user. Its message must
        // still render.
        server.answer("/ugc/chatting/concat", "[{\"from_uid\":7,\"to_uid\":8,\"msg\":\"在吗\",\"create_time\":1700000000}]");
        UserMessageActivity activity = open(UserMessageActivity.class);
        assertNotNull(find(activity.getWindow().getDecorView(), "在吗"));
    }

    @Test
    public void chatSendsWhatIsTypedAndRefusesNothing() throws Exception {
        signedIn();
        // The inserted session_uid 8 and my_uid 7 let the CHAT row parse as a ChatSession. With it
        // stored, the title comes from the owner's nickname.
        DbManager.getInstance().save(JSON.parseArray(CHAT.replace("\"from_uid\"", "\"session_uid\":8,\"my_uid\":7,\"from_uid\""), ChatSession.class));
        // One message in msglist is what keeps common_nodata hidden. send answers true for the
        // second tap.
        server.answer("/ugc/chatting/msglist", "[{\"msg_id\":1,\"msg\":\"你好呀\",\"mine_id\":\"8\",\"to_id\":\"7\"}]")
                .answer("/ugc/chatting/send", "true");
        UserChatActivity activity = open(UserChatActivity.class, 8);
        assertEquals("阿强", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.common_nodata).getVisibility());
        // The first tap comes with the input empty, so it shows the 请输入内容！ toast. After typing,
        // the same tap requests the send path.
        activity.findViewById(R.id.chat_tv_input).performClick();
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.chat_et_input, "在吗");
        nextTap();
        activity.findViewById(R.id.chat_tv_input).performClick();
        server.settle();
        assertTrue(server.paths().toString(), server.paths().contains("/ugc/chatting/send"));
    }

    @Test
    public void aChatStaysOpenWhenRecreated() throws Exception {
        signedIn();
        DbManager.getInstance().save(JSON.parseArray(CHAT.replace("\"from_uid\"", "\"session_uid\":8,\"my_uid\":7,\"from_uid\""), ChatSession.class));
        // ContentScreensTest.intent builds the launch intent with 8 as its extra. After recreate,
        // the screen must not finish and must still take its title from the stored session.
        UserChatActivity chat = Robolectric.buildActivity(UserChatActivity.class, ContentScreensTest.intent(UserChatActivity.class, 8))
                .setup().recreate().get();
        assertFalse(chat.isFinishing());
        assertEquals("阿强", ((TextView) chat.findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void logoutClearsTheSignedInUser() throws Exception {
        signedIn();
        server.answer("/user/sso/logout", "true");
        UserSettingActivity activity = open(UserSettingActivity.class);
        activity.findViewById(R.id.btn_logout).performClick();
        server.settle();
        // The default passed is true, so a false result proves the flag was actually written.
        // UserOpenId is left as the empty string and the screen finishes.
        assertFalse(SharedUtils.getBoolean("UserIsLogin", true));
        assertEquals("", SharedUtils.getString("UserOpenId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withdrawOpensTheBoundAccountOrItsBinding() throws Exception {
        signedIn();
        // With alipay 1 the Alipay row opens the withdrawal. After the answer changes to 0, the
        // same row opens the binding screen, so the status is requested again on each tap.
        server.answer("/ugc/withdrawDeposit/status", "{\"alipay\":1,\"wxpay\":0}");
        WithDrawActivity activity = open(WithDrawActivity.class);
        activity.findViewById(R.id.alipay_withdraw_rl).performClick();
        server.settle();
        assertEquals(AlipayWithdrawActivity.class.getName(), started(activity));
        server.answer("/ugc/withdrawDeposit/status", "{\"alipay\":0,\"wxpay\":0}");
        activity.findViewById(R.id.alipay_withdraw_rl).performClick();
        server.settle();
        assertEquals(AlipayBindingActivity.class.getName(), started(activity));
    }

    @Test
    public void orderSubmitCreatesTheOrderAndOpensItsPayment() throws Exception {
        signedIn();
        // The order path answers 12, the new order's id. The pay screen must receive it as p0.
        server.answer("/pay/order/order", "12");
        // The extras are the item as JSON and 1; with these the actionbar title is expected to
        // read 视频支付.
        OrderActivity activity = open(OrderActivity.class, "{\"id\":5,\"title\":\"开店实战课\",\"discounts_price\":9.9,\"original_price\":19.9}", 1);
        assertEquals("视频支付", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        activity.findViewById(R.id.submit_order_tv).performClick();
        server.settle();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(12, pay.getIntExtra("p0", 0));
    }

    @Test
    public void signInChecksInAtTheServer() throws Exception {
        signedIn();
        // ischeck reports one day without a check-in. Tapping the image posts check, and its
        // reply, with num 2, produces the two-day text found afterwards.
        server.answer("/ugc/user/ischeck", "{\"check\":[true,false],\"is_check\":false,\"num\":1,\"integral\":35}")
                .answer("/ugc/user/check", "{\"check\":[true,true],\"is_check\":true,\"num\":2,\"integral\":40}");
        SignInActivity activity = open(SignInActivity.class);
        activity.findViewById(R.id.sign_in_iv).performClick();
        server.settle();
        assertTrue(server.paths().toString(), server.paths().contains("/ugc/user/check"));
        assertTrue(find(activity.getWindow().getDecorView(), "已连续签到2天,继续加油哦") != null);
    }

    @Test
    public void feedbackGoesToTheServerAndAnEmptyOneIsRefused() throws Exception {
        signedIn();
        server.answer("/ugc/feedback/add", "true");
        UserOpinionActivity opinion = open(UserOpinionActivity.class, "意见反馈");
        ((ViewGroup) opinion.findViewById(R.id.actionbar_menu)).getChildAt(0).performClick();
        assertEquals("请输入反馈内容后再提交", ShadowToast.getTextOfLatestToast());
        // Once text is typed, the same tap requests add and shows the 发送成功！ toast.
        type(opinion, R.id.et_input, "希望多些课程");
        nextTap();
        ((ViewGroup) opinion.findViewById(R.id.actionbar_menu)).getChildAt(0).performClick();
        server.settle();
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyListShowsTheEmptyStateAndAnErrorTheServersMessage() throws Exception {
        signedIn();
        // An empty array for the history makes the common_nodata view visible.
        server.answer("/ugc/dynamic/history", "[]");
        UserHistoryActivity history = open(UserHistoryActivity.class);
        assertEquals(View.VISIBLE, history.findViewById(R.id.common_nodata).getVisibility());
        // A failure code on the tutor list shows the server's message as a toast when
        // TutorActivity opens.
        server.fail("/wenda/user/list", 20001, "服务繁忙");
        open(TutorActivity.class);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUsersDialogsShowTheirTexts() throws Exception {
        UserNameActivity host = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        // AvatarSelectDialog is built directly, so its title goes in by hand as the p0 argument
        // instead of through a factory method.
        AvatarSelectDialog avatarSelect = new AvatarSelectDialog();
        Bundle title = new Bundle();
        title.putString("p0", "更换头像");
        avatarSelect.setArguments(title);
        // Each row pairs a dialog with one text its window must contain.
        Object[][] dialogs = {
                { BindMobiletDialog.newInstance(), "立即绑定" },
                { HasBindMobileDialog.newInstance("老周"), "老周" },
                { SexSelectDialog.newInstance("性别", 1), "女" },
                { UpgradeLevelDialog.newInstance("明星顾问", true), "明星顾问" },
                { avatarSelect, "拍照" },
        };
        for (Object[] dialog : dialogs) {
            ((DialogFragment) dialog[0]).show(host.getSupportFragmentManager(), "dialog");
            shadowOf(Looper.getMainLooper()).idle();
            View shown = ((DialogFragment) dialog[0]).getDialog().getWindow().getDecorView();
            assertTrue(MainShellTest.texts(shown).toString(), MainShellTest.texts(shown).toString().contains((String) dialog[1]));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theLevelUpDialogShowsOnlyItsVariantsLineWithItsCloseAndUpgrade() throws Exception {
        // These are the two headline texts. Each variant must show its own headline and never the
        // other one.
        String level = "恭喜你！你的等级已经成功升级为：顾问", tutor = "恭喜你！你已成功成为明星顾问";
        UserNameActivity host = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        final List<Integer> actions = new ArrayList<>();
        // as UserFragment shows them: the level variant (its 立即升级 applies for tutor), the tutor variant of a role
        UpgradeLevelDialog levelUp = UpgradeLevelDialog.newInstance("", false);
        // Both listeners append to the same list, so the last element is the value from the most
        // recent tap.
        levelUp.setClickListener(actions::add);
        UpgradeLevelDialog tutorDialog = UpgradeLevelDialog.newInstance("明星顾问", true);
        tutorDialog.setClickListener(actions::add);
        Object[][] variants = { { levelUp, level, tutor, R.id.immediately_upgrade_tv, 1 }, { tutorDialog, tutor, level, R.id.close_iv, 0 } };
        for (Object[] variant : variants) {
            UpgradeLevelDialog dialog = (UpgradeLevelDialog) variant[0];
            dialog.show(host.getSupportFragmentManager(), "tutorDialog()");
            shadowOf(Looper.getMainLooper()).idle();
            View shown = dialog.getDialog().getWindow().getDecorView();
            List<String> texts = MainShellTest.texts(shown);
            assertTrue(texts.toString(), texts.contains(variant[1]) && texts.contains("立即升级"));
            assertFalse(texts.toString(), texts.contains(variant[2]));
            // Both variants show 立即升级 and the close icon, whichever one is then tapped.
            assertTrue(shown.findViewById(R.id.close_iv).isShown());
            nextTap();
            AccountsTest.tap(shown.findViewById((Integer) variant[3]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(variant[4], actions.get(actions.size() - 1));
            // After the tap the dialog must be gone or at least no longer showing.
            assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        }
    }

    @Test
    public void theUsersFragmentsShowTheServersLists() throws Exception {
        signedIn();
        // feed wraps ScreensShowTest.OWNED, with its quotes escaped, as the content string of one
        // item. The %d is item_style: 100 for dynamics, 200 for questions and 300 for videos.
        String feed = "[{\"item_style\":%d,\"content\":\"" + ScreensShowTest.OWNED.replace("\"", "\\\"") + "\"}]";
        server.answer("/ugc/home/dynamic", String.format(feed, 100)).answer("/content/question/question", String.format(feed, 200))
                .answer("/content/video/list", String.format(feed, 300))
                .answer("/ugc/home/project", "{\"projectid\":7,\"storenum\":\"120\"}")
                .answer("/wenda/user/list", "{\"list\":[{\"user_id\":3,\"display_name\":\"张顾问\"}]}");
        // Each fragment gets a fresh host and must show one text from its path's answer. The
        // project row turns storenum "120" into "120家".
        Object[][] tabs = {
                { UserDynamicFragment.newInstance(9), "我的第一家店" },
                { UserQandaFragment.newInstance(1), "我的第一家店" },
                { UserVideoFragment.newInstance(0, -1), "我的第一家店" },
                { UserProjectIndexFragment.newInstance(0, 0, JSON.parseObject("{\"projectid\":7}", ProjectIndex.class)), "120家" },
                { new TutorFragment(), "张顾问" },
        };
        for (Object[] tab : tabs) {
            UserNameActivity host = Robolectric.buildActivity(UserNameActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) tab[0]).commitNow();
            server.settle();
            List<String> shown = MainShellTest.texts(((Fragment) tab[0]).getView());
            assertTrue(shown.toString(), shown.contains(tab[1]));
        }
    }

    @Test
    public void aDynamicWithoutItsOwnerStillShows() throws Exception {
        signedIn();
        // The content has an id and a title but no owner, and the title must still show in the
        // dynamic tab.
        server.answer("/ugc/home/dynamic", "[{\"item_style\":100,\"content\":\"{\\\"id\\\":4,\\\"title\\\":\\\"我的第一家店\\\"}\"}]");
        UserNameActivity host = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        Fragment tab = UserDynamicFragment.newInstance(9);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        server.settle();
        assertTrue(MainShellTest.texts(tab.getView()).contains("我的第一家店"));
    }

    @Test
    public void resettingThePasswordNeedsBothEntriesAlikeAndGoesToTheServer() throws Exception {
        server.answer("/user/sso/resetpassword", "true");
        ForgetPwdActivity activity = open(ForgetPwdActivity.class, "找回密码");
        type(activity, R.id.et_username, "13800138000");
        server.settle();
        type(activity, R.id.et_check_code, "1234");
        type(activity, R.id.et_password, "abc123");
        // The confirmation differs from the password only in its last character. The mismatch hint
        // shows and the button stays unclickable.
        type(activity, R.id.et_password_confirm, "abc124");
        assertEquals("两次输入登录密码不一致", ((TextView) activity.findViewById(R.id.tv_sing_hint)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_confirm).isClickable());
        // With matching entries, the tap reaches resetpassword. It shows the success toast,
        // finishes the screen and leaves UserPassword as the empty string.
        type(activity, R.id.et_password_confirm, "abc123");
        activity.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        assertTrue(server.paths().toString(), server.paths().contains("/user/sso/resetpassword"));
        assertEquals("设置成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("", SharedUtils.getString("UserPassword"));
    }

    @Test
    public void aResetNumberCutShortAfterItsCheckCanSendNoCode() throws Exception {
        ForgetPwdActivity activity = open(ForgetPwdActivity.class, "找回密码");
        type(activity, R.id.et_username, "13800138000");
        server.settle();
        assertTrue(activity.findViewById(R.id.btn_send_code).isClickable());
        // After the check on eleven digits enables send-code, cutting the number to ten digits
        // must disable it again. The earlier result does not carry over to a number that fails the
        // length check.
        type(activity, R.id.et_username, "1380013800");
        assertFalse(activity.findViewById(R.id.btn_send_code).isClickable());
    }

    @Test
    public void bindingAMobileGoesToTheServerAndABoundOneOffersItsLogin() throws Exception {
        signedIn();
        // exists false means the number is free, and bind succeeds. BindMobileSuccessActivity gets
        // the number in p0, and UserMobileVerify turns true.
        server.answer("/user/sso/exists", "false").answer("/user/sso/bind", "true");
        BindMobileActivity activity = open(BindMobileActivity.class);
        type(activity, R.id.et_username, "13900139000");
        server.settle();
        type(activity, R.id.et_check_code, "1234");
        activity.findViewById(R.id.btn_common).performClick();
        server.settle();
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindMobileSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("13900139000", success.getStringExtra("p0"));
        assertTrue(SharedUtils.getBoolean("UserMobileVerify", false));
        // a number bound to another account: its login is offered instead
        server.answer("/user/sso/exists", "true");
        activity = open(BindMobileActivity.class);
        type(activity, R.id.et_username, "13800138000");
        server.settle();
        // When the number is already registered, the check's reply shows this dialog under the tag
        // hasBindDialog(). Its login option hands the number to LoginActivity as p0.
        HasBindMobileDialog dialog = (HasBindMobileDialog) activity.getSupportFragmentManager().findFragmentByTag("hasBindDialog()");
        dialog.getDialog().findViewById(R.id.use_mobile_login_tv).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800138000", login.getStringExtra("p0"));
    }

    @Test
    public void aBindNumberCutShortAfterItsCheckCanSendNoCode() throws Exception {
        signedIn();
        server.answer("/user/sso/exists", "false");
        BindMobileActivity activity = open(BindMobileActivity.class);
        // exists answers false here too, so the button being enabled comes from a passed check on
        // eleven digits; the ten-digit edit must then disable it.
        type(activity, R.id.et_username, "13900139000");
        server.settle();
        assertTrue(activity.findViewById(R.id.btn_send_code).isClickable());
        type(activity, R.id.et_username, "1390013900");
        assertFalse(activity.findViewById(R.id.btn_send_code).isClickable());
    }

    @Test
    public void profileChangesAreSavedAtTheServerAndKept() throws Exception {
        signedIn();
        server.answer("/user/sso/updateprofile", "\"ok\"");
        // The extras are the uid and the current nickname. Saving goes through updateprofile,
        // writes the new nickname into the local UserInfo row, and finishes the screen.
        UserNameActivity activity = open(UserNameActivity.class, "7", "小王");
        type(activity, R.id.et_input, "老王");
        ((ViewGroup) activity.findViewById(R.id.actionbar_menu)).getChildAt(0).performClick();
        server.settle();
        assertTrue(server.paths().toString(), server.paths().contains("/user/sso/updateprofile"));
        assertEquals("老王", DbManager.getInstance().queryById("7", UserInfo.class).nickname);
        assertTrue(activity.isFinishing());
        // the gender, chosen in the profile's dialog
        DbManager.getInstance().save(JSON.parseObject("{\"uid\":\"7\",\"gender\":1}", UserData.class));
        UserDataActivity profile = open(UserDataActivity.class);
        profile.findViewById(R.id.rl_sex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SexSelectDialog sex = (SexSelectDialog) profile.getSupportFragmentManager().findFragmentByTag("Sex");
        sex.getDialog().findViewById(R.id.tv_camera).performClick();
        server.settle();
        assertEquals(2, DbManager.getInstance().queryById("7", UserData.class).gender);
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());
        // the expertise, picked from the industries
        server.answer("/ugc/goodat/update/", "true");
        // The expertise row is saved through the goodat path, which answers true, and then shows
        // the picked industry's name.
        pickIndustry(profile, R.id.rl_good_area);
        assertEquals("餐饮", ((TextView) profile.findViewById(R.id.tv_good_area)).getText().toString());
    }

    @Test
    public void aNoticeShowsItsTextAndIsMarkedRead() throws Exception {
        signedIn();
        // The notice JSON is the only extra. Its msg goes into the WebView as HTML exactly as
        // given, and just opening the notice requests noteRead.
        UserNoticeDetailActivity activity = open(UserNoticeDetailActivity.class,
                "{\"chatting_id\":1,\"title\":\"系统通知\",\"msg\":\"<p>欢迎来到创业宝</p>\",\"create_time\":1700000000}");
        assertEquals("<p>欢迎来到创业宝</p>", shadowOf((WebView) activity.findViewById(R.id.common_webview)).getLastLoadDataWithBaseURL().data);
        assertTrue(server.paths().toString(), server.paths().contains("/ugc/chatting/noteRead"));
    }

    @Test
    public void tutorApplicationChecksTheIdCard() throws Exception {
        signedIn();
        TutorApplyActivity activity = open(TutorApplyActivity.class);
        // Five characters fail the ID card check: the hint shows and submit stays unclickable.
        type(activity, R.id.id_card_et, "12345");
        assertEquals("请正确输入身份证号码", ((TextView) activity.findViewById(R.id.toast_tv)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_submit).isClickable());
        pickIndustry(activity, R.id.expertise_areas_go_tv);
        assertEquals("餐饮", ((TextView) activity.findViewById(R.id.expertise_areas_go_tv)).getText().toString());
    }

    @Test
    public void tutorApplicationChecksOnlyTheChosenContactMethod() throws Exception {
        signedIn();
        TutorApplyActivity activity = open(TutorApplyActivity.class);
        // Only the phone method is ticked, so typing in the WeChat field raises no format hint.
        AccountsTest.tap(activity.findViewById(R.id.phone_cb));
        type(activity, R.id.phone_et, "13800138000");
        // a WeChat id begun in its field, though the phone is the method chosen
        type(activity, R.id.weixin_et, "wx");
        assertFalse(((TextView) activity.findViewById(R.id.toast_tv)).getText().toString().contains("字母"));
        // chosen after all, the WeChat id is checked
        AccountsTest.tap(activity.findViewById(R.id.weixin_cb));
        assertEquals("只能6—20个字母、数字、下划线和减号,必须以字母开头", ((TextView) activity.findViewById(R.id.toast_tv)).getText().toString());
    }

    @Test
    public void tutorApplicationSendsTheChosenExpertisesId() throws Exception {
        signedIn();
        DbManager.getInstance().save(JSON.parseObject("{\"uid\":\"7\"}", UserData.class));
        // A province row with a high id is seeded so the area wheel has something to pick. The
        // finally block deletes it so later tests do not see it.
        DbManager.getInstance().save(JSON.parseObject("{\"id\":\"990000\",\"parentId\":\"0\",\"name\":\"北京\"}", DistrictInfo.class));
        server.answer("/ugc/expert/enter", "\"1\"");
        try {
            TutorApplyActivity activity = open(TutorApplyActivity.class);
            type(activity, R.id.actual_name_et, "王小明");
            type(activity, R.id.id_card_et, "11010519491231002X");
            type(activity, R.id.personal_skills_et, "十年餐饮经验");
            type(activity, R.id.address_et, "朝阳路1号");
            // the occupation and the area, each picked on its wheel
            for (int row : new int[]{R.id.current_occupation_go_tv, R.id.mailing_address_go_tv}) {
                nextTap();
                AccountsTest.tap(activity.findViewById(row));
                shadowOf(Looper.getMainLooper()).idle();
                List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
                ((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(R.id.tv_complete).performClick();
            }
            // Phone contact and agreement are ticked, and the expertise is picked, so every field
            // submit needs is filled.
            AccountsTest.tap(activity.findViewById(R.id.phone_cb));
            type(activity, R.id.phone_et, "13800138000");
            AccountsTest.tap(activity.findViewById(R.id.agree_cb));
            pickIndustry(activity, R.id.expertise_areas_go_tv);
            nextTap();
            AccountsTest.tap(activity.findViewById(R.id.btn_submit));
            server.settle();
            // 餐饮 goes as its category id, not as its title
            assertEquals("3", QAndASearchScreensTest.lastBody(server, "/ugc/expert/enter").getString("category_id"));
        } finally {
            DbManager.getInstance().delete(new WhereBuilder<>(DistrictInfo.class).where("id = ?", "990000"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void bindingQqInAccountSafetyEndsInItsStandIn() throws Exception {
        signedIn();
        // bindinfo marks only the password and mobile as bound. The QQ row therefore shows just 绑定
        // and its name, and its button is enabled.
        server.answer("/user/sso/bindinfo", "{\"sign\":0,\"list\":{\"pass\":true,\"mobile\":true,\"qq\":false,\"sina\":false,\"weixin\":false}}");
        UserSafeActivity activity = open(UserSafeActivity.class);
        View row = find(activity.getWindow().getDecorView(), "QQ");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // an unbound row shows 绑定 alone (and the set password its state alone, below)
        assertEquals(List.of("绑定", "QQ"), MainShellTest.texts(row));
        assertTrue(row.findViewById(R.id.bind_tv).isShown() && row.findViewById(R.id.bind_tv).isEnabled());
        row.findViewById(R.id.bind_tv).performClick();
        server.settle();
        // Tapping bind on QQ ends in the QQ error toast.
        assertEquals("QQ登录，onError", ShadowToast.getTextOfLatestToast());
        ((RecyclerView) row.getParent()).scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        View password = find(activity.getWindow().getDecorView(), "登录密码");
        assertEquals(List.of("登录密码", "已设置"), MainShellTest.texts((View) password.getParent()));
    }

    @Test
    public void qrCodeInviteOpensWithTheServersCodeAndRewards() throws Exception {
        signedIn();
        // Index supplies the QR url and the rewards, and the empty List keeps the friends list
        // empty.
        server.answer("/ugc/UserInvite/Index", "{\"invite_count\":3,\"integral\":150,\"empirical\":60,\"invite_code\":\"AB12CD\",\"qr_code\":\"http://127.0.0.1/qr.png\"}")
                .answer("/ugc/UserInvite/List", "[]");
        InviteFriendsActivity activity = open(InviteFriendsActivity.class);
        find(activity.getWindow().getDecorView(), "二维码邀请").performClick();
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrCodeInviteActivity.class.getName(), qr.getComponent().getClassName());
        // The QR url goes in p0 and the integral of 150 in p2.
        assertEquals("http://127.0.0.1/qr.png", qr.getStringExtra("p0"));
        assertEquals(150, qr.getIntExtra("p2", 0));
    }

    @Test
    public void qrCodeInviteKeepsItsRewardsWhenRecreated() throws Exception {
        Intent intent = ContentScreensTest.intent(QrCodeInviteActivity.class, "http://127.0.0.1/qr.png", 60, 150);
        // The extras are, in order, the url, 60 and 150. After recreate the experience label reads
        // +60 and the integral label +150.
        QrCodeInviteActivity qr = Robolectric.buildActivity(QrCodeInviteActivity.class, intent).setup().recreate().get();
        assertEquals("+60", ((TextView) qr.findViewById(R.id.experience_num_tv)).getText().toString());
        assertEquals("+150", ((TextView) qr.findViewById(R.id.integral_num_tv)).getText().toString());
    }

    @Test
    public void invitedFriendsShowWhenTheInviteInfoFails() throws Exception {
        signedIn();
        // Index fails but List still answers. The invited friend's nickname must show anyway, so
        // one failed request does not stop the other list from loading.
        server.fail("/ugc/UserInvite/Index", 20001, "服务繁忙")
                .answer("/ugc/UserInvite/List", "[{\"owner\":{\"nickname\":\"老周\"},\"create_time\":1700000000}]");
        InviteFriendsActivity activity = open(InviteFriendsActivity.class);
        assertNotNull(find(activity.getWindow().getDecorView(), "老周"));
    }

    @Test
    public void aRefusedSessionOnAUserScreenOpensTheLogin() throws Exception {
        signedIn();
        // Error code 10002 on bindinfo marks the session as refused.
        server.fail("/user/sso/bindinfo", 10002, "登录已失效");
        MainAtlasActivity main = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        open(UserSafeActivity.class);
        List<String> started = new ArrayList<>();
        // Every queued start is drained in order, since LoginActivity may not be the first one
        // recorded.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(LoginActivity.class.getName()));
    }

    @Test
    public void reachingTheEndOfTheFriendsAsksForTheirNextPage() throws Exception {
        signedIn();
        StringBuilder rows = new StringBuilder("[");
        // Fifteen rows, all with from_uid 9. Scrolling to the last index, 14, must lead to a
        // request for page 2.
        for (int i = 0; i < 15; i++) rows.append(i == 0 ? "" : ",").append("{\"nickname\":\"老周").append(i).append("\",\"from_uid\":9}");
        server.answer("/ugc/follow/list", rows.append("]").toString());
        UserFriendsActivity activity = open(UserFriendsActivity.class);
        RecyclerView list = MainShellTest.shownList(activity.getWindow().getDecorView());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        server.settle();
        List<Integer> pages = new ArrayList<>();
        for (RecordedRequest request : server.requests) {
            // Each recorded body is decrypted with OkGoTest.decrypt before its page field is read.
            pages.add(JSON.parseObject(decrypt(request.getBody().readUtf8())).getIntValue("page"));
        }
        assertTrue(pages.toString(), pages.contains(2));
    }

    @Test
    public void bindingAlipayGoesToTheServerAndLeadsToTheWithdrawal() throws Exception {
        signedIn();
        server.answer("/ugc/withdrawDeposit/aliPay", "\"ok\"");
        AlipayBindingActivity activity = open(AlipayBindingActivity.class);
        // The phone field is filled in from the signed-in user's mobile.
        assertEquals("13800138000", ((TextView) activity.findViewById(R.id.et_phone_number)).getText().toString());
        type(activity, R.id.et_check_code, "1234");
        type(activity, R.id.et_alipay_account, "wang@example.com");
        type(activity, R.id.et_account_name, "王小明");
        activity.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        // After the aliPay reply, a confirm dialog appears under this tag. Its confirm opens the
        // Alipay withdrawal and finishes the binding screen.
        DialogFragment bound = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlipayBindingActivity.showConfirmDialog");
        bound.getDialog().findViewById(R.id.confirm_tv).performClick();
        assertEquals(AlipayWithdrawActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consultingATutorAsksForABoundMobileFirst() throws Exception {
        signedIn();
        // With UserMobileVerify false, 咨询 opens the BindMobile dialog, and its right button leads
        // to BindMobileActivity.
        SharedUtils.put("UserMobileVerify", false);
        server.answer("/wenda/user/list", "{\"list\":[{\"user_id\":3,\"display_name\":\"张顾问\"}]}");
        TutorActivity activity = open(TutorActivity.class);
        find(activity.getWindow().getDecorView(), "咨询").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BindMobiletDialog bind = (BindMobiletDialog) activity.getSupportFragmentManager().findFragmentByTag("BindMobile");
        bind.getDialog().findViewById(R.id.dialog_button_right).performClick();
        assertEquals(BindMobileActivity.class.getName(), started(activity));
        // with a bound mobile the tutor's question opens
        SharedUtils.put("UserMobileVerify", true);
        nextTap();
        find(activity.getWindow().getDecorView(), "咨询").performClick();
        assertEquals(AskActivity.class.getName(), started(activity));
    }
}
