/*
 * Runs the home screen, which shows a web page in a ProgressWebView with a JavaScript bridge, plus
 * a search entry, a message entry with an unread count and a floating posting composer.
 * initializationData loads the page only when the network is available, and otherwise shows the
 * no-network view. setBaseContentView registers with EventBus and onDestroy unregisters, and a
 * "clickLonghome" event reruns the page load. onResume reloads the stored user and fetches the
 * unread count only for a logged-in user. The back key first walks back through web history, then
 * needs a second press within 800 ms to close all activities and exit the process.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.KeyWordSearchActivity;
import com.cyrodor.chuangyebao.ui.Web2AppBridge;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.ui.me.MessageActivity;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.SharedPrefs;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PureComposer.ComposerButtonGrowAnimationIn;
import com.cyrodor.chuangyebao.view.webapp.ClientWebView;
import com.cyrodor.chuangyebao.view.webapp.ProgressWebView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * Module: HomeActivty.java
 * @remark  首页
 */

public class HomeActivty extends BaseActivity
{
	@ViewInject(R.id.home_webview1)
	ProgressWebView webView;
	@ViewInject(R.id.tv_unreadnum)
	TextView unreadNumView;
	
	@ViewInject(R.id.pure_composer)
	RelativeLayout composerLayout;// 悬浮按钮大页面
	@ViewInject(R.id.pure_composer_img)
	ImageButton composerImg;// 悬浮按钮
	@ViewInject(R.id.level1)
	RelativeLayout level1Layout;// 按钮悬浮框
	@ViewInject(R.id.level2)
	RelativeLayout level2Layout;
	@ViewInject(R.id.level1_btn)
	ImageButton level1Btn;// 图文发帖
	@ViewInject(R.id.level2_btn)
	ImageButton level2Btn;// 问答发帖

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long lastBackTime;
	

	/**
	 * Created only when the network is available in initializationData, so it stays null
	 * otherwise.
	 */
	private ClientWebView clientWebView;

	/**
	 * Null means no user is stored, which the message button treats as logged out.
	 */
	UserInfo userInfo;
	
	/** 编辑动画 **/
	Animation alphaInAnim;// 渐显动画
	Animation alphaOutAnim;//渐隐动画
	Animation slideInAnim;// 上升动画
	Animation slideOutAnim;// 下降动画
	boolean menuOpen = false;// 标记menu是否打开

	private final String tag = "HomeActivty";
	private final int homePosition = 1;
	/**
	 * Holds this activity so its messages are handled with access to the activity's fields.
	 */
	Handler handler = new HomeHandler(this);
	
	/**
	 * Plays a 300 ms grow animation whose overshoot with tension 2 makes the view swell past its
	 * final size and settle back.
	 */
	final void startGrowAnimation(View v) {
		ComposerButtonGrowAnimationIn growAnimation = new ComposerButtonGrowAnimationIn(300);
		growAnimation.setInterpolator(new OvershootInterpolator(2));
		v.startAnimation(growAnimation);
	}
	
	/**
	 * 获取未读信息数量
	 */
	private void loadUnreadCount() {
		// Called from onResume only when a user is stored; the result goes to
		// UnreadMessageCallback.
		ApiRequest request = new ApiRequest("mobile.user.get.unreadmsg");
		request.addParam("method", request.getMethodName());
		callRequest(request, new UnreadMessageCallback(this));
	}
	
