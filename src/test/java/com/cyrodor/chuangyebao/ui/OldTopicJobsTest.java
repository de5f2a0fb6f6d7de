/*
 * Runs the older account, topic, card and search screens against the server rule, which keeps its
 * own store of users and tables. Each flow builds an activity, types into its fields with
 * MainShellTest.type and clicks. It then calls server.settle() so that requests finish and their
 * callbacks run before toasts, visibility or the stored user are checked. signedIn reads the user
 * the older screens keep in the xUtils database named by PublicUtils.DB_NAME, so null means signed
 * out. server.add puts rows into the topics, contents and thumbs tables and returns each row with
 * its id, which the tests pass into intents.
 */
package com.cyrodor.chuangyebao.ui;

import static com.cyrodor.chuangyebao.view.MainShellTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.StandIn;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.home.TopicActivity;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;
import com.cyrodor.chuangyebao.ui.home.WritePostActivity;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.ui.me.RegisterActivity;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.view.RichEditor;
import com.lidroid.xutils.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older screens' accounts, topics and search against the server's stand-in: sign-up and sign-in on
 * the older login (a wrong code or password refused), joining a topic and posting into it, its menu's 热帖 putting
 * the most agreed post first, joining refused to a signed-out user, a card's agree taken back, finding a posted
 * article in the older search.
 */
@RunWith(RobolectricTestRunner.class)
public class OldTopicJobsTest {
    /**
     * signUp, code and signIn all use this one number, since server.smsCode looks up the texted
     * code by number.
     */
    private static final String PHONE = "13955556666";

    @Rule
    public final StandIn server = new StandIn();

    /** The user that the older screens keep as signed in, or null. */
    private static UserInfo signedIn() throws Exception {
        // deleteUserInfo empties the same table, after which this returns null.
        return DbUtils.create(RuntimeEnvironment.getApplication(), PublicUtils.DB_NAME).findFirst(UserInfo.class);
    }

    /** Signs up on the older register screen with this code (null: the one the server texted). */
    private RegisterActivity signUp(boolean rightCode) throws Exception {
        // Asking for a code makes the server text one, and settle waits for it, so code() can read
        // it before the code field is filled.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone_username, PHONE);
        register.findViewById(R.id.btn_get_code).performClick();
        server.settle();
        type(register, R.id.et_code, code(rightCode));
        type(register, R.id.et_phone_password, "abc12345");
        register.findViewById(R.id.ll_agree).performClick();
        register.findViewById(R.id.btn_register).performClick();
        server.settle();
        return register;
    }

    /** The code that the server texted, or one that differs from it in its first digit. */
    private String code(boolean right) {
        String code = server.smsCode(PHONE);
        // Only the first digit changes, so the length stays the same: a code 482913 would be sent
        // as 082913, and 035117 as 135117.
        return right ? code : (code.charAt(0) == '0' ? "1" : "0") + code.substring(1);
    }

    private LoginActivity signIn(String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        server.settle();
        return login;
    }

    private TopicDetalActivity openTopic(Object id, String name) throws Exception {
        // topic_id is always sent as a string, whatever type the store's id has.
        return server.open(new Intent().putExtra("topic_id", String.valueOf(id)).putExtra("topic_name", name), TopicDetalActivity.class);
    }

    private JSONObject article(Object topicId, String title) {
        // Articles go straight into the contents table with status 1, uid 1 and a publish time of
        // now in seconds, so they skip the posting screens.
        return server.add("contents", "item_type", "article", "title", title, "content", "<p>" + title + "</p>", "uid", 1,
                "topic_id", topicId, "publish_time", System.currentTimeMillis() / 1000, "status", 1);
    }

