/*
 * Binds the question detail screen's views to fields of QAndADetailActivity. Every clickable view
 * is sent to the activity's single onClick method, which switches on the view id. The constructor
 * finds, casts and stores each required view and attaches a debouncing listener to the clickable
 * ones. It also keeps its own reference to each clickable view so that unbind() can null the
 * fields and detach every listener. unbind() may run only once.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class QAndADetailActivity_ViewBinding implements Unbinder {
  private QAndADetailActivity target;

  /**
   * The seven View fields keep every view that got a click listener, including the back and share
   * views, which have no field on the activity.
   */
  private View tvCollectView;

  private View tvZanView;

  private View tvAnswerView;

  private View llConsultView;

  private View tvAddFocusView;

  private View toolbarBackView;

  private View shareView;

  public QAndADetailActivity_ViewBinding(final QAndADetailActivity target, View source) {
    this.target = target;

    View view;
    // The consult label is bound as a field only; taps on the consult area reach onClick through
    // its ll_consult container.
    target.tvConsult = Utils.findRequiredViewAsType(source, R.id.tv_consult, "field 'tvConsult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_collect, "field 'tvCollect' and method 'onClick'");
    target.tvCollect = Utils.castView(view, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    tvCollectView = view;
    // Each debouncing listener forwards to the same onClick, which tells the buttons apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zan, "field 'tvZan' and method 'onClick'");
    target.tvZan = Utils.castView(view, R.id.tv_zan, "field 'tvZan'", TextView.class);
    tvZanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_answer, "field 'tvAnswer' and method 'onClick'");
    target.tvAnswer = Utils.castView(view, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    tvAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_consult, "field 'llConsult' and method 'onClick'");
    target.llConsult = Utils.castView(view, R.id.ll_consult, "field 'llConsult'", LinearLayout.class);
    llConsultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The overlay is bound as a plain View, so no cast or type check is needed.
    target.transBg = Utils.findRequiredView(source, R.id.trans_bg, "field 'transBg'");
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.tvToolbarTitleColl = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title_collapsible, "field 'tvToolbarTitleColl'", TextView.class);
    target.llAddFocusHead = Utils.findRequiredViewAsType(source, R.id.ll_add_focus_head, "field 'llAddFocusHead'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_focus_head, "field 'tvAddFocus' and method 'onClick'");
    target.tvAddFocus = Utils.castView(view, R.id.tv_add_focus_head, "field 'tvAddFocus'", TextView.class);
    tvAddFocusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back and share views are looked up only to attach click handling; the activity holds no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_back, "method 'onClick'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    QAndADetailActivity target = this.target;
    // A second unbind() call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConsult = null;
    target.tvCollect = null;
    target.tvZan = null;
    target.tvAnswer = null;
    target.llConsult = null;
    target.transBg = null;
    target.tvToolbarTitle = null;
    target.tvToolbarTitleColl = null;
    target.llAddFocusHead = null;
    target.tvAddFocus = null;

    // Detaching the listeners drops the anonymous listeners that capture the activity, so the
    // views no longer keep it reachable through them.
    tvCollectView.setOnClickListener(null);
    tvCollectView = null;
    tvZanView.setOnClickListener(null);
    tvZanView = null;
    tvAnswerView.setOnClickListener(null);
    tvAnswerView = null;
    llConsultView.setOnClickListener(null);
    llConsultView = null;
    tvAddFocusView.setOnClickListener(null);
    tvAddFocusView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
