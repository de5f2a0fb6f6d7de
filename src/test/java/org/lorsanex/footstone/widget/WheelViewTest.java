package org.lorsanex.footstone.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void dragSelectsNearestRowAndReportsOnlyUserChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        WheelView wheel = new WheelView(activity);
        root.addView(wheel);
        activity.setContentView(root);
        List<String> reports = new ArrayList<>();
        wheel.setOnWheelViewSelectListener((position, text) -> reports.add(position + " " + text));
        wheel.setData(Arrays.asList("2016", "2017", "2018", "2019", "2020"));
        wheel.setSelectText("2017");
        wheel.build();
        assertEquals(1, wheel.getSelectItem());

        // 每行 40dp：上拖约两行，停在 2019
        float row = 40 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 150 - row * 1.8f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 150 - row * 1.8f, 0));
        assertEquals("2019", wheel.getSelectText());

        wheel.setSelectText("2020");
        wheel.build();
        assertEquals(Arrays.asList("3 2019"), reports);
    }
}
