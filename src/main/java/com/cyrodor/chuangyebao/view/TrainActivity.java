/*
 * Shows the training index screen titled 创业学院 and connects it to its presenter.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;

import com.cyrodor.chuangyebao.presenter.TrainingViews;

public class TrainActivity extends BaseRefreshActivity<TrainingViews.TrainingIndexPresenter> implements TrainingViews.TrainingIndexView {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("创业学院");
    }


    @Override
    public void initPresenter() {
        // mPresenter comes from the base class; this call hands it this activity as its view.
        mPresenter.initPresenter(this);
    }
}
