/*
 * Income and expenditure details screen: it sets a fixed title, then gives its view pager and tab
 * layout to the presenter, which builds the tabs. The presenter must be given this view through
 * initPresenter before setupTabs runs, and it can read back getTabFragmentManager and getTabType.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.IncomeTabContract;

import org.lorsanex.footstone.widget.SuperTabLayout;

/**
 * Activity：收支详情
 */

public class IncomeExpenditureDetailsActivity extends ActionbarActivity<IncomeTabContract.IncomeTabPresenter>
        implements IncomeTabContract.IncomeTabView {

    @BindView(R.id.income_expenditure_tab)
    SuperTabLayout incomeExpenditureTab;

    @BindView(R.id.income_expenditure_viewpager)
    ViewPager incomeSuperViewPager;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_income_expenditure_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.income_dependiture_details);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
        // Passes 0 as the last setupTabs argument, where the experience/points screen passes 1;
        // getTabType also reports a fixed 0 here.
        mPresenter.setupTabs(incomeSuperViewPager, incomeExpenditureTab, 0);
    }

    @Override
    public FragmentManager getTabFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int getTabType() {
        return 0;
    }
}
