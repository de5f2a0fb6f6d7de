/*
 * Runs one Robolectric test for each row of screens(). A row names an activity, the extras it is
 * started with, whether a user must be saved first, the server method to answer and its JSON body,
 * and a text that must then be visible. The runner passes each row to the constructor.
 * showsWhatTheServerAnswers saves the user when the row asks for it, registers the answer with the
 * OldServer rule, starts the activity through setup(), waits for the answer and idles the main
 * looper. It then walks the decor view with shown() and looks for the expected text;
 * OldMoreJobsTest reuses shown().
 */
package com.cyrodor.chuangyebao.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.PutQuestionInfo;
import com.cyrodor.chuangyebao.ui.ask.AskSearchActivity;
import com.cyrodor.chuangyebao.ui.ask.AskToJoinActivity;
import com.cyrodor.chuangyebao.ui.ask.CategoryChoiceActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.ask.QuestionCloselyActivity;
import com.cyrodor.chuangyebao.ui.ask.ToAnswerActivity;
import com.cyrodor.chuangyebao.ui.find.ExpertActivity;
import com.cyrodor.chuangyebao.ui.find.FindActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailMoreActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailWebActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectListActivity;
import com.cyrodor.chuangyebao.ui.find.RecommendedForMeActivity;
import com.cyrodor.chuangyebao.ui.me.AboutMeActivity;
import com.cyrodor.chuangyebao.ui.me.AccountActivity;
import com.cyrodor.chuangyebao.ui.me.AnswerActivity;
import com.cyrodor.chuangyebao.ui.me.BlackListActivity;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.ui.me.CollectionActivity;
import com.cyrodor.chuangyebao.ui.me.CommentActivity;
import com.cyrodor.chuangyebao.ui.me.DetailAnswerActivity;
import com.cyrodor.chuangyebao.ui.me.FeedBackActivity;
import com.cyrodor.chuangyebao.ui.me.FootprintActivity;
import com.cyrodor.chuangyebao.ui.me.ImageShowActivity;
import com.cyrodor.chuangyebao.ui.me.InterestActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.ui.me.MessageActivity;
import com.cyrodor.chuangyebao.ui.me.MessageDetailsActivity;
import com.cyrodor.chuangyebao.ui.me.MobilePhoneBindingActivity;
import com.cyrodor.chuangyebao.ui.me.MyCardActivity;
import com.cyrodor.chuangyebao.ui.me.MyCollectionActivity;
import com.cyrodor.chuangyebao.ui.me.MyConnectionsActivity;
import com.cyrodor.chuangyebao.ui.me.MySettingActivity;
import com.cyrodor.chuangyebao.ui.me.QuestionAnswerActivity;
import com.cyrodor.chuangyebao.ui.me.QuestionsActivity;
import com.cyrodor.chuangyebao.ui.me.RecommendActivity;
import com.cyrodor.chuangyebao.ui.me.RegisterActivity;
import com.cyrodor.chuangyebao.ui.me.ReportActivity;
import com.cyrodor.chuangyebao.ui.me.SignSettingActivity;
import com.cyrodor.chuangyebao.ui.me.SystemSettingActivity;
import com.cyrodor.chuangyebao.ui.me.UserCenterActivity;
import com.cyrodor.chuangyebao.ui.me.UserCenterActivity2;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Opens each older screen of the user centre, asking and finding (signed in where the screen needs a user) with the
 * server answering the method it reads, and checks that the server's words are on screen, in a view that has a size.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OldMeAskFindScreensTest {
    /**
     * JSON of the saved user. The account and phone values are what the "user centre" and
     * "account" rows expect on screen, so changing them here means changing those rows too.
     */
    static final String USER = "{\"user_id\":7,\"account\":\"xiaolong\",\"access_token\":\"t\",\"avatar\":\"\",\"phone\":\"13800001111\"}";

    /** Keeps a signed-in user in the older screens' database, as signing in does. */
    static DbUtils signIn() throws DbException {
        // Every call opens the same named database, so the user saved here is the one that any
        // screen started afterwards reads from that database.
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "3158cn");
        // saveOrUpdate means a second call in the same run keeps a single user row rather than
        // adding a duplicate.
        db.saveOrUpdate(JSONUtils.fromJson(USER, UserInfo.class));
        return db;
    }

    /**
     * Builds a Bundle from alternating key and value arguments. For example, extras("aim_user_id",
     * "8") gives a Bundle whose key aim_user_id holds "8", and extras() gives an empty one. Keys
     * must be Strings and values Serializable, or the casts throw ClassCastException. An odd
     * number of arguments throws ArrayIndexOutOfBoundsException when the last key is read.
     */
    static Bundle extras(Object... pairs) {
        Bundle extras = new Bundle();
        // The loop steps by two, so each pass takes one key at i and its value at i + 1.
        for (int i = 0; i < pairs.length; i += 2) {
            // Every value goes in through putSerializable, including ints and Strings, so a screen
            // reading the extra must accept it from the Bundle that way.
            extras.putSerializable((String) pairs[i], (java.io.Serializable) pairs[i + 1]);
        }
        return extras;
    }

    /**
     * Wraps row objects in the success envelope with a data array. For example,
     * list("{\"id\":\"1\"}") gives {"errcode":0,"errmsg":"","data":[{"id":"1"}]}, and list("")
     * gives an empty data array.
     */
    static String list(String items) {
        return "{\"errcode\":0,\"errmsg\":\"\",\"data\":[" + items + "]}";
    }

    /** A list inside the data object, as the paged lists of posts and people read it. */
    static String page(String items) {
        // For example, page("{\"arc_id\":1}") gives
        // {"errcode":0,"errmsg":"","data":{"list":[{"arc_id":1}]}}.
        return data("{\"list\":[" + items + "]}");
    }

    /**
     * Same envelope as list(), but data is the given object, which is inserted as it stands with
     * no check that it is valid JSON.
     */
    static String data(String object) {
        return "{\"errcode\":0,\"errmsg\":\"\",\"data\":" + object + "}";
    }

    /**
     * Builds the PutQuestionInfo that the "put question" row passes under TAG_PUT_QUESTION_INFO.
     * The expected text of that row is the project name set here.
     */
    static PutQuestionInfo question(String projectId, String projectName) {
        PutQuestionInfo info = new PutQuestionInfo();
        info.setProject_id(projectId);
        info.setProject_name(projectName);
        return info;
    }

    /**
     * The name is always 奶茶店. Only the id and the wapurl vary, and the "project web" row expects
     * the wapurl as the loaded URL.
     */
    static ProjectItemInfo project(String id, String wapurl) {
        ProjectItemInfo info = new ProjectItemInfo(id, "奶茶店");
        info.setWapurl(wapurl);
        return info;
    }

    /**
     * The texts the screen shows: visible views with a size, lists' rows included; a web view (which
     * has no size under Robolectric) shows the page it loads.
     */
    static String shown(View view) {
        // The WebView case comes before the size check, because a size check run first would
        // return "" for it. A visible WebView gives only its last loaded URL followed by "|"; its
        // children are not walked.
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE) {
            // When nothing has been loaded, getLastLoadedUrl gives null, and string concatenation
            // turns that into "null|".
            return shadowOf((WebView) view).getLastLoadedUrl() + "|";
        }
        // A hidden or zero-sized view gives "", and because of this return none of its children
        // are visited either. A text inside a collapsed container therefore never counts as shown.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return "";
        }
        // Starts the result with this view's own text and a "|" separator, so texts of
        // neighbouring views cannot run into each other. For example, a layout holding TextViews
        // "A" and "B" yields "A|B|".
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        // The instanceof check is part of the loop condition, so a view that is not a ViewGroup
        // runs zero passes. Children are visited in index order, depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * The pattern {0} names each case after the first element of its row, such as "sign-in".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        // Each row is {name, activity class, extras, signedIn, method, answer body, expected
        // text}, in the constructor's order. Rows with a null method and answer are screens that
        // are checked without a server answer.
        return Arrays.asList(new Object[][]{
                {"sign-in", LoginActivity.class, extras(), false, null, null, "QQ登录"},
                {"sign-up", RegisterActivity.class, extras(), false, null, null, "绑定手机即表示同意"},
                {"account", AccountActivity.class, extras(), true, null, null, "13800001111"},
                {"settings", MySettingActivity.class, extras(), true, null, null, "13800001111"},
                {"system settings", SystemSettingActivity.class, extras(), false, null, null, "当前版本："},
                {"signature", SignSettingActivity.class, extras("MY_SIGN", "先做再说"), true, null, null, "先做再说"},
                {"phone binding", MobilePhoneBindingActivity.class, extras(), true, null, null, "获取验证码"},
                {"about", AboutMeActivity.class, extras(), false, "mobile.tool.about.get",
                        data("{\"introduce\":\"帮你创业\",\"adrress\":\"北京\",\"tel\":\"400\",\"email\":\"a@b.c\"}"), "帮你创业"},
                {"feedback", FeedBackActivity.class, extras(), true, null, null, "提交"},
                {"report", ReportActivity.class, extras("aim_user_id", "8"), true, "mobile.user.complaint.reason",
                        list("{\"id\":\"1\",\"name\":\"垃圾广告\"}"), "垃圾广告"},
                {"blacklist", BlackListActivity.class, extras(), true, "mobile.user.defriend.list",
                        list("{\"user_id\":\"8\",\"username\":\"王五\"}"), "王五"},
                {"interests", InterestActivity.class, extras(), true, "mobile.project.trade.list",
                        list("{\"categoryid\":\"3\",\"name\":\"餐饮\"}"), "餐饮"},
                {"recommended", RecommendActivity.class, extras(), true, "mobile.user.mymessage.list210",
                        list("{\"pushmsg_id\":1,\"msg_title\":\"好项目\",\"msg_content\":\"\"}"), "好项目"},
                {"my posts", MyCardActivity.class, extras(), true, "mobile.article.mypublish.list",
                        page("{\"arc_id\":1,\"title\":\"开店日记\"}"), "开店日记"},
                {"post", CardDetailActivity.class, extras("arc_id", 42), false, "mobile.article.detail.get",
                        data("{\"article\":{\"arc_id\":42,\"title\":\"开店日记\",\"username\":\"li\",\"state\":\"1\","
                        + "\"content\":\"第一天\",\"pics\":[]},\"topic\":{\"topic_id\":1,\"title\":\"餐饮圈\"}}"), "开店日记"},
                {"my collection", MyCollectionActivity.class, extras(), true, "mobile.project.mycollect.get",
                        list("{\"projectid\":\"7\",\"project_name\":\"奶茶店\"}"), "奶茶店"},
                {"collection", CollectionActivity.class, extras(), true, "ucenter.myconcern",
                        list("{\"projectid\":\"7\",\"project_name\":\"奶茶店\"}"), "奶茶店"},
                {"footprints", FootprintActivity.class, extras(), true, "ucenter.myfoot",
                        list("{\"projectid\":\"7\",\"project_name\":\"咖啡馆\"}"), "咖啡馆"},
                {"connections", MyConnectionsActivity.class, extras(), true, "mobile.user.follow.list",
                        page("{\"user_id\":8,\"username\":\"赵六\",\"intro\":\"\"}"), "赵六"},
                {"messages", MessageActivity.class, extras(), true, "mobile.user.mymessage.list210",
                        list("{\"pushmsg_id\":1,\"msg_title\":\"你有新回答\",\"msg_content\":\"\"}"), "你有新回答"},
                {"message", MessageDetailsActivity.class, extras("pushmsg_id", "8"), true, "mobile.user.mymessage.get",
                        data("{\"msg_title\":\"你的提问有了回答\",\"msg_content\":\"去看看\"}"), "去看看"},
                {"comment", CommentActivity.class, extras("card_id", "42", "art_answer_id", "3", "content", "原来的跟帖"), true, null, null,
                        "原来的跟帖"},
                {"answer form", DetailAnswerActivity.class, extras("type", 1, "question_id", "5"), true, null, null, "回答"},
                {"my answers", AnswerActivity.class, extras(), true, "mobile.answers.my.get",
                        list("{\"question_id\":\"5\",\"title\":\"怎么开店\",\"content\":\"先调研\"}"), "先调研"},
                {"my Q&A", QuestionAnswerActivity.class, extras(), true, "mobile.questions.my.get",
                        list("{\"question_id\":5,\"title\":\"怎么选址\"}"), "怎么选址"},
                {"my questions", QuestionsActivity.class, extras(), true, "mobile.questions.my.get",
                        list("{\"question_id\":5,\"title\":\"怎么选址\"}"), "怎么选址"},
                {"pictures", ImageShowActivity.class, extras("image_urls", new ArrayList<>(Arrays.asList("a.png", "b.png")),
                        "image_index", 1), false, null, null, "2/2"},
                {"user centre", UserCenterActivity.class, extras(), true, null, null, "xiaolong"},
                {"user centre 2", UserCenterActivity2.class, extras(), true, null, null, "xiaolong"},
                {"ask search", AskSearchActivity.class, extras(), false, null, null, "取消"},
                {"ask to join", AskToJoinActivity.class, extras(), false, null, null, "提问"},
                {"categories", CategoryChoiceActivity.class, extras(), false, null, null, "选择分类"},
                {"put question", PutQuestionActivity.class, extras("TAG_PUT_QUESTION_INFO", question("7", "奶茶店")), true, null,
                        null, "奶茶店"},
                {"question", PutQuestionDetailsActivity.class, extras("question_id", "5"), false, "mobile.questions.detail.get",
                        data("{\"questions\":{\"title\":\"怎么开店\",\"content\":\"\",\"user_name\":\"li\",\"user_id\":\"3\","
                        + "\"is_verify\":\"1\",\"is_anonymous\":\"0\",\"level_id\":\"\"},\"answers\":[{\"answer_id\":\"11\","
                        + "\"content\":\"先做市场调查\",\"is_best\":\"0\",\"is_mine\":\"0\"}]}"), "先做市场调查"},
                {"follow-ups", QuestionCloselyActivity.class, extras("question_id", "5", "answer_id", "11"), true,
                        "mobile.questions.detail.getappend", data("{\"question_user_name\":\"li\",\"is_question_self\":\"1\","
                        + "\"appends\":[{\"answer_id\":\"12\",\"content\":\"房租多少\",\"user_name\":\"li\"}]}"), "房租多少"},
                {"answer", ToAnswerActivity.class, extras("type", 2, "question_id", "5", "answer_content", "先做市场调查"), true,
                        null, null, "先做市场调查"},
                {"find", FindActivity.class, extras(), false, null, null, "/html/find/?pt=android"},
                {"projects", ProjectActivity.class, extras(), false, null, null, "/html/project/?pt=android"},
                {"project list", ProjectListActivity.class, extras("TAG_AMOY_INFO", JSONUtils.fromJson(
                        "{\"categoryid\":\"3\",\"name\":\"餐饮\"}", ProjectCategoryInfo.class)), false, "mobile.project.list.get_206",
                        list("{\"projectid\":\"7\",\"project_name\":\"奶茶店\",\"summary\":\"小本创业\"}"), "小本创业"},
                {"project", ProjectDetailActivity.class, extras("TAG_PROJECT_INFO", new ProjectItemInfo("7", "")), false,
                        "mobile.project.content.get", data("{\"projectid\":\"7\",\"project_name\":\"奶茶店\",\"summary\":\"\","
                        + "\"introduce\":\"十年老店\",\"joinWay\":\"\",\"cus_introduce\":\"\",\"isconcern\":\"0\"}"), "十年老店"},
                {"project more", ProjectDetailMoreActivity.class, extras("TAG_PROJECT_INFO", new ProjectItemInfo("7", "奶茶店"),
                        "content", "<p>加盟条件</p>", "typeTitle", 2), false, null, null, "加盟条件"},
                {"project web", ProjectDetailWebActivity.class, extras("TAG_PROJECT_INFO", project("7", "http://127.0.0.1/p/7")),
                        false, null, null, "http://127.0.0.1/p/7"},
                {"experts", ExpertActivity.class, extras(), false, "mobile.user.expert.list",
                        list("{\"user_id\":\"9\",\"username\":\"钱七\",\"intro\":\"连锁专家\"}"), "连锁专家"},
                {"for me", RecommendedForMeActivity.class, extras(), false, "mobile.project.recommend.list",
                        list("{\"projectid\":\"7\",\"project_name\":\"奶茶店\",\"summary\":\"小本创业\"}"), "小本创业"},
        });
    }

    /**
     * These fields hold one row's values. The runner builds a new instance for each row, so no
     * values carry over between cases.
     */
    private final Class<? extends Activity> screen;
    private final Bundle extras;
    private final boolean signedIn;
    private final String method;
    private final String answer;
    private final String expected;

    /**
     * One OldServer is created per test instance and is used through answer() and awaitAnswer().
     */
    @Rule
    public final OldServer old = new OldServer();

    /**
     * The name argument is not stored; it is only there so that {0} can label the case.
     */
    public OldMeAskFindScreensTest(String name, Class<? extends Activity> screen, Bundle extras, boolean signedIn,
            String method, String answer, String expected) {
        this.screen = screen;
        this.extras = extras;
        this.signedIn = signedIn;
        this.method = method;
        this.answer = answer;
        this.expected = expected;
    }

    @Test
    public void showsWhatTheServerAnswers() throws Exception {
        // The user is saved before the activity is built, since building runs onCreate and later
        // callbacks that may read it.
        if (signedIn) {
            signIn();
        }
        // The answer is registered before the activity starts, so that any request the screen
        // sends while starting is answered. String.valueOf turns a null method into the text
        // "null" instead of passing null.
        old.answer(String.valueOf(method), 200, answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // setup() takes the activity through create, start, resume and makes it visible. Views are
        // laid out at that point, which the size check in shown() relies on.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // awaitAnswer() is called on every row, including rows whose method is null.
        old.awaitAnswer();
        // Runs the main-looper work queued for the next 100 ms of virtual time, such as posted UI
        // updates, before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The walk starts at the decor view, so texts from anywhere in the window count.
        String shown = shown(activity.getWindow().getDecorView());
        // The message passed to assertTrue is the collected text, so a failure prints everything
        // that was visible.
        assertTrue(shown, shown.contains(expected));
        // the older screens' loading animation (BaseActivity.initializationGif)
        assertTrue(!(activity instanceof BaseActivity) || activity.findViewById(R.id.loading_gif) != null);
    }
}
