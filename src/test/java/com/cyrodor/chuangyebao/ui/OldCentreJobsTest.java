/*
 * Runs the older question, project and people screens end to end against the StandIn rule. Its
 * server keeps tables such as users, questions, answers, topics and guestbook, which tests seed
 * with add and read with where, find and userByMobile. The rule opens an activity from an intent
 * with open and follows the activity another one started with opened; settle runs pending requests
 * and UI work, so every click that reaches the server is followed by settle before any assertion.
 * signIn clears the locally stored user before signing a number in, which lets one test switch
 * users. row and tapRow find a list row by the text it shows and click it through its ListView.
 */
package com.cyrodor.chuangyebao.ui;

import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.shown;
import static com.cyrodor.chuangyebao.view.MainShellTest.find;
import static com.cyrodor.chuangyebao.view.MainShellTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.StandIn;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.find.ExpertActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.StayMessageActivity;
import com.cyrodor.chuangyebao.ui.me.AccountActivity;
import com.cyrodor.chuangyebao.ui.me.DetailAnswerActivity;
import com.cyrodor.chuangyebao.ui.me.InterestActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.ui.me.MyCollectionActivity;
import com.cyrodor.chuangyebao.ui.me.MyConnectionsActivity;
import com.cyrodor.chuangyebao.ui.me.QuestionAnswerActivity;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.view.AccountsTest;
import com.cyrodor.chuangyebao.view.RichEditor;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView;
import com.lidroid.xutils.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The older screens' questions, projects and people against the server's stand-in: asking and
 * answering, collecting a project and taking it out again, leaving a message on it, following a user who then has a
 * fan, filtering one's questions from the menu, and a session the server does not know sending the user to the login.
 */
@RunWith(RobolectricTestRunner.class)
public class OldCentreJobsTest {
    @Rule
    public final StandIn server = new StandIn();

    /** Signs this number in on the older screens, the one signed in before out. */
    static JSONObject signIn(StandIn server, String mobile) {
        // Deleting the stored user first lets a second sign-in in the same test take over from the
        // first, instead of leaving the earlier session in the database.
        new PublicUtils(RuntimeEnvironment.getApplication()).deleteUserInfo(null);
        // Returns the server's record for the user, which callers use for its id and nickname.
        return server.signIn(mobile);
    }

    private ProjectDetailActivity project() throws Exception {
        // Opens the project with id "1", whose name the collection checks below look for.
        return server.open(new Intent().putExtra("TAG_PROJECT_INFO", new ProjectItemInfo("1", "")), ProjectDetailActivity.class);
    }

    /** The row of a list under root that shows text, as the list holds it. */
    static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not shown", view);
        // Climbs from the view showing the text up to the ListView's direct child, so the text
        // must sit inside a ListView row.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row of a list under root that shows text. */
    static void tapRow(View root, String text) {
        View row = row(root, text);
        ListView list = (ListView) row.getParent();
        // Position and item id come from the list itself, so the item click listener receives the
        // same values a real tap would give.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void aQuestionAskedOnAProjectIsAnsweredByAnotherUser() throws Exception {
        signIn(server, "13900000001");
        ProjectDetailActivity project = project();
        // The message icon on a project opens the question form for that project.
        project.findViewById(R.id.img_message).performClick();
        PutQuestionActivity ask = server.opened(project, PutQuestionActivity.class);
        type(ask, R.id.et_title, "加盟鲜茶坊要多少钱？");
        type(ask, R.id.et_phone, "13900000001");
        // The question body arrives through outHtml after the click; settle then lets the request
        // finish before the success toast is read.
        ask.findViewById(R.id.btn_commint).performClick();
        ((RichEditor) ask.findViewById(R.id.richEditor1)).outHtml("<p>想在学校旁开店</p>"); // what the editor's page script answers
        server.settle();
        assertEquals(ask.getString(R.string.data_commit_call_success), ShadowToast.getTextOfLatestToast());

        // A second user opens the same project and finds the question on its question tab.
        signIn(server, "13900000002");
        project = project();
        ((AbSlidingTabView) project.findViewById(R.id.mAbSlidingTabView)).getViewPager().setCurrentItem(2); // 问答
        server.settle();
        tapRow(project.getWindow().getDecorView(), "加盟鲜茶坊要多少钱？");
        PutQuestionDetailsActivity details = server.opened(project, PutQuestionDetailsActivity.class);
        assertTrue(shown(details.getWindow().getDecorView()).contains("加盟鲜茶坊要多少钱？"));
        details.findViewById(R.id.put_question_answer_btn).performClick();
        // The details screen starts the answer screen for a result. The test builds that screen
        // from the intent, sends the answer, then feeds RESULT_OK back, after which the details
        // screen shows the new answer.
        ShadowActivity.IntentForResult answering = shadowOf(details).getNextStartedActivityForResult();
        DetailAnswerActivity answer = server.open(answering.intent, DetailAnswerActivity.class);
        type(answer, R.id.et_comment, "先看学校周边的人流");
        answer.findViewById(R.id.tv_submit).performClick();
        server.settle();
        assertTrue(answer.isFinishing());
        shadowOf(details).receiveResult(answering.intent, Activity.RESULT_OK, null);
        server.settle();
        assertTrue(shown(details.getWindow().getDecorView()).contains("先看学校周边的人流"));
    }

