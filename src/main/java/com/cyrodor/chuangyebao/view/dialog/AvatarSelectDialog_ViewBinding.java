/*
 * Binds AvatarSelectDialog's title views and its three option views, and sends clicks on pick,
 * camera and cancel to the dialog's single onClick through debouncing listeners. The three
 * clickable views are also held here so unbind can detach their listeners. unbind clears the five
 * dialog fields and may be called only once.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class AvatarSelectDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a null value makes a repeated unbind throw.
   */
  private AvatarSelectDialog target;

  /**
   * One holder per clickable view, used only by unbind.
   */
  private View tvPickView;

  private View tvCameraView;

  private View tvCancelView;

  public AvatarSelectDialog_ViewBinding(final AvatarSelectDialog target, View source) {
    this.target = target;

    View view;
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Each option is looked up untyped, cast into its field, saved in a holder and given a
    // listener; all three follow this same sequence.
    view = Utils.findRequiredView(source, R.id.tv_pick, "field 'tvPick' and method 'onClick'");
    target.tvPick = Utils.castView(view, R.id.tv_pick, "field 'tvPick'", TextView.class);
    tvPickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camera, "field 'tvCamera' and method 'onClick'");
    target.tvCamera = Utils.castView(view, R.id.tv_camera, "field 'tvCamera'", TextView.class);
    tvCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // Cancel is wired to onClick like the others; onClick has no case for it and only exits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AvatarSelectDialog target = this.target;
    // The check comes first, so a repeated call fails before touching holders already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTitle = null;
    target.tvTitle = null;
    target.tvPick = null;
    target.tvCamera = null;
    target.tvCancel = null;

    // The listeners capture the dialog, so removing them breaks that link from the views.
    tvPickView.setOnClickListener(null);
    tvPickView = null;
    tvCameraView.setOnClickListener(null);
    tvCameraView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
