/*
 * Assigns the title row, title text and list views of the select dialog's layout to its fields,
 * and routes the cancel view's click to onClick. Only the cancel view gets a listener here; list
 * rows are handled by the dialog's adapter.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class SelectDialog_ViewBinding implements Unbinder {
  private SelectDialog target;

  private View viewCancel;

  public SelectDialog_ViewBinding(final SelectDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or if the view has a different type.
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title_dialog_select, "field 'llTitle'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_dialog_select, "field 'tvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_dialog_select, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_dialog_select, "method 'onClick'");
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
    // A second unbind throws. The fields are cleared through the local copy after target is
    // detached.
    SelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTitle = null;
    target.tvTitle = null;
    target.mRecyclerView = null;

    // Removing the listener drops the view's reference back to the dialog.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
