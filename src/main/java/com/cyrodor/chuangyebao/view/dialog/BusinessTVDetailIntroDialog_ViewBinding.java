/*
 * Binds BusinessTVDetailIntroDialog's back image, title and WebView into its fields. No listeners
 * are set here, because the dialog wires the back click itself in initView. unbind clears the
 * three fields and throws if called a second time.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class BusinessTVDetailIntroDialog_ViewBinding implements Unbinder {
  private BusinessTVDetailIntroDialog target;

  public BusinessTVDetailIntroDialog_ViewBinding(BusinessTVDetailIntroDialog target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", WebView.class);
  }

  @Override
  public void unbind() {
    BusinessTVDetailIntroDialog target = this.target;
    // The null check makes a repeated unbind fail instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.wvContent = null;
  }
}
