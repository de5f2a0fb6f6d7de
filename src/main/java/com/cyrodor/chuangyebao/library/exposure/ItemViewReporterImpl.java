/*
 * Tracks which RecyclerView rows have been fully on screen and reports them. Two triggers feed one
 * private expose step: the scroll listener added in the constructor fires when scrolling settles,
 * and onResume clears the per-round set and then posts a pass. expose walks the fully visible
 * range, skips positions already in reported, raises each new position's running count in data and
 * hands the new positions and their views to the callback in one batch. release detaches the
 * listener and makes expose return early from then on.
 */
package com.cyrodor.chuangyebao.library.exposure;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.library.exposure.model.ItemViewReporterApi;
import com.cyrodor.chuangyebao.library.exposure.model.OnExposeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * description item曝光上报：列表停止滚动（距上次手势至少 touchInterval）或页面 onResume（距上次至少
 * resumeInterval）时，把完整可见、且这一轮还没报过的 item 交给 OnExposeCallback，并在 getData 中给
 * 每个位置累计曝光次数。
 */
class ItemViewReporterImpl implements ItemViewReporterApi {
    private final RecyclerView recyclerView;
    /**
     * Exposure count per adapter position, kept across rounds. getData returns this very object,
     * so callers see later updates, and reset empties it.
     */
    private final SparseIntArray data = new SparseIntArray();
    /** 本轮已报过的位置，reset 后清空 */
    private final SparseIntArray reported = new SparseIntArray();
    /**
     * Minimum gaps in milliseconds. Both start at 0, so until they are set every settle and every
     * resume runs a pass.
     */
    private long resumeInterval;
    private long touchInterval;
    /**
     * Both start at 0, so the first settle and the first resume pass the interval check.
     */
    private long lastResumeTime;
    private long lastTouchTime;
    private OnExposeCallback onExposeCallback;
    private boolean released;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            // Only the settle to idle counts. lastTouchTime is stamped only when a pass runs; e.g.
            // with touchInterval 500, settles at 1000 and 1300 ms run only the first, since 1300 -
            // 1000 = 300 < 500.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                long now = System.currentTimeMillis();
                if (now - lastTouchTime >= touchInterval) {
                    lastTouchTime = now;
                    expose();
                }
            }
        }
    };

    ItemViewReporterImpl(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    /** 报告当前完整可见、本轮尚未报过的 item */
    private void expose() {
        // The layout manager must be a LinearLayoutManager or a subclass, because the cast comes
        // before any check.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (released || manager == null || onExposeCallback == null) {
            return;
        }
        int first = manager.findFirstCompletelyVisibleItemPosition();
        int last = manager.findLastCompletelyVisibleItemPosition();
        // Both are -1 when no row is completely visible, for example when one row is taller than
        // the list, and then nothing is reported.
        if (first < 0 || last < 0) {
            return;
        }
        List<Integer> positions = new ArrayList<>();
        List<View> itemViews = new ArrayList<>();
        // Example: rows 3 to 6 are fully visible and 3 and 4 were already reported this round, so
        // positions becomes [5, 6]. Their counts go up by one, and the two lists stay
        // index-aligned for the callback.
        for (int position = first; position <= last; position++) {
            if (reported.get(position, 0) == 0) {
                reported.put(position, 1);
                data.put(position, data.get(position, 0) + 1);
                positions.add(position);
                itemViews.add(manager.findViewByPosition(position));
            }
        }
        // The callback is skipped when every visible row was already reported this round.
        if (!positions.isEmpty()) {
            onExposeCallback.onExpose(positions, itemViews);
        }
    }

    @Override
    public SparseIntArray getData() {
        return data;
    }

    @Override
    public void onResume() {
        long now = System.currentTimeMillis();
        // When resume is debounced, reported is kept, so rows already reported stay skipped.
        if (now - lastResumeTime >= resumeInterval) {
            lastResumeTime = now;
            // 回到页面算新的一轮
            reported.clear();
            // Posted to the view's queue, so the pass runs later on the UI thread rather than
            // inside onResume.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    expose();
                }
            });
        }
    }

    @Override
    public void setResumeInterval(long interval) {
        resumeInterval = interval;
    }

    @Override
    public void setTouchInterval(long interval) {
        touchInterval = interval;
    }

    @Override
    public void setOnExposeCallback(OnExposeCallback onExposeCallback) {
        this.onExposeCallback = onExposeCallback;
    }

    @Override
    public void reset() {
        // Counts and the round both restart, but the scroll listener and the callback stay
        // attached.
        data.clear();
        reported.clear();
    }

    @Override
    public void release() {
        // expose checks released, so a pass already posted by onResume returns without reporting.
        recyclerView.removeOnScrollListener(scrollListener);
        data.clear();
        reported.clear();
        onExposeCallback = null;
        released = true;
    }

    @Override
    public boolean isReleased() {
        return released;
    }
}
