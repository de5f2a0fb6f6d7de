/*
 * A ViewPager that ignores swipes: both touch hooks return false, so it neither takes gestures
 * from its children nor scrolls itself, and pages change only through setCurrentItem.
 */
package org.lorsanex.footstone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能滑动翻页的 ViewPager：页面只由 setCurrentItem 切换，触摸交给子视图
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves the whole gesture with the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
