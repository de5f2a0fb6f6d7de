/*
 * Hosts the discover page as a web view that loads the server's find page, with a search button
 * that opens keyword search. initializationLayout sets up the web view and its JavaScript bridge,
 * and initializationData starts the load. Both check the network first, and without it only the
 * no-network state is shown. A second back press within 800 ms finishes every activity and ends
 * the process.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.KeyWordSearchActivity;
import com.cyrodor.chuangyebao.ui.Web2AppBridge;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.webapp.ClientWebView;
import com.cyrodor.chuangyebao.view.webapp.ProgressWebView;

public class FindActivity extends BaseActivity {
	@ViewInject(R.id.progressWebView1)
	private ProgressWebView progressWebView;
	private ClientWebView clientWebView;
	/**
	 * Time of the last back press that showed the exit toast; it is 0 until then, so the first
	 * press always counts as more than 800 ms since the last one.
	 */
	private long lastBackPressTime;

	@OnClick(R.id.find_search)
	public void btnClick(View view) {
		Intent intent = new Intent(this, KeyWordSearchActivity.class);
		startActivity(intent);
	}

	@Override
	public void initializationData() {
		if (isNetworkAvailable()) {
			super.setUILoadingBegin(View.VISIBLE);
			super.setUINoNetwork(View.GONE);

			// The server base address plus the find path is passed through initCookieUtil, and its
			// result is the address that gets loaded.
			String url = initCookieUtil(getString(R.string.clientService)
					+ "/html/find/?pt=android");

			progressWebView.loadUrl(url);
		}
	}

	@Override
	public void initializationLayout() {
		if (isNetworkAvailable()) {
			clientWebView = new ClientWebView(new FindWebCallback(this));
			progressWebView.setWebViewClient(clientWebView);
			WebSettings setting = progressWebView.getSettings();

			setting.setJavaScriptEnabled(true);
			setting.setLoadWithOverviewMode(true);
			// 加载网络图片
			setting.setBlockNetworkImage(false);
			// 设置缓存模式
			setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			setting.setUseWideViewPort(true);
			// 设置文字尺寸大小
			setting.setTextSize(WebSettings.TextSize.NORMAL);
			// 设置布局结构
			setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			// 不保存WebView的状态
			progressWebView.setSaveEnabled(false);

			// Exposes Web2AppBridge to page scripts under the name web2app, so the loaded page can
			// call into the app.
			progressWebView.addJavascriptInterface(new Web2AppBridge(this),
					"web2app");
		} else {
			setUILoadingBegin(View.GONE);
			setUINoNetwork(View.VISIBLE);
		}
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.find);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			// For example, presses at 10000 ms and 10500 ms: the first shows the toast and records
			// its time, and the second comes 500 ms later and exits.
			if ((currentTime - lastBackPressTime) > 800) {
				ToastUtils.showToast(mActivity, getString(R.string.exit_app));
				lastBackPressTime = currentTime;
				return true;
			} else {
				AppManager.getInstance().finishAllActivity();
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
