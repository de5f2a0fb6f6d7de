/*
 * Shows the withdrawal options and, when the WeChat or Alipay row is tapped, asks the presenter
 * for the account binding status. The answer arrives later as an RxBus status event, and the
 * tapped row decides where that event leads. clickedViewId is the state shared between the click
 * handler and the event handler, so a tap must come before the status event for any navigation to
 * happen. A WeChat login event is passed to the presenter for account binding.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.AccountBindContract;
import com.cyrodor.chuangyebao.bean.AlipayWeiXinIsBoundBean;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

/**
 * 提现主页
 */
public class WithDrawActivity extends ActionbarActivity<AccountBindContract.AccountBindPresenter> implements AccountBindContract.AccountBindView {

    /**
     * Id of the most recently tapped row. Until the first tap it holds no row id, so a status
     * event matches no branch and is ignored.
     */
    private int clickedViewId;

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.withdraw);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_withdraw;
    }

    @Override
    @OnClick({R.id.weixin_withdraw_rl, R.id.alipay_withdraw_rl})
    public void onClick(View v) {
        clickedViewId = v.getId();
        switch (v.getId()) {
            case R.id.weixin_withdraw_rl://微信提现
            case R.id.alipay_withdraw_rl://支付宝提现
                mPresenter.checkBindStatus();
                break;
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Subscribe(tags = @Tag("/user/weixin/login"), thread = ThreadMode.MAIN_THREAD)
    public void rxLoginToWX(String isSuc) {
        mPresenter.bindAccount(isSuc);
    }

    @Subscribe(tags = @Tag("/ugc/withdrawDeposit/status"), thread = ThreadMode.MAIN_THREAD)
    public void alipayWxIsBound(AlipayWeiXinIsBoundBean bean) {
        // Each branch also checks which row was tapped. For example, alipay=1 and wxpay=0 after a
        // WeChat tap skips both Alipay branches and starts WeChat authorization. Values other than
        // 0 and 1 match nothing.
        if (bean.getAlipay() == 1 && clickedViewId == R.id.alipay_withdraw_rl) {//跳转提现界面
            advance(AlipayWithdrawActivity.class);
        } else if (bean.getAlipay() == 0 && clickedViewId == R.id.alipay_withdraw_rl) {//跳转支付宝绑定界面
            advance(AlipayBindingActivity.class);
        } else if (bean.getWxpay() == 1 && clickedViewId == R.id.weixin_withdraw_rl) {//跳转微信提现
            advance(WeiXinWithdrawActivity.class);
        } else if (bean.getWxpay() == 0 && clickedViewId == R.id.weixin_withdraw_rl) {//跳转登录
            //跳转微信登录
            mPresenter.authorizeWeChat();
        }
    }
}
