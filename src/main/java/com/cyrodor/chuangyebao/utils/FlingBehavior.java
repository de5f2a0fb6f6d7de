/*
 * Lets an AppBarLayout fling be cut short. The context-and-attributes constructor puts its own
 * OverScroller into the superclass field named scroller by reflection, and onNestedPreScroll
 * aborts that scroller while it is still running before the superclass handles the scroll.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * 控制快速滑动事件
 * 通过反射替换父类的 mScroller，嵌套滚动时中止尚未结束的惯性滑动
 */
public class FlingBehavior extends AppBarLayout.Behavior {
    /**
     * Stays null with the no-argument constructor, in which case onNestedPreScroll never aborts
     * anything.
     */
    private OverScroller scroller;

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return interceptAppBarTouch(parent, child, ev);
    }

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context) {
        if (scroller != null) {
            return;
        }
        scroller = new OverScroller(context);

        try {
            // The lookup starts at the runtime class and climbs three levels; if it throws, the
            // error is ignored and the superclass keeps its own scroller, so aborting this one
            // affects nothing.
            Field field = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
            field.setAccessible(true);
            field.set(this, this.scroller);
        } catch (Exception e) {

        }
    }


    /***
     * 嵌套滚动时, 若 mScroller 仍在滚动则中止它
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int[] consumed, int type) {
        if (scroller != null && scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }

        super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed, type);

    }

    public boolean interceptAppBarTouch(CoordinatorLayout coordinatorLayout,
                                        AppBarLayout child, MotionEvent ev) {
        ev.getActionMasked();

        return super.onInterceptTouchEvent(coordinatorLayout, child, ev);
    }

}
