package com.cyrodor.chuangyebao.library.exposure;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.library.exposure.model.ItemViewReporterApi;
import com.cyrodor.chuangyebao.library.exposure.model.OnExposeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * description 列表停下或页面回到前台时，把露出一半以上、还没上报过的 item 交给曝光回调；
 * data 记着每个位置上报的次数
 */
class ItemViewReporterImpl implements ItemViewReporterApi {

    private RecyclerView recyclerView;
    private final SparseIntArray data = new SparseIntArray();
    private OnExposeCallback onExposeCallback;
    private long resumeInterval = 0;
    private long touchInterval = 0;
    private long lastResumeTime = 0;
    private long lastTouchTime = 0;
    private boolean released;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
            long now = SystemClock.elapsedRealtime();
            if (now - lastTouchTime < touchInterval) return;
            lastTouchTime = now;
            report();
        }
    };

    ItemViewReporterImpl(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public SparseIntArray getData() {
        return data;
    }

    @Override
    public void onResume() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastResumeTime < resumeInterval) return;
        lastResumeTime = now;
        report();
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
        data.clear();
        report();
    }

    @Override
    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        data.clear();
        released = true;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    private void report() {
        if (released || onExposeCallback == null || recyclerView == null) return;
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager == null) return;
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (first < 0 || last < first) return;

        List<Integer> positions = new ArrayList<>();
        List<View> views = new ArrayList<>();
        for (int position = first; position <= last; position++) {
            View view = manager.findViewByPosition(position);
            if (view == null || data.get(position) > 0 || !isHalfShown(view)) continue;
            data.put(position, data.get(position) + 1);
            positions.add(position);
            views.add(view);
        }
        if (!positions.isEmpty()) {
            onExposeCallback.onExpose(positions, views);
        }
    }

    /** 露出的面积不少于一半 */
    private static boolean isHalfShown(View view) {
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) return false;
        long shown = (long) rect.width() * rect.height();
        long whole = (long) view.getWidth() * view.getHeight();
        return whole > 0 && shown * 2 >= whole;
    }
}
