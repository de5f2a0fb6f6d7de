/*
 * A ViewPager that, while mall mode is on, stops taking over drags that begin in the top third of
 * its height, so its children keep them. setShowMall switches this on. The decision is made on
 * each down event and applied to the following move events, and every other case falls through to
 * normal ViewPager interception.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import org.lorsanex.footstone.log.Logger;

public class SuperViewPager extends ViewPager {

    private float downX, downY;
    private long downTime;
    private boolean isIntercept;
    private boolean isShowMall;

    public SuperViewPager(Context context) {
        super(context);
    }

    public SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isShowMall){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    downTime = System.currentTimeMillis();
                    Logger.e("getHeight():" + getHeight() + " downX：" + downX + " downY：" + downY);
                    // Example: at a height of 900, a down event above y 300 sets isIntercept,
                    // which here means the pager will not intercept.
                    if (downY < getHeight() / 3) {
                        isIntercept = true;
                    } else {
                        isIntercept = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long moveTime = System.currentTimeMillis();
                    float moveX = ev.getX();
                    float moveY = ev.getY();

                    Logger.e("getHeight():" + getHeight() + " moveX：" + moveX + " moveY：" + moveY);
                    // Returning false skips ViewPager's own drag detection for this move, so the
                    // child that received the down event keeps the gesture.
                    if (isIntercept) {
                        return false;
                    }

                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setShowMall(boolean showMall) {
        isShowMall = showMall;
    }
}
