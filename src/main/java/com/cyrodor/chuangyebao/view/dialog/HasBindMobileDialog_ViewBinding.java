/*
 * Connects HasBindMobileDialog to its layout. The constructor assigns accountNameTv and gives each
 * of the three choice views a debouncing click listener, all forwarding to the single onClick,
 * which tells them apart by id. The three views are kept in fields only so that unbind can detach
 * their listeners. unbind clears the target and throws if called twice.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class HasBindMobileDialog_ViewBinding implements Unbinder {
  private HasBindMobileDialog target;

  private View viewUseMobileLoginTv;

  private View viewContinueUseAccountTv;

  private View viewCloseIv;

  public HasBindMobileDialog_ViewBinding(final HasBindMobileDialog target, View source) {
    this.target = target;

    View view;
    target.accountNameTv = Utils.findRequiredViewAsType(source, R.id.account_name_tv, "field 'accountNameTv'", TextView.class);
    // These ids get no field on the dialog and are bound for clicks only, so a missing view fails
    // here with a message naming the method.
    view = Utils.findRequiredView(source, R.id.use_mobile_login_tv, "method 'onClick'");
    viewUseMobileLoginTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_use_account_tv, "method 'onClick'");
    viewContinueUseAccountTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onClick'");
    viewCloseIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HasBindMobileDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountNameTv = null;

    viewUseMobileLoginTv.setOnClickListener(null);
    viewUseMobileLoginTv = null;
    viewContinueUseAccountTv.setOnClickListener(null);
    viewContinueUseAccountTv = null;
    viewCloseIv.setOnClickListener(null);
    viewCloseIv = null;
  }
}
