// Stands in for Baidu's push SDK (com.baidu.frontia.api, not served). No push service binds here, so
// onBind and the tag callbacks are never called; the receiver hands the pushes broadcast to it to its
// callbacks: a message (action com.baidu.android.pushservice.action.MESSAGE, extras "message" and
// "custom_content") to onMessage, and a notification click (action
// com.baidu.android.pushservice.action.notification.CLICK, extras "title", "description" and
// "custom_content") to onNotificationClicked.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.android.pushservice.action.MESSAGE".equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        } else if ("com.baidu.android.pushservice.action.notification.CLICK".equals(intent.getAction())) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
