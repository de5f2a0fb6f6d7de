/*
 * Shows a refreshable video list for one category, chosen by the integer "p0" read from saved
 * state or the launch intent. That index sets the title and is what getCategory returns. Lifecycle
 * events go to the presenter: configuration changes, results for request code 10000, resume and
 * pause for playback, and network changes received over the RxBus connectivity tag. Every forward
 * first checks mPresenter for null, and the other VideoListView methods return fixed values.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyrodor.chuangyebao.presenter.VideoListContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;

public class HotspotAvtivity extends BaseRefreshActivity<VideoListContract.VideoListPresenter> implements VideoListContract.VideoListView {

    /**
     * Category index read in initView, where 0 to 4 each have a title.
     */
    private int tabIndex;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Without a saved index, the intent extras are used. If there are none either, an empty
        // Bundle lets getInt fall back to 0 instead of failing on null.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) {
            if (getIntent().getExtras() == null) {
                savedInstanceState = new Bundle();
            } else {
                savedInstanceState = getIntent().getExtras();
            }
        }
        // A missing key gives 0, so the list defaults to the first category.
        tabIndex = savedInstanceState.getInt("p0", 0);
        // Any index outside 0 to 4 is still kept as the category but sets no title.
        switch (tabIndex) {
            case 0:
                setTitleText("热点精选");
                break;
            case 1:
                setTitleText("市场行情");
                break;
            case 2:
                setTitleText("品牌报道");
                break;
            case 3:
                setTitleText("经营管理");
                break;
            case 4:
                setTitleText("人物访谈");
                break;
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
        // Only request code 10000 with non-null data reaches the presenter, and other results stop
        // at the base class.
        if (requestCode == 10000 && mPresenter != null && data != null) {
            mPresenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        Logger.e("onResume");
        if (mPresenter != null) {
            // Playback resumes before the base onResume runs, and onPause likewise pauses it
            // before the base onPause.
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

    /**
     * 接收网络改变消息
     * @param wifiState
     */
    @Override
    @Subscribe(tags = { @Tag("android.net.conn.CONNECTIVITY_CHANGE") }
            , thread = ThreadMode.MAIN_THREAD)
    public void rxNetwotkChange(String wifiState) {
        Logger.e("收到网络改变广播");
        if (mPresenter != null) {
            // The broadcast payload is ignored, and the current connectivity from NetUtils is
            // passed instead.
            mPresenter.onNetworkChanged(NetUtils.isConnected());
        }
    }

    @Override
    public boolean isVisibleToUser() {
        return true;
    }

    @Override
    public int getCategory() {
        return tabIndex;
    }

    @Override
    public boolean getListType() {
        return true;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }
}
