/*
 * Supplies a ListView to the pull-to-refresh base and defines "at top" and "at bottom" for it from
 * child view positions. It also turns header scrolls into OnHeaderScrollListener calls; the
 * remaining setters hand their work straight to the inner ListView.
 */
package com.cyrodor.chuangyebao.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView。拉动头部时通过 OnHeaderScrollListener 报告头部是否露出、
 * 是否整个露出和拉动的高度，话题详情据此移动顶部区域。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private OnHeaderScrollListener mOnHeaderScrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        // An empty list (no child views) counts as being at the top. Otherwise the first adapter
        // item must be shown and its top must not sit above the top padding.
        return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        // Unlike the top check, an empty list is never ready for a pull up, because last is null.
        // The last adapter item must be visible and its bottom must lie inside the bottom padding.
        return last != null && list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onPullScroll(int scrollY, int headerHeight) {
        // Only header-side scroll (scrollY of 0 or less) is reported; footer pulls are ignored.
        // With headerHeight 180: scrollY -90 gives (true, false, 90), -180 gives (true, true,
        // 180), and the reset to 0 gives (false, false, 0).
        if (mOnHeaderScrollListener != null && scrollY <= 0) {
            mOnHeaderScrollListener.onHeaderScroll(scrollY < 0, -scrollY >= headerHeight, -scrollY);
        }
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        mOnHeaderScrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** 头部拉动状态：是否露出、是否整个露出、拉动的高度 */
    public interface OnHeaderScrollListener {
        void onHeaderScroll(boolean headerIsVisible, boolean headerIsFullVisible, int scrollHeight);
    }
}
