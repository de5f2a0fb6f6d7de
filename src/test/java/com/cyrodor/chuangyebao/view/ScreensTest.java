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

    /** Opens the main screen, taps the tab and gives the texts shown under the view. */
    private List<String> textsAfterTapping(int tab, int under) throws Exception {
        Activity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        activity.findViewById(tab).performClick();
        server.settle();
        return texts(activity.findViewById(under));
    }

    @Test
    public void qandaTabShowsServerCategories() throws Exception {
        server.answer("/wenda/category/list", "[{\"categoryId\":3,\"name\":\"餐饮美食\"},{\"categoryId\":5,\"name\":\"母婴用品\"}]");
        assertTrue(textsAfterTapping(R.id.main_ask, R.id.qanda_channel).containsAll(List.of("餐饮美食", "母婴用品")));
    }

    @Test
    public void projectsTabShowsServerProjects() throws Exception {
        server.answer("/project/index/list", "{\"list\":[{\"projectid\":9,\"project_name\":\"鲜果茶饮\",\"cat_name\":\"餐饮\"}]}");
        assertTrue(textsAfterTapping(R.id.main_service, R.id.main_content).contains("鲜果茶饮"));
    }
}
