/*
 * Runs one test per older activity. Each row carries a label, the activity class, its intent
 * extras, an optional server method with status and answer, the expected string, and a function
 * that turns the started activity into a string. The test registers the answer when a method is
 * given, builds and sets up the activity with the extras, awaits the answer, and compares the
 * function's result with the expected string. The helpers screen, web and linkAway build most
 * rows. shownIn and collect gather the texts of visible views that have a size.
 */
package com.cyrodor.chuangyebao.ui;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.ui.amoy.AmoyOpportunitiesActivity;
import com.cyrodor.chuangyebao.ui.amoy.OpportunitiesActivity;
import com.cyrodor.chuangyebao.ui.bbs.BBSActivity;
import com.cyrodor.chuangyebao.ui.bbs.BBSActivity2;
import com.cyrodor.chuangyebao.ui.guide.GuideLabelActivty;
import com.cyrodor.chuangyebao.ui.home.AddInterestActivity;
import com.cyrodor.chuangyebao.ui.home.CheckInActivity;
import com.cyrodor.chuangyebao.ui.home.EverybodyTalkActivity;
import com.cyrodor.chuangyebao.ui.home.HomeActivty;
import com.cyrodor.chuangyebao.ui.home.HomeMoreActivity;
import com.cyrodor.chuangyebao.ui.home.InterestInTheIndustryActivity;
import com.cyrodor.chuangyebao.ui.home.PickPicActivity;
import com.cyrodor.chuangyebao.ui.home.PrivateCustomActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectDetailMoreActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectDetailWebActivity;
import com.cyrodor.chuangyebao.ui.home.RankingsActivity;
import com.cyrodor.chuangyebao.ui.home.RankingsDetailsActivity;
import com.cyrodor.chuangyebao.ui.home.RecommendedForMeActivity1;
import com.cyrodor.chuangyebao.ui.home.RecommendedForMeActivity2;
import com.cyrodor.chuangyebao.ui.home.SpecialProjectListActivity;
import com.cyrodor.chuangyebao.ui.home.TopicActivity;
import com.cyrodor.chuangyebao.ui.home.TopicActivity2;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivityDemo;
import com.cyrodor.chuangyebao.ui.home.TopicRememberActivity;
import com.cyrodor.chuangyebao.ui.home.WritePostActivity;
import com.cyrodor.chuangyebao.ui.rising.RisingInvestmentPotentialActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectSearchActivity;
import com.cyrodor.chuangyebao.ui.home.RecommendedForMeActivity;
import com.cyrodor.chuangyebao.ui.home.RecommendedProductsActivity;
import com.cyrodor.chuangyebao.ui.home.TopicClassActivity;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Opens each older screen of home, topics, guide, circles and forum with the server (see {@link OldServer#answer})
 * answering the method it reads, and checks that its words show in a view with a size; a project list whose request
 * fails shows the failure view instead of the list.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OldScreensTest {
    /**
     * Two projects with errcode 0; the second has an empty summary. Several list rows answer with
     * it and look for the first project's name.
     */
    private static final String PROJECTS = "{\"errcode\":0,\"data\":[{\"projectid\":\"7\",\"project_name\":\"奶茶店\","
            + "\"summary\":\"小本创业\"},{\"projectid\":\"8\",\"project_name\":\"咖啡馆\",\"summary\":\"\"}]}";

    /** Extras from key, value pairs. */
    static Bundle extra(Object... pairs) {
        // Reads pairs two at a time, key then value, and stores each value with putSerializable,
        // so strings, numbers and the info objects all fit one call; extra("typeTitle", 3) stores
        // an Integer. An odd count throws at pairs[i + 1]. A key that is not a String, or a value
        // that is not Serializable, throws a ClassCastException.
        Bundle extras = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            extras.putSerializable((String) pairs[i], (java.io.Serializable) pairs[i + 1]);
        }
        return extras;
    }

    /** The texts that show inside view id (the whole screen for 0): visible, with a size, once the screen is laid out. */
    public static String shownIn(Activity a, int id) {
        // Lets posted work and layout run first; without it, views can still have zero size and
        // collect would skip them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StringBuilder shown = new StringBuilder();
        // Id 0 stands for the content root. An id that is not in the layout gives null, and
        // collect then fails on it.
        collect(id == 0 ? a.findViewById(android.R.id.content) : a.findViewById(id), shown);
        return shown.toString();
    }

    /** Frames drawn for a second, as the display does, so that what slides in (a drawer) stands in place. */
    public static void drawForASecond(Activity a) {
        // A 360 by 780 bitmap gives the draw calls a real surface to render into.
        Canvas frame = new Canvas(Bitmap.createBitmap(360, 780, Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms add up to one second of virtual time, and each step is followed by
        // a draw of the whole window.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            a.getWindow().getDecorView().draw(frame);
        }
    }

    private static void collect(View view, StringBuilder shown) {
        // An invisible or zero-size view ends the walk for its whole subtree, so children of a
        // hidden or collapsed parent never count as shown.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView) {
            // Each text is followed by '|', giving for example "A|B|" for two labels, which lets
            // shows match a whole trailing text.
            shown.append(((TextView) view).getText()).append('|');
        }
        // The instanceof test in the loop condition lets plain views fall through with no children
        // to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    /** The text, if it shows inside view id; else all that shows there. */
    private static Function<Activity, String> shows(int id, String text) {
        // The match is the text followed by '|', so it passes when some shown view's text ends
        // with the expected text, e.g. "奶茶店|" inside "奶茶店|咖啡馆|". On a miss it returns everything
        // shown, so assertEquals prints the screen's texts in its failure message.
        return a -> {
            String shown = shownIn(a, id);
            return shown.contains(text + "|") ? text : shown;
        };
    }

    /** A screen that asks the server for method (null: none) and shows text inside view id. */
    private static Object[] screen(Class<? extends Activity> screen, Bundle extras, String method, String answer, int id,
            String text) {
        // Rows built here always expect status 200 and the plain text itself. With a null method
        // the test registers nothing, and only what the screen builds on its own is checked.
        return new Object[]{screen.getSimpleName(), screen, extras, method, 200, answer, text, shows(id, text)};
    }

    /**
     * A web screen that shows text (a title, or nothing for "") and loads url in its web view id, which shows in a
     * place with a size (Robolectric's web view measures nothing itself).
     */
    private static Object[] web(Class<? extends Activity> screen, Bundle extras, int id, String text, String url) {
        return new Object[]{screen.getSimpleName(), screen, extras, null, 0, null, text + url, (Function<Activity, String>) a -> {
            String shown = shownIn(a, 0);
            WebView web = a.findViewById(id);
            return (shown.contains(text) && web.isShown() && ((View) web.getParent()).getHeight() > 0 ? text : shown)
                    + shadowOf(web).getLastLoadedUrl();
        }};
    }

    /** A web screen on its page, whose visitor follows a link to another site: it opens in the browser, away from the page's bridge. */
    private static Object[] linkAway(Class<? extends Activity> screen, Bundle extras, int id) {
        // The outside link is fed straight to the web view's client, and the client's return value
        // is not checked. When the screen starts an activity for the link, the result is the
        // intent's data plus " in the browser". When it starts none, the result is the page's last
        // loaded URL plus " in the page", which differs from the expected string.
        return new Object[]{screen.getSimpleName() + ", a link to another site", screen, extras, null, 0, null,
                "https://brand.example/ in the browser", (Function<Activity, String>) a -> {
            WebView web = a.findViewById(id);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://brand.example/");
            Intent browser = shadowOf(a).getNextStartedActivity();
            return browser == null ? shadowOf(web).getLastLoadedUrl() + " in the page" : browser.getDataString() + " in the browser";
        }};
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Starts from a mutable ArrayList because the fixed-size list from Arrays.asList could not
        // take the later addAll. In the failed row the server answers status 500 with a non-JSON
        // body. Its expected "0/0" means an empty adapter and a data_failed view whose visibility
        // is 0, View.VISIBLE. The TopicDetalActivity row likewise expects the title, then "/",
        // then the visibility of view_add, where 0 means visible.
        List<Object[]> screens = new ArrayList<>(Arrays.asList(
                screen(RecommendedProductsActivity.class, new Bundle(), "project.competitive", PROJECTS, R.id.listview, "奶茶店"),
                new Object[]{"RecommendedProductsActivity, failed", RecommendedProductsActivity.class, new Bundle(),
                        "project.competitive", 500, "oops", "0/0", (Function<Activity, String>) a ->
                        ((AdapterView<?>) a.findViewById(R.id.listview)).getCount() + "/" + a.findViewById(R.id.data_failed).getVisibility()},
                screen(RecommendedForMeActivity.class, new Bundle(), "project.formeshard", PROJECTS, R.id.listview, "奶茶店"),
                screen(ProjectSearchActivity.class, new Bundle(), "project.keywords", "{\"errcode\":0,\"data\":[{\"name\":\"奶茶\"}]}",
                        R.id.group_hot_search_key, "奶茶"),
                new Object[]{"TopicDetalActivity", TopicDetalActivity.class, extra("topic_id", "3"), "mobile.topic.detail.get", 200,
                        "{\"errcode\":0,\"status\":0,\"objects\":{\"name\":\"开店必读\",\"is_join\":0}}", "开店必读/0",
                        (Function<Activity, String>) a -> ((TextView) a.findViewById(R.id.topic_title)).getText() + "/"
                                + a.findViewById(R.id.view_add).getVisibility()},
                screen(TopicClassActivity.class, new Bundle(), "mobile.topic.cate.list", "{\"errcode\":\"0\",\"data\":[{\"name\":"
                        + "\"餐饮\",\"topic\":[{\"circle_id\":\"3\",\"name\":\"奶茶\"}]}]}", R.id.lv_topic_class_list, "奶茶")));
        // One my_list topic and one hot_list topic. TopicActivity looks for the hot_list entry in
        // mListView1, and TopicActivity2 looks for the my_list entry in mListView.
        String topics = "{\"errcode\":0,\"data\":{\"my_list\":[{\"circle_id\":\"1\",\"name\":\"开店必读\"}],"
                + "\"hot_list\":[{\"circle_id\":\"2\",\"name\":\"餐饮圈\"}]}}";
        // Used by the circle-type row, which expects the circle name somewhere on screen.
        String circles = "{\"errcode\":0,\"data\":[{\"circle_id\":\"5\",\"name\":\"餐饮圈\"}]}";
        // Shared by both forum rows, which look for the article title in listView2.
        String articles = "{\"errcode\":0,\"data\":[{\"article_id\":9,\"title\":\"我的第一家店\",\"username\":\"li\"}]}";
        // the pages of the tabbed screens read errmsg too
        String listed = PROJECTS.replace("{\"errcode\":0,", "{\"errcode\":0,\"errmsg\":\"\",");
        // The category passed as the extra to the rankings detail and opportunities screens.
        AmoyCategoryInfo food = new AmoyCategoryInfo("餐饮美食", "2");
        // Its URL already carries sys and ver, and the project web row expects that exact URL to
        // be loaded.
        ProjectItemInfo tea = new ProjectItemInfo("7", "奶茶店", "http://127.0.0.1/p/7?sys=android&ver=58");
        // Title and URL for the web screens. These rows expect the URL loaded with
        // ?sys=android&ver=58 appended. WebActivity and HomeMoreActivity must also show the title,
        // while WebSimpleActivity is checked with an empty title.
        WebInfo about = new WebInfo("关于我们", "http://127.0.0.1/about", true);
        // The guidance row expects "3 pages": the pager adapter's count, followed by " pages" only
        // when the pager has been laid out with a height. Rows with a null method, such as the
        // picture picker or guide labels, check texts the screen shows without the server.
        screens.addAll(Arrays.asList(
                new Object[]{"GuidancePageActivity", GuidancePageActivity.class, new Bundle(), null, 0, null, "3 pages",
                        (Function<Activity, String>) a -> ((ViewPager) a.findViewById(R.id.guidance_viewpager)).getAdapter()
                                .getCount() + (a.findViewById(R.id.guidance_viewpager).getHeight() > 0 ? " pages" : "")},
                web(HomeActivty.class, new Bundle(), R.id.home_webview1, "", "https://app.venture.example/html/index/?pt=android&sys=android&ver=58"),
                screen(KeyWordSearchResultActivity.class, extra("keywords", "奶茶"), "mobile.search.list.get", "{\"errcode\":0,"
                        + "\"errmsg\":\"\",\"data\":{\"xiangmu\":[{\"projectid\":\"7\",\"project_name\":\"奶茶店\"}],"
                        + "\"article\":[],\"wenda\":[],\"qiye\":[],\"users\":[]}}",
                        R.id.mAbSlidingTabView, "奶茶店"),
                screen(com.cyrodor.chuangyebao.ui.ProjectSearchActivity.class, new Bundle(), null, null, 0, "没有找到相关的项目"),
                web(WebActivity.class, extra("TAG_WEB_INFO", about), R.id.webview, "关于我们", "http://127.0.0.1/about?sys=android&ver=58"),
                web(WebSimpleActivity.class, extra("TAG_WEB_INFO", about), R.id.webview, "", "http://127.0.0.1/about?sys=android&ver=58"),
                linkAway(WebActivity.class, extra("TAG_WEB_INFO", about), R.id.webview),
                linkAway(WebSimpleActivity.class, extra("TAG_WEB_INFO", about), R.id.webview),
                linkAway(HomeActivty.class, new Bundle(), R.id.home_webview1),
                linkAway(HomeMoreActivity.class, extra("TAG_WEB_INFO", about), R.id.webview),
                screen(AddInterestActivity.class, new Bundle(), null, null, 0, "提交"),
                screen(CheckInActivity.class, new Bundle(), "mobile.tool.check.search",
                        "{\"errcode\":0,\"data\":{\"money\":\"120\",\"month_num\":\"3\",\"continuity_num\":\"2\",\"list\":[]}}",
                        0, "120"),
                screen(EverybodyTalkActivity.class, new Bundle(), "mobile.topic.article.list", "{\"errcode\":0,\"errmsg\":\"\","
                        + "\"data\":[{\"article_id\":9,\"title\":\"我的第一家店\"}]}", R.id.vPager, "我的第一家店"),
                web(HomeMoreActivity.class, extra("TAG_WEB_INFO", about), R.id.webview, "关于我们", "http://127.0.0.1/about?sys=android&ver=58"),
                screen(PickPicActivity.class, new Bundle(), null, null, 0, "相册"),
                screen(InterestInTheIndustryActivity.class, extra("type", 0), null, null, R.id.interest_in_the_industry_listview, "餐饮美食"),
                screen(PrivateCustomActivity.class, new Bundle(), null, null, 0, "私人定制"),
                screen(com.cyrodor.chuangyebao.ui.home.ProjectDetailActivity.class, extra("TAG_PROJECT_INFO", tea),
                        "mobile.project.content.get", "{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"projectid\":\"7\","
                        + "\"project_name\":\"奶茶店\",\"introduce\":\"十年老店\"}}", 0, "十年老店"),
                screen(ProjectDetailMoreActivity.class, extra("TAG_PROJECT_INFO", tea, "typeTitle", 3, "content", "老字号"),
                        null, null, 0, "老字号"),
                web(ProjectDetailWebActivity.class, extra("TAG_PROJECT_INFO", tea), R.id.webview, "项目资料", "http://127.0.0.1/p/7?sys=android&ver=58"),
                screen(RankingsActivity.class, new Bundle(), null, null, R.id.rankings_gridview, "餐饮美食"),
                screen(RankingsDetailsActivity.class, extra("TAG_RANKING_INFO", food), "project.ranking", "{\"errcode\":0,"
                        + "\"data\":[{\"projectid\":\"1\",\"project_name\":\"第一名\"},{\"projectid\":\"2\",\"project_name\":\"第二名\"},"
                        + "{\"projectid\":\"3\",\"project_name\":\"第三名\"},{\"projectid\":\"4\",\"project_name\":\"第四名\"}]}",
                        R.id.rankings_details_listview, "第四名"),
                screen(RecommendedForMeActivity1.class, new Bundle(), "mobile.project.recommend.list", listed, 0, "奶茶店"),
                screen(RecommendedForMeActivity2.class, new Bundle(), "mobile.project.recommend.list", listed, 0, "奶茶店"),
                screen(SpecialProjectListActivity.class, extra("spt_id", "3"), null, null, 0, "专题详情"),
                screen(TopicActivity.class, new Bundle(), "mobile.topic.list.get", topics, R.id.mListView1, "餐饮圈"),
                screen(TopicActivity2.class, new Bundle(), "mobile.topic.list.get", topics, R.id.mListView, "开店必读"),
                screen(TopicDetalActivityDemo.class, extra("topic_id", "3"), "mobile.topic.detail.get",
                        "{\"errcode\":0,\"status\":0,\"objects\":{\"name\":\"开店必读\",\"is_join\":0}}", 0, "开店必读"),
                screen(TopicRememberActivity.class, extra("topic_id", "3"), "mobile.topic.member.list", "{\"status\":0,"
                        + "\"objects\":{\"master\":[{\"user_id\":1,\"username\":\"圈主\"}],\"member\":[{\"user_id\":2,\"username\":\"小李\"}]}}",
                        R.id.listview, "小李"),
                screen(WritePostActivity.class, extra("topic_id", "3", "topic_name", "开店必读"), null, null, 0, "开店必读"),
                screen(GuideLabelActivty.class, new Bundle(), null, null, R.id.menu_gridview, "餐饮美食"),
                screen(RisingInvestmentPotentialActivity.class, new Bundle(), "story.CircleType", circles, 0, "餐饮圈"),
                screen(BBSActivity.class, new Bundle(), "mobile.topic.community.list_209", articles, R.id.listView2, "我的第一家店"),
                screen(BBSActivity2.class, new Bundle(), "mobile.topic.community.list_209", articles, R.id.listView2, "我的第一家店"),
                screen(AmoyOpportunitiesActivity.class, new Bundle(), null, null, R.id.amoy_opportunities_gridview, "餐饮美食"),
                screen(OpportunitiesActivity.class, extra("TAG_AMOY_INFO", food), "project.list", PROJECTS, R.id.listview, "奶茶店")));
        // Each returned row becomes one run, labelled by its first element.
        return screens;
    }

    private final Class<? extends Activity> screen;
    private final Bundle extras;
    private final String method;
    /**
     * The status the server is told to return; it is 0 in rows with no method, where it is never
     * registered.
     */
    private final int code;
    private final String answer;
    private final String expected;
    /**
     * Turns the set-up activity into the string compared with expected.
     */
    private final Function<Activity, String> shown;

    /**
     * Each run gets a fresh server rule, since JUnit builds a new instance per row.
     */
    @Rule
    public final OldServer old = new OldServer();

    /**
     * The name is taken only so the runner can label each run; it is not kept.
     */
    public OldScreensTest(String name, Class<? extends Activity> screen, Bundle extras, String method, int code,
            String answer, String expected, Function<Activity, String> shown) {
        this.screen = screen;
        this.extras = extras;
        this.method = method;
        this.code = code;
        this.answer = answer;
        this.expected = expected;
        this.shown = shown;
    }

    @Test
    public void showsWhatTheServerAnswers() throws Exception {
        // Rows without a method register nothing with the server and also skip the wait below.
        if (method != null) {
            old.answer(method, code, answer);
        }
        // Built against the application with the row's class, so the activity reads the row's
        // extras from its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // views are attached to a window and can be measured.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Waits only when an answer was registered; otherwise there is nothing to wait for.
        if (method != null) {
            old.awaitAnswer();
        }
        // The expected value comes first, so a mismatch reports the check's string, which for
        // shows and web rows is the full shown text.
        assertEquals(expected, shown.apply(activity));
    }
}
