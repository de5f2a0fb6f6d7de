/*
 * A frame layout that wraps one content child, with a header bar above it and a footer bar below
 * it; both bars are added in the constructor and moved with translationY rather than laid out. The
 * state field drives the gesture: IDLE, then PULLING or RELEASE while dragging, then REFRESHING or
 * LOADING after a release past barHeight, then FINISHING after refreshFinish or loadmoreFinish,
 * and IDLE again after FINISH_DELAY. onInterceptTouchEvent and onTouchEvent share checkDragStart
 * to detect the start of a drag. applyOffset is the one place that positions all children.
 */
package org.lorsanex.footstone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器，内容为其中的子视图（RecyclerView、WebView 等）。
 * 内容已到顶部时下拉，拉出整个头部后松手即刷新，回调 OnRefreshListener，结束时调用 refreshFinish；
 * 内容已到底部时上拉（设置了 OnLoadMoreListener 时），拉出整个尾部后松手即加载，结束时调用 loadmoreFinish。
 */
public class PullToRefreshView extends FrameLayout {
    /**
     * New drags are recognised only in STATE_IDLE, so a refresh or load in progress blocks further
     * pulls until its finish delay has run out.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;
    private static final int STATE_FINISHING = 5;
    /**
     * Milliseconds the result text stays visible before the bars collapse.
     */
    private static final long FINISH_DELAY = 500;

