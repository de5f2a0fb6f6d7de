package org.lorsanex.footstone.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorsanex.footstone.adapter.BasePagerAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperTabLayoutTest {

    @Test
    public void tabsFollowPagerAndSelectPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> titles = Arrays.asList("推荐", "关注", "热点");
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new BasePagerAdapter(Arrays.asList(new View(activity), new View(activity), new View(activity))) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        SuperTabLayout tabLayout = new SuperTabLayout(activity);
        tabLayout.setupWithViewPager(pager);
        List<String> selected = new ArrayList<>();
        tabLayout.addOnTabSelectedListener(new SuperTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(SuperTabLayout.Tab tab) {
                selected.add("selected " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(SuperTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(SuperTabLayout.Tab tab) {
                selected.add("reselected " + tab.getPosition());
            }
        });
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("关注", tabLayout.getTabAt(1).getText());

        tabLayout.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        assertEquals(1, tabLayout.getSelectedTabPosition());
        tabLayout.getTabAt(1).select();
        assertEquals(Arrays.asList("selected 2", "selected 1", "reselected 1"), selected);
    }
}
