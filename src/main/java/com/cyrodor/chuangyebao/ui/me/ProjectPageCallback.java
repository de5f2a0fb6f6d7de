/*
 * Shared page reply for the collection and footprint lists, parsed as a WSListData of projects.
 * Page 1 replaces the shared list and builds a new adapter over it; a later page appends and
 * refreshes the stored adapter, or toasts no-more-data when it is empty. Failure and no network
 * roll a later page number back by one, and each path ends the refresh.
 */
package com.cyrodor.chuangyebao.ui.me;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 收藏夹、足迹的一页项目：第 1 页换掉列表并重建适配器，后面的页接在后面，空页提示没有更多；每种结果都结束刷新
 */
abstract class ProjectPageCallback extends RequestCallback {
    private final BaseActivity activity;
    private final PullToRefreshView refreshView;
    private final List<ProjectItemInfo> items;
    private final int page;
    private final boolean show;

    ProjectPageCallback(BaseActivity activity, PullToRefreshView refreshView, List<ProjectItemInfo> items, int page,
                        boolean show) {
        this.activity = activity;
        this.refreshView = refreshView;
        this.items = items;
        this.page = page;
        this.show = show;
    }

    /** 第 1 页的新适配器交给页面 */
    abstract void setAdapter(ProjectListAdapter adapter);

    abstract ProjectListAdapter getAdapter();

    /** 后面的页没有拿到时，页面的页码退回前一页 */
    abstract void setPage(int page);

    @Override
    public void onSuccess(String result) {
        WSListData<ProjectItemInfo> data = JSONUtils.fromJson(result, new TypeToken<WSListData<ProjectItemInfo>>() {
        });
        // A reply that does not parse or has no data list counts as empty.
        List<ProjectItemInfo> got = data == null ? null : data.getData();
        if (page == 1) {
            // Cleared in place because the activity and the adapter use this same list; for
            // example, 20 old items and 10 new ones leave 10 after page 1.
            items.clear();
            if (got != null) {
                items.addAll(got);
            }
            // A new adapter is built even when got is null, so an empty first page shows an empty
            // list.
            setAdapter(new ProjectListAdapter(activity, items));
        } else if (got == null || got.isEmpty()) {
            ToastUtils.show(activity, activity.getString(R.string.no_more_data));
        } else {
            items.addAll(got);
            // getAdapter is non-null here only if page 1 has already set an adapter.
            getAdapter().notifyDataSetChanged();
        }
        activity.onComplete(refreshView, show, true);
    }

    @Override
    public void onFailure() {
        if (page > 1) {
            // For example, a failed request for page 3 sets the activity's page back to 2, the
            // last page that loaded.
            setPage(page - 1);
        }
        activity.onComplete(refreshView, show, false);
    }

    @Override
    public void onNoNetwork() {
        onFailure();
    }
}
