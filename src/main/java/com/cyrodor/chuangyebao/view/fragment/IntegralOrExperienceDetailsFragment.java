/*
 * Shows a points or experience detail list for a type and sub-type that come from creation
 * arguments or saved state. The presenter reads them back through getUserType and getListMode, and
 * the fragment has no event-bus subscriptions.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.UserLevelContract;

/**
 * 积分与经验明细
 */
public class IntegralOrExperienceDetailsFragment extends BaseRefreshFragment<UserLevelContract.UserLevelPresenter> implements UserLevelContract.UserLevelView {
    private int type;
    private int subType;

    public static IntegralOrExperienceDetailsFragment newInstance(Object... params) {
        IntegralOrExperienceDetailsFragment fragment = new IntegralOrExperienceDetailsFragment();
        fragment.setArguments(buildArguments(params));
        return fragment;
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        // Saved state wins over arguments so a recreated fragment keeps its values. Defaults are 0
        // for type and -1 for subType when a key is absent.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("p0", 0);
            subType = savedInstanceState.getInt("p1", -1);
        } else {
            type = getArguments().getInt("p0", 0);
            subType = getArguments().getInt("p1", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same p0/p1 keys that initView reads, so restoration finds these values.
        outState.putInt("p0", type);
        outState.putInt("p1", subType);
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
    public int getUserType() {
        return type;
    }

    @Override
    public int getListMode() {
        return subType;
    }
}
