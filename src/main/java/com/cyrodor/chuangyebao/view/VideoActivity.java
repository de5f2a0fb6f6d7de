/*
 * Refreshable video list screen whose list behaviour is delegated to a VideoListContract3
 * presenter. The list kind comes from the "p0" int: type 1 selects one title and page name, and
 * any other value selects the other. Lifecycle, orientation, player results and network broadcasts
 * are each forwarded to the presenter, and each forward first checks mPresenter for null.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.VideoListContract3;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class VideoActivity extends BaseRefreshActivity<VideoListContract3.VideoListPresenter> implements VideoListContract3.VideoListView {
    private TextView hintView;

    private int type;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_hint_recycler_refresh;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // A restored state bundle takes precedence over the launch intent's extras. When the
        // chosen bundle has no "p0", the type is 0.
        type = (savedInstanceState!=null ? savedInstanceState : getIntent().getExtras()).getInt("p0", 0);

        if (type == 1)
            setTitleText("创业万里行");
        else
            setTitleText("精选视频");

        hintView = (TextView) getView(R.id.common_refresh_hint);
        // noDataSubtitle may be null, so tap-to-retry is wired only when it exists. The retry goes
        // through reloadData's network check.
        if (noDataSubtitle != null)
            noDataSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPresenter!=null)
            mPresenter.handleOrientationChange(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 with non-null data reaches the presenter. Any other result stops
        // at the base class.
        if (requestCode == 10000) {
            if (mPresenter!=null && data!=null)
                mPresenter.onPlayerResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        Logger.e("onResume");
        // The presenter's autoResume runs before the base onResume. onPause mirrors this by
        // calling autoPause before super.
        if (mPresenter!=null)
            mPresenter.autoResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.e("onPause");
        if (mPresenter!=null)
            mPresenter.autoPause();
        super.onPause();
    }

    @Override
    public void reloadData() {
        // Without a connection only a toast is shown, and the presenter is not asked to refresh.
        if (!NetUtils.isConnected()) {
            ToastUtils.show(mActivity, "请先连接网络~");
        } else {
            if (mPresenter != null)
                mPresenter.refresh();
        }
    }
    /**
     * The broadcast payload is ignored. Connectivity is read again with NetUtils.isConnected() and
     * passed on as a boolean.
     */
    @Subscribe(tags = {@Tag(android.net.ConnectivityManager.CONNECTIVITY_ACTION)}, thread = ThreadMode.MAIN_THREAD)
    @Override
    public void rxNetwotkChange(String netState) {
        Logger.e("收到网络改变广播");
        if (mPresenter!=null)
            mPresenter.onNetworkChanged(NetUtils.isConnected());
    }

    @Override
    public String getPageName() {
        // Uses the same type rule as the title in initView, so the page name and the title always
        // match.
        return type == 1 ? "创业万里行" : "精选视频";
    }

    @Override
    public int getListType() {
        return type;
    }

    @Override
    public void share(String from_where, int who_next, String aid, boolean multiplex) {
        // The first argument is always "0" for shares started from this screen.
        reportShareDetail("0", from_where, who_next, aid, multiplex);
    }

    @Override
    public boolean isItemVisible() {
        // This activity answers true to both checks at all times.
        return true;
    }

    @Override
    public boolean isFragmentResumed() {
        return true;
    }
}
