/*
 * Flows children left to right and wraps them onto a new row when their summed widths reach the
 * available width. onMeasure sizes each child at its preferred size, computes its rectangle and
 * stores it in map keyed by the view. onLayout then places the children from those stored
 * rectangles and skips any child without an entry, so layout relies on a prior measure pass.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AutoNextLineLinearLayout extends LinearLayout {
    Hashtable map = new Hashtable();
    int mLeft, mTop, mRight, mBottom;

    private class Position {
        int left, top, right, bottom;
    }

    public AutoNextLineLinearLayout(Context context) {
        super(context);
    }

    public AutoNextLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoNextLineLinearLayout(Context context, int nothing, int padding) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        mLeft = 0;
        mRight = 0;
        mTop = 5;
        mBottom = 0;
        int lineWidth = 0;
        int lineStart = 0;
        // top of the previous child's row; starts at 0 rather than mTop
        int lineTop = 0;
        for (int index = 0; index < count; index++) {
            View view = getChildAt(index);
            // A spec of 0 is UNSPECIFIED, so each child takes its preferred size whatever this
            // layout's bounds are.
            view.measure(0, 0);
            int next = view.getMeasuredWidth();
            int nheight = view.getMeasuredHeight();
            lineWidth = lineWidth + next;
            Position pos = new Position();
            mLeft = getPosition(index - lineStart, index);
            mRight = mLeft + view.getMeasuredWidth();
            // lineWidth counts child widths only, not padding or the 8px gaps. For example, with a
            // width of 300 and children 120, 120 and 80, the third child makes lineWidth 320, so
            // it moves to x 0 on a new row and lineWidth restarts at 80.
            if (lineWidth >= width) {
                mLeft = 0;
                mRight = mLeft + view.getMeasuredWidth();
                lineStart = index;
                lineWidth = next;
                // The step to the new row is the wrapping child's own height plus 20.
                mTop = lineTop + nheight + 20;
            }
            mBottom = mTop + view.getMeasuredHeight();
            lineTop = mTop;
            pos.left = mLeft;
            pos.top = mTop + 3;
            pos.right = mRight;
            pos.bottom = mBottom;
            map.put(view, pos);
        }

        // The height is the last child's bottom, which is 0 when there are no children.
        setMeasuredDimension(width, mBottom);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            final View view = getChildAt(index);
            final Position pos = (Position) map.get(view);
            if (pos != null) {
                view.layout(pos.left, pos.top, pos.right, pos.bottom + 10);
            }
        }
    }

    /**
     * Returns the left edge of the child at index parent when it is the child-th item of its row.
     * This is paddingLeft plus each earlier row member's width plus 8 per gap, so getPosition(2,
     * 4) = paddingLeft + w2 + w3 + 16.
     */
    public int getPosition(int child, int parent) {
        if (child > 0) {
            return getPosition(child - 1, parent - 1) + getChildAt(parent - 1).getMeasuredWidth() + 8;
        }
        return getPaddingLeft();
    }
}
