/*
 * Keeps the underline cursor and tab colours in step with the selected page, reading and updating
 * the activity's shared currIndex. It must be created after InitImageView, since the constructor
 * computes the step width once from offset and bmpW.
 */
package com.cyrodor.chuangyebao.ui.me;

import androidx.viewpager.widget.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    int one;
    int two;
    final MyConnectionsActivity activity;

    public MyOnPageChangeListener(MyConnectionsActivity activity) {
        this.activity = activity;
        // Step per page is offset * 2 + bmpW, which is half the screen width: 220 * 2 + 100 = 540
        // for a 1080 px screen.
        one = activity.offset * 2 + activity.bmpW;// 页卡1 -> 页卡2 偏移量
        two = one * 2;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The start x uses currIndex before it is updated on the next line; going from page 0 to
        // page 1 slides the cursor from 0 to 540 px.
        Animation animation = new TranslateAnimation(one * activity.currIndex, one * position, 0, 0);
        activity.currIndex = position;
        // Keeps the cursor at its end position after the 300 ms slide instead of snapping back.
        animation.setFillAfter(true);
        animation.setDuration(300);
        activity.imageView.startAnimation(animation);
        switch (position) {
            case 0:
                activity.attentionNum.setTextColor(activity.selectedColor);
                activity.tvAttention.setTextColor(activity.selectedColor);
                activity.fansNum.setTextColor(activity.unSelectedColor);
                activity.tvFans.setTextColor(activity.unSelectedColor);
                break;
            case 1:
                activity.fansNum.setTextColor(activity.selectedColor);
                activity.tvFans.setTextColor(activity.selectedColor);
                activity.attentionNum.setTextColor(activity.unSelectedColor);
                activity.tvAttention.setTextColor(activity.unSelectedColor);
                break;
            default:
                break;
        }
    }
}
