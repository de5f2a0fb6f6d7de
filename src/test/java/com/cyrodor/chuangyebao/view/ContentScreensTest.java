/*
 * Drives the app's content screens under Robolectric against the ApiServer rule: each test sets
 * answers or failures for API paths, opens a screen through open(), which builds the activity with
 * numbered extras and then settles the server, and then checks the texts shown, the latest toast,
 * the started intents or the decrypted request bodies. The find() and intent() helpers are static
 * so FeedScreensTest reuses them. Tests that need a signed-in user set the SharedUtils flags and
 * clear them again in a finally block, because those stored flags outlive one test. Where a screen
 * ignores taps made too close together, a test sleeps or calls MainShellTest.nextTap before
 * tapping again.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lorsanex.footstone.http.OkGoTest.decrypt;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.cyrodor.chuangyebao.view.dialog.TopicPublishDialog;
import com.cyrodor.chuangyebao.view.fragment.MallWebFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.widget.SuperTabLayout;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * A new server per test, so answers and recorded requests from one test never reach the next.
     */
    @Rule
    public ApiServer server = new ApiServer();

    /**
     * Runs before every test method; ApiServer.takeTaps is static, so whatever it acts on is
     * shared by the whole class.
     */
    @Before
    public void takeTaps() throws Exception {
        ApiServer.takeTaps();
    }

    /**
     * Shorthand for the static open() with this test's own server; FeedScreensTest calls the
     * static form with its own server.
     */
    private <T extends Activity> T open(Class<T> type, Object... extras) throws Exception {
        return open(server, type, extras);
    }

    /** Starts the screen with extras p0, p1, ... and lets it take the server's answers. */
    static <T extends Activity> T open(ApiServer server, Class<T> type, Object... extras) throws Exception {
        // setup() takes the activity through create, start and resume, so its first requests are
        // already out when settle() lets their answers arrive.
        T activity = Robolectric.buildActivity(type, intent(type, extras)).setup().get();
        server.settle();
        return activity;
    }

    /** The intent for the screen with extras p0, p1, ... (ints and strings), as the app's advance() passes them. */
    static Intent intent(Class<? extends Activity> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extra i goes under the key "p" + i; an Integer stays an int extra and anything else
        // becomes String.valueOf(extra). For example open(X, 7, "a") gives p0 = 7 as an int and p1
        // = "a", while a null extra would arrive as the string "null".
        for (int i = 0; i < extras.length; i++) {
            Object extra = extras[i];
            if (extra instanceof Integer) intent.putExtra("p" + i, (Integer) extra);
            else intent.putExtra("p" + i, String.valueOf(extra));
        }
        return intent;
    }

    /** The first view of this type under view. */
    static <V extends View> V find(View view, Class<V> type) {
        // Depth first, checking the view itself before its children, so the match nearest the top
        // of the first branch wins; returns null when nothing in the tree matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads only the activity's own window; a dialog has its own window, so DialogsTest reads the
     * dialog's decor view instead.
     */
    private List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void newsDetailShowsTheArticleTheServerAnswers() throws Exception {
        // The comment list answers an empty array, so the article screen has no comment rows to
        // lay out.
        server.answer("/content/article/detail", JSON.toJSONString(Map.of("item_id", 7, "title", "奶茶店选址的五个要点", "content", "<p>先看人流</p>")))
                .answer("/ugc/comment/list", "[]");
        NewsDetailActivity activity = open(NewsDetailActivity.class, 7);
        // the article's page finishes loading (Robolectric's WebView loads nothing by itself)
        WebView page = find(activity.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        // The shown texts are the failure message, so a failing run prints what the screen did
        // show.
        assertTrue(shown(activity).toString(), shown(activity).contains("奶茶店选址的五个要点"));
        // The first recorded request is the detail request; its body is decrypted before being
        // parsed, and the article_id it carries is the int extra p0.
        assertEquals(7, JSON.parseObject(decrypt(server.requests.get(0).getBody().readUtf8())).getIntValue("article_id"));
    }

    @Test
    public void newsDetailSendsTheCommentASignedInUserWrites() throws Exception {
        // An empty count map is given and /ugc/comment/add answers an empty object, so sending a
        // comment succeeds.
        server.answer("/content/article/detail", JSON.toJSONString(Map.of("item_id", 7, "title", "奶茶店选址的五个要点", "count", Map.of())))
                .answer("/ugc/comment/list", "[]").answer("/ugc/comment/add", "{}");
        NewsDetailActivity activity = open(NewsDetailActivity.class, 7);
        // The flags are set after the screen opened and before the first tap, so it is the tap
        // that sees a signed-in, verified user.
        SharedUtils.put("UserIsLogin", true);
        SharedUtils.put("UserMobileVerify", true);
        try {
            // Tapping the comment prompt should bring up the input box et_content.
            activity.findViewById(R.id.tv_content).performClick();
            assertTrue(activity.findViewById(R.id.et_content).isShown());
            // Runs the main looper's pending work before the timed wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(400); // the screen drops a tap within 300 ms of the last
            activity.findViewById(R.id.tv_send).performClick();
            // With the box still empty, tapping send must only toast the prompt to enter a
            // comment.
            assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
            ((TextView) activity.findViewById(R.id.et_content)).setText("选址真重要");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(400);
            activity.findViewById(R.id.tv_send).performClick();
            server.settle();
            // The add request is found by its path, not its position, because the detail and
            // comment-list requests were recorded first.
            String sent = decrypt(server.requests.get(server.paths().indexOf("/ugc/comment/add")).getBody().readUtf8());
            assertTrue(sent, sent.contains("选址真重要"));
            // After sending, the prompt row shows again in place of the input box.
            assertTrue(activity.findViewById(R.id.tv_content).isShown());
        } finally {
            SharedUtils.put("UserIsLogin", false);
            SharedUtils.put("UserMobileVerify", false);
        }
    }

    @Test
    public void newsDetailLeavesWhenTheServerHasNoArticle() throws Exception {
        // No answer is set for the detail path, so the screen gets no article and is expected to
        // finish itself.
        NewsDetailActivity activity = open(NewsDetailActivity.class, 7);
        assertTrue(activity.isFinishing());
    }

    /** The server's audio course 5 and the players that the screen creates for it. */
    private List<MediaPlayer> audioCourse() {
        // Registers a media info of 180000 ms with no preparation delay for this URL, so the
        // shadow player can take it as a data source.
        String url = "http://127.0.0.1/a.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every player the screen creates is collected; tests look at the last one, since the
        // screen may create more than one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // as on a device, start() on a player with no source is refused, not thrown (onResume does it)
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        // media_length is 180 and discounts_price is "0"; the next test expects these to show as
        // 03:00 and the free-to-watch label.
        server.answer("/training/audio/info", JSON.toJSONString(Map.of("id", 5, "title", "开店第一课", "media_url", url,
                "media_length", "180", "original_price", "9.9", "discounts_price", "0", "count", Map.of())));
        return players;
    }

    @Test
    public void audioDetailShowsTheCourseAndPlaysItsAudio() throws Exception {
        List<MediaPlayer> players = audioCourse();
        AudioDetailActivity activity = open(AudioDetailActivity.class, 5);
        assertTrue(shown(activity).toString(), shown(activity).containsAll(List.of("开店第一课", "03:00", "免费观看")));
        activity.findViewById(R.id.iv_play).performClick();
        server.settle();
        // The newest player is the one the play tap started.
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void audioPausedByTheUserStaysPausedAfterLeavingAndComingBack() throws Exception {
        List<MediaPlayer> players = audioCourse();
        // The controller is kept so the test can later drive the screen through leaving and coming
        // back.
        org.robolectric.android.controller.ActivityController<AudioDetailActivity> screen =
                Robolectric.buildActivity(AudioDetailActivity.class, intent(AudioDetailActivity.class, 5)).setup();
        server.settle();
        View play = screen.get().findViewById(R.id.iv_play);
        // Guards the taps below: a click on a hidden or disabled view would prove nothing.
        assertTrue(play.isShown() && play.isEnabled());
        play.performClick();
        server.settle();
        // Called between the play tap and the pause tap, as tests here do before a repeated tap on
        // a screen.
        MainShellTest.nextTap();
        play.performClick();
        assertFalse(players.get(players.size() - 1).isPlaying());
        // A full leave-and-return cycle; the player must still be paused after resume.
        screen.pause().stop().restart().start().resume();
        assertFalse(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void topicCourseShowsItsCatalogueOnTheSecondTab() throws Exception {
        // subject/detail fills the course page and subject/info gives the one-row catalogue of the
        // second tab.
        server.answer("/training/subject/detail", JSON.toJSONString(Map.of("id", 4, "name", "餐饮创业专题", "count", Map.of())))
                .answer("/training/subject/info", JSON.toJSONString(List.of(Map.of("topic_id", 1, "topic_type", "audio", "title", "第一课：选址", "media_length", "60"))));
        TopicCourseActivity activity = open(TopicCourseActivity.class, 4);
        // The three tab labels show on opening, before the catalogue is asked for.
        assertTrue(shown(activity).containsAll(List.of("课程", "目录", "评价")));
        // the catalogue loads when its tab is first shown
        ((SuperTabLayout) activity.findViewById(R.id.tab_topic_course)).getTabAt(1).select();
        // Settles again because the catalogue request only goes out once the tab is selected.
        server.settle();
        assertTrue(shown(activity).toString(), shown(activity).contains("第一课：选址"));
    }

    @Test
    public void aTopicCourseThatDidNotLoadIgnoresATapOnItsCommentRow() throws Exception {
        // The detail request fails with code 20001 and a message, so the course never loads.
        server.fail("/training/subject/detail", 20001, "服务繁忙");
        TopicCourseActivity activity = open(TopicCourseActivity.class, 4);
        AccountsTest.tap(activity.findViewById(R.id.rl_content));
        // The tap on the comment row must neither crash nor close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void businessDetailsShowsTheProjectOnItsDetailTab() throws Exception {
        // flag is empty and vod is an empty map, so the video tab is left out; count gives the
        // good rate and hits.
        server.answer("/project/project/detail", JSON.toJSONString(Map.of("projectid", 7, "project_name", "鲜果茶饮", "cust_name", "茶饮公司",
                "online", 1, "flag", List.of(), "vod", Map.of(), "count", Map.of("good_rate", "98%", "hits", 12), "pattern", Map.of("1", "单店加盟"), "target", Map.of("1", "小白创业"))));
        // The id is passed as the String "7" here, so p0 arrives as a string extra, not an int.
        BusinessDetailsActivity activity = open(BusinessDetailsActivity.class, "7");
        // no video flag and no poster: the detail and consulting tabs are left
        SuperTabLayout tabs = activity.findViewById(R.id.business_details_tab);
        assertEquals(2, tabs.getTabCount());
        // The pattern map's value shows among the detail tab's texts.
        assertTrue(shown(activity).toString(), shown(activity).containsAll(List.of("市场分析", "加盟咨询", "单店加盟")));
        assertTrue(shown(activity).toString(), shown(activity).contains("企业：茶饮公司"));
    }

    @Test
    public void aWeChatPayLinkInAProjectsPosterLeavesTheScreenStandingWithoutWeChat() throws Exception {
        // vod is a map of its own: fastjson writes a second use of the one empty Map.of() as a $ref
        server.answer("/project/project/detail", JSON.toJSONString(Map.of("projectid", 7, "project_name", "鲜果茶饮", "online", 1,
                "poster_content", "<p>加盟海报</p>", "flag", List.of(), "vod", new HashMap<>(), "count", Map.of())));
        // a phone without WeChat: nothing answers the pay link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) above makes Robolectric throw ActivityNotFoundException for any
        // started intent that no activity resolves.
        BusinessDetailsActivity activity = open(BusinessDetailsActivity.class, "7");
        MallWebFragment poster = null;
        // Keeps the last MallWebFragment among the screen's fragments; poster stays null if the
        // screen created none.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof MallWebFragment) poster = (MallWebFragment) page;
        }
        // The poster fragment's own web view, whose client decides where links go.
        WebView page = poster.getView().findViewById(R.id.common_webview);
        // the poster's pay button sends the page on to WeChat's pay link
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepayid=wx1"));
        // The screen must still be standing after a pay link that nothing on the phone can open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLinkInAProjectsPageToAnotherSiteOpensInTheBrowser() throws Exception {
        // The project URL already has a query, id=7, so anything appended to it must start with &.
        server.answer("/project/project/detail", JSON.toJSONString(Map.of("projectid", 7, "project_name", "鲜果茶饮", "online", 1,
                "url", "http://127.0.0.1/p/7?id=7", "flag", List.of(), "vod", new HashMap<>(), "count", Map.of(), "pattern", Map.of("1", "单店加盟"), "target", Map.of("1", "小白创业"))));
        BusinessDetailsActivity activity = open(BusinessDetailsActivity.class, "7");
        WebView page = activity.findViewById(R.id.web_content);
        assertEquals("http://127.0.0.1/p/7?id=7&adcode=cybxm-android_0", shadowOf(page).getLastLoadedUrl());
        // the project's own pages open in the detail; another site's in the browser, not where the page's bridge is
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1/p/7/album"));
        // A link under the same host is taken over and loaded in the detail's own web view.
        assertEquals("http://127.0.0.1/p/7/album", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://brand.example/"));
        // The last loaded URL is unchanged, so the other site was not loaded in this web view.
        assertEquals("http://127.0.0.1/p/7/album", shadowOf(page).getLastLoadedUrl());
        // The other site instead went out as the next started activity.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Action and data are joined in one string so a mismatch shows both at once.
        assertEquals(Intent.ACTION_VIEW + " https://brand.example/", browser.getAction() + " " + browser.getDataString());
    }

    @Test
    public void businessTvShowsTheProgrammeItsIntroAndItsChat() throws Exception {
        // summary is the title, des the intro text, url the programme page and changtantong the
        // chat row's content.
        server.answer("/live/chuangTv/detail", JSON.toJSONString(Map.of("summary", "创业电视第一期", "des", "三位店主谈开店",
                "url", "http://127.0.0.1/tv?id=6", "changtantong", "<p>客服在线</p>")));
        BusinessTVDetailActivity activity = open(BusinessTVDetailActivity.class, "6");
        assertTrue(shown(activity).toString(), shown(activity).contains("创业电视第一期"));
        // The screen appends &site=cybctv-android to the programme URL, after its existing id=6
        // query.
        assertEquals("http://127.0.0.1/tv?id=6&site=cybctv-android", shadowOf((WebView) activity.findViewById(R.id.wv_content)).getLastLoadedUrl());
        activity.findViewById(R.id.tv_businesstv_intro).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The intro dialog is looked up by its fragment tag, BusinessTV.
        DialogFragment intro = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BusinessTV");
        WebView introPage = intro.getDialog().findViewById(R.id.wv_content);
        // The intro's web view is loaded with the des text as its data.
        assertEquals("三位店主谈开店", shadowOf(introPage).getLastLoadDataWithBaseURL().data);
        activity.findViewById(R.id.ll_businesstv_changtantong).performClick();
        // The chat row starts a screen with the chat's title as p0 and the changtantong HTML as
        // p1.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("畅谈通", chat.getStringExtra("p0"));
        assertEquals("<p>客服在线</p>", chat.getStringExtra("p1"));
    }

    @Test
    public void businessTvLeavesWhenTheServerRefuses() throws Exception {
        // A refusal with code 404 and a message: the screen is expected to finish and toast that
        // message.
        server.fail("/live/chuangTv/detail", 404, "节目不存在");
        assertTrue(open(BusinessTVDetailActivity.class, "6").isFinishing());
        assertEquals("节目不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicOffersSharingAndPublishingToAVerifiedUser() throws Exception {
        // One article row built by FeedScreensTest.rows, as the topic's content list.
        server.answer("/content/topic/detail", JSON.toJSONString(Map.of("topic_id", 3, "name", "小本创业", "intro", "本小利大")))
                .answer("/content/topic/contList", FeedScreensTest.rows(100, "摆摊第一天"));
        TopicActivity topic = open(TopicActivity.class, 3);
        // The topic name is shown wrapped in # signs, beside its intro and its rows.
        assertTrue(shown(topic).toString(), shown(topic).containsAll(List.of("#小本创业#", "本小利大", "摆摊第一天")));
        topic.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share tap opens a ShareDialog under the tag Shared.
        assertTrue(topic.getSupportFragmentManager().findFragmentByTag("Shared") instanceof ShareDialog);
        SharedUtils.put("UserIsLogin", true);
        SharedUtils.put("UserMobileVerify", true);
        try {
            // The share tap came just before, so this wait keeps the next tap from being dropped.
            Thread.sleep(400); // the screen drops a tap within 300 ms of the last
            topic.findViewById(R.id.ll_answer_check).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The publish menu is found by its tag, publishDialog.
            TopicPublishDialog menu = (TopicPublishDialog) topic.getSupportFragmentManager().findFragmentByTag("publishDialog");
            menu.getDialog().findViewById(R.id.tv_topic_question).performClick();
            Intent ask = shadowOf(topic).getNextStartedActivity();
            assertEquals(AskActivity.class.getName(), ask.getComponent().getClassName());
            // The question screen is started with the int extra p0 equal to 4.
            assertEquals(4, ask.getIntExtra("p0", 0));
        } finally {
            SharedUtils.put("UserIsLogin", false);
            SharedUtils.put("UserMobileVerify", false);
        }
    }

    @Test
    public void followingAnAuthorFromTheirArticleLeavesTheirQuestionInTheTopicAsItWas() throws Exception {
        // One owner, uid 2, authors both the article and the question, so following from one row
        // concerns the other as well.
        Map<String, Object> owner = Map.of("uid", 2, "nickname", "老周", "avatar_l", "a.png");
        // The article row (style 100) carries the follow button; the question (style 200) carries
        // a create_time.
        String article = JSON.toJSONString(Map.of("item_id", 9, "title", "摆摊第一天", "item_type", "article", "uid", 2, "count", Map.of(), "owner", owner));
        String question = JSON.toJSONString(Map.of("item_id", 8, "title", "夜市摊位怎么选", "uid", 2, "create_time", 1700000000L, "count", Map.of(), "owner", owner));
        server.answer("/content/topic/detail", JSON.toJSONString(Map.of("topic_id", 3, "name", "小本创业", "intro", "本小利大")))
                .answer("/content/topic/contList", JSON.toJSONString(List.of(Map.of("item_style", 100, "content", article), Map.of("item_style", 200, "content", question))))
                .answer("/ugc/follow/do", "{}");
        // Signed in before opening, so the rows are bound for a signed-in user.
        SharedUtils.put("UserIsLogin", true);
        try {
            TopicActivity topic = open(TopicActivity.class, 3);
            RecyclerView list = MainShellTest.shownList(topic.getWindow().getDecorView());
            View articleRow = list.getChildAt(0);
            assertTrue(texts(articleRow).contains("摆摊第一天"));
            View follow = articleRow.findViewById(R.id.tv_add_focus);
            // Guards the tap: a hidden or disabled follow button would make the click meaningless.
            assertTrue(follow.isShown() && follow.isEnabled());
            follow.performClick();
            server.settle();
            // The follow request answered, so the screen toasts its success text.
            assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
            // the user scrolls down to the author's question: it still shows when it was asked
            list.scrollToPosition(1);
            // Runs the layout so the row at position 1 exists before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            TextView time = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_collection_time);
            // The expected text comes from the same TimeUtils.transformDate10 call rather than a
            // fixed string, so it matches whatever format and zone that formatter uses.
            assertEquals(TimeUtils.transformDate10(1700000000L), time.getText().toString());
        } finally {
            SharedUtils.put("UserIsLogin", false);
        }
    }

    @Test
    public void topicShowsItsStoredCopyWhenTheServerFails() throws Exception {
        // A stored copy of topic 3 under the key the screen reads, set before the detail request
        // fails.
        SharedUtils.put("/wenda/topic/get_3", JSON.toJSONString(Map.of("topic_id", 3, "name", "小本创业", "intro", "本小利大", "count", Map.of())));
        server.fail("/content/topic/detail", 20001, "服务繁忙");
        TopicActivity topic = open(TopicActivity.class, 3);
        assertTrue(shown(topic).toString(), shown(topic).contains("#小本创业#"));
    }

    @Test
    public void aTopicNotFollowedIsShownSoFromItsStoredCopyAndItsFollowTapFollows() throws Exception {
        // The answer carries no follow state, and /ugc/follow/do answers true.
        server.answer("/content/topic/detail", JSON.toJSONString(Map.of("topic_id", 3, "name", "小本创业", "count", Map.of())))
                .answer("/ugc/follow/do", "true");
        TopicActivity topic = open(TopicActivity.class, 3);
        TextView follow = topic.findViewById(R.id.tv_add_focus);
        // A topic whose answer has no follow state shows the follow offer.
        assertEquals("+ 关注话题", follow.getText().toString());
        SharedUtils.put("UserIsLogin", true);
        try {
            MainShellTest.nextTap();
            // nextTap just before lets this tap through.
            AccountsTest.tap(follow);
            server.settle();
            // The last follow request sent is_add as true.
            assertTrue(QAndASearchScreensTest.lastBody(server, "/ugc/follow/do").getBooleanValue("is_add"));
            assertEquals("已关注", follow.getText().toString());
        } finally {
            SharedUtils.put("UserIsLogin", false);
        }
        // the copy stored at the first answer, shown when the server fails
        server.fail("/content/topic/detail", 20001, "服务繁忙");
        // A new screen whose request fails shows the copy stored from the first answer, which
        // still has the topic as not followed.
        assertEquals("+ 关注话题", ((TextView) open(TopicActivity.class, 3).findViewById(R.id.tv_add_focus)).getText().toString());
    }

    @Test
    public void aTopicThatDidNotLoadTakesAFollowMadeElsewhere() throws Exception {
        // The topic never loads, so only the bus event can change the follow label.
        server.fail("/content/topic/detail", 20001, "服务繁忙");
        TopicActivity topic = open(TopicActivity.class, 3);
        org.lorsanex.footstone.rxjava.rxbus.RxBus.get().post("topic", "true"); // a follow on a question's page
        // Runs the main looper so the screen's subscriber handles the posted event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已关注", ((TextView) topic.findViewById(R.id.tv_add_focus)).getText().toString());
    }

    @Test
    public void trainShowsTheCoursesTheServerAnswers() throws Exception {
        // A course row of style 300 whose content is the video's JSON as a string.
        String video = JSON.toJSONString(Map.of("item_id", 3, "title", "从零开始学开店", "type", 1));
        server.answer("/training/main/home", JSON.toJSONString(Map.of(
                "re_comment", List.of(Map.of("item_style", 300, "content", video)),
                "column", List.of(Map.of("id", 5, "thumb", "")))));
        TrainActivity activity = open(TrainActivity.class);
        // the course list follows the banner and offers: the user scrolls down to it
        RecyclerView list = MainShellTest.shownList(activity.getWindow().getDecorView());
        // Scrolls to the last item so the course list is laid out, then settles for any work that
        // scrolling starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        server.settle();
        assertTrue(shown(activity).toString(), shown(activity).contains("从零开始学开店"));
    }

    @Test
    public void reachingTheEndOfAListAsksForTheNextPage() throws Exception {
        // Every page request gets the same one-row answer.
        server.answer("/content/content/list", FeedScreensTest.rows(100, "加盟前要问的十个问题"));
        open(TopicListActivity.class, "加盟");
        // each answer fills the screen less than full, so the list's end shows and asks again
        assertTrue(server.requests.size() >= 2);
        // Pages count from 1: the first request asks for page 1 and the second for page 2.
        assertEquals(1, page(0));
        assertEquals(2, page(1));
    }

    @Test
    public void aPageThatFailedIsAskedAgainOnTheNextPullUp() throws Exception {
        List<Map<String, Object>> topics = new ArrayList<>();
        // Twenty rows, enough that the list's end shows only after scrolling.
        for (int i = 1; i <= 20; i++) topics.add(Map.of("item_style", 100, "content", JSON.toJSONString(Map.of("name", "话题" + i))));
        server.answer("/content/content/list", JSON.toJSONString(topics));
        TopicListActivity activity = open(TopicListActivity.class, "加盟");
        // page 2 fails when the user scrolls to the end of page 1
        server.fail("/content/content/list", 500, "服务器繁忙");
        // The first RecyclerView under the window, found depth first.
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        server.settle();
        // The count after the failed page-2 request, so the index asked is where the next request
        // will land.
        int asked = server.requests.size();
        assertEquals(2, page(asked - 1));
        // the user scrolls to the end again and pulls up
        server.answer("/content/content/list", "[]");
        // Flings down at most 20 times while the list can still scroll, so the loop ends even if
        // the end is never reported.
        for (int fling = 0; fling < 20 && list.canScrollVertically(1); fling++) {
            list.scrollBy(0, 1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Drags the refresh view from y 700 up to y 100, a pull up at the list's end.
        PullToRefreshViewTest.drag(activity.findViewById(R.id.common_refresh), 700, 100);
        server.settle();
        // The request after the failure asks for page 2 again, not page 3.
        assertEquals(2, page(asked));
    }

    @Test
    public void aPulledDownVideoTabShowsEachVideoOnce() throws Exception {
        List<Map<String, Object>> videos = new ArrayList<>();
        // Ten video rows, each content a JSON string with its own item_id.
        for (int i = 1; i <= 10; i++) videos.add(Map.of("item_style", 300, "content", JSON.toJSONString(Map.of("item_id", i, "title", "开店视频" + i))));
        server.answer("/content/content/list", JSON.toJSONString(videos));
        // the friends screen's video tab, which pages plainly from the server
        Fragment tab = com.cyrodor.chuangyebao.view.fragment.UserVideoFragment.newInstance(2, -2);
        // RuleActivity serves only as a host for the fragment.
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        // commitNow adds the tab at once, so its view and first request exist before settle().
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        server.settle();
        RecyclerView list = MainShellTest.shownList(tab.getView());
        int rows = list.getAdapter().getItemCount();
        int asked = server.requests.size();
        // Drags the refresh view from y 100 down to y 700, a pull down.
        PullToRefreshViewTest.drag(tab.getView().findViewById(R.id.common_refresh), 100, 700);
        server.settle();
        // The pull-down request asks for page 1.
        assertEquals(1, JSON.parseObject(decrypt(server.requests.get(asked).getBody().readUtf8())).getIntValue("page"));
        // The row count is unchanged, so the refreshed page replaced the rows rather than adding
        // them again.
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void aServerErrorShowsTheEmptyStateAndItsMessage() throws Exception {
        // The case list request fails with 500 and a message.
        server.fail("/article/cybCase/caseList", 500, "服务器繁忙");
        SuccessCaseAvtivity activity = open(SuccessCaseAvtivity.class);
        // The empty-state text shows in place of rows.
        assertTrue(shown(activity).contains("当前页面没有内容哦~"));
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCaseListWithoutRowsShowsTheEmptyState() throws Exception {
        // A body of null rather than an empty array.
        server.answer("/article/cybCase/List", "null");
        SuccessCaseSpecialAvtivity activity = open(SuccessCaseSpecialAvtivity.class, "开店故事", 1);
        assertTrue(shown(activity).toString(), shown(activity).contains("当前页面没有内容哦~"));
    }

    @Test
    public void aHotspotListWithoutRowsShowsTheEmptyState() throws Exception {
        server.answer("/content/article/list", "null");
        HotspotAvtivity activity = open(HotspotAvtivity.class, 0);
        assertTrue(shown(activity).toString(), shown(activity).contains("当前页面没有内容哦~"));
    }

    /**
     * Decrypts the body of the request at this index and reads its page field; fastjson's
     * getIntValue gives 0 when the field is absent.
     */
    private int page(int request) throws Exception {
        return JSON.parseObject(decrypt(server.requests.get(request).getBody().readUtf8())).getIntValue("page");
    }
}
