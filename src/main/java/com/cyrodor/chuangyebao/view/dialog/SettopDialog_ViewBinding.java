/*
 * Binds the settop and cancel text views to the dialog's fields and sends their clicks, debounced,
 * to its onClick. Unbind removes the listeners and clears the fields.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class SettopDialog_ViewBinding implements Unbinder {
  private SettopDialog target;

  private View viewSettop;

  private View viewCancel;

  public SettopDialog_ViewBinding(final SettopDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing. castView then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_settop, "field 'tvSettop' and method 'onClick'");
    target.tvSettop = Utils.castView(view, R.id.tv_settop, "field 'tvSettop'", TextView.class);
    viewSettop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding can run only once; a second call throws because target is already null.
    SettopDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSettop = null;
    target.tvCancel = null;

    // Removing the listeners drops the views' references back to the dialog.
    viewSettop.setOnClickListener(null);
    viewSettop = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
