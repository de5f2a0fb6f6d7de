/*
 * Refreshable list of success cases whose list type comes from the "p0" int extra and whose title
 * comes from "p1". It also listens on RxBus for connectivity broadcasts and tells the presenter
 * whether the network is now connected.
 */
package com.cyrodor.chuangyebao.view;

import android.net.ConnectivityManager;
import android.os.Bundle;

import com.cyrodor.chuangyebao.presenter.RecommendListContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;

public class SuccessCaseAvtivity extends BaseRefreshActivity<RecommendListContract.RecommendListPresenter>
        implements RecommendListContract.RecommendListView {

    private String caseTitle;
    private int caseId;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The saved bundle is used only if it holds "p0". Otherwise the intent extras are used, or
        // an empty bundle if there are none, so the reads below never see null.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) savedInstanceState = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // -1 marks a missing case id, and getListType() returns this value unchanged.
        caseId = savedInstanceState.getInt("p0",-1);
        caseTitle = savedInstanceState.getString("p1");
        setTitleText(caseTitle);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
    }

    /**
     * Delivered on the main thread because useRxBus() returns true, and the connectivity state is
     * read fresh on each event.
     */
    @Subscribe(tags = {@Tag(ConnectivityManager.CONNECTIVITY_ACTION)},thread = ThreadMode.MAIN_THREAD)
    @Override
    public void rxNetwotkChange(String tag) {
        Logger.e("收到网络改变广播");
        if (mPresenter != null) {
            mPresenter.onNetworkChanged(NetUtils.isConnected());
        }
    }

    @Override
    public int getListType() {
        return caseId;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }
}
