/*
 * Refreshable, sorted success-case list whose title comes from the "p0" string and whose category
 * comes from the "p1" int. Lifecycle events drive the presenter: resume and pause control
 * playback, configuration changes pass the new orientation, and activity results with request code
 * 10000 are passed on. Tapping the no-data subtitle or a network change goes back to the presenter
 * to reload or report connectivity.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.presenter.SuperListContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class SuccessCaseSpecialAvtivity extends BaseRefreshActivity<SuperListContract.SuperListPresenter>
        implements SuperListContract.SuperListView {

    private int sortType;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Unlike the other list screen, "p0" here is the title string. The intent extras are taken
        // as they are, with no empty-bundle fallback.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) savedInstanceState = getIntent().getExtras() ;
        setTitleText(savedInstanceState.getString("p0"));
        // The sort type defaults to 0 and is reported to the presenter as the category id.
        sortType = savedInstanceState.getInt("p1", 0);

        // noDataSubtitle is inherited and may be absent from this layout, so the listener is
        // attached only when it exists.
        if (noDataSubtitle != null) {
            noDataSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
        }
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPresenter != null) {
            mPresenter.handleScreenOrientation(newConfig);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 with non-null data reaches the presenter, and all other results
        // stop at the base class.
        if (requestCode == 10000  && mPresenter != null && data != null) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        Logger.e("onResume");
        if (mPresenter != null) {
            // Playback resumes before the base onResume runs, and onPause mirrors this by pausing
            // before super.onPause().
            mPresenter.resumePlayback();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.e("onPause");
        if (mPresenter != null) {
            mPresenter.pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void reloadData() {
        // When offline, the reload stops at a toast and the presenter is never asked to refresh.
        if (!NetUtils.isConnected()) {
            ToastUtils.show(mActivity, "请先连接网络~");
            return;
        }
        if (mPresenter != null) {
            mPresenter.refreshData();
        }
    }

    @Subscribe(tags = {@Tag(ConnectivityManager.CONNECTIVITY_ACTION)},thread = ThreadMode.MAIN_THREAD)
    @Override
    public void rxNetwotkChange(String tag) {
        Logger.e("收到网络改变广播");
        if (mPresenter != null) {
            mPresenter.onNetworkChanged(NetUtils.isConnected());
        }
    }

    @Override
    public int getCategoryId() {
        return sortType;
    }

    @Override
    public boolean getListType() {
        return true;
    }

    @Override
    public boolean isVisibleToUser() {
        return true;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }
}
