/*
 * Drives the main screen's Q&A and projects tabs, plus a few single screens (people search,
 * manuscripts and video publishing, bulk reply), against the ApiServer rule. Each test primes
 * answers, opens the activity and calls server.settle after every step that sends a request,
 * before it reads views. Texts come from MainShellTest.texts, and taps and request bodies go
 * through QAndASearchScreensTest's helpers.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Q&A and projects tabs show what the server answers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A fresh server for each test; each test registers only the paths it needs.
     */
    @Rule
    public ApiServer server = new ApiServer();

    /** Opens the main screen, taps the tab and gives the texts shown under the view. */
    private List<String> textsAfterTapping(int tab, int under) throws Exception {
        // The first settle covers the main screen's own start-up requests. The second covers those
        // the tab sends once it is shown, so the texts are read only after both have been
        // answered.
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
        // The Q&A tab fills its channel strip from this path, so both channel names must be among
        // the texts under qanda_channel.
        server.answer("/wenda/category/list", CHANNELS);
        assertTrue(textsAfterTapping(R.id.main_ask, R.id.qanda_channel).containsAll(List.of("餐饮美食", "母婴用品")));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's screen, where the rows show below the banner and the industries
    public void projectsTabShowsServerProjects() throws Exception {
        server.answer("/project/index/list", "{\"list\":[{\"projectid\":9,\"project_name\":\"鲜果茶饮\",\"cat_name\":\"餐饮\"}]}");
        // The screen qualifiers on this test give the tab enough height for the project row below
        // the banner and the industries to be laid out.
        assertTrue(textsAfterTapping(R.id.main_service, R.id.main_content).contains("鲜果茶饮"));
    }

    @Test
    public void qandaTabListsTheQuestionsOfAChannel() throws Exception {
        // answer returns the server, so calls chain. Each question's content is itself a JSON
        // string with escaped quotes, carrying the title and the owner's nickname that the row
        // must show.
        server.answer("/wenda/category/list", CHANNELS)
                .answer("/content/question/question", "[{\"item_style\":200,\"content\":"
                        + "\"{\\\"item_id\\\":31,\\\"title\\\":\\\"奶茶店怎么选址\\\",\\\"owner\\\":{\\\"nickname\\\":\\\"老周\\\",\\\"avatar_l\\\":\\\"\\\"}}\"}]");
        Activity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        activity.findViewById(R.id.main_ask).performClick();
        server.settle();
        // The question list is looked up inside the pager, because other pages may use the same
        // common_recycler id. A height above zero shows it was laid out, not only bound.
        RecyclerView questions = activity.findViewById(R.id.qanda_viewpager).findViewById(R.id.common_recycler);
        assertTrue(questions.getHeight() > 0);
        assertTrue(texts(questions) + " " + server.paths(), texts(questions).containsAll(List.of("奶茶店怎么选址", "老周")));
    }

    @Test
    public void projectsTabOpensTheSearchWithTheTappedIndustry() throws Exception {
        // An empty project list keeps the screen down to its industry row, which is what the tap
        // targets.
        server.answer("/project/index/list", "{\"list\":[]}");
        Activity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        activity.findViewById(R.id.main_service).performClick();
        server.settle();
        RecyclerView industries = activity.findViewById(R.id.rv_category);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // industry list must already show its first item.
        industries.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchJoinActivity.class.getName(), search.getComponent().getClassName());
        // The industry travels as an int extra p0; any positive id passes, since the industries
        // come from the app and not from this test.
        assertTrue(search.getIntExtra("p0", 0) > 0);
    }

    @Test
    public void searchPeopleListsTheUsersFound() throws Exception {
        server.answer("/wenda/user/list", "{\"page\":1,\"lastPageNo\":1,\"list\":[{\"user_id\":9,\"display_name\":\"老周\"}]}");
        Activity activity = Robolectric.buildActivity(SearchPeopleActivity.class).setup().get();
        server.settle();
        ((android.widget.EditText) activity.findViewById(R.id.et_search)).setText("老周");
        QAndASearchScreensTest.tap(activity.findViewById(R.id.tv_search));
        server.settle();
        // lastBody reads the latest request sent to the path, proving the typed text went out as
        // the keyword and not only that a list came back.
        assertEquals("老周", QAndASearchScreensTest.lastBody(server, "/wenda/user/list").getString("keyword"));
        RecyclerView users = activity.findViewById(R.id.common_recycler);
        assertTrue(users.getHeight() > 0);
        assertTrue(texts(users).contains("老周"));
    }

    @Test
    public void manuscriptsOpenTheirKindAndPublishVideoSwitchesTabs() throws Exception {
        // No answers are primed; the manuscript kinds are built by the screen itself, and position
        // 1 must open with title extra p0 and int p1 of 1.
        Activity manuscripts = Robolectric.buildActivity(ManuscriptManagementActivity.class).setup().get();
        server.settle();
        RecyclerView kinds = manuscripts.findViewById(R.id.manuscript_recyclerView);
        kinds.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent videos = shadowOf(manuscripts).getNextStartedActivity();
        assertEquals("我的视频", videos.getStringExtra("p0"));
        assertEquals(1, videos.getIntExtra("p1", 0));
        // The permissions are granted before PublishVideoActivity starts, so it can show its
        // camera page with the record button at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        Activity publish = Robolectric.buildActivity(PublishVideoActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The record button shows first, then the photo tab hides it and shows a laid-out video
        // list.
        assertTrue(publish.findViewById(R.id.ivStartRecord_fragment_publish_video_from_camera).isShown());
        QAndASearchScreensTest.tap(publish.findViewById(R.id.tvTabPhoto_rlBottom_activity_publish_video));
        View videoList = publish.findViewById(R.id.recyclerView_fragment_publish_video_from_photo);
        assertTrue(videoList.isShown() && videoList.getHeight() > 0);
        assertTrue(!publish.findViewById(R.id.ivStartRecord_fragment_publish_video_from_camera).isShown());
    }

    @Test
    public void bulkReplyNeedsAQuestionChosen() throws Exception {
        Activity activity = Robolectric.buildActivity(BulkReplyActivity.class).setup().get();
        // With nothing chosen, next only shows a toast and opens nothing. After select-all, the
        // started AskActivity must carry 2 as its int extra p0.
        QAndASearchScreensTest.tap(activity.findViewById(R.id.btn_next));
        assertEquals("至少回答一个问题", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        QAndASearchScreensTest.tap(activity.findViewById(R.id.all_select_tv));
        QAndASearchScreensTest.tap(activity.findViewById(R.id.btn_next));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(AskActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(2, ask.getIntExtra("p0", 0));
    }
}
