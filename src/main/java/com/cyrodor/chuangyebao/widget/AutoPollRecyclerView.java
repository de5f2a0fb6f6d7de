/*
 * A RecyclerView that scrolls itself on a 16 ms repeating post for as long as both running and
 * canRun are true. start() posts AutoPollTask, which scrolls and then posts itself again; stop()
 * clears running and removes the pending post. A finger down pauses a running scroll, and the
 * matching up or cancel resumes it unless setCanRun(false) came in between. Detaching from the
 * window stops it.
 */
package com.cyrodor.chuangyebao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 自动滚动的列表（视频详情的评论轮播）：start 后每 16 ms 向上滚 2 px，手指按住时停下，松开后继续；
 * setCanRun(false) 后不再滚动。
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 16;
    private final AutoPollTask autoPollTask;
    private boolean running;
    private boolean canRun = true;
    private boolean paused;

    public AutoPollRecyclerView(Context context) {
        this(context, null);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoPollTask = new AutoPollTask(this);
    }

    /**
     * The task holds the view weakly, so the queued task alone does not keep the view reachable.
     * Each run rechecks both flags, so clearing either one ends the loop at the next run.
     */
    static class AutoPollTask implements Runnable {
        private final WeakReference<AutoPollRecyclerView> mReference;

        AutoPollTask(AutoPollRecyclerView reference) {
            mReference = new WeakReference<>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                // Asks for 2 px on each axis every 16 ms, which is about 125 px per second;
                // RecyclerView ignores any axis its layout manager cannot scroll.
                recyclerView.scrollBy(2, 2);
                recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
            }
        }
    }

    /** 开始自动滚动 */
    public void start() {
        // Stopping first removes any pending task, so calling start twice does not leave two loops
        // posting side by side.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    public void setCanRun(boolean canRun) {
        this.canRun = canRun;
        if (!canRun) {
            stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    // paused marks that this touch interrupted a scroll, so a release restarts
                    // only a scroll that the finger stopped.
                    paused = true;
                    stop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (paused && canRun) {
                    paused = false;
                    start();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
