/*
 * Connects ToastDialog's four view fields to the views in its inflated layout and clears them
 * again. The constructor looks up each id in source and fails if a view is missing or has the
 * wrong type. unbind nulls the fields and works only once: a second call throws because target is
 * already null.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class ToastDialog_ViewBinding implements Unbinder {
  private ToastDialog target;

  public ToastDialog_ViewBinding(ToastDialog target, View source) {
    this.target = target;

    target.successIv = Utils.findRequiredViewAsType(source, R.id.success_iv, "field 'successIv'", ImageView.class);
    target.signTitleTv = Utils.findRequiredViewAsType(source, R.id.sign_title_tv, "field 'signTitleTv'", TextView.class);
    target.integralTv = Utils.findRequiredViewAsType(source, R.id.integral_tv, "field 'integralTv'", TextView.class);
    target.experienceTv = Utils.findRequiredViewAsType(source, R.id.experience_tv, "field 'experienceTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ToastDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.successIv = null;
    target.signTitleTv = null;
    target.integralTv = null;
    target.experienceTv = null;
  }
}
