/*
 * Butter Knife binding that finds the phone-number text view by id and stores it in mTvPhoneNo,
 * then clears it on unbind; a second unbind throws because the first drops the target reference.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class BindMobileSuccessActivity_ViewBinding implements Unbinder {
  private BindMobileSuccessActivity target;

  public BindMobileSuccessActivity_ViewBinding(BindMobileSuccessActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a TextView.
    target.mTvPhoneNo = Utils.findRequiredViewAsType(source, R.id.tvPhoneNo_activity_bind_mobile_success, "field 'mTvPhoneNo'", TextView.class);
  }

  @Override
  public void unbind() {
    BindMobileSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPhoneNo = null;
  }
}
