package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ManuscriptContract;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.widget.riseView.RiseNumberTextView;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;

public class ManuscriptManagementActivity extends ActionbarActivity<ManuscriptContract.ManuscriptPresenter> implements ManuscriptContract.ManuscriptView {


    @BindView(R.id.manuscript_recyclerView)
    RecyclerView manuscriptRecyclerView;
    @BindView(R.id.income_expenditure_tv)
    TextView incomeExpenditureTv;
    @BindView(R.id.account_balance_tv)
    RiseNumberTextView accountBalanceTv;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.works_management);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return manuscriptRecyclerView;
    }

    @OnClick({R.id.income_expenditure_tv, R.id.withdraw_tv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.income_expenditure_tv:
                advance(IncomeExpenditureDetailsActivity.class);
                break;
            case R.id.withdraw_tv:
                if (FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager())) {
                    advance(WithDrawActivity.class);
                }
                break;
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    /***
     * 接收账户余额
     */
    @Subscribe(tags = {
            @Tag("/ugc/my/balance"),
    }, thread = ThreadMode.MAIN_THREAD)
    public void getBalance(Object balance) {
        showBalance(accountBalanceTv, Float.parseFloat(String.valueOf(balance)));
        SharedUtils.put("/ugc/my/balance", Float.parseFloat(String.valueOf(balance)));
    }

    @Subscribe(tags = {
            @Tag("/ugc/withdrawDeposit/apply"),
    }, thread = ThreadMode.MAIN_THREAD)
    public void updateBalance(String message) {
        mPresenter.loadBalance();
    }

    @Subscribe(tags = {
            @Tag("/article/article/save"),
            @Tag("/video/video/save")
    }, thread = ThreadMode.MAIN_THREAD)
    public void closeView(String message) {
        finish();
        overridePendingTransition(0, 0);

    }

    public static void showBalance(RiseNumberTextView view, float balance) {
        view.withNumber(balance);
        view.setDuration(1000);
        view.start();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_manuscript_management;
    }
}
