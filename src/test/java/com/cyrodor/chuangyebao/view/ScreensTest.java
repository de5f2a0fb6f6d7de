package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Q&A and projects tabs show what the server answers. */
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
}
