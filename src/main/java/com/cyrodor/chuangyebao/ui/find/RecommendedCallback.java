/*
 * Handles the reply to one page of recommended projects. On success, page 1's raw text is cached
 * per category, the reply is parsed into the activity's list, and hasCache is set. On failure or
 * no network, a later page steps the activity's page counter back by one. Every outcome ends the
 * refresh through onComplete.
 */
package com.cyrodor.chuangyebao.ui.find;

import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.ui.RequestCallback;

/**
 * 推荐项目一页的应答：第 1 页按行业缓存下来，解析进列表；每种结果都结束刷新
 */
class RecommendedCallback extends RequestCallback {
    final RecommendedForMeActivity activity;
    private final int page;
    private final String categoryId;
    private final boolean showLoading;

    RecommendedCallback(RecommendedForMeActivity activity, int page, String categoryId, boolean showLoading) {
        this.activity = activity;
        this.page = page;
        this.categoryId = categoryId;
        this.showLoading = showLoading;
    }

    @Override
    public void onSuccess(String result) {
        if (page == 1) {
            // The key is the request method name followed directly by the category id, so each
            // category keeps its own copy of page 1.
            CacheManager.getInstance(activity).put(activity.listRequest.getMethod() + categoryId, result);
        }
        activity.parseProjects(result, page);
        activity.hasCache = true;
        activity.onComplete(activity.pullRefreshView, showLoading, true);
    }

    @Override
    public void onFailure() {
        if (page > 1) activity.page--;
        // hasCache stays true if any earlier page of this activity succeeded, so a failure after
        // cached content is reported with the content flag still set.
        activity.onComplete(activity.pullRefreshView, showLoading, activity.hasCache);
    }

    @Override
    public void onNoNetwork() {
        if (page > 1) activity.page--;
        activity.onComplete(activity.pullRefreshView, showLoading, activity.hasCache);
    }
}
