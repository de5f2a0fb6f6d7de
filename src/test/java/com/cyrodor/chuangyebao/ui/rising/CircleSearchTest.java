/*
 * Tests the story search screen and the circle tabs screen against the OldServer rule. Each
 * request is checked by the page number in its recorded body. The search tests call
 * onFooterRefresh and onHeaderRefresh directly instead of dragging, and read the pages from the
 * recorded bodies in the order they were sent. The tabs test shows that an entry stored in
 * CacheManager under the method name stands in for a failed answer.
 */
package com.cyrodor.chuangyebao.ui.rising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.ui.OldScreensTest;
import com.cyrodor.chuangyebao.ui.OldServer;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The circles: searching stories shows the server's results; the circle tabs fall back to the cached answer when
 * the server fails, and to the failure view without one.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleSearchTest {
    /**
     * This is a fresh server per test. Its recorded requests are read in send order.
     */
    @Rule
    public final OldServer old = new OldServer();

    @Test
    public void aSearchShowsTheStoriesFound() throws Exception {
        // Every story.search request gets back one story titled 开店故事.
        old.answer("story.search", 200, "{\"errcode\":0,\"data\":[{\"title\":\"开店故事\",\"url\":\"http://127.0.0.1/s/1\"}]}");
        Activity search = Robolectric.setupActivity(CircleSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_keywrod)).setText("开店");
        search.findViewById(R.drawable.circle_search_btn).performClick(); // @OnClick(2131165331)
        old.awaitAnswer();
        String sent = old.server.takeRequest().getBody().readUtf8();
        assertTrue(sent, sent.contains("method=story.search") && sent.contains("page=1"));
        assertTrue(OldScreensTest.shownIn(search, R.id.listview).contains("开店故事|"));
        // pulling up asks for the next page
        ((CircleSearchActivity) search).onFooterRefresh(search.findViewById(R.id.pull_refresh_view));
        // This waits at most five seconds for the next-page request. A timeout returns null and
        // fails the test with an exception.
        sent = old.server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(sent, sent.contains("page=2"));
    }

    @Test
    public void aPullDownShowsTheFirstPageOnceAndANewSearchPagesFromItsStart() throws Exception {
        // The sequence runs search (page 1), footer (page 2), then header (page 1). The list ends
        // with a count of 1, so a pull-down replaces the rows instead of appending to them.
        old.answer("story.search", 200, "{\"errcode\":0,\"data\":[{\"title\":\"开店故事\",\"url\":\"http://127.0.0.1/s/1\"}]}");
        CircleSearchActivity search = Robolectric.setupActivity(CircleSearchActivity.class);
        PullToRefreshView pull = search.findViewById(R.id.pull_refresh_view);
        ((EditText) search.findViewById(R.id.et_keywrod)).setText("开店");
        View button = search.findViewById(R.drawable.circle_search_btn);
        assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
        old.awaitAnswer();
        search.onFooterRefresh(pull);
        old.awaitAnswer();
        search.onHeaderRefresh(pull);
        old.awaitAnswer();
        assertEquals(1, ((ListView) search.findViewById(R.id.listview)).getCount());

        // A fresh search starts again at page 1, so the footer after it asks for page 2 and not
        // page 3.
        button.performClick();
        old.awaitAnswer();
        search.onFooterRefresh(pull);
        old.awaitAnswer();
        String pages = "";
        // Five requests were sent. From each body this cuts the text from "page=" up to the next
        // "&".
        for (int i = 0; i < 5; i++) {
            String sent = old.server.takeRequest().getBody().readUtf8();
            pages += sent.substring(sent.indexOf("page=")).split("&")[0] + " ";
        }
        // These are the first search, its next page, the pull-down, the new search and its next
        // page, in that order.
        assertEquals("page=1 page=2 page=1 page=1 page=2 ", pages);
    }

    @Test
    public void circleTabsComeFromTheCacheWhenTheServerFails() throws Exception {
        // With the server failing and nothing cached, the tabs screen shows data_failed.
        old.answer("story.CircleType", 500, "oops");
        Activity none = Robolectric.setupActivity(RisingInvestmentPotentialActivity.class);
        old.awaitAnswer();
        assertEquals(View.VISIBLE, none.findViewById(R.id.data_failed).getVisibility());

        // The cache entry is keyed by the method name. Stored before the second screen starts, it
        // makes the same failure fall back to its circle.
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).put("story.CircleType",
                "{\"errcode\":0,\"data\":[{\"circle_id\":\"5\",\"name\":\"餐饮圈\"}]}");
        Activity cached = Robolectric.setupActivity(RisingInvestmentPotentialActivity.class);
        old.awaitAnswer();
        assertEquals(View.GONE, cached.findViewById(R.id.data_failed).getVisibility());
        // The tabs come from the cached data, so the first one reads 餐饮圈.
        assertTrue(OldScreensTest.shownIn(cached, R.id.slidingTabView).startsWith("餐饮圈|"));
    }
}
