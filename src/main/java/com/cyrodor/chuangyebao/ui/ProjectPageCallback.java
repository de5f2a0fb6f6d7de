/*
 * Subclasses supply the page's views, the shared item list and the page number, and decide only
 * what onFirstPage resets. On success the reply is parsed into a list, page 1 clears the shared
 * list before appending, and the adapter is notified. The list view shows this same list object,
 * so changes appear without copying. onNoNetwork runs onFinished and then onFailure, which ends
 * both refresh animations and shows the error view when showLoading is set.
 */
package com.cyrodor.chuangyebao.ui;

import android.view.View;
import android.widget.ListView;

import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 分页的项目列表应答（data 为项目数组）：第 1 页换掉列表，之后的页接在后面；
 * showLoading 的请求结束时收起加载视图，失败时显示加载失败视图；下拉、上拉的刷新动作都收起
 */
public abstract class ProjectPageCallback extends RequestCallback {
	protected final BaseActivity activity;
	private final PullToRefreshView refreshView;
	private final ListView listView;
	private final List<ProjectItemInfo> items;
	protected final int page;
	protected final boolean showLoading;

	/**
	 * @param items 页面的项目列表，列表的适配器显示的就是它
	 */
	protected ProjectPageCallback(BaseActivity activity, PullToRefreshView refreshView, ListView listView,
			List<ProjectItemInfo> items, int page, boolean showLoading) {
		this.activity = activity;
		this.refreshView = refreshView;
		this.listView = listView;
		this.items = items;
		this.page = page;
		this.showLoading = showLoading;
	}

	/** 第 1 页到了：页面的页码回到 1 */
	protected abstract void onFirstPage();

	/** 列表的适配器，没有时建好并设给列表 */
	private ProjectListAdapter adapter() {
		// An existing ProjectListAdapter is reused, so later pages only need to notify it. Any
		// other adapter, or none, is replaced by one built over items.
		if (listView.getAdapter() instanceof ProjectListAdapter) {
			return (ProjectListAdapter) listView.getAdapter();
		}
		ProjectListAdapter adapter = new ProjectListAdapter(activity, items);
		listView.setAdapter(adapter);
		return adapter;
	}

	@Override
	public void onFinished() {
		if (showLoading) {
			activity.setLoadingVisibility(View.GONE);
		}
		refreshView.onHeaderRefreshComplete();
		refreshView.onFooterRefreshComplete();
	}

	@Override
	public void onSuccess(String result) {
		WSListData<ProjectItemInfo> data = JSONUtils.fromJson(result, new TypeToken<WSListData<ProjectItemInfo>>() {
		});
		// The list is cleared even when parsing yields null, so a failed first page leaves the
		// list empty. Later pages are left unchanged in that case.
		if (page == 1) {
			onFirstPage();
			items.clear();
		}
		if (data != null && data.getData() != null) {
			items.addAll(data.getData());
		}
		adapter().notifyDataSetChanged();
		activity.setContentVisibility(View.VISIBLE);
	}

	@Override
	public void onNoNetwork() {
		// Running both means a no-network result hides the loading view, ends both refresh
		// animations and, with showLoading set, shows the error view.
		onFinished();
		onFailure();
	}

	@Override
	public void onFailure() {
		if (showLoading) {
			activity.setErrorVisibility(View.VISIBLE);
		}
	}
}
