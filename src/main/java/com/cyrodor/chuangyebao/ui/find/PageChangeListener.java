/*
 * On each page selection, the cursor slides between tab positions and the tab colours are set; the
 * scroll callbacks stay empty. The listener reads and updates currentIndex on the activity.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页时游标从当前页移到新页，新页的标签变成选中色
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ExpertActivity activity;

    PageChangeListener(ExpertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 一页的距离：游标两侧的留白加游标宽度
        int one = activity.cursorOffset * 2 + activity.cursorWidth;
        // Example: an offset of 20 and a width of 100 give one = 240, so moving from page 0 to
        // page 1 slides the cursor from x 0 to 240. The start position uses the old index, so
        // currentIndex is updated only afterwards.
        Animation animation = new TranslateAnimation(one * activity.currentIndex, one * position, 0, 0);
        activity.currentIndex = position;
        // Fill-after keeps the cursor at its end position once the animation stops, instead of
        // returning to where it began.
        animation.setFillAfter(true);
        animation.setDuration(300);
        activity.cursor.startAnimation(animation);
        // Only pages 0 and 1 are coloured, and any other position leaves both tabs in the normal
        // colour.
        activity.hotTab.setTextColor(position == 0 ? activity.selectedColor : activity.normalColor);
        activity.newTab.setTextColor(position == 1 ? activity.selectedColor : activity.normalColor);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
