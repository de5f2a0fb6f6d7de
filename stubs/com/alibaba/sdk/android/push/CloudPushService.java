// Stands in for Aliyun's push SDK (com.alibaba.sdk.android.push, not served): the push service.
package com.alibaba.sdk.android.push;

public interface CloudPushService {

    void checkPushChannelStatus(CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);
}
