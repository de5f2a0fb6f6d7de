/*
 * Shows a list for one BusinessBean, which comes from the arguments or the saved state under "p0".
 * The fragment only looks up its views and returns them to the presenter through the contract
 * getters, together with a user-visible flag; the presenter does the loading. Each visibility hint
 * is passed to the presenter, and each pause asks it to pause playback.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.presenter.ConsultContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class ConsultationFragment extends BaseStatisticsFragment<ConsultContract.ConsultPresenter> implements ConsultContract.ConsultView {
    private BusinessBean businessBean;
    /**
     * Never changed, so getListType always returns true.
     */
    private boolean refreshEnabled = true;
    private boolean userVisible = false;

    public static ConsultationFragment newInstance(Object... objects) {
        ConsultationFragment overviewFragment = new ConsultationFragment();
        // initView reads the bean back from these arguments under "p0".
        overviewFragment.setArguments(buildArgs(objects));
        return overviewFragment;
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.layout_business;
    }

    protected RecyclerView recyclerView;
    protected TextView noDetailsText;

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        if (savedInstanceState == null) {
            // Falls back to the arguments when there is no saved state, so the bean is read from
            // whichever bundle is present.
            savedInstanceState = getArguments();
        }
        businessBean = (BusinessBean) savedInstanceState.getSerializable("p0");

        recyclerView = getView(R.id.common_recycler);
        noDetailsText = getView(R.id.no_details_tv);
    }

    @Override
    public boolean getListType() {
        return refreshEnabled;
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisible;
    }

    @Override
    public BusinessBean getBusinessBean() {
        return businessBean;
    }

    @Override
    public TextView getEmptyView() {
        return noDetailsText;
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e("setUserVisibleHint：" + isVisibleToUser);
        userVisible = isVisibleToUser;
        // The hint can arrive before the presenter exists. The flag is still stored, so
        // isVisibleToUser stays accurate.
        if (mPresenter != null) {
            mPresenter.onVisibilityChanged();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under the same key initView reads, so the bean survives recreation.
        outState.putSerializable("p0", businessBean);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pausePlayback();
        }
    }


    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void showEmpty(boolean enable) {

    }

    @Override
    public void showBackToTop(boolean enable) {

    }


    @Override
    public PullToRefreshView getPullToRefreshView() {
        // Returns null: this screen provides no pull-to-refresh view.
        return null;
    }
}
