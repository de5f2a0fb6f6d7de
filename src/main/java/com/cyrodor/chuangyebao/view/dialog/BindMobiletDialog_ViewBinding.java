/*
 * Wires BindMobiletDialog's two buttons to its onClick through debouncing listeners. The dialog
 * has no bound view fields, so only the two button views are kept, for unbind to detach.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class BindMobiletDialog_ViewBinding implements Unbinder {
  private BindMobiletDialog target;

  private View dialogButtonLeftView;

  private View dialogButtonRightView;

  public BindMobiletDialog_ViewBinding(final BindMobiletDialog target, View source) {
    this.target = target;

    View view;
    // Only the method is bound, so the view is never cast and the error text names just onClick.
    view = Utils.findRequiredView(source, R.id.dialog_button_left, "method 'onClick'");
    dialogButtonLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_button_right, "method 'onClick'");
    dialogButtonRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read nowhere else; it only serves as the flag that makes a second unbind throw.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    dialogButtonLeftView.setOnClickListener(null);
    dialogButtonLeftView = null;
    dialogButtonRightView.setOnClickListener(null);
    dialogButtonRightView = null;
  }
}
