/*
 * Reads the task type and title from the intent after the base setup, then gives the type to the
 * presenter through getTaskType.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;

import com.cyrodor.chuangyebao.presenter.EarnTaskContract;

/**
 * 做任务（赚积分 / 赚经验）。"p0" 是任务类型：2 积分，3 经验；"p1" 是标题。
 */
public class DoTaskActivity extends BaseRecyclerActivity<EarnTaskContract.EarnTaskPresenter>
        implements EarnTaskContract.EarnTaskView {

    private int taskType;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The default 2 applies only when the bundle exists but lacks the key; with no extras
            // at all, taskType stays 0.
            taskType = extras.getInt("p0", 2);
            setTitleText(extras.getString("p1"));
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public int getTaskType() {
        return taskType;
    }
}
