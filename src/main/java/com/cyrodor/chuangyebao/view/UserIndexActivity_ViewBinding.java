/*
 * Connects UserIndexActivity to its inflated layout. The constructor looks up each view under
 * source by id, casts it to the field's type and stores it on target. For fifteen of those views
 * it also installs a click listener that forwards to target.onClick. The same fifteen views are
 * kept in this object's own fields, because unbind clears target's fields first and still needs
 * each view to detach its listener. Construct once after the layout exists, then call unbind at
 * most once, since a second unbind throws; between the two calls every bound field on target is
 * non-null, because every lookup here is required.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.library.view.RatioImageView;

public class UserIndexActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null from construction until unbind and null afterwards, which
   * is how unbind detects a repeated call.
   */
  private UserIndexActivity target;

  /**
   * Each of these fifteen fields holds a view that gets a click listener below. They duplicate
   * references target also holds, so unbind can still reach each view after it has nulled target's
   * fields.
   */
  private View addFocusClickView;
  private View sendMessageClickView;
  private View spreadClickView;
  private View foldClickView;
  private View toolbarBackClickView;
  private View addFocusHeadClickView;
  private View pageIndexClickView;
  private View pageQandaClickView;
  private View pageTitle1ClickView;
  private View pageTitle2ClickView;
  private View pageTitle3ClickView;
  private View pageTitle4ClickView;
  private View pageTitle5ClickView;
  private View pageTitle6ClickView;
  private View consultClickView;

  /**
   * Runs every lookup in the order written. If a required lookup finds no view with the id, or a
   * view of another type, it fails with an error built from the quoted description. The
   * constructor then throws and no binding object is returned, but fields assigned before the
   * failure stay set on target.
   */
  public UserIndexActivity_ViewBinding(final UserIndexActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view: found once, cast into the target field,
    // saved in the matching ClickView field, then given its listener.
    View view;
    // Views that only need a field use findRequiredViewAsType, which finds and casts in one call;
    // no listener and no extra reference is kept for them.
    target.clIndex = Utils.findRequiredViewAsType(source, R.id.cl_index, "field 'clIndex'", CoordinatorLayout.class);
    target.ablHead = Utils.findRequiredViewAsType(source, R.id.abl_head, "field 'ablHead'", AppBarLayout.class);
    target.ctlHead = Utils.findRequiredViewAsType(source, R.id.ctl_head, "field 'ctlHead'", CollapsingToolbarLayout.class);
    target.ivIndex = Utils.findRequiredViewAsType(source, R.id.iv_index, "field 'ivIndex'", RatioImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.ivLabel = Utils.findRequiredViewAsType(source, R.id.iv_label, "field 'ivLabel'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvUserType = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tvUserType'", TextView.class);
    target.tvUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'tvUserInfo'", TextView.class);
    // Uses the untyped lookup plus a separate castView because the same instance must both fill
    // the field and carry the listener. The description names both the field and onClick, so a
    // missing-id error says which binding needed it.
    view = Utils.findRequiredView(source, R.id.tv_add_focus, "field 'tvAddFocus' and method 'onClick'");
    target.tvAddFocus = Utils.castView(view, R.id.tv_add_focus, "field 'tvAddFocus'", TextView.class);
    addFocusClickView = view;
    // The debouncing base class suppresses quick repeat clicks before doClick runs. The anonymous
    // listener captures target, which is why unbind has to remove it again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable view forwards to this same target.onClick with the clicked view, so that
        // method has to tell the fifteen sources apart by id.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_message, "field 'tvSendMessage' and method 'onClick'");
    target.tvSendMessage = Utils.castView(view, R.id.tv_send_message, "field 'tvSendMessage'", TextView.class);
    sendMessageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound as a plain View with no cast, so a view of any type under this id is accepted.
    target.viewNull = Utils.findRequiredView(source, R.id.view_null, "field 'viewNull'");
    target.llSignOne = Utils.findRequiredViewAsType(source, R.id.ll_sign_one, "field 'llSignOne'", LinearLayout.class);
    target.tvSignOne = Utils.findRequiredViewAsType(source, R.id.tv_sign_one, "field 'tvSignOne'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_spread, "field 'tvSpread' and method 'onClick'");
    target.tvSpread = Utils.castView(view, R.id.tv_spread, "field 'tvSpread'", TextView.class);
    spreadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llSignTwo = Utils.findRequiredViewAsType(source, R.id.ll_sign_two, "field 'llSignTwo'", LinearLayout.class);
    target.tvSignTwo = Utils.findRequiredViewAsType(source, R.id.tv_sign_two, "field 'tvSignTwo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_fold, "field 'tvFold' and method 'onClick'");
    target.tvFold = Utils.castView(view, R.id.tv_fold, "field 'tvFold'", TextView.class);
    foldClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_back, "field 'tvToolbarBack' and method 'onClick'");
    // This click source is cast to ImageView rather than TextView like the others, so the
    // activity's field has to accept an ImageView.
    target.tvToolbarBack = Utils.castView(view, R.id.tv_toolbar_back, "field 'tvToolbarBack'", ImageView.class);
    toolbarBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.llAddFocusHead = Utils.findRequiredViewAsType(source, R.id.ll_add_focus_head, "field 'llAddFocusHead'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_focus_head, "field 'tvAddFocusHead' and method 'onClick'");
    target.tvAddFocusHead = Utils.castView(view, R.id.tv_add_focus_head, "field 'tvAddFocusHead'", TextView.class);
    addFocusHeadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_index, "field 'pageIndex' and method 'onClick'");
    target.pageIndex = Utils.castView(view, R.id.page_index, "field 'pageIndex'", TextView.class);
    pageIndexClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_qanda, "field 'pageQanda' and method 'onClick'");
    target.pageQanda = Utils.castView(view, R.id.page_qanda, "field 'pageQanda'", TextView.class);
    pageQandaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_title1, "field 'pageTitle1' and method 'onClick'");
    target.pageTitle1 = Utils.castView(view, R.id.page_title1, "field 'pageTitle1'", TextView.class);
    pageTitle1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_title2, "field 'pageTitle2' and method 'onClick'");
    target.pageTitle2 = Utils.castView(view, R.id.page_title2, "field 'pageTitle2'", TextView.class);
    pageTitle2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_title3, "field 'pageTitle3' and method 'onClick'");
    target.pageTitle3 = Utils.castView(view, R.id.page_title3, "field 'pageTitle3'", TextView.class);
    pageTitle3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_title4, "field 'pageTitle4' and method 'onClick'");
    target.pageTitle4 = Utils.castView(view, R.id.page_title4, "field 'pageTitle4'", TextView.class);
    pageTitle4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_title5, "field 'pageTitle5' and method 'onClick'");
    target.pageTitle5 = Utils.castView(view, R.id.page_title5, "field 'pageTitle5'", TextView.class);
    pageTitle5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_title6, "field 'pageTitle6' and method 'onClick'");
    target.pageTitle6 = Utils.castView(view, R.id.page_title6, "field 'pageTitle6'", TextView.class);
    pageTitle6ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_consult, "field 'tvConsult' and method 'onClick'");
    target.tvConsult = Utils.castView(view, R.id.tv_consult, "field 'tvConsult'", TextView.class);
    consultClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.vpIndex = Utils.findRequiredViewAsType(source, R.id.vp_index, "field 'vpIndex'", ViewPager.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvContactType = Utils.findRequiredViewAsType(source, R.id.tv_contact_type, "field 'tvContactType'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.contractLl = Utils.findRequiredViewAsType(source, R.id.contract_ll, "field 'contractLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local and nulls the field before clearing anything. A second unbind
    // therefore sees null and throws instead of clearing twice.
    UserIndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the constructor gave the activity; activity code that reads these
    // fields after unbind gets null.
    target.clIndex = null;
    target.ablHead = null;
    target.ctlHead = null;
    target.ivIndex = null;
    target.ivAvatar = null;
    target.ivLabel = null;
    target.tvUsername = null;
    target.tvUserType = null;
    target.tvUserInfo = null;
    target.tvAddFocus = null;
    target.tvSendMessage = null;
    target.viewNull = null;
    target.llSignOne = null;
    target.tvSignOne = null;
    target.tvSpread = null;
    target.llSignTwo = null;
    target.tvSignTwo = null;
    target.tvFold = null;
    target.toolbar = null;
    target.rlToolbar = null;
    target.tvToolbarBack = null;
    target.tvToolbarTitle = null;
    target.llAddFocusHead = null;
    target.tvAddFocusHead = null;
    target.pageIndex = null;
    target.pageQanda = null;
    target.pageTitle1 = null;
    target.pageTitle2 = null;
    target.pageTitle3 = null;
    target.pageTitle4 = null;
    target.pageTitle5 = null;
    target.pageTitle6 = null;
    target.tvConsult = null;
    target.vpIndex = null;
    target.tvPhone = null;
    target.tvContactType = null;
    target.tvTitle = null;
    target.contractLl = null;

    // Listeners are removed through the saved ClickView references after target's fields are
    // already null. None of these fields can be null here, because the constructor assigned all
    // fifteen before returning. Removing each listener breaks the link from the view to the
    // captured activity.
    addFocusClickView.setOnClickListener(null);
    addFocusClickView = null;
    sendMessageClickView.setOnClickListener(null);
    sendMessageClickView = null;
    spreadClickView.setOnClickListener(null);
    spreadClickView = null;
    foldClickView.setOnClickListener(null);
    foldClickView = null;
    toolbarBackClickView.setOnClickListener(null);
    toolbarBackClickView = null;
    addFocusHeadClickView.setOnClickListener(null);
    addFocusHeadClickView = null;
    pageIndexClickView.setOnClickListener(null);
    pageIndexClickView = null;
    pageQandaClickView.setOnClickListener(null);
    pageQandaClickView = null;
    pageTitle1ClickView.setOnClickListener(null);
    pageTitle1ClickView = null;
    pageTitle2ClickView.setOnClickListener(null);
    pageTitle2ClickView = null;
    pageTitle3ClickView.setOnClickListener(null);
    pageTitle3ClickView = null;
    pageTitle4ClickView.setOnClickListener(null);
    pageTitle4ClickView = null;
    pageTitle5ClickView.setOnClickListener(null);
    pageTitle5ClickView = null;
    pageTitle6ClickView.setOnClickListener(null);
    pageTitle6ClickView = null;
    consultClickView.setOnClickListener(null);
    consultClickView = null;
  }
}
