/*
 * Drives the user centre's screens end to end under Robolectric against a server rule that keeps
 * tables of rows and the signed-in user's record. Each test seeds rows with server.add, then opens
 * a screen in one of two ways: directly with server.open, or by clicking from the user tab and
 * picking up the launched activity with server.opened. server.settle follows each click that sends
 * requests, so callbacks run before anything is checked. Assertions then read back both the views,
 * through the MainShellTest text helpers, and the server's store or SharedUtils, so a screen
 * passes only when what it shows matches what the server keeps. The me record from signIn is
 * shared by every step of a test and is edited in place to set points or experience.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.find;
import static com.cyrodor.chuangyebao.view.MainShellTest.nextTap;
import static com.cyrodor.chuangyebao.view.MainShellTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.StandIn;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.view.fragment.UserFragment;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.http.OkGo;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The user centre's jobs against the server's stand-in: a chat and the unread count on the user tab, the
 * daily check-in and its points (a second one refused), a withdrawal within the balance (one beyond it refused), and
 * an order whose payment fails.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    /**
     * The signed-in user's number; the Alipay binding form must show it and the texted code is
     * read back for it.
     */
    private static final String PHONE = "13912340000";

    @Rule
    public final StandIn server = new StandIn();

    /**
     * The server's record of the signed-in user; tests set integral or empirical on it and read
     * integral back after a refused check-in.
     */
    private JSONObject me;
    /**
     * Set by openUserTab; the screens the user tab launches are looked up with server.opened(host,
     * ...).
     */
    private UserNameActivity host;

    /**
     * Runs before each test, so every test starts signed in.
     */
    @Before
    public void signIn() {
        // Keeps the returned record, which later steps both edit and read back.
        me = server.signIn(PHONE);
    }

    /** The user tab's fragment, in a screen of the app as its host, as the main screen shows it. */
    private View openUserTab() throws Exception {
        // Any screen of the app can host the user tab; setup() resumes it, so the fragment can be
        // committed.
        host = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        UserFragment userTab = UserFragment.newInstance();
        // commitNow creates the fragment's view before settle, and settle lets the tab's own
        // requests fill it before the view is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, userTab).commitNow();
        server.settle();
        return userTab.getView();
    }

    /**
     * Climbs from a found text to the RecyclerView's direct child, the row that takes the click; a
     * view outside any RecyclerView reaches a null parent and throws NullPointerException.
     */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Throws if the id is missing from the activity or is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aChatMessageSentIsSeenInTheChatAndTheReadChatLeavesTheUnreadCount() throws Exception {
        // an unread message of another user, a notice and the two pushes of the data file
        server.add("chats", "from_uid", 1, "to_uid", me.get("id"), "msg", "你好，有什么可以帮你？",
                "create_time", System.currentTimeMillis() / 1000 - 60, "read", 0);
        // With the unread chat above and the two pushes, this notice makes the count of 4 asserted
        // below; reading the chat takes it to 3.
        server.add("notices", "uid", me.get("id"), "title", "平台公告", "content", "<p>欢迎</p>",
                "create_time", System.currentTimeMillis() / 1000, "read", 0);
        View user = openUserTab();
        TextView count = user.findViewById(R.id.tv_my_message_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("4", count.getText().toString());
        // Opens the message centre from the user tab; server.opened returns the activity that host
        // launched.
        user.findViewById(R.id.rl_my_message).performClick();
        UserMessageActivity messages = server.opened(host, UserMessageActivity.class);
        // The list is found by its tab label, and it loads only after the tab is clicked and the
        // server settles.
        find(messages.getWindow().getDecorView(), "私信").performClick();
        server.settle();
        row(find(messages.getWindow().getDecorView(), "你好，有什么可以帮你？")).performClick();
        UserChatActivity chat = server.opened(messages, UserChatActivity.class);
        // Read from the user tab still held by host, so the tab must update its count while the
        // chat is open, without being reopened.
        assertEquals("3", count.getText().toString());
        assertEquals("创业导师王明", text(chat, R.id.actionbar_title));
        // The typed text is sent by clicking chat_tv_input; settle waits for the send request to
        // finish.
        type(chat, R.id.chat_et_input, "想了解加盟费用");
        nextTap();
        chat.findViewById(R.id.chat_tv_input).performClick();
        server.settle();
        // the chat opened again shows the message as the server keeps it, after the other's
        UserChatActivity again = server.open(chat.getIntent(), UserChatActivity.class);
        List<String> shown = MainShellTest.texts(again.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("你好，有什么可以帮你？"));
        // indexOf follows the traversal order of texts, so the sent message must be listed after
        // the received one.
        assertTrue(shown.toString(), shown.indexOf("想了解加盟费用") > shown.indexOf("你好，有什么可以帮你？"));
    }

    @Test
    public void checkingInGivesThePointsOnceADay() throws Exception {
        View user = openUserTab();
        // The check-in entry on the user tab launches SignInActivity, whose button must still read
        // as not yet checked in.
        user.findViewById(R.id.tv_user_signin).performClick();
        SignInActivity signIn = server.opened(host, SignInActivity.class);
        assertEquals("签到", text(signIn, R.id.sign_in_tv));
        signIn.findViewById(R.id.sign_in_iv).performClick();
        server.settle();
        // The result is a DialogFragment found by the tag "toastDialog"; its window's texts must
        // include both the points and the experience lines.
        DialogFragment done = (DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("toastDialog");
        List<String> said = MainShellTest.texts(done.getDialog().getWindow().getDecorView());
        assertTrue(said.toString(), said.contains("积分+5") && said.contains("经验值+10"));
        assertEquals("已连续签到1天,继续加油哦", text(signIn, R.id.continuous_sign_tv));
        // the week's steps draw, the day checked in with its icon (their icons come from the header's layout)
        signIn.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 780, Bitmap.Config.ARGB_8888)));
        // the user tab shows the points (the check-in tells it), the points' list its record
        assertEquals("5", ((TextView) user.findViewById(R.id.tv_integral)).getText().toString());
        // nextTap comes before each further tap in these tests once an earlier tap has been made.
        nextTap();
        user.findViewById(R.id.ll_integral).performClick();
        UserIntegralActivity points = server.opened(host, UserIntegralActivity.class);
        // The points screen must show the same 5 that the check-in added, read from the server.
        assertEquals("5", text(points, R.id.current_integral_num_tv));
        points.findViewById(R.id.look_integral_details_tv).performClick();
        // The details screen is launched from the points screen, so it is looked up with points as
        // the launcher.
        IntegralOrExperienceDetailsActivity records = server.opened(points, IntegralOrExperienceDetailsActivity.class);
        List<String> shown = MainShellTest.texts(records.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("每日签到") && shown.contains("+5"));
        // the points' tasks show the check-in as had today
        IntegralTaskActivity tasks = server.open(new Intent(), IntegralTaskActivity.class);
        shown = MainShellTest.texts(tasks.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("今日已领取5积分") && shown.contains("每日签到") && shown.contains("+5积分 1/1"));
        // the check-in screen opened again the same day offers no second one
        SignInActivity again = server.open(signIn.getIntent(), SignInActivity.class);
        // Reopened the same day, the screen reads the check-in as already done.
        assertEquals("已签到", text(again, R.id.sign_in_tv));
        // Counts every request the server has received; the count being equal after the tap shows
        // that the tap sent no request at all, not merely one that was refused.
        int calls = server.server.calls();
        again.findViewById(R.id.sign_in_iv).performClick();
        server.settle();
        assertEquals(calls, server.server.calls());
    }

    @Test
    public void thePointsRecordsStayListedWhenTheScreenTurns() throws Exception {
        // A points record dated an hour back, so the details list has one row to show.
        server.add("integral_records", "uid", me.get("id"), "action_id", 1, "number", 5, "type", 1, "msg", "每日签到",
                "create_time", System.currentTimeMillis() / 1000 - 3600);
        // Built as a controller rather than through server.open, so the same instance can be
        // recreated below.
        ActivityController<IntegralOrExperienceDetailsActivity> records = Robolectric.buildActivity(IntegralOrExperienceDetailsActivity.class,
                ContentScreensTest.intent(IntegralOrExperienceDetailsActivity.class, 1, "积分明细")).setup();
        server.settle();
        // the user turns the phone: the screen is made again from its saved state
        records.recreate();
        // The recreated screen may load again, so it is settled before its texts are read.
        server.settle();
        List<String> shown = MainShellTest.texts(records.get().getWindow().getDecorView());
        // The record must be listed after recreation, whether it was restored from saved state or
        // fetched again.
        assertTrue(shown.toString(), shown.contains("每日签到") && shown.contains("+5"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void thePointsScreenTitlesItsCouponsOnce() throws Exception {
        // The qualifiers fix a 360 by 780 dp screen, so the coupon rows are laid out within it.
        openUserTab().findViewById(R.id.ll_integral).performClick();
        UserIntegralActivity points = server.opened(host, UserIntegralActivity.class);
        List<String> shown = MainShellTest.texts(points.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("100积分兑换"));
        // Counts exact matches only; a heading drawn twice gives 2 and fails.
        assertEquals(shown.toString(), 1, shown.stream().filter("积分抵现金"::equals).count());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aCouponIsBoughtWithPointsAndTheSessionCookieGoesWithThatRequestOnly() throws Exception {
        // 150 points covers the coupon whose label asks for 100.
        me.put("integral", 150);
        SharedUtils.put("UserAuthToken", SharedUtils.getString("UserAccessToken")); // as the login keeps the session
        openUserTab().findViewById(R.id.ll_integral).performClick();
        UserIntegralActivity points = server.opened(host, UserIntegralActivity.class);
        // The coupon's clickable background is a sibling of its label under the same parent, found
        // as bg_view.
        View coupon = ((View) find(points.getWindow().getDecorView(), "100积分兑换").getParent()).findViewById(R.id.bg_view);
        assertTrue(coupon.isShown() && coupon.isEnabled());
        coupon.performClick();
        server.settle();
        // The confirmation is a DialogFragment tagged "userIntegralDialog"; its right button sends
        // the purchase.
        DialogFragment ask = (DialogFragment) points.getSupportFragmentManager().findFragmentByTag("userIntegralDialog");
        ask.getDialog().findViewById(R.id.dialog_button_right).performClick();
        server.settle();
        // Exactly one receipt row for the user shows the purchase was made once.
        assertEquals(1, server.server.store.where("coupon_receipts", "uid", me.get("id")).size());
        // After the purchase, OkGo's cookie jar holds no cookie for the API base URL, so later
        // requests send no session cookie.
        assertTrue(OkGo.getInstance().getOkHttpClient().cookieJar().loadForRequest(HttpUrl.get(ApiClient.baseUrl)).isEmpty());
    }

    @Test
    public void thePointsAndLevelScreensOpenBeforeTheUsersDataIsStored() throws Exception {
        // signed in, the user tab not yet opened: no stored record of the user's points
        UserIntegralActivity points = server.open(new Intent(), UserIntegralActivity.class);
        assertFalse(points.isFinishing());
        assertTrue(MainShellTest.texts(points.getWindow().getDecorView()).contains("100积分兑换"));
        assertFalse(server.open(new Intent(), UserLevelActivity.class).isFinishing());
    }

    @Test
    public void theLevelScreenOpensForAUserSignedInOnTheOlderScreens() throws Exception {
        // the older screens mark the user signed in (PublicUtils.saveLoginState) and keep no open id
        SharedUtils.put("UserOpenId", "");
        // With an empty open id beside the stored login state, the level screen must still stay
        // open.
        assertFalse(server.open(new Intent(), UserLevelActivity.class).isFinishing());
    }

    @Test
    public void theLevelScreenShowsEveryLevelReachedForExperienceAboveTheTopOne() throws Exception {
        // 60000 experience, which the test treats as beyond the top level.
        me.put("empirical", 60000);
        View user = openUserTab();
        View experience = user.findViewById(R.id.ll_exper_value);
        // The experience row must be visible and enabled before the click, so the click is one a
        // user could make.
        assertTrue(experience.isShown() && experience.isEnabled());
        experience.performClick();
        UserLevelActivity level = server.opened(host, UserLevelActivity.class);
        assertEquals("60000", text(level, R.id.user_experience_num_tv));
        // the top level's icon is drawn as reached
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 780, Bitmap.Config.ARGB_8888));
        level.findViewById(R.id.user_level_view).draw(canvas);
        // The shadow canvas describes each bitmap drawn, one per line, by its resource name; the
        // star_tutor drawable must be one of them.
        String drawn = shadowOf(canvas).getDescription();
        assertTrue(drawn, List.of(drawn.split("\n")).contains("Bitmap for resource:com.cyrodor.chuangyebao:drawable/star_tutor"));
    }

    @Test
    public void theLevelScreenReloadsItsFailingRulesPageOnce() throws Exception {
        UserLevelActivity level = server.open(new Intent(), UserLevelActivity.class);
        // The rules page's WebView; its client is taken from the Robolectric shadow below.
        WebView rules = level.findViewById(R.id.web_content);
        // a picture of the rules page stays unreachable (offline): it fails again after each reload
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        // The proxied request answers false to every method, so isForMainFrame() reports a picture
        // rather than the page; this error gives the host-lookup code with an offline description.
        WebResourceError offline = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        };
        // Three failures give one reload: the client reloads on the first failure and not on later
        // ones.
        for (int i = 0; i < 3; i++) shadowOf(rules).getWebViewClient().onReceivedError(rules, picture, offline);
        assertEquals(1, shadowOf(rules).getReloadInvocations());
    }

    @Test
    public void expandingTheIntroOfAUserWithoutOneLeavesTheHomePageOpen() throws Exception {
        // Opens the signed-in user's own home page, whose record the test has given no intro.
        UserIndexActivity home = server.open(ContentScreensTest.intent(UserIndexActivity.class, me.getIntValue("id")), UserIndexActivity.class);
        View expand = find(home.getWindow().getDecorView(), "展开");
        assertTrue(expand.isShown() && expand.isEnabled());
        expand.performClick();
        // The screen must still be open after the tap.
        assertFalse(home.isFinishing());
    }

    /** Income of the signed-in user, paid out, as the server keeps bills. */
    private void income(String amount) {
        // The amount is a BigDecimal built from the string, so "100.00" keeps two decimals; the
        // row is dated an hour back.
        server.add("bills", "uid", me.get("id"), "category", "0", "channel", "9", "status", "3", "amt", new BigDecimal(amount),
                "create_time", System.currentTimeMillis() / 1000 - 3600);
    }

    @Test
    public void aWithdrawalWithinTheBalanceIsAppliedForToTheBoundAlipayAccount() throws Exception {
        income("100.00");
        openUserTab().findViewById(R.id.rl_manuscript_management).performClick();
        ManuscriptManagementActivity works = server.opened(host, ManuscriptManagementActivity.class);
        // The works screen stores the balance it shows under the key "/ugc/my/balance"; the single
        // income row gives 100.
        assertEquals(100f, SharedUtils.getFloat("/ugc/my/balance"), 0.001);
        works.findViewById(R.id.withdraw_tv).performClick();
        WithDrawActivity withdraw = server.opened(works, WithDrawActivity.class);
        // With no account bound yet, the Alipay option leads to the binding form.
        withdraw.findViewById(R.id.alipay_withdraw_rl).performClick();
        server.settle();
        // no account bound yet: binding it, with the code texted to the user's number
        AlipayBindingActivity bind = server.opened(withdraw, AlipayBindingActivity.class);
        assertEquals(PHONE, text(bind, R.id.et_phone_number));
        bind.findViewById(R.id.tv_send_code).performClick();
        server.settle();
        // The code is the one the server texted to PHONE, typed into the form.
        type(bind, R.id.et_check_code, server.smsCode(PHONE));
        type(bind, R.id.et_alipay_account, "wang@example.com");
        type(bind, R.id.et_account_name, "王小明");
        // the form opens its button (clickable) once the texted code (four digits, as it takes it) is typed
        AccountsTest.tap(bind.findViewById(R.id.btn_confirm));
        server.settle();
        // The binding's confirmation dialog is found by its tag; its confirm button opens the
        // withdrawal screen with the bound account.
        DialogFragment bound = (DialogFragment) bind.getSupportFragmentManager().findFragmentByTag("AlipayBindingActivity.showConfirmDialog");
        bound.getDialog().findViewById(R.id.confirm_tv).performClick();
        AlipayWithdrawActivity alipay = server.opened(bind, AlipayWithdrawActivity.class);
        // The account and name typed into the form must come back on the withdrawal screen.
        assertEquals("wang@example.com", text(alipay, R.id.alipay_account_tv));
        assertEquals("王小明", text(alipay, R.id.alipay_name_tv));

        // 60 out of 100 leaves the 40 asserted below.
        type(alipay, R.id.et_withraw_amount, "60");
        alipay.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        // A confirmation dialog follows the amount; the withdrawal is sent only by its confirm
        // button.
        DialogFragment applied = (DialogFragment) alipay.getSupportFragmentManager().findFragmentByTag("AlipayWithDrawActivity.showConfirmDialog");
        applied.getDialog().findViewById(R.id.confirm_tv).performClick();
        server.settle();
        // the balance shown again is lowered, and the bill lists the withdrawal in progress
        assertEquals(40f, SharedUtils.getFloat("/ugc/my/balance"), 0.001);
        nextTap();
        works.findViewById(R.id.income_expenditure_tv).performClick();
        IncomeExpenditureDetailsActivity bills = server.opened(works, IncomeExpenditureDetailsActivity.class);
        List<String> shown = MainShellTest.texts(bills.getWindow().getDecorView());
        // The bills list shows the withdrawal as "-60.00" with its in-progress status text.
        assertTrue(shown.toString(), shown.contains("-60.00") && shown.contains("交易中"));
    }

    @Test
    public void aWithdrawalBeyondTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        income("100.00");
        // A bound Alipay account, so the withdrawal screen opens without going through binding.
        server.add("withdraw_accounts", "uid", me.get("id"), "type", "alipay", "account", "wang@example.com", "name", "王小明");
        SharedUtils.put("/ugc/my/balance", 100f); // as the works screen keeps the balance it shows
        // Opened before the other phone's withdrawal is added, so the screen still holds 100.
        AlipayWithdrawActivity alipay = server.open(new Intent(), AlipayWithdrawActivity.class);
        // meanwhile 50 of the 100 shown is withdrawn on another phone
        server.add("bills", "uid", me.get("id"), "category", "1", "channel", "4", "status", "1", "amt", new BigDecimal("50.00"));
        // 60 is within the 100 the screen holds, so the request is sent; the server counts the 100
        // income less the 50 withdrawn and refuses, quoting 50.00 in its message.
        type(alipay, R.id.et_withraw_amount, "60");
        alipay.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        assertEquals("提现金额超出账户余额，当前可提现50.00元", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open for another amount.
        assertFalse(alipay.isFinishing());
        // Only the income and the other phone's withdrawal remain; the refused request added no
        // bill.
        assertEquals(2, server.server.store.where("bills", "uid", me.get("id")).size());
    }

    @Test
    public void anOrderIsMadeUnpaidAndItsPaymentFails() throws Exception {
        // the subject's order page, as a course screen opens it with the subject it shows
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("p0", "{\"id\":3,\"name\":\"开店实战专题\",\"original_price\":199,\"discounts_price\":99}")
                .putExtra("p1", 4);
        // p0 is the subject as JSON and p1 the int 4; the total shows the discounted 99 formatted
        // as "¥99.0".
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        assertEquals("¥99.0", text(order, R.id.total_price_tv));
        order.findViewById(R.id.submit_order_tv).performClick();
        server.settle();
        OrderPayActivity pay = server.opened(order, OrderPayActivity.class);
        // The pay screen's p0 extra is the new order's id, used to look the order up in the store.
        JSONObject made = server.server.store.find("orders", pay.getIntent().getIntExtra("p0", 0));
        assertNotNull(made);
        assertEquals("subject", made.getString("item_type"));
        assertEquals(3, made.getIntValue("item_id"));

        ((CheckBox) pay.findViewById(R.id.alipay_cb)).setChecked(true);
        // Alipay is checked before confirming, and the payment attempt then fails.
        pay.findViewById(R.id.btn_confirm).performClick();
        server.settle();
        // The toast must begin with the payment-failed text, and the screen stays open.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(pay.isFinishing());
        // The order stays unpaid: paid is 0.
        assertEquals(0, made.getIntValue("paid"));
    }

    @Test
    public void aColumnIsOrderedAsTheColumnItShows() throws Exception {
        // the column's order page, as the column screen opens it with the column it shows
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("p0", "{\"id\":2,\"title\":\"专栏：加盟谈判手记\",\"original_price\":\"19.9\",\"discounts_price\":\"9.9\"}")
                .putExtra("p1", 2);
        // Here the prices are strings and the name is under title, not name as for the subject,
        // with p1 = 2.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        View submit = order.findViewById(R.id.submit_order_tv);
        assertTrue(submit.isShown() && submit.isEnabled());
        submit.performClick();
        server.settle();
        OrderPayActivity pay = server.opened(order, OrderPayActivity.class);
        JSONObject made = server.server.store.find("orders", pay.getIntent().getIntExtra("p0", 0));
        assertEquals("column", made.getString("item_type"));
        assertEquals(2, made.getIntValue("item_id"));
        // The pay screen receives the discounted price as the string extra p1.
        assertEquals("9.9", pay.getIntent().getStringExtra("p1"));
    }

    @Test
    public void aSecondCheckInTheSameDayIsRefusedWithTheServersMessage() throws Exception {
        View user = openUserTab();
        user.findViewById(R.id.tv_user_signin).performClick();
        // The screen loads while no check-in exists, so its button still offers one.
        SignInActivity signIn = server.opened(host, SignInActivity.class);
        // meanwhile the user checks in on another phone
        server.add("checkins", "uid", me.get("id"), "date", LocalDate.now().toString());
        // The tap reaches the server, which already holds today's check-in and refuses with its
        // message.
        signIn.findViewById(R.id.sign_in_iv).performClick();
        server.settle();
        assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
        // The refused check-in adds no points to the user's record.
        assertEquals(0, me.getIntValue("integral"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aSignatureTypedFromTheProfileIsSavedAndShownThereOnReopening() throws Exception {
        // Opened with an empty intent, the profile screen is read from the server.
        UserDataActivity profile = server.open(new Intent(), UserDataActivity.class);
        View row = profile.findViewById(R.id.rl_sign);
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();
        // The signature row opens UserOpinionActivity to take the text.
        UserOpinionActivity sign = server.opened(profile, UserOpinionActivity.class);
        type(sign, R.id.et_input, "十年餐饮老兵");
        nextTap();
        // The save button is found by its label text and must be shown and enabled.
        View save = find(sign.getWindow().getDecorView(), "保存");
        assertTrue(save != null && save.isShown() && save.isEnabled());
        save.performClick();
        server.settle();
        // The text is stored as brief_intro on the user record found by the phone number.
        assertEquals("十年餐饮老兵", server.server.store.userByMobile(PHONE).getString("brief_intro"));
        // A new instance is opened, so the signature shown comes from the server and not from the
        // earlier screen.
        profile = server.open(new Intent(), UserDataActivity.class);
        assertEquals("十年餐饮老兵", text(profile, R.id.tv_sign));
    }
}
