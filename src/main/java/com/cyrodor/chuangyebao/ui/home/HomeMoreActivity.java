/*
 * Shows a web page described by a WebInfo object passed in the launch intent under "TAG_WEB_INFO",
 * with its title in the top bar and a JavaScript bridge named "web2app". The on-screen back button
 * and the hardware back key use the same rule: go back in web history if possible, otherwise
 * finish this activity, first opening TreasureTabHost when webInfo.isType() is true.
 * Swipe-to-refresh is wired to HomeMoreRefreshListener, and page progress and navigation go to the
 * chrome and web view client objects that hold this activity.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.TreasureTabHost;
import com.cyrodor.chuangyebao.ui.Web2AppBridge;

/**
 * 加载网页内容的页面
 */
public class HomeMoreActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.webview)
	WebView webView;
	@ViewInject(R.id.swipe_container)
	SwipeRefreshLayout swipeRefresh;
	
	/** 网页信息 **/
	private WebInfo webInfo;
	
	/**
	 * 返回
	 */
	@OnClick(R.id.btn_refresh)
	public void clickBtnReback(View view){
		// Same back rule as onKeyDown: web history first, then leave the screen.
		if (webView.canGoBack())
		{
			webView.goBack();
		}
		else
		{
			// When the type flag is set, the main tab screen is started before this activity
			// finishes.
			if (webInfo.isType()) 
			{
				Intent intent = new Intent(this, TreasureTabHost.class);
				startActivity(intent);
			}
			AppManager.getInstance().finishActivity(mActivity);
		}
	}
	
	@Override
	public void initializationData() 
	{
		// The refresh spinner cycles through these four colors.
		swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
		swipeRefresh.setOnRefreshListener(new HomeMoreRefreshListener(this));
	}

	
	
	@Override
	public void setBaseContentView() 
	{
		setContentView(R.layout.activity_home_more);
	}
	
	@Override
	public void initializationLayout() 
	{
		// The progress bar is shown before loading starts and is left for the client objects to
		// hide.
		setUIPopProgessBarVisible(View.VISIBLE);//刚开始显示加载进度条
		// The launch intent must carry extras with a serializable WebInfo under "TAG_WEB_INFO";
		// without extras, getExtras() returns null and this line throws.
		webInfo = (WebInfo)getIntent().getExtras().getSerializable("TAG_WEB_INFO");
		
		webView.setWebChromeClient(new HomeMoreChromeClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);  //支持与javascript交互
		settings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过JS打开新窗口
		settings.setSupportZoom(false);
	    settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置网页加载缓存模式
	    settings.setBuiltInZoomControls(false); //关闭内置缩放控件
	    settings.setUseWideViewPort(true);
	    settings.setBlockNetworkImage(false);
		settings.setLoadWithOverviewMode(true);
		webView.addJavascriptInterface(new Web2AppBridge(this), "web2app");
		
		// The page URL from WebInfo goes through initCookieUtil before loading.
		String url = initCookieUtil(webInfo.getWapUrl());
		
		webView.loadUrl(url);
		webView.setWebViewClient(new HomeMoreWebViewClient(this));
		titleView.setText(webInfo.getTitle());//标题
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is always consumed here, so the default back handling never runs on this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack())
			{
				webView.goBack();
			}
			else
			{
				if (webInfo.isType()) 
				{
					Intent intent = new Intent(this, TreasureTabHost.class);
					startActivity(intent);
				}
				AppManager.getInstance().finishActivity(mActivity);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
