/*
 * Shows the Q&A dialogs inside a RuleActivity against the ApiServer rule and checks what each
 * dialog lists, which request body it sends and which choice it hands to its listener. Before each
 * test the RxBus singleton is cleared by reflection, the login flags are stored and a fresh host
 * is built. A test queues replies with server.answer, shows the dialog or fragment, and calls
 * server.settle before any assertion that depends on a response. The helpers lastBody, shown and
 * tap come from QAndASearchScreensTest.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.QAndASearchScreensTest.lastBody;
import static com.cyrodor.chuangyebao.view.QAndASearchScreensTest.shown;
import static com.cyrodor.chuangyebao.view.QAndASearchScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.view.dialog.AnswerReplyDialog;
import com.cyrodor.chuangyebao.view.dialog.ConfirmAlertDialog;
import com.cyrodor.chuangyebao.view.dialog.MessageMarkDialog;
import com.cyrodor.chuangyebao.view.dialog.ReportOrShieldDialog;
import com.cyrodor.chuangyebao.view.dialog.SettopDialog;
import com.cyrodor.chuangyebao.view.dialog.WheelViewDialog;
import com.cyrodor.chuangyebao.view.fragment.CommentListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.utils.SharedUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reply, report and menu dialogs against the app's server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class QAndADialogsTest {

    @Rule
    public final ApiServer server = new ApiServer();
    /**
     * Hosts every DialogFragment and fragment in the test; it is rebuilt for each test after the
     * flags are written.
     */
    private RuleActivity host;

    @Before
    public void signIn() throws Exception {
        // a fresh event bus: screens left open by earlier tests would still take the replies' events
        java.lang.reflect.Field bus = org.lorsanex.footstone.rxjava.rxbus.RxBus.class.getDeclaredField("sInstance");
        // sInstance is static, so set ignores its first argument; setAccessible lets the
        // reflective write through whatever access the field declares.
        bus.setAccessible(true);
        bus.set(null, null);
        // Both flags are written before the activity is built, so anything that reads them at
        // startup sees a signed-in user with a verified mobile.
        SharedUtils.put("UserIsLogin", true);
        SharedUtils.put("UserMobileVerify", true);
        host = Robolectric.buildActivity(RuleActivity.class).setup().get();
    }

    private View show(DialogFragment dialog) {
        // show only queues a fragment transaction; idling the main looper runs it, so getDialog is
        // non-null by the return line.
        dialog.show(host.getSupportFragmentManager(), "dialog");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returns the window's root view, so the test can find the dialog's own views by id.
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void answerReplyDialogListsTheCommentAndSends() throws Exception {
        // answer returns the server, so the replies chain; the comment list comes back empty,
        // which leaves the comment passed in as the only content.
        server.answer("/wenda/question/commentList", "[]").answer("/wenda/answer/saveComment", "{}");
        // as the answer screen opens it for a comment (its rows register no tap that reaches it)
        View window = show(AnswerReplyDialog.newInstance(400,
                "{\"answer_id\":8,\"question_id\":3,\"content\":\"说得对\",\"display_name\":\"小张\"}"));
        // Waits for the list request to be answered before anything is read from the screen.
        server.settle();
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("说得对"));
        // A positive height shows that the list was laid out inside the window and not only
        // created.
        assertTrue(window.findViewById(R.id.common_recycler).getHeight() > 0);
        // A send with the field still empty must stop at a toast.
        tap(window.findViewById(R.id.tv_send));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) window.findViewById(R.id.et_content)).setText("同意");
        tap(window.findViewById(R.id.tv_send));
        server.settle();
        // The saved comment carries the answer_id from the JSON given to newInstance, which is 8.
        assertEquals(8, lastBody(server, "/wenda/answer/saveComment").getIntValue("answerId"));
    }

    @Test
    public void aSubjectsCommentsOpenTheirRepliesAndSend() throws Exception {
        // One comment with id 8, one reply to it, and an empty success body for the reply post.
        server.answer("/ugc/comment/list", "[{\"comment_id\":8,\"content\":\"说得好\",\"from_uid\":9,"
                        + "\"from_user\":{\"nickname\":\"小张\",\"avatar_l\":\"\"}}]")
                .answer("/ugc/CommentReply/list", "[{\"comment_id\":8,\"content\":\"我也这么想\",\"from_uid\":4}]")
                .answer("/ugc/CommentReply/add", "{}");
        CommentListFragment comments = CommentListFragment.newInstance(5);
        // commitNow attaches the fragment at once, so getView works after the settle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();
        server.settle();
        RecyclerView list = comments.getView().findViewById(R.id.common_recycler);
        assertTrue(list.getHeight() > 0 && shown(host).contains("|说得好|"));
        // The reply button on the first row opens the reply dialog, which then fetches that
        // comment's replies.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_reply));
        server.settle();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("我也这么想"));
        ((EditText) window.findViewById(R.id.et_content)).setText("同意");
        tap(window.findViewById(R.id.tv_send));
        server.settle();
        // comment_id in the body is the tapped row's id, 8.
        assertEquals(8, lastBody(server, "/ugc/CommentReply/add").getIntValue("comment_id"));
    }

    @Test
    public void aReplyToAReplyKeepsItsTargetWhenTheFieldIsTapped() throws Exception {
        // Here the reply has its own reply_id of 12 and an author, so it can be answered in turn.
        server.answer("/ugc/comment/list", "[{\"comment_id\":8,\"content\":\"说得好\",\"from_uid\":9,"
                        + "\"from_user\":{\"nickname\":\"小张\",\"avatar_l\":\"\"}}]")
                .answer("/ugc/CommentReply/list", "[{\"comment_id\":8,\"reply_id\":12,\"content\":\"我也这么想\",\"from_uid\":4,"
                        + "\"from_user\":{\"nickname\":\"小李\",\"avatar_l\":\"\"}}]")
                .answer("/ugc/CommentReply/add", "{}");
        CommentListFragment comments = CommentListFragment.newInstance(5);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();
        server.settle();
        RecyclerView list = comments.getView().findViewById(R.id.common_recycler);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_reply));
        server.settle();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView replies = window.findViewById(R.id.common_recycler);
        // In this list the reply is at position 1, not 0.
        View reply = replies.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_reply);
        assertTrue(reply.isShown() && reply.isEnabled());
        tap(reply);
        // no keyboard is up when the user taps the field again
        View field = window.findViewById(R.id.et_content);
        assertTrue(field.isShown() && field.isEnabled());
        // Tapping the field again must keep the reply target that the previous tap chose.
        tap(field);
        ((EditText) field).setText("同意");
        tap(window.findViewById(R.id.tv_send));
        server.settle();
        // Both fields together show that the post went to reply 12 and not to the comment.
        assertEquals("reply", lastBody(server, "/ugc/CommentReply/add").getString("reply_type"));
        assertEquals(12, lastBody(server, "/ugc/CommentReply/add").getIntValue("reply_id"));
    }

    @Test
    public void reportOrShieldDialogReportsTheUser() throws Exception {
        server.answer("/ugc/share/add", "{}");
        ReportOrShieldDialog dialog = ReportOrShieldDialog.newInstance(5);
        List<String> results = new ArrayList<>();
        // The listener joins type, success flag and message into one string, so a single assertion
        // checks all three.
        dialog.setOnItemListener((type, success, message) -> results.add(type + " " + success + " " + message));
        show(dialog).findViewById(R.id.tv_report).performClick();
        server.settle();
        // Exactly one callback, with type 1 and success set to true.
        assertEquals(List.of("1 true 举报成功"), results);
    }

    @Test
    public void menuDialogsPassTheChoiceOn() throws Exception {
        List<String> chosen = new ArrayList<>();
        // Built with group 1, position 2 and top false; the listener receives those first two
        // values and true for top after the set-top click.
        SettopDialog settop = SettopDialog.newInstance(1, 2, false);
        settop.setOnItemListener((group, position, top) -> chosen.add("settop " + group + " " + position + " " + top));
        show(settop).findViewById(R.id.tv_settop).performClick();
        MessageMarkDialog mark = MessageMarkDialog.newInstance();
        mark.setClickListener(button -> chosen.add("mark " + button));
        show(mark).findViewById(R.id.tv_mark_read).performClick();
        AlertDialog alert = AlertDialog.newInstance("提示", "确定删除吗", "取消", "确定", false);
        alert.setClickListener(button -> chosen.add("alert " + button));
        show(alert).findViewById(R.id.dialog_button_right).performClick();
        WheelViewDialog wheel = WheelViewDialog.newInstance(7, 1);
        wheel.setOnSelectListener((index, values) -> chosen.add("wheel " + index[0] + " " + values[0]));
        show(wheel).findViewById(R.id.tv_complete).performClick();
        // The entries appear in click order; for the arguments 7 and 1 the wheel reports index 1
        // and the value at that index.
        assertEquals(List.of("settop 1 2 true", "mark 1", "alert 1", "wheel 1 上班族"), chosen);
        // Shown with no listener; only its message and its single button text are checked.
        show(ConfirmAlertDialog.newInstance("举报成功\n我们将尽快处理", null, 0));
        assertTrue(shown(ShadowDialog.getLatestDialog()).contains("举报成功\n我们将尽快处理|确定|"));
    }
}