	/**
	 * 初始化动画
	 */
	private void initAnimation()
	{
		alphaInAnim = AnimationUtils.loadAnimation(this, R.anim.menu_alpha_in);
		// setFillAfter keeps each animation's end state, so the menu stays faded or slid after it
		// finishes.
		alphaInAnim.setFillAfter(true);

		alphaOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.menu_alpha_out);
		alphaOutAnim.setFillAfter(true);

		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.menu_in);
		slideInAnim.setFillAfter(true);

		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.menu_out);
		slideOutAnim.setFillAfter(true);

		// The floating button is disabled and unclickable, so taps are handled by the listener on
		// composerLayout and not by the button.
		composerImg = (ImageButton) findViewById(R.id.pure_composer_img);
		composerImg.setFocusable(false);
		composerImg.setClickable(false);
		composerImg.setEnabled(false);

		composerLayout = (RelativeLayout) findViewById(R.id.pure_composer);
		composerLayout.setOnClickListener(new HomeComposerClickListener(this));
		/** 发帖子图文 **/
		level1Btn.setOnClickListener(new HomeLevel1ClickListener(this));
		/**发帖子问答**/
		level2Btn.setOnClickListener(new HomeLevel2ClickListener(this));
	}
	
	/**
	 * 刷新页面
	 */
	public void refreshPage()
	{
		// post queues the work on the WebView's UI thread, so it runs on the main thread after
		// pending messages even when called from another thread.
		webView.post(new RefreshPageRunnable(this));
	}
	
	/**
	 * 重新加载页面
	 */
	public void reloadPage()
	{
		webView.post(new ReloadPageRunnable(this));
	}
	
	/**
	 * 点击按钮
	 *
	 */
	@OnClick({ R.id.group_search,R.id.rl_message })
	public void btnClick(View view)
	{
		switch (view.getId()) 
		{
		case R.id.group_search:
			Intent intent = new Intent(this,KeyWordSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_message:
			// A logged-out user is sent to login with request code 101, and onActivityResult opens
			// messages once the login succeeds.
			if (userInfo == null)
			{
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent,101);
			}
			else
			{
				startActivity(new Intent(mActivity,MessageActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 回到首页
	 */
	public void goHome()
	{
		webView.post(new GoHomeRunnable(this));
	}
	
	@Override
	public void initializationData() 
	{
		super.initializationData();
		// Without a network, nothing is configured or loaded and only the no-network view is
		// shown.
		if (isNetworkAvailable()) 
		{
			clientWebView = new ClientWebView(new HomeWebClientCallback(this));
			webView.setWebViewClient(clientWebView);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setLoadWithOverviewMode(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setUseWideViewPort(true);
			settings.setBlockNetworkImage(false);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webView.setSaveEnabled(false);
			// Exposes Web2AppBridge to the page's JavaScript under the name "web2app", which needs
			// JavaScript enabled above.
			webView.addJavascriptInterface(new Web2AppBridge(this), "web2app");
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
			// The URL is the service address from resources plus the index path with pt=android,
			// passed through initCookieUtil before loading.
			String url = initCookieUtil(getString(R.string.clientService)+"/html/index/?pt=android");
			webView.loadUrl(url);
		} 
		else 
		{
			setUILoadingBegin(View.GONE);
			setUINoNetwork(View.VISIBLE);
		}
	}


	
	@Override
	public void initializationLayout() 
	{
		super.initializationLayout();
		// The flag defaults to true, so the update check runs on the first launch and is then
		// switched off by the write below.
		if (SharedPrefs.getInstance(mActivity).getBoolean("isCheckUpdate", true)) //检测更新
		{
			new PublicUtils(mActivity).checkUpdate(1);
			SharedPrefs.getInstance(mActivity).putBoolean("isCheckUpdate", false);
		}
		initAnimation();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only request 101 with RESULT_OK opens messages; every other result is ignored.
		if(resultCode == Activity.RESULT_OK && requestCode == 101)
		{
			startActivity(new Intent(mActivity,MessageActivity.class));
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Pairs with the register call in setBaseContentView so the bus stops delivering events to
		// a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe
	public void onEvent(String event)
	{
		// A "clickLonghome" event reruns initializationData, which sets up and reloads the home
		// page or shows the no-network view again.
		if (event.equals("clickLonghome"))
		{
			initializationData();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the page has web history, back navigates within it and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

			webView.goBack(); // goBack()表示返回WebView的上一页面

			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {

			long currentTime = System.currentTimeMillis();
			// 1000 * 0.8f is an 800 ms window; a second press 500 ms after the toast exits, while
			// one 900 ms later shows the toast again and resets the time.
			if (currentTime - lastBackTime > 1000 * 0.8f) {
				ToastUtils.show(mActivity, getString(R.string.exit_app));
				lastBackTime = currentTime;

			} else {
				// All tracked activities are finished before the process is ended.
				AppManager.getInstance().finishAllActivity();
				System.exit(0);
			}
			return true;

		}
		// Any key other than back gets the default handling.
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onResume() 
	{
		super.onResume();
		try 
		{
			// The catch covers both the database read and the unread request, so either failing
			// leaves the screen running.
			userInfo =  super.getDbUtils(mActivity).findFirst(UserInfo.class);
			if (userInfo != null )
			{
				loadUnreadCount();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setBaseContentView() 
	{
		setContentView(R.layout.activity_home);
		// Registration happens while the content view is set, and onDestroy unregisters it.
		EventBus.getDefault().register(this);//注册EventBus
	}
}
