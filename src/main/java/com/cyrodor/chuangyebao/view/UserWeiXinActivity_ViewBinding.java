/*
 * Binds the three UserWeiXinActivity view fields by id from the given source view, and clears them
 * again in unbind. No click listeners are attached.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class UserWeiXinActivity_ViewBinding implements Unbinder {
  private UserWeiXinActivity target;

  public UserWeiXinActivity_ViewBinding(UserWeiXinActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name when the id is absent or the view has another
    // type.
    target.tvDis = Utils.findRequiredViewAsType(source, R.id.tv_dis, "field 'tvDis'", TextView.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    UserWeiXinActivity target = this.target;
    // unbind nulls target first, so a second call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDis = null;
    target.ivQrcode = null;
    target.tvName = null;
  }
}
