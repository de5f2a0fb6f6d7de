/*
 * Exercises the older home-area screens under Robolectric against the OldServer mock server, one
 * test per user flow. A user is signed in by writing a UserInfo row straight into the app's xUtils
 * database rather than through a login screen. Canned answers are queued with old.answer or
 * old.server.enqueue, each is waited for with awaitAnswer, and what a screen sent is read back
 * from recorded request bodies through sent. Bimp's static picture lists are shared across tests,
 * so the picture tests put them back to empty when they finish.
 */
package com.cyrodor.chuangyebao.ui.home;

import static com.cyrodor.chuangyebao.view.AccountsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.album.model.ImageItem;
import com.cyrodor.chuangyebao.info.AmoyCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.ui.OldScreensTest;
import com.cyrodor.chuangyebao.ui.OldServer;
import com.cyrodor.chuangyebao.ui.fragment.EveryTalkHotFragment;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.ui.me.MessageActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.view.Bimp;
import com.cyrodor.chuangyebao.view.RichEditor;
import com.lidroid.xutils.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Actions of the older home screens: unread messages, check-in, the private custom form, the category tabs chosen
 * for the user, joining a hot topic, a topic's members, posting and its pictures, rankings, the project search, the
 * talk tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeActionsTest {
    /**
     * The mock server each test runs against; sent reads the requests it records.
     */
    @Rule
    public final OldServer old = new OldServer();

    /**
     * Deletes every UserInfo row first, so exactly one user, the one described by the JSON, is in
     * the 3158cn database the screens find signed in.
     */
    private static void signIn(String user) throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "3158cn");
        db.deleteAll(UserInfo.class);
        db.saveOrUpdate(JSONUtils.fromJson(user, UserInfo.class));
    }

    /**
     * Takes recorded requests in arrival order until one body contains method=<method>, dropping
     * earlier ones. It blocks while no such request has arrived, and a request it skipped cannot
     * be found by a later call.
     */
    private String sent(String method) throws Exception {
        String body = "";
        while (!body.contains("method=" + method)) {
            body = old.server.takeRequest().getBody().readUtf8();
        }
        return body;
    }

    /**
     * Class name of the activity started last with startActivity; if none was started this fails
     * with a NullPointerException.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsTheUnreadCountAndOpensMessagesOnlyForASignedInUser() throws Exception {
        Activity home = Robolectric.setupActivity(HomeActivty.class);
        // Signed out, the message entry opens login for a result, and the request count of 0 shows
        // no unread query was sent.
        home.findViewById(R.id.rl_message).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent()
                .getClassName());
        assertEquals(0, old.server.getRequestCount());

        signIn("{\"user_id\":7,\"access_token\":\"t\"}");
        // Queued before the signed-in home is created because creating it sends the unread-count
        // request.
        old.answer("mobile.user.get.unreadmsg", 200, "{\"errcode\":0,\"data\":{\"num\":3}}");
        Activity signedIn = Robolectric.setupActivity(HomeActivty.class);
        old.awaitAnswer();
        assertEquals("3", ((TextView) signedIn.findViewById(R.id.tv_unreadnum)).getText().toString());
        assertTrue(signedIn.findViewById(R.id.tv_unreadnum).isShown());
        signedIn.findViewById(R.id.rl_message).performClick();
        assertEquals(MessageActivity.class.getName(), next(signedIn));
    }

    @Test
    public void checkingInShowsWhatItEarnsAndDisablesTheButton() throws Exception {
        old.answer("mobile.tool.check.in", 200, "{\"errcode\":0,\"data\":{\"exper\":\"5\",\"coin\":\"2\"}}");
        Activity signedOut = Robolectric.setupActivity(CheckInActivity.class);
        // Without a user the check-in button opens login instead of calling the server.
        signedOut.findViewById(R.id.btn_check_in).performClick();
        assertEquals(LoginActivity.class.getName(), next(signedOut));

        signIn("{\"user_id\":7,\"access_token\":\"t\"}");
        Activity screen = Robolectric.setupActivity(CheckInActivity.class);
        screen.findViewById(R.id.btn_check_in).performClick();
        old.awaitAnswer();
        // The signed-in user's access token travels in the form body.
        assertTrue(sent("mobile.tool.check.in").contains("access_token=t"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已签到", ((TextView) screen.findViewById(R.id.btn_check_in)).getText().toString());
        assertFalse(screen.findViewById(R.id.btn_check_in).isEnabled());
        old.awaitAnswer(); // the check-in info asked again
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void privateCustomChecksTheFormTakesThePickedIndustryAndShowsTheServersAnswer() throws Exception {
        Activity form = Robolectric.setupActivity(PrivateCustomActivity.class);
        // the form shows alone at first; a refused submit shows the failed view, whose 重新提交 sends it again;
        // the success view then says 定制信息提交成功
        String success = form.getString(R.string.private_custom_commit_success);
        // In these checks a | after a text marks the end of one shown text in the string shownIn
        // returns, so "提交|" cannot match the end of "重新提交".
        assertTrue(form.findViewById(R.id.private_custom_name).isShown());
        assertFalse(form.findViewById(R.id.private_success).isShown() || form.findViewById(R.id.private_failed).isShown());
        String shown = OldScreensTest.shownIn(form, 0);
        assertTrue(shown, shown.contains("提交|"));
        assertFalse(shown, shown.contains(success) || shown.contains("重新提交"));
        // With every field empty the first failed check is the name.
        tap(form.findViewById(R.id.btn_commint));
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.private_custom_name)).setText("张三");
        ((EditText) form.findViewById(R.id.private_custom_phone)).setText("12345");
        tap(form.findViewById(R.id.btn_commint));
        assertEquals("请填写正确的手机联系方式", ShadowToast.getTextOfLatestToast());

        AdapterView<?> options = form.findViewById(R.id.private_custom_listview);
        // Row 0 opens the industry picker for a result with type 0; the optContext it returns
        // becomes the form's industry.
        options.performItemClick(null, 0, 0);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(0, pick.getIntExtra("type", -1));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("optContext", "餐饮美食"));

        ((EditText) form.findViewById(R.id.private_custom_phone)).setText("13800138000");
        // Two answers, in order: the first submit gets a 500 and shows the failed view, and the
        // resubmit from that view gets errcode 0.
        old.server.enqueue(new MockResponse().setResponseCode(500));
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0}"));
        tap(form.findViewById(R.id.btn_commint));
        old.awaitAnswer();
        View again = form.findViewById(R.id.private_custom_comint_again_btn);
        assertFalse(form.findViewById(R.id.private_custom_name).isShown());
        assertTrue(form.findViewById(R.id.private_failed).isShown());
        shown = OldScreensTest.shownIn(form, 0);
        assertTrue(shown, shown.contains("重新提交|"));
        assertFalse(shown, shown.contains(success));
        tap(again);
        old.awaitAnswer();
        // The form body is URL-encoded, so it is decoded before the Chinese values can be matched.
        String body = URLDecoder.decode(sent("project.findproject"), "UTF-8");
        // shop=1 is sent although the test never sets it.
        assertTrue(body, body.contains("username=张三") && body.contains("industry=餐饮美食") && body.contains("shop=1"));
        assertTrue(form.findViewById(R.id.private_success).isShown());
        assertFalse(form.findViewById(R.id.private_custom_name).isShown() || form.findViewById(R.id.private_failed).isShown());
        shown = OldScreensTest.shownIn(form, 0);
        assertTrue(shown, shown.contains(success + "|"));
        assertFalse(shown, shown.contains("重新提交"));
    }

    @Test
    public void theIndustryPickerReturnsTheCheckedOption() {
        // The picker opens with 不限行业 as the current choice and row 2 is then checked.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InterestInTheIndustryActivity.class)
                .putExtra("type", 0).putExtra("context", "不限行业");
        Activity picker = Robolectric.buildActivity(InterestInTheIndustryActivity.class, start).setup().get();
        ((AdapterView<?>) picker.findViewById(R.id.interest_in_the_industry_listview)).performItemClick(null, 2, 2);
        picker.findViewById(R.id.btn_commint).performClick();
        // The confirmed row comes back as optContext with RESULT_OK, the extra the custom form
        // reads.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("餐饮美食", shadowOf(picker).getResultIntent().getStringExtra("optContext"));
    }

    @Test
    public void theUsersCategoriesBecomeTabsAndAreRebuiltAfterChoosingAgain() throws Exception {
        // The user's catid picks the tab after the fixed 加盟精选: catid 2 gives 餐饮美食 here and catid 3
        // gives 生活服务 below.
        signIn("{\"user_id\":7,\"catid\":\"2\"}");
        Activity screen = Robolectric.setupActivity(RecommendedForMeActivity1.class);
        String tabs = OldScreensTest.shownIn(screen, R.id.mAbSlidingTabView);
        assertTrue(tabs, tabs.startsWith("加盟精选|餐饮美食|"));

        screen.findViewById(R.id.recommended_for_me_add_btn).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The stored user changes before the result arrives, so the rebuilt tabs show the
        // categories are read again on RESULT_OK.
        signIn("{\"user_id\":7,\"catid\":\"3\"}");
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, null);
        tabs = OldScreensTest.shownIn(screen, R.id.mAbSlidingTabView);
        assertTrue(tabs, tabs.startsWith("加盟精选|生活服务|"));
        // The screen also sends a request, waited for here after the tab checks.
        old.awaitAnswer();
    }

    @Test
    public void joiningAHotTopicAddsItToMineEvenWhenIHadNone() throws Exception {
        // my_list is empty, so the joined topic has to appear in a list that started with nothing.
        old.answer("mobile.topic.list.get", 200, "{\"errcode\":0,\"data\":{\"my_list\":[],"
                + "\"hot_list\":[{\"circle_id\":\"2\",\"name\":\"餐饮圈\"}]}}");
        Activity topics = Robolectric.setupActivity(TopicActivity.class);
        old.awaitAnswer();
        old.answer("mobile.topic.add.post", 200, "{\"status\":0}");
        AdapterView<?> hot = topics.findViewById(R.id.mListView1);
        OldScreensTest.shownIn(topics, 0);
        ((ViewGroup) hot.getChildAt(0)).getChildAt(1).performClick();
        old.awaitAnswer();
        // The joined topic's circle_id goes out as topic_id.
        assertTrue(sent("mobile.topic.add.post").contains("topic_id=2"));
        assertEquals("加入话题成功", ShadowToast.getTextOfLatestToast());
        assertTrue(OldScreensTest.shownIn(topics, R.id.mListView).contains("餐饮圈|"));
    }

    @Test
    public void topicCategoriesStayOpenWhenTheServerHasNone() throws Exception {
        // An empty category answer must leave both lists empty without closing the screen.
        old.answer("mobile.topic.cate.list", 200, "{\"errcode\":0,\"data\":[]}");
        Activity classes = Robolectric.setupActivity(TopicClassActivity.class);
        old.awaitAnswer();
        assertFalse(classes.isFinishing());
        // Neither the category list nor the list beside it gets any rows.
        assertEquals(0, ((AdapterView<?>) classes.findViewById(R.id.lv_topic_class)).getCount());
        assertEquals(0, ((AdapterView<?>) classes.findViewById(R.id.lv_topic_class_list)).getCount());
    }

    @Test
    public void aPostIsCheckedWhenTheEditorHandsBackItsContentAndSentToItsTopic() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WritePostActivity.class)
                .putExtra("topic_id", "3").putExtra("topic_name", "开店必读");
        Activity post = Robolectric.buildActivity(WritePostActivity.class, start).setup().get();
        RichEditor editor = post.findViewById(R.id.richEditor1);
        // Each row is title, editor HTML and expected toast: an empty title, a 2-character title
        // under the 5-character minimum, then a valid title with empty content.
        String[][] steps = {{"", "", "请输入帖子标题"}, {"开店", "", "帖子标题不能少于5个字"}, {"我的第一家店", "", "请输入帖子内容"}};
        for (String[] step : steps) {
            ((EditText) post.findViewById(R.id.et_title)).setText(step[0]);
            // Submitting first asks the editor for its HTML; the checks run only once outHtml
            // hands it back, so the looper is idled before the toast is read.
            post.findViewById(R.id.btn_commint).performClick();
            editor.outHtml(step[1]); // what the editor's page script answers
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits reached the server.
        assertEquals(0, old.server.getRequestCount());

        old.answer("mobile.article.article.add", 200, "{\"errcode\":0,\"errmsg\":\"发帖成功\"}");
        post.findViewById(R.id.btn_commint).performClick();
        editor.outHtml("<p>第一天</p>");
        shadowOf(Looper.getMainLooper()).idle();
        old.awaitAnswer();
        String body = URLDecoder.decode(sent("mobile.article.article.add"), "UTF-8");
        // The topic_id extra the screen was started with, the typed title and the editor's HTML
        // are all sent.
        assertTrue(body, body.contains("topic_id=3") && body.contains("title=我的第一家店") && body.contains("content=<p>第一天</p>"));
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // On success the screen returns RESULT_OK and finishes.
        assertTrue(post.isFinishing());
    }

    @Test
    public void aRankingCategoryOpensItsRankingsWhoseTopProjectOpens() throws Exception {
        Activity rankings = Robolectric.setupActivity(RankingsActivity.class);
        ((AdapterView<?>) rankings.findViewById(R.id.rankings_gridview)).performItemClick(null, 1, 1);
        Intent details = shadowOf(rankings).getNextStartedActivity();
        assertEquals(RankingsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", ((AmoyCategoryInfo) details.getSerializableExtra("TAG_RANKING_INFO")).getAmoyCategoryId());

        old.answer("project.ranking", 200, "{\"errcode\":0,\"data\":[{\"projectid\":\"1\",\"project_name\":\"第一名\"}]}");
        // The details screen is built from the very intent the rankings screen started, so it gets
        // the extra checked above.
        Activity ranking = Robolectric.buildActivity(RankingsDetailsActivity.class, details).setup().get();
        old.awaitAnswer();
        assertTrue(sent("project.ranking").contains("categoryid=2"));
        // The top-one layout opens the first project of the answer.
        ranking.findViewById(R.id.rankings_details_one_relayout).performClick();
        Intent top = shadowOf(ranking).getNextStartedActivity();
        assertEquals("第一名", ((ProjectItemInfo) top.getSerializableExtra("TAG_PROJECT_INFO")).getProject_name());
    }

    @Test
    public void aProjectSearchKeepsTheKeywordAndItsResultsReplaceTheHistory() throws Exception {
        old.answer("project.search", 200, "{\"errcode\":0,\"data\":[{\"projectid\":\"7\",\"project_name\":\"奶茶店\"}]}");
        Activity search = Robolectric.setupActivity(ProjectSearchActivity.class);
        // The screen sends a hot-keyword request when it starts, waited for before the search is
        // made.
        old.awaitAnswer(); // the hot keywords
        ((EditText) search.findViewById(R.id.et_keywrod)).setText("奶茶");
        search.findViewById(R.id.img_search).performClick();
        old.awaitAnswer();
        assertTrue(URLDecoder.decode(sent("project.search"), "UTF-8").contains("kw=奶茶"));
        // History is stored as keywords each followed by a comma, so one search gives 奶茶,.
        assertEquals("奶茶,", new com.cyrodor.chuangyebao.core.BaiduInfoStore().getSearchHistory(search));
        // Once results arrive the history list is hidden and the results list shows them.
        assertEquals(View.GONE, search.findViewById(R.id.listview_search_history).getVisibility());
        assertTrue(OldScreensTest.shownIn(search, R.id.listview).contains("奶茶店|"));
    }

    @Test
    public void aDeletedPictureLeavesThePostsPicturesOnlyWhenConfirmed() {
        // PhotoActivity shows what Bimp holds, so the static lists are filled before it starts:
        // two 4x4 bitmaps and their two paths.
        Bimp.bmp = new ArrayList<>(Arrays.asList(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        Bimp.drr = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        Activity photos = Robolectric.setupActivity(PhotoActivity.class);
        ViewPager pager = photos.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Deleting drops the picture from the pager at once but leaves Bimp.drr alone until
        // photo_bt_enter confirms.
        photos.findViewById(R.id.photo_bt_del).performClick();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(2, Bimp.drr.size());
        photos.findViewById(R.id.photo_bt_enter).performClick();
        // Confirming after deleting the first page leaves only the second path.
        assertEquals(Arrays.asList("/sdcard/b.jpg"), Bimp.drr);
        assertTrue(photos.isFinishing());
        // Static state goes back to empty, and Bimp.max to 0, so later tests start with no
        // pictures.
        Bimp.bmp = new ArrayList<>();
        Bimp.drr = new ArrayList<>();
        Bimp.max = 0;
    }

    @Test
    public void picturesChosenInTheAlbumJoinThePost() {
        ArrayList<ImageItem> album = new ArrayList<>();
        for (String path : new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg"}) {
            ImageItem item = new ImageItem();
            item.imagePath = path;
            album.add(item);
        }
        // Two album items with only a path set; tapping position 1 picks b.jpg.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class).putExtra("imagelist", album);
        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, start).setup().get();
        ((AdapterView<?>) grid.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        // The button counts the picks, so one pick shows 完成(1).
        assertEquals("完成(1)", ((TextView) grid.findViewById(R.id.bt)).getText().toString());
        grid.findViewById(R.id.bt).performClick();
        assertEquals(Arrays.asList("/sdcard/b.jpg"), Bimp.drr);
        // Emptied so b.jpg does not carry into later tests that read Bimp.drr.
        Bimp.drr = new ArrayList<>();
    }

    @Test
    public void talkTabsTurnThePagesAndItsComposerPostsOnlyForASignedInUser() throws Exception {
        old.answer("mobile.topic.article.list", 200, "{\"errcode\":0,\"errmsg\":\"\",\"data\":[]}");
        // The controller is kept so the screen can be paused and resumed after signing in.
        ActivityController<EverybodyTalkActivity> controller = Robolectric.buildActivity(EverybodyTalkActivity.class).setup();
        EverybodyTalkActivity talk = controller.get();
        // The 新 tab turns the pager to page 1 and colours its label red.
        talk.findViewById(R.id.ll_new).performClick();
        assertEquals(1, ((ViewPager) talk.findViewById(R.id.vPager)).getCurrentItem());
        assertEquals(talk.getResources().getColor(R.color.red), ((TextView) talk.findViewById(R.id.tv_new)).getCurrentTextColor());

        // The composer shows level1, whose button checks for a signed-in user.
        talk.findViewById(R.id.pure_composer).performClick();
        assertTrue(talk.findViewById(R.id.level1).isShown());
        talk.findViewById(R.id.level1_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(talk));

        signIn("{\"user_id\":7,\"access_token\":\"t\"}");
        // Pausing and resuming lets the screen pick up the user written after it was created.
        controller.pause().resume();
        talk.findViewById(R.id.pure_composer).performClick();
        talk.findViewById(R.id.level1_btn).performClick();
        Intent post = shadowOf(talk).getNextStartedActivity();
        assertEquals(WritePostActivity.class.getName(), post.getComponent().getClassName());
        // The post screen is told it was opened from 大家说.
        assertEquals("大家说", post.getStringExtra("source"));
    }

    @Test
    public void talksOpenedOfflineShowTheNextPagePulledOnceOnline() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the screen starts offline; the online info is put back right
        // after creation, before the pull-up.
        shadowOf(network).setActiveNetworkInfo(null);
        EverybodyTalkActivity talk = Robolectric.setupActivity(EverybodyTalkActivity.class);
        shadowOf(network).setActiveNetworkInfo(online);
        old.answer("mobile.topic.article.list", 200,
                "{\"errcode\":0,\"errmsg\":\"\",\"data\":[{\"title\":\"开店第二年\",\"username\":\"li\",\"answer_num\":\"2\"}]}");
        // The hot fragment is found among the activity's fragments by type.
        EveryTalkHotFragment hot = (EveryTalkHotFragment) talk.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EveryTalkHotFragment).findFirst().get();
        hot.onFooterRefresh(hot.getView().findViewById(R.id.pull_refresh_view));
        // Advances the main looper one second so delayed loading after the pull-up runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        old.awaitAnswer();
        assertTrue(OldScreensTest.shownIn(talk, 0).contains("开店第二年|"));
    }

    @Test
    public void topicMembersOpenTheirPagesAndAnEmptyLaterPageSaysSo() throws Exception {
        // Every request is answered: the page 1 request gets one member and any other page an
        // empty member list.
        old.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean first = request.getBody().readUtf8().contains("page=1");
                return new MockResponse().setBody("{\"status\":0,\"objects\":{\"master\":[],\"member\":["
                        + (first ? "{\"user_id\":2,\"username\":\"小李\",\"home_url\":\"http://127.0.0.1/u/2\"}" : "") + "]}}");
            }
        });
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicRememberActivity.class).putExtra("topic_id", "3");
        TopicRememberActivity members = Robolectric.buildActivity(TopicRememberActivity.class, start).setup().get();
        old.awaitAnswer();
        OldScreensTest.shownIn(members, 0);
        ((AdapterView<?>) members.findViewById(R.id.listview)).getChildAt(0).performClick();
        Intent page = shadowOf(members).getNextStartedActivity();
        assertEquals("http://127.0.0.1/u/2", ((WebInfo) page.getSerializableExtra("TAG_WEB_INFO")).getWapUrl());

        // Pulling up asks for page 2, which is empty, so the screen shows no_more_data.
        members.onFooterRefresh(members.findViewById(R.id.pull_refresh_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        old.awaitAnswer();
        assertEquals(members.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPullUpOfTopicMembersIsAskedForAgain() throws Exception {
        // Only the first page is queued here; each pull-up's 500 is queued inside the loop.
        old.server.enqueue(new MockResponse().setBody("{\"status\":0,\"objects\":{\"master\":[],\"member\":[{\"user_id\":2,"
                + "\"username\":\"小李\"}]}}"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicRememberActivity.class).putExtra("topic_id", "3");
        TopicRememberActivity members = Robolectric.buildActivity(TopicRememberActivity.class, start).setup().get();
        old.awaitAnswer();
        // Removes the first page's request so each takeRequest in the loop reads a pull-up
        // request.
        old.server.takeRequest();
        for (int i = 0; i < 2; i++) {
            // The pull-refresh view is still shown after a failure, so a user can pull again.
            assertTrue(members.findViewById(R.id.pull_refresh_view).isShown());
            members.onFooterRefresh(members.findViewById(R.id.pull_refresh_view));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            old.server.enqueue(new MockResponse().setResponseCode(500));
            old.awaitAnswer();
            String sent = old.server.takeRequest().getBody().readUtf8();
            // A failed page 2 does not move the page on, so the second pull-up asks for page 2
            // again.
            assertTrue(sent, sent.contains("page=2"));
        }
    }
}
