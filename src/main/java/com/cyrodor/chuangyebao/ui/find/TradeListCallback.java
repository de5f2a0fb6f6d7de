/*
 * Parses the all-industries reply as a Gson list wrapper of category info. When the reply holds
 * data, it replaces the list activity's categories and redraws the side table.
 */
package com.cyrodor.chuangyebao.ui.find;

import com.cyrodor.chuangyebao.info.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 全部行业的应答，填进侧边的行业表格
 */
class TradeListCallback extends RequestCallback {
    final ProjectListActivity activity;

    TradeListCallback(ProjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        WSListData<ProjectCategoryInfo> data = JSONUtils.fromJson(result,
                new TypeToken<WSListData<ProjectCategoryInfo>>() {
                });
        // A reply that fails to parse, or has no data field, keeps the previous categories on
        // screen. An empty list does clear them.
        if (data != null && data.getData() != null) {
            activity.categories.clear();
            activity.categories.addAll(data.getData());
            activity.showCategories();
        }
    }
}
