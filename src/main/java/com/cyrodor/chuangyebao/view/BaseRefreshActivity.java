/*
 * Extends the recycler base with pull-to-refresh, switching to a layout that must hold
 * common_refresh alongside the ids the parent looks up, and hands that widget to the presenter
 * through getPullToRefreshView.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.PullRefreshContract;

import org.lorsanex.footstone.widget.PullToRefreshView;

public abstract class BaseRefreshActivity<T extends PullRefreshContract.PullRefreshPresenter> extends BaseRecyclerActivity<T> implements PullRefreshContract.PullRefreshListView {
	protected PullToRefreshView refreshView;            // 刷新视图

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		// The parent's lookups run first, and refreshView stays null until this runs.
		refreshView = getView(R.id.common_refresh);
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.layout_recycler_refresh;
	}

	@Override
	public PullToRefreshView getPullToRefreshView() {
		return refreshView;
	}
}
