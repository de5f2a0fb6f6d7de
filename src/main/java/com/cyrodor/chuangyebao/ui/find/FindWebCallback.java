/*
 * The three hooks drive the activity's loading and no-network views. A load start shows the
 * loading view, a finish hides it, and an error hides it and shows the no-network view.
 * ProjectWebCallback also reads the activity field.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.view.View;
import android.webkit.WebView;

import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.view.webapp.ClientCallBack;

/**
 * 发现页网页的加载：开始时显示加载中，完成时收起，出错时显示重新加载
 */
class FindWebCallback implements ClientCallBack {
    final BaseActivity activity;

    FindWebCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoading(WebView view, String url) {
        activity.setUILoadingBegin(View.VISIBLE);
    }

    @Override
    public void onSucess(WebView view, String url) {
        activity.setUILoadingBegin(View.GONE);
    }

    @Override
    public void onError(WebView view, int errorCode, String description, String failingUrl) {
        // The loading view is hidden before the no-network view is shown, so the two never appear
        // together.
        activity.setUILoadingBegin(View.GONE);
        activity.setUINoNetwork(View.VISIBLE);
    }
}
