/*
 * Base for BaseRecyclerFragment lists whose layout wraps the list in a pull-to-refresh view. It
 * finds that view during view setup and exposes it to the presenter through getPullToRefreshView.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.PullRefreshContract;

import org.lorsanex.footstone.widget.PullToRefreshView;

public abstract class RefreshFragment<T extends PullRefreshContract.PullRefreshPresenter> extends BaseRecyclerFragment<T> implements PullRefreshContract.PullRefreshListView {

    protected PullToRefreshView refreshView;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_recycler_refresh;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Looked up after super.initView, so subclasses can use refreshView only after calling
        // super.initView themselves.
        refreshView = (PullToRefreshView) getView(R.id.common_refresh);
    }

    @Override
    public PullToRefreshView getPullToRefreshView() {
        return refreshView;
    }
}
