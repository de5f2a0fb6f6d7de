/*
 * Builds a mobile.push.bind request carrying the push ids, a device type and the IMEI. It is sent
 * through PublicUtils.send, which adds the shared and login parameters.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;

import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;

/**
 * 推送绑定成功后，把这台设备的推送 user_id 和 channel_id 报给服务器
 */
public class PushRegistrar {
    private final Context context;

    public PushRegistrar(Context context) {
        this.context = context;
    }

    public void register(String userId, String channelId) {
        ApiRequest request = new ApiRequest("mobile.push.bind");
        request.addParam("push_user_id", userId);
        request.addParam("channel_id", channelId);
        request.addParam("device_type", 3);
        // An empty string is sent when the IMEI cannot be read.
        request.addParam("imei", StringUtils.getImei(context));
        new PublicUtils(context).send(request, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }
}
