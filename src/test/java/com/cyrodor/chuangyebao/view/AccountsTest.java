package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user's account against the server's stand-in started as the start starts it: sign-up with the
 * texted code, sign-in, the account on the user tab; a wrong code or password refused with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private static final String PHONE = "13912345678";

    @Rule
    public final StandIn server = new StandIn();

    /** Signs up with the code that the server texted (printed), as RegisterActivity does it. */
    private void signUp(boolean rightCode) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_username, PHONE);
        server.settle();
        tap(register.findViewById(R.id.btn_send_code));
        server.settle();
        type(register, R.id.et_check_code, code(rightCode));
        type(register, R.id.et_password, "abc12345");
        // the button opens once the texted code (four digits, as the form takes it) and the password are typed
        tap(register.findViewById(R.id.btn_common));
        server.settle();
    }

    /** Taps a control as a finger can: shown and open (these forms open their buttons by clickable). */
    public static void tap(View control) {
        assertTrue(control.isShown() && control.isEnabled() && control.isClickable());
        control.performClick();
    }

    /** The code that the server texted, or one that differs from it in its first digit. */
    private String code(boolean right) {
        String code = server.smsCode(PHONE);
        return right ? code : (code.charAt(0) == '0' ? "1" : "0") + code.substring(1);
    }

    /** Signs in again on the login screen with this password (the user signed out first). */
    private void signIn(String password) throws Exception {
        SharedUtils.put("UserIsLogin", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, PHONE);
        server.settle();
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_common).performClick();
        server.settle();
    }

    @Test
    public void aNewUserSignsUpSignsInAndSeesTheAccountOnTheUserTab() throws Exception {
        signUp(true);
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
        String uid = SharedUtils.getString("UserOpenId");
        assertNotNull(uid);

        signIn("abc12345");
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
        assertEquals(uid, SharedUtils.getString("UserOpenId"));

        MainAtlasActivity main = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        main.findViewById(R.id.main_user).performClick();
        server.settle();
        assertEquals("用户" + uid, ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void signingUpAndInKeepsNoPasswordOnTheDevice() throws Exception {
        signUp(true);
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
        assertEquals("", SharedUtils.getString("UserPassword"));
        signIn("abc12345");
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
        assertEquals("", SharedUtils.getString("UserPassword"));
    }

    @Test
    public void aWrongCodeOrPasswordIsRefusedWithTheServersMessage() throws Exception {
        signUp(false);
        assertFalse(SharedUtils.getBoolean("UserIsLogin", false));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        signUp(true);
        signIn("wrong1234");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedUtils.getBoolean("UserIsLogin", false));
    }
}
