/*
 * Binds RegisterActivity's four input fields, the send-code button, the submit button and the hint
 * text by ID into the activity's fields. Taps on both buttons go through a debouncing listener to
 * the activity's onClick, which tells them apart by ID. Any missing ID makes the lookup throw with
 * its description. unbind clears every field and both listeners, and it may run only once.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class RegisterActivity_ViewBinding implements Unbinder {
	private RegisterActivity target;

	/**
	 * These hold the same views as btnSendCode and btnCommon, so unbind can still reach them after
	 * it sets the activity's fields to null.
	 */
	private View sendCodeView;
	private View commonView;

	public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
		this.target = target;

		View view;
		target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
		target.etCheckCode = Utils.findRequiredViewAsType(source, R.id.et_check_code, "field 'etCheckCode'", EditText.class);
		// One lookup serves both the field and the listener. castView throws if the view is not a
		// TextView.
		view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onClick'");
		target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", TextView.class);
		sendCodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
		target.etInvitateCode = Utils.findRequiredViewAsType(source, R.id.et_invitate_code, "field 'etInvitateCode'", EditText.class);
		view = Utils.findRequiredView(source, R.id.btn_common, "field 'btnCommon' and method 'onClick'");
		target.btnCommon = Utils.castView(view, R.id.btn_common, "field 'btnCommon'", Button.class);
		commonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.tvSingHint = Utils.findRequiredViewAsType(source, R.id.tv_sing_hint, "field 'tvSingHint'", TextView.class);
	}

	@Override
	public void unbind() {
		RegisterActivity target = this.target;
		// A second call throws because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.etUsername = null;
		target.etCheckCode = null;
		target.btnSendCode = null;
		target.etPassword = null;
		target.etInvitateCode = null;
		target.btnCommon = null;
		target.tvSingHint = null;

		sendCodeView.setOnClickListener(null);
		sendCodeView = null;
		commonView.setOnClickListener(null);
		commonView = null;
	}
}
