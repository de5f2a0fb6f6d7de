/*
 * Routes clicks from the message dialog's three action views to its onClick, and removes that
 * wiring on unbind. Each view is looked up as required, so a layout missing any of the three ids
 * fails at construction.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class MessageMarkDialog_ViewBinding implements Unbinder {
  private MessageMarkDialog target;

  /**
   * Kept so unbind can remove the listener from the same view it was added to.
   */
  private View viewDelete;

  private View viewMarkRead;

  private View viewAllMarkRead;

  public MessageMarkDialog_ViewBinding(MessageMarkDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onClick'");
    viewDelete = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap reports a single action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mark_read, "method 'onClick'");
    viewMarkRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_all_mark_read, "method 'onClick'");
    viewAllMarkRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding may happen only once. Clearing target marks the binding as spent, and a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewMarkRead.setOnClickListener(null);
    viewMarkRead = null;
    viewAllMarkRead.setOnClickListener(null);
    viewAllMarkRead = null;
  }
}
