package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Search, asking and publishing (issue 9) against the app's server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class QAndASearchScreensTest {

    @Rule
    public final ApiServer server = new ApiServer()
            .answer("/search/search/hot", "[\"奶茶加盟\",\"开店\"]")
            .answer("/wenda/question/save", "{}");

    private static String shown(android.app.Activity activity) {
        StringBuilder shown = new StringBuilder();
        ScreensShowTest.texts(activity.getWindow().getDecorView(), shown);
        return shown.toString();
    }

    @Test
    public void searchKeepsTheHistoryAndShowsTheHotWords() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        server.settle();
        ((EditText) activity.findViewById(R.id.srarch_edit)).setText("奶茶");
        activity.findViewById(R.id.search_button).performClick();
        server.settle();
        String shown = shown(Robolectric.buildActivity(SearchActivity.class).setup().get());
        server.settle();
        assertTrue(shown, shown.contains("搜索历史|") && shown.contains("|奶茶|"));
        assertTrue(shown, shown.contains("热门搜索|") && shown.contains("|奶茶加盟|"));
    }

    @Test
    public void withoutHotWordsSearchShowsOnlyTheHistory() throws Exception {
        server.fail("/search/search/hot", 20001, "服务繁忙");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        server.settle();
        assertFalse(shown(activity), shown(activity).contains("热门搜索"));
    }

    @Test
    public void askChecksItsTextBeforeSaving() throws Exception {
        AskActivity activity = Robolectric.buildActivity(AskActivity.class).setup().get();
        activity.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入你的问题", ShadowToast.getTextOfLatestToast());
        assertTrue(server.paths().isEmpty());
        server.settle(); // the screen takes one tap per 300 ms
        Thread.sleep(350);
        ((EditText) activity.findViewById(R.id.et_input)).setText("开奶茶店要多少钱");
        activity.findViewById(R.id.tv_publish).performClick();
        server.settle();
        assertTrue(server.paths() + ShadowToast.getTextOfLatestToast(), server.paths().contains("/wenda/question/save"));
    }

    @Test
    public void anArticleNeedsATitleAndText() throws Exception {
        PublishArticleActivity activity = Robolectric.buildActivity(PublishArticleActivity.class).setup().get();
        RichEditor editor = activity.findViewById(R.id.richEditor_activity_publish_article);
        android.view.View publish = ((ViewGroup) activity.findViewById(R.id.actionbar_menu)).getChildAt(0);
        ((EditText) activity.findViewById(R.id.etTitle_activity_publish_article)).setText("开店心得");
        assertFalse(publish.isEnabled());
        // the editor's page reports its text as it does while the user types
        editor.onTextChange("<p>先选址</p>", "先选址");
        server.settle();
        assertTrue(publish.isEnabled());
        ((EditText) activity.findViewById(R.id.etTitle_activity_publish_article)).setText(" ");
        assertFalse(publish.isEnabled());
    }
}
