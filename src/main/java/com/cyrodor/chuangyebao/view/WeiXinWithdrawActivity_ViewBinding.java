/*
 * Connects a WeiXinWithdrawActivity to its layout. The constructor looks up five views by id into
 * the activity's fields and routes clicks on cancel_rl to target.onClick through a
 * DebouncingOnClickListener; unbind clears all of it.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class WeiXinWithdrawActivity_ViewBinding implements Unbinder {
  private WeiXinWithdrawActivity target;

  private View cancelRl;

  public WeiXinWithdrawActivity_ViewBinding(WeiXinWithdrawActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // the view has another type.
    target.cancelIv = Utils.findRequiredViewAsType(source, R.id.cancel_iv, "field 'cancelIv'", ImageView.class);
    target.etWithrawAmount = Utils.findRequiredViewAsType(source, R.id.et_withraw_amount, "field 'etWithrawAmount'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.weixinNameTv = Utils.findRequiredViewAsType(source, R.id.weixin_name_tv, "field 'weixinNameTv'", TextView.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_rl, "method 'onClick'");
    // Kept only so unbind can detach the click listener.
    cancelRl = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap clears the amount once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WeiXinWithdrawActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelIv = null;
    target.etWithrawAmount = null;
    target.btnConfirm = null;
    target.weixinNameTv = null;
    target.headIv = null;

    cancelRl.setOnClickListener(null);
    cancelRl = null;
  }
}
