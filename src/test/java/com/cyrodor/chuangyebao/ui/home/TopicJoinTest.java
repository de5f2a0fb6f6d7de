/*
 * Drives the two topic detail screens against the OldServer rule's server. Each test first primes
 * that server with answer(...) for a request method, starts the screen from an intent that carries
 * topic_id "3", and waits with awaitAnswer() after every step that sends something. It then checks
 * view visibility, the recorded request bodies or the next started intent. A user counts as signed
 * in once a UserInfo with a user id and an access token has been saved into the "3158cn" database
 * through DbUtils. Every test that needs a signed-in user does this before the step that sends the
 * token.
 */
package com.cyrodor.chuangyebao.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;
import com.cyrodor.chuangyebao.ui.fragment.DetailCardFragment;
import com.cyrodor.chuangyebao.ui.OldScreensTest;
import com.cyrodor.chuangyebao.ui.OldServer;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.lidroid.xutils.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Joining a topic from its detail: signed out it leads to signing in; signed in it sends the topic
 * with the user's token, and the server's yes turns the plus into check-in (in the other detail too,
 * where checking in follows). The other detail's menu opens its right drawer, whose 成员 leads to the
 * topic's members. A question asked from the detail belongs to its topic. Dragging up its posts hides its own header.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJoinTest {
    /**
     * Each test gets its own server. Tests both prime it with answers and read the requests it
     * recorded through old.server.
     */
    @Rule
    public final OldServer old = new OldServer();

    @Test
    public void joiningNeedsASignedInUserAndTheAnswerShowsCheckIn() throws Exception {
        // is_join 0 marks the topic as not joined, so the detail must show its plus, view_add.
        old.answer("mobile.topic.detail.get", 200, "{\"errcode\":0,\"status\":0,\"objects\":{\"is_join\":0}}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicDetalActivity.class).putExtra("topic_id", "3");
        Activity activity = Robolectric.buildActivity(TopicDetalActivity.class, start).setup().get();
        old.awaitAnswer();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_add).getVisibility());

        // No user has been saved yet, so the click starts LoginActivity instead of sending the
        // join.
        activity.findViewById(R.id.btn_add).performClick();
        assertEquals("com.cyrodor.chuangyebao.ui.me.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // This saved row signs the user in, and its token "tok" must come back in the join request
        // body.
        DbUtils.create(activity, "3158cn").saveOrUpdate(JSONUtils.fromJson(
                "{\"user_id\":7,\"access_token\":\"tok\"}", UserInfo.class));
        activity.findViewById(R.id.btn_add).performClick();
        old.awaitAnswer();
        // The server also recorded the detail load before the join, so the loop takes requests
        // until one carries the join method. takeRequest() blocks if no such request ever arrives.
        String body = "";
        while (!body.contains("method=mobile.topic.add.post")) {
            body = old.server.takeRequest().getBody().readUtf8();
        }
        assertTrue(body, body.contains("topic_id=3") && body.contains("access_token=tok"));
        // The server's yes swaps the plus for the check-in view: view_add becomes GONE and
        // tv_qiandao becomes VISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.view_add).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_qiandao).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void aQuestionAskedInTheTopicIsTiedToItAndItsPostsHaveRoom() throws Exception {
        // The user is saved before the screen starts, so the detail opens signed in.
        DbUtils.create(RuntimeEnvironment.getApplication(), "3158cn").saveOrUpdate(JSONUtils.fromJson(
                "{\"user_id\":7,\"access_token\":\"tok\"}", UserInfo.class));
        old.answer("mobile.topic.detail.get", 200, "{\"errcode\":0,\"status\":0,\"objects\":{\"is_join\":1}}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicDetalActivity.class).putExtra("topic_id", "3")
                .putExtra("topic_name", "开店必读");
        Activity activity = Robolectric.buildActivity(TopicDetalActivity.class, start).setup().get();
        old.awaitAnswer();
        // Under the 360x780dp qualifiers the posts pager must keep a nonzero height below the
        // header once it has been laid out.
        assertTrue(activity.findViewById(R.id.vPager).getHeight() > 0);
        activity.findViewById(R.id.level2_btn).performClick();
        // The intent the detail started is used to build PutQuestionActivity, so the title it
        // shows must be the topic_name passed in, "开店必读".
        Activity ask = Robolectric.buildActivity(PutQuestionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("开店必读", ((TextView) ask.findViewById(R.id.top_title)).getText().toString());
    }

    @Test
    public void theOtherDetailJoinsThenChecksInASignedInUser() throws Exception {
        DbUtils.create(RuntimeEnvironment.getApplication(), "3158cn").saveOrUpdate(JSONUtils.fromJson(
                "{\"user_id\":7,\"access_token\":\"tok\"}", UserInfo.class));
        old.answer("mobile.topic.detail.get", 200, "{\"errcode\":0,\"status\":0,\"objects\":{\"name\":\"开店必读\",\"is_join\":0}}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicDetalActivityDemo.class).putExtra("topic_id", "3");
        Activity activity = Robolectric.buildActivity(TopicDetalActivityDemo.class, start).setup().get();
        old.awaitAnswer();
        // This is primed only after the detail has loaded. It answers the join and check-in
        // requests sent next with status 0.
        old.answer("mobile.topic", 200, "{\"status\":0}");
        activity.findViewById(R.id.view_add).performClick();
        old.awaitAnswer();
        assertEquals(View.GONE, activity.findViewById(R.id.view_add).getVisibility());
        // After joining, a tap on tv_qiandao checks in, and its text turns to 已签到.
        activity.findViewById(R.id.tv_qiandao).performClick();
        old.awaitAnswer();
        assertEquals("已签到", ((TextView) activity.findViewById(R.id.tv_qiandao)).getText().toString());
    }

    @Test
    public void theOtherDetailsMenuOpensItsRightDrawerAndMembersLeadsToTheTopicsMembers() throws Exception {
        old.answer("mobile.topic.detail.get", 200, "{\"errcode\":0,\"status\":0,\"objects\":{\"name\":\"开店必读\",\"is_join\":0}}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicDetalActivityDemo.class).putExtra("topic_id", "3");
        Activity activity = Robolectric.buildActivity(TopicDetalActivityDemo.class, start).setup().get();
        old.awaitAnswer();
        View menu = activity.findViewById(R.id.iv_detail_menu);
        assertTrue(menu.isShown() && menu.isEnabled());
        menu.performClick();
        // The menu opens the drawer with an animation. drawForASecond lets it run so that
        // isDrawerOpen(RIGHT) sees it settled open.
        OldScreensTest.drawForASecond(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
        View members = activity.findViewById(R.id.ll_detail_right_remember);
        assertTrue(members.isShown() && members.isEnabled());
        // The members row starts TopicRememberActivity and passes on the same topic_id, "3", from
        // the start intent.
        members.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicRememberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("topic_id"));
    }

    @Test
    public void draggingUpThePostsHidesThisDetailsHeaderAfterAnotherDetailClosed() throws Exception {
        // The answer carries one post in data.article.list, so DetailCardFragment has a list to
        // drag.
        old.answer("mobile.topic.detail.get", 200, "{\"errcode\":0,\"errmsg\":\"\",\"status\":0,\"objects\":{\"is_join\":0},"
                + "\"data\":{\"article\":{\"top\":[],\"list\":[{\"arc_id\":1,\"title\":\"夜市摆摊\"}]}}}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicDetalActivity.class).putExtra("topic_id", "3");
        FragmentActivity first = Robolectric.buildActivity(TopicDetalActivity.class, start).setup().get();
        // A second detail is built from the same intent and then destroyed. This checks that
        // dragging in the first changes only the first's header.
        ActivityController<TopicDetalActivity> other = Robolectric.buildActivity(TopicDetalActivity.class, start).setup();
        old.awaitAnswer();
        FragmentActivity second = other.destroy().get();
        View posts = null;
        // The pull view is looked up inside the DetailCardFragment page. If no such page exists,
        // posts stays null and the next assertion throws.
        for (Fragment page : first.getSupportFragmentManager().getFragments()) {
            if (page instanceof DetailCardFragment) {
                posts = page.getView().findViewById(R.id.pull_refresh_view);
            }
        }
        assertTrue(posts.isShown() && first.findViewById(R.id.topic_detail_header).isShown());
        long t = SystemClock.uptimeMillis();
        // Down at y=400 and then a move to y=200 ten milliseconds later make a 200-pixel upward
        // drag.
        posts.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        posts.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        assertEquals(View.GONE, first.findViewById(R.id.topic_detail_header).getVisibility());
        // The destroyed second detail keeps its header VISIBLE, so the drag reached only the
        // first.
        assertEquals(View.VISIBLE, second.findViewById(R.id.topic_detail_header).getVisibility());
    }
}
