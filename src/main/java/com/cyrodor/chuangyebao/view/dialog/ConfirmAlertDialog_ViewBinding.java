/*
 * Connects ConfirmAlertDialog to its inflated layout. The constructor assigns the three view
 * fields and routes confirm_tv clicks through a debouncing listener to onClick, and unbind undoes
 * all of this.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class ConfirmAlertDialog_ViewBinding implements Unbinder {
  private ConfirmAlertDialog target;

  private View viewConfirmTv;

  public ConfirmAlertDialog_ViewBinding(final ConfirmAlertDialog target, View source) {
    this.target = target;

    View view;
    target.confirmMessageTv = Utils.findRequiredViewAsType(source, R.id.confirm_message_tv, "field 'confirmMessageTv'", TextView.class);
    // findRequiredView throws if the layout lacks this id. The one view found here serves both as
    // the confirmTv field and as the click source.
    view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'confirmTv' and method 'onClick'");
    target.confirmTv = Utils.castView(view, R.id.confirm_tv, "field 'confirmTv'", TextView.class);
    viewConfirmTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.dialogLl = Utils.findRequiredViewAsType(source, R.id.dialog_ll, "field 'dialogLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ConfirmAlertDialog target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmMessageTv = null;
    target.confirmTv = null;
    target.dialogLl = null;

    viewConfirmTv.setOnClickListener(null);
    viewConfirmTv = null;
  }
}
