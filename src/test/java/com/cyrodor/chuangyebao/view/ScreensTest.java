package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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

    /** The Q&A channels (kept in the app's database, which these tests share). */
    private static final String CHANNELS = "[{\"categoryId\":3,\"name\":\"餐饮美食\"},{\"categoryId\":5,\"name\":\"母婴用品\"}]";

    @Test
    public void qandaTabShowsServerCategories() throws Exception {
        server.answer("/wenda/category/list", CHANNELS);
        assertTrue(textsAfterTapping(R.id.main_ask, R.id.qanda_channel).containsAll(List.of("餐饮美食", "母婴用品")));
    }

    @Test
    public void projectsTabShowsServerProjects() throws Exception {
        server.answer("/project/index/list", "{\"list\":[{\"projectid\":9,\"project_name\":\"鲜果茶饮\",\"cat_name\":\"餐饮\"}]}");
        assertTrue(textsAfterTapping(R.id.main_service, R.id.main_content).contains("鲜果茶饮"));
    }

    @Test
    public void qandaTabListsTheQuestionsOfAChannel() throws Exception {
        server.answer("/wenda/category/list", CHANNELS)
                .answer("/content/question/question", "[{\"item_style\":200,\"content\":"
                        + "\"{\\\"item_id\\\":31,\\\"title\\\":\\\"奶茶店怎么选址\\\",\\\"owner\\\":{\\\"nickname\\\":\\\"老周\\\",\\\"avatar_l\\\":\\\"\\\"}}\"}]");
        Activity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        activity.findViewById(R.id.main_ask).performClick();
        server.settle();
        RecyclerView questions = activity.findViewById(R.id.qanda_viewpager).findViewById(R.id.common_recycler);
        assertTrue(questions.getHeight() > 0);
        assertTrue(texts(questions) + " " + server.paths(), texts(questions).containsAll(List.of("奶茶店怎么选址", "老周")));
    }

    @Test
    public void projectsTabOpensTheSearchWithTheTappedIndustry() throws Exception {
        server.answer("/project/index/list", "{\"list\":[]}");
        Activity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        activity.findViewById(R.id.main_service).performClick();
        server.settle();
        RecyclerView industries = activity.findViewById(R.id.rv_category);
        industries.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchJoinActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getIntExtra("p0", 0) > 0);
    }
}
