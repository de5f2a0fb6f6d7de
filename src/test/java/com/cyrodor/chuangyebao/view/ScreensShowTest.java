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

import com.cyrodor.chuangyebao.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

/**
 * Each screen of issues 9 and 10 opens, asks the server on 127.0.0.1 and shows what it answers.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensShowTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                { "AlipayWithdrawActivity", new String[] { "/ugc/withdrawDeposit/apply",
                        "{\"phone\":\"13800138000\",\"name\":\"王小明\",\"minWithdrawalLimit\":10}" }, "最低提现金额10元" },
                { "IncomeExpenditureDetailsActivity", new String[] { "/ugc/my/bill",
                        "[{\"id\":1,\"channel\":\"邀请奖励\",\"category\":\"1\",\"status\":\"已到账\",\"amt\":12.5,\"create_time\":1700000000}]" }, "-12.50" },
                { "InviteFriendsActivity", new String[] { "/ugc/UserInvite/Index",
                        "{\"invite_count\":3,\"integral\":150,\"empirical\":60,\"invite_code\":\"AB12CD\"}" }, "|AB12CD|" },
                { "SignInActivity", new String[] { "/ugc/user/ischeck",
                        "{\"check\":[true,true,false],\"is_check\":false,\"num\":2,\"integral\":35}" }, "已连续签到2天" },
                { "SearchJoinActivity", new String[] { "/project/project/list",
                        "{\"seach\":[{\"projectid\":7,\"project_name\":\"奶茶店\",\"summary\":\"小本创业\"}]}" }, "|奶茶店|" },
                { "AnswerDetailActivity p0=5", new String[] { "/wenda/question/getAnswer",
                        "{\"answer_id\":5,\"question_id\":3,\"title\":\"开奶茶店要多少钱\",\"content\":\"十万左右\",\"display_name\":\"小李\"}" }, "十万左右" },
                { "MyCommentActivity", new String[] { "/ugc/my/comment",
                        "[{\"comment\":{\"id\":1,\"content\":\"说得好\"},\"topic\":{\"topic_id\":2,\"title\":\"开店心得\"}}]" }, "开店心得" },
                { "UserIndexActivity p0=9", new String[] { "/ugc/home/info",
                        "{\"uid\":\"9\",\"nickname\":\"老周\",\"fans_num\":12,\"follow_num\":3}" }, "12  粉丝" },
                { "ManuscriptStypeActivity", new String[] { "/ugc/my/article",
                        "[{\"id\":4,\"title\":\"我的第一家店\",\"status\":1,\"create_time\":1700000000}]" }, "我的第一家店" },
                { "SearchActivity", new String[] { "/search/search/hot", "[\"奶茶加盟\",\"开店\"]" }, "奶茶加盟" },
                { "QAndADetailActivity p0=3", new String[] { "/content/question/detail",
                        "{\"item_id\":3,\"title\":\"开奶茶店要多少钱\",\"uid\":9,\"owner\":{\"nickname\":\"老王\"},\"count\":{\"favorite\":1,\"wd_answer\":1}}",
                        "/content/answer/list", "[{\"answer_id\":5,\"question_id\":3,\"content\":\"十万左右\",\"owner\":{\"nickname\":\"小李\"},\"count\":{\"thumb_up\":2}}]" }, "十万左右" },
        });
    }

    @Rule
    public final ApiServer server = new ApiServer();
    private final String screen;
    private final String[] answers;
    private final String expected;

    public ScreensShowTest(String screen, String[] answers, String expected) {
        this.screen = screen;
        this.answers = answers;
        this.expected = expected;
    }

    static void texts(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) shown.append(((TextView) view).getText()).append('|');
        // a list's rows, as its adapter binds them (lists may lie below the fold of the plain layouts)
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                texts(holder.itemView, shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    @Test
    public void showsTheServersAnswer() throws Exception {
        for (int i = 0; i < answers.length; i += 2) server.answer(answers[i], answers[i + 1]);
        String[] parts = screen.split(" ");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.cyrodor.chuangyebao.view." + parts[0]);
        for (int i = 1; i < parts.length; i++) {
            String[] pair = parts[i].split("=");
            intent.putExtra(pair[0], Integer.parseInt(pair[1]));
        }
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        server.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        assertTrue(shown + " " + server.paths(), shown.toString().contains(expected));
    }
}
