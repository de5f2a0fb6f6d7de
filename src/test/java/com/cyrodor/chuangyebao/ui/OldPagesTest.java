/*
 * Runs one test per older page fragment. Each row names a page factory, the server method that
 * page reads, a canned answer and a text that must appear. The test registers the answer with the
 * OldServer rule, adds a freshly built fragment to the bare Host screen with commitNow, and calls
 * awaitAnswer on the rule. It then lets the main looper run for 100 ms and requires the text
 * gathered by shown from the window to contain the expected words. The answer builders data, list
 * and page and the shown helper are shared with OldMeAskFindScreensTest.
 */
package com.cyrodor.chuangyebao.ui;

import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.data;
import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.list;
import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.page;
import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.shown;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.fragment.AnswerMeaasgeFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.CategoryFragment;
import com.cyrodor.chuangyebao.ui.fragment.CircleStoryFragment;
import com.cyrodor.chuangyebao.ui.fragment.DetailCardFragment;
import com.cyrodor.chuangyebao.ui.fragment.DetailQuestionFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.EveryTalkHotFragment;
import com.cyrodor.chuangyebao.ui.fragment.EveryTalkNewFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyAnswerFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyCollectFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyCommentFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyFansFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyQuestionMessageFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.ProjectAskFragment;
import com.cyrodor.chuangyebao.ui.fragment.ProjectDataListener;
import com.cyrodor.chuangyebao.ui.fragment.ProjectMarketFragment;
import com.cyrodor.chuangyebao.ui.fragment.ProjectOverviewFragment;
import com.cyrodor.chuangyebao.ui.fragment.ProjectShowFragment;
import com.cyrodor.chuangyebao.ui.fragment.QuestionMessageFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.QuestionToMeFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.QuestionsFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchArticleFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchQiYeFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchUserFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchWendaFragment;
import com.cyrodor.chuangyebao.ui.fragment.SearchXiangMuFragment;
import com.cyrodor.chuangyebao.ui.fragment.SystemMessageFragmnet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Supplier;

