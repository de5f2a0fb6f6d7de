/*
 * Connects BusinessDetailsActivity's annotated fields and click handler to the views under a given
 * root, and unbind undoes it. The constructor finds each required view by id and casts it to the
 * field's type. For the seven clickable ids it installs a DebouncingOnClickListener that forwards
 * the view to target.onClick. Those views are kept in fields so unbind can detach their listeners,
 * and unbind works only once: it clears target first and throws IllegalStateException on a second
 * call.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.widget.MyXTabLayout;

public class BusinessDetailsActivity_ViewBinding implements Unbinder {
  private BusinessDetailsActivity target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View viewToolbarBack;

  private View viewConsult;

  private View viewCall;

  private View viewHeadline;

  private View viewMessage;

  private View viewFp;

  private View viewQAndA;

  public BusinessDetailsActivity_ViewBinding(final BusinessDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an IllegalStateException naming the field when the id is missing or the view has
    // another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description names both the field and the handler, so a lookup failure points at both.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_back, "field 'tvToolbarBack' and method 'onClick'");
    target.tvToolbarBack = Utils.castView(view, R.id.tv_toolbar_back, "field 'tvToolbarBack'", ImageView.class);
    viewToolbarBack = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to the activity's
    // shared onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.recyclerBusiness = Utils.findRequiredViewAsType(source, R.id.recycler_business, "field 'recyclerBusiness'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_call, "field 'llCall' and method 'onClick'");
    target.llCall = Utils.castView(view, R.id.ll_call, "field 'llCall'", LinearLayout.class);
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ct1Ll = Utils.findRequiredViewAsType(source, R.id.ct1_ll, "field 'ct1Ll'", LinearLayout.class);
    target.businessDetailsTab = Utils.findRequiredViewAsType(source, R.id.business_details_tab, "field 'businessDetailsTab'", MyXTabLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_q_a, "field 'tvQAndA' and method 'onClick'");
    target.tvQAndA = Utils.castView(view, R.id.tv_q_a, "field 'tvQAndA'", TextView.class);
    viewQAndA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_headline, "field 'tvHeadLine' and method 'onClick'");
    target.tvHeadLine = Utils.castView(view, R.id.tv_headline, "field 'tvHeadLine'", TextView.class);
    viewHeadline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fp, "field 'tvFp' and method 'onClick'");
    target.tvFp = Utils.castView(view, R.id.tv_fp, "field 'tvFp'", TextView.class);
    viewFp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clIndex = Utils.findRequiredViewAsType(source, R.id.cl_index, "field 'clIndex'", RelativeLayout.class);
    // ll_consult and ll_message have no field in the activity; they are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.ll_consult, "method 'onClick'");
    viewConsult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onClick'");
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BusinessDetailsActivity target = this.target;
    // Guards against a second unbind, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field references are dropped so the activity no longer holds views once unbound.
    target.toolbar = null;
    target.tvToolbarBack = null;
    target.rlToolbar = null;
    target.recyclerBusiness = null;
    target.llCall = null;
    target.ct1Ll = null;
    target.businessDetailsTab = null;
    target.tvQAndA = null;
    target.tvHeadLine = null;
    target.tvFp = null;
    target.clIndex = null;

    // Removing each listener breaks the link from the view back to target held by the anonymous
    // class.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
    viewQAndA.setOnClickListener(null);
    viewQAndA = null;
    viewHeadline.setOnClickListener(null);
    viewHeadline = null;
    viewFp.setOnClickListener(null);
    viewFp = null;
    viewConsult.setOnClickListener(null);
    viewConsult = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
  }
}
