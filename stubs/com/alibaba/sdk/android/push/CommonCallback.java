// Stands in for Aliyun's push SDK (com.alibaba.sdk.android.push, not served): the outcome of a call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
