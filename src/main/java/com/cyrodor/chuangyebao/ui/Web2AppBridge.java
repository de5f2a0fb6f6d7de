/*
 * Methods marked @JavascriptInterface are exposed to page scripts and run on a WebView background
 * thread, not the UI thread. login and openUrl start activities from the hosting activity, while
 * reload needs the page argument.
 */
package com.cyrodor.chuangyebao.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;

/**
 * 网页脚本以 "web2app" 调用的接口：登录、在新页面打开链接、登录后重新加载本页
 */
public class Web2AppBridge {
	/** 网页要求登录时的请求码，页面在 onActivityResult 里据此重新加载 */
	public static final int REQUEST_LOGIN = 102;

	private final Activity activity;
	private final BaseActivity page;

	public Web2AppBridge(Activity activity) {
		// Without a page, reload does nothing, because null is not a WebActivity.
		this(activity, null);
	}

	public Web2AppBridge(Activity activity, BaseActivity page) {
		this.activity = activity;
		this.page = page;
	}

	@JavascriptInterface
	public void login() {
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_LOGIN);
	}

	@JavascriptInterface
	public void openUrl(String title, String url) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("TAG_WEB_INFO", new WebInfo(title, url));
		activity.startActivity(intent);
	}

	@JavascriptInterface
	public void reload() {
		// Only a WebActivity page can reload, and other BaseActivity pages ignore the call.
		if (page instanceof WebActivity) {
			((WebActivity) page).loadPendingPage();
		}
	}
}
