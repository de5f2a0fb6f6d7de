/*
 * Links AlipayBindingActivity's annotated fields to the views in a source tree and routes taps on
 * the send-code view to the activity's onClick. unbind reverses every link, and it may be called
 * only once.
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

public class AlipayBindingActivity_ViewBinding implements Unbinder {
  private AlipayBindingActivity target;

  private View clickView;

  public AlipayBindingActivity_ViewBinding(AlipayBindingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all eight ids.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onClick'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    // The tapped view is kept so that unbind can detach its listener.
    clickView = view;
    // The debouncing listener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etAlipayAccount = Utils.findRequiredViewAsType(source, R.id.et_alipay_account, "field 'etAlipayAccount'", EditText.class);
    target.etAccountName = Utils.findRequiredViewAsType(source, R.id.et_account_name, "field 'etAccountName'", EditText.class);
    target.etCheckCode = Utils.findRequiredViewAsType(source, R.id.et_check_code, "field 'etCheckCode'", EditText.class);
    target.tvSingHint = Utils.findRequiredViewAsType(source, R.id.tv_sing_hint, "field 'tvSingHint'", TextView.class);
    target.introduceTv = Utils.findRequiredViewAsType(source, R.id.introduce_tv, "field 'introduceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AlipayBindingActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from holding the bound views after unbinding.
    target.etPhoneNumber = null;
    target.btnConfirm = null;
    target.tvSendCode = null;
    target.etAlipayAccount = null;
    target.etAccountName = null;
    target.etCheckCode = null;
    target.tvSingHint = null;
    target.introduceTv = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
