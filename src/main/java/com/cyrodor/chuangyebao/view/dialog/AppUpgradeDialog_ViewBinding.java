/*
 * Connects an AppUpgradeDialog to its inflated layout. The constructor looks up each required view
 * by id and stores it in the dialog's fields. It also routes clicks on the two buttons to the
 * dialog's onClick through debouncing listeners, and keeps those two button views so unbind can
 * detach the listeners later. unbind may run only once after construction and clears every field
 * the constructor set, so the dialog must not touch those views afterwards.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class AppUpgradeDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private AppUpgradeDialog target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View dialogButtonLeftView;

  private View dialogButtonRightView;

  public AppUpgradeDialog_ViewBinding(final AppUpgradeDialog target, View source) {
    this.target = target;

    View view;
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
    target.dialogContentImage = Utils.findRequiredViewAsType(source, R.id.dialog_content_image, "field 'dialogContentImage'", ImageView.class);
    target.dialogContentText = Utils.findRequiredViewAsType(source, R.id.dialog_content_text, "field 'dialogContentText'", TextView.class);
    target.dialogContentTips = Utils.findRequiredViewAsType(source, R.id.dialog_content_tips, "field 'dialogContentTips'", TextView.class);
    target.dialogContentTextLayout = Utils.findRequiredViewAsType(source, R.id.dialog_content_text_layout, "field 'dialogContentTextLayout'", LinearLayout.class);
    target.dialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'dialogContent'", FrameLayout.class);
    // Each button is fetched as a plain view first, so one reference serves the typed field, the
    // saved holder and the click wiring; the lookup fails with the given description if the id is
    // absent.
    view = Utils.findRequiredView(source, R.id.dialog_button_left, "field 'dialogButtonLeft' and method 'onClick'");
    target.dialogButtonLeft = Utils.castView(view, R.id.dialog_button_left, "field 'dialogButtonLeft'", TextView.class);
    dialogButtonLeftView = view;
    // The listener forwards to onClick, so one dialog method handles both buttons and must tell
    // them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_button_right, "field 'dialogButtonRight' and method 'onClick'");
    target.dialogButtonRight = Utils.castView(view, R.id.dialog_button_right, "field 'dialogButtonRight'", TextView.class);
    dialogButtonRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.dialogButtonLayout = Utils.findRequiredViewAsType(source, R.id.dialog_button_layout, "field 'dialogButtonLayout'", LinearLayout.class);
    target.dialogUpgradeHint = Utils.findRequiredViewAsType(source, R.id.dialog_upgrade_hint, "field 'dialogUpgradeHint'", TextView.class);
  }

  @Override
  public void unbind() {
    AppUpgradeDialog target = this.target;
    // A second call throws instead of passing silently, because the listener holders below would
    // already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;
    target.titleLayout = null;
    target.dialogContentImage = null;
    target.dialogContentText = null;
    target.dialogContentTips = null;
    target.dialogContentTextLayout = null;
    target.dialogContent = null;
    target.dialogButtonLeft = null;
    target.dialogButtonRight = null;
    target.dialogButtonLayout = null;
    target.dialogUpgradeHint = null;

    // Each anonymous listener captures the dialog, so removing the listeners breaks that link from
    // the views to the dialog.
    dialogButtonLeftView.setOnClickListener(null);
    dialogButtonLeftView = null;
    dialogButtonRightView.setOnClickListener(null);
    dialogButtonRightView = null;
  }
}
