/*
 * Robolectric tests that drive the app's main tabbed screen and its neighbouring screens and
 * dialogs, and check what a user would see and what the stubbed server receives. Each test gives
 * the server rule canned answers per API path, builds an activity, and lets server.settle()
 * deliver the replies. It then reads the screen through the tree-walking helpers texts, shownList
 * and find, and asserts on texts, started intents, toasts, popups and recorded request paths or
 * bodies. Sign-in flags in SharedUtils are process-wide, so each test that sets them resets them
 * in a finally block and the next test starts signed out.
 */
package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lorsanex.footstone.http.OkGoTest.decrypt;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.ActivityInfo;
import com.cyrodor.chuangyebao.bean.RecommendDB;
import com.cyrodor.chuangyebao.view.dialog.ChannelDialogFragment;
import com.cyrodor.chuangyebao.view.dialog.LeaveDialog;
import com.cyrodor.chuangyebao.view.dialog.LeaveVerifyDialog;
import com.cyrodor.chuangyebao.view.dialog.MainPublishDialog;
import com.cyrodor.chuangyebao.view.dialog.ToastDialog;
import com.cyrodor.chuangyebao.view.dialog.WebviewDialog;
import com.cyrodor.chuangyebao.view.dialog.WinningInformationDialog;
import com.cyrodor.chuangyebao.view.fragment.FindProjectFragment;
import com.cyrodor.chuangyebao.view.fragment.HomeFragment;
import com.cyrodor.chuangyebao.view.fragment.QandAFragment;
import com.cyrodor.chuangyebao.view.fragment.TabPageFragment2;
import com.cyrodor.chuangyebao.view.fragment.UserFragment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;
import org.lorsanex.footstone.widget.SuperTabLayout;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric supplies the activity lifecycle, the paused main looper and the shadows used below
 * for toasts, popups, web views, clipboard and started intents.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Tests register answers on this rule before building a screen, because requests fire during
     * setup(). Afterwards they read back which paths were asked for, in order, and what bodies
     * were sent.
     */
    @Rule
    public ApiServer server = new ApiServer();

    /** The feed first shows the rows it stored; DbManager outlives a test, so earlier tests' rows go. */
    @Before
    public void noStoredFeed() throws Exception {
        // Only RecommendDB rows are cleared, so the home feed's first render depends solely on the
        // answer a test gives for its list path.
        DbManager.getInstance().delete(RecommendDB.class);
        ApiServer.takeTaps();
    }

    /** The texts shown under view. */
    public static List<String> texts(View view) {
        // Walks depth-first in child order, so the list keeps layout order. This matters where a
        // test compares the whole list with assertEquals, such as the channel bar and the
        // five-label tab bar.
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown() is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole and its texts never reach the list.
        if (!view.isShown()) return;
        // Empty labels are left out, so a blank TextView does not add an empty string that would
        // break equality checks on tab lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first list on screen under view. */
    public static RecyclerView shownList(View view) {
        // Returns null for a hidden subtree. A RecyclerView is returned as soon as it is met, so
        // lists nested inside its rows are never searched and the outermost shown list wins.
        if (!view.isShown()) return null;
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = shownList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    /** The text view under root that shows this text, or null. */
    public static TextView find(View root, String text) {
        // Unlike texts, this ignores visibility, so it can reach a label in a dialog row that is
        // not yet on screen. contentEquals compares characters, so a styled CharSequence still
        // matches. The text argument must not be null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user types text into the field. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A screen refuses a tap within 300 ms of the last (real time), ButterKnife until the looper runs. */
    public static void nextTap() throws InterruptedException {
        // 350 ms clears the 300 ms window with margin. It must be a real sleep, not a looper
        // advance, because the window is measured in wall-clock time.
        Thread.sleep(350);
        // Running the queued main-looper work lets the click binding accept the next tap. Without
        // it the second performClick would be dropped even after the sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainAtlasActivity activity) {
        ViewPager pager = activity.findViewById(R.id.main_content);
        // This relies on the fragment manager listing the pager's fragments in page order, so the
        // current item index also indexes getFragments().
        return activity.getSupportFragmentManager().getFragments().get(pager.getCurrentItem());
    }

    @Test
    public void tabBarSwitchesBetweenTheFourTabs() throws Exception {
        // setup() runs create, start, resume and visible. The first requests are sent here and
        // answered only once settle() runs.
        MainAtlasActivity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        // containsAll, not equality, because this test sets no screen qualifier. The labels' order
        // and any extra labels are not checked here.
        assertTrue(texts(activity.findViewById(R.id.main_tab)).containsAll(List.of("首页", "问答", "找项目", "我的")));
        assertTrue(shown(activity) instanceof HomeFragment);

        // The three arrays are parallel by index. The order starts away from home, which setup()
        // selects, so every click in the loop is a real tab change.
        int[] tabs = {R.id.main_ask, R.id.main_service, R.id.main_user, R.id.main_home};
        int[] labels = {R.id.main_ask_text, R.id.main_service_text, R.id.main_user_text, R.id.main_home_text};
        Class<?>[] fragments = {QandAFragment.class, FindProjectFragment.class, UserFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            server.settle();
            assertEquals(fragments[i], shown(activity).getClass());
            assertTrue(activity.findViewById(labels[i]).isSelected());
            // (i + 3) % 4 is the index of the previous tab. For i = 0 it is 3, the home label
            // selected before the first click; for i = 3 it is 2, the user label. The test thus
            // checks that the old label loses its selection.
            assertFalse(activity.findViewById(labels[(i + 3) % 4]).isSelected());
        }
    }

    @Test
    public void tabBarMarksUnreadMessagesOfASignedInUser() throws Exception {
        // Both counts are 2, so any non-zero check in the tab bar sees unread messages once the
        // counts are fetched.
        server.answer("/ugc/my/mymsgnum", JSON.toJSONString(Map.of("msg_num", 2, "total_num", 2)));
        MainAtlasActivity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        activity.findViewById(R.id.main_user).performClick();
        server.settle();
        // While signed out, the marker stays hidden even with the user tab selected and the count
        // answer registered.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_user_unread).getVisibility());
        try {
            // the user signs in: the counts are fetched and the tab is marked
            SharedUtils.put("UserIsLogin", true);
            // The flag is written before the bus event, so a subscriber that reads SharedUtils on
            // "true" already sees the user as signed in.
            RxBus.get().post("UserIsLogin", "true");
            server.settle();
            // On failure the message lists the requested paths, showing whether the count path was
            // asked for at all.
            assertEquals(server.paths().toString(), View.VISIBLE, activity.findViewById(R.id.main_user_unread).getVisibility());
        } finally {
            // In finally so a failed assertion still leaves the shared flag signed out for later
            // tests.
            SharedUtils.put("UserIsLogin", false);
        }
        RxBus.get().post("UserIsLogin", "false");
        // Checked with no settle() between, so hiding the marker on sign-out must happen on the
        // bus event itself, not after a request.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_user_unread).getVisibility());
    }

    @Test
    public void homeFeedShowsTheItemsTheServerAnswers() throws Exception {
        // Two article rows built by news(). The content path answers an empty array so it adds no
        // rows of its own.
        server.answer("/rec/index/list", "[" + news(1, "开一家奶茶店要多少钱") + "," + news(2, "小县城适合做什么生意") + "]")
                .answer("/content/article/content", "[]");
        MainAtlasActivity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        assertTrue(texts(activity.findViewById(R.id.main_content)).contains("开一家奶茶店要多少钱"));
        // the user scrolls the feed down to its last row
        RecyclerView feed = shownList(activity.findViewById(R.id.main_content));
        // Scrolling to the last adapter position makes the list bind the second row into a view,
        // so texts() can find its title.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        server.settle();
        assertTrue(texts(feed).contains("小县城适合做什么生意"));
        // at the end, two pulls up for more (the server has no more): each ends once its page is in, so the
        // next one asks again
        server.answer("/rec/index/list", "[]");
        // The cast fails unless the feed list sits directly inside a PullToRefreshView, which this
        // test assumes.
        PullToRefreshView pull = (PullToRefreshView) feed.getParent();
        // Earlier list requests, from setup and scrolling, are counted first, so the final check
        // is relative to them.
        int pages = Collections.frequency(server.paths(), "/rec/index/list");
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            // Twelve synthetic events one millisecond apart: DOWN at y = 400, ten MOVEs, UP at
            // step 11 at y = 400 − 11 × 30 = 70. That is a 330 px upward drag at x = 100.
            for (int y = 400, step = 0; step <= 11; y -= 30, step++) {
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t + step, step == 0 ? MotionEvent.ACTION_DOWN
                        : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            server.settle();
            // The loading footer text must be gone after each page arrives, even an empty one. If
            // it stayed, the next drag would not ask again.
            assertFalse(texts(pull).contains("正在加载..."));
        }
        // Exactly one new list request per pull, so two empty pages give pages + 2 and do not stop
        // further paging.
        assertEquals(pages + 2, Collections.frequency(server.paths(), "/rec/index/list"));
    }

    @Test
    public void homeChannelsShowTheirFeedsAndTheManagerListsThem() throws Exception {
        // Each channel's list path gets rows with a distinct marker title. FeedScreensTest.rows
        // takes a row style first, so the video channel gets style 300 while the article and
        // project channels get 100.
        server.answer("/rec/index/list", "[]")
                .answer("/content/article/list", FeedScreensTest.rows(100, "资讯：夜市摆摊"))
                .answer("/content/video/list", FeedScreensTest.rows(300, "视频：三分钟看懂选址"))
                .answer("/ugc/dynamic/projectDynamic", FeedScreensTest.rows(100, "项目：鲜果茶饮上新"));
        MainAtlasActivity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        SuperTabLayout channels = activity.findViewById(R.id.home_channel);
        String[] shows = {"资讯：夜市摆摊", "视频：三分钟看懂选址", "项目：鲜果茶饮上新"};
        for (int i = 0; i < shows.length; i++) {
            // Tab 0 is the recommend channel ("推荐" in the manager list below), so channels 1 to 3
            // line up with shows[0..2].
            channels.getTabAt(i + 1).select();
            server.settle();
            // The failure message carries the requested paths and the pager's texts, to show
            // whether the channel asked its path or rendered nothing.
            assertTrue(server.paths() + " " + texts(activity.findViewById(R.id.home_viewpager)), texts(activity.findViewById(R.id.home_viewpager)).contains(shows[i]));
        }
        activity.findViewById(R.id.home_channel_manager).performClick();
        // Idling commits the dialog fragment's transaction. Until then findFragmentByTag returns
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        // The manager is shown through the home fragment's child fragment manager, not the
        // activity's, so it is looked up there.
        ChannelDialogFragment manager = (ChannelDialogFragment) shown(activity).getChildFragmentManager().findFragmentByTag("CHANNEL");
        assertTrue(texts(manager.getDialog().getWindow().getDecorView()).containsAll(List.of("推荐", "资讯", "视频", "项目")));
    }

    @Test
    public void aChannelRemovedInTheManagerStaysRemovedOnTheNextStart() throws Exception {
        server.answer("/rec/index/list", "[]");
        MainAtlasActivity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        AccountsTest.tap(activity.findViewById(R.id.home_channel_manager));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog manager = ((ChannelDialogFragment) shown(activity).getChildFragmentManager().findFragmentByTag("CHANNEL")).getDialog();
        // find ignores visibility, so this reaches the "视频" label even if its row is not yet laid
        // out on screen.
        View video = find(manager.getWindow().getDecorView(), "视频");
        while (!(video.getParent() instanceof RecyclerView)) video = (View) video.getParent();
        // The loop above climbs from the label to the RecyclerView's direct child, the row itself.
        // findViewById therefore reaches this row's action button, not the first matching button
        // in the whole list.
        AccountsTest.tap(video.findViewById(R.id.channel_action));
        AccountsTest.tap(manager.findViewById(R.id.actionbar_back));
        server.settle();
        // Exact order and content: the video channel is gone and the other three keep their
        // places.
        assertEquals(List.of("推荐", "资讯", "项目"), texts(activity.findViewById(R.id.home_channel)));
        // A fresh activity instance must rebuild the channel bar from the stored choice, not from
        // defaults.
        MainAtlasActivity again = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        assertEquals(List.of("推荐", "资讯", "项目"), texts(again.findViewById(R.id.home_channel)));
    }

    @Test
    public void aProjectsPageThatFailedIsAskedForAgainOnTheNextPullUp() throws Exception {
        server.answer("/rec/index/list", "[]").answer("/ugc/dynamic/projectDynamic", FeedScreensTest.rows(100, "项目：鲜果茶饮上新"));
        MainAtlasActivity activity = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        ((SuperTabLayout) activity.findViewById(R.id.home_channel)).getTabAt(3).select();
        // settle() lets the projects channel's first page arrive before its list is searched.
        server.settle();
        RecyclerView feed = null;
        // The projects channel's list sits in a TabPageFragment2 among the home fragment's
        // children. If several pages are of that type, the last one listed wins.
        for (Fragment page : ((HomeFragment) shown(activity)).getChildFragmentManager().getFragments()) {
            if (page instanceof TabPageFragment2) feed = shownList(page.getView());
        }
        assertTrue(texts(feed).contains("项目：鲜果茶饮上新"));
        // page 2 fails once; the user pulls up at the end again
        server.fail("/ugc/dynamic/projectDynamic", 20001, "服务繁忙");
        PullToRefreshViewTest.drag((View) feed.getParent(), 700, 100);
        server.settle();
        // This answer is registered only after the failed pull has settled, so only the retry
        // receives it.
        server.answer("/ugc/dynamic/projectDynamic", FeedScreensTest.rows(100, "项目：社区团购"));
        PullToRefreshViewTest.drag((View) feed.getParent(), 700, 100);
        server.settle();
        // The retry must ask for page 2 again, not page 3. The failed page counts as not loaded:
        // page 1 at first open, page 2 failed, page 2 asked again.
        assertEquals(2, QAndASearchScreensTest.lastBody(server, "/ugc/dynamic/projectDynamic").getIntValue("page"));
    }

    @Test
    public void followShowsTheFollowedFeedOnlyToASignedInUser() throws Exception {
        server.answer("/ugc/dynamic/MyFollowDynamic", FeedScreensTest.rows(100, "关注的人：第二家分店开业"))
                .answer("/ugc/dynamic/user", "[]");
        // Opened while signed out, the screen shows only the sign-in prompt; the followed feed is
        // not expected.
        assertTrue(texts(ContentScreensTest.open(server, FollowActivity.class).getWindow().getDecorView()).contains("您还没有登录哦~"));
        SharedUtils.put("UserIsLogin", true);
        try {
            // A second, separate screen is opened after sign-in, because the first one decided its
            // content while the flag was false.
            List<String> shown = texts(ContentScreensTest.open(server, FollowActivity.class).getWindow().getDecorView());
            assertTrue(server.paths() + " " + shown, shown.contains("关注的人：第二家分店开业"));
        } finally {
            SharedUtils.put("UserIsLogin", false);
        }
    }

    @Test
    public void tutorsNumberCopiesOrDialsFromItsPopup() throws Exception {
        // user_role is itself a JSON string nested inside the JSON answer. contact names the field
        // ("mobile_no") that holds the number shown.
        server.answer("/ugc/home/info", JSON.toJSONString(Map.of("uid", "9", "nickname", "老周", "user_role", "{\"3\":\"导师\"}",
                "contact", "mobile_no", "mobile_no", "13800138000")));
        UserIndexActivity page = ContentScreensTest.open(server, UserIndexActivity.class, 9);
        View number = page.findViewById(R.id.tv_phone);
        number.performLongClick();
        // The popup is taken from the application shadow, because the long press opens it outside
        // any dialog the test holds.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The full eleven-digit number must reach the clipboard unchanged.
        assertEquals("13800138000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // A second long press opens a fresh popup for the dial action; the test does not reuse the
        // earlier one.
        number.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
    }

    @Test
    public void dialogsThatCloseThemselves() throws Exception {
        // The activity here only hosts dialog fragments through its fragment manager.
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        // the sign-in toast stays 2 s
        ToastDialog toast = ToastDialog.newInstance("签到成功", "5", "10");
        toast.show(host.getSupportFragmentManager(), "toast");
        // The main looper is advanced in fake time. At 1.9 s the toast must still show and at 2.1
        // s it must be gone, which brackets the two-second stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(toast.getDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // getDialog() is null after a DialogFragment is dismissed, so null here means it closed
        // itself.
        assertNull(toast.getDialog());
        // the service chat closes when no agent is online to answer
        WebviewDialog chat = WebviewDialog.newInstance(1, 2, "创业宝", 3);
        chat.show(host.getSupportFragmentManager(), "chat");
        server.settle();
        // The test registers no answer for the chat dialog's request. After settle the dialog must
        // already have dismissed itself.
        assertNull(chat.getDialog());
    }

    @Test
    public void interstitialShowsTheAdOnceLoadedAndItsTapOpensThePage() {
        // The ad address is passed in the "p0" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialActivity.class).putExtra("p0", "http://127.0.0.1/ad.html");
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        WebView page = ad.findViewById(R.id.web_content);
        assertEquals("http://127.0.0.1/ad.html", shadowOf(page).getLastLoadedUrl());
        // The page stays invisible while loading, so a half-loaded ad is never shown.
        assertEquals(View.INVISIBLE, page.getVisibility());
        // onPageFinished is called by hand because Robolectric's WebView loads nothing. This makes
        // the page visible.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertTrue(page.isShown());
        // the ad page's script reports a tap on its link
        ((InterstitialActivity.JavaScriptBridge) shadowOf(page).getJavascriptInterface("android")).getLocalProcess(1, "http://127.0.0.1/shop");
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/shop", next.getStringExtra("p1"));
        // The interstitial finishes as it opens the target, so back from the web screen does not
        // return to the ad.
        assertTrue(ad.isFinishing());
    }

    @Test
    public void interstitialOpensALinkToAnotherSiteInTheBrowserAndTakesNoHttpScriptsIntoAnHttpsAd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialActivity.class).putExtra("p0", "http://127.0.0.1/ad.html");
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
        WebView page = ad.findViewById(R.id.web_content);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
        // true means the WebView does not load the link itself. The unchanged last URL on the next
        // line shows the app kept the ad page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://brand.example/"));
        assertEquals("http://127.0.0.1/ad.html", shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(ad).getNextStartedActivity();
        // Action and data are joined into one string, so a failure shows both at once.
        assertEquals(Intent.ACTION_VIEW + " https://brand.example/", browser.getAction() + " " + browser.getDataString());
    }

    @Test
    public void webScreenOpensLinksToOtherSitesInTheBrowserAndReloadsAFailingPageOnce() throws Exception {
        WebActivity web = ContentScreensTest.open(server, WebActivity.class, "关于我们", "http://127.0.0.1/about");
        WebView page = web.findViewById(R.id.web_content);
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
        // This same-host link also returns true, but the next assertion shows the screen loaded it
        // in its own WebView instead.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://127.0.0.1/help"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://brand.example/"));
        assertEquals("http://127.0.0.1/help", shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://brand.example/", browser.getAction() + " " + browser.getDataString());
        // a picture of the page stays missing: it fails again after each reload
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        WebResourceError missing = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
        };
        // Three errors for the same missing resource must cause only one reload. A reload on each
        // error would loop while the picture keeps failing.
        for (int i = 0; i < 3; i++) client.onReceivedError(page, picture, missing);
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void webScreenStaysOpenWhenItsPageStartsADownloadThatNoAppCanTake() throws Exception {
        WebActivity web = ContentScreensTest.open(server, WebActivity.class, "关于我们", "http://127.0.0.1/about");
        // a phone with no browser or other app for the link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView page = web.findViewById(R.id.web_content);
        // The arguments are URL, user agent, content disposition, MIME type and length. A download
        // of a PDF link hands the address to another app.
        shadowOf(page).getDownloadListener().onDownloadStart("http://127.0.0.1/files/plan.pdf", "", "", "application/pdf", 1024);
        // The screen must handle the missing app and keep running rather than finish or crash.
        assertFalse(web.isFinishing());
    }

    @Test
    public void webScreenLoadsItsAddressOrTheChatPage() throws Exception {
        WebActivity web = ContentScreensTest.open(server, WebActivity.class, "关于我们", "http://127.0.0.1/about");
        assertEquals("http://127.0.0.1/about", shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl());
        // the service chat ("畅谈通") comes as a page's text
        WebActivity chat = ContentScreensTest.open(server, WebActivity.class, "畅谈通", "<p>客服在线</p>", "site");
        // With the chat title and a third argument, the second argument is treated as page HTML
        // and loaded through loadDataWithBaseURL, not as an address.
        assertEquals("<p>客服在线</p>", shadowOf((WebView) chat.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void pushScreenKeepsThePushItOpens() {
        PopupPushActivity push = Robolectric.buildActivity(PopupPushActivity.class).setup().get();
        // A notice with no topic fields must leave nothing stored under the receiver key.
        push.onSysNoticeOpened("新问题", "有人回答了你", Map.of("title", "无主题"));
        assertNull(SharedUtils.getString("UserMessageReceiver", null));
        push.onSysNoticeOpened("新问题", "有人回答了你", Map.of("topic_type", "question", "topic_id", "7"));
        // With topic_type and topic_id present, the stored value is the push's data as JSON.
        assertEquals("7", JSON.parseObject(SharedUtils.getString("UserMessageReceiver", null)).getString("topic_id"));
    }

    /**
     * A 360 × 780 dp screen. At this size the tab bar is expected to show the publish label
     * between the other four.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void publishButtonAsksASignInThenItsMenuOpensTheChosenForm() throws Exception {
        MainAtlasActivity host = Robolectric.buildActivity(MainAtlasActivity.class).setup().get();
        server.settle();
        // Exact order, so the publish entry must sit in the middle of the bar.
        assertEquals(List.of("首页", "问答", "发布", "找项目", "我的"), texts(host.findViewById(R.id.main_tab)));
        View publish = host.findViewById(R.id.main_publish);
        assertTrue(publish.isShown() && publish.isEnabled());
        publish.performClick();
        // Signed out, the publish tap leads to the sign-in screen instead of the menu.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        SharedUtils.put("UserIsLogin", true);
        // Both flags are set, signed in and mobile verified, so the publish tap is expected to
        // open the menu and not another prompt.
        SharedUtils.put("UserMobileVerify", true);
        try {
            // The earlier publish tap came moments ago. Without the pause the throttle would drop
            // this one.
            nextTap();
            publish.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MainPublishDialog menu = (MainPublishDialog) host.getSupportFragmentManager().findFragmentByTag("publishDialog");
            View article = menu.getDialog().findViewById(R.id.main_publish_article);
            assertTrue(article.isShown() && article.isEnabled());
            article.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PublishArticleActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
            // Choosing a form closes the menu, so returning from the form does not show it again.
            assertNull(menu.getDialog());
        } finally {
            SharedUtils.put("UserIsLogin", false);
            SharedUtils.put("UserMobileVerify", false);
        }
    }

    @Test
    public void prizeFormSendsTheAddressOnceEveryFieldIsValid() throws Exception {
        // The address path answers a bare JSON string, enough for the form to treat the send as
        // successful.
        server.answer("/activity/winning/address", "\"ok\"");
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        ActivityInfo info = new ActivityInfo();
        info.activity_id = 3;
        info.winning_id = 8;
        // The ids set on info identify the prize being claimed.
        WinningInformationDialog form = WinningInformationDialog.newInstance(true, false, 0, "保温杯", info);
        form.show(host.getSupportFragmentManager(), "prize");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog window = form.getDialog();
        ((TextView) window.findViewById(R.id.et_name)).setText("王小明");
        ((TextView) window.findViewById(R.id.et_phone)).setText("1380013");
        ((TextView) window.findViewById(R.id.et_address)).setText("幸福路1号");
        // A seven-digit phone leaves the button unclickable even though name and address are
        // filled.
        assertFalse(window.findViewById(R.id.btn_confirm).isClickable());
        ((TextView) window.findViewById(R.id.et_phone)).setText("13800138000");
        // With an eleven-digit number every field is valid, so the button becomes clickable with
        // no other input changed.
        assertTrue(window.findViewById(R.id.btn_confirm).isClickable());
        window.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        // The request is picked by the address path's position in paths(), which assumes the
        // recorded requests follow the same order. Its body is encrypted, so it is decrypted
        // before parsing.
        JSONObject sent = JSON.parseObject(decrypt(server.requests.get(server.paths().indexOf("/activity/winning/address")).getBody().readUtf8()));
        assertEquals("13800138000", sent.getString("mobile"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful send closes the form.
        assertNull(form.getDialog());
    }

    @Test
    public void leaveMessageFormChecksNameMobileAndContentInTurn() {
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        LeaveDialog form = LeaveDialog.newInstance(1, 2, "客服小宝", 3, "", 0);
        form.show(host.getSupportFragmentManager(), "leave");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog window = form.getDialog();
        // Each row holds a name, a mobile and the toast expected. The checks run in turn: "Tom"
        // fails the Chinese-name rule before the mobile is looked at, then "12345" fails the
        // mobile check, then the empty message fails last.
        String[][] steps = {{"Tom", "", "姓名请用中文且至少两个字"}, {"王小明", "12345", "请填写正确的手机号"}, {"王小明", "13800138000", "请输入留言内容"}};
        for (String[] step : steps) {
            ((TextView) window.findViewById(R.id.et_contacts)).setText(step[0]);
            ((TextView) window.findViewById(R.id.et_mobile)).setText(step[1]);
            window.findViewById(R.id.tv_nextleave).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next tap after the looper runs
            assertEquals(step[2], ShadowToast.getTextOfLatestToast().toString());
        }
        // Failed checks only toast; the form stays open for correction.
        assertTrue(window.isShowing());
        // the verification step that follows asks for the four-digit code sent by SMS
        LeaveVerifyDialog verify = LeaveVerifyDialog.newInstance("13800138000", "王小明");
        verify.show(host.getSupportFragmentManager(), "verify");
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) verify.getDialog().findViewById(R.id.et_verify_code)).setText("123");
        verify.getDialog().findViewById(R.id.tv_leave_confirm).performClick();
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prizeFormTakesNoAddressOfSpacesOnly() {
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        // A default ActivityInfo suffices, because the send is never reached.
        WinningInformationDialog form = WinningInformationDialog.newInstance(true, false, 0, "保温杯", new ActivityInfo());
        form.show(host.getSupportFragmentManager(), "prize");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog window = form.getDialog();
        ((TextView) window.findViewById(R.id.et_name)).setText("王小明");
        ((TextView) window.findViewById(R.id.et_phone)).setText("13800138000");
        ((TextView) window.findViewById(R.id.et_address)).setText("   ");
        // Spaces alone do not count as an address, so the button stays unclickable while the other
        // fields are valid.
        assertFalse(window.findViewById(R.id.btn_confirm).isClickable());
    }

    @Test
    public void leaveMessageFormsTipsFillTheMessage() {
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        LeaveDialog form = LeaveDialog.newInstance(1, 2, "客服小宝", 3, "", 0);
        form.show(host.getSupportFragmentManager(), "leave");
        shadowOf(Looper.getMainLooper()).idle();
        View tips = form.getDialog().findViewById(R.id.tv_leave);
        assertTrue(tips.isShown() && tips.isEnabled());
        tips.performClick();
        // The tips list opens as a popup on the application, not inside the dialog's own views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        // Idling lets the popup's list lay out its rows, so findViewHolderForAdapterPosition
        // returns a holder and not null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = popup.getContentView().findViewById(R.id.common_recycler);
        // Position 1 is the second tip. Its text must replace the message field's content.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("我想加盟，请来电告知加盟细节", ((TextView) form.getDialog().findViewById(R.id.et_leave)).getText().toString());
    }

    /** A feed row of style 100 (an article) whose content is the article's JSON. */
    private static String news(int id, String title) {
        // The article is serialised first and then embedded as a string, so the row's content
        // field holds JSON text, not a nested object.
        String article = JSON.toJSONString(Map.of("item_id", id, "item_type", "article", "title", title));
        return JSON.toJSONString(Map.of("item_style", 100, "content", article));
    }
}
