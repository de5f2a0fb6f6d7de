/*
 * Binds UpgradeLevelDialog's six view fields to its layout and attaches onClick to the close icon
 * and the upgrade button. The constructor looks up each required id in source and fails when a
 * view is absent or has the wrong type. unbind clears target first, so a second call throws, and
 * then nulls the fields and removes both listeners.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class UpgradeLevelDialog_ViewBinding implements Unbinder {
  private UpgradeLevelDialog target;

  private View closeView;

  private View upgradeView;

  public UpgradeLevelDialog_ViewBinding(final UpgradeLevelDialog target, View source) {
    this.target = target;

    View view;
    target.levelIv = Utils.findRequiredViewAsType(source, R.id.level_iv, "field 'levelIv'", ImageView.class);
    // close_iv is both a field and a click target, so it is found once as a plain View and cast
    // for the field, and the same View is kept for unbind. The description string names both uses
    // in any error.
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onClick'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.levelSuccessGroup = Utils.findRequiredViewAsType(source, R.id.level_success_group, "field 'levelSuccessGroup'", Group.class);
    target.tutorGroup = Utils.findRequiredViewAsType(source, R.id.tutor_group, "field 'tutorGroup'", Group.class);
    target.levelSuccessTv = Utils.findRequiredViewAsType(source, R.id.level_success_tv, "field 'levelSuccessTv'", TextView.class);
    target.levelTutorTv = Utils.findRequiredViewAsType(source, R.id.level_tutor_tv, "field 'levelTutorTv'", TextView.class);
    // The upgrade button has no field in the dialog, so upgradeView is its only reference and is
    // kept so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.immediately_upgrade_tv, "method 'onClick'");
    upgradeView = view;
    // Debounced like the close icon, so a quick double tap does not call onClick, and so onAction,
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps a handle on the dialog after this.target is cleared, so its fields can
    // still be nulled.
    UpgradeLevelDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelIv = null;
    target.closeIv = null;
    target.levelSuccessGroup = null;
    target.tutorGroup = null;
    target.levelSuccessTv = null;
    target.levelTutorTv = null;

    closeView.setOnClickListener(null);
    closeView = null;
    upgradeView.setOnClickListener(null);
    upgradeView = null;
  }
}
