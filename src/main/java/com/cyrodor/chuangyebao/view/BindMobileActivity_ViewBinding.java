/*
 * Butter Knife binding for BindMobileActivity. The constructor looks up each view by id in the
 * source view, casts it to its field's type and stores it on the activity. For the send-code
 * button, submit button and introduction text it also sets a debouncing listener that forwards to
 * onClick. Those three views are kept so unbind can detach their listeners after nulling every
 * bound field. A second unbind throws, because the first call clears the target.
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

public class BindMobileActivity_ViewBinding implements Unbinder {
  private BindMobileActivity target;

  private View viewSendCode;

  private View viewCommon;

  private View viewIntroduce;

  /**
   * The findRequired calls throw if an id is missing from the layout or the view has the wrong
   * type, so the layout must contain all nine ids.
   */
  public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
    this.target = target;

    View view;
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
    target.etCheckCode = Utils.findRequiredViewAsType(source, R.id.et_check_code, "field 'etCheckCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onClick'");
    target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", TextView.class);
    viewSendCode = view;
    // DebouncingOnClickListener suppresses a click that follows another too closely, so a double
    // tap reaches onClick once.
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
    viewCommon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSingHint = Utils.findRequiredViewAsType(source, R.id.tv_sing_hint, "field 'tvSingHint'", TextView.class);
    target.tvWhy = Utils.findRequiredViewAsType(source, R.id.tv_why, "field 'tvWhy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_introduce, "field 'tvIntroduce' and method 'onClick'");
    target.tvIntroduce = Utils.castView(view, R.id.tv_introduce, "field 'tvIntroduce'", TextView.class);
    viewIntroduce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BindMobileActivity target = this.target;
    // Clearing target first makes a repeated call fail here instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUsername = null;
    target.etCheckCode = null;
    target.btnSendCode = null;
    target.etPassword = null;
    target.etInvitateCode = null;
    target.btnCommon = null;
    target.tvSingHint = null;
    target.tvWhy = null;
    target.tvIntroduce = null;

    // The listeners are removed through the kept views, since the activity's fields are null by
    // this point.
    viewSendCode.setOnClickListener(null);
    viewSendCode = null;
    viewCommon.setOnClickListener(null);
    viewCommon = null;
    viewIntroduce.setOnClickListener(null);
    viewIntroduce = null;
  }
}
