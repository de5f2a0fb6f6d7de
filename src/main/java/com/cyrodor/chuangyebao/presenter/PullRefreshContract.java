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
