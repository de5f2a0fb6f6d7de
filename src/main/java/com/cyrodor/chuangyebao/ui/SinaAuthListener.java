/*
 * The token parsed from the authorization result is stored on the activity even when it is
 * invalid. Only a non-null token with a valid session leads to shareToSina. Failure, exception and
 * cancel all go through close, which toasts the message and finishes the share activity through
 * AppManager.
 */
package com.cyrodor.chuangyebao.ui;

import android.os.Bundle;

import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权：授权成功就分享到微博，否则提示并关闭分享页
 */
public class SinaAuthListener implements WeiboAuthListener {
	final ShareActivity activity;

	public SinaAuthListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		activity.weiboAccount = Oauth2AccessToken.parseAccessToken(values);
		if (activity.weiboAccount != null && activity.weiboAccount.isSessionValid()) {
			activity.shareToSina();
		} else {
			close("授权失败");
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		close(e.getMessage());
	}

	@Override
	public void onCancel() {
		close("取消授权");
	}

	/**
	 * This is shared by every failure path here and in subclasses.
	 */
	void close(String message) {
		ToastUtils.showToast(activity, message);
		AppManager.getInstance().finishActivity(activity);
	}
}
