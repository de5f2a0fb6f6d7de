package org.lorsanex.footstone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.adapter.BasePagerAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NoScrollViewPagerTest {

    @Test
    public void refusesSwipesButChangesPageOnRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        pager.setAdapter(new BasePagerAdapter(Arrays.asList(new View(activity), new View(activity))));
        activity.setContentView(pager);

        long t = SystemClock.uptimeMillis();
        assertFalse(pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0)));
        assertFalse(pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 100, 0)));
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());
    }
}
