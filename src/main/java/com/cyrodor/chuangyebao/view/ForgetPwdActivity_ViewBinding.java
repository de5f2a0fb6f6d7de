/*
 * Binds ForgetPwdActivity's fields to the views with matching ids in source, and sends clicks on
 * the send-code and confirm buttons to clickCode. unbind clears the fields, detaches both
 * listeners and throws on a second call.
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

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, which is how a repeated unbind is detected.
   */
  private ForgetPwdActivity target;

  /**
   * Kept only so that unbind can remove the click listeners set here.
   */
  private View sendCodeView;
  private View confirmView;

  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has the wrong type,
    // so the layout must contain all seven views.
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.etCheckCode = Utils.findRequiredViewAsType(source, R.id.et_check_code, "field 'etCheckCode'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'clickCode'");
    target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", TextView.class);
    sendCodeView = view;
    // Both buttons share clickCode, which tells them apart by view id. The debouncing listener
    // drops rapid repeat clicks before they reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCode(clickedView);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.et_password_confirm, "field 'etPasswordConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'clickCode'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickCode(clickedView);
      }
    });
    target.tvSingHint = Utils.findRequiredViewAsType(source, R.id.tv_sing_hint, "field 'tvSingHint'", TextView.class);
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call fails at the check above.
    this.target = null;

    target.etUsername = null;
    target.etCheckCode = null;
    target.btnSendCode = null;
    target.etPassword = null;
    target.etPasswordConfirm = null;
    target.btnConfirm = null;
    target.tvSingHint = null;

    // The listeners are removed so the views no longer call into the activity.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
