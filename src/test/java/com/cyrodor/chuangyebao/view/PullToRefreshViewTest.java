/*
 * Drives a PullToRefreshView that wraps a three-row ListView with synthetic finger drags and
 * counts how often each refresh listener fires. setUp builds the view, adds the list, runs
 * onFinishInflate and registers both listeners. It then measures and lays the view out at 480 by
 * 800, so the drags land inside real bounds. Each test runs one or two drags and checks the two
 * counters.
 */
package com.cyrodor.chuangyebao.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A list screen reloads on a pull down past the header and loads the next page on a pull up at the
 * end of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
    private PullToRefreshView refreshView;
    /**
     * The listeners add to these counters, and JUnit builds a new instance for each test, so each
     * test starts both at zero.
     */
    private int headerCalls;
    private int footerCalls;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        refreshView = new PullToRefreshView(activity);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        refreshView.addView(list, new PullToRefreshView.LayoutParams(PullToRefreshView.LayoutParams.MATCH_PARENT,
                PullToRefreshView.LayoutParams.MATCH_PARENT));
        // The view is built in code rather than inflated, so this is called by hand, and only
        // after addView so that the list is already a child when it runs.
        refreshView.onFinishInflate();
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                headerCalls++;
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                footerCalls++;
            }
        });
        // Measure and layout give the view bounds of 480 by 800, and every drag coordinate used
        // below, from 100 to 700, falls inside them.
        refreshView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        refreshView.layout(0, 0, 480, 800);
    }

    private void drag(int fromY, int toY) {
        drag(refreshView, fromY, toY);
    }

    /** A finger put down on view at fromY, dragged to toY and lifted. */
    static void drag(View view, int fromY, int toY) {
        long time = SystemClock.uptimeMillis();
        // Four samples: down at fromY, a move halfway, a move to toY, then the lift at toY; for
        // drag(100, 700) the y values are 100, 400, 700 and 700.
        int[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares the down time as its down time and comes 10 ms after the previous
            // one, at x 100; recycle returns it to the pool once it has been dispatched.
            MotionEvent event = MotionEvent.obtain(time, time + i * 10, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void pullDownPastTheHeaderRefreshes() {
        // A 600-pixel pull downward.
        drag(100, 700);

        assertEquals(1, headerCalls);
        assertEquals(0, footerCalls);
    }

    @Test
    public void pullUpAtTheEndLoadsMore() {
        // The same distance pulled upward.
        drag(700, 100);

        assertEquals(0, headerCalls);
        assertEquals(1, footerCalls);
    }

    @Test
    public void shortPullOrDisabledPullDoesNothing() {
        // A 50-pixel pull, expected to fall short; then the long pull from the first test, with
        // header refresh switched off.
        drag(100, 150);
        refreshView.setHeadRefresh(false);
        drag(100, 700);

        assertEquals(0, headerCalls);
    }
}
