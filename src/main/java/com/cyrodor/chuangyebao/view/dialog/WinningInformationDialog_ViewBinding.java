/*
 * Connects WinningInformationDialog's view fields to the views of its inflated layout and routes
 * clicks on the close icon and the confirm button to the dialog's onClick; unbind undoes both. The
 * constructor must run with the dialog's root view before the dialog uses any bound field, and
 * unbind can succeed only once.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class WinningInformationDialog_ViewBinding implements Unbinder {
  private WinningInformationDialog target;

  private View ivCloseView;

  private View btnConfirmView;

  /**
   * Each lookup throws IllegalStateException when the id is absent or the view has another type,
   * and the description string names the field in that message.
   */
  public WinningInformationDialog_ViewBinding(WinningInformationDialog target, View source) {
    this.target = target;

    target.tvCongratultion = Utils.findRequiredViewAsType(source, R.id.tv_congratulation, "field 'tvCongratultion'", TextView.class);
    target.tvPrize = Utils.findRequiredViewAsType(source, R.id.tv_prize, "field 'tvPrize'", TextView.class);
    target.tvIntegralNum = Utils.findRequiredViewAsType(source, R.id.tv_integral_num, "field 'tvIntegralNum'", TextView.class);
    target.iV = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iV'", ImageView.class);
    target.integralIndex = Utils.findRequiredViewAsType(source, R.id.integral_index, "field 'integralIndex'", ConstraintLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // The raw view is kept so unbind can detach its listener.
    ivCloseView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the main looper runs
    // its re-enable step, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addressIndex = Utils.findRequiredViewAsType(source, R.id.address_index, "field 'addressIndex'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
  }

  @Override
  public void unbind() {
    WinningInformationDialog target = this.target;
    // Clearing target first makes any second call fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCongratultion = null;
    target.tvPrize = null;
    target.tvIntegralNum = null;
    target.iV = null;
    target.integralIndex = null;
    target.ivClose = null;
    target.addressIndex = null;
    target.btnConfirm = null;
    target.etName = null;
    target.etPhone = null;
    target.etAddress = null;

    // The listeners are removed so these views no longer call into the dialog.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
