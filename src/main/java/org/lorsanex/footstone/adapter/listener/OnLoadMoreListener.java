/*
 * Callback with no arguments that asks the owner to load more data.
 */
package org.lorsanex.footstone.adapter.listener;

/**
 * 加载更多：列表滑到加载视图或点击加载视图时回调
 */
public interface OnLoadMoreListener {
    void onLoadMoreClick();
}
