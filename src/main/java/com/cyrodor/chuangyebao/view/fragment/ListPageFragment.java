/*
 * Gives a refreshable list presenter the tab type taken from argument key p0, and opts out of the
 * event bus and of isStatEnabled.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.IncomeExpenditureContract;

public class ListPageFragment extends RefreshFragment<IncomeExpenditureContract.IncomeExpenditurePresenter> implements IncomeExpenditureContract.IncomeExpenditureView {
    public static ListPageFragment newInstance(Object... params) {
        ListPageFragment fragment = new ListPageFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    private int pageType;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
    }

    @Override
    public void initPresenter() {
        if (mPresenter != null) {
            mPresenter.initPresenter(this);
        }
    }

    /**
     * Reads the arguments on every call. With no arguments it returns the last value, which starts
     * at 0, and a missing p0 key also yields 0 from Bundle.getInt.
     */
    @Override
    public int getTabType() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("p0");
        }
        return pageType;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public boolean useRxBus() {
        return false;
    }
}
