/*
 * Wraps a scrollable child between a hidden header and a hidden footer, and turns vertical drags
 * at the child's edges into pulls. onInterceptTouchEvent uses the first move past the touch slop
 * to decide between a pull down (child at its top) and a pull up (child at its bottom), and then
 * takes over the gesture. onTouchEvent scrolls this layout by half the finger distance through
 * pullEvent. On release it either enters the refreshing state and calls the listener, or springs
 * back. While refreshing, touches are left alone until onRefreshComplete resets the state and the
 * scroll.
 */
package com.cyrodor.chuangyebao.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的基类：包住一个可滚动的视图 T。T 在顶部时下拉、拉过头部高度后松手，调用
 * onPullDownToRefresh；T 在底部时上拉、拉过底部高度后松手，调用 onPullUpToRefresh。
 * 数据回来后调用 onRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * The finger distance is divided by this value, so a 240 px drag scrolls the layout 120 px.
     */
    static final float FRICTION = 2.0f;
    /**
     * RESET is idle. PULL_DOWN and PULL_UP are set when a drag starts and pick the direction on
     * release. REFRESHING blocks all touch handling until onRefreshComplete.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;

    protected T mRefreshableView;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    /**
     * This is the height of both header and footer, and also the pull distance needed to trigger a
     * refresh: 60 dp, for example 180 px at density 3.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;
    /**
     * The Y of the down event. Pull distance is always measured from here, so the slop travelled
     * before the drag started also counts.
     */
    private float mInitialMotionY;
    /**
     * Until a drag starts this stays at the down point, so the slop check compares the total
     * movement since down.
     */
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private int mState = STATE_RESET;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

        mHeaderView = createLoadingView("下拉刷新");
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // The negative top margin places the header just above the visible area, and scrolling to
        // -mHeaderHeight brings it fully into view.
        headerParams.topMargin = -mHeaderHeight;
        addView(mHeaderView, headerParams);

        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the child fill the layout, while the margins keep header
        // and footer outside it.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        mFooterView = createLoadingView("上拉加载更多");
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // Same trick at the bottom: scrolling to +mHeaderHeight reveals the footer.
        footerParams.bottomMargin = -mHeaderHeight;
        addView(mFooterView, footerParams);
    }

    private TextView createLoadingView(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /** 生成被包住的可滚动视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** T 是否已在顶部，可以下拉 */
    protected abstract boolean isReadyForPullDown();

    /** T 是否已在底部，可以上拉 */
    protected abstract boolean isReadyForPullUp();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** 头部拉动的距离变化，子类可据此通知外部 */
    protected void onPullScroll(int scrollY, int headerHeight) {
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing nothing is intercepted, so the child receives touches and the header
        // stays pinned open.
        if (mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at y=100 with a slop of 24. A move to y=130 gives diff 30, so a
                // pull down starts if the child is at its top; otherwise nothing is claimed and
                // the child keeps scrolling.
                float diff = event.getY() - mLastMotionY;
                if (Math.abs(diff) > mTouchSlop) {
                    if (diff > 0 && isReadyForPullDown()) {
                        mState = STATE_PULL_DOWN;
                        mIsBeingDragged = true;
                        mLastMotionY = event.getY();
                    } else if (diff < 0 && isReadyForPullUp()) {
                        mState = STATE_PULL_UP;
                        mIsBeingDragged = true;
                        mLastMotionY = event.getY();
                    }
                }
                break;
        }
        // Once this returns true, the rest of the gesture is diverted to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                // Claims the gesture so that its following events are delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    // Only a drag decided in onInterceptTouchEvent moves the header; any other
                    // move falls through unconsumed.
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // The threshold is the full header height. With 180 px, releasing at scrollY
                    // -200 starts a refresh and releasing at -150 springs back. Without a listener
                    // it always springs back.
                    if (Math.abs(getScrollY()) >= mHeaderHeight && mOnRefreshListener2 != null) {
                        // The direction must be read before mState is overwritten with REFRESHING.
                        int pulled = mState;
                        mState = STATE_REFRESHING;
                        if (pulled == STATE_PULL_DOWN) {
                            // Pins the header fully open while loading, whatever distance it was
                            // pulled to.
                            setHeaderScroll(-mHeaderHeight);
                            mHeaderView.setText("正在刷新...");
                            mOnRefreshListener2.onPullDownToRefresh(this);
                        } else {
                            setHeaderScroll(mHeaderHeight);
                            mFooterView.setText("正在加载...");
                            mOnRefreshListener2.onPullUpToRefresh(this);
                        }
                    } else {
                        // Resets mState and both labels as well as the scroll.
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScrollValue;
        if (mState == STATE_PULL_DOWN) {
            // min(..., 0) keeps a pull down from scrolling the other way when the finger goes back
            // above its start. Example: initial 100 and last 300 give -200 / 2 = -100.
            newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            mHeaderView.setText(Math.abs(newScrollValue) >= mHeaderHeight ? "松开后刷新" : "下拉刷新");
        } else {
            // Mirror of the pull-down case: clamped at 0, so a pull up never reveals the header.
            newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            mFooterView.setText(Math.abs(newScrollValue) >= mHeaderHeight ? "松开后加载" : "上拉加载更多");
        }
        setHeaderScroll(newScrollValue);
    }

    private void setHeaderScroll(int value) {
        // Every scroll change passes through here, so subclasses see each position through
        // onPullScroll, including the reset to 0.
        scrollTo(0, value);
        onPullScroll(value, mHeaderHeight);
    }

    /** 刷新或加载完成，收起头部和底部 */
    public final void onRefreshComplete() {
        // This is the only way out of REFRESHING; until the owner calls it after its data arrives,
        // touches are ignored.
        mState = STATE_RESET;
        mHeaderView.setText("下拉刷新");
        mFooterView.setText("上拉加载更多");
        setHeaderScroll(0);
    }

    /** 同时处理下拉和上拉 */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
