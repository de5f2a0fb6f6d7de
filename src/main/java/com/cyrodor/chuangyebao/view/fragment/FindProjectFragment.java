/*
 * Shows a pull-to-refresh list with a search bar that opens SearchJoinActivity, and scrolls back
 * to the top when the event bus reports a tab tap with index "20". initPresenter binds the
 * presenter to this view, and the presenter receives the refresh view through
 * getPullToRefreshView.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.FindProject;
import com.cyrodor.chuangyebao.view.SearchJoinActivity;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class FindProjectFragment extends BaseRecyclerFragment<FindProject.FindProjectPresenter> implements FindProject.FindProjectView {

    protected RelativeLayout searchLayout;
    protected PullToRefreshView refreshView;

    public static FindProjectFragment newInstance(Object... params) {
        FindProjectFragment fragment = new FindProjectFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        refreshView = getView(R.id.common_refresh);
        searchLayout = getView(R.id.iv_search_pj);
        // searchLayout is the only view this class registers for clicks, so onClick treats every
        // click as a search tap.
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        if (null != mPresenter)
            mPresenter.initPresenter(this);
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_find_project;
    }

    @Subscribe(tags = {@Tag("TabClickBackTop")}, thread = ThreadMode.MAIN_THREAD)
    public void rxTabClickBackTop(String inx) {
        if (mPresenter != null) {
            // Only the "20" payload scrolls; other tab indexes, and events that arrive before a
            // presenter exists, are ignored.
            if (inx.equals("20")) {
                scrollToTop();
            }
        }
    }

    @Override
    public PullToRefreshView getPullToRefreshView() {
        return refreshView;
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the search screen opens.
        super.onClick(v);
        advance(SearchJoinActivity.class);
    }
}
