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

    @Rule
    public ApiServer server = new ApiServer();

    private final Class<? extends Activity> screen;
    private final Object[] extras;
    private final String path;
    private final String result;
    private final String expected;

    public FeedScreensTest(String name, Class<? extends Activity> screen, Object[] extras, String path, String result, String expected) {
        this.screen = screen;
        this.extras = extras;
        this.path = path;
        this.result = result;
        this.expected = expected;
    }

    /** A list of one feed row of this style whose content has this title. */
    static String rows(int style, String title) {
        String content = JSON.toJSONString(Map.of("item_id", 9, "title", title, "name", title, "item_type", style == 300 ? "video" : "article"));
        return JSON.toJSONString(List.of(Map.of("item_style", style, "content", content)));
    }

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
                row(TopicCourseActivity.class, new Object[]{4}, "/training/subject/detail", JSON.toJSONString(Map.of("id", 4, "name", "餐饮创业专题", "original_price", 99, "count", Map.of())), "¥99"),
                row(BusinessTVDetailActivity.class, new Object[]{"6"}, "/live/chuangTv/detail", JSON.toJSONString(Map.of("summary", "创业电视第一期", "des", "节目")), "创业电视第一期"));
    }

    private static Object[] row(Class<? extends Activity> screen, Object[] extras, String path, String result, String expected) {
        return new Object[]{screen.getSimpleName(), screen, extras, path, result, expected};
    }

    @Test
    public void showsWhatTheServerAnswers() throws Exception {
        server.answer(path, result);
        Activity activity = ContentScreensTest.open(server, screen, extras);
        String shown = texts(activity.getWindow().getDecorView()).toString();
        assertTrue(server.paths() + " " + shown, shown.contains(expected));
    }
}
