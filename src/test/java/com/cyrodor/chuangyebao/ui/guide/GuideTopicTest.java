/*
 * Runs the guide's two screens under Robolectric against a mock server. The label screen needs a
 * status before it starts the topic screen with that status as the selectId extra. The topic
 * screen fills its circles from the server, lets circles be tapped, and on its experience button
 * stores the chosen circle ids and the status, then opens the tab host. Each server answer is
 * queued before the call that asks for it and waited for with awaitAnswer, so screen checks run
 * after the answer is shown.
 */
package com.cyrodor.chuangyebao.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.ui.OldServer;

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
 * The guide: a status must be chosen before the topics; eight topics from the server fill the circles in
 * circle_id order; entering the app needs at least one chosen topic, and the chosen ids and the status are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTopicTest {
    /**
     * Supplies the mock web server the screens talk to; an answer must be queued before the
     * request that will take it.
     */
    @Rule
    public final OldServer old = new OldServer();

    @Test
    public void chosenTopicsAreKeptWhenEnteringTheApp() throws Exception {
        StringBuilder topics = new StringBuilder();
        // Ids are sent in descending order, 8 down to 1, so the checks below show the screen
        // places them by id rather than in server order.
        for (int id = 8; id >= 1; id--) {
            topics.append(topics.length() == 0 ? "" : ",").append("{\"circle_id\":\"").append(id)
                    .append("\",\"name\":\"话题").append(id).append("\"}");
        }
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"data\":[" + topics + "]}"));
        // selectId carries the status picked on the label screen and is later read back as the
        // stored status id.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GuideTopicActivty.class).putExtra("selectId", "2");
        Activity activity = Robolectric.buildActivity(GuideTopicActivty.class, start).setup().get();
        old.awaitAnswer();
        // the centre circle holds the smallest id, the first circle the largest
        assertEquals("话题1", ((TextView) activity.findViewById(R.id.textView4)).getText().toString());
        assertEquals("话题8", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());

        // With no circle chosen the button only shows a toast.
        activity.findViewById(R.id.experience_btn).performClick();
        assertEquals("请选择您感兴趣的话题", ShadowToast.getTextOfLatestToast());

        // Tapped in this order, textView1 holds id 8 and textView4 holds id 1, so the ids are
        // stored in tap order as 8,1.
        activity.findViewById(R.id.textView1).performClick();
        activity.findViewById(R.id.textView4).performClick();
        activity.findViewById(R.id.experience_btn).performClick();
        assertEquals("8,1", new AppSetting().getCircleIds(activity));
        assertEquals("2", new AppSetting().getStatusId(activity));
        assertEquals("com.cyrodor.chuangyebao.ui.TreasureTabHost",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageShownAgainStartsWithNothingChosenAndOnlyItsNewChoiceIsKept() throws Exception {
        // The first batch holds ids 1 to 8; one circle is chosen from it before the page is
        // changed.
        old.server.enqueue(new MockResponse().setBody(topics(1)));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GuideTopicActivty.class).putExtra("selectId", "2");
        Activity activity = Robolectric.buildActivity(GuideTopicActivty.class, start).setup().get();
        old.awaitAnswer();
        tap(activity, R.id.textView1);
        // Each change asks for a new batch, queued first: ids 11 to 18, then 21 to 28.
        old.server.enqueue(new MockResponse().setBody(topics(11)));
        tap(activity, R.id.guide_topic_change);
        old.awaitAnswer();
        // Advances the main looper 1300 ms so delayed work started by the change runs before tap
        // checks that the circles are shown and enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        tap(activity, R.id.textView_2_1);
        old.server.enqueue(new MockResponse().setBody(topics(21)));
        tap(activity, R.id.guide_topic_change);
        old.awaitAnswer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        // After two changes no earlier choice counts, so the button still refuses until a circle
        // on the current page is tapped.
        tap(activity, R.id.experience_btn);
        assertEquals("请选择您感兴趣的话题", ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.textView1);
        tap(activity, R.id.experience_btn);
        // Only 28 is kept: the third batch holds ids 21 to 28 and, as in the first test, textView1
        // holds the largest id.
        assertEquals("28", new AppSetting().getCircleIds(activity));
    }

    /** Eight topics with ids from first to first + 7. */
    private static String topics(int first) {
        StringBuilder topics = new StringBuilder();
        for (int id = first; id < first + 8; id++) {
            topics.append(topics.length() == 0 ? "" : ",").append("{\"circle_id\":\"").append(id)
                    .append("\",\"name\":\"话题").append(id).append("\"}");
        }
        return "{\"errcode\":0,\"data\":[" + topics + "]}";
    }

    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick fires the click even on a view a user could not reach, so this first fails
        // the test if the view is hidden or disabled.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
    }

    @Test
    public void theChosenStatusLeadsToTheTopics() {
        Activity labels = Robolectric.setupActivity(GuideLabelActivty.class);
        labels.findViewById(R.id.next_btn).performClick();
        assertEquals("请选择你的状态", ShadowToast.getTextOfLatestToast());
        // Called for its effect before getChildAt, as elsewhere in these tests before child views
        // are clicked; the returned text is not used.
        com.cyrodor.chuangyebao.ui.OldScreensTest.shownIn(labels, 0);
        android.widget.AdapterView<?> grid = labels.findViewById(R.id.menu_gridview);
        // Position and id are both 1 here, and the selectId passed on is expected to be "1".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        labels.findViewById(R.id.next_btn).performClick();
        Intent next = shadowOf(labels).getNextStartedActivity();
        assertEquals(GuideTopicActivty.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("selectId"));
    }
}
