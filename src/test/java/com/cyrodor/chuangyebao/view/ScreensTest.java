package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Q&A and projects tabs and signing in show and keep what the server answers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public ApiServer server = new ApiServer();

    @Test
    public void qandaTabShowsServerCategories() throws Exception {
        server.answer("/wenda/category/list", "[{\"categoryId\":3,\"name\":\"餐饮美食\"},{\"categoryId\":5,\"name\":\"母婴用品\"}]");
        Activity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        activity.findViewById(R.id.main_ask).performClick();
        server.settle();
        assertTrue(texts(activity.findViewById(R.id.qanda_channel)).containsAll(List.of("餐饮美食", "母婴用品")));
    }

    @Test
    public void projectsTabShowsServerProjects() throws Exception {
        server.answer("/project/index/list", "{\"list\":[{\"projectid\":9,\"project_name\":\"鲜果茶饮\",\"cat_name\":\"餐饮\"}]}");
        Activity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        activity.findViewById(R.id.main_service).performClick();
        server.settle();
        assertTrue(texts(activity.findViewById(R.id.main_content)).contains("鲜果茶饮"));
    }

    @Test
    public void passwordLoginKeepsTheServersSession() throws Exception {
        server.answer("/user/sso/exists", "true")
                .answer("/user/sso/login", "{\"uid\":\"42\",\"access_token\":\"tok-42\",\"nickname\":\"老王\",\"mobile_verify\":1}");
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText("13800138000");
        server.settle();
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc123");
        activity.findViewById(R.id.btn_common).performClick();
        server.settle();
        assertTrue(server.paths().contains("/user/sso/login"));
        assertTrue(SharedUtils.getBoolean("UserIsLogin", false));
        assertEquals("tok-42", SharedUtils.getString("UserAccessToken", ""));
    }
}
