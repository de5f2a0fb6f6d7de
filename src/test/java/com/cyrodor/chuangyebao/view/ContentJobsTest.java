/*
 * Drives the app's feed, article, video, comment, publishing and search screens under Robolectric
 * against the StandIn rule's server, checking both what the views show and what the server's store
 * holds. Activities come from open, which builds an intent through ContentScreensTest and starts
 * it through server.open, or from Robolectric directly. After each user step, server.settle is
 * called so that pending requests and the UI work they trigger finish before views are read. Taps
 * go through tap, which calls MainShellTest.nextTap first so the screens' tap throttle never
 * swallows one. The login flags set by signIn live in SharedUtils and are cleared after every
 * test.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.nextTap;
import static com.cyrodor.chuangyebao.view.MainShellTest.shownList;
import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.StandIn;
import com.cyrodor.chuangyebao.view.dialog.CommentReplyDialog;
import com.cyrodor.chuangyebao.view.fragment.ArticleFragment;
import com.cyrodor.chuangyebao.view.fragment.HomeFragment;
import com.cyrodor.chuangyebao.view.fragment.RecommendFragment;
import com.cyrodor.chuangyebao.view.fragment.TabPageFragment2;
import com.cyrodor.chuangyebao.view.fragment.UserVideoFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.widget.PullToRefreshView;
import org.lorsanex.footstone.widget.SuperTabLayout;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Feeds, articles and videos against the server's stand-in: the home channels and their next page, an
 * article's and a video's details, a user's comment, like and collection (each undone again), an article published
 * (a title out of the configured length refused, a draft shown only to its writer), a tip picked for a project's message, and search by a word; at a
 * phone's size, the 推荐 first screen (whole rows below the header, whose hot-spot lines open the hot spots), its list paged on to the end, and replies to a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    @Rule
    public final StandIn server = new StandIn();

    @Before
    public void takeTaps() throws Exception {
        ApiServer.takeTaps();
    }

    @After
    public void signOut() {
        // signIn sets these two flags. Resetting them after every test makes the next test start
        // signed out.
        SharedUtils.put("UserIsLogin", false);
        SharedUtils.put("UserMobileVerify", false);
    }

    @Test
    public void theHomeChannelsShowTheDataFilesItemsAndTheNextPage() throws Exception {
        MainAtlasActivity main = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        // feed holds the published article and video titles newest first, the order the 推荐 channel
        // is checked against.
        List<String> feed = titles("article", "video");
        // 推荐 answers three a page: the newest first, the fourth once the user pulls up at the end
        RecyclerView recommend = list(main, RecommendFragment.class);
        List<String> shown = rowTexts(recommend);
        // containsAll rather than equals, because rowTexts returns every text in the rows, not
        // only titles.
        assertTrue(shown.toString(), shown.containsAll(feed.subList(0, 3)));
        // Reading feed.get(3) needs at least four published articles and videos in the store.
        assertFalse(shown.toString(), shown.contains(feed.get(3)));
        pullUp(recommend);
        // After one pull-up, the rows below the header show exactly the six newest titles in
        // order: page 1 (0–2) then page 2 (3–5). rowTitles keeps only texts that are feed titles.
        assertEquals(feed.subList(0, 6), rowTitles(recommend, feed));

        assertTrue(rowTexts(list(main, ArticleFragment.class)).contains(titles("article").get(0)));
        assertTrue(rowTexts(list(main, UserVideoFragment.class)).contains(titles("video").get(0)));
        String projectNews = null;
        // The null check keeps the first content in store order with a project_id above zero, not
        // the last.
        for (Object content : server.server.store.list("contents")) {
            if (((JSONObject) content).getIntValue("project_id") > 0 && projectNews == null) {
                projectNews = ((JSONObject) content).getString("title");
            }
        }
        // The fourth channel, TabPageFragment2, lists contents tied to a project.
        assertTrue(rowTexts(list(main, TabPageFragment2.class)).contains(projectNews));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theFirstScreenShowsWholeRowsBelowTheHeaderWhoseHotSpotLinesOpenTheHotspots() throws Exception {
        MainAtlasActivity main = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        RecyclerView feed = list(main, RecommendFragment.class);
        int whole = 0;
        // Starts at 1 because child 0 is the list's header.
        for (int i = 1; i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            // A row counts only when its title, author and time all show whole inside the list's
            // bounds.
            whole += showsWhole(feed, row, R.id.tv_title) && showsWhole(feed, row, R.id.tv_author) && showsWhole(feed, row, R.id.tv_time) ? 1 : 0;
        }
        assertTrue(texts(feed).toString(), whole >= 2);
        View header = feed.getChildAt(0);
        View banner = header.findViewById(R.id.applet_banner);
        View lines = header.findViewById(R.id.ll_hot_spot);
        // the hot-spot lines alone stand between the banner and the columns
        assertEquals(banner.getBottom() + lines.getHeight(), header.findViewById(R.id.rv_cloumn).getTop());
        View line = header.findViewById(R.id.ts_hot_spot_one);
        assertTrue(line.isShown() && lines.isEnabled());
        // a finger taps the first line
        int[] at = new int[2];
        // Window coordinates let the touch aim at the line's centre. Dispatching through the decor
        // view sends it through every parent's touch handling, as a real finger would.
        line.getLocationInWindow(at);
        nextTap();
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP share one timestamp, so the pair reads as a quick tap and not a long
            // press.
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + line.getWidth() / 2f, at[1] + line.getHeight() / 2f, 0));
        }
        // The click that follows ACTION_UP is posted to the looper, so idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        // server.opened yields the HotspotAvtivity that the tap started; not finishing means it
        // stayed open.
        assertFalse(server.opened(main, HotspotAvtivity.class).isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void theRecommendListPagesOnToItsEnd() throws Exception {
        MainAtlasActivity main = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        List<String> feed = titles("article", "video");
        RecyclerView recommend = list(main, RecommendFragment.class);
        // three a page: pages 2 to 5 bring the rest, page 6 nothing
        for (int page = 2; page <= 6; page++) {
            // Five pull-ups in all. The equality below fails if the empty last page repeats or
            // drops any row.
            pullUp(recommend);
        }
        assertEquals(feed, rowTitles(recommend, feed));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aCommentsRepliesShowInItsSheetAndOnTheArticle() throws Exception {
        // Commenting and replying need a signed-in user with a verified mobile.
        signIn();
        // The comment is written on one instance, then the article is opened again so its comment
        // list comes back from the server.
        comment(article(), "先把房租谈下来");
        NewsDetailActivity article = article();
        // the user scrolls down to the comment and taps its 回复
        RecyclerView comments = article.findViewById(R.id.rv_comment);
        // Scrolling to the last row lays it out so its 回复 can be found.
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(MainShellTest.find(comments, "回复"));
        DialogFragment sheet = null;
        // The reply sheet is found among the activity's fragments; if there were several
        // CommentReplyDialogs, the last one would win.
        for (Fragment fragment : article.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentReplyDialog) sheet = (DialogFragment) fragment;
        }
        View shown = sheet.getDialog().getWindow().getDecorView();
        // Before any reply, the sheet shows its empty-state text.
        assertTrue(texts(shown).toString(), texts(shown).contains("暂无回复,点击抢沙发"));
        tap(shown.findViewById(R.id.tv_send));
        // Sending with nothing typed is refused with a toast, and nothing is posted.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // Each reply is sent through tap, which settles the server before the next one is typed.
        for (String reply : List.of("押一付三能谈", "先签三年")) {
            ((TextView) shown.findViewById(R.id.et_content)).setText(reply);
            tap(shown.findViewById(R.id.tv_send));
        }
        assertTrue(texts(shown).contains("2条回复"));
        // both replies show whole on the sheet's first screen, below the comment, without scrolling
        RecyclerView replies = shownList(shown);
        List<String> whole = new ArrayList<>();
        for (int i = 0; i < replies.getChildCount(); i++) {
            // Bounds are taken against the sheet's own list, so a reply below the sheet's first
            // screen does not count.
            if (showsWhole(replies, replies.getChildAt(i), R.id.tv_comment)) {
                whole.add(((TextView) replies.getChildAt(i).findViewById(R.id.tv_comment)).getText().toString());
            }
        }
        assertTrue(whole.toString(), whole.containsAll(List.of("押一付三能谈", "先签三年")));
        // The article's comment row updates its count to "2回复" without being reopened.
        assertTrue(rowTexts(article.findViewById(R.id.rv_comment)).contains("2回复"));
    }

    @Test
    public void anArticleAndAVideoOpenWithTheirDetails() throws Exception {
        NewsDetailActivity article = article();
        WebView page = ContentScreensTest.find(article.getWindow().getDecorView(), WebView.class);
        assertTrue(texts(article.getWindow().getDecorView()).containsAll(List.of("开一家奶茶店要准备多少钱", "创业导师王明")));
        // The article body goes into the WebView through loadDataWithBaseURL, and the shadow
        // records the last data given to it.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("首月投入大约八万元"));

        // Video 7 is a store item whose title and author appear on its detail screen.
        VideoDetailActivity video = open(VideoDetailActivity.class, 7);
        List<String> shown = texts(video.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("三分钟看懂门店选址", "创业导师王明")));
    }

    @Test
    public void aVideoWhoseDetailFailedIgnoresATapOnItsAuthor() throws Exception {
        // Video 999 stands for a video whose detail request fails, leaving the author fields
        // empty.
        VideoDetailActivity video = open(VideoDetailActivity.class, 999);
        // the user swipes to the intro page, whose author is still empty
        video.getViewPager().setCurrentItem(1);
        server.settle();
        // The test passes only if tapping the empty author neither crashes nor finishes the
        // activity.
        tap(video.findViewById(R.id.rv_recommend).findViewById(R.id.iv_avatar));
        assertFalse(video.isFinishing());
    }

    @Test
    public void aTipPickedUnderAProjectsArticleBecomesTheMessage() throws Exception {
        // server.add takes alternating keys and values and returns the stored row with its
        // assigned id. Status 1 makes the item published.
        JSONObject news = server.add("contents", "item_type", "article", "title", "鲜茶坊招募城市合伙人",
                "content", "<p>鲜茶坊招募城市合伙人</p>", "uid", 22, "publish_time", 1764900000, "status", 1);
        NewsDetailActivity article = open(NewsDetailActivity.class, news.getIntValue("id"));
        WebView page = ContentScreensTest.find(article.getWindow().getDecorView(), WebView.class);
        // Robolectric's WebView never finishes a page on its own, so onPageFinished is called by
        // hand to let the screen continue past loading.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        server.settle();
        View tips = article.findViewById(R.id.tv_leave);
        tap(tips);
        // The popup is taken as the latest one the application showed, which is the tips list
        // opened by the tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Idling lays out the popup's list so its rows exist.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = popup.getContentView().findViewById(R.id.common_recycler);
        // the server's tips, then the row for writing one's own
        assertEquals(List.of("我想了解加盟费用", "请发一份加盟资料给我", "我所在的城市可以开店吗", "手动填写"), texts(rows));
        // Position 1 is the second tip. A height above zero shows it was laid out and can be
        // tapped.
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(second.getHeight() > 0);
        tap(second);
        assertFalse(popup.isShowing());
        assertEquals("请发一份加盟资料给我", ((TextView) article.findViewById(R.id.et_leave)).getText().toString());
        // Once a tip is picked, the popup closes, the tip fills the message box and the tips link
        // hides itself.
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void tipsThatComeAfterTheTapStillShowUnderAProjectsArticle() throws Exception {
        JSONObject news = server.add("contents", "item_type", "article", "title", "鲜茶坊招募城市合伙人",
                "content", "<p>鲜茶坊招募城市合伙人</p>", "uid", 22, "publish_time", 1764900000, "status", 1);
        // a slow network: the server's tips come only after the reader has tapped for them
        CountDownLatch tipsSent = new CountDownLatch(1);
        // This replaces the tips route with a handler that blocks on the latch for up to 30
        // seconds. The answer is held back until the reader has tapped.
        server.server.route("/article/article/msg", r -> {
            try {
                tipsSent.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
            return List.of("我想了解加盟费用", "请发一份加盟资料给我");
        });
        NewsDetailActivity article = open(NewsDetailActivity.class, news.getIntValue("id"));
        WebView page = ContentScreensTest.find(article.getWindow().getDecorView(), WebView.class);
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        server.settle();
        tap(article.findViewById(R.id.tv_leave));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latch opens only after the popup is showing. The settle that follows then delivers
        // the late tips into it.
        tipsSent.countDown();
        server.settle();
        // The popup stays open and fills with the two late tips plus the row for writing one's
        // own.
        assertTrue(popup.isShowing());
        RecyclerView rows = popup.getContentView().findViewById(R.id.common_recycler);
        assertEquals(List.of("我想了解加盟费用", "请发一份加盟资料给我", "手动填写"), texts(rows));
    }

    @Test
    public void aUsersCommentLikeAndCollectionShowOnTheArticleAndInTheirLists() throws Exception {
        signIn();
        NewsDetailActivity article = article();
        comment(article, "先把房租谈下来");
        // Each tap settles the server. The collect toast is therefore the latest one when checked.
        tap(article.findViewById(R.id.tv_praise));
        tap(article.findViewById(R.id.iv_collect));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // opened again, the article shows what the server kept
        NewsDetailActivity again = article();
        // An extra settle lets follow-up loads such as the comment list finish after the article
        // page reported finished.
        server.settle();
        List<String> shown = rowTexts(again.findViewById(R.id.rv_comment));
        assertTrue(shown.toString(), shown.containsAll(List.of("先把房租谈下来", "1人喜欢")));
        // getCreatedFromResId names the drawable the icon was built from; the filled icon marks
        // the article as collected.
        assertEquals(R.drawable.collect_bb_fill, shadowOf(((ImageView) again.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());

        // My comments lists each comment with the title of the article it was made on.
        List<String> comments = texts(open(MyCommentActivity.class).getWindow().getDecorView());
        assertTrue(comments.toString(), comments.containsAll(List.of("先把房租谈下来", "开一家奶茶店要准备多少钱")));
        List<String> collected = texts(open(CommonListActivity.class, "我的收藏").getWindow().getDecorView());
        assertTrue(collected.toString(), collected.contains("开一家奶茶店要准备多少钱"));
    }

    @Test
    public void aLikeOrCollectionTappedAgainIsUndone() throws Exception {
        signIn();
        NewsDetailActivity article = article();
        // Two rounds tap each control twice, so both the like and the collection end undone, and
        // the last toast is the cancel message.
        for (int i = 0; i < 2; i++) {
            tap(article.findViewById(R.id.tv_praise));
            tap(article.findViewById(R.id.iv_collect));
        }
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        NewsDetailActivity again = article();
        // With no likes left, the label shows "点赞" instead of a count.
        assertEquals("点赞", ((TextView) again.findViewById(R.id.tv_praise)).getText().toString());
        assertEquals(R.drawable.collect_bb, shadowOf(((ImageView) again.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());
        assertFalse(texts(open(CommonListActivity.class, "我的收藏").getWindow().getDecorView()).contains("开一家奶茶店要准备多少钱"));
    }

    @Test
    public void aCommentDeletedFromMyCommentsLeavesTheArticle() throws Exception {
        signIn();
        NewsDetailActivity article = article();
        comment(article, "先把房租谈下来");
        MyCommentActivity mine = open(MyCommentActivity.class);
        RecyclerView rows = shownList(mine.getWindow().getDecorView());
        // The only comment is row 0, and its delete icon opens a confirmation dialog.
        tap(rows.getChildAt(0).findViewById(R.id.iv_del_item_my_comment));
        // The tag is the one under which MyCommentActivity shows its confirmation dialog.
        DialogFragment confirm = (DialogFragment) mine.getSupportFragmentManager().findFragmentByTag("MyCommentActivity.showConfirmDialog");
        // The right button confirms, and the list drops the comment once the delete request
        // settles.
        tap(confirm.getDialog().findViewById(R.id.dialog_button_right));
        assertFalse(texts(mine.getWindow().getDecorView()).contains("先把房租谈下来"));
        NewsDetailActivity again = article();
        server.settle();
        assertFalse(rowTexts(again.findViewById(R.id.rv_comment)).contains("先把房租谈下来"));
    }

    @Test
    public void anArticleTheUserPublishesShowsInMyArticlesAndInTheFeed() throws Exception {
        // The store's user is kept so its id can open the user's own index page.
        JSONObject user = signIn();
        PublishArticleActivity publish = write("我的奶茶店开业了", "开业第一天卖出两百杯奶茶");
        // The first child of the action bar's menu is the publish control.
        tap(((ViewGroup) publish.findViewById(R.id.actionbar_menu)).getChildAt(0));
        // The result dialog appears only after the server has accepted the article.
        assertTrue(publish.getSupportFragmentManager().findFragmentByTag("showPublishResultDialog") != null);

        List<String> mine = texts(open(ManuscriptStypeActivity.class, "我的文章", 0).getWindow().getDecorView());
        // My articles shows the article with the status label "通过".
        assertTrue(mine.toString(), mine.containsAll(List.of("我的奶茶店开业了", "通过")));
        List<String> page = texts(open(UserIndexActivity.class, user.getIntValue("id"), 1).getWindow().getDecorView());
        assertTrue(page.toString(), page.contains("我的奶茶店开业了"));
        MainAtlasActivity main = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        assertTrue(rowTexts(list(main, RecommendFragment.class)).contains("我的奶茶店开业了"));
        assertTrue(rowTexts(list(main, ArticleFragment.class)).contains("我的奶茶店开业了"));
    }

    @Test
    public void aTitleOutsideTheConfiguredLengthIsRefusedWithTheServersMessage() throws Exception {
        signIn();
        // "开业了" has three characters, under the five that the server's message requires.
        PublishArticleActivity publish = write("开业了", "开业第一天卖出两百杯奶茶");
        tap(((ViewGroup) publish.findViewById(R.id.actionbar_menu)).getChildAt(0));
        assertEquals("标题需5-30字", ShadowToast.getTextOfLatestToast());
        // The publish control is enabled again after the refusal, so the user can fix the title
        // and retry.
        assertTrue(((ViewGroup) publish.findViewById(R.id.actionbar_menu)).getChildAt(0).isEnabled());
        assertFalse(texts(open(ManuscriptStypeActivity.class, "我的文章", 0).getWindow().getDecorView()).contains("开业了"));
    }

    @Test
    public void aDraftShowsOnlyToItsWriter() throws Exception {
        signIn();
        PublishArticleActivity publish = write("我的奶茶店开业了", "开业第一天卖出两百杯奶茶");
        // exit asks to leave with unsaved text, which shows the dialog tagged "discardDialog".
        publish.exit();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment keep = (DialogFragment) publish.getSupportFragmentManager().findFragmentByTag("discardDialog");
        // Its right button keeps the text as a draft.
        tap(keep.getDialog().findViewById(R.id.dialog_button_right));
        List<String> mine = texts(open(ManuscriptStypeActivity.class, "我的文章", 0).getWindow().getDecorView());
        assertTrue(mine.toString(), mine.containsAll(List.of("我的奶茶店开业了", "草稿")));

        // The draft's id is taken from the store's first content.
        Object draft = ((JSONObject) server.server.store.list("contents").get(0)).get("id");
        // This calls the class's own signOut to clear the flags. The two lines after it also blank
        // the open id and token, so later requests carry no user.
        signOut();
        SharedUtils.put("UserOpenId", "");
        SharedUtils.put("UserAccessToken", "");
        MainAtlasActivity main = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        assertFalse(rowTexts(list(main, ArticleFragment.class)).contains("我的奶茶店开业了"));
        NewsDetailActivity article = open(NewsDetailActivity.class, ((Number) draft).intValue());
        // For someone other than its writer, a draft cannot be opened: the screen closes at once
        // and toasts that the article does not exist.
        assertTrue(article.isFinishing());
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchFindsATitleByAWordOfIt() throws Exception {
        SearchActivity search = open(SearchActivity.class);
        ((EditText) search.findViewById(R.id.srarch_edit)).setText("奶茶");
        // Settling lets the suggestion request for the typed word answer before the list is read.
        server.settle();
        // the words typed bring the titles holding them as suggestions
        List<String> suggested = rowTexts(shownList(search.getWindow().getDecorView()));
        assertTrue(suggested.toString(), suggested.containsAll(List.of("开一家奶茶店要准备多少钱", "奶茶店一天的流水怎么算")));
        tap(search.findViewById(R.id.search_button));
        List<String> found = rowTexts(shownList(search.getWindow().getDecorView()));
        assertTrue(found.toString(), found.containsAll(List.of("开一家奶茶店要准备多少钱", "奶茶店一天的流水怎么算")));
        // A title without the word is neither suggested nor found.
        assertFalse(found.toString(), found.contains("社区便利店的选址经验"));
    }

    /** Signs in a user as the app's login leaves it (a verified mobile); the store's user. */
    private JSONObject signIn() {
        // server.signIn returns the store's user for this number. The flags are then set as a
        // completed login leaves them.
        JSONObject user = server.signIn("13700137000");
        SharedUtils.put("UserIsLogin", true);
        SharedUtils.put("UserMobileVerify", true);
        return user;
    }

    /** The titles of the store's published contents of these types, newest first, as the feeds order them. */
    private List<String> titles(String... types) {
        // The copy lets sorting leave the store's own list untouched.
        List<JSONObject> contents = new ArrayList<>(server.server.store.list("contents").toJavaList(JSONObject.class));
        // Sorting by id, highest first, treats a higher id as newer: ids 3, 1, 2 become 3, 2, 1.
        contents.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        List<String> titles = new ArrayList<>();
        for (JSONObject content : contents) {
            // A title is kept only when its type is asked for and its status is 1.
            if (List.of(types).contains(content.getString("item_type")) && content.getIntValue("status") == 1) {
                titles.add(content.getString("title"));
            }
        }
        return titles;
    }

    private <T extends Activity> T open(Class<T> type, Object... extras) throws Exception {
        // ContentScreensTest.intent puts the extras into the intent, and server.open starts the
        // activity and returns it.
        return server.open(ContentScreensTest.intent(type, extras), type);
    }

    /** The home tab's channel page of this class. */
    private static Fragment channel(MainAtlasActivity main, Class<? extends Fragment> type) {
        // Channel pages are child fragments of the HomeFragment tab, not of the activity.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) return page;
                }
            }
        }
        // A channel that is not present fails the test at once.
        throw new AssertionError("no channel " + type.getSimpleName());
    }

    /** The list of the home tab's channel of this class, once the user has chosen the channel (a page loads when first shown). */
    private RecyclerView list(MainAtlasActivity main, Class<? extends Fragment> type) throws Exception {
        // A channel's tab index is its position in this list, so the list must match the order of
        // home_channel's tabs.
        List<Class<?>> channels = List.of(RecommendFragment.class, ArticleFragment.class, UserVideoFragment.class, TabPageFragment2.class);
        ((SuperTabLayout) main.findViewById(R.id.home_channel)).getTabAt(channels.indexOf(type)).select();
        server.settle();
        // A channel's page loads when first shown, so the list is read only after selecting the
        // tab and settling.
        return shownList(channel(main, type).getView());
    }

    /** The texts of every row of a list, scrolled into view one by one as the user scrolls. */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Every position is scrolled into view and laid out before reading. texts(list) reads all
        // rows on screen each time, so the same text can be collected more than once.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            texts.addAll(texts(list));
        }
        return texts;
    }

    /** The titles of these that the list's rows below its header show, in order, each row scrolled into view as the user scrolls. */
    private static List<String> rowTitles(RecyclerView list, List<String> titles) {
        List<String> shown = new ArrayList<>();
        // Starts at 1 to skip the header. Only the row at position i is read, so no title is
        // counted twice.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> row = texts(list.getLayoutManager().findViewByPosition(i));
            // retainAll drops authors, times and other texts, leaving only the expected titles.
            row.retainAll(titles);
            shown.addAll(row);
        }
        return shown;
    }

    /** At the end of the list the user pulls up, past the footer, and lets go. */
    private void pullUp(RecyclerView list) throws Exception {
        // The list first jumps to its last item, then scrolls down in 1000-pixel steps, at most
        // 20, until it cannot scroll further.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int fling = 0; fling < 20 && list.canScrollVertically(1); fling++) {
            list.scrollBy(0, 1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View pull = list;
        while (!(pull instanceof PullToRefreshView)) pull = (View) pull.getParent();
        PullToRefreshViewTest.drag(pull, 700, 100);
        // Settling lets the next page's request answer and its rows arrive.
        server.settle();
    }

    /** The store's article 1, opened, once its page has loaded (Robolectric's WebView loads nothing by itself). */
    private NewsDetailActivity article() throws Exception {
        // Article 1 is the store item whose title, author and body the article tests assert on.
        NewsDetailActivity article = open(NewsDetailActivity.class, 1);
        WebView page = ContentScreensTest.find(article.getWindow().getDecorView(), WebView.class);
        // onPageFinished is fired by hand, as the article helpers do, so the screen goes on to
        // load what follows the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        server.settle();
        return article;
    }

    private void comment(NewsDetailActivity article, String text) throws Exception {
        // Tapping tv_content opens the comment input, where et_content and tv_send become usable.
        tap(article.findViewById(R.id.tv_content));
        ((TextView) article.findViewById(R.id.et_content)).setText(text);
        tap(article.findViewById(R.id.tv_send));
    }

    /** The publishing screen with a title and a text typed (the editor's page reports its text as it does while the user types). */
    private PublishArticleActivity write(String title, String text) throws Exception {
        PublishArticleActivity publish = open(PublishArticleActivity.class);
        ((EditText) publish.findViewById(R.id.etTitle_activity_publish_article)).setText(title);
        ((RichEditor) publish.findViewById(R.id.richEditor_activity_publish_article)).onTextChange("<p>" + text + "</p>", text);
        // Settling lets any request started by the typed title or text finish before publishing.
        server.settle();
        return publish;
    }

    /** The row's text view of this id is shown, has a text and lies within the list's bounds. */
    private static boolean showsWhole(View list, View row, int id) {
        TextView view = row.findViewById(id);
        int[] at = new int[2];
        int[] bounds = new int[2];
        // A missing view, a hidden one or one with empty text counts as not whole.
        if (view == null || !view.isShown() || view.length() == 0) return false;
        view.getLocationInWindow(at);
        list.getLocationInWindow(bounds);
        // The check is vertical only. For example, with the list's top at 200 and height 500, a
        // view at 650 with height 60 ends at 710, past 700, so it is not whole.
        return at[1] >= bounds[1] && at[1] + view.getHeight() <= bounds[1] + list.getHeight();
    }

    /** A tap, as a user makes it on a control shown and enabled: the screens drop a tap within 300 ms of the last. */
    private void tap(View view) throws Exception {
        // Asserting shown and enabled makes a hidden or disabled control fail the test instead of
        // being clicked silently.
        assertTrue(view.isShown() && view.isEnabled());
        nextTap();
        view.performClick();
        // Settling lets the request the click starts, and the UI it updates, finish before the
        // test reads the screen.
        server.settle();
    }
}
