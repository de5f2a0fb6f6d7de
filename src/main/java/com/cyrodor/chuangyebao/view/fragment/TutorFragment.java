/*
 * Connects a refreshable list screen to its TutorContract presenter, binding the presenter to this
 * view in initPresenter and returning false from useRxBus; initView only defers to the superclass.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.TutorContract;

public class TutorFragment extends BaseRefreshFragment<TutorContract.TutorPresenter> implements TutorContract.View2 {

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }
}
