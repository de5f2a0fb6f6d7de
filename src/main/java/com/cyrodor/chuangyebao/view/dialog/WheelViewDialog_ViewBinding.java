/*
 * Connects a WheelViewDialog to its inflated layout: the constructor assigns the three wheel
 * fields and routes clicks on the complete, cancel and wheel-container views to the dialog's
 * onClick through debouncing listeners. unbind reverses this exactly once, clearing the fields and
 * listeners so the views and the dialog are no longer referenced from here.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.WheelView;

public class WheelViewDialog_ViewBinding implements Unbinder {
  private WheelViewDialog target;

  private View completeView;

  private View cancelView;

  private View wheelLayoutView;

  public WheelViewDialog_ViewBinding(final WheelViewDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type; the quoted name appears in
    // that error.
    target.mWheelLeft = Utils.findRequiredViewAsType(source, R.id.wheelview_left, "field 'mWheelLeft'", WheelView.class);
    target.mWheelCenter = Utils.findRequiredViewAsType(source, R.id.wheelview_center, "field 'mWheelCenter'", WheelView.class);
    target.mWheelRight = Utils.findRequiredViewAsType(source, R.id.wheelview_right, "field 'mWheelRight'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.tv_complete, "method 'onClick'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wheel, "method 'onClick'");
    wheelLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WheelViewDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWheelLeft = null;
    target.mWheelCenter = null;
    target.mWheelRight = null;

    // Removing the listeners drops their references to the dialog.
    completeView.setOnClickListener(null);
    completeView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    wheelLayoutView.setOnClickListener(null);
    wheelLayoutView = null;
  }
}
