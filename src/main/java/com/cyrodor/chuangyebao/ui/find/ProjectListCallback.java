/*
 * Handles one page of the project list for ProjectListActivity, writing into its list, adapter and
 * page counter. Page 1 rebuilds the adapter over the cleared list. Later pages append and notify
 * the existing adapter, which page 1 must have created first. Each outcome ends with onComplete,
 * passing true on success and false on failure.
 */
package com.cyrodor.chuangyebao.ui.find;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 项目列表一页的应答：第 1 页换掉列表，后面的页接在后面，空页提示没有更多；每种结果都结束刷新
 */
class ProjectListCallback extends RequestCallback {
    final ProjectListActivity activity;
    private final int page;
    private final boolean showLoading;

    ProjectListCallback(ProjectListActivity activity, int page, boolean showLoading) {
        this.activity = activity;
        this.page = page;
        this.showLoading = showLoading;
    }

    @Override
    public void onSuccess(String result) {
        WSListData<ProjectItemInfo> data = JSONUtils.fromJson(result, new TypeToken<WSListData<ProjectItemInfo>>() {
        });
        if (page == 1) {
            // Page 1 resets the activity's counter to 1 along with clearing the list.
            activity.page = 1;
            activity.projectItems.clear();
            activity.projectItems.addAll(data.getData());
            activity.listAdapter = new ProjectListAdapter(activity, activity.projectItems);
            activity.listView.setAdapter(activity.listAdapter);
        } else if (data.getData().size() > 0) {
            activity.projectItems.addAll(data.getData());
            activity.listAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(activity, activity.getString(R.string.no_more_data));
        }
        activity.onComplete(activity.pullRefreshView, showLoading, true);
    }

    @Override
    public void onFailure() {
        // For pages after the first, the activity's counter drops by one, so a counter at 3 goes
        // back to 2. A failed page 1 leaves the counter unchanged.
        if (page > 1) activity.page--;
        activity.onComplete(activity.pullRefreshView, showLoading, false);
    }

    @Override
    public void onNoNetwork() {
        if (page > 1) activity.page--;
        activity.onComplete(activity.pullRefreshView, showLoading, false);
    }
}
