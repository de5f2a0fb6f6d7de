package com.cyrodor.chuangyebao.view.slidingtabview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A tabbed screen (my cards, questions and answers) shows the page of the tab the user taps, and
 * marks the tab of the page the user swipes to.
 */
@RunWith(RobolectricTestRunner.class)
public class AbSlidingTabViewTest {

    @Test
    public void tappingATabShowsItsPageAndSwipingMarksTheTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AbSlidingTabView tabView = new AbSlidingTabView(activity);
        activity.setContentView(tabView);
        tabView.addItemViews(Arrays.asList("帖子", "评论", "收藏"),
                Arrays.<Fragment>asList(new Fragment(), new Fragment(), new Fragment()));
        shadowOf(Looper.getMainLooper()).idle();

        tabView.mTabLayout.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabView.getViewPager().getCurrentItem());

        tabView.getViewPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabView.mTabLayout.getChildAt(1).isSelected());
    }
}
