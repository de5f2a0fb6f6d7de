package com.cyrodor.chuangyebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.TabsInWidget;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.LoginInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.ShareInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.ui.bbs.BBSActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectDetailWebActivity;
import com.cyrodor.chuangyebao.ui.home.SpecialProjectListActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.lidroid.xutils.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;

/**
 * The older shell: the tab host with its four tabs and silent sign-in, the notification entry and the screens opened
 * from the splash that lead there, the keyword search and the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabsInWidget.class)
public class OldShellTest {
    /**
     * The rule starts a fresh server on a new port before each test and clears ApiClient.baseUrl
     * after it, so no test sees another test's port, queued answers or recorded requests.
     */
    @Rule
    public final OldServer old = new OldServer();

    /**
     * dispatchTouchEvent goes through the view's touch handling, which performClick skips; the
     * event is a lone ACTION_UP at (0,0), with its down time and event time both taken from the
     * uptime clock.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void tabsShowTheirScreensAndTheUserTabAsksSignedOutUsersToSignIn() {
        // isAutoLogin false keeps the host from signing in by itself, which the zero request count
        // checked below relies on.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TreasureTabHost.class).putExtra("isAutoLogin", false);
        TreasureTabHost host = Robolectric.buildActivity(TreasureTabHost.class, start).setup().get();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Reads the title view of each of the four tabs in order, so the joined string fails
            // if the tabs are reordered or a title changes.
            titles.append(((TextView) host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_title)).getText());
        }
        assertEquals("首页社区发现我的", titles.toString());
        // The forum tab's content is an intent, not a view; reading it through the shadow tab spec
        // checks its target and extras without launching it.
        Intent forum = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(host.tabHost).getSpecByTag("社区")))
                .getContentAsIntent();
        assertEquals(BBSActivity.class.getName(), forum.getComponent().getClassName());
        // The -1 default tells a missing extra apart from a real index of 0.
        assertEquals(1, forum.getIntExtra("index", -1));
        assertEquals(0, old.server.getRequestCount());

        // Tapping the fourth tab (index 3) while signed out starts LoginActivity for a result
        // instead of switching tabs.
        tap(host.getTabWidget().getChildTabViewAt(3));
        Intent login = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Returning RESULT_OK as a finished sign-in would is what moves the host onto tab 3.
        shadowOf(host).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(3, host.tabHost.getCurrentTab());

        // Tabs can also be switched by a broadcast with the action action_tab_change and an index
        // extra; idling the main looper delivers it before the check.
        host.sendBroadcast(new Intent("action_tab_change").putExtra("index", 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, host.tabHost.getCurrentTab());
    }

    @Test
    public void aSavedAccountSignsInSilentlyAndKeepsTheServersUser() throws Exception {
        // A saved account with no isAutoLogin extra makes the host sign in as soon as it starts.
        new AppSetting().saveLoginInfo(RuntimeEnvironment.getApplication(), new LoginInfo("li", "secret"));
        // An enqueued response answers the next request whatever its method, unlike answer(),
        // which picks responses by the method name.
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"data\":{\"user_id\":7,\"access_token\":\"t\"}}"));
        Activity host = Robolectric.setupActivity(TreasureTabHost.class);
        // Sign-in runs off the main thread, so the test waits for the request and then idles the
        // looper until the callback that stores the user has run.
        old.awaitAnswer();
        // The body is form-encoded, so the method, account and password are each checked as
        // substrings.
        String sent = old.server.takeRequest().getBody().readUtf8();
        assertTrue(sent, sent.contains("method=mobile.user.sign.in") && sent.contains("account=li")
                && sent.contains("password=secret"));
        // The user_id of 7 comes from the server's answer, which shows the stored user was taken
        // from that answer; findFirst reads the first UserInfo row in the xUtils database opened
        // under that name.
        assertEquals(7, DbUtils.create(host, "3158cn").findFirst(UserInfo.class).getUser_id());
    }

    @Test
    public void theNotificationEntryOpensTheTabHost() {
        // MainActivity starts the tab host and finishes itself.
        Activity entry = Robolectric.setupActivity(MainActivity.class);
        assertEquals(TreasureTabHost.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void keywordSearchKeepsTheKeywordAndOpensTheResults() {
        // The result screen built further down asks for the search list, so that method gets its
        // own answer; every other request gets an empty list.
        old.answer("mobile.search.list.get", 200, "{\"errcode\":1,\"errmsg\":\"\"}"); // the result pages ask
        // Both search screens go through the same steps.
        for (Class<? extends Activity> screen : Arrays.asList(KeyWordSearchActivity.class, KeyWordSearchActivity2.class)) {
            // The history is saved again at the start of each pass because the previous pass has
            // changed it. It is a comma-terminated list with the newest word first: searching 奶茶
            // with 咖啡, stored gives 奶茶,咖啡,.
            new AppSetting().saveSearchHistory(RuntimeEnvironment.getApplication(), "咖啡,");
            Activity search = Robolectric.setupActivity(screen);
            // Matching the word followed by "|" needs a whole item to end there, not merely
            // contain the word.
            assertTrue(OldScreensTest.shownIn(search, R.id.listview_search_history).contains("咖啡|"));

            search.findViewById(R.id.img_right).performClick();
            // An empty keyword only shows the prompt toast and starts nothing.
            assertEquals(search.getString(R.string.prompt_search_key), ShadowToast.getTextOfLatestToast());
            ((EditText) search.findViewById(R.id.et_keywrod)).setText("奶茶");
            search.findViewById(R.id.img_right).performClick();
            Intent results = shadowOf(search).getNextStartedActivity();
            assertEquals(KeyWordSearchResultActivity.class.getName(), results.getComponent().getClassName());
            assertEquals("奶茶", results.getStringExtra("keywords"));
            assertEquals("奶茶,咖啡,", new AppSetting().getSearchHistory(search));

            // Building the result screen from the intent the search started gives it the same
            // extras as a real launch, so the keyword prefilled in its field comes from the
            // keywords extra.
            Activity shown = Robolectric.buildActivity(KeyWordSearchResultActivity.class, results).setup().get();
            assertEquals("奶茶", ((EditText) shown.findViewById(R.id.et_keywrod)).getText().toString());
        }
    }

    @Test
    public void theKeyboardsSearchKeyOpensTheResultsOnceAndKeepsAWordThatEndsAStoredOne() {
        // The stored word 奶茶 ends with 茶, yet searching 茶 still adds it as its own entry (茶,奶茶,),
        // so duplicates are caught by whole entry and not by substring.
        new AppSetting().saveSearchHistory(RuntimeEnvironment.getApplication(), "奶茶,");
        Activity search = Robolectric.setupActivity(KeyWordSearchActivity.class);
        EditText input = search.findViewById(R.id.et_keywrod);
        input.setText("茶");
        // The keyboard's search action takes the same path as the search button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("茶", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
        // A second null read proves the editor action started the results screen only once.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("茶,奶茶,", new AppSetting().getSearchHistory(search));
    }

    @Test
    public void aProjectIsSharedUnderTheShareSheetsKeyAndWeChatSaysItIsNotInstalled() {
        Intent project = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailWebActivity.class)
                .putExtra("TAG_PROJECT_INFO", new ProjectItemInfo("7", "奶茶店", "http://127.0.0.1/p/7"));
        Activity page = Robolectric.buildActivity(ProjectDetailWebActivity.class, project).setup().get();
        page.findViewById(R.id.img_share).performClick();
        Intent start = shadowOf(page).getNextStartedActivity();
        // The share sheet receives a ShareInfo under the TAG_SHARE_INFO key.
        assertEquals("奶茶店", ((ShareInfo) start.getSerializableExtra("TAG_SHARE_INFO")).getTitle());

        Activity share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
        // Robolectric has no WeChat installed, so choosing it only shows the not-installed toast.
        share.findViewById(R.id.ll_sharetowx).performClick();
        assertEquals("未安装微信,请下载后分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareSheetMadeAnewWhileInWeiboTakesWeibosAnswer() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("TAG_SHARE_INFO", new ShareInfo("奶茶店", "", "http://127.0.0.1/p/7", ""));
        // the system made the sheet again while the user was in Weibo, which answers with a new intent
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, start).setup();
        // A second intent delivered to the sheet that already exists must not close it.
        share.newIntent(new Intent(start));
        assertFalse(share.get().isFinishing());
    }

    @Test
    public void screensOpenedFromTheSplashGoBackToTheTabHost() {
        // isSplash marks a page opened from the splash, so going back from it starts the tab host
        // and finishes the page instead of only finishing.
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("isSplash", true)
                .putExtra("TAG_WEB_INFO", new WebInfo("活动", "http://127.0.0.1/ad", false));
        Activity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        page.findViewById(R.id.btn_reback).performClick();
        assertEquals(TreasureTabHost.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // The special project list keeps the same rule, reached through its own back button.
        Intent special = new Intent(RuntimeEnvironment.getApplication(), SpecialProjectListActivity.class)
                .putExtra("spt_id", "3").putExtra("isSplash", true);
        Activity list = Robolectric.buildActivity(SpecialProjectListActivity.class, special).setup().get();
        list.findViewById(R.id.top_reback_btn).performClick();
        assertEquals(TreasureTabHost.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageOpenedFromTheSplashStaysWhileItsShareSheetIsOpen() {
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("isSplash", true)
                .putExtra("TAG_WEB_INFO", new WebInfo("活动", "http://127.0.0.1/ad", "", true));
        // This WebInfo takes four arguments; the page it builds shows an enabled share button,
        // which is checked before clicking it.
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, web).setup();
        View share = page.get().findViewById(R.id.img_share);
        assertTrue(share.isShown() && share.isEnabled());
        share.performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        // Pausing and stopping, as the share sheet covering the page does, must neither start the
        // tab host nor finish the page, unlike the back button.
        page.pause().stop();
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        assertFalse(page.get().isFinishing());
    }
}
