/*
 * Binds UserSettingActivity's annotated fields to views in its layout and routes their clicks into
 * the activity. The constructor looks up each required view by id, casts it to the field type, and
 * attaches a debouncing listener to every clickable view that forwards to target.onClick. Those
 * views are also kept in private fields so that unbind can detach their listeners later. unbind
 * may run only once per instance: it nulls the target's fields, removes each listener and drops
 * the stored views.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.ToggleButton;

public class UserSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private UserSettingActivity target;

  /**
   * Clickable views are kept only so that unbind can remove their click listeners.
   */
  private View newMsgView;

  private View soundView;

  private View shakeView;

  private View clearCacheView;

  private View accountSafeView;

  private View logoutView;

  private View aboutUsView;

  public UserSettingActivity_ViewBinding(final UserSettingActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is missing from
    // source or the view has another type.
    target.tbNewMsg = Utils.findRequiredViewAsType(source, R.id.tb_new_msg, "field 'tbNewMsg'", ToggleButton.class);
    // The row is looked up once and serves both the field assignment and the click listener.
    view = Utils.findRequiredView(source, R.id.ll_new_msg, "field 'llNewMsg' and method 'onClick'");
    target.llNewMsg = Utils.castView(view, R.id.ll_new_msg, "field 'llNewMsg'", LinearLayout.class);
    newMsgView = view;
    // Each listener calls target.onClick, whose switch picks the action from the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tbSound = Utils.findRequiredViewAsType(source, R.id.tb_sound, "field 'tbSound'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.ll_sound, "field 'llSound' and method 'onClick'");
    target.llSound = Utils.castView(view, R.id.ll_sound, "field 'llSound'", LinearLayout.class);
    soundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tbShake = Utils.findRequiredViewAsType(source, R.id.tb_shake, "field 'tbShake'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.ll_shake, "field 'llShake' and method 'onClick'");
    target.llShake = Utils.castView(view, R.id.ll_shake, "field 'llShake'", LinearLayout.class);
    shakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_clear_cash, "field 'rlClearCash' and method 'onClick'");
    target.rlClearCash = Utils.castView(view, R.id.rl_clear_cash, "field 'rlClearCash'", RelativeLayout.class);
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_safe, "field 'tvAccountSafe' and method 'onClick'");
    target.tvAccountSafe = Utils.castView(view, R.id.tv_account_safe, "field 'tvAccountSafe'", TextView.class);
    accountSafeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onClick'");
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_about_us has no bound field. It is looked up only to receive the click listener, and its
    // view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_about_us, "method 'onClick'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserSettingActivity target = this.target;
    // A second unbind call fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbNewMsg = null;
    target.llNewMsg = null;
    target.tbSound = null;
    target.llSound = null;
    target.tbShake = null;
    target.llShake = null;
    target.tvCache = null;
    target.rlClearCash = null;
    target.tvAccountSafe = null;
    target.btnLogout = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener objects.
    newMsgView.setOnClickListener(null);
    newMsgView = null;
    soundView.setOnClickListener(null);
    soundView = null;
    shakeView.setOnClickListener(null);
    shakeView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    accountSafeView.setOnClickListener(null);
    accountSafeView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
  }
}
