/*
 * Edits the user's signature. The text box is prefilled from the MY_SIGN extra, and the soft
 * keyboard is requested shortly after layout. Submit trims the text, rejects an empty result, and
 * sends it to the server. When the reply passes checkData, the new text is written into the intro
 * column of the first locally stored UserInfo. Network or request failure only shows a toast and
 * leaves the screen open.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

public class SignSettingActivity extends BaseActivity {
	public final static String MY_SIGN = "MY_SIGN";

	@ViewInject(R.id.top_title)
	TextView topTitle;
	@ViewInject(R.id.btn_commint)
	TextView btnCommint;
	@ViewInject(R.id.et_sign)
	EditText etSign;

	final void showInput(){
		InputMethodManager imm = (InputMethodManager)etSign.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.showSoftInput(etSign, InputMethodManager.SHOW_IMPLICIT);
	}
	
	@OnClick(R.id.btn_commint)
	public void clickBtnSubmit(View view) {
		
		// Trimmed before the empty check, so input of only spaces counts as empty.
		final String sign = etSign.getText().toString().trim();
		if (StringUtils.isEmpty(sign)) {
			ToastUtils.show(this, "请输入签名内容");

		} else {
			super.hideTheSoftKeyboard();
			setUIPopProgessBarVisible(View.VISIBLE);
			ApiRequest apiRequest = new ApiRequest("mobile.user.intro.modifiy");
			apiRequest.addParam("method", apiRequest.getApiName());
			apiRequest.addParam("intro", sign);
			super.callRequest(apiRequest, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					setUIPopProgessBarVisible(View.GONE);
					if (checkData(result)) {
						ToastUtils.show(mActivity, R.string.private_custom_commit_success);
						try {
							// findFirst reads the first UserInfo row, and the update names "intro"
							// so only that column is written.
							UserInfo userInfo = getDbUtils(mActivity).findFirst(UserInfo.class);
							userInfo.setIntro(sign);
							getDbUtils(mActivity).update(userInfo, "intro");
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					// Outside the checkData branch, so any success callback closes the screen even
					// when the reply is rejected.
					AppManager.getInstance().finishActivity(mActivity);
				}

				@Override
				public void onNoNetwork() {
					setUIPopProgessBarVisible(View.GONE);
					ToastUtils.show(mActivity, R.string.data_commit_failed);
				}

				@Override
				public void onFailure() {
					setUIPopProgessBarVisible(View.GONE);
					ToastUtils.show(mActivity, R.string.data_commit_failed);
				}
			});

		}

	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();

		topTitle.setText(R.string.sign_setting);
		btnCommint.setVisibility(View.VISIBLE);
		//打开软键盘
		etSign.postDelayed(new Runnable() {
			@Override
			public void run() {
				showInput();
			}
		}, 300);
		
		try {
			Bundle bundle = getIntent().getExtras();
			// Without extras getExtras() is null and the exception is caught, leaving the box
			// empty.
			etSign.setText(bundle.getString(MY_SIGN));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_sign_setting);
	}
}
