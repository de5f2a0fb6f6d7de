/*
 * Hosts the four main screens as child activities of a TabHost, built from the treasure_tabname
 * and treasure_tabicon resource arrays paired with tabClasses by index. onCreate reads the
 * optional "isAutoLogin" extra, silently signs in with stored credentials when allowed, builds the
 * tabs and starts MessageService. A TabChangeReceiver for "action_tab_change" is registered in
 * onResume and removed in onStop, so it listens only while the host is visible. Tabs 0, 1 and 3
 * get extra touch or long-click listeners.
 */
package com.cyrodor.chuangyebao.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.LoginInfo;
import com.cyrodor.chuangyebao.receiver.MessageService;
import com.cyrodor.chuangyebao.ui.bbs.BBSActivity;
import com.cyrodor.chuangyebao.ui.find.FindActivity;
import com.cyrodor.chuangyebao.ui.home.HomeActivty;
import com.cyrodor.chuangyebao.ui.me.UserCenterActivity;
import com.cyrodor.chuangyebao.utils.PublicUtils;

/**
 * Tab活动,Tab主屏.
 */
public class TreasureTabHost extends TabActivity {
	TabHost tabHost;

	/**
	 * Order must match the resource arrays: setupTabs picks the class by the same index as the
	 * title and icon.
	 */
	private final Class[] tabClasses = { HomeActivty.class, BBSActivity.class,
			FindActivity.class, UserCenterActivity.class };

	/**
	 * Non-null exactly while registered; used to prevent double registration and double
	 * unregistration.
	 */
	private TabChangeReceiver tabChangeReceiver;

	/**
	 * Holds the lazily created DbUtils handle returned by getBitmapUtils.
	 */
	private DbUtils bitmapUtils;

	private PublicUtils httpHelper;

	private AppSetting dataManager;

	/**
	 * Defaults to true; only an explicit "isAutoLogin" extra can turn silent sign-in off.
	 */
	private Boolean autoLogin = true;

	/**
	 * Set in onCreate before setupTabs, because the tab builders use it as their Context.
	 */
	Activity activity;

	/**
	 * 获取Tab指示器.
	 * 
	 * @param text
	 *            标题
	 * @param icon
	 *            图标
	 * @return Tab指示器
	 */
	private View createTabIndicator(String text, int icon) {

		// Inflated with the application context and no parent, so the TabWidget attaches it later.
		View tabView = View.inflate(activity.getApplicationContext(),
				R.layout.treasure_tab_item, null);
		TextView textTitle = (TextView) tabView.findViewById(R.id.tab_title);
		textTitle.setText(text);
		ImageView imageIcon = (ImageView) tabView.findViewById(R.id.tab_icon);
		imageIcon.setImageResource(icon);

		return tabView;

	}

	/**
	 * 获取Tab项.
	 * 
	 * @param text
	 *            标题
	 * @param icon
	 *            图标
	 * @param content
	 *            内容
	 * @param Index
	 *            索引
	 * @return Tab项
	 */
	private TabHost.TabSpec createTabSpec(String text, int icon,
			Class<?> content, int Index) {
		Intent intent = new Intent(activity, content);
		// Each child activity receives its tab position in the "index" extra.
		intent.putExtra("index", Index);
		return tabHost.newTabSpec(text)
				.setIndicator(createTabIndicator(text, icon))
				.setContent(intent);
	}

	/**
	 * 设置Tabs.
	 */

	private void setupTabs() {

		TabHost.TabSpec tabSpec;
		tabHost = getTabHost();
		final String allTabTitles[] = getResources().getStringArray(
				R.array.treasure_tabname);
		final TypedArray TabIcons = getResources().obtainTypedArray(
				R.array.treasure_tabicon);
		// Titles drive the loop, so more than four titles overrun tabClasses, and a missing icon
		// entry yields resource id 0.
		for (int index = 0, size = allTabTitles.length; index < size; index++) {
			tabSpec = createTabSpec(allTabTitles[index],
					TabIcons.getResourceId(index, 0), tabClasses[index], index);
			tabHost.addTab(tabSpec);
		}

		// Recycled only after every icon id has been read.
		TabIcons.recycle();

		tabHost.setCurrentTab(0);
		// The listeners address child tab views 3, 0 and 1, so at least four tabs must exist by
		// this point.
		tabHost.getTabWidget().getChildTabViewAt(3)
				.setOnTouchListener(new UserTabTouchListener(this));

		tabHost.getTabWidget().getChildTabViewAt(0)
				.setOnLongClickListener(new HomeTabLongClickListener(this));

		tabHost.getTabWidget().getChildTabViewAt(1)
				.setOnLongClickListener(new BbsTabLongClickListener(this));

	}

	/**
	 * 注册Tab变更广播.
	 */
	private void registerTabReceiver() {
		try {
			// onResume runs on every return to the screen; this early return keeps one
			// registration.
			if (tabChangeReceiver != null) {
				return;
			}
			tabChangeReceiver = new TabChangeReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("action_tab_change");
			registerReceiver(tabChangeReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注销Tab变更广播.
	 */
	private void unregisterTabReceiver() {
		try {
			if (tabChangeReceiver != null) {
				unregisterReceiver(tabChangeReceiver);
				// Cleared so the next onResume can register again.
				tabChangeReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final PublicUtils getHttpHelper() {
		if (httpHelper == null) {
			httpHelper = new PublicUtils(this);
		}
		return httpHelper;
	}

	final AppSetting getDataManager() {
		if (dataManager == null) {
			dataManager = new AppSetting();
		}
		return dataManager;
	}

	/**
	 * 若已登录,则直接刷新登录.
	 */
	private void loginSilently() {

		try {
			// Signs in only when both stored username and password are non-null and non-empty; the
			// POST goes to a URL built from the method name and parameters, and AutoLoginCallback
			// handles the reply. Any exception is logged and the host opens without signing in.
			LoginInfo loginInfo = getDataManager().getLoginInfo(activity);
			if (loginInfo != null) {
				if (loginInfo.getUsername() != null
						&& loginInfo.getPassword() != null) {
					if (!"".equals(loginInfo.getUsername())
							&& !"".equals(loginInfo.getPassword())) {
						ApiRequest request = new ApiRequest(
								"mobile.user.sign.in");
						request.addParam("method", request.getMethod());
						request.addParam("account", loginInfo.getUsername());
						request.addParam("password", loginInfo.getPassword());
						new com.lidroid.xutils.HttpUtils()
								.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
										getHttpHelper()
												.buildUrl(request.getMethod(),
														request.getUrlParams()),
										request,
										new AutoLoginCallback(
												this));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DbUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = DbUtils.create(context, "3158cn");
		}
		return bitmapUtils;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result switches to tab 3, whatever the request code.
		if (resultCode == RESULT_OK) {
			tabHost.setCurrentTab(3);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.treasure_tabhost);
		activity = this;

		try {
			// 解析自动登录配置参数
			Bundle bundle = getIntent().getExtras();
			// containsKey keeps the default true when the extra is absent.
			if (bundle != null && bundle.containsKey("isAutoLogin")) {

				autoLogin = getIntent().getExtras().getBoolean("isAutoLogin",
						true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (autoLogin) {
			loginSilently();
		}
		setupTabs();
		// Started on every creation of the host; starting an already running service only delivers
		// another start request.
		startService(new Intent(getApplicationContext(), MessageService.class));

	}

	@Override
	protected void onResume() {
		super.onResume();
		registerTabReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterTabReceiver();
	}

	
}
