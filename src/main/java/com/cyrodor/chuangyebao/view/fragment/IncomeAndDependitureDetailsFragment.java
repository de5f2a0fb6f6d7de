/*
 * Shows one income/expenditure list whose tab type is the first creation argument, with no
 * event-bus subscriptions.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.IncomeExpenditureContract;

/**
 * 收支明细
 */
public class IncomeAndDependitureDetailsFragment extends BaseRefreshFragment<IncomeExpenditureContract.IncomeExpenditurePresenter> implements IncomeExpenditureContract.IncomeExpenditureView {
    private int type;

    public static IncomeAndDependitureDetailsFragment newInstance(Object... params) {
        IncomeAndDependitureDetailsFragment fragment = new IncomeAndDependitureDetailsFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    /**
     * Adds nothing to the parent's view setup.
     */
    @Override
    public void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public int getTabType() {
        // Arguments are re-read on every call. Without arguments, the last stored value is
        // returned, which is 0 if none was ever read.
        Bundle bundle = getArguments();
        if (bundle != null)
            type = bundle.getInt("p0");
        return type;
    }
}
