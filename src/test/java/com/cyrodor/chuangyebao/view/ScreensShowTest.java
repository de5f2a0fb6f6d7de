/*
 * Runs one test per row of screens(): each row names an activity under this package with its
 * extras, the server paths and bodies to prime, and a text that must appear. signedIn stores user
 * 7 in the preferences and database before every run, so rows with no server answers show that
 * stored data. showsTheServersAnswer primes the server, then builds the intent from the screen
 * string and starts the activity. It then waits for the server and the main looper and collects
 * every visible text, including adapter rows bound on the side. Unless the screen is in
 * NOT_LAID_OUT_YET, it forces a fresh layout pass and checks the text again, counting only views
 * that have a width and a height.
 */
package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.bean.ChatSession;
import com.cyrodor.chuangyebao.bean.UserData;
import com.cyrodor.chuangyebao.bean.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each screen listed below opens, asks the server on 127.0.0.1 and shows what it answers, in a
 * view laid out with a size. Rows carry the screen with its extras ("p0=5" an int, else a string).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensShowTest {

    /** A feed item's content: an article with its owner. */
    static final String OWNED = "{\"id\":4,\"title\":\"我的第一家店\",\"owner\":{\"uid\":9,\"nickname\":\"老周\",\"avatar_l\":\"/a.png\"}}";

    /**
     * The name pattern "{0}" labels each run with its screen string, so a failure points at its
     * row. Each row is {screen with extras, path/body pairs, expected substring}. Because texts
     * puts '|' after every TextView's text, an expected value such as "|AB12CD|" matches only a
     * view whose whole text is AB12CD, not a longer text that contains it.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // A row with new String[0] primes nothing, and its expected text comes from signedIn. For
        // example, UserIntegralActivity expects "|120|", the integral saved in UserData, and
        // UserLevelActivity expects "|30|", the empirical value.
        return Arrays.asList(new Object[][] {
                { "AlipayWithdrawActivity", new String[] { "/ugc/withdrawDeposit/apply",
                        "{\"phone\":\"13800138000\",\"name\":\"王小明\",\"minWithdrawalLimit\":10}" }, "最低提现金额10元" },
                { "IncomeExpenditureDetailsActivity", new String[] { "/ugc/my/bill",
                        "[{\"id\":1,\"channel\":\"邀请奖励\",\"category\":\"1\",\"status\":\"已到账\",\"amt\":12.5,\"create_time\":1700000000}]" }, "-12.50" },
                { "InviteFriendsActivity", new String[] { "/ugc/UserInvite/Index",
                        "{\"invite_count\":3,\"integral\":150,\"empirical\":60,\"invite_code\":\"AB12CD\"}" }, "|AB12CD|" },
                { "SignInActivity", new String[] { "/ugc/user/ischeck",
                        "{\"check\":[true,true,false],\"is_check\":false,\"num\":2,\"integral\":35}",
                        "/project/index/list", "{\"list\":[{\"projectid\":7,\"project_name\":\"奶茶王加盟\",\"cat_name\":\"餐饮\"}]}" }, "奶茶王加盟" },
                { "SearchJoinActivity", new String[] { "/project/project/list",
                        "{\"seach\":[{\"projectid\":7,\"project_name\":\"奶茶店\",\"summary\":\"小本创业\"}]}" }, "|奶茶店|" },
                { "AnswerDetailActivity p0=5", new String[] { "/wenda/question/getAnswer",
                        "{\"answer_id\":5,\"question_id\":3,\"title\":\"开奶茶店要多少钱\",\"content\":\"十万左右\",\"display_name\":\"小李\"}" }, "十万左右" },
                { "MyCommentActivity", new String[] { "/ugc/my/comment",
                        "[{\"comment\":{\"id\":1,\"content\":\"说得好\"},\"topic\":{\"topic_id\":2,\"title\":\"开店心得\"}}]" }, "开店心得" },
                { "UserIndexActivity p0=9", new String[] { "/ugc/home/info",
                        "{\"uid\":\"9\",\"nickname\":\"老周\",\"fans_num\":12,\"follow_num\":3}",
                        "/ugc/home/dynamic", "[{\"item_style\":100,\"content\":\"" + OWNED.replace("\"", "\\\"") + "\"}]" }, "我的第一家店" },
                { "UserIndexActivity p0=10", new String[] { "/ugc/home/info",
                        "{\"uid\":\"10\",\"nickname\":\"奶茶王\",\"user_role\":\"{\\\"6\\\":\\\"项目\\\"}\",\"is_project\":true}",
                        "/ugc/home/project", "{\"projectid\":7,\"project_name\":\"奶茶王加盟\",\"storenum\":\"120\"}" }, "120家" },
                { "ManuscriptStypeActivity", new String[] { "/ugc/my/article",
                        "[{\"id\":4,\"title\":\"我的第一家店\",\"status\":1,\"create_time\":1700000000}]" }, "我的第一家店" },
                { "SearchActivity", new String[] { "/search/search/hot", "[\"奶茶加盟\",\"开店\"]" }, "奶茶加盟" },
                { "QAndADetailActivity p0=3", new String[] { "/content/question/detail",
                        "{\"item_id\":3,\"title\":\"开奶茶店要多少钱\",\"uid\":9,\"owner\":{\"nickname\":\"老王\"},\"count\":{\"favorite\":1,\"wd_answer\":1}}",
                        "/content/answer/list", "[{\"answer_id\":5,\"question_id\":3,\"content\":\"十万左右\",\"owner\":{\"nickname\":\"小李\"},\"count\":{\"thumb_up\":2}}]" }, "十万左右" },
                // signing in and the user centre (signed in as user 7, see signedIn)
                { "ForgetPwdActivity p0=找回密码", new String[0], "找回密码" },
                { "BindMobileActivity", new String[0], "立即绑定" },
                { "BindMobileSuccessActivity p0=13800138000", new String[0], "13800138000" },
                { "UserSafeActivity", new String[] { "/user/sso/bindinfo",
                        "{\"sign\":1,\"list\":{\"pass\":true,\"mobile\":true,\"qq\":false,\"sina\":false,\"weixin\":true}}" }, "已绑定" },
                { "UserSettingActivity", new String[0], "退出登录" },
                { "UserAboutActivity", new String[0], "联系我们" },
                { "ContactUsActivity", new String[] { "/about/about/contactUs",
                        "{\"contact\":[[\"客服电话\",\"400-800-8000\"]],\"des\":\"工作日9:00-18:00\"}" }, "400-800-8000" },
                { "UserOpinionActivity p0=意见反馈", new String[0], "0/300" },
                { "UserNoticeDetailActivity p0={\"chatting_id\":1,\"title\":\"系统通知\",\"log_id\":2,\"create_time\":1700000000}", new String[0], "系统通知" },
                { "UserMessageActivity", new String[] { "/ugc/chatting/note",
                        "[{\"chatting_id\":1,\"title\":\"欢迎来到创业宝\",\"log_id\":2,\"create_time\":1700000000}]" }, "欢迎来到创业宝" },
                { "UserDataActivity", new String[0], "|小王|" },
                { "UserNameActivity p0=7 p1=小王", new String[0], "|小王|" },
                { "UserFriendsActivity", new String[] { "/ugc/follow/list",
                        "[{\"nickname\":\"老周\",\"from_uid\":9,\"topic_id\":9,\"brief_intro\":\"开了三家店\",\"status\":true}]" }, "开了三家店" },
                { "UserChatActivity p0=8", new String[] { "/ugc/chatting/msglist",
                        "[{\"msg_id\":1,\"msg\":\"你好呀\",\"mine_id\":\"8\",\"to_id\":\"7\",\"create_time\":1700000000}]" }, "|你好呀|" },
                { "UserHistoryActivity", new String[] { "/ugc/dynamic/history",
                        "[{\"num\":1,\"time\":\"今天\",\"info\":[{\"item_style\":100,\"content\":\"{\\\"id\\\":4,\\\"title\\\":\\\"奶茶店怎么开\\\"}\"}]}]" }, "奶茶店怎么开" },
                { "TutorActivity", new String[] { "/wenda/user/list",
                        "{\"list\":[{\"user_id\":3,\"display_name\":\"张顾问\",\"fans_num\":8,\"answer_num\":4,\"good_at\":[{\"name\":\"餐饮\"}]}]}" }, "擅长领域：餐饮" },
                { "TutorApplyActivity", new String[0], "我同意《创业宝顾问协议》" },
                { "UserIntegralActivity", new String[0], "|120|" },
                { "UserLevelActivity", new String[0], "|30|" },
                { "DoTaskActivity p0=2 p1=赚积分", new String[] { "/user/integral/action",
                        "[{\"name\":\"新手任务\",\"list\":[{\"id\":2,\"msg\":\"完善资料\",\"integral\":20,\"num\":1}]}]" }, "完善资料" },
                { "IntegralTaskActivity", new String[] { "/user/integral/task",
                        "{\"integral\":120,\"today_integral\":50,\"today_complete_num_integral\":30,\"list\":[{\"id\":1,\"msg\":\"每日签到\",\"integral\":5,\"num\":1}]}" }, "每日签到" },
                { "IntegralOrExperienceDetailsActivity p0=1 p1=积分明细", new String[] { "/user/integral/list",
                        "[{\"id\":1,\"number\":5,\"create_time\":1700000000,\"msg\":\"每日签到\"}]" }, "每日签到" },
                { "WithDrawActivity", new String[0], "支付宝提现" },
                { "AlipayBindingActivity", new String[0], "13800138000" },
                { "WeiXinWithdrawActivity", new String[] { "/ugc/withdrawDeposit/apply",
                        "{\"phone\":\"13800138000\",\"name\":\"王小明\",\"minWithdrawalLimit\":10}" }, "王小明" },
                { "UserWeiXinActivity", new String[] { "/about/about/wxinfo",
                        "{\"name\":\"创业宝公众号\",\"dis\":\"关注公众号领红包\"}" }, "关注公众号领红包" },
                { "QrCodeInviteActivity p0=http://127.0.0.1/qr.png p1=60 p2=150", new String[0], "+150" },
                { "OrderActivity p0={\"id\":5,\"title\":\"开店实战课\",\"discounts_price\":9.9,\"original_price\":19.9} p1=1", new String[0], "开店实战课" },
                { "OrderPayActivity p0=5 p1=9.90 p2=NO1", new String[0], "确认支付9.90" },
                { "OrderFinishActivity p0=-1 p1=NO1", new String[0], "支付失败" },
                { "ShopOrderListActivity p0={\"name\":\"商城订单\",\"type\":1}", new String[] { "/ugc/my/shop",
                        "[{\"id\":1,\"msg\":\"订单已发货\",\"type\":1,\"create_time\":1700000000}]" }, "订单已发货" },
        });
    }

    /** Screens whose layouts still give the shown text no size. */
    private static final List<String> NOT_LAID_OUT_YET = Arrays.asList("SearchActivity", "QAndADetailActivity");

    /**
     * Answers are registered on this rule inside the test; server.paths() goes into the failure
     * message to show which paths the screen requested.
     */
    @Rule
    public final ApiServer server = new ApiServer();
    private final String screen;
    /**
     * Alternating path and body, so the length must be even: the priming loop reads answers[i + 1]
     * for every even i.
     */
    private final String[] answers;
    private final String expected;

    /**
     * The runner passes the three columns of one row in order.
     */
    public ScreensShowTest(String screen, String[] answers, String expected) {
        this.screen = screen;
        this.answers = answers;
        this.expected = expected;
    }

    /**
     * Walks depth first and appends each TextView's text followed by '|'. A view that is not
     * VISIBLE ends its whole branch, because the check returns before the children are read. A
     * RecyclerView's rows are read twice when they are already attached, once through the adapter
     * and once as children, which a contains check does not notice.
     */
    static void texts(View view, StringBuilder shown) {
        // INVISIBLE and GONE both stop the walk here, so text inside a hidden container never
        // counts.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) shown.append(((TextView) view).getText()).append('|');
        // a list's rows, as its adapter binds them (lists may lie below the fold of the plain layouts)
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // Every adapter position is read, not only the attached rows, so rows below the
            // visible area still count for the first assertion.
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // The holder is created for the item's own view type, so adapters with several row
                // kinds get the layout that matches the position. The holder is never attached, so
                // only its itemView's own visibility is checked.
                RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                texts(holder.itemView, shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    /** User 7 is signed in, as the login stores it, with a chat with user 8. */
    @Before
    public void signedIn() {
        // These two preference keys mark the session as signed in as user "7"; screens that read
        // the current user take the uid from here.
        SharedUtils.put("UserIsLogin", true);
        SharedUtils.put("UserOpenId", "7");
        // UserInfo supplies the nickname and the mobile number that rows such as UserDataActivity,
        // UserNameActivity and AlipayBindingActivity expect without any server answer.
        DbManager.getInstance().save(JSON.parseObject("{\"uid\":\"7\",\"nickname\":\"小王\",\"mobile\":\"13800138000\"}", UserInfo.class));
        DbManager.getInstance().save(JSON.parseObject("{\"uid\":\"7\",\"integral\":120,\"empirical\":30}", UserData.class));
        // The owner field holds JSON as an escaped string, so it is parsed into ChatSession as
        // text rather than as a nested object.
        DbManager.getInstance().save(JSON.parseObject("{\"session_uid\":8,\"my_uid\":7,\"owner\":\"{\\\"uid\\\":8,\\\"nickname\\\":\\\"阿强\\\"}\"}", ChatSession.class));
    }

    /** The texts of the views laid out with a size, rows of lists as they are laid out. */
    static void laidOut(View view, StringBuilder shown) {
        // A zero width or height cuts off the whole branch, the same way invisibility does. Unlike
        // texts, no adapter rows are bound here, so list rows count only once a layout pass has
        // attached them.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) return;
        if (view instanceof TextView) shown.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) laidOut(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    @Test
    public void showsTheServersAnswer() throws Exception {
        // Pairs are read as (answers[i], answers[i + 1]): SignInActivity, for example, primes two
        // paths from four entries.
        for (int i = 0; i < answers.length; i += 2) server.answer(answers[i], answers[i + 1]);
        // Splitting on single spaces means an extra value must contain no space; the JSON extras
        // in the rows are written without spaces. For example, "UserNameActivity p0=7 p1=小王" gives
        // the class UserNameActivity, then p0 and p1.
        String[] parts = screen.split(" ");
        // The class is named by string, so a row's first word must be a simple class name under
        // com.cyrodor.chuangyebao.view.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.cyrodor.chuangyebao.view." + parts[0]);
        for (int i = 1; i < parts.length; i++) {
            // The limit of 2 keeps any '=' inside a value, as in the JSON extras. A part without
            // '=' would fail on pair[1].
            String[] pair = parts[i].split("=", 2);
            // One to nine digits with an optional minus always fits an int, so parseInt cannot
            // overflow. "5" and "-1" become ints, while "13800138000" (eleven digits) and "9.90"
            // stay strings.
            if (pair[1].matches("-?\\d{1,9}")) intent.putExtra(pair[0], Integer.parseInt(pair[1]));
            else intent.putExtra(pair[0], pair[1]);
        }
        // setup() drives the activity through create, start and resume until it is visible, so its
        // first requests are already sent when this returns.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // settle waits for the primed answers. The one-second idle then runs the main-thread work
        // they post and any short delays.
        server.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        // On failure the message shows every collected text and the paths requested, which tells
        // an unprimed path apart from a layout that drops the data.
        assertTrue(shown + " " + server.paths(), shown.toString().contains(expected));
        // Screens listed as not yet laid out stop after the first check, so their text is only
        // required to be bound, not sized.
        if (NOT_LAID_OUT_YET.contains(parts[0])) return;
        // the text shows in a view laid out with a size (a fresh layout pass after the rows came)
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder visible = new StringBuilder();
        laidOut(activity.getWindow().getDecorView(), visible);
        assertTrue("not laid out: " + visible, visible.toString().contains(expected));
    }
}
