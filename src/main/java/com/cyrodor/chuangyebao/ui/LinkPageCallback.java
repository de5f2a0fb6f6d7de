/*
 * Parses the splash ad response. When it has data, the callback stores it on the activity, makes
 * the ad image clickable and schedules the timeout message.
 */
package com.cyrodor.chuangyebao.ui;

import com.cyrodor.chuangyebao.info.SplashInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 启动页广告的应答：有广告时广告可点，3 秒内没点就进入 app
 */
public class LinkPageCallback extends RequestCallback {
	private final SplashActivity activity;

	public LinkPageCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		WSData<SplashInfo> data = JSONUtils.fromJson(result, new TypeToken<WSData<SplashInfo>>() {
		});
		// With no data the ad stays unclickable, and this callback schedules no timeout message.
		if (data == null || data.getData() == null) {
			return;
		}
		activity.splashInfo = data.getData();
		activity.adImageView.setClickable(true);
		// Sends message what 0 to the activity's timeout handler 3000 ms later.
		activity.timeoutHandler.sendEmptyMessageDelayed(0, 3000);
	}
}
