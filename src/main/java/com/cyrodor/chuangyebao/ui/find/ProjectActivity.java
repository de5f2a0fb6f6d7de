/*
 * Shows the project list as a web view inside a pull-to-refresh container, with a search button
 * that opens the second keyword search screen. Unlike the discover page, the settings, the web2app
 * bridge and the page load all happen in initializationLayout. initializationData only sets up the
 * refresh colours and listener. Without a network it shows the no-network state and loads nothing.
 */
package com.cyrodor.chuangyebao.ui.find;

import android.content.Intent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.KeyWordSearchActivity2;
import com.cyrodor.chuangyebao.ui.Web2AppBridge;
import com.cyrodor.chuangyebao.view.webapp.ClientWebView;
import com.cyrodor.chuangyebao.view.webapp.ProgressWebView;

public class ProjectActivity extends BaseActivity {
	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.progressWebView1)
	ProgressWebView webView;
	@ViewInject(R.id.swipe_container)
	SwipeRefreshLayout swipeRefresh;

	private ClientWebView clientWebView;

	@OnClick(R.id.top_search)
	public void btnClick(View view) {
		Intent intent = new Intent(this, KeyWordSearchActivity2.class);
		startActivity(intent);
	}

	@Override
	public void initializationData() {
		// The refresh spinner cycles through these four colours.
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		swipeRefresh.setOnRefreshListener(new RefreshListener(this));
	}

	@Override
	public void initializationLayout() {
		titleView.setText("创业项目");

		if (isNetworkAvailable()) {
			clientWebView = new ClientWebView(new ProjectWebCallback(this));
			webView.setWebViewClient(clientWebView);
			WebSettings setting = webView.getSettings();

			setting.setJavaScriptEnabled(true);
			setting.setLoadWithOverviewMode(true);
			setting.setUseWideViewPort(true);// 全屏显示webview
			// 加载网络图片
			setting.setBlockNetworkImage(false);
			// 设置缓存模式
			setting.setCacheMode(WebSettings.LOAD_DEFAULT);
			// 设置布局结构
			setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			// 不保存WebView的状态
			webView.setSaveEnabled(false);

			// The bridge is registered before loadUrl, so the page's scripts can reach web2app
			// from the first load.
			webView.addJavascriptInterface(new Web2AppBridge(this), "web2app");
			super.setUILoadingBegin(View.VISIBLE);
			super.setUINoNetwork(View.GONE);

			// Same address scheme as the discover page but with the project path; the cookie
			// helper's result is what gets loaded.
			String url = initCookieUtil(getString(R.string.clientService)
					+ "/html/project/?pt=android");

			webView.loadUrl(url);
		} else {
			setUILoadingBegin(View.GONE);
			setUINoNetwork(View.VISIBLE);
		}
	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.find_project);
	}
}
