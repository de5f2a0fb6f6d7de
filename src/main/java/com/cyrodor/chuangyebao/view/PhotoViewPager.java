/*
 * A ViewPager whose touch handling returns false instead of failing when the pager throws
 * IllegalArgumentException, so a pinch on a zoomable page does not crash the viewer.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片浏览用的 ViewPager：双指缩放时 ViewPager 取触点会抛 IllegalArgumentException，这里吞掉，
 * 让缩放继续。
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is treated as not intercepted, which leaves it to the page being zoomed.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is reported as not handled, and the gesture goes on.
            return false;
        }
    }
}
