/*
 * Adds a pull-to-refresh wrapper to the recycler list base. Its layout contains the common_refresh
 * view, which initView finds after the parent has set up the list. The view's refresh enabling is
 * set from isRefreshEnabled. The refresh presenter reaches the view through getPullToRefreshView.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.PullRefreshContract;

import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * 类描述：刷新列表类基类
 */
public abstract class BaseRefreshFragment<T extends PullRefreshContract.PullRefreshPresenter> extends BaseRecyclerFragment<T>
    implements PullRefreshContract.PullRefreshListView {

    protected PullToRefreshView refreshLayout;

  @Override
  public void initView(View rootView, Bundle savedInstanceState) {
    super.initView(rootView, savedInstanceState);
    refreshLayout = (PullToRefreshView) getView(R.id.common_refresh);
    // The null check lets a subclass that overrides getLayoutId drop the refresh view.
    // getPullToRefreshView then returns null.
    if (refreshLayout != null) refreshLayout.setRefreshEnable(isRefreshEnabled());
  }

  @Override
  public PullToRefreshView getPullToRefreshView() {
    return refreshLayout;
  }

  @Override
  public int getLayoutId(Bundle savedInstanceState) {
    return R.layout.layout_recycler_refresh;
  }

}
