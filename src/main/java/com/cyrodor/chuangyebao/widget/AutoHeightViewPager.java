/*
 * Sizes a pager to its current page. onMeasure measures the current Fragment's view with unbounded
 * height and hands that height to the superclass as an exact spec. onDraw tracks successive specs
 * through newHeight and lastHeight, and calls the load-finish listener on the first draw whose
 * spec equals the one recorded by the previous, growing draw.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.lorsanex.footstone.log.Logger;

/**
 * 自动适配高度的ViewPager：以当前页Fragment的View测量出的高度作为自身的精确高度
 */
public class AutoHeightViewPager extends SuperViewPager {

    /**
     * Last height spec passed to the superclass, including its mode bits. onDraw compares it with
     * lastHeight.
     */
    private int newHeight = 0;
    private int lastHeight;

    private OnLoadFinishListener mOnLoadFinishListener;

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.EXACTLY;
        int measureHeight = 0;

        int position = getCurrentItem();
        if (getAdapter() != null) {
            // Assumes the adapter is a FragmentStatePagerAdapter; any other adapter type makes this
            // cast throw ClassCastException.
            Fragment childFragment = ((FragmentStatePagerAdapter) getAdapter()).getItem(position);
            if (childFragment.getView() != null) {
                View childView = childFragment.getView();
                // An unspecified height lets the page report its full content height while keeping
                // the pager's width constraint.
                int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                childView.measure(widthMeasureSpec, w);
                measureHeight = childView.getMeasuredHeight();
            }
            // If the fragment has no view yet, measureHeight stays 0 and the pager is measured
            // exactly 0 tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, mode);
        } else {
            // A spec of 0 is UNSPECIFIED mode with size 0.
            heightMeasureSpec = 0;
        }

        Logger.e("Lorsanex AutoHeightViewPager：" + position + " " + heightMeasureSpec);

        newHeight = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Logger.e("Lorsanex AutoHeightViewPager#onDraw");

        // A larger spec is only recorded here, so notification waits for a later draw in which the
        // spec has stopped changing.
        if (newHeight > lastHeight) {
            lastHeight = newHeight;
            return;
        }
        // Height unchanged since the last draw: notify once, then bump lastHeight so it does not fire again
        if (lastHeight == newHeight) {
            lastHeight = ++lastHeight;
            if (mOnLoadFinishListener != null) {
                mOnLoadFinishListener.onLoadFinish();
            }
        }
    }

    public void setOnLoadFinishListener(OnLoadFinishListener onLoadFinishListener) {
        mOnLoadFinishListener = onLoadFinishListener;
    }

    public interface OnLoadFinishListener {
        void onLoadFinish();
    }
}