/**
 * The older pages that screens hold (search results, talks, project pages, category lists, topic posts and
 * questions, the user's posts, people, answers and messages), each put into a plain screen with the server answering
 * the method it reads: the server's words show in views that have a size.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OldPagesTest {

    /**
     * Builds a search answer holding one hit under the given kind key with totle_size set to 1,
     * then passes it through data. For example, search("qiye", X) gives the body
     * {"totle_size":1,"qiye":[X]} before data wraps it. The kind key has to be the result group
     * the search page reads, or the page has nothing to list.
     */
    private static String search(String kind, String item) {
        return data("{\"totle_size\":1,\"" + kind + "\":[" + item + "]}");
    }

    /**
     * Gives a page built by its plain constructor a one-entry argument bundle; the category row
     * uses it to pass CATEGORY_ID "3". It runs inside the row's supplier, so the arguments are in
     * place before the fragment is added to a screen.
     */
    private static Fragment withArgument(Fragment fragment, String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each row holds a label (used as the run's name), a supplier of the page, the server method
     * it reads, the answer text and the words expected on screen. Pages come from suppliers, so
     * every run builds its own fragment instance instead of sharing one across runs.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> pages() {
        // The questions row has no method, no answer and an empty expected text, so its check
        // passes as long as the page is built and shown without an exception.
        return Arrays.asList(new Object[][]{
                {"system messages", (Supplier<Fragment>) SystemMessageFragmnet::new, "mobile.user.mymessage.list210",
                        list("{\"pushmsg_id\":1,\"msg_title\":\"系统升级\",\"msg_content\":\"\"}"), "系统升级"},
                {"hot talk", (Supplier<Fragment>) EveryTalkHotFragment::new, "mobile.topic.article.list",
                        list("{\"title\":\"开店第一年\",\"username\":\"li\",\"answer_num\":\"2\"}"), "开店第一年"},
                {"new talk", (Supplier<Fragment>) EveryTalkNewFragmnet::new, "mobile.topic.article.list",
                        list("{\"title\":\"开店第二年\",\"username\":\"li\",\"answer_num\":\"2\"}"), "开店第二年"},
                {"found articles", (Supplier<Fragment>) () -> SearchArticleFragment.newInstance(1, "奶茶"),
                        "mobile.search.list.get", search("article", "{\"title\":\"奶茶店怎么开\"}"), "奶茶店怎么开"},
                {"found companies", (Supplier<Fragment>) () -> SearchQiYeFragment.newInstance(2, "奶茶"),
                        "mobile.search.list.get", search("qiye", "{\"custname\":\"奶茶公司\"}"), "奶茶公司"},
                {"found people", (Supplier<Fragment>) () -> SearchUserFragment.newInstance(3, "奶茶"),
                        "mobile.search.list.get", search("users", "{\"user_id\":8,\"username\":\"奶茶哥\"}"), "奶茶哥"},
                {"found questions", (Supplier<Fragment>) () -> SearchWendaFragment.newInstance(4, "奶茶"),
                        "mobile.search.list.get", search("wenda", "{\"question_id\":\"9\",\"title\":\"奶茶赚钱吗\"}"), "奶茶赚钱吗"},
                {"found projects", (Supplier<Fragment>) () -> SearchXiangMuFragment.newInstance(5, "奶茶"),
                        "mobile.search.list.get", search("xiangmu", "{\"projectid\":\"7\",\"project_name\":\"奶茶加盟\"}"), "奶茶加盟"},
                {"category", (Supplier<Fragment>) () -> withArgument(new CategoryFragment(), "CATEGORY_ID", "3"),
                        "mobile.project.recommend.list", list("{\"projectid\":\"7\",\"project_name\":\"奶茶店\"}"), "奶茶店"},
                {"circle stories", (Supplier<Fragment>) () -> CircleStoryFragment.newInstance("3"), "story.list",
                        list("{\"title\":\"从摆摊到连锁\",\"intro\":\"\"}"), "从摆摊到连锁"},
                {"project overview", (Supplier<Fragment>) () -> ProjectOverviewFragment.newInstance("7"),
                        "mobile.project.content.get", data("{\"projectid\":\"7\",\"project_name\":\"奶茶店\","
                        + "\"introduce\":\"十年老店\"}"), "十年老店"},
                {"project pictures", (Supplier<Fragment>) () -> ProjectShowFragment.newInstance("7"),
                        "mobile.project.album.list", list("{\"title\":\"门店照\",\"description\":\"\",\"url\":\"\"}"), "门店照"},
                {"project questions", (Supplier<Fragment>) () -> ProjectAskFragment.newInstance("7"),
                        "mobile.project.wenda.list", list("{\"question_id\":\"9\",\"title\":\"加盟费多少\"}"), "加盟费多少"},
                {"project market", (Supplier<Fragment>) () -> ProjectMarketFragment.newInstance("7", "奶茶店"),
                        "mobile.project.scfx.get", data("{\"scfx\":\"需求旺盛\",\"article_list\":[{\"title\":\"行业报告\"}]}"),
                        "行业报告"},
                {"my comments", (Supplier<Fragment>) () -> MyCommentFragmnet.newInstance("my_comment"),
                        "mobile.article.mycomment.list", page("{\"arc_id\":1,\"title\":\"开店日记\",\"content\":\"写得好\"}"), "写得好"},
                {"my collected posts", (Supplier<Fragment>) () -> MyCollectFragmnet.newInstance("my_collection"),
                        "mobile.article.mycollect.list", page("{\"arc_id\":1,\"title\":\"选址心得\"}"), "选址心得"},
                {"my fans", (Supplier<Fragment>) MyFansFragmnet::new, "mobile.user.follow.list",
                        page("{\"user_id\":8,\"username\":\"孙八\",\"intro\":\"\"}"), "孙八"},
                {"my answers", (Supplier<Fragment>) () -> MyAnswerFragmnet.newInstance("answer"), "mobile.answers.my.get",
                        list("{\"question_id\":\"5\",\"title\":\"怎么开店\",\"content\":\"先调研\"}"), "先调研"},
                {"questions to me", (Supplier<Fragment>) () -> QuestionToMeFragmnet.newInstance("question_tome"),
                        "mobile.questions.my.answers", list("{\"question_id\":5,\"title\":\"能加盟吗\"}"), "能加盟吗"},
                {"my question messages", (Supplier<Fragment>) MyQuestionMessageFragmnet::new, "mobile.user.mymessage.list210",
                        list("{\"pushmsg_id\":1,\"msg_title\":\"有人回答了\",\"msg_content\":\"\"}"), "有人回答了"},
                {"question messages", (Supplier<Fragment>) QuestionMessageFragmnet::new, "mobile.user.mymessage.list210",
                        list("{\"pushmsg_id\":1,\"msg_title\":\"有人提问\",\"msg_content\":\"\"}"), "有人提问"},
                {"answer messages", (Supplier<Fragment>) AnswerMeaasgeFragmnet::new, "mobile.user.mymessage.list210",
                        list("{\"pushmsg_id\":1,\"msg_title\":\"回答被采纳\",\"msg_content\":\"\"}"), "回答被采纳"},
                {"topic posts", (Supplier<Fragment>) () -> DetailCardFragment.newInstance("3", null), "mobile.topic.detail.get",
                        data("{\"article\":{\"top\":[],\"list\":[{\"arc_id\":1,\"title\":\"夜市摆摊\"}]}}"), "夜市摆摊"},
                {"topic questions", (Supplier<Fragment>) () -> DetailQuestionFragmnet.newInstance("3", null), "mobile.topic.detail.get",
                        data("{\"question\":[{\"question_id\":\"9\",\"title\":\"摊位费多少\",\"username\":\"li\"}]}"), "摊位费多少"},
                {"questions", (Supplier<Fragment>) () -> QuestionsFragment.newInstance("1"), null, null, ""},
        });
    }

    /** A plain screen; project pages hand the loaded project to the screen that holds them. */
    public static class Host extends FragmentActivity implements ProjectDataListener {
        /**
         * Ignores the loaded project: these rows check only text, and the host only has to offer
         * the listener to pages that report to the screen holding them.
         */
        @Override
        public void onProjectLoaded(ProjectItemInfo projectInfo, boolean isFav) {
        }
    }

    /**
     * A supplier rather than a fragment, so the page is built only when the test adds it.
     */
    private final Supplier<Fragment> page;
    private final String method;
    private final String answer;
    private final String expected;

    /**
     * JUnit builds a new test instance for each row, so each run gets its own OldServer.
     */
    @Rule
    public final OldServer old = new OldServer();

    /**
     * The name is taken only so the runner can label each run; it is not kept.
     */
    public OldPagesTest(String name, Supplier<Fragment> page, String method, String answer, String expected) {
        this.page = page;
        this.method = method;
        this.answer = answer;
        this.expected = expected;
    }

    @Test
    public void showsWhatTheServerAnswers() throws Exception {
        // String.valueOf turns the questions row's null method into the text "null", so an answer
        // is still registered for that row.
        old.answer(String.valueOf(method), 200, answer);
        FragmentActivity screen = Robolectric.setupActivity(Host.class);
        // commitNow attaches the page at once instead of on a later looper turn, so its views are
        // built before the test waits on the server.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page.get()).commitNow();
        // Called only after the page is in place, since only then can the page have asked the
        // server.
        old.awaitAnswer();
        // Runs the main looper for 100 ms of virtual time so results posted back from the request
        // reach the views and layout gives them a size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reads from the window's decor view, so the whole screen is searched, not just the page's
        // own root.
        String shown = shown(screen.getWindow().getDecorView());
        // The gathered text is the failure message, so a failing row prints what did show.
        // contains lets the expected words sit inside longer text.
        assertTrue(shown, shown.contains(expected));
    }
}
