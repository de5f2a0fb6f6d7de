package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.view.fragment.UserFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in, the user centre, withdrawal and order pay (issue 10) against the app's server on
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    private static final String USER = "{\"uid\":\"7\",\"access_token\":\"a1\",\"refresh_token\":\"r1\","
            + "\"nickname\":\"小王\",\"mobile\":\"13800138000\",\"mobile_verify\":1}";

    @Rule
    public final ApiServer server = new ApiServer()
            .answer("/user/sso/exists", "true")
            .answer("/user/sso/login", USER)
            .answer("/user/sso/smslogin", USER)
            .answer("/user/sso/signup", USER);

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private LoginActivity login(String phone, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_username, phone);
        server.settle();
        type(activity, R.id.et_password, password);
        return activity;
    }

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
        activity.findViewById(R.id.rl_verification_code_login).performClick();
        type(activity, R.id.et_username, "13800138000");
        server.settle();
        type(activity, R.id.et_password, "1234");
        assertTrue(activity.findViewById(R.id.btn_common).isClickable());
        activity.findViewById(R.id.btn_common).performClick();
        server.settle();
        assertTrue(server.paths().toString(), server.paths().contains("/user/sso/smslogin"));
        assertEquals(5, SharedUtils.getInt("UserLoginWay", 0));
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
    }

    @Test
    public void signUpGoesToTheServer() throws Exception {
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
        int[] buttons = { R.id.iv_qq, R.id.iv_weibo, R.id.iv_weixin };
        String[] toasts = { "QQ登录，onError", "未安装微博客户端", "未安装微博客户端" };
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            activity.findViewById(buttons[i]).performClick();
            server.settle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.paths().toString(), server.paths().isEmpty());
        assertFalse(SharedUtils.getBoolean("UserIsLogin", false));
    }

    @Test
    public void loginFormChecksPhoneAndPassword() throws Exception {
        LoginActivity activity = login("1380013", "abc123");
        assertEquals("请填写正确的手机号码", ((TextView) activity.findViewById(R.id.tv_sing_hint)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_common).isClickable());
        activity = login("13800138000", "abc");
        assertEquals("登录密码为6-16位的数字和字母组合", ((TextView) activity.findViewById(R.id.tv_sing_hint)).getText().toString());
        assertFalse(activity.findViewById(R.id.btn_common).isClickable());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() throws Exception {
        server.fail("/user/sso/login", 20001, "密码错误");
        login("13800138000", "abc123").findViewById(R.id.btn_common).performClick();
        server.settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedUtils.getBoolean("UserIsLogin", false));
    }

    @Test
    public void userCentreShowsTheSignedInUser() throws Exception {
        server.answer("/user/sso/userinfo", USER)
                .answer("/user/sso/profile", "{\"uid\":\"7\",\"integral\":120,\"empirical\":30}");
        login("13800138000", "abc123").findViewById(R.id.btn_common).performClick();
        server.settle();
        // the user tab's fragment, in a screen of the app as its host
        UserNameActivity host = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        UserFragment fragment = UserFragment.newInstance20();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        server.settle();
        View user = fragment.getView();
        assertEquals("小王", ((TextView) user.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("120", ((TextView) user.findViewById(R.id.tv_integral)).getText().toString());
    }

    @Test
    public void withdrawalChecksTheAmountAgainstTheServersMinimum() throws Exception {
        server.answer("/ugc/withdrawDeposit/apply", "{\"phone\":\"13800138000\",\"name\":\"王小明\",\"minWithdrawalLimit\":10}");
        AlipayWithdrawActivity activity = Robolectric.buildActivity(AlipayWithdrawActivity.class).setup().get();
        server.settle();
        type(activity, R.id.et_withraw_amount, "9.5");
        assertFalse(activity.findViewById(R.id.btn_confirm).isClickable());
        type(activity, R.id.et_withraw_amount, "10");
        assertTrue(activity.findViewById(R.id.btn_confirm).isClickable());
    }

    @Test
    public void orderPayThroughThePayStandInsNeverSucceeds() throws Exception {
        server.answer("/pay/order/pay", "\"alipay_sdk=1&order=NO1\"");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("p0", 5).putExtra("p1", "9.90").putExtra("p2", "NO1");
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.alipay_cb)).setChecked(true);
        activity.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(activity.isFinishing());
    }
}
