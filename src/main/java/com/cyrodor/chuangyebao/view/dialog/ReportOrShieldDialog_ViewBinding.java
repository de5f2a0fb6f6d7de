/*
 * Binds the report, block and cancel text views into the dialog's fields and routes their clicks
 * to its onClick. Unbind clears both the fields and the listeners. Each view is looked up once and
 * used for both its field and its listener.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class ReportOrShieldDialog_ViewBinding implements Unbinder {
  private ReportOrShieldDialog target;

  private View viewReport;

  private View viewShield;

  private View viewCancel;

  public ReportOrShieldDialog_ViewBinding(final ReportOrShieldDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. castView then checks that the view is a
    // TextView before the field is assigned.
    view = Utils.findRequiredView(source, R.id.tv_report, "field 'tvReport' and method 'onClick'");
    target.tvReport = Utils.castView(view, R.id.tv_report, "field 'tvReport'", TextView.class);
    viewReport = view;
    // Debounced, so a rapid double tap does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_shield, "field 'tvShield' and method 'onClick'");
    target.tvShield = Utils.castView(view, R.id.tv_shield, "field 'tvShield'", TextView.class);
    viewShield = view;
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
    // The local copy keeps the fields reachable after this.target is cleared. A second unbind
    // throws.
    ReportOrShieldDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the dialog from holding on to views after its layout is gone.
    target.tvReport = null;
    target.tvShield = null;
    target.tvCancel = null;

    viewReport.setOnClickListener(null);
    viewReport = null;
    viewShield.setOnClickListener(null);
    viewShield = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
