// Stands in for Aliyun's push SDK (com.alibaba.sdk.android.push, not served). Nothing is registered
// here, so every call fails at once.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    private static final CloudPushService service = new CloudPushService() {
        @Override
        public void checkPushChannelStatus(CommonCallback callback) {
            callback.onFailed("-1", "no push channel in this build");
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            callback.onFailed("-1", "no push channel in this build");
        }
    };

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
