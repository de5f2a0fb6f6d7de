package com.cyrodor.chuangyebao.presenter;

import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * Adds a PullToRefreshView whose pull gestures drive the same onStartRefresh and onStartLoadMore
 * hooks as the list.
 */
public interface PullRefreshContract {

    interface PullRefreshListView extends RecyclerListContract.RecyclerListView {
        public abstract PullToRefreshView getPullToRefreshView();
    }

    abstract class PullRefreshPresenter<T extends PullRefreshListView> extends RecyclerListContract.RecyclerListPresenter<T> {

        protected PullToRefreshView refreshLayout;

        @Override
        public void onStart() {
            // Runs the list setup first. If the view returns no refresh layout, pull gestures do
            // nothing.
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
            if (isAutoRefresh()) {
                onStartRefresh();
            }
        }

        // 是否开启下拉刷新
        public boolean isRefreshEnabled() {
            return false;
        }

        // 是否开启上拉加载
        public boolean isLoadMoreEnabled() {
            return false;
        }

        // 是否在onStart时自动刷新
        public boolean isAutoRefresh() {
            return false;
        }

        /**
         * 开始刷新：交给onRefresh
         */
        @Override
        public void onStartRefresh() {
            super.onStartRefresh();
            onRefresh();
        }

        /**
         * 开始加载更多：交给onLoadMore
         */
        @Override
        public void onStartLoadMore() {
            super.onStartLoadMore();
            onLoadMore();
        }

        // 下拉刷新，子类重新加载第一页
        public void onRefresh() {
        }

        // 加载更多，子类加载下一页
        public void onLoadMore() {
        }

        // 首次加载数据
        public void initData() {
            loadData();
        }

        // 加载数据
        public void loadData() {
        }

        // 清空列表
        public void resetList() {
            if (adapter != null) {
                adapter.clearDatas();
                adapter.notifyDataSetChanged();
            }
        }

        // 结束下拉刷新
        public void finishRefresh() {
            onEndRefresh();
        }

        // 结束加载更多
        public void finishLoadMore() {
            onEndLoadMore();
        }

        /**
         * 请求结束：收起刷新和加载更多的进度，再检查空数据
         */
        public void finishLoading() {
            if (refreshLayout != null) {
                refreshLayout.refreshFinish(true);
                refreshLayout.loadmoreFinish(true);
            }
            checkEmpty();
        }

        /**
         * 刷新完成回调
         */
        @Override
        public void onEndRefresh() {
            // Subclasses that override this must call super, or the refresh header is never
            // finished.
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
            super.onEndLoadMore();
            if (refreshLayout != null) {
                refreshLayout.loadmoreFinish(true);
            }
        }
    }
}