    private final LinearLayout headerView;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private final LinearLayout footerView;
    private final TextView footerText;
    private final ProgressBar footerProgress;
    /**
     * Height of each bar in pixels, 60dp scaled by density; at density 2.0 it is 120. After
     * halving, a pull must reach this distance to switch to RELEASE.
     */
    private final int barHeight;
    private final int touchSlop;
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;
    private int state = STATE_IDLE;
    /**
     * Y position the current drag is measured from. It is reset to the event's Y when a drag
     * starts.
     */
    private float downY;
    private boolean pullingDown;
    private boolean dragging;
    /**
     * Current translation of the content in pixels, kept so onLayout can apply it again.
     */
    private float offset;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshView view);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(PullToRefreshView view);
    }

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerProgress = new ProgressBar(context);
        headerText = new TextView(context);
        headerView = createBar(headerProgress, headerText);
        // Header and footer are children of this frame, so getContent and applyOffset tell them
        // apart from the content by identity.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        footerProgress = new ProgressBar(context);
        footerText = new TextView(context);
        footerView = createBar(footerProgress, footerText);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        // Puts the header at -barHeight and the footer at +barHeight, so both start outside the
        // visible area.
        applyOffset(0);
    }

    private LinearLayout createBar(ProgressBar progressBar, TextView textView) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER);
        progressBar.setVisibility(GONE);
        bar.addView(progressBar, new LinearLayout.LayoutParams(barHeight / 2, barHeight / 2));
        bar.addView(textView);
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /**
     * 直接进入刷新：露出头部并回调 OnRefreshListener
     */
    public void autoRefresh() {
        // Ignored unless idle, so it cannot interrupt a drag or start a second refresh on top of a
        // running one.
        if (state != STATE_IDLE) return;
        applyOffset(barHeight);
        startRefresh();
    }

    /**
     * 刷新结束：头部显示结果后收起
     */
    public void refreshFinish(boolean success) {
        // Calls in any other state are ignored, including a second call during FINISHING.
        if (state != STATE_REFRESHING) return;
        finish(headerProgress, headerText, success ? "刷新成功" : "刷新失败");
    }

    /**
     * 加载结束：尾部显示结果后收起
     */
    public void loadmoreFinish(boolean success) {
        if (state != STATE_LOADING) return;
        finish(footerProgress, footerText, success ? "加载成功" : "加载失败");
    }

    /**
     * Shared by both finish paths. The bar stays open and shows the result text, and state becomes
     * IDLE only after the delayed collapse, so new pulls stay blocked in the meantime.
     */
    private void finish(ProgressBar progressBar, TextView textView, String text) {
        state = STATE_FINISHING;
        progressBar.setVisibility(GONE);
        textView.setText(text);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                applyOffset(0);
                state = STATE_IDLE;
            }
        }, FINISH_DELAY);
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        headerProgress.setVisibility(VISIBLE);
        headerText.setText("正在刷新...");
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        footerProgress.setVisibility(VISIBLE);
        footerText.setText("正在加载...");
        // This is reached only after canPullUp held when the drag started, and canPullUp requires
        // a non-null onLoadMoreListener.
        onLoadMoreListener.onLoadMore(this);
    }

    /**
     * 内容视图：头部、尾部之外第一个子视图
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) return child;
        }
        return null;
    }

    private boolean canPullDown() {
        View content = getContent();
        // canScrollVertically(-1) is true while the content can still scroll up, so a down-pull
        // starts only at the top. With no content child, pulling down is allowed whenever refresh
        // is enabled, while canPullUp refuses.
        return refreshEnable && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getContent();
        return loadMoreEnable && onLoadMoreListener != null && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture from the content only once checkDragStart decides a pull has begun;
        // onTouchEvent then receives the rest of the events.
        return state == STATE_IDLE && checkDragStart(ev);
    }

    /**
     * 按下时记下位置；移动超过 touchSlop 且内容已到顶（底）时开始下拉（上拉）
     */
    private boolean checkDragStart(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy is a downward finger move. With touchSlop 16, a dy of 20 with the
                // content at its top starts a down-pull, and a dy of -20 with the content at its
                // bottom starts an up-pull.
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown()) {
                    pullingDown = true;
                    dragging = true;
                } else if (dy < -touchSlop && canPullUp()) {
                    pullingDown = false;
                    dragging = true;
                }
                if (dragging) {
                    // Rebasing downY here makes the bar offset start at zero instead of jumping by
                    // the slop distance.
                    downY = ev.getY();
                    state = STATE_PULLING;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This branch is reached when no child consumed ACTION_DOWN, so no intercept happens.
        // Returning true keeps the gesture coming here, so checkDragStart can still start a drag.
        if (!dragging) {
            // 内容不处理触摸时，手势直接到这里
            if (state != STATE_IDLE) return super.onTouchEvent(ev);
            checkDragStart(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Finger movement is halved to give resistance. With barHeight 120, a 240-pixel
                // move gives pulled 120 and switches to RELEASE. Movement in the opposite
                // direction is clamped to 0.
                float dy = (ev.getY() - downY) / 2;
                float pulled = pullingDown ? Math.max(0, dy) : Math.max(0, -dy);
                applyOffset(pullingDown ? pulled : -pulled);
                state = pulled >= barHeight ? STATE_RELEASE : STATE_PULLING;
                if (pullingDown) {
                    headerText.setText(state == STATE_RELEASE ? "释放立即刷新" : "下拉刷新");
                } else {
                    footerText.setText(state == STATE_RELEASE ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == STATE_RELEASE) {
                    // Snaps to exactly one bar height, so the header or footer is fully shown
                    // while the work runs.
                    applyOffset(pullingDown ? barHeight : -barHeight);
                    if (pullingDown) startRefresh();
                    else startLoadMore();
                } else {
                    // A release short of barHeight, or a cancel while still PULLING, collapses the
                    // bars with no callback.
                    applyOffset(0);
                    state = STATE_IDLE;
                }
                return true;
        }
        return true;
    }

    /**
     * 内容下移 offset 像素（负数为上移），头部、尾部跟着露出
     */
    private void applyOffset(float offset) {
        // The header sits barHeight above the content and the footer barHeight below it. With
        // offset equal to barHeight the header's translation is 0 and it is fully shown at the
        // top; with -barHeight the footer is fully shown at the bottom.
        this.offset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) child.setTranslationY(offset - barHeight);
            else if (child == footerView) child.setTranslationY(offset + barHeight);
            else child.setTranslationY(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applies the stored offset again, so children added since the last applyOffset also get
        // the current translation.
        applyOffset(offset);
    }
}
