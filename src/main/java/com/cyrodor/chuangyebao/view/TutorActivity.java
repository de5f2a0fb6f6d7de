/*
 * Refreshable screen that sets its title text after the base view setup and passes itself to its
 * presenter as the view.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;

import com.cyrodor.chuangyebao.presenter.TutorContract;

public class TutorActivity extends BaseRefreshActivity<TutorContract.TutorPresenter> implements TutorContract.View2 {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("顾问");
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }
}
