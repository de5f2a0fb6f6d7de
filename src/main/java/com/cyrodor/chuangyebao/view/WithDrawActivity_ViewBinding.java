/*
 * Finds the two withdrawal rows in the given view and sends their clicks to the activity's onClick
 * through debounced listeners. unbind detaches both listeners and throws if it is called a second
 * time.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class WithDrawActivity_ViewBinding implements Unbinder {
  private WithDrawActivity target;

  private View 微信提现 ;

  private View 支付宝提现 ;

  /**
   * findRequiredView fails if the layout lacks either row. The views are kept so that unbind can
   * remove their listeners.
   */
  public WithDrawActivity_ViewBinding(final WithDrawActivity t, View view) {
    this.target = t;

    View weixinView = Utils.findRequiredView(view, R.id.weixin_withdraw_rl, "method 'onClick'");
    微信提现  = weixinView;
    weixinView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        t.onClick(clicked);
      }
    });

    View alipayView = Utils.findRequiredView(view, R.id.alipay_withdraw_rl, "method 'onClick'");
    支付宝提现  = alipayView;
    alipayView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        t.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    微信提现 .setOnClickListener(null);
    微信提现  = null;

    支付宝提现 .setOnClickListener(null);
    支付宝提现  = null;

  }
}
