package org.lorsanex.footstone.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
    private PullToRefreshView refreshView;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        refreshView = new PullToRefreshView(activity);
        View content = new View(activity);
        content.setClickable(true);
        refreshView.addView(content);
        activity.setContentView(refreshView);
        refreshView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refreshView.layout(0, 0, 480, 800);
        refreshView.setOnRefreshListener(view -> events.add("refresh"));
        refreshView.setOnLoadMoreListener(view -> events.add("load"));
    }

    /** 从 y = 400 拖动 dy 像素后松手 */
    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 10; i++) {
            refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 400 + dy * i / 10, 0));
        }
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    @Test
    public void pullDownPastHeaderRefreshesOnceUntilFinished() {
        drag(30);
        assertEquals(Arrays.asList(), events);
        drag(300);
        assertEquals(Arrays.asList("refresh"), events);
        drag(300);
        assertEquals(Arrays.asList("refresh"), events);

        refreshView.refreshFinish(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(300);
        assertEquals(Arrays.asList("refresh", "refresh"), events);
    }

    @Test
    public void pullUpLoadsMoreAndDisabledPullsDoNothing() {
        drag(-300);
        assertEquals(Arrays.asList("load"), events);
        refreshView.loadmoreFinish(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        refreshView.setRefreshEnable(false);
        refreshView.setLoadMoreEnable(false);
        drag(300);
        drag(-300);
        assertEquals(Arrays.asList("load"), events);
    }
}
