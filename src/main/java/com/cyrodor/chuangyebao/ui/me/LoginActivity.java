/*
 * Signs a user in with account and password or through QQ. The password path checks both fields
 * and sends "mobile.user.sign.in". The QQ path takes the tokens from the Tencent SDK, packs them
 * into JSON and sends "mobile.user.sign.thirdin" through QQLogin. On a successful check both paths
 * replace the stored user row, refresh the login state, save login info and set RESULT_OK. They
 * then open TreasureTabHost when isType is set, show the server's errmsg and finish every login
 * and register screen. The "isPageType" extra sets isType, which also sends back navigation to
 * TreasureTabHost.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.LoginInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.TreasureTabHost;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.SharedPrefs;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.et_username)
	EditText etUserName;

	@ViewInject(R.id.tv_new_register)
	TextView newNameRegister;

	@ViewInject(R.id.et_password)
	EditText etPassword;

	@ViewInject(R.id.top_title)
	TextView tvTitle;

	UserInfo userInfo;

	private PublicUtils utils;

	private AppSetting setting;

	/**
	 * True only when the launching intent carries "isPageType" true.
	 */
	boolean isType = false;
	private boolean isGuide;

	final PublicUtils getPublicUtils() {
		if (utils == null)
			utils = new PublicUtils(this);
		return utils;
	}

	final AppSetting getSetting() {
		if (setting == null)
			setting = new AppSetting();
		return setting;
	}

	@Override
	public void setBaseContentView() {

		setContentView(R.layout.activity_login);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bundle bundle = getIntent().getExtras();

			// The key check leaves isType false when the extra is absent; any exception is printed
			// and ignored.
			if (bundle != null && bundle.containsKey("isPageType")) {
				isType = this.getIntent().getExtras().getBoolean("isPageType", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 忘记密码
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_forgetpwd)
	public void clickBtnForgetPwd(View v) {
		Intent i = new Intent(this, WebActivity.class);
		// Opens the password recovery page inside WebActivity, passed under the "TAG_WEB_INFO"
		// key.
		WebInfo info = new WebInfo(getString(R.string.back_pwd), "http://m.home.example/password/find_pwd_step_1");
		i.putExtra("TAG_WEB_INFO", info);
		startActivity(i);
	}

	/**
	 * 用户登录
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_login)
	public void clickBtnLogin(View v) {

		// Trimmed, so input of only spaces counts as empty and shows the prompt.
		final String username = etUserName.getText().toString().trim();
		final String password = etPassword.getText().toString().trim();

		// Username is checked first, so only one prompt shows per click.
		if (StringUtils.isEmpty(username)) {
			ToastUtils.show(LoginActivity.this, R.string.prompt_username);
		} else if (StringUtils.isEmpty(password)) {
			ToastUtils.show(LoginActivity.this, R.string.prompt_password);
		} else {
			super.hideTheSoftKeyboard();
			setUIPopProgessBarVisible(View.VISIBLE);

			ApiRequest request = new ApiRequest("mobile.user.sign.in");
			request.addParam("method", request.getMethodName());
			request.addParam("account", username);
			request.addParam("password", password);

			super.callRequest(request, new RequestCallback() {
				@Override
				public void onFailure() {
					setUIPopProgessBarVisible(View.GONE);
					ToastUtils.show(mActivity, "登陆失败");
				}

				@Override
				public void onNoNetwork() {
					setUIPopProgessBarVisible(View.GONE);
					ToastUtils.show(mActivity, "登陆失败");
				}

				@Override
				public void onSuccess(String response) {

					setUIPopProgessBarVisible(View.GONE);

					// On a failed check nothing more happens; the progress bar is already hidden.
					if (checkData(response)) {

						TypeToken<WSData<UserInfo>> type = new TypeToken<WSData<UserInfo>>() {
						};

						WSData<UserInfo> data = JSONUtils.fromJson(response, type);

						try {
							userInfo = getDbUtils(mActivity).findFirst(UserInfo.class);
						} catch (DbException e) {
							e.printStackTrace();
						}

						// Deletes the previously stored first user row before saving the returned
						// user, so the stored user found first is replaced.
						if (userInfo != null)
							getPublicUtils().deleteUserInfo(userInfo);
						getPublicUtils().saveUserInfo(data.getData());
						getPublicUtils().refreshLoginState();

						// The username saved here is read back into the field by
						// initializationLayout.
						getSetting().saveLoginInfo(mActivity, new LoginInfo(username, password));

						setResult(RESULT_OK);

						if (isType) {
							startActivity(new Intent(LoginActivity.this, TreasureTabHost.class));
						}

						try {
							JSONObject json = new JSONObject(response);
							// Shows the server's errmsg, or a default text when it is absent; a
							// JSONException skips the toast but backToTheSource still runs.
							String holster = json.optString("errmsg", "登陆成功");
							ToastUtils.show(mActivity, holster);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						backToTheSource();
					}
				}
			});
		}
	}

	@OnClick(R.id.btn_qq_login)
	public void clickBtnQQLogin(View v) {

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);

		mTencent.login(mActivity, "all", new IUiListener() {
			// 登录回调
			@Override
			public void onComplete(Object response) {

				JSONObject jsonObject;

				try {
					// optString turns missing token fields into "", so the server always gets all
					// five keys.
					jsonObject = new JSONObject(response.toString());
					
					JSONObject jsonObjectUser = new JSONObject();
					jsonObjectUser.put("app_id", "YOUR_QQ_APP_ID");
					jsonObjectUser.put("openid", jsonObject.optString("openid", ""));
					jsonObjectUser.put("access_token", jsonObject.optString("access_token", ""));
					jsonObjectUser.put("expires_in", jsonObject.optString("expires_in", ""));
					jsonObjectUser.put("refresh_token", jsonObject.optString("refresh_token", ""));

					QQLogin(jsonObjectUser);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(UiError e) {
				// Only a non-empty error message is shown; onCancel shows nothing.
				if (e != null) {
					if (e.errorMessage != null && !e.errorMessage.equals("")) {
						ToastUtils.show(getApplicationContext(), e.errorMessage);
					}
				}
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * Sends the packed QQ token JSON as the "data" parameter, with type "qq" and a source value
	 * from PublicUtils.
	 */
	final void QQLogin(JSONObject jsonObjectUser) {
		ApiRequest request = new ApiRequest("mobile.user.sign.thirdin");
		request.addParam("method", request.getMethodName());
		request.addParam("type", "qq");
		request.addParam("data", jsonObjectUser.toString());

		request.addParam("source", getPublicUtils().getSource());

		setUIPopProgessBarVisible(View.VISIBLE);

		callRequest(request, new RequestCallback() {
			@Override
			public void onFailure() {
				setUIPopProgessBarVisible(View.GONE);
				ToastUtils.show(mActivity, "登陆失败");
			}

			@Override
			public void onNoNetwork() {
				setUIPopProgessBarVisible(View.GONE);
				ToastUtils.show(mActivity, "登陆失败");
			}

			@Override
			public void onSuccess(String response) {
				setUIPopProgessBarVisible(View.GONE);
				if (checkData(response)) {

					TypeToken<WSData<UserInfo>> type = new TypeToken<WSData<UserInfo>>() {
					};

					WSData<UserInfo> data = JSONUtils.fromJson(response, type);

					try {
						userInfo = getDbUtils(mActivity).findFirst(UserInfo.class);
					} catch (DbException e) {
						e.printStackTrace();
					}

					if (userInfo != null)
						getPublicUtils().deleteUserInfo(userInfo);
					getPublicUtils().saveUserInfo(data.getData());

					// Empty credentials are saved, so the username field is blank on the next
					// visit after a QQ login.
					getSetting().saveLoginInfo(mActivity, new LoginInfo("", ""));

					getPublicUtils().refreshLoginState();

					setResult(RESULT_OK);

					if (isType) {
						startActivity(new Intent(LoginActivity.this, TreasureTabHost.class));
					}

					// Records in shared preferences that this sign-in came through a third party.
					SharedPrefs.getInstance(mActivity).putBoolean("isOtherLogin", true);

					try {
						JSONObject json = new JSONObject(response);
						String holster = json.optString("errmsg", "登陆成功");
						ToastUtils.show(mActivity, holster);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					backToTheSource();
				}
			}
		});
	}
	
	// 关闭所有登录和注册页面
	final void backToTheSource(){
		// Walks the AppManager activity list and finishes every login and register screen, this
		// one included; other screens stay open.
		Activity[] activitys = AppManager.getInstance().getActivities();
		for (int i = 0; i < activitys.length; i++) {
			if (activitys[i] instanceof LoginActivity ||  activitys[i] instanceof RegisterActivity) {
				AppManager.getInstance().finishActivity(activitys[i]);
			}
		}
	}


	/**
	 * 新用户注册
	 * 
	 * @param v
	 */
	@OnClick(R.id.tv_new_register)
	public void clickTvNewNameRegister(View v) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();

		tvTitle.setText(R.string.login_title);

		// 初始化登录用户名
		LoginInfo loginInfo = getSetting().getLoginInfo(LoginActivity.this);
		etUserName.setText(loginInfo.getUsername());
	}

	@Override
	public void rebackClick(View v) {
		btnBackClick();
	}

	/**
	 * With isType set, it starts TreasureTabHost in a new task with isAutoLogin false before
	 * finishing; otherwise it only finishes.
	 */
	private void btnBackClick() {
		if (isType) {
			Intent intent = new Intent(this, TreasureTabHost.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Bundle bundle = new Bundle();
			bundle.putBoolean("isAutoLogin", false);
			intent.putExtras(bundle);

			startActivity(intent);
		}
		
		AppManager.getInstance().finishActivity(mActivity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the back button, then the event is still passed on
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			btnBackClick();
		}
		return super.onKeyDown(keyCode, event);
	}

}
