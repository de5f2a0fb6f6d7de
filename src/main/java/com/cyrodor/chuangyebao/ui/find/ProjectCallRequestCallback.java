/*
 * Toasts the reply's errmsg, or 提交成功 when that key is absent, and shows no toast for unparsable
 * text. onFinished and onNoNetwork both hide the popup progress, while onFailure keeps the empty
 * default.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目页“免费通话”的应答：收起进度，提示服务器的 errmsg（没有时提示已提交）
 */
class ProjectCallRequestCallback extends RequestCallback {
    private final BaseActivity activity;

    ProjectCallRequestCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        try {
            ToastUtils.show(activity, new JSONObject(result).optString("errmsg", "提交成功"));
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
        // No-network also gets its own toast, taken from the nonet string.
        ToastUtils.show(activity, R.string.nonet);
    }
}
