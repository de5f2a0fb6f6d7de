/*
 * Binds OrderFinishActivity's image view and three text views from a source view by resource id,
 * and nulls them again on unbind. Each lookup casts to the field's declared widget type, so a
 * missing or mismatched view makes the constructor throw.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class OrderFinishActivity_ViewBinding implements Unbinder {
  private OrderFinishActivity target;

  public OrderFinishActivity_ViewBinding(OrderFinishActivity target, View source) {
    this.target = target;

    target.payIv = Utils.findRequiredViewAsType(source, R.id.pay_iv, "field 'payIv'", ImageView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
    target.payStatusTv = Utils.findRequiredViewAsType(source, R.id.pay_status_tv, "field 'payStatusTv'", TextView.class);
    target.operationTv = Utils.findRequiredViewAsType(source, R.id.operation_tv, "field 'operationTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderFinishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind call fails at the check above.
    this.target = null;

    target.payIv = null;
    target.statusTv = null;
    target.payStatusTv = null;
    target.operationTv = null;
  }
}
