// Stands in for Aliyun's push SDK (com.alibaba.sdk.android.push, not served). No notice is shown
// here, so a custom notification is not kept.
package com.alibaba.sdk.android.push.notification;

public class CustomNotificationBuilder {

    private static final CustomNotificationBuilder instance = new CustomNotificationBuilder();

    public static CustomNotificationBuilder getInstance() {
        return instance;
    }

    public boolean setCustomNotification(int id, BasicCustomPushNotification notification) {
        return false;
    }
}