    @Test
    public void aUserSignsUpWithTheTextedCodeAndSignsInAgainOnTheOlderLogin() throws Exception {
        RegisterActivity register = signUp(true);
        assertTrue(register.isFinishing());
        UserInfo user = signedIn();
        assertNotNull(user);
        // The stored user's id has to match the id that the store gave the account with this
        // mobile number.
        assertEquals(server.server.store.userByMobile(PHONE).getIntValue("id"), user.getUser_id());

        // Clearing the stored user signs out locally, so the login screen has to sign in again
        // through the server.
        new PublicUtils(register).deleteUserInfo(null);
        signIn("abc12345");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, signedIn().getPhone());
        assertEquals(user.getUser_id(), signedIn().getUser_id());
    }

    @Test
    public void aWrongCodeOrPasswordIsRefusedWithTheServersMessage() throws Exception {
        RegisterActivity register = signUp(false);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertNull(signedIn());

        // The account now exists, so the refusal below is for the wrong password and not for an
        // unknown account.
        server.signIn(PHONE); // made through the newer API, with its password abc12345
        new PublicUtils(register).deleteUserInfo(null);
        signIn("wrong1234");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(signedIn());
        signIn("abc12345");
        assertEquals(PHONE, signedIn().getPhone());
    }

    @Test
    public void aMemberPostsAnArticleIntoTheTopicTheyJoinedAndSeesItThere() throws Exception {
        server.signIn(PHONE);
        // The topic was made by uid 1 and not by this user, so view_add starts visible, meaning
        // the user has not joined.
        Object id = server.add("topics", "name", "奶茶开店", "uid", 1).get("id");

        TopicDetalActivity topic = openTopic(id, "奶茶开店");
        assertEquals(View.VISIBLE, topic.findViewById(R.id.view_add).getVisibility());
        // Joining hides view_add and shows tv_qiandao only after the server has answered.
        topic.findViewById(R.id.btn_add).performClick();
        server.settle();
        assertEquals(View.GONE, topic.findViewById(R.id.view_add).getVisibility());
        assertEquals(View.VISIBLE, topic.findViewById(R.id.tv_qiandao).getVisibility());

        topic.findViewById(R.id.level1_btn).performClick();
        Intent write = shadowOf(topic).getNextStartedActivity();
        assertEquals(WritePostActivity.class.getName(), write.getComponent().getClassName());
        // server.open builds the writing screen from the intent the topic started, which carries
        // its extras.
        WritePostActivity post = server.open(write, WritePostActivity.class);
        type(post, R.id.et_title, "街角奶茶店的第一个月");
        post.findViewById(R.id.btn_commint).performClick();
        ((RichEditor) post.findViewById(R.id.richEditor1)).outHtml("<p>每天卖出两百杯</p>");
        server.settle();
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());

        // Returning RESULT_OK makes the topic load again; the count line then reads one post and
        // one member.
        shadowOf(topic).receiveResult(write, Activity.RESULT_OK, null);
        server.settle();
        assertEquals("帖子 1 · 成员 1", ((TextView) topic.findViewById(R.id.tv_arcnum)).getText().toString());
        // A new screen proves that the post and the membership come from the server and not from
        // the old screen's state.
        TopicDetalActivity again = openTopic(id, "奶茶开店");
        assertTrue(OldScreensTest.shownIn(again, R.id.mListView1).contains("街角奶茶店的第一个月|"));
        assertEquals(View.GONE, again.findViewById(R.id.view_add).getVisibility());
    }

    @Test
    public void theTopicMenusHotPostsPutTheMostAgreedPostFirst() throws Exception {
        Object id = server.add("topics", "name", "奶茶开店", "uid", 1).get("id");
        Object hot = server.add("contents", "item_type", "article", "title", "街角奶茶店的第一个月", "content", "<p>月</p>",
                "uid", 1, "topic_id", id, "publish_time", 1700000000L, "status", 1).get("id");
        article(id, "奶茶店的装修预算");
        // One thumbs row gives the hot post the most agrees, which the menu's hot ordering has to
        // put first.
        server.add("thumbs", "uid", 1, "item_type", "article", "item_id", hot);

        TopicDetalActivity topic = openTopic(id, "奶茶开店");
        String all = OldScreensTest.shownIn(topic, R.id.mListView1);
        assertTrue(all, all.indexOf("奶茶店的装修预算|") >= 0 && all.indexOf("奶茶店的装修预算|") < all.indexOf("街角奶茶店的第一个月|"));

        View menu = topic.findViewById(R.id.btn_menu);
        assertTrue(menu.isShown() && menu.isEnabled());
        menu.performClick();
        // The menu's items are drawn before retie is checked as shown and enabled.
        OldScreensTest.drawForASecond(topic);
        View retie = topic.findViewById(R.id.btn_detail_right_retie);
        assertTrue(retie.isShown() && retie.isEnabled());
        retie.performClick();
        server.settle();
        String hotFirst = OldScreensTest.shownIn(topic, R.id.mListView1);
        assertTrue(hotFirst, hotFirst.indexOf("街角奶茶店的第一个月|") >= 0
                && hotFirst.indexOf("街角奶茶店的第一个月|") < hotFirst.indexOf("奶茶店的装修预算|"));
    }

    @Test
    public void joiningFromTheTopicListIsRefusedToASignedOutUser() throws Exception {
        // No user is signed in here.
        Activity topics = server.open(new Intent(), TopicActivity.class);
        AdapterView<?> hot = topics.findViewById(R.id.mListView1);
        OldScreensTest.shownIn(topics, 0);
        ViewGroup row = (ViewGroup) hot.getChildAt(0);
        // Each row's first child group holds the topic name in its first TextView, and its second
        // child is the join button.
        String name = ((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText().toString();
        row.getChildAt(1).performClick();
        server.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // After a refused join, the joined list (mListView) must not show the topic.
        assertFalse(OldScreensTest.shownIn(topics, R.id.mListView).contains(name + "|"));
    }

    @Test
    public void agreeingWithACardAgainTakesTheAgreeBack() throws Exception {
        server.signIn(PHONE);
        int id = article(1, "夜市摊位怎么选").getIntValue("id");
        // arc_id is an int extra here, unlike topic_id, which is sent as a string.
        Intent intent = new Intent().putExtra("arc_id", id);
        CardDetailActivity card = server.open(intent, CardDetailActivity.class);
        TextView agrees = card.findViewById(R.id.card_datail_zan_num);
        assertEquals("0", agrees.getText().toString());
        card.findViewById(R.id.card_datail_zan).performClick();
        server.settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", agrees.getText().toString());
        card.findViewById(R.id.card_datail_zan).performClick();
        server.settle();
        assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());

        // A new card screen reads the count from the server, so 0 proves the agree was removed in
        // the store and not only on screen.
        CardDetailActivity again = server.open(intent, CardDetailActivity.class);
        assertEquals("0", ((TextView) again.findViewById(R.id.card_datail_zan_num)).getText().toString());
    }

    @Test
    public void theOlderSearchFindsAPostedArticleByAWordOfItsTitle() throws Exception {
        Object id = server.add("topics", "name", "烘焙圈").get("id");
        article(id, "社区烘焙店的开业准备");
        article(id, "咖啡馆的装修预算");

        KeyWordSearchResultActivity search = server.open(new Intent().putExtra("keywords", "烘焙"), KeyWordSearchResultActivity.class);
        ((com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView) search.findViewById(R.id.mAbSlidingTabView))
                .getViewPager().setCurrentItem(1);
        server.settle();
        String shown = OldScreensTest.shownIn(search, R.id.mAbSlidingTabView);
        assertTrue(shown, shown.contains("社区烘焙店的开业准备|"));
        // The second article has no 烘焙 in its title, so its absence shows the results are filtered
        // by title.
        assertFalse(shown, shown.contains("咖啡馆的装修预算"));
    }
}
