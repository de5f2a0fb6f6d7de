/*
 * Adds a pull-to-refresh layout on top of the list presenter. Its pull and load-more gestures
 * start the same refresh and load-more flow as the list, and each of the three end callbacks
 * collapses the matching indicator. The layout is fetched from the view at onStart and may be
 * null, which every method checks.
 */
package com.cyrodor.chuangyebao.presenter;

import org.lorsanex.footstone.widget.PullToRefreshView;

public interface PullRefreshContract {

    interface PullRefreshListView extends RecyclerListContract.RecyclerListView {
        public abstract PullToRefreshView getPullToRefreshView();
    }

    abstract class PullRefreshPresenter<T extends PullRefreshListView> extends RecyclerListContract.RecyclerListPresenter<T> {

        protected PullToRefreshView refreshLayout;

        @Override
        public void onStart() {
            // The parent setup runs first, so an auto refresh that it starts begins before the
            // gesture listeners are attached and while refreshLayout is still unset.
            super.onStart();

            refreshLayout = mView.getPullToRefreshView();
            if (refreshLayout != null) {
                refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

                    @Override
                    public void onRefresh(PullToRefreshView view) {
                        onStartRefresh();
                    }
                });
                refreshLayout.setOnLoadMoreListener(new PullToRefreshView.OnLoadMoreListener() {

                    @Override
                    public void onLoadMore(PullToRefreshView view) {
                        onStartLoadMore();
                    }
                });
            }
            // Only switches the layout on when asked; otherwise the layout keeps its own setting.
            if (refreshLayout != null) {
                if (isRefreshEnabled()) refreshLayout.setRefreshEnable(true);
                if (isLoadMoreEnabled()) refreshLayout.setLoadMoreEnable(true);
            }
        }

        /**
         * 请求结束：先收起刷新和加载更多的进度
         */
        @Override
        public void finishLoading() {
            // Both indicators are closed because the finished request may have come from either
            // gesture; the parent's empty check runs afterwards.
            if (refreshLayout != null) {
                refreshLayout.refreshFinish(true);
                refreshLayout.loadmoreFinish(true);
            }
            super.finishLoading();
        }

        /**
         * 刷新完成回调
         */
        @Override
        public void onEndRefresh() {
            super.onEndRefresh();
            if (refreshLayout != null) {
                refreshLayout.refreshFinish(true);
            }
        }

        /**
         * 加载更多完成回调
         */
        @Override
        public void onEndLoadMore() {
            // The parent closes the adapter's load-more row before the layout's load-more
            // indicator is dismissed.
            super.onEndLoadMore();
            if (refreshLayout != null) {
                refreshLayout.loadmoreFinish(true);
            }
        }
    }
}
