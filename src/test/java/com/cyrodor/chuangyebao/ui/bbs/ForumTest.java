/*
 * Tests both forum screens against a dispatcher that answers the circles request and the article
 * pages and records every request body in asked. serve() has to be installed before a screen
 * starts, because the screen asks as soon as it is set up. articlePages counts bodies naming
 * community.list_209, so comparing two counts shows whether an action asked for articles again. A
 * pull is started by calling onFooterRefresh directly, then idling the main looper for a second
 * before waiting for the answer.
 */
package com.cyrodor.chuangyebao.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.OldScreensTest;
import com.cyrodor.chuangyebao.ui.OldServer;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The forum: the user's circles after a fixed 推荐 tab, the articles of the first page, a tapped circle or a pull
 * asking again, and an article opening its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    @Rule
    public final OldServer old = new OldServer();
    /**
     * A copy-on-write list, because the dispatcher adds bodies on the server's threads while the
     * test reads them on its own thread.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    /** Answers the circles, then the first page of articles; any later page is empty. */
    private void serve() {
        old.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read once here and both the method and the page are matched as
                // substrings of the form.
                String body = request.getBody().readUtf8();
                asked.add(body);
                if (body.contains("method=mobile.topic.my.circle")) {
                    return new MockResponse().setBody("{\"errcode\":0,\"data\":[{\"circle_id\":\"5\",\"name\":\"餐饮圈\"}]}");
                }
                // Only page=1 gets an article, so any later page is empty and brings the
                // no-more-data toast.
                return new MockResponse().setBody(body.contains("page=1") ? "{\"errcode\":0,\"data\":[{\"article_id\":9,"
                        + "\"title\":\"我的第一家店\",\"username\":\"li\"}]}" : "{\"errcode\":0,\"data\":[]}");
            }
        });
    }

    private long articlePages() {
        return asked.stream().filter(b -> b.contains("community.list_209")).count();
    }

    @Test
    public void circlesBecomeTabsAfterTheFixedOneAndArticlesShowAndOpen() throws Exception {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(BBSActivity.class, BBSActivity2.class)) {
            serve();
            Activity forum = Robolectric.setupActivity(screen);
            old.awaitAnswer();
            assertTrue(OldScreensTest.shownIn(forum, R.id.mAbSlidingTabView).startsWith("推荐|餐饮圈|"));
            assertTrue(OldScreensTest.shownIn(forum, R.id.listView2).contains("我的第一家店|"));

            AdapterView<?> list = forum.findViewById(R.id.listView2);
            // Position 0 is the single article, whose id 9 has to travel in the started intent's
            // article_id extra.
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertEquals(9, shadowOf(forum).getNextStartedActivity().getIntExtra("article_id", 0));
        }
    }

    @Test
    public void aTappedCircleAsksForThePageAgainAndAnEmptyLaterPageSaysSo() throws Exception {
        serve();
        Activity forum = Robolectric.setupActivity(BBSActivity.class);
        old.awaitAnswer();
        long before = articlePages();
        // The tab strip sits two levels inside the sliding tab view; child 0 is the fixed tab and
        // child 1 is the 餐饮圈 circle.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) forum.findViewById(R.id.mAbSlidingTabView)).getChildAt(0)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        old.awaitAnswer();
        assertEquals(before + 1, articlePages());
        // The circle's circle_id 5 is sent back as topic_id.
        assertTrue(asked.get(asked.size() - 1), asked.get(asked.size() - 1).contains("topic_id=5"));

        PullToRefreshView pull = forum.findViewById(R.id.pull_refresh_view);
        ((BBSActivity) forum).onFooterRefresh(pull);
        // Runs the main-thread tasks due within the next second, covering a load the pull posts
        // with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        old.awaitAnswer();
        assertTrue(asked.get(asked.size() - 1).contains("page=2"));
        assertEquals(forum.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLaterPageThatFailsIsAskedForAgainByTheNextPull() throws Exception {
        serve();
        Activity forum = Robolectric.setupActivity(BBSActivity.class);
        old.awaitAnswer();
        // From here every request gets a 500 and is still recorded, so only the first page was
        // ever loaded.
        old.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getBody().readUtf8());
                return new MockResponse().setResponseCode(500);
            }
        });
        PullToRefreshView pull = forum.findViewById(R.id.pull_refresh_view);
        ((BBSActivity) forum).onFooterRefresh(pull);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        old.awaitAnswer();
        assertTrue(asked.get(asked.size() - 1).contains("page=2"));

        ((BBSActivity) forum).onFooterRefresh(pull);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        old.awaitAnswer();
        // The failed page 2 is not counted as loaded, so the next pull asks for page 2 again and
        // not page 3.
        assertTrue(asked.get(asked.size() - 1), asked.get(asked.size() - 1).contains("page=2"));
    }
}
