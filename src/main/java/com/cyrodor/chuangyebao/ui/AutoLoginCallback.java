/*
 * Handles the response to a background login for the tab host, and swaps the stored user only
 * after the errcode check.
 */
package com.cyrodor.chuangyebao.ui;

import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 静默登录的应答：成功（errcode 为 0）时换上新的登录用户；失败时保持原状
 */
public class AutoLoginCallback extends RequestCallBack<String> {
	private final TreasureTabHost host;

	public AutoLoginCallback(TreasureTabHost host) {
		this.host = host;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			// A missing errcode reads as -1, so only an explicit 0 goes on to full parsing.
			if (new JSONObject(responseInfo.result).optInt("errcode", -1) != 0) {
				return;
			}
			WSData<UserInfo> data = JSONUtils.fromJson(responseInfo.result, new TypeToken<WSData<UserInfo>>() {
			});
			// The old user is deleted before the new one is saved, and login state is then
			// refreshed to pick it up.
			host.getHttpHelper().deleteUserInfo(null);
			host.getHttpHelper().saveUserInfo(data.getData());
			host.getHttpHelper().refreshLoginState();
		} catch (Exception e) {
			// Any parse or storage error is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * A network failure does nothing.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
