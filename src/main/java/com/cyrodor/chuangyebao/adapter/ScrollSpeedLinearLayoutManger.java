/*
 * A vertical LinearLayoutManager whose smoothScrollToPosition runs a LinearSmoothScroller at a
 * fixed speed, lining the target's top up with the list's top. canScrollVertically also requires
 * scrollEnabled, which starts true.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        SpeedScroller speedScroller = new SpeedScroller(recyclerView.getContext());
        speedScroller.setTargetPosition(position);
        startSmoothScroll(speedScroller);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    private class SpeedScroller extends LinearSmoothScroller {
        SpeedScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, independent of screen density: a 1000 px scroll takes about
            // 300 ms.
            return 0.3f;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores snapPreference and always aligns the starts: a view starting at 400 in a box
            // starting at 0 gives -400.
            return boxStart - viewStart;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
