/*
 * Shows a list for one BusinessBean, passed as argument p0 and kept across recreation through
 * onSaveInstanceState. It serves as the ConsultView for its presenter, which pulls the
 * RecyclerView, empty view, bean and visibility flag through the getters. The presenter is also
 * told about visibility changes and pauses. Base analytics are off because isStatEnabled returns
 * false.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.presenter.ConsultContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class BusinessListFragment extends BaseStatFragment<ConsultContract.ConsultPresenter> implements ConsultContract.ConsultView {

    protected RecyclerView recyclerView;
    protected TextView emptyText;

    private BusinessBean business;
    private boolean loadEnabled = true;
    private boolean visibleToUser = false;

    public static BusinessListFragment newInstance(Object... args) {
        BusinessListFragment fragment = new BusinessListFragment();
        fragment.setArguments(buildArguments(args));
        return fragment;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_business;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // With no saved state the bean comes from newInstance's arguments; either way it is read
        // under "p0", the key onSaveInstanceState writes.
        if(savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        business = (BusinessBean) savedInstanceState.getSerializable("p0");

        recyclerView = (RecyclerView) getView(R.id.common_recycler);
        emptyText = (TextView) getView(R.id.no_details_tv);
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint："+isVisibleToUser);
        // Stored before the presenter is notified, so a presenter that reads isVisibleToUser
        // inside onVisibilityChanged sees the new value.
        this.visibleToUser = isVisibleToUser;
        if (mPresenter != null) {
            mPresenter.onVisibilityChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("p0", business);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Playback is paused before super.onPause runs the base visibility handling.
        if (mPresenter != null) {
            mPresenter.pausePlayback();
        }
        super.onPause();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * loadEnabled is never reassigned in this class, so this returns true.
     */
    @Override
    public boolean getListType() {
        return loadEnabled;
    }

    @Override
    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    @Override
    public BusinessBean getBusinessBean() {
        return business;
    }

    @Override
    public void showEmpty(boolean show) {

    }

    @Override
    public void showBackToTop(boolean show) {

    }

    @Override
    public TextView getEmptyView() {
        return emptyText;
    }

    /**
     * Always returns null, so presenter code that calls it must handle null.
     */
    @Override
    public PullToRefreshView getPullToRefreshView() {
        return null;
    }
}
