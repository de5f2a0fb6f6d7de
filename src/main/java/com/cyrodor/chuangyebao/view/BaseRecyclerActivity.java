/*
 * Base for list screens that inflates a shared recycler layout, finds its list, empty-state and
 * back-to-top views, and routes taps and network-change bus events to the presenter. The presenter
 * in turn drives the screen through getRecyclerView, showEmpty and showBackToTop. The empty page
 * shows a refresh button when offline and a plain "no content" message when online. initView must
 * run before showEmpty or showBackToTop, because those methods use the views without null checks.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.RecyclerListContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public abstract class BaseRecyclerActivity<T extends RecyclerListContract.RecyclerListPresenter> extends ActionbarActivity<T> implements RecyclerListContract.RecyclerListView {
	protected RecyclerView recyclerView;                    // RecyclerView
	protected ImageView noDataIcon;                         // 空标志
	protected TextView noDataContentText, noDataSubtitle;   // 空文字
	protected RelativeLayout noDataView;                    // 空页面
	protected TextView topView;                             // 返回顶部视图

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		recyclerView = getView(R.id.common_recycler);
		noDataView = getView(R.id.common_nodata);
		noDataContentText = getView(R.id.common_nodata_content);
		noDataIcon = getView(R.id.common_nodata_icon);
		noDataSubtitle = getView(R.id.common_nodata_subtitle);
		topView = getView(R.id.common_top);

		// The subtitle and back-to-top views may be absent from a layout, so listeners are
		// attached only when the view is found.
		if (noDataSubtitle != null) noDataSubtitle.setOnClickListener(this::onSubtitleClick);
		if (topView != null) topView.setOnClickListener(this::onTopClick);
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.layout_recycler;
	}

	@SuppressWarnings("UnusedParameters")
	private void onSubtitleClick(View view) {
		reloadData();
	}

	@SuppressWarnings("UnusedParameters")
	private void onTopClick(View view) {
		// Despite the method names, this tap asks the presenter to scroll to the top, via
		// loadMore.
		loadMore();
	}

	/**
	 * When offline, this shows a toast and skips the refresh entirely; when online, it refreshes
	 * only if a presenter is attached.
	 */
	public void reloadData() {
		if (!NetUtils.isConnected()) {
			ToastUtils.show(mActivity, "请先连接网络~");
		} else if (mPresenter != null) {
			mPresenter.refresh();
		}
	}

	public void loadMore() {
		// Scrolling happens only when the presenter reports that scroll checking is enabled.
		if (mPresenter != null && mPresenter.isScrollCheckEnabled()) {
			mPresenter.scrollToTop();
		}
	}

	/**
	 * Runs on the main thread for bus events tagged with the connectivity action; the string
	 * payload is ignored, and connectivity is queried fresh.
	 */
	@Subscribe(tags = {@Tag("android.net.conn.CONNECTIVITY_CHANGE")}, thread = ThreadMode.MAIN_THREAD)
	public void rxNetwotkChange(String str) {
		Logger.e("收到网络改变广播");
		if (mPresenter != null) mPresenter.onNetworkChanged(NetUtils.isConnected());
	}

	@Override
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Override
	public void showEmpty(boolean isEmpty) {
		// When isEmpty is false, the view is only hidden, and the icon and text keep whatever the
		// last empty state set.
		noDataView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		if (isEmpty) {
			// Offline, the subtitle becomes a themed "refresh" button padded 24dp by 6dp whose tap
			// calls reloadData; online, it is hidden, so no retry is offered.
			if (!NetUtils.isConnected()) {
				noDataIcon.setImageResource(R.drawable.nonetwork);
				noDataContentText.setText("您的网络不稳定哦，请刷新重试~");
				noDataSubtitle.setVisibility(View.VISIBLE);
				noDataSubtitle.setText("刷新");
				noDataSubtitle.setBackgroundResource(R.drawable.shape_3_colortheme);
				noDataSubtitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorLight));
				noDataSubtitle.setPadding((int) getResources().getDimension(R.dimen.dp_24), (int) getResources().getDimension(R.dimen.dp_6), (int) getResources().getDimension(R.dimen.dp_24), (int) getResources().getDimension(R.dimen.dp_6));
			} else {
				noDataIcon.setImageResource(R.drawable.nodata_default);
				noDataContentText.setText("当前页面没有内容哦~");
				noDataSubtitle.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showBackToTop(boolean isTop) {
		topView.setVisibility(isTop ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean useRxBus() {
		return true;
	}
}
