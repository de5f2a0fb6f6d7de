/*
 * Turns the all-industries reply into the recommended page's tabs. It keeps only the categories
 * whose id appears in the user's comma-separated interest ids, in the server's order. It also
 * stores the raw reply text for the add-industry page.
 */
package com.cyrodor.chuangyebao.ui.find;

import com.cyrodor.chuangyebao.info.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

/**
 * 全部行业的应答：用户关注的行业（登录时取用户的，否则取本机保存的）做成标签；
 * 应答原文留给“添加行业”页
 */
class TradeListCallback2 extends RequestCallback {
    final RecommendedForMeActivity activity;

    TradeListCallback2(RecommendedForMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        WSListData<ProjectCategoryInfo> data = JSONUtils.fromJson(result,
                new TypeToken<WSListData<ProjectCategoryInfo>>() {
                });
        if (data == null || data.getData() == null) {
            return;
        }
        // Stored only after the reply has parsed with a data field.
        activity.projectCategory = result;
        // A logged-in user's catid is used in preference to the interest ids saved on the device.
        String ids = activity.user != null ? activity.user.getCatid()
                : activity.getCacheHelper().getInterestIds(activity);
        // Example: "3,7" gives ["3","7"], while null gives no ids and so no tabs. Ids must match
        // exactly, so "3, 7" would not match id "7".
        List<String> mine = Arrays.asList(ids == null ? new String[0] : ids.split(","));
        activity.categories.clear();
        for (ProjectCategoryInfo info : data.getData()) {
            if (mine.contains(info.getCategoryid())) {
                activity.categories.add(info);
            }
        }
        // tabCategories is refilled with the same items rather than made the same list, so later
        // changes to categories do not alter the tabs.
        activity.tabCategories.clear();
        activity.tabCategories.addAll(activity.categories);
        activity.setTabs(activity.tabCategories);
    }
}
