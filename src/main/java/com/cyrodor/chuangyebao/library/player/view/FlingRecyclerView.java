/*
 * Slows vertical flings of a RecyclerView to half speed, and lets the owner switch on a mode in
 * which the list claims every touch event instead of its children.
 */
package com.cyrodor.chuangyebao.library.player.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FlingRecyclerView extends RecyclerView {

    /**
     * While true, onInterceptTouchEvent returns true for every event, so child views stop getting
     * touches; false leaves the normal RecyclerView decision.
     */
    private boolean isIntercept = false;

    public FlingRecyclerView(Context context) {
        super(context);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The int cast truncates toward zero, e.g. velocityY 4001 becomes 2000.5 and then 2000;
     * horizontal velocity passes unchanged.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // halve the vertical fling velocity
        return super.fling(velocityX, (int) (velocityY * 0.5));
    }

    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (isIntercept) return true;
        return super.onInterceptTouchEvent(e);
    }
}
