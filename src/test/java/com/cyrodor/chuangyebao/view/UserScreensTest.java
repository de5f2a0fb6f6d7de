package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing in and the user centre (issue 10) against the app's server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    private static final String USER = "{\"uid\":\"u7\",\"access_token\":\"a1\",\"refresh_token\":\"r1\","
            + "\"nickname\":\"小王\",\"mobile\":\"13800138000\",\"mobile_verify\":1}";

    @Rule
    public final ApiServer server = new ApiServer()
            .answer("/user/sso/exists", "true")
            .answer("/user/sso/login", USER)
            .answer("/user/sso/smslogin", USER);

    @Test
    public void passwordLoginStoresTheUser() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText("13800138000");
        server.settle();
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc123");
        activity.findViewById(R.id.btn_common).performClick();
        server.settle();
        assertTrue(server.paths().toString(), server.paths().contains("/user/sso/login"));
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
        assertEquals("u7", SharedUtils.getString("UserOpenId"));
    }
}
