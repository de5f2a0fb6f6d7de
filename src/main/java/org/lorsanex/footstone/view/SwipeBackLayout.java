/*
 * A frame layout that lets its last-added child be dragged right from the left edge with
 * ViewDragHelper. Touch events feed the helper. DragCallback keeps the child within 0 to width,
 * records its left offset in mLeft, reports fractions to the listener, and on release settles it
 * either off screen or back. computeScroll advances that settle each frame, and onFinish fires
 * when the helper goes idle with the child fully off screen.
 */
package org.lorsanex.footstone.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 右滑关闭页面的布局: 从左边缘向右拖动内容, 松手时超过宽度的三分之一或向右快速滑动即滑出屏幕并回调
 * onFinish, 否则回到原位. 拖动中回调 onViewPositionChanged
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * 拖动时的位置回调
     */
    public interface SwipeBackListener {
        /**
         * @param fractionAnchor 拖动距离与关闭阈值 (宽度的三分之一) 之比, 不超过 1
         * @param fractionScreen 拖动距离与宽度之比
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);

        /**
         * 内容已滑出屏幕
         */
        void onFinish();
    }

    /**
     * Release beyond this fraction of the width finishes the swipe.
     */
    private static final float FINISH_FRACTION = 1 / 3f;
    /**
     * Rightward release velocity in pixels per second above which the swipe finishes regardless of
     * distance.
     */
    private static final float FLING_VELOCITY = 2000f;

    private final ViewDragHelper mDragHelper;
    private SwipeBackListener mListener;
    private View mContent;
    /**
     * Last left offset reported by the helper, read on release and when the drag state becomes
     * idle.
     */
    private int mLeft;

    public SwipeBackLayout(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Sensitivity 1.0 keeps the helper's normal touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.mListener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Each add replaces mContent, so the last child added is the one dragged. ViewGroup's
        // other addView overloads end up here.
        mContent = child;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the helper after the down event.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling stays true while the settle animation runs, so a new frame is requested
        // each time.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 只能从左边缘开始拖动, 见 onEdgeDragStarted
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // captureChildView bypasses tryCaptureView, so only edge drags move the content. With
            // no child added, the drag is ignored.
            if (mContent != null) mDragHelper.captureChildView(mContent, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper intercept drags that start over clickable children.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example with width 1080: left -20 becomes 0, and 1200 becomes 1080.
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mLeft = left;
            int width = getWidth();
            if (mListener != null && width > 0) {
                // Example with width 900: left 150 gives 0.167 of the screen and an anchor
                // fraction of 0.5; left 450 gives an anchor fraction capped at 1. A width of 0 is
                // skipped to avoid dividing by zero.
                float fractionScreen = (float) left / width;
                mListener.onViewPositionChanged(Math.min(1f, fractionScreen / FINISH_FRACTION), fractionScreen);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            // Example with width 900, where the threshold is 300: left 350 finishes, and left 200
            // released at 2500 px/s also finishes; anything else settles back to 0. The top is
            // kept unchanged.
            boolean finish = xvel > FLING_VELOCITY || mLeft > width * FINISH_FRACTION;
            mDragHelper.settleCapturedViewAt(finish ? width : 0, releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // The helper also goes idle after settling back to 0, but then mLeft is below the
            // width and no finish is reported.
            if (state == ViewDragHelper.STATE_IDLE && mLeft >= getWidth() && getWidth() > 0 && mListener != null) {
                mListener.onFinish();
            }
        }
    }
}
