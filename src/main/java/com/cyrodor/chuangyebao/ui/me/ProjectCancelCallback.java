/*
 * Shared delete reply for the collection and footprint lists: on success the item, or every item
 * when it is null, is removed from the list the screen shows, the adapter is refreshed, and the
 * server's errmsg is toasted. The progress popup hides on finish and on no network.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.view.View;

import com.cyrodor.chuangyebao.adapter.ProjectListAdapter;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 从收藏夹、足迹删掉一项（item 为 null 时删掉全部）的应答：列表同步删掉，提示服务器的 errmsg；请求结束时收起提交中
 */
abstract class ProjectCancelCallback extends RequestCallback {
    private final BaseActivity activity;
    private final List<ProjectItemInfo> items;
    /**
     * null means the whole list was deleted.
     */
    private final ProjectItemInfo item;

    ProjectCancelCallback(BaseActivity activity, List<ProjectItemInfo> items, ProjectItemInfo item) {
        this.activity = activity;
        this.items = items;
        this.item = item;
    }

    abstract ProjectListAdapter getAdapter();

    @Override
    public void onSuccess(String result) {
        if (item == null) {
            items.clear();
        } else {
            // remove(Object) matches by equals; if the item is no longer in the list, nothing
            // changes.
            items.remove(item);
        }
        // The adapter is null until a first page has been shown; the list is changed either way.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        try {
            // A missing errmsg falls back to the default text; a reply that is not JSON shows no
            // toast, although the list has already been changed.
            ToastUtils.show(activity, new JSONObject(result).optString("errmsg", "删除成功"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinished() {
        activity.setUIPopProgessBarVisible(View.GONE);
    }

    @Override
    public void onNoNetwork() {
        activity.setUIPopProgessBarVisible(View.GONE);
    }
}
