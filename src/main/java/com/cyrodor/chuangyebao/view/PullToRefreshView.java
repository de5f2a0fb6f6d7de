/*
 * Stacks a header bar, the inflated content and a footer bar, and moves them only by changing the
 * header's top margin. At rest the margin is minus the header height, so the header sits above the
 * top edge. Raising the margin toward 0 slides the header in, and lowering it past rest pushes the
 * content up to uncover the footer. The content's touches are taken over only once
 * isRefreshViewScroll finds it at its top or bottom and records the direction. On release the view
 * either starts a refresh and calls the listener or snaps back, and an open bar stays until its
 * complete method is called.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器。子视图为一个 AdapterView 或 ScrollView：列表在顶部时下拉，头部整个露出后
 * 松手即调用 OnHeaderRefreshListener；列表在底部时上拉，底部整个露出后松手即调用 OnFooterRefreshListener。
 * 数据回来后调用 onHeaderRefreshComplete / onFooterRefreshComplete 收起。
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Each bar keeps its own state in mHeaderState or mFooterState; REFRESHING in either blocks
     * any new pull.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;
    /**
     * Direction of the current gesture; isRefreshViewScroll sets it, and each down and each
     * release reset it to NO_STATE.
     */
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;
    private static final int NO_STATE = -1;
    /** 手指移动距离与头部移动距离之比 */
    private static final float FRICTION = 0.3f;

    private View mHeaderView;
    private View mFooterView;
    private TextView mHeaderTextView;
    private TextView mFooterTextView;
    private ProgressBar mHeaderProgressBar;
    private ProgressBar mFooterProgressBar;
    private AdapterView<?> mAdapterView;
    private ScrollView mScrollView;
    private int mHeaderViewHeight;
    private int mFooterViewHeight;
    /**
     * Screen Y of the last handled event; moves are measured from it.
     */
    private int mLastMotionY;
    private int mHeaderState = PULL_TO_REFRESH;
    private int mFooterState = PULL_TO_REFRESH;
    private int mPullState = NO_STATE;
    /**
     * Either direction can be turned off by the owner; a disabled direction is never recognised as
     * a pull.
     */
    private boolean headRefresh = true;
    private boolean footerRefresh = true;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Both bars are 60dp tall; at density 3 that is 180 px, so the header rests at a top
        // margin of -180.
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderViewHeight = height;
        mFooterViewHeight = height;
        mHeaderProgressBar = new ProgressBar(getContext());
        mHeaderTextView = new TextView(getContext());
        mHeaderView = createBar(mHeaderProgressBar, mHeaderTextView, "下拉刷新");
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // The negative margin keeps the header just above the visible area until a pull raises it.
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, params);
    }

    private View createBar(ProgressBar progressBar, TextView textView, String text) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER);
        // The progress bar is a square half the header height, 90 px at density 3.
        int size = mHeaderViewHeight / 2;
        progressBar.setVisibility(View.GONE);
        bar.addView(progressBar, new LayoutParams(size, size));
        textView.setText(text);
        bar.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer is added after inflation, so it comes after the XML content and is the last
        // child.
        mFooterProgressBar = new ProgressBar(getContext());
        mFooterTextView = new TextView(getContext());
        mFooterView = createBar(mFooterProgressBar, mFooterTextView, "上拉加载更多");
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
        // Content is looked up only here, so the content view must be declared inside this view in
        // XML.
        initContentAdapterView();
    }

    /** 找到要刷新的内容视图：头部与底部之间的 AdapterView 或 ScrollView；没有时不响应拉动 */
    private void initContentAdapterView() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // If several children are of one kind, the last one is kept.
            if (view instanceof AdapterView<?>) {
                mAdapterView = (AdapterView<?>) view;
            } else if (view instanceof ScrollView) {
                mScrollView = (ScrollView) view;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts with no direction.
                mLastMotionY = y;
                mPullState = NO_STATE;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken from the content only once a pull direction is confirmed;
                // until then the content keeps scrolling.
                if (isRefreshViewScroll(y - mLastMotionY)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mPullState = NO_STATE;
                // Claiming the down is what lets this view receive the moves that follow when no
                // child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                // Until a direction is found, moves are consumed and nothing moves.
                if (mPullState == NO_STATE && !isRefreshViewScroll(deltaY)) {
                    return true;
                }
                if (mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                // The baseline moves with each event, so every delta is one step and not a running
                // total.
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int topMargin = getHeaderTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    // A margin of 0 or more means the header is fully shown; anything less snaps
                    // it back to rest.
                    if (topMargin >= 0) {
                        headerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    // The footer is fully shown once the margin reaches minus the sum of both
                    // heights. With 180 px bars, a release at -360 or lower loads, while a release
                    // at -300 snaps back to -180.
                    if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
                        footerRefreshing();
                    } else {
                        setHeaderTopMargin(-mHeaderViewHeight);
                    }
                }
                mPullState = NO_STATE;
                break;
        }
        return true;
    }

    /** 判断这次滑动是否由本视图处理（下拉或上拉），并记下方向 */
    private boolean isRefreshViewScroll(int deltaY) {
        // No pull starts while either bar is refreshing, and a zero step gives no direction.
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING || deltaY == 0) {
            return false;
        }
        if (mAdapterView != null) {
            if (deltaY > 0 && headRefresh) {
                View child = mAdapterView.getChildAt(0);
                // An empty list, or one whose first row sits at or below its top padding, counts
                // as scrolled to the top.
                if (child == null
                        || (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() >= mAdapterView.getPaddingTop())) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
            } else if (deltaY < 0 && footerRefresh) {
                View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                // The adapter's last item must be visible with its bottom inside the list, so the
                // list is at its end.
                if (lastChild != null && lastChild.getBottom() <= mAdapterView.getHeight()
                        && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        }
        if (mScrollView != null) {
            View child = mScrollView.getChildAt(0);
            // For a ScrollView, top means no scroll offset; bottom means the content height is
            // within this view's height plus the offset.
            if (deltaY > 0 && headRefresh && mScrollView.getScrollY() == 0) {
                mPullState = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0 && footerRefresh && child != null
                    && child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY()) {
                mPullState = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }

    private void headerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // The text changes only when the margin crosses 0, not on every move.
        if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
            mHeaderTextView.setText("松开后刷新");
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
            mHeaderTextView.setText("下拉刷新");
            mHeaderState = PULL_TO_REFRESH;
        }
    }

    private void footerPrepareToRefresh(int deltaY) {
        int newTopMargin = changingHeaderViewTopMargin(deltaY);
        // Same threshold as on release, so the text always matches what releasing would do.
        if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
            mFooterTextView.setText("松开后加载");
            mFooterState = RELEASE_TO_REFRESH;
        } else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight) {
            mFooterTextView.setText("上拉加载更多");
            mFooterState = PULL_TO_REFRESH;
        }
    }

    /** 按手指移动距离挪动头部的 topMargin，返回新值 */
    private int changingHeaderViewTopMargin(int deltaY) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        // Only 0.3 of the finger step moves the bar: a 50 px move shifts the margin by 15 px,
        // truncated to an int.
        float newTopMargin = params.topMargin + deltaY * FRICTION;
        // 下拉时不让头部离开顶部太远，上拉时不让底部离开底边太远
        if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
            return params.topMargin;
        }
        if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
            return params.topMargin;
        }
        params.topMargin = (int) newTopMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }

    private void headerRefreshing() {
        mHeaderState = REFRESHING;
        // The header is pinned fully open before the listener runs.
        setHeaderTopMargin(0);
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderTextView.setText("正在刷新...");
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        mFooterState = REFRESHING;
        // The footer is pinned fully open, with the content pushed up by the footer height.
        setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
        mFooterProgressBar.setVisibility(View.VISIBLE);
        mFooterTextView.setText("正在加载...");
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
        invalidate();
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    /** 头部刷新完成，收起头部 */
    public void onHeaderRefreshComplete() {
        // Moves the margin back to rest whichever bar was showing.
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderTextView.setText("下拉刷新");
        mHeaderState = PULL_TO_REFRESH;
    }

    /** 底部加载完成，收起底部 */
    public void onFooterRefreshComplete() {
        setHeaderTopMargin(-mHeaderViewHeight);
        // The footer bar exists only after inflation, so before that only the margin and state are
        // reset.
        if (mFooterProgressBar != null) {
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterTextView.setText("上拉加载更多");
        }
        mFooterState = PULL_TO_REFRESH;
    }

    /** 是否允许下拉刷新 */
    public void setHeadRefresh(boolean headRefresh) {
        this.headRefresh = headRefresh;
    }

    /** 是否允许上拉加载 */
    public void setFooterRefresh(boolean footerRefresh) {
        this.footerRefresh = footerRefresh;
    }

    /**
     * The listener is called from the release handling on the UI thread; with null nothing is
     * called.
     */
    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    /** 下拉刷新回调 */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /** 上拉加载回调 */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
