/*
 * Connects UserDataActivity's fields to views found by id under the source view and sends taps on
 * eleven profile rows to the single target.onClick. Because every row shares that one handler, the
 * activity has to tell rows apart by view id. Each clickable row follows the same steps: find the
 * required view, cast it into its field, keep it in a private field, then attach a debouncing
 * listener. unbind clears all twenty-two fields, detaches all eleven listeners and throws if
 * called twice.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class UserDataActivity_ViewBinding implements Unbinder {
  private UserDataActivity target;

  /**
   * One entry per clickable row, holding the clicked view itself; unbind needs these to remove the
   * listeners.
   */
  private View avatarRowView;
  private View indexRowView;
  private View nicknameRowView;
  private View sexRowView;
  private View ageRowView;
  private View areaRowView;
  private View goodAreaRowView;
  private View entreStageRowView;
  private View signRowView;
  private View investmentBudgetRowView;
  private View phoneNoRowView;

  /**
   * Any missing or mistyped id throws in a ButterKnife helper, naming the field, so the layout
   * must contain every id used here.
   */
  public UserDataActivity_ViewBinding(final UserDataActivity target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    // Field and click handler share one lookup, so the description string mentions both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.rl_avatar, "field 'rlAvatar' and method 'onClick'");
    target.rlAvatar = Utils.castView(view, R.id.rl_avatar, "field 'rlAvatar'", RelativeLayout.class);
    avatarRowView = view;
    // Debounced so that a fast double tap on a row reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Each text or image field is filled before its row's listener is set up, but no field is read
    // while binding.
    target.ivIndex = Utils.findRequiredViewAsType(source, R.id.iv_index, "field 'ivIndex'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_index, "field 'rlIndex' and method 'onClick'");
    target.rlIndex = Utils.castView(view, R.id.rl_index, "field 'rlIndex'", RelativeLayout.class);
    indexRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_nickname, "field 'rlNickname' and method 'onClick'");
    target.rlNickname = Utils.castView(view, R.id.rl_nickname, "field 'rlNickname'", RelativeLayout.class);
    nicknameRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sex, "field 'rlSex' and method 'onClick'");
    target.rlSex = Utils.castView(view, R.id.rl_sex, "field 'rlSex'", RelativeLayout.class);
    sexRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_age, "field 'rlAge' and method 'onClick'");
    target.rlAge = Utils.castView(view, R.id.rl_age, "field 'rlAge'", RelativeLayout.class);
    ageRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_area, "field 'rlArea' and method 'onClick'");
    target.rlArea = Utils.castView(view, R.id.rl_area, "field 'rlArea'", RelativeLayout.class);
    areaRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvGoodArea = Utils.findRequiredViewAsType(source, R.id.tv_good_area, "field 'tvGoodArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_good_area, "field 'rlGoodArea' and method 'onClick'");
    target.rlGoodArea = Utils.castView(view, R.id.rl_good_area, "field 'rlGoodArea'", RelativeLayout.class);
    goodAreaRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The investment-budget text field is bound here, before the entre-stage row, although its own
    // row comes later.
    target.tvEntreStage = Utils.findRequiredViewAsType(source, R.id.tv_entre_stage, "field 'tvEntreStage'", TextView.class);
    target.tvInvestmentBudget = Utils.findRequiredViewAsType(source, R.id.tv_investment_budget, "field 'tvInvestmentBudget'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_entre_stage, "field 'rlEntreStage' and method 'onClick'");
    target.rlEntreStage = Utils.castView(view, R.id.rl_entre_stage, "field 'rlEntreStage'", RelativeLayout.class);
    entreStageRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sign, "field 'rlSign' and method 'onClick'");
    target.rlSign = Utils.castView(view, R.id.rl_sign, "field 'rlSign'", RelativeLayout.class);
    signRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPhoneNo = Utils.findRequiredViewAsType(source, R.id.tv_phone_no, "field 'tvPhoneNo'", TextView.class);
    // This row shows the investment-budget text bound earlier; lineInvestmentBudget right after it
    // is its separator.
    view = Utils.findRequiredView(source, R.id.rl_investment_budget, "field 'rlInvestmentBudget' and method 'onClick'");
    target.rlInvestmentBudget = Utils.castView(view, R.id.rl_investment_budget, "field 'rlInvestmentBudget'", RelativeLayout.class);
    investmentBudgetRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View with no cast and no listener, so it can only be shown, hidden or
    // styled.
    target.lineInvestmentBudget = Utils.findRequiredView(source, R.id.line_investment_budget, "field 'lineInvestmentBudget'");
    // The phone row has no field of its own, only a click handler, so the description mentions the
    // method alone and phoneNoRowView is its only reference.
    view = Utils.findRequiredView(source, R.id.rl_phone_no, "method 'onClick'");
    phoneNoRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserDataActivity target = this.target;
    // Calling unbind twice throws, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty-two fields set in the constructor are cleared, including lineInvestmentBudget,
    // which has no listener.
    target.ivAvatar = null;
    target.rlAvatar = null;
    target.ivIndex = null;
    target.rlIndex = null;
    target.tvNickname = null;
    target.rlNickname = null;
    target.tvSex = null;
    target.rlSex = null;
    target.tvAge = null;
    target.rlAge = null;
    target.tvArea = null;
    target.rlArea = null;
    target.tvGoodArea = null;
    target.rlGoodArea = null;
    target.tvEntreStage = null;
    target.tvInvestmentBudget = null;
    target.rlEntreStage = null;
    target.tvSign = null;
    target.rlSign = null;
    target.tvPhoneNo = null;
    target.rlInvestmentBudget = null;
    target.lineInvestmentBudget = null;

    // Every listener is removed before its view reference is dropped, covering all eleven rows,
    // the phone row included.
    avatarRowView.setOnClickListener(null);
    avatarRowView = null;
    indexRowView.setOnClickListener(null);
    indexRowView = null;
    nicknameRowView.setOnClickListener(null);
    nicknameRowView = null;
    sexRowView.setOnClickListener(null);
    sexRowView = null;
    ageRowView.setOnClickListener(null);
    ageRowView = null;
    areaRowView.setOnClickListener(null);
    areaRowView = null;
    goodAreaRowView.setOnClickListener(null);
    goodAreaRowView = null;
    entreStageRowView.setOnClickListener(null);
    entreStageRowView = null;
    signRowView.setOnClickListener(null);
    signRowView = null;
    investmentBudgetRowView.setOnClickListener(null);
    investmentBudgetRowView = null;
    phoneNoRowView.setOnClickListener(null);
    phoneNoRowView = null;
  }
}
