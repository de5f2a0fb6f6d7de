/*
 * Binds LeaveVerifyDialog's six views and its three click handlers. Each clickable view is looked
 * up once, cast to its field type, kept in a private field and given a debouncing listener that
 * forwards to the dialog's onClick. The plain fields are looked up and type-checked in a single
 * call. unbind nulls every view field on the dialog, detaches the three listeners, and throws if
 * the bindings were already cleared.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class LeaveVerifyDialog_ViewBinding implements Unbinder {
  private LeaveVerifyDialog target;

  private View viewTvVerifyCode;

  private View viewTvLeaveConfirm;

  private View viewIvLeaveClose;

  public LeaveVerifyDialog_ViewBinding(final LeaveVerifyDialog target, View source) {
    this.target = target;

    View view;
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", TextView.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_verify_code, "field 'tvVerifyCode' and method 'onClick'");
    // castView type-checks the view already found, so one lookup serves both the field and the
    // listener. A layout view of the wrong type throws here.
    target.tvVerifyCode = Utils.castView(view, R.id.tv_verify_code, "field 'tvVerifyCode'", TextView.class);
    viewTvVerifyCode = view;
    // The debouncing listener lets a burst of rapid taps reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLeaveHint = Utils.findRequiredViewAsType(source, R.id.tv_leave_hint, "field 'tvLeaveHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_leave_confirm, "field 'tvLeaveConfirm' and method 'onClick'");
    target.tvLeaveConfirm = Utils.castView(view, R.id.tv_leave_confirm, "field 'tvLeaveConfirm'", TextView.class);
    viewTvLeaveConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_leave_close, "field 'ivLeaveClose' and method 'onClick'");
    target.ivLeaveClose = Utils.castView(view, R.id.iv_leave_close, "field 'ivLeaveClose'", ImageView.class);
    viewIvLeaveClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LeaveVerifyDialog target = this.target;
    // Copying the target to a local first lets its fields still be cleared after this.target is
    // set to null, which also marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUsername = null;
    target.etVerifyCode = null;
    target.tvVerifyCode = null;
    target.tvLeaveHint = null;
    target.tvLeaveConfirm = null;
    target.ivLeaveClose = null;

    viewTvVerifyCode.setOnClickListener(null);
    viewTvVerifyCode = null;
    viewTvLeaveConfirm.setOnClickListener(null);
    viewTvLeaveConfirm = null;
    viewIvLeaveClose.setOnClickListener(null);
    viewIvLeaveClose = null;
  }
}
