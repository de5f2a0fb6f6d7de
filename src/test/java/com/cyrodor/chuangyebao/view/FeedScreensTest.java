/*
 * Runs one check per row of a parameter table: it answers the row's API path with the row's body,
 * opens the row's screen with its extras through ContentScreensTest.open and asserts that the
 * expected string appears among the window's texts. rows() and COLUMN build the JSON bodies, and
 * ContentScreensTest reuses rows(). For rows whose path is /none the expected text is in the
 * extras or, for PopupPushActivity, comes from the screen itself.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.ApiServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** Each screen of the home feeds, content and courses opens and shows what the server answers. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FeedScreensTest {

    /**
     * A new server per run, so one row's answer never reaches another.
     */
    @Rule
    public ApiServer server = new ApiServer();

    private final Class<? extends Activity> screen;
    private final Object[] extras;
    private final String path;
    private final String result;
    private final String expected;

    /**
     * The name is only the run's label; the other arguments are kept for the test.
     */
    public FeedScreensTest(String name, Class<? extends Activity> screen, Object[] extras, String path, String result, String expected) {
        this.screen = screen;
        this.extras = extras;
        this.path = path;
        this.result = result;
        this.expected = expected;
    }

    /** A list of one feed row of this style whose content has this title. */
    static String rows(int style, String title) {
        // item_type is video for style 300 and article otherwise; title and name both hold the
        // title, so a screen that reads either field shows it. Owner uid 2 matches the other
        // tests' author.
        String content = JSON.toJSONString(Map.of("item_id", 9, "title", title, "name", title, "item_type", style == 300 ? "video" : "article",
                "count", Map.of(), "owner", Map.of("uid", 2, "nickname", "老周", "avatar_l", "a.png")));
        // content stays a string, so the row's content is JSON inside JSON: rows(300, "x") gives
        // one row with item_style 300 whose content is the video's JSON text.
        return JSON.toJSONString(List.of(Map.of("item_style", style, "content", content)));
    }

    /** A training column (专栏) as the server answers it. */
    static final String COLUMN = JSON.toJSONString(Map.of("id", 6, "title", "专栏：小店经营", "content", "<p>正文</p>", "original_price", "9.9",
            "discounts_price", "0", "count", Map.of(), "owner", Map.of("uid", 3, "nickname", "老王")));

    /**
     * "{0}" names each run after the label row() builds.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(
                row(SuccessCaseAvtivity.class, new Object[]{}, "/article/cybCase/caseList", JSON.toJSONString(List.of(Map.of("id", 1, "title", "夫妻开店年入百万"))), "夫妻开店年入百万"),
                row(AllCategoryActivity.class, new Object[]{}, "/project/category/categoryList", JSON.toJSONString(List.of(Map.of("id", 1, "name", "餐饮美食"))), "餐饮美食"),
                row(TopicActivity.class, new Object[]{3}, "/content/topic/detail", JSON.toJSONString(Map.of("topic_id", 3, "name", "小本创业", "intro", "本小利大")), "#小本创业#"),
                row(HotspotAvtivity.class, new Object[]{0}, "/content/article/list", rows(100, "热点：夜市摆摊"), "热点：夜市摆摊"),
                row(TopicListActivity.class, new Object[]{"article"}, "/content/content/list", rows(100, "加盟前要问的十个问题"), "#加盟前要问的十个问题#"),
                row(VideoActivity.class, new Object[]{0}, "/content/video/listTwo", rows(300, "三分钟看懂选址"), "三分钟看懂选址"),
                row(VideoDetailActivity.class, new Object[]{9}, "/content/video/detail", JSON.toJSONString(Map.of("item_id", 9, "title", "三分钟看懂选址")), "三分钟看懂选址"),
                row(TopicCourseActivity.class, new Object[]{4}, "/training/subject/detail", JSON.toJSONString(Map.of("id", 4, "name", "餐饮创业专题", "is_pay", 1, "original_price", 99, "count", Map.of())), "¥99.00加入学习"),
                row(TopicDetailActivity.class, new Object[]{6}, "/training/column/info", COLUMN, "专栏：小店经营"),
                row(TrainMediaDetailActivity.class, new Object[]{"专题详情", "6"}, "/training/column/info", COLUMN, "专栏：小店经营"),
                row(TrainMediaDetailActivity.class, new Object[]{"视频详情", "8"}, "/training/video/info", JSON.toJSONString(Map.of("video_id", 8, "title", "选址实战课",
                        "media_url", "http://127.0.0.1/v.mp4", "is_pay", 1, "original_price", 19.9, "discounts_price", 9.9)), "选址实战课"),
                row(CommonListActivity.class, new Object[]{"免费好课"}, "/training/video/list", rows(300, "开店必修课"), "开店必修课"),
                row(CommonListActivity.class, new Object[]{"专题栏目"}, "/training/subject/list", JSON.toJSONString(List.of(Map.of("id", 4, "name", "餐饮创业专题", "count", Map.of()))), "餐饮创业专题"),
                row(ListCheckActivity.class, new Object[]{"免费好课"}, "/training/video/list", rows(300, "开店必修课"), "开店必修课"),
                row(SuccessCaseSpecialAvtivity.class, new Object[]{"开店故事", 1}, "/article/cybCase/List", rows(100, "摆摊第一天"), "摆摊第一天"),
                row(ProjectImageActivity.class, new Object[]{1, 5, JSON.toJSONString(List.of(Map.of("id", 4, "name", "门头", "thumb", "a.png"),
                        Map.of("id", 5, "name", "店面实拍", "description", "两百平", "thumb", "b.png")))}, "/none", "[]", "店面实拍"),
                row(WebActivity.class, new Object[]{"关于我们", "http://127.0.0.1/about"}, "/none", "[]", "关于我们"),
                row(RuleActivity.class, new Object[]{0, "签到规则"}, "/none", "[]", "签到规则"),
                row(PopupPushActivity.class, new Object[]{}, "/none", "[]", "跳过"),
                row(BusinessTVDetailActivity.class, new Object[]{"6"}, "/live/chuangTv/detail", JSON.toJSONString(Map.of("summary", "创业电视第一期", "des", "节目")), "创业电视第一期"));
    }

    /**
     * The label is the screen's simple name and its extras, for example TopicActivity[3], so the
     * two TrainMediaDetailActivity rows get different names.
     */
    private static Object[] row(Class<? extends Activity> screen, Object[] extras, String path, String result, String expected) {
        return new Object[]{screen.getSimpleName() + Arrays.toString(extras), screen, extras, path, result, expected};
    }

    @Test
    public void showsWhatTheServerAnswers() throws Exception {
        // The row's answer is set before opening, so the screen's first request gets it.
        server.answer(path, result);
        Activity activity = ContentScreensTest.open(server, screen, extras);
        String shown = texts(activity.getWindow().getDecorView()).toString();
        // The failure message lists the paths the server saw and the texts shown.
        assertTrue(server.paths() + " " + shown, shown.contains(expected));
    }
}
