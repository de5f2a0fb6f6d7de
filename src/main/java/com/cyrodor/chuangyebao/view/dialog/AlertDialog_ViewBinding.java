/*
 * Looks up the alert's title, message, both buttons and the divider, assigns them to the dialog's
 * fields, and sends button clicks through debounced listeners to the dialog's onClick. The two
 * button views are kept here so unbind can detach their listeners. unbind also nulls every field
 * it set and throws on a second call.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class AlertDialog_ViewBinding implements Unbinder {
  private AlertDialog target;

  private View leftButtonView;

  private View rightButtonView;

  public AlertDialog_ViewBinding(final AlertDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.dialog_message_text, "field 'tvMessage'", TextView.class);
    View view;
    // The view is looked up once and serves both as the typed field and as the click source.
    // castView fails if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.dialog_button_left, "field 'btnLeft' and method 'onClick'");
    target.btnLeft = Utils.castView(view, R.id.dialog_button_left, "field 'btnLeft'", TextView.class);
    leftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.btnLine = Utils.findRequiredView(source, R.id.dialog_button_line, "field 'btnLine'");
    view = Utils.findRequiredView(source, R.id.dialog_button_right, "field 'btnRight' and method 'onClick'");
    target.btnRight = Utils.castView(view, R.id.dialog_button_right, "field 'btnRight'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied before the field is cleared so the dialog's fields can still be nulled
    // after the check.
    AlertDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;
    target.btnLeft = null;
    target.btnLine = null;
    target.btnRight = null;

    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}
