/*
 * Report-reason list screen. It reads the reported item's id and two integer codes from saved
 * state or intent extras, and its presenter reads them back through the three getters.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ReportReasonContract;

public class ReportReasonActivity extends BaseRecyclerActivity<ReportReasonContract.ReportReasonPresenter> implements ReportReasonContract.ReportReasonView {

    private String targetId;
    private int targetType;
    private int sourceType;
    private RelativeLayout recyclerLayout;
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.report);
        // A saved state holding "p0" takes precedence over the intent extras. With neither, an
        // empty Bundle gives a null id and 0 for both ints.
        Bundle bundle = savedInstanceState;
        if(bundle == null || !bundle.containsKey("p0")){
            bundle = getIntent().getExtras() == null ?
                    new Bundle(): getIntent().getExtras();
        }
        // Keys "p0", "p1" and "p2" fill targetId, targetType and sourceType. getReportType returns
        // the "p1" value and getTargetType returns the "p2" value.
        targetId = bundle.getString("p0");
        targetType = bundle.getInt("p1");
        sourceType = bundle.getInt("p2");
        // The cast requires common_recycler_layout to be a RelativeLayout.
        recyclerLayout=(RelativeLayout)getView(R.id.common_recycler_layout);
        recyclerLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);//布局先于子控件获取焦点
    }

    @Override
    public void initPresenter() {
        // Initialisation is skipped when no presenter exists.
        if(mPresenter != null){
            mPresenter.initPresenter(this);
        }
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public int getReportType() {
        return targetType;
    }

    @Override
    public int getTargetType() {
        return sourceType;
    }
}
