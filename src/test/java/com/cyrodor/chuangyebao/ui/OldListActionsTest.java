/*
 * Drives older list screens and adapters under Robolectric against the mock web server held by the
 * OldServer rule, checking both the form body each action sends and what the screen shows
 * afterwards. Most tests queue a response, trigger a click, pull-up or screen start, call the
 * rule's awaitAnswer, then read the recorded request with takeRequest and search its URL-encoded
 * body for fields. The helpers open, show, answer, tap and pullUp wrap that queue, act, wait and
 * read order. Every request a screen sends must be taken in turn, because takeRequest hands
 * requests back oldest first. Tests that must answer by request content replace the queue with a
 * Dispatcher, and the shared events list records listener callbacks in call order.
 */
package com.cyrodor.chuangyebao.ui;

import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.data;
import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.list;
import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.page;
import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.AnswerActionListener;
import com.cyrodor.chuangyebao.adapter.AnswerListAdapter;
import com.cyrodor.chuangyebao.adapter.AttentionAdapter;
import com.cyrodor.chuangyebao.adapter.AttentionCallback;
import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.info.AnswerInfo;
import com.cyrodor.chuangyebao.info.MyCollectionInfo;
import com.cyrodor.chuangyebao.info.MyConnectionsInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.fragment.ExpertHotFragment;
import com.cyrodor.chuangyebao.ui.fragment.ExpertNewFragment;
import com.cyrodor.chuangyebao.ui.fragment.MyAnswerFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyCollectFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyCommentFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyFansFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyPostFragment;
import com.cyrodor.chuangyebao.ui.fragment.MyQuestionFragment;
import com.cyrodor.chuangyebao.ui.fragment.QuestionToMeFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.RemindMessageFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchArticleFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchQiYeFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchUserFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchWendaFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchXiangMuFragment;
import com.cyrodor.chuangyebao.ui.fragment.SystemMessageFragmnet;
import com.cyrodor.chuangyebao.ui.home.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.me.AnswerActivity;
import com.cyrodor.chuangyebao.ui.me.BlackListActivity;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.ui.me.CollectionActivity;
import com.cyrodor.chuangyebao.ui.me.FootprintActivity;
import com.cyrodor.chuangyebao.ui.me.ImageShowActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.ui.me.MessageActivity;
import com.cyrodor.chuangyebao.ui.me.MyCardActivity;
import com.cyrodor.chuangyebao.ui.me.MyCollectionActivity;
import com.cyrodor.chuangyebao.ui.me.MyConnectionsActivity;
import com.cyrodor.chuangyebao.ui.me.MySettingActivity;
import com.cyrodor.chuangyebao.ui.me.QuestionsActivity;
import com.cyrodor.chuangyebao.ui.me.RecommendActivity;
import com.cyrodor.chuangyebao.ui.me.UserCenterActivity;
import com.cyrodor.chuangyebao.view.AccountsTest;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Actions in the older lists: accepting an answer, following someone, opening and removing a collected project,
 * deleting selected ones and selected messages, opening what a message points at, saving a shown picture, the user centre's entries, loading the next page, and
 * what a failed or empty first page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OldListActionsTest {
    /**
     * JUnit builds the rule anew for each test; its server field is the MockWebServer the tests
     * queue responses on and read requests from.
     */
    @Rule
    public final OldServer old = new OldServer();
    /**
     * Adapters are built straight on the application context with no activity, and the same
     * context builds intents and reaches CacheManager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append labels here and tests compare its toString, so both the order and the exact
     * wording count, e.g. "[start 8, failure, start 8, followed 8]"; JUnit makes a new instance,
     * and so a new list, for each test method.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Asks the adapter for position 0 with no view to reuse and a throwaway FrameLayout parent,
     * then reads the RowHolder stored as the view's tag; every call builds a fresh row, which is
     * how a later call sees a label changed by new data.
     */
    private RowHolder row(BaseAdapter adapter) {
        return (RowHolder) adapter.getView(0, null, new FrameLayout(context)).getTag();
    }

    /**
     * The answer is queued before the click so the request the click sends is served it; after
     * awaitAnswer the request is taken and its body is returned as UTF-8 text, ready for checks
     * such as contains("answer_id=11").
     */
    private String tap(View button, String answer) throws Exception {
        old.server.enqueue(new MockResponse().setBody(answer));
        button.performClick();
        old.awaitAnswer();
        return old.server.takeRequest().getBody().readUtf8();
    }

    @Test
    public void askerAcceptsAnAnswerAndGetsTheServersWord() throws Exception {
        // Answer id 11 is the value the accept request must carry beside the question id given to
        // the adapter.
        AnswerInfo answer = new AnswerInfo();
        answer.setAnswer_id("11");
        answer.setContent("先做市场调查");
        AnswerActionListener listener = new AnswerActionListener() {
            public void onDacceptStart() { events.add("start"); }
            public void onSuccess(String result) { events.add(result); }
            public void onFailure() { events.add("failure"); }
            public void onNoNetwork() { events.add("no network"); }
        };
        // Built with 0 as its third argument, the row's action button is GONE, so there is nothing
        // to accept from this adapter.
        BaseAdapter others = new AnswerListAdapter(context, Collections.singletonList(answer), 0, "5", "question", 0);
        assertEquals(View.GONE, row(others).action.getVisibility());

        // With 1 in that place the button is shown; the listener is set before the tap so the
        // start and success callbacks reach events.
        AnswerListAdapter mine = new AnswerListAdapter(context, Collections.singletonList(answer), 1, "5", "question", 0);
        mine.setAnswerActionListener(listener);
        String sent = tap(row(mine).action, "{\"errcode\":0,\"errmsg\":\"采纳成功\"}");
        // The body must name both the question id the adapter was built with ("5") and the
        // answer's own id ("11").
        assertTrue(sent, sent.contains("question_id=5") && sent.contains("answer_id=11"));
        // The success callback receives the server's JSON text whole, not a parsed message, and it
        // arrives only after the start callback.
        assertEquals("[start, {\"errcode\":0,\"errmsg\":\"采纳成功\"}]", events.toString());
    }

    @Test
    public void followingMarksThePersonOnlyWhenTheServerAgrees() throws Exception {
        MyConnectionsInfo person = new MyConnectionsInfo();
        // User id 8 is what the follow request must send as to_user_id and what each callback
        // receives as its id.
        person.setUser_id(8);
        AttentionCallback callback = new AttentionCallback() {
            public void onAttentionStart(String id) { events.add("start " + id); }
            public void onSuccess(String id) { events.add("followed " + id); }
            public void onFailure() { events.add("failure"); }
            public void onNoNetwork() { events.add("no network"); }
        };
        BaseAdapter adapter = new AttentionAdapter(context, Collections.singletonList(person), callback, 0);

        // A nonzero errcode toasts the server's errmsg, leaves is_follow at 0 and fires onFailure,
        // as the final events check confirms.
        tap(row(adapter).action, "{\"errcode\":3,\"errmsg\":\"不能关注自己\"}");
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
        assertEquals(0, person.getIs_follow());

        // With errcode 0 the person is marked followed and a freshly built row shows the followed
        // label instead of the follow button text.
        String sent = tap(row(adapter).action, "{\"errcode\":0}");
        assertTrue(sent, sent.contains("to_user_id=8"));
        assertEquals(1, person.getIs_follow());
        assertEquals("已关注", row(adapter).action.getText().toString());
        // Each tap reports onAttentionStart with the id before its outcome callback, so two taps
        // give four entries in this order.
        assertEquals("[start 8, failure, start 8, followed 8]", events.toString());
    }

    /**
     * Ids 7 and 8 in server order: tests rely on position 0 being project 7 (奶茶店) and position 1
     * being project 8.
     */
    private static final String TWO_PROJECTS = "{\"errcode\":0,\"data\":[{\"projectid\":\"7\",\"project_name\":\"奶茶店\"},"
            + "{\"projectid\":\"8\",\"project_name\":\"咖啡馆\"}]}";

    /** Opens the screen signed in, with the server's answer to its first request. */
    private Activity open(Class<? extends Activity> screen, String answer) throws Exception {
        // Signing in first lets the screen start in its signed-in state; the queued answer serves
        // its first load, and that request is taken off so later takeRequest calls see only
        // requests the test triggers.
        signIn();
        old.server.enqueue(new MockResponse().setBody(answer));
        Activity activity = Robolectric.setupActivity(screen);
        old.awaitAnswer();
        old.server.takeRequest();
        return activity;
    }

    /**
     * Unlike tap, the action has already happened here, so the response is queued after it; the
     * server holds the waiting request until a queued response is there, and the served request's
     * body is returned.
     */
    private String answer(String body) throws Exception {
        old.server.enqueue(new MockResponse().setBody(body));
        old.awaitAnswer();
        return old.server.takeRequest().getBody().readUtf8();
    }

    @Test
    public void collectionOpensATappedProjectAndRemovesALongPressedOneOnceConfirmed() throws Exception {
        // CollectionActivity starts with both projects as its first page.
        Activity screen = open(CollectionActivity.class, TWO_PROJECTS);
        ListView list = screen.findViewById(R.id.listview);
        // A plain item click at position 0 opens ProjectDetailActivity and hands it the row's
        // ProjectItemInfo as a Serializable extra under TAG_PROJECT_INFO.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", ((ProjectItemInfo) opened.getSerializableExtra("TAG_PROJECT_INFO")).getProjectid());

        // The long-press listener is called directly because performItemClick covers only plain
        // clicks; idling the main looper runs any posted work before the latest dialog is fetched.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation quotes the long-pressed project's name, here the one at position 0.
        assertEquals("确定删除“奶茶店”吗？", shadowOf(confirm).getMessage().toString());
        // Only the positive button sends the removal request; until then the server has received
        // nothing for it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel request names ucenter.cancelmyconcern and projectid 7; on errcode 0 the row
        // is dropped from the list in place, so 咖啡馆 moves to position 0 and the count falls from 2
        // to 1 without a second load being answered.
        String sent = answer("{\"errcode\":0,\"errmsg\":\"已取消收藏\"}");
        assertTrue(sent, sent.contains("method=ucenter.cancelmyconcern") && sent.contains("projectid=7"));
        assertEquals("咖啡馆", ((ProjectItemInfo) list.getItemAtPosition(0)).getProject_name());
        assertEquals(1, list.getCount());
    }

    @Test
    public void pullingUpAsksForTheNextPageUntilNoneIsLeft() throws Exception {
        // FootprintActivity's first load brings two projects, which count as page 1.
        Activity screen = open(FootprintActivity.class, TWO_PROJECTS);
        ListView list = screen.findViewById(R.id.listview);
        // The test calls the activity's footer listener itself with a null view, the same entry a
        // pull-up gesture reaches.
        PullToRefreshView.OnFooterRefreshListener footer = (PullToRefreshView.OnFooterRefreshListener) screen;
        footer.onFooterRefresh(null);
        // The first pull asks for page=2 of ucenter.myfoot and its one row is appended to the two
        // already shown: 2 + 1 = 3.
        String sent = answer("{\"errcode\":0,\"data\":[{\"projectid\":\"9\",\"project_name\":\"面包房\"}]}");
        assertTrue(sent, sent.contains("method=ucenter.myfoot") && sent.contains("page=2"));
        assertEquals(3, list.getCount());

        // The next pull asks for page=3; an empty data array only toasts no_more_data and leaves
        // the three rows in place.
        footer.onFooterRefresh(null);
        assertTrue(answer("{\"errcode\":0,\"data\":[]}").contains("page=3"));
        assertEquals(screen.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getCount());
    }

    @Test
    public void aFailedPullUpOfFootprintsIsAskedForAgain() throws Exception {
        Activity screen = open(FootprintActivity.class, TWO_PROJECTS);
        // Two rounds with a 500 on page 2: a failed page must not advance the page counter, so
        // both rounds send page=2; here the 500 is queued without first advancing the looper.
        for (int i = 0; i < 2; i++) {
            PullToRefreshView pull = screen.findViewById(R.id.pull_refresh_view);
            // The pull view must still be shown after a failure, or the user could not pull again.
            assertTrue(pull.isShown());
            ((PullToRefreshView.OnFooterRefreshListener) screen).onFooterRefresh(pull);
            old.server.enqueue(new MockResponse().setResponseCode(500));
            old.awaitAnswer();
            String sent = old.server.takeRequest().getBody().readUtf8();
            assertTrue(sent, sent.contains("page=2"));
        }
    }

    /** Puts the page into a plain screen, with the server's answer to its first request. */
    private Fragment show(Fragment page, String answer) throws Exception {
        // The answer is queued before the fragment is added so its first load is served; commitNow
        // attaches the fragment synchronously, so its view exists once this returns, and the first
        // request is taken off.
        old.server.enqueue(new MockResponse().setBody(answer));
        // OldPagesTest.Host is a FragmentActivity used only to hold the page in
        // android.R.id.content.
        FragmentActivity screen = Robolectric.setupActivity(OldPagesTest.Host.class);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        old.awaitAnswer();
        old.server.takeRequest();
        return page;
    }

    /** Pulls the page's list up and answers the load that it sends a second later. */
    private String pullUp(Fragment page, MockResponse response) throws Exception {
        // A hidden pull view would mean the user could not pull, so the helper checks it is shown
        // before calling the footer listener.
        PullToRefreshView pull = page.getView().findViewById(R.id.pull_refresh_view);
        assertTrue(pull.isShown());
        ((PullToRefreshView.OnFooterRefreshListener) page).onFooterRefresh(pull);
        // Advancing the main looper's clock by one second runs the load these pages post with a
        // delay; without it no request goes out and takeRequest would block waiting for one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The response is queued after the load has gone out and is served from the queue in
        // order.
        old.server.enqueue(response);
        old.awaitAnswer();
        return old.server.takeRequest().getBody().readUtf8();
    }

    @Test
    public void aFailedPullUpKeepsTheQuestionsToMeAndAsksForTheSamePageAgain() throws Exception {
        // One question makes page 1 of the questions put to me.
        Fragment page = show(QuestionToMeFragmnet.newInstance("question_tome"), list("{\"question_id\":5,\"title\":\"能加盟吗\"}"));
        ListView rows = page.getView().findViewById(R.id.listview);
        // A 500 on page 2 keeps the one row and leaves the counter unmoved, so the next pull asks
        // page=2 again and its row is appended: 1 + 1 = 2.
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
        assertEquals(1, rows.getCount());
        assertTrue(pullUp(page, new MockResponse().setBody(list("{\"question_id\":6,\"title\":\"要多少钱\"}"))).contains("page=2"));
        assertEquals(2, rows.getCount());
    }

    /** Page 2 (second) comes; page 3 fails: the two rows stay, and the next pull asks for page 3 again. */
    private void aFailedThirdPageKeepsTheRowsAndIsAskedForAgain(Fragment page, String second) throws Exception {
        // Page 2 succeeds, giving two rows; page 3 then fails twice, the rows stay at two and each
        // pull asks page=3, showing the counter moves only on success.
        ListView rows = page.getView().findViewById(R.id.listview);
        pullUp(page, new MockResponse().setBody(second));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=3"));
        assertEquals(2, rows.getCount());
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=3"));
    }

    @Test
    public void aFailedPullUpKeepsTheExpertsLoadedSoFarAndAsksForTheSamePageAgain() throws Exception {
        // Hot experts: user 8 on page 1 and user 9 on page 2.
        Fragment page = show(new ExpertHotFragment(), list("{\"user_id\":\"8\",\"username\":\"王五\"}"));
        aFailedThirdPageKeepsTheRowsAndIsAskedForAgain(page, list("{\"user_id\":\"9\",\"username\":\"赵六\"}"));
    }

    @Test
    public void aFailedPullUpKeepsTheNewExpertsLoadedSoFarAndAsksForTheSamePageAgain() throws Exception {
        // The same sequence for the new experts list, with the same two users.
        Fragment page = show(new ExpertNewFragment(), list("{\"user_id\":\"8\",\"username\":\"王五\"}"));
        aFailedThirdPageKeepsTheRowsAndIsAskedForAgain(page, list("{\"user_id\":\"9\",\"username\":\"赵六\"}"));
    }

    @Test
    public void aFailedPullUpKeepsMyFansLoadedSoFarAndAsksForTheSamePageAgain() throws Exception {
        // This fragment's bodies are built with page rather than list, the builder its own first
        // and later pages use.
        Fragment page = show(new MyFansFragmnet(), page("{\"user_id\":8,\"username\":\"孙八\",\"intro\":\"\"}"));
        aFailedThirdPageKeepsTheRowsAndIsAskedForAgain(page, page("{\"user_id\":9,\"username\":\"周九\",\"intro\":\"\"}"));
    }

    @Test
    public void aFailedPullUpOfMyCollectedPostsIsAskedForAgainOnceTheCacheIsCleared() throws Exception {
        // The same body serves the first load and then a second request the fragment sends after
        // starting; answer takes that one off so the pulls below read only page loads.
        String first = page("{\"arc_id\":1,\"title\":\"选址心得\"}");
        Fragment page = show(MyCollectFragmnet.newInstance("my_collection"), first);
        answer(first);
        // Clearing CacheManager's store before the pulls leaves no cached entry from the two loads
        // above when the page=2 requests go out.
        CacheManager.getInstance(context).clear();
        // Two failed pulls on page 2 both ask page=2 again.
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
    }

    @Test
    public void aFailedPullUpKeepsTheRemindersLoadedSoFarAndAsksForTheSamePageAgain() throws Exception {
        // Reminders repeat the three-page sequence: page 2 brings message 32 and page 3 fails
        // twice without losing the two rows.
        Fragment page = show(new RemindMessageFragment(), list("{\"pushmsg_id\":31,\"msg_title\":\"有人回答\",\"msg_content\":\"\"}"));
        ListView rows = page.getView().findViewById(R.id.listview);
        pullUp(page, new MockResponse().setBody(list("{\"pushmsg_id\":32,\"msg_title\":\"有人关注\",\"msg_content\":\"\"}")));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=3"));
        assertEquals(2, rows.getCount());
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=3"));
    }

    @Test
    public void aFailedPullUpOfFoundCompaniesIsAskedForAgain() throws Exception {
        // Each search fragment starts with a number and the keyword; totle_size 1 with one company
        // forms page 1, and a 500 on page 2 leaves the next pull asking page=2.
        Fragment page = show(SearchQiYeFragment.newInstance(2, "奶茶"), data("{\"totle_size\":1,\"qiye\":[{\"custname\":\"奶茶公司\"}]}"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
    }

    @Test
    public void aFailedPullUpOfFoundPeopleIsAskedForAgain() throws Exception {
        // Same retry check for the found-users list under its users key.
        Fragment page = show(SearchUserFragment.newInstance(3, "奶茶"), data("{\"totle_size\":1,\"users\":[{\"user_id\":8,\"username\":\"奶茶哥\"}]}"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
    }

    @Test
    public void aFailedPullUpOfFoundQuestionsIsAskedForAgain() throws Exception {
        // Same retry check for the found-questions list under its wenda key.
        Fragment page = show(SearchWendaFragment.newInstance(4, "奶茶"), data("{\"totle_size\":1,\"wenda\":[{\"question_id\":\"9\",\"title\":\"奶茶赚钱吗\"}]}"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
    }

    @Test
    public void aFailedPullUpOfFoundArticlesIsAskedForAgain() throws Exception {
        // Same retry check for the found-articles list under its article key.
        Fragment page = show(SearchArticleFragment.newInstance(1, "奶茶"), data("{\"totle_size\":1,\"article\":[{\"title\":\"奶茶店怎么开\"}]}"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
    }

    @Test
    public void aFailedPullUpOfFoundProjectsIsAskedForAgain() throws Exception {
        // Same retry check for the found-projects list under its xiangmu key.
        Fragment page = show(SearchXiangMuFragment.newInstance(5, "奶茶"), data("{\"totle_size\":1,\"xiangmu\":[{\"projectid\":\"7\",\"project_name\":\"奶茶加盟\"}]}"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
    }

    /** Answers the page's first page with a failure and its later pages with this list. */
    private Fragment pulledUpWhileTheFirstPageFails(Fragment page, String later) throws Exception {
        // A dispatcher replaces the queue so any number of requests is answered by content: any
        // body holding page=1 gets a 500 and every other request gets the later list.
        old.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Reading the body consumes it, so only this check sees the request's fields;
                // nothing is taken from the server later in this helper.
                return request.getBody().readUtf8().contains("page=1") ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(later);
            }
        });
        FragmentActivity screen = Robolectric.setupActivity(OldPagesTest.Host.class);
        // No response is queued and no request is taken here, since the dispatcher answers the
        // first load as it arrives.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // the user pulls up before the first page has come
        PullToRefreshView pull = page.getView().findViewById(R.id.pull_refresh_view);
        assertTrue(pull.isShown());
        ((PullToRefreshView.OnFooterRefreshListener) page).onFooterRefresh(pull);
        // One second of looper time lets the delayed page load go out before the helper waits for
        // its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        old.awaitAnswer();
        return page;
    }

    @Test
    public void myQuestionsPulledUpWhileTheFirstPageFailsShowTheNextPage() throws Exception {
        Fragment page = pulledUpWhileTheFirstPageFails(MyQuestionFragment.newInstance("0"), list("{\"question_id\":6,\"title\":\"要多少钱\"}"));
        // The failed first page does not stop the next page from being shown: the list holds its
        // one row.
        assertEquals(1, ((ListView) page.getView().findViewById(R.id.listview)).getCount());
    }

    @Test
    public void foundProjectsPulledUpWhileTheFirstPageFailsShowTheNextPage() throws Exception {
        Fragment page = pulledUpWhileTheFirstPageFails(SearchXiangMuFragment.newInstance(1, "奶茶"),
                data("{\"totle_size\":1,\"xiangmu\":[{\"projectid\":\"7\",\"project_name\":\"奶茶加盟\"}]}"));
        // The found-projects list likewise shows the one project from the page after the failed
        // first.
        assertEquals(1, ((ListView) page.getView().findViewById(R.id.listview)).getCount());
    }

    @Test
    public void hotExpertsPulledUpWhileTheFirstPageFailsShowTheNextPage() throws Exception {
        Fragment page = pulledUpWhileTheFirstPageFails(new ExpertHotFragment(), list("{\"user_id\":\"8\",\"username\":\"王五\"}"));
        // The hot experts list shows the one expert from that later page.
        assertEquals(1, ((ListView) page.getView().findViewById(R.id.listview)).getCount());
    }

    @Test
    public void theSearchResultsAskForTheSameWordOnceTheScreenIsRebuilt() throws Exception {
        // Every tab's search is answered with the same result: totle_size 0 and every one of the
        // five lists empty.
        old.answer("mobile.search.list.get", 200, data("{\"totle_size\":0,\"xiangmu\":[],\"article\":[],\"wenda\":[],\"qiye\":[],\"users\":[]}"));
        ActivityController<KeyWordSearchResultActivity> screen = Robolectric.buildActivity(KeyWordSearchResultActivity.class,
                new Intent(context, KeyWordSearchResultActivity.class).putExtra("keywords", "奶茶")).setup();
        old.awaitAnswer();
        // Requests from the first setup are counted and drained so the loop below reads only those
        // sent after the screen is rebuilt.
        int before = old.server.getRequestCount();
        for (int i = 0; i < before; i++) old.server.takeRequest();
        // the screen turns: the system rebuilds it and the project and article tabs it held
        screen.recreate();
        old.awaitAnswer();
        // the user taps the company tab and the screen turns again: now the question, company and user tabs are rebuilt
        ArrayList<View> company = new ArrayList<>();
        // findViewsWithText searches tabView for a view whose text is 企业; it must be shown and
        // enabled before the click.
        screen.get().tabView.findViewsWithText(company, "企业", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(company.get(0).isShown() && company.get(0).isEnabled());
        company.get(0).performClick();
        screen.recreate();
        old.awaitAnswer();
        List<String> types = new ArrayList<>();
        // getRequestCount includes requests already taken, so the loop runs until the number taken
        // since the drain catches up with it.
        while (old.server.getRequestCount() > before + types.size()) {
            // Decoding turns the URL-encoded body back into text so the Chinese keyword can be
            // matched literally.
            String sent = URLDecoder.decode(old.server.takeRequest().getBody().readUtf8(), "UTF-8");
            assertTrue(sent, sent.contains("kw=奶茶"));
            // The regex keeps only the digits after type=, e.g. "kw=奶茶&type=3&page=1" gives "3".
            types.add(sent.replaceAll(".*type=(\\d+).*", "$1"));
        }
        // Across both rebuilds every type from 1 to 5 must have been asked for with the same
        // keyword; repeats are allowed.
        assertTrue(types.toString(), types.containsAll(Arrays.asList("1", "2", "3", "4", "5")));
    }

    @Test
    public void aFailedPullUpOfSystemMessagesIsAskedForAgain() throws Exception {
        Fragment page = show(new SystemMessageFragmnet(), list("{\"pushmsg_id\":1,\"msg_title\":\"系统升级\",\"msg_content\":\"\"}"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
        assertTrue(pullUp(page, new MockResponse().setResponseCode(500)).contains("page=2"));
    }

    @Test
    public void aFailedPullUpOfTheBlacklistIsAskedForAgain() throws Exception {
        // The blacklist follows the footprint check, but like pullUp it advances the looper a
        // second before queuing the 500.
        Activity screen = open(BlackListActivity.class, list("{\"user_id\":\"8\",\"username\":\"王五\"}"));
        for (int i = 0; i < 2; i++) {
            PullToRefreshView pull = screen.findViewById(R.id.pull_refresh_view);
            assertTrue(pull.isShown());
            ((PullToRefreshView.OnFooterRefreshListener) screen).onFooterRefresh(pull);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            old.server.enqueue(new MockResponse().setResponseCode(500));
            old.awaitAnswer();
            String sent = old.server.takeRequest().getBody().readUtf8();
            assertTrue(sent, sent.contains("page=2"));
        }
    }

    @Test
    public void clearingFootprintsThatNeverLoadedSaysThereIsNothingToClear() throws Exception {
        signIn();
        // The first load fails with a 500, so the screen never holds any footprints.
        old.server.enqueue(new MockResponse().setResponseCode(500));
        Activity screen = Robolectric.setupActivity(FootprintActivity.class);
        old.awaitAnswer();
        // With nothing loaded, the clear button only toasts that there is nothing to clear.
        AccountsTest.tap(screen.findViewById(R.id.btn_commint));
        assertEquals("没有数据可清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedFirstPageShowsTheRetryViewAndAnEmptyOneItsNote() throws Exception {
        // An empty data array shows the tv_empty note with the collection's own empty text.
        Activity empty = open(CollectionActivity.class, "{\"errcode\":0,\"data\":[]}");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(empty.getString(R.string.collection_list_empty), ((TextView) empty.findViewById(R.id.tv_empty)).getText());

        // A 500 on the first page shows the data_failed view and hides the pull view, rather than
        // the empty note.
        old.server.enqueue(new MockResponse().setResponseCode(500));
        Activity broken = Robolectric.setupActivity(CollectionActivity.class);
        old.awaitAnswer();
        assertEquals(View.VISIBLE, broken.findViewById(R.id.data_failed).getVisibility());
        assertEquals(View.GONE, broken.findViewById(R.id.pull_refresh_view).getVisibility());
    }

    @Test
    public void aFirstPageOfMyPostsWithNoListShowsItsEmptyNote() throws Exception {
        // data is an empty object with no list in it, and my posts still fall back to their nocard
        // note.
        Fragment page = show(MyPostFragment.newInstance("my_post"), "{\"errcode\":0,\"errmsg\":\"\",\"data\":{}}");
        assertEquals(page.getString(R.string.nocard), ((TextView) page.getView().findViewById(R.id.tv_empty)).getText());
    }

    @Test
    public void aFirstPageOfMyFansWithNoListShowsItsEmptyNote() throws Exception {
        // The same empty object on my fans shows the no_fans note.
        Fragment page = show(new MyFansFragmnet(), "{\"errcode\":0,\"errmsg\":\"\",\"data\":{}}");
        assertEquals(page.getString(R.string.no_fans), ((TextView) page.getView().findViewById(R.id.tv_empty)).getText());
    }

    @Test
    public void aFirstPageOfMyAnswersWithNoDataShowsItsEmptyNote() throws Exception {
        // data set to null on my answers shows the noanswer note.
        Fragment page = show(MyAnswerFragmnet.newInstance("answer"), "{\"errcode\":0,\"errmsg\":\"\",\"data\":null}");
        assertEquals(page.getString(R.string.noanswer), ((TextView) page.getView().findViewById(R.id.tv_empty)).getText());
    }

    @Test
    public void aLaterPageOfMyCommentsWithNoListSaysThereIsNoMore() throws Exception {
        // Page 1 of my comments holds one row.
        Fragment page = show(MyCommentFragmnet.newInstance("my_comment"), page("{\"arc_id\":1,\"title\":\"开店日记\",\"content\":\"写得好\"}"));
        // A later page whose data is an empty object toasts no_more_data and leaves the one row
        // shown.
        pullUp(page, new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"\",\"data\":{}}"));
        assertEquals(page.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) page.getView().findViewById(R.id.listview)).getCount());
    }

    @Test
    public void myCollectionDeletesTheSelectedProjectsInEditMode() throws Exception {
        Activity screen = open(MyCollectionActivity.class, TWO_PROJECTS);
        // btn_commint enters edit mode, which shows the select-all button.
        screen.findViewById(R.id.btn_commint).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_select_all).getVisibility());
        // Deleting with nothing selected only toasts a prompt to pick projects.
        screen.findViewById(R.id.delete_message).performClick();
        assertEquals("请选择要删除的项目", ShadowToast.getTextOfLatestToast());

        OldScreensTest.shownIn(screen, 0);
        ListView rows = screen.findViewById(R.id.listview);
        ((RowHolder) rows.getChildAt(0).getTag()).check.performClick();
        // Tapping the row's check box sets that item's isSelect to 1.
        assertEquals(1, ((MyCollectionInfo) rows.getItemAtPosition(0)).getIsSelect());
        screen.findViewById(R.id.delete_message).performClick();
        // Only the selected project is sent, in the mobile.project.mycollect.delete request.
        String one = answer("{\"errcode\":0,\"errmsg\":\"\"}");
        // project_ids must be 7 alone: an encoded comma (%2C) right after it would mean a second
        // id was sent.
        assertTrue(one, one.contains("project_ids=7") && !one.contains("project_ids=7%2C"));
        // After deleting, the screen reloads the list, answered here with both projects again.
        answer(TWO_PROJECTS);
        screen.findViewById(R.id.btn_commint).performClick();
        screen.findViewById(R.id.btn_select_all).performClick();
        // Select all then delete sends both ids joined by a comma, encoded as 7%2C8.
        screen.findViewById(R.id.delete_message).performClick();
        String sent = answer("{\"errcode\":0,\"errmsg\":\"\"}");
        assertTrue(sent, sent.contains("method=mobile.project.mycollect.delete") && sent.contains("project_ids=7%2C8"));
        assertEquals("删除我的收藏项目成功", ShadowToast.getTextOfLatestToast());
        // A successful delete toasts, leaves edit mode so select-all is hidden again, and reloads
        // the list with mycollect.get.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_select_all).getVisibility());
        assertTrue(answer("{\"errcode\":0,\"data\":[]}").contains("method=mobile.project.mycollect.get"));
    }

    @Test
    public void myCollectionForgetsTheSelectionOfACancelledEdit() throws Exception {
        Activity screen = open(MyCollectionActivity.class, TWO_PROJECTS);
        // A row is checked in edit mode, then the edit is cancelled with top_cancle and started
        // again.
        AccountsTest.tap(screen.findViewById(R.id.btn_commint));
        OldScreensTest.shownIn(screen, 0);
        ListView rows = screen.findViewById(R.id.listview);
        ((RowHolder) rows.getChildAt(0).getTag()).check.performClick();
        AccountsTest.tap(screen.findViewById(R.id.top_cancle));
        AccountsTest.tap(screen.findViewById(R.id.btn_commint));
        AccountsTest.tap(screen.findViewById(R.id.delete_message));
        // The cancelled selection is gone, so delete only toasts the prompt.
        assertEquals("请选择要删除的项目", ShadowToast.getTextOfLatestToast());
        // The single request is the first load: the delete never reached the server.
        assertEquals(1, old.server.getRequestCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPraisedPostCountsOneMoreAndItsCommentsHaveRoom() throws Exception {
        signIn();
        // The dispatcher answers the praise request (mobile.article.agree.post) with success and
        // every other request with article 42 showing agree_num 3.
        old.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getBody().readUtf8().contains("method=mobile.article.agree.post")
                        ? "{\"errcode\":0,\"errmsg\":\"点赞成功\"}" : "{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"article\":{\"arc_id\":42,"
                        + "\"title\":\"开店日记\",\"state\":\"1\",\"content\":\"第一天\",\"pics\":[],\"agree_num\":3},\"topic\":{\"topic_id\":1}}}");
            }
        });
        Activity post = Robolectric.buildActivity(CardDetailActivity.class, new Intent(context, CardDetailActivity.class)
                .putExtra("arc_id", 42)).setup().get();
        old.awaitAnswer();
        // A height above zero means the pull view holding the comments was given room below the
        // post.
        assertTrue(post.findViewById(R.id.pull_refresh_view).getHeight() > 0);
        post.findViewById(R.id.card_datail_zan).performClick();
        old.awaitAnswer();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // On success the shown count goes up by one locally: 3 becomes 4.
        assertEquals("4", ((TextView) post.findViewById(R.id.card_datail_zan_num)).getText().toString());
    }

    @Test
    public void anAnswerGoneFromTheQuestionLeavesItsPageOnRefresh() throws Exception {
        // The prefix stops inside the answers array so each answer below closes it with its own
        // list.
        String question = "{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"questions\":{\"title\":\"怎么开店\",\"content\":\"\","
                + "\"user_name\":\"li\",\"user_id\":\"3\",\"is_verify\":\"1\",\"is_anonymous\":\"0\",\"level_id\":\"\"},\"answers\":[";
        // One answer with is_mine set to 1 makes the my-answer layout visible.
        old.answer("mobile.questions.detail.get", 200, question + "{\"answer_id\":\"11\",\"content\":\"先做市场调查\","
                + "\"is_best\":\"0\",\"is_mine\":\"1\",\"is_verify\":\"1\"}]}}");
        Activity details = Robolectric.buildActivity(PutQuestionDetailsActivity.class,
                new Intent(context, PutQuestionDetailsActivity.class).putExtra("question_id", "5")).setup().get();
        old.awaitAnswer();
        View mine = details.findViewById(R.id.put_question_details_my_answer_layout);
        assertEquals(View.VISIBLE, mine.getVisibility());

        // The refreshed question has an empty answers array.
        old.answer("mobile.questions.detail.get", 200, question + "]}}");
        ((PutQuestionDetailsActivity) details).onHeaderRefresh(details.findViewById(R.id.pull_refresh_view));
        // Advancing the looper 1000 ms lets the delayed refresh load go out before waiting for its
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        old.awaitAnswer();
        // Once the answer is gone from the question, the my-answer layout is hidden on refresh.
        assertEquals(View.GONE, mine.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aPostInNoTopicShowsToASignedInUser() throws Exception {
        signIn();
        // The article has no topic object at all, yet the post still shows its praise count of 3.
        old.answer("mobile.article.detail.get", 200, "{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"article\":{\"arc_id\":42,"
                + "\"title\":\"开店日记\",\"state\":\"1\",\"content\":\"第一天\",\"pics\":[],\"agree_num\":3}}}");
        Activity post = Robolectric.buildActivity(CardDetailActivity.class, new Intent(context, CardDetailActivity.class)
                .putExtra("arc_id", 42)).setup().get();
        old.awaitAnswer();
        assertEquals("3", ((TextView) post.findViewById(R.id.card_datail_zan_num)).getText().toString());
    }

    @Test
    public void tappedMessageIsReportedReadAndOpensWhatItPointsAt() throws Exception {
        // Two messages: action_type 1 pointing at question 5 and action_type 4 pointing at post
        // 42.
        Activity screen = open(RecommendActivity.class, "{\"errcode\":0,\"errmsg\":\"\",\"data\":[{\"pushmsg_id\":31,"
                + "\"msg_title\":\"好问题\",\"open_type\":0,\"action_type\":1,\"target_id\":\"5\"},{\"pushmsg_id\":32,"
                + "\"msg_title\":\"好帖子\",\"open_type\":0,\"action_type\":4,\"target_id\":\"42\"}]}");
        ListView list = screen.findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        // A tapped message is reported read with method moblie.push.message.state and msgid 31
        // before its target opens.
        String sent = answer("{\"errcode\":0,\"errmsg\":\"\"}");
        assertTrue(sent, sent.contains("method=moblie.push.message.state") && sent.contains("msgid=31"));
        Intent question = shadowOf(screen).getNextStartedActivity();
        assertEquals(PutQuestionDetailsActivity.class.getName(), question.getComponent().getClassName());
        // The question screen gets the target id as the string extra question_id.
        assertEquals("5", question.getStringExtra("question_id"));

        list.performItemClick(null, 1, 1);
        answer("{\"errcode\":0,\"errmsg\":\"\"}");
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardDetailActivity.class.getName(), post.getComponent().getClassName());
        // The post screen gets arc_id as an int, so target "42" arrives as 42.
        assertEquals(42, post.getIntExtra("arc_id", 0));
    }

    @Test
    public void userCentreEntriesAskToSignInFirstThenOpenTheirScreens() throws Exception {
        // Signed out, the first entry opens LoginActivity instead of its own screen.
        Activity centre = Robolectric.setupActivity(UserCenterActivity.class);
        ListView entries = centre.findViewById(R.id.user_center_list);
        entries.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        signIn();
        Activity signedIn = Robolectric.setupActivity(UserCenterActivity.class);
        ListView list = signedIn.findViewById(R.id.user_center_list);
        // Entry positions 0 to 7 must map to these screens in exactly this order.
        Class<?>[] screens = {MessageActivity.class, QuestionsActivity.class, AnswerActivity.class, MyCardActivity.class,
                MyCollectionActivity.class, MyConnectionsActivity.class, FootprintActivity.class, MySettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void messagesSelectedInEditModeAreDeleted() throws Exception {
        signIn();
        // The message list answers with two messages, 31 and 32.
        old.answer("mobile.user.mymessage.list210", 200, "{\"errcode\":0,\"errmsg\":\"\",\"data\":[{\"pushmsg_id\":31,"
                + "\"msg_title\":\"有人回答\",\"msg_content\":\"\"},{\"pushmsg_id\":32,\"msg_title\":\"有人关注\",\"msg_content\":\"\"}]}");
        Activity screen = Robolectric.setupActivity(MessageActivity.class);
        old.awaitAnswer();
        screen.findViewById(R.id.btn_commint).performClick();
        // Delete with nothing selected only toasts a prompt to pick messages.
        screen.findViewById(R.id.delete_message).performClick();
        assertEquals("请选择要删除的消息", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_select_all).performClick();
        screen.findViewById(R.id.delete_message).performClick();
        old.awaitAnswer();
        StringBuilder sent = new StringBuilder();
        // Nothing was taken earlier in this test, so the request count covers every request sent
        // and the loop drains them all in order.
        for (int i = old.server.getRequestCount(); i > 0; i--) {
            sent.append(old.server.takeRequest().getBody().readUtf8()).append('\n');
        }
        // Both selected ids are joined by an encoded comma in one delete request.
        assertTrue(sent.toString(), sent.toString().contains("method=mobile.user.mymessage.del&msg_ids=31%2C32"));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // After deleting, the edit button is shown again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_commint).getVisibility());
    }

    @Test
    public void shownPictureIsSavedToTheStorageCardWhenThereIsOne() throws Exception {
        // Each image request is answered with "picture " plus its path, so a saved file's content
        // shows which URL was fetched.
        old.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("picture " + request.getPath());
            }
        });
        String base = "http://127.0.0.1:" + old.server.getPort();
        // Index 1 picks the second of two URLs; the position title reads index + 1 over the count,
        // 2/2.
        Intent intent = new Intent(context, ImageShowActivity.class).putExtra("image_index", 1)
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(base + "/a.png", base + "/b.png")));
        Activity screen = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.top_position)).getText().toString());

        // With the storage card removed, saving only toasts that a card is needed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen.findViewById(R.id.btn_commint).performClick();
        assertEquals("请插入存储卡", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted again, the shown picture is fetched and saved, and the toast starts with the
        // saved-to message.
        screen.findViewById(R.id.btn_commint).performClick();
        old.awaitAnswer();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "3158chuangyebao/downloadimg").listFiles();
        // The saved file holds "picture /b.png", the picture at index 1, not the first one.
        assertEquals("picture /b.png", new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }
}
