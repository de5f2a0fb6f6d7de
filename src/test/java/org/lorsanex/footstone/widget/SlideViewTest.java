package org.lorsanex.footstone.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideViewTest {

    @Test
    public void loopsAtEdgesAndReportsImageIndexOnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideView slideView = new SlideView(activity);
        activity.setContentView(slideView);
        List<String> loaded = new ArrayList<>();
        slideView.setImageViewsToUrl(Arrays.asList("a", "b", "c"), (context, path, imageView) -> loaded.add(path));
        List<Integer> clicks = new ArrayList<>();
        slideView.setOnItemChildClickListener((view, position) -> clicks.add(position));

        ViewPager pager = slideView.getViewPager();
        // 副本页在两端：c a b c a
        assertEquals(Arrays.asList("c", "a", "b", "c", "a"), loaded);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(4, false);
        slideView.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        slideView.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(3, pager.getCurrentItem());

        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        assertEquals(Arrays.asList(2), clicks);
    }
}
