/*
 * Hosts fragments that the tests reach only through RuleActivity, each added into
 * android.R.id.content of a new RuleActivity and waited on with server.settle. The rule primes the
 * content list, the manuscript list and the home project answers for every test, and single tests
 * add remProQuestion answers. The texts are read with MainShellTest.texts and checked for the
 * expected value; the web page is checked through the data its WebView last loaded.
 */
package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.view.fragment.ManusrciptStypeFragment;
import com.cyrodor.chuangyebao.view.fragment.ProjectFragment;
import com.cyrodor.chuangyebao.view.fragment.ProjectWebFragment;
import com.cyrodor.chuangyebao.view.fragment.SearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The search and project fragments that no screen of the app opens, each hosted in a
 * plain screen of the app (RuleActivity) against the app's server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchProjectPagesTest {

    /**
     * These answers are registered when the rule is built, so every test here sees them.
     * ScreensShowTest.OWNED is embedded as a JSON string, which is why its quotes are escaped
     * first.
     */
    @Rule
    public final ApiServer server = new ApiServer()
            .answer("/content/content/list", "[{\"item_style\":100,\"content\":\"" + ScreensShowTest.OWNED.replace("\"", "\\\"") + "\"}]")
            .answer("/ugc/my/article", "[{\"id\":4,\"title\":\"奶茶店开业记\",\"status\":1,\"create_time\":1700000000}]")
            .answer("/ugc/home/project", "{\"projectid\":7,\"storenum\":\"120\",\"category_name\":[\"餐饮\"]}");

    /**
     * A new RuleActivity for every call means pages never share a host. commitNow attaches the
     * fragment at once, so getView() is ready when settle returns.
     */
    private Fragment host(Fragment fragment) throws InterruptedException {
        RuleActivity activity = Robolectric.buildActivity(RuleActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        server.settle();
        return fragment;
    }

    @Test
    public void eachPageShowsTheServersData() throws Exception {
        // Each pair is a page and a text it must show once hosted. ProjectFragment's storenum
        // "120" is expected as "120家", so the page adds that suffix.
        Object[][] pages = {
                { SearchFragment.newInstance("all", "第一家"), "我的第一家店" },
                { ManusrciptStypeFragment.newInstance(0, 0), "奶茶店开业记" },
                { ProjectFragment.newInstance(7), "120家" },
        };
        for (Object[] page : pages) {
            List<String> shown = MainShellTest.texts(host((Fragment) page[0]).getView());
            // The failure message carries the page's class name and its texts, so the loop shows
            // which page failed.
            assertTrue(page[0].getClass().getSimpleName() + shown, shown.contains(page[1]));
        }
    }

    @Test
    public void projectPageShowsAnAnswerWhoseAuthorIsNotGiven() throws Exception {
        // count is given as a string holding "{}" and the answer has no owner, so the page must
        // render an answer without any author data.
        server.answer("/ugc/home/remProQuestion", "[{\"question\":{\"item_id\":5,\"title\":\"加盟费多少\",\"count\":\"{}\"},"
                + "\"answer\":[{\"item_id\":8,\"content\":\"三万起\"}]}]");
        Fragment page = host(ProjectFragment.newInstance(7));
        // the question follows the project's header, below the first screen
        MainShellTest.shownList(page.getView()).scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = MainShellTest.texts(page.getView());
        assertTrue(shown.toString(), shown.contains("三万起"));
    }

    @Test
    public void projectPageShowsAQuestionWithNoAnswerYet() throws Exception {
        // An empty answer list must still leave the question's title on screen.
        server.answer("/ugc/home/remProQuestion", "[{\"question\":{\"item_id\":6,\"title\":\"要办哪些证\",\"count\":\"{}\"},\"answer\":[]}]");
        Fragment page = host(ProjectFragment.newInstance(7));
        MainShellTest.shownList(page.getView()).scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = MainShellTest.texts(page.getView());
        assertTrue(shown.toString(), shown.contains("要办哪些证"));
    }

    @Test
    public void projectWebPageShowsTheBusinessAndLoadsItsIntroduction() throws Exception {
        // The three empty sections and the empty target object check that the page builds with
        // blank parts. Only the name and the introduction are asserted.
        BusinessBean business = JSON.parseObject("{\"projectid\":7,\"project_name\":\"奶茶王加盟\",\"introduce\":\"<p>十年老店</p>\","
                + "\"market_analysis\":\"\",\"join_way\":\"\",\"count\":{\"hits\":5},\"pattern\":{\"1\":\"直营\"},\"target\":{}}", BusinessBean.class);
        Fragment page = host(ProjectWebFragment.newInstance(business));
        assertTrue(MainShellTest.texts(page.getView()).contains("奶茶王加盟"));
        WebView introduce = page.getView().findViewById(R.id.introduce_webview);
        // The introduction HTML reaches the WebView through loadDataWithBaseURL, so its data must
        // contain the paragraph text.
        assertTrue(shadowOf(introduce).getLastLoadDataWithBaseURL().data.contains("十年老店"));
    }
}
