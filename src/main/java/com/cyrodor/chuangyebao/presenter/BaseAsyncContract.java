package com.cyrodor.chuangyebao.presenter;

/**
 * 异步加载列表：下拉刷新、加载更多都由 PullRefreshPresenter 的 onRefresh/onLoadMore 回调驱动，
 * 子类在 initData 或 loadData 里发起第一页请求。
 */
public interface BaseAsyncContract {

    interface BaseAsyncView extends PullRefreshContract.PullRefreshListView {
    }

    class BaseAsyncPresenter<T extends BaseAsyncView> extends PullRefreshContract.PullRefreshPresenter<T> {
    }
}
