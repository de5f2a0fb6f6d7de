/*
 * Experience or points details screen: the caller picks the tab type and title through intent
 * extras. The presenter builds the tabs on the bound pager and tab layout, and can read back
 * getTabType and getTabFragmentManager.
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
 * Activity：经验/积分 明细。
 */

public class IntegralOrExperienceDetailsActivity extends ActionbarActivity<IncomeTabContract.IncomeTabPresenter>
        implements IncomeTabContract.IncomeTabView {

    /**
     * Tab type read from extra p0 in initView; it stays 0 when there is no intent or the extra is
     * absent.
     */
    private int tabType;

    @BindView(R.id.manuscript_tab)
    SuperTabLayout experienceTab;

    @BindView(R.id.manuscript_viewpager)
    ViewPager experienceViewPager;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_manuscript_stype;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        if (getIntent() != null) {
            tabType = getIntent().getIntExtra("p0", 0);
            // Extra p1 becomes the toolbar title text.
            setTitleText(getIntent().getStringExtra("p1"));
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
        // Passes 1 as the last argument, where the income/expenditure screen passes 0; the type
        // chosen by the intent is reported separately through getTabType.
        mPresenter.setupTabs(experienceViewPager, experienceTab, 1);
    }

    @Override
    public FragmentManager getTabFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public int getTabType() {
        return tabType;
    }
}