    @Test
    public void aQuestionWithoutAProjectIsSentToTheTopicPickedForIt() throws Exception {
        signIn(server, "13900000001");
        PutQuestionActivity ask = server.open(new Intent(), PutQuestionActivity.class);
        // Without a project the form opens with a dialog first. Its ok button is checked for being
        // shown and enabled because performClick also fires on hidden views.
        View ok = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.ok);
        assertTrue(ok.isShown() && ok.isEnabled());
        ok.performClick();
        type(ask, R.id.et_title, "夜市摆摊卖什么好？");
        View submit = ask.findViewById(R.id.btn_commint);
        assertTrue(submit.isShown() && submit.isEnabled());
        submit.performClick();
        ((RichEditor) ask.findViewById(R.id.richEditor1)).outHtml("<p>想在周末出摊</p>");
        server.settle();
        assertEquals(ask.getString(R.string.data_commit_call_success), ShadowToast.getTextOfLatestToast());
        // The stored question's topic_id leads to the topic record, whose name must be the form's
        // title.
        List<JSONObject> asked = server.server.store.where("questions", "title", "夜市摆摊卖什么好？");
        JSONObject topic = server.server.store.find("topics", asked.get(0).get("topic_id"));
        assertEquals(topic.getString("name"), ((TextView) ask.findViewById(R.id.top_title)).getText().toString());
    }

    @Test
    public void aCollectedProjectIsInTheCollectionUntilUncollected() throws Exception {
        signIn(server, "13900000001");
        ProjectDetailActivity project = project();
        // The attention button collects the project; after settle its label reads the
        // cease_attention text and the collection screen lists the project.
        project.findViewById(R.id.layout_attention).performClick();
        server.settle();
        assertEquals(project.getString(R.string.cease_attention), ((TextView) project.findViewById(R.id.tv_attention)).getText().toString());
        MyCollectionActivity collection = server.open(new Intent(), MyCollectionActivity.class);
        assertTrue(shown(collection.getWindow().getDecorView()).contains("鲜茶坊"));

        // opened again the project shows as collected, and a second tap takes it out
        project = project();
        assertEquals(project.getString(R.string.cease_attention), ((TextView) project.findViewById(R.id.tv_attention)).getText().toString());
        project.findViewById(R.id.layout_attention).performClick();
        server.settle();
        assertEquals(project.getString(R.string.attention), ((TextView) project.findViewById(R.id.tv_attention)).getText().toString());
        collection = server.open(new Intent(), MyCollectionActivity.class);
        assertFalse(shown(collection.getWindow().getDecorView()).contains("鲜茶坊"));
    }

    @Test
    public void aMessageIsLeftOnAProject() throws Exception {
        // No user is signed in here, so leaving a message does not need a session.
        ProjectDetailActivity project = project();
        project.findViewById(R.id.img_project_detail_stay_message).performClick();
        StayMessageActivity message = server.opened(project, StayMessageActivity.class);
        assertTrue(shown(message.getWindow().getDecorView()).contains("鲜茶坊"));
        type(message, R.id.et_content, "二十平米的店面够吗？");
        type(message, R.id.et_name, "张三");
        type(message, R.id.et_phone, "13900000003");
        message.findViewById(R.id.btn_commint).performClick();
        server.settle();
        assertEquals(View.VISIBLE, message.findViewById(R.id.put_question_success_layout).getVisibility());
        List<JSONObject> left = server.server.store.where("guestbook", "project_id", 1);
        assertEquals("二十平米的店面够吗？", left.get(0).getString("content"));
        assertEquals("13900000003", left.get(0).getString("mobile"));
    }

    @Test
    public void aFollowedExpertListsTheFollowerAsAFan() throws Exception {
        // The follower's record is kept so its nickname can be checked in the expert's fan list.
        JSONObject follower = signIn(server, "13900000001");
        ExpertActivity experts = server.open(new Intent(), ExpertActivity.class);
        TextView follow = row(experts.getWindow().getDecorView(), "创业导师王明").findViewById(R.id.old_item_action);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        server.settle();
        View expert = row(experts.getWindow().getDecorView(), "创业导师王明");
        assertEquals("已关注", ((TextView) expert.findViewById(R.id.old_item_action)).getText().toString());

        // The followed expert is user 1 in the store; giving it a mobile number lets the test sign
        // in as that user.
        server.server.store.find("users", 1).put("mobile", "13900000009");
        signIn(server, "13900000009");
        MyConnectionsActivity connections = server.open(new Intent(), MyConnectionsActivity.class);
        // Opening the fans tab loads the list, which then counts one fan and shows the follower's
        // nickname.
        connections.findViewById(R.id.fans).performClick();
        server.settle();
        assertEquals("1", ((TextView) connections.findViewById(R.id.tv_fans_num)).getText().toString());
        assertTrue(shown(connections.getWindow().getDecorView()).contains(follower.getString("nickname")));
    }

    @Test
    public void aConnectionsTabTappedWithNoUserStoredOpensItsPage() throws Exception {
        // Nothing is signed in here, yet the fans tab still switches the pager to page 1.
        MyConnectionsActivity connections = server.open(new Intent(), MyConnectionsActivity.class);
        View fans = connections.findViewById(R.id.fans);
        assertTrue(fans.isShown() && fans.isEnabled());
        fans.performClick();
        server.settle();
        assertEquals(1, ((ViewPager) connections.findViewById(R.id.vPager)).getCurrentItem());
    }

    @Test
    public void theAccountScreenClosesWithNoUserStored() throws Exception {
        // With no stored user, the account screen finishes as soon as it opens.
        assertTrue(server.open(new Intent(), AccountActivity.class).isFinishing());
    }

    @Test
    public void aSessionTheServerDoesNotKnowSendsToTheLogin() throws Exception {
        signIn(server, "13900000001");
        // The token is read from the local database and signed out only on the server, so the app
        // still holds a session that the server rejects.
        UserInfo stored = DbUtils.create(RuntimeEnvironment.getApplication(), PublicUtils.DB_NAME).findFirst(UserInfo.class);
        server.server.store.signOut(stored.getAccess_token());
        MyCollectionActivity collection = server.open(new Intent(), MyCollectionActivity.class);
        // The collection screen's request then starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(collection).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void interestsSubmittedWhenSignedInAreStoredAndTheScreenCloses() throws Exception {
        signIn(server, "13900000001");
        Activity screen = server.open(new Intent(), InterestActivity.class);
        View industry = find(screen.getWindow().getDecorView(), "生活服务");
        assertTrue(industry.isShown() && industry.isEnabled());
        industry.performClick();
        View submit = screen.findViewById(R.id.btn_commint);
        assertTrue(submit.isShown() && submit.isEnabled());
        submit.performClick();
        server.settle();
        // After submit, the user's catid in the store holds the picked industry, and the screen
        // sets RESULT_OK and finishes.
        assertEquals("3", server.server.store.userByMobile("13900000001").getString("catid"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void myQuestionsAreFilteredFromTheMenu() throws Exception {
        JSONObject me = signIn(server, "13900000001");
        // Two questions by the signed-in user are seeded, the first with an accepted answer from
        // another user, so the filter has one question to keep and one to drop.
        JSONObject taken = server.add("questions", "title", "门店选在哪里好？", "uid", me.get("id"), "pic", new JSONArray(), "create_time", 1767225600);
        server.add("answers", "question_id", taken.get("id"), "uid", 21, "content", "先看人流", "pic", new JSONArray(), "create_time", 1767225600, "accepted", 1);
        server.add("questions", "title", "首批货进多少？", "uid", me.get("id"), "pic", new JSONArray(), "create_time", 1767225600);
        QuestionAnswerActivity mine = server.open(new Intent(), QuestionAnswerActivity.class);
        assertTrue(shown(mine.getWindow().getDecorView()).contains("首批货进多少？"));
        AccountsTest.tap(mine.findViewById(R.id.ll_menu));
        // The menu opens in a popup window, read here as the application's latest popup.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the 提问 tab's menu shows its own filters, not the answers'
        assertTrue(menu.findViewById(R.id.question).isShown() && !menu.findViewById(R.id.answer).isShown());
        AccountsTest.tap((View) find(menu, "已采纳").getParent());
        server.settle();
        String shown = shown(mine.getWindow().getDecorView());
        // After the accepted filter, only the question with the accepted answer is shown.
        assertTrue(shown, shown.contains("门店选在哪里好？") && !shown.contains("首批货进多少？"));
    }
}
