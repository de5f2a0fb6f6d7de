/*
 * Only onSuccess must be implemented. The other three hooks are empty, so a subclass overrides
 * just the outcomes it handles.
 */
package com.cyrodor.chuangyebao.ui;

/**
 * 旧页面的请求回调：onSuccess 收到应答原文；没有网络、请求失败、请求结束各有一个可选的回调
 */
public abstract class RequestCallback {

    public abstract void onSuccess(String result);

    /** 没有网络，请求没有发出 */
    public void onNoNetwork() {
    }

    /** 请求失败（连不上、非 2xx） */
    public void onFailure() {
    }

    /** 请求结束，成败都会调用，先于 onSuccess */
    public void onFinished() {
    }
}
