/*
 * Runs a full-screen splash that, 500 ms after data initialization, routes to TreasureTabHost and
 * finishes itself. On the first launch, judged by the "isFirst" preference, it also wipes the
 * stored user, caches and login info, asks the launcher for a shortcut, and clears the flag.
 * Tapping the ad image cancels the pending delayed entry and opens a screen chosen by the splash
 * type. skipAd is shared between the ad click and timeoutHandler. The Back key is swallowed so the
 * splash cannot be left early.
 */
package com.cyrodor.chuangyebao.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.SplashInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.SpecialProjectListActivity;
import com.cyrodor.chuangyebao.utils.SharedPrefs;

public class SplashActivity extends BaseActivity {

	// 是否跳过广告
	public boolean skipAd = true;

	@ViewInject(R.id.splash)
	ImageView splashImageView;

	@ViewInject(R.id.splash_advertisement)
	ImageView adImageView;

	SplashInfo splashInfo;
	/**
	 * Carries the delayed enterApp; openAdvertisement clears it so a second screen is not launched
	 * after the ad one.
	 */
	Handler handler = new Handler();

	private UserInfo userInfo;

	@Override
	public void setBaseContentView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
	}

	
	@Override
	public void initializationLayout() {
		super.initializationLayout();
		adImageView.setClickable(false);
	}

	@Override
	public void initializationData() {
		super.initializationData();
		
		// Enters the app after 500 ms unless openAdvertisement removes this callback first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				enterApp();
			}
		}, 500); 
	}

	final void loadLinkPage() {
		ApiRequest request = new ApiRequest("mobile.tool.link.page");
		request.addParam("method", request.getMethod());
		callRequest(request, new LinkPageCallback(this));
	}

	/**
	 * Shows the splash drawable both while an image loads and when it fails, so the screen never
	 * goes blank.
	 */
	final BitmapDisplayConfig createBitmapUtils() {
		BitmapDisplayConfig bitmapUtils = new BitmapDisplayConfig();
		bitmapUtils.setLoadingDrawable(getResources().getDrawable(R.drawable.splash));
		bitmapUtils.setLoadFailedDrawable(getResources().getDrawable(R.drawable.splash));
		return bitmapUtils;
	}

	Handler timeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Enters the app on a message only while skipAd is true; after an ad tap, the first
			// message just resets the flag.
			if (skipAd) {
				enterApp();
			} else {
				skipAd = true;
			}
		}

	};

	public void enterApp() {
		// 第一次进入app,清空用户数据
	
		boolean isFirst = SharedPrefs.getInstance(mActivity).getBoolean("isFirst", true);
		Intent intent = new Intent();
		// Both branches open TreasureTabHost and set isCheckUpdate; only the first-run branch also
		// clears data, adds the shortcut and writes isFirst false.
		if (isFirst) {
			intent.setClass(mActivity,TreasureTabHost.class);
			clearUserData();
			createShortcut();
			SharedPrefs.getInstance(mActivity).putBoolean("isFirst", false);
			// 第一次进入app时固定检查更新

			SharedPrefs.getInstance(mActivity).putBoolean("isCheckUpdate", true);
		} else {
			intent.setClass(mActivity,TreasureTabHost.class);
			SharedPrefs.getInstance(mActivity).putBoolean("isCheckUpdate", true);
		}
		startActivity(intent);
		// Finishes the splash so Back from the tab host does not return to it.
		AppManager.getInstance().finishActivity(mActivity);
	}

	/**
	 * 创建快捷方式.
	 */
	private void createShortcut() {
		// Sends the launcher install-shortcut broadcast; "duplicate" false asks for no second
		// icon, and the shortcut relaunches this splash.
		Intent installShortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
				.fromContext(this, R.drawable.ic_launcher);
		installShortcutIntent.putExtra("duplicate", false);
		Intent launcherIntent = new Intent(getApplicationContext(),
				SplashActivity.class);
		installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);
		installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				launcherIntent);
		sendBroadcast(installShortcutIntent);
	}

	/**
	 * 清除用户数据.
	 */
	protected void clearUserData() {

		try {
			// A DbException is logged and leaves userInfo null, which skips both the delete and
			// the QQ logout below.
			userInfo  = super.getDbUtils(this).findFirst(
					UserInfo.class);

		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
		if (userInfo != null) {
			userInfo = null;
			try {
				super.getDbUtils(this).deleteAll(
						UserInfo.class);
			} catch (com.lidroid.xutils.exception.DbException e) {
				e.printStackTrace();
			}

			try {
				// mTencent comes from BaseActivity; any logout failure is only logged.
				mTencent.logout(mActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The image cache, CacheManager and stored login info are cleared whether or not a user
		// row was found.
		try {
			com.cyrodor.chuangyebao.net.ImageLoader.getInstance(this).clearCache();
			CacheManager.getInstance(this).clear();
			getDataManager().clearLoginInfo(mActivity);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AppSetting dataManager;

	private AppSetting getDataManager() {
		if (dataManager == null) {
			dataManager = new AppSetting();
		}
		return dataManager;
	}

	/**
	 * 打开广告对应的页面.
	 */
	private void openAdvertisement() {
		if (splashInfo != null) {
			Intent intent;
			// The type string is parsed as an int, so a non-numeric type throws here. Types 1, 3
			// and 4 pass the ad's URL as a project id, a web address or a special-list id and mark
			// the target with isSplash; unknown types open the tab host.
			switch (Integer.parseInt(splashInfo.getType())) {
			case 1:
				intent = new Intent(mActivity, ProjectDetailActivity.class);
				intent.putExtra("projectId", splashInfo.getUrl());
				intent.putExtra("isSplash", true);
				break;
			case 2:
				intent = null;
				break;
			case 3:
				intent = new Intent(mActivity, WebActivity.class);
				intent.putExtra("TAG_WEB_INFO", new WebInfo(splashInfo.getTitle(),
						splashInfo.getUrl(), true));
				intent.putExtra("isSplash", true);
				break;
			case 4:
				intent = new Intent(mActivity, SpecialProjectListActivity.class);
				intent.putExtra("spt_id", splashInfo.getUrl());
				intent.putExtra("isSplash", true);
				break;
			default:
				intent = new Intent(mActivity, TreasureTabHost.class);
				break;
			}
			startActivity(intent);
			AppManager.getInstance().finishActivity(mActivity);
			// Drops the pending 500 ms entry so enterApp does not start a second screen.
			handler.removeCallbacksAndMessages(null);
		}
	}

	@OnClick({ R.id.splash_advertisement })
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.splash_advertisement:
			skipAd = false;
			openAdvertisement();
			break;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes Back, so the user waits for the splash to route.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
