/*
 * Drives the asking screens against OldServer, whose queued MockResponse bodies answer requests in
 * order. The search screen's btn_top_cancle button runs the search: with no keyword it shows a
 * prompt toast, and with one it adds the word to a history list, newest first, which a later
 * screen reloads. The follow-up thread loads from the first queued answer when the activity is
 * created, and sending a follow-up posts a form and adds a row on success. Each response is queued
 * before the action that consumes it, and awaitAnswer waits until the response is handled.
 */
package com.cyrodor.chuangyebao.ui;

import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.shown;
import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.ask.AskSearchActivity;
import com.cyrodor.chuangyebao.ui.ask.AskToJoinActivity;
import com.cyrodor.chuangyebao.ui.ask.CategoryChoiceActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;
import com.cyrodor.chuangyebao.ui.ask.QuestionCloselyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

/**
 * Asking: the asking screen's buttons, the question search keeps what was searched, and a follow-up is sent and
 * joins the thread.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAskActionsTest {
    @Rule
    public final OldServer old = new OldServer();

    @Test
    public void searchNeedsAKeywordAndShowsItInTheHistoryNextTime() {
        Activity search = Robolectric.setupActivity(AskSearchActivity.class);
        search.findViewById(R.id.btn_top_cancle).performClick();
        // An empty keyword gives only the prompt toast.
        assertEquals(search.getString(R.string.prompt_search_key), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_keywrod)).setText("奶茶店");
        search.findViewById(R.id.btn_top_cancle).performClick();

        Activity again = Robolectric.setupActivity(AskSearchActivity.class);
        // The history appears after posted work, so the looper runs for 100 ms before the screen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String shown = shown(again.getWindow().getDecorView());
        assertTrue(shown, shown.contains("奶茶店"));
    }

    @Test
    public void aSearchJoinsTheShownHistoryAtOnceEvenWhenAnEarlierWordEndsWithIt() {
        Activity search = Robolectric.setupActivity(AskSearchActivity.class);
        assertTrue(search.findViewById(R.id.btn_top_cancle).isShown());
        ((EditText) search.findViewById(R.id.et_keywrod)).setText("奶茶店");
        search.findViewById(R.id.btn_top_cancle).performClick();
        ((EditText) search.findViewById(R.id.et_keywrod)).setText("茶店");
        search.findViewById(R.id.btn_top_cancle).performClick();

        ListView history = search.findViewById(R.id.listview_search_history);
        // Entries run newest first, and a word that ends an earlier one still becomes its own
        // entry at the top rather than being taken as already present.
        assertEquals("茶店", history.getItemAtPosition(0));
        assertEquals("奶茶店", history.getItemAtPosition(1));
    }

    @Test
    public void followUpIsSentAndJoinsTheThread() throws Exception {
        signIn();
        // This answers the thread load that runs when the activity is set up; its single append
        // gives the list one row.
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"question_user_name\":\"li\","
                + "\"is_question_self\":\"1\",\"appends\":[{\"answer_id\":\"12\",\"content\":\"房租多少\"}]}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionCloselyActivity.class)
                .putExtra("question_id", "5").putExtra("answer_id", "11");
        Activity thread = Robolectric.buildActivity(QuestionCloselyActivity.class, intent).setup().get();
        old.awaitAnswer();
        // Takes the load request off the server so that the next takeRequest returns the
        // follow-up.
        old.server.takeRequest();

        ((EditText) thread.findViewById(R.id.et_send_content)).setText("一个月八千");
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"追问成功\"}"));
        thread.findViewById(R.id.btn_send_closely).performClick();
        old.awaitAnswer();
        // The body is form-encoded, so the method, the question_id from the intent and atype=1
        // appear as key=value pairs.
        String sent = old.server.takeRequest().getBody().readUtf8();
        assertTrue(sent, sent.contains("method=mobile.questions.answer.question") && sent.contains("question_id=5")
                && sent.contains("atype=1"));
        assertEquals("追问成功", ShadowToast.getTextOfLatestToast());
        ListView list = thread.findViewById(R.id.listView1);
        // The one append plus the sent follow-up makes two rows, and the input is emptied after
        // success.
        assertEquals(2, list.getCount());
        assertEquals("", ((EditText) thread.findViewById(R.id.et_send_content)).getText().toString());
    }

    @Test
    public void aFollowUpJoinsAThreadThatCameWithoutFollowUps() throws Exception {
        signIn();
        // This answer has no appends, so the list starts empty and the sent follow-up must become
        // its only row.
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"question_user_name\":\"li\","
                + "\"is_question_self\":\"1\"}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionCloselyActivity.class)
                .putExtra("question_id", "5").putExtra("answer_id", "11");
        Activity thread = Robolectric.buildActivity(QuestionCloselyActivity.class, intent).setup().get();
        old.awaitAnswer();

        ((EditText) thread.findViewById(R.id.et_send_content)).setText("一个月八千");
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"追问成功\"}"));
        assertTrue(thread.findViewById(R.id.btn_send_closely).isShown());
        thread.findViewById(R.id.btn_send_closely).performClick();
        old.awaitAnswer();
        assertEquals(1, ((ListView) thread.findViewById(R.id.listView1)).getCount());
    }

    @Test
    public void askingScreenOpensSearchCategoriesAndTheQuestionForm() {
        Activity screen = Robolectric.setupActivity(AskToJoinActivity.class);
        // Buttons and screens are paired by index, and each click's started intent is taken in
        // turn, so the pairs stay matched.
        int[] buttons = {R.id.layout_search, R.id.ask_category_choice_btn, R.id.ask_to_join_btn};
        Class<?>[] opened = {AskSearchActivity.class, CategoryChoiceActivity.class, PutQuestionActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
