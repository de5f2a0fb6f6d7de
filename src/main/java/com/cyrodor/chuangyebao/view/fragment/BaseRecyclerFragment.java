/*
 * Base fragment for presenter-driven recycler lists: it binds the shared list layout's recycler,
 * empty-state and back-to-top views, and forwards taps and network changes to the presenter. The
 * presenter calls back through showEmpty and showBackToTop to switch those views. When the list is
 * empty and the device is offline, it shows a no-network message with a clickable "刷新" label that
 * reloads through the presenter. When it is empty and online, it shows a plain no-content message
 * instead. Subclasses change the layout, paging sizes and refresh behaviour by overriding.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.RecyclerListContract.RecyclerListPresenter;
import com.cyrodor.chuangyebao.presenter.RecyclerListContract.RecyclerListView;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public abstract class BaseRecyclerFragment<T extends RecyclerListPresenter> extends BaseStatFragment<T>
        implements RecyclerListView {

    protected RecyclerView recyclerView;
    protected RelativeLayout noDataLayout;
    protected ImageView noDataIcon;
    protected TextView noDataContent;
    protected TextView noDataSubtitle;
    protected TextView topButton;

    /**
     * These are defaults that subclasses change; UserVideoFragment, for instance, lowers them to 6
     * and 3.
     */
    protected int pageSize = 20;
    protected int pageStep = 10;

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        recyclerView = (RecyclerView) getView(R.id.common_recycler);
        noDataLayout = (RelativeLayout) getView(R.id.common_nodata);
        noDataContent = (TextView) getView(R.id.common_nodata_content);
        noDataIcon = (ImageView) getView(R.id.common_nodata_icon);
        noDataSubtitle = (TextView) getView(R.id.common_nodata_subtitle);
        topButton = (TextView) getView(R.id.common_top);
        // Layouts without a subtitle or top button leave these lookups null, so listeners are
        // attached only when the views exist.
        if (null != noDataSubtitle) {
            noDataSubtitle.setOnClickListener(v -> onNoDataSubtitleClick(v));
        }
        if (null != topButton) {
            topButton.setOnClickListener(v -> onTopButtonClick(v));
        }
    }

    private void onNoDataSubtitleClick(View v) {
        reloadData();
    }

    private void onTopButtonClick(View v) {
        scrollToTop();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_recycler;
    }

    /**
     * When offline it shows a toast and skips the request; when online it asks the presenter to
     * refresh, and does nothing if no presenter is attached.
     */
    public void reloadData() {
        if (!NetUtils.isConnected()) {
            ToastUtils.show(mActivity, "请先连接网络~");
        } else if (mPresenter != null) {
            mPresenter.refresh();
        }
    }

    // 是否允许下拉刷新
    public boolean isRefreshEnabled() {
        return true;
    }

    public void scrollToTop() {
        // The presenter decides whether scrolling back to the top applies; if its scroll check is
        // disabled, the tap does nothing.
        if (mPresenter != null && mPresenter.isScrollCheckEnabled()) {
            mPresenter.scrollToTop();
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Subscribe(tags = {@Tag("android.net.conn.CONNECTIVITY_CHANGE")}, thread = ThreadMode.MAIN_THREAD)
    public void rxNetwotkChange(String tag) {
        Logger.e("收到网络改变广播");
        if (mPresenter != null) {
            mPresenter.onNetworkChanged(NetUtils.isConnected());
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void showEmpty(boolean visibility) {
        // Hiding only toggles the layout; the icon and texts are set up again each time it is
        // shown.
        noDataLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (visibility) {
            // Connectivity is read at display time, so the message matches the network state at
            // the moment the list turned out empty.
            if (!NetUtils.isConnected()) {
                noDataIcon.setImageResource(R.drawable.nonetwork);
                noDataContent.setText("您的网络不稳定哦，请刷新重试~");
                // The subtitle doubles as a refresh button; its click listener from initView calls
                // reloadData.
                noDataSubtitle.setVisibility(View.VISIBLE);
                noDataSubtitle.setText("刷新");
                noDataSubtitle.setBackgroundResource(R.drawable.shape_3_colortheme);
                noDataSubtitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorLight));
                // Padding is 24dp left and right and 6dp top and bottom, converted to pixels from
                // dimension resources.
                noDataSubtitle.setPadding((int) getResources().getDimension(R.dimen.dp_24), (int) getResources()
                                .getDimension(R.dimen.dp_6),
                        (int) getResources().getDimension(R.dimen.dp_24), (int) getResources()
                                .getDimension(R.dimen.dp_6));
            } else {
                noDataIcon.setImageResource(R.drawable.nodata_default);
                noDataContent.setText("当前页面没有内容哦~");
                // With the network present there is nothing to retry, so the refresh button is
                // hidden.
                noDataSubtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showBackToTop(boolean visibility) {
        topButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
}
