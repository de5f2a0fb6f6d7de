/*
 * Serves as the base for the app's activities: it fixes the order of page setup, drives the shared
 * loading, failure and submit-overlay views, and wraps server calls. onCreate registers the page
 * with AppManager, runs the layout hooks, injects views, then calls initializationLayout and
 * initializationData, whose empty hooks subclasses override. Requests go through PublicUtils for
 * common parameters and URLs. checkData reads each reply's errcode and picks between success, the
 * login screen and an error toast. The static Tencent handle and CookieUtil are shared by every
 * page.
 */
package com.cyrodor.chuangyebao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.utils.AppUtils;
import com.cyrodor.chuangyebao.utils.CookieUtil;
import com.cyrodor.chuangyebao.utils.DensityUtil;
import com.cyrodor.chuangyebao.utils.DensityUtils;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Assigned after setBaseContentView returns, so the layout hooks see it as null on first
	 * creation, while initView and initData see the bundle.
	 */
	public Bundle savedInstanceState;
	private AnimationDrawable mLoadingAnim;
	/**
	 * mActivity, activity and context all refer to this same instance once onCreate has run.
	 */
	public Activity mActivity;
	/** 同 mActivity，后来的页面用这两个名字 */
	public Activity activity;
	public Context context;
	public static Tencent mTencent;
	private AppSetting setting;
	// cookie类
	public static CookieUtil mCookieUtil = null;
	// 查询本地缓存
	private DbUtils dbUtils;
	/**
	 * Holds the selected status and circles; getLabelAndTopic fills them, and
	 * removeGuideInterestList clears them after a successful upload.
	 */
	List<String> selectedList = null;
	String status = null;
	/** 公共Util类 */
	private PublicUtils utils;

	public static CookieUtil getCookieUtilInstance() {
		return mCookieUtil;
	}

	private PublicUtils getPublicUtils() {
		if (utils == null) {
			utils = new PublicUtils(BaseActivity.this);
		}
		return utils;
	}

	private AppSetting getSetting() {
		if (setting == null) {
			setting = new AppSetting();
		}
		return setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setBaseContentView, because a window feature has to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity = BaseActivity.this;
		activity = mActivity;
		context = mActivity;
		// Registered with AppManager so that back handling and rebackClick can finish it through
		// the same manager.
		AppManager.getInstance().addActivity(mActivity);

		setBaseContentView();
		this.savedInstanceState = savedInstanceState;
		// Injection runs after the layout hooks so the views exist. Injection and the
		// loading-animation lookup sit in their own try block, so a page without loading_gif still
		// reaches the layout and data hooks below.
		try {
			ViewUtils.inject(mActivity);

			initializationGif();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			initializationLayout();
			initializationData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 设置页面布局；后来的页面改写 setLayout、initLayout、setContentLayout、setupContentView 或 setupLayout */
	public void setBaseContentView() {
		// All five hooks run in this order; a subclass overrides whichever one calls
		// setContentView, and the rest stay empty.
		setLayout();
		initLayout();
		setContentLayout();
		setupContentView();
		setupLayout();
	}

	public void setLayout() {
	}

	public void initLayout() {
	}

	public void setContentLayout() {
	}

	public void setupContentView() {
	}

	public void setupLayout() {
	}

	/** 后来的页面在这里初始化控件，由 initializationLayout 调用 */
	public void initView() {
	}

	public void initViews() {
	}

	/** 后来的页面在这里加载数据，由 initializationData 调用 */
	public void initData() {
	}

	public void loadData() {
	}

	/**
	 * ison is a View visibility constant: GONE hides the loading view and stops the animation, and
	 * any other value starts it. If initializationGif failed, mLoadingAnim is null and the
	 * exception is caught here.
	 */
	public void setUILoadingBegin(int ison) {
		try {
			findViewById(R.id.data_loading).setVisibility(ison);
			if (ison == View.GONE) {
				mLoadingAnim.stop();
			} else {
				mLoadingAnim.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setNoNetworkLayout() {
	}

	public void setUILoadingEnd() {
		setUILoadingBegin(View.GONE);
	}

	/** 加载中的视图 */
	public void setLoadingVisibility(int visibility) {
		setViewVisibility(R.id.data_loading, visibility);
	}

	public void setLoadingViewVisibility(int visibility) {
		setLoadingVisibility(visibility);
	}

	public void setProgressVisibility(int visibility) {
		setLoadingVisibility(visibility);
	}

	/** 加载失败的视图 */
	public void setErrorVisibility(int visibility) {
		setViewVisibility(R.id.data_failed, visibility);
	}

	public void setErrorViewVisibility(int visibility) {
		setErrorVisibility(visibility);
	}

	/** 内容视图（下拉刷新的列表） */
	public void setContentVisibility(int visibility) {
		setViewVisibility(R.id.pull_refresh_view, visibility);
	}

	/**
	 * Missing views are skipped, so a page whose layout lacks one of these ids can still call the
	 * setters.
	 */
	private void setViewVisibility(int id, int visibility) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/** 提交时的提示框的样式；只有遮住页面的进度提示一种 */
	public void setLoadingType(int type) {
	}

	public void setProgressMode(int mode) {
		setLoadingType(mode);
	}

	public void showProgressText(String text) {
		setUIPopProgessBarVisible(View.VISIBLE);
		setUIPopProgessBarTextView(text);
	}

	public void showProgressDialog(String text) {
		showProgressText(text);
	}

	public void showProgressDialog(int resId) {
		showProgressText(getString(resId));
	}

	public void hideSoftInput() {
		hideTheSoftKeyboard();
	}

	/** 提交时遮住页面的提示框 */
	public void setSubmitVisibility(int visibility) {
		setUIPopProgessBarVisible(visibility);
	}

	public void setSubmitMessage(int resId) {
		setUIPopProgessBarTextView(resId);
	}

	/** 给请求补上公共参数和登录用户的参数 */
	public void prepareRequest(ApiRequest apiRequest) {
		getPublicUtils().prepareRequest(apiRequest);
	}

	// 初始化版式
	public void initializationLayout() {
		initView();
		initViews();
	}

	// 提示对话框
	public void setUIPopProgessBarVisible(int visi) {
		// Unlike setViewVisibility, this requires progress_bar in the page layout.
		View progressBar = findViewById(R.id.progress_bar);
		progressBar.setVisibility(visi);
		if (visi == View.VISIBLE) {
			// The empty listener makes the overlay consume taps, so controls underneath can't be
			// pressed while it shows.
			progressBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * Ends a load by hiding the loading view and showing the list. When checkError is true and
	 * checkEmpty is false, the list is hidden and the retry view shown instead: (true, false)
	 * shows the failure view, while (true, true) keeps the list. Both header and footer refresh
	 * indicators are stopped in every case.
	 */
	public void onComplete(PullToRefreshView mPullToRefreshView,
			boolean checkError, boolean checkEmpty) {

		setUILoadingBegin(View.GONE);

		mPullToRefreshView.setVisibility(View.VISIBLE);
		if (checkError && !checkEmpty) {

			mPullToRefreshView.setVisibility(View.GONE);
			setUINoNetwork(View.VISIBLE);
		}
		// 取消正在显示的刷新动作
		mPullToRefreshView.onHeaderRefreshComplete();
		mPullToRefreshView.onFooterRefreshComplete();

	}

	// 初始化数据

	public void initializationData() {
		initData();
		loadData();
	}

	// 提示对话框
	public void setUIPopProgessBarTextView(String text) {
	}

	public void setUIPopProgessBarTextView(int resid) {
	}

	public boolean checkData(String json) {
		return checkData(json, true);
	}

	/**
	 * Returns true only for errcode 0, which is also how a reply without errcode reads. errcode 2
	 * opens LoginActivity with request code 1 when atfirst is true, and 9 returns false silently.
	 * Any other code toasts errmsg, e.g. {"errcode":5,"errmsg":"x"} shows x. A body that is not
	 * JSON shows the network error toast.
	 */
	public boolean checkData(String json, boolean atfirst) {

		try {
			JSONObject jb = new JSONObject(json);
			int errcode = jb.optInt("errcode");
			String errmsg = jb.optString("errmsg");
			switch (errcode) {
			case 0:
				return true;
			case 2:
				if (atfirst) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				return false;
			case 9:
				return false;
			default:
				ToastUtils.show(mActivity, errmsg);
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.show(mActivity, R.string.network_exception);
		}
		return false;
	}

	// 判断是否有网络
	public boolean isNetworkAvailable() {
		// When offline this shows the no-network toast as a side effect before returning false.
		if (AppUtils.isNetworkAvailable(mActivity)) {
			return true;
		} else {
			ToastUtils.show(mActivity, R.string.nonet);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mLoadingAnim != null) {
				mLoadingAnim.stop();
			}

		} catch (Exception ex) {
		}
		try {
			ImageLoader.getInstance(this).clear();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first finishes the page through AppManager, then passes the key to super for
			// the default handling.
			AppManager.getInstance().finishActivity(mActivity);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent; only the layout hooks rerun, not the
		// data hooks.
		setIntent(intent);
		try {
			initializationLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void rebackClick(View v) {
		AppManager.getInstance().finishActivity(mActivity);
	}

	/**
	 * 公共的网络请求，无网络时回调 onNoNetwork
	 */
	public void callRequest(final ApiRequest apiRequest, final RequestCallback callback) {
		// With no network, only onNoNetwork is called; neither onFinished nor onFailure follows.
		if (!getPublicUtils().isNetworkConnected()) {
			callback.onNoNetwork();
			return;
		}
		getPublicUtils().prepareRequest(apiRequest);
		new HttpUtils().send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, getPublicUtils().buildUrl(apiRequest.getMethod(),
				apiRequest.getQueryString()), apiRequest, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// onFinished comes before the outcome callback in both branches. When checkData
				// rejects a reply, onFinished is the only callback made, and checkData has already
				// shown its toast or the login screen.
				callback.onFinished();
				callback.onFailure();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				callback.onFinished();
				if (checkData(responseInfo.result, true)) {
					callback.onSuccess(responseInfo.result);
				}
			}
		});
	}

	/**
	 * 应答原文交给 xUtils 的回调，不做 errcode 检查（应答按 status 判断的接口）
	 */
	public void callRequest(ApiRequest apiRequest, RequestCallBack<String> callBack) {
		// This variant has no network check and no errcode check. buildUrl gets a null query
		// string, so only the method goes into the URL.
		getPublicUtils().prepareRequest(apiRequest);
		new HttpUtils().send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				getPublicUtils().buildUrl(apiRequest.getMethod(), null), apiRequest, callBack);
	}

	public void sendRequest(ApiRequest apiRequest, RequestCallback callback) {
		callRequest(apiRequest, callback);
	}

	/**
	 * 用 AsyncHttpResponseHandler 接应答的请求：应答原文交给 onSuccess，不做 errcode 检查
	 */
	public void sendRequest(ApiRequest apiRequest, final AsyncHttpResponseHandler handler) {
		// Adapts RequestCallback events to the handler: the reply text goes to onSuccess, and no
		// network becomes onFailure followed by onFinish. A failed request becomes onFailure, with
		// onFinish arriving through onFinished.
		getPublicUtils().send(apiRequest, new RequestCallback() {
			@Override
			public void onSuccess(String result) {
				handler.onSuccess(result);
			}

			@Override
			public void onNoNetwork() {
				handler.onFailure(new java.io.IOException("no network"), null);
				handler.onFinish();
			}

			@Override
			public void onFailure() {
				handler.onFailure(new java.io.IOException("request failed"), null);
			}

			@Override
			public void onFinished() {
				handler.onFinish();
			}
		});
	}

	// 点击举报的网络请求
	public void doReport(String reason, String aim_id, String source, String source_id) {
		ApiRequest apiRequest = new ApiRequest("mobile.user.com.plaint");
		apiRequest.addParam("method", apiRequest.getMethod());
		apiRequest.addParam("aim_user_id", aim_id);
		apiRequest.addParam("reason", reason);
		apiRequest.addParam("source", source);
		apiRequest.addParam("source_id", source_id);
		// Only replies that pass checkData reach onSuccess, so the toast shows the server's errmsg
		// for an accepted report.
		callRequest(apiRequest, new RequestCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject data = new JSONObject(result);
					ToastUtils.show(mActivity, data.optString("errmsg"));
				} catch (Exception ex) {
					ToastUtils.show(mActivity, "上报失败");
				}
			}
		});
	}

	/**
	 * 得到数据缓存对象
	 */
	public DbUtils getDbUtils(Context context) {
		// Created once per activity with the first context passed; later arguments are ignored.
		if (dbUtils == null) {
			dbUtils = DbUtils.create(context, "3158cn");
		}
		return dbUtils;
	}

	// 加载动画的初始化
	private void initializationGif() {
		// Expects the loading_gif ImageView to hold an AnimationDrawable; otherwise the cast fails
		// and onCreate's catch leaves mLoadingAnim null.
		mLoadingAnim = (AnimationDrawable) ((ImageView) findViewById(R.id.loading_gif))
				.getDrawable();
	}

	// 提交选择的身份与圈子
	public void getLabelAndTopic() {
		try {
			// The circles string becomes one list element, so getSelected returns it unchanged,
			// e.g. "3,5" stays "3,5".
			status = getSetting().getStatusId(mActivity);
			String circles = getSetting().getCircleIds(mActivity);
			selectedList = new ArrayList<String>();
			selectedList.add(circles);
			getSelected();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The request is sent only when a non-empty status id was saved; a successful reply clears
		// the selection.
		if (status != null && selectedList != null && !"".equals(status)) {
			ApiRequest apiRequest = new ApiRequest("mobile.user.init.add");
			apiRequest.addParam("method", apiRequest.getMethod());
			apiRequest.addParam("status_id", status);
			apiRequest.addParam("circle_id", getSelected());
			callRequest(apiRequest, new RequestCallback() {

				@Override
				public void onSuccess(String result) {
					removeGuideInterestList();
				}
			});
		}
	}

	// 清空已选择的身份与圈子
	public void removeGuideInterestList() {
		if (status != null) {
			status = null;
		}
		if (selectedList != null) {
			selectedList.clear();
		}
	}

	/**
	 * Joins selectedList with commas and no trailing comma, e.g. ["a","b"] gives "a,b" and an
	 * empty list gives "". selectedList must be set before the call.
	 */
	public String getSelected() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedList.size(); i++) {
			if (i == selectedList.size() - 1) {
				sb.append(selectedList.get(i));
			} else {
				sb.append(selectedList.get(i) + ",");
			}
		}
		return sb.toString();
	}

	// 加载失败后的重新加载
	public void setUINoNetwork(int visi) {
		LinearLayout rl = (LinearLayout) findViewById(R.id.data_failed);
		rl.setVisibility(visi);
		if (visi == View.VISIBLE) {
			LinearLayout btn = (LinearLayout) rl
					.findViewById(R.id.data_failed_btn);
			// Retry hides the failure view, covers the page with the loading overlay and reruns
			// the data hooks.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setUINoNetwork(View.GONE);
					setUIPopProgessBarVisible(View.VISIBLE);
					setUIPopProgessBarTextView(R.string.now_loading);

					initializationData();
				}
			});
		}
	}

	public void hideTheSoftKeyboard() {
		try {
			InputMethodManager hide = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = this.getCurrentFocus();
			// Only a focused view supplies the window token; with none, the keyboard is left as it
			// is.
			if (view != null) {
				hide.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化cookie，返回带系统与版本参数的url
	 */
	public String initCookieUtil(String url) {
		// The static CookieUtil is built with the first URL passed and reused by every page
		// afterwards.
		if (mCookieUtil == null) {
			mCookieUtil = new CookieUtil(this, url, "site.example");
		}
		String cookieStr = mCookieUtil.getCookie(this);

		// Existing login cookies are removed and synced before the current user's sso_ssid is set,
		// so a logged-out user keeps no sso_ssid cookie.
		if (cookieStr != null) {
			if (cookieStr.indexOf("sso_ssid=") > -1) {
				mCookieUtil.removeCookie(this, "sso_ssid");
			}

			if (cookieStr.indexOf("SUP=") > -1) {
				mCookieUtil.removeCookie(this, "SUP");
			}

			if (cookieStr.indexOf("ai_ssid=") > -1) {
				mCookieUtil.removeCookie(this, "ai_ssid");
			}

			mCookieUtil.syncCookie(this);
		}
		UserInfo user = null;
		try {
			user = getDbUtils(this).findFirst(UserInfo.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		if (user != null) {
			mCookieUtil.setCookie(
					this, "sso_ssid", user.getSso_ssid());
		}
		mCookieUtil.setCookie(this, "_J_SITE",
				"chuangyebao-app");
		String url_1 = "";
		// Adds the query parameters with & or ? depending on whether the URL already has a query,
		// e.g. "h/p" becomes "h/p?sys=android&ver=N" and "h/p?a=1" becomes
		// "h/p?a=1&sys=android&ver=N".
		if (url.indexOf("?") > -1) {
			url_1 = url + "&";
		} else {
			url_1 = url + "?";
		}

		return url_1 + "sys=android&ver="
				+ String.valueOf(AppUtils.getVersionCode(mActivity));
	}

	/**
	 * 设置标签标识块的尺寸与位置
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void setLableRelativeLayoutColor(View lableRelativeLayout, TextView lable) {
		// The marker is 3 dp wide and as tall as the trimmed label text measured with the label's
		// paint, centred vertically against the parent's left edge.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dip2px(mActivity, 3.0F), DensityUtil.measureTextHeight(lable.getText().toString()
						.trim(), lable.getPaint()));
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lableRelativeLayout.setLayoutParams(layoutParams);
	}
}
