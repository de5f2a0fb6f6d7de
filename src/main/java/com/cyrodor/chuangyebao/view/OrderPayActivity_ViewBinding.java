/*
 * Assigns the eight view fields of OrderPayActivity from a source view by resource id, and nulls
 * them on unbind. wechatView and alipayView are plain Views and use the untyped lookup. The other
 * six are cast to their declared widget types, so a missing or mismatched view makes the
 * constructor throw. After unbind, the activity's checkbox listeners would see null fields.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class OrderPayActivity_ViewBinding implements Unbinder {
  private OrderPayActivity target;

  public OrderPayActivity_ViewBinding(OrderPayActivity target, View source) {
    this.target = target;

    target.wechatView = Utils.findRequiredView(source, R.id.wechat_view, "field 'wechatView'");
    target.wechat = Utils.findRequiredViewAsType(source, R.id.wechat, "field 'wechat'", ImageView.class);
    target.wechatCb = Utils.findRequiredViewAsType(source, R.id.wechat_cb, "field 'wechatCb'", CheckBox.class);
    target.alipayView = Utils.findRequiredView(source, R.id.alipay_view, "field 'alipayView'");
    target.alipay = Utils.findRequiredViewAsType(source, R.id.alipay, "field 'alipay'", ImageView.class);
    target.alipayCb = Utils.findRequiredViewAsType(source, R.id.alipay_cb, "field 'alipayCb'", CheckBox.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.clPay = Utils.findRequiredViewAsType(source, R.id.cl_pay, "field 'clPay'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    OrderPayActivity target = this.target;
    // unbind can run only once: this.target is nulled next, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechatView = null;
    target.wechat = null;
    target.wechatCb = null;
    target.alipayView = null;
    target.alipay = null;
    target.alipayCb = null;
    target.btnConfirm = null;
    target.clPay = null;
  }
}
