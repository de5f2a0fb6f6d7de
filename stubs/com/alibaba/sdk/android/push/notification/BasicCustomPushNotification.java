// Stands in for Aliyun's push SDK (com.alibaba.sdk.android.push, not served): how a notice reminds.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {

    private int remindType;

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }
}
