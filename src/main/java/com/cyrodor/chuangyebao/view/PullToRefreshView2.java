/*
 * Adds a header show/hide signal to pull-to-refresh by watching every touch before it is
 * dispatched. Each time the finger moves more than the touch slop from the last baseline, onHide
 * is called for an upward move and onShow for a downward one, and the baseline is then reset.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 话题详情里的刷新容器：除了下拉刷新、上拉加载，手指上滑时通知隐藏话题头部，下滑时通知显示。
 */
public class PullToRefreshView2 extends PullToRefreshView {
    private OnTopicDetailHeader mOnTopicDetailHeader;
    /**
     * System touch slop in pixels, the smallest movement that counts as a swipe here.
     */
    private final int mTouchSlop;
    private float mDownY;

    public PullToRefreshView2(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullToRefreshView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The baseline is set on each new touch, so a swipe is measured from where it
                // started.
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mDownY;
                // Movement within the slop, or no listener set, sends no signal.
                if (mOnTopicDetailHeader != null && Math.abs(deltaY) > mTouchSlop) {
                    if (deltaY < 0) {
                        mOnTopicDetailHeader.onHide();
                    } else {
                        mOnTopicDetailHeader.onShow();
                    }
                    // Resetting here means one long swipe signals again after each further slop of
                    // movement.
                    mDownY = ev.getRawY();
                }
                break;
        }
        // Every event still goes on to the parent class, so refresh pulls keep working alongside
        // the header signal.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnTopicDetailHeader(OnTopicDetailHeader onTopicDetailHeader) {
        mOnTopicDetailHeader = onTopicDetailHeader;
    }

    /** 话题头部的显示与隐藏 */
    public interface OnTopicDetailHeader {
        void onShow();

        void onHide();
    }
}
