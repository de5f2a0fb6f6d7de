/*
 * ButterKnife-style binder that fills 17 view fields of the topic activity from the inflated
 * layout. It also routes clicks on six views to its onClick(), behind a debouncing listener. Each
 * clickable view is kept in its own field, so unbind() can remove its listener after clearing the
 * activity's references. The binding must be unbound at most once.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.widget.CollapsibleTextView;

import org.lorsanex.footstone.widget.SuperTabLayout;

public class TopicActivity_ViewBinding implements Unbinder {
  private TopicActivity target;

  /**
   * These references exist only so unbind() can later detach the click listeners, and iv_share has
   * no activity field at all.
   */
  private View viewAddFocus;
  private View viewAnswerMe;
  private View viewAnswerCheck;
  private View viewToolbarBack;
  private View viewAddFocusHead;
  private View viewShare;

  public TopicActivity_ViewBinding(final TopicActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are found first and then cast, because the same view serves as the typed
    // field and the click target. A missing id or a wrong type throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.tv_add_focus, "field 'tvAddFocus' and method 'onClick'");
    target.tvAddFocus = Utils.castView(view, R.id.tv_add_focus, "field 'tvAddFocus'", TextView.class);
    viewAddFocus = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick() forwards the view to
    // the activity's single onClick(), which switches on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_answer_me, "field 'llAnswerMe' and method 'onClick'");
    target.llAnswerMe = Utils.castView(view, R.id.ll_answer_me, "field 'llAnswerMe'", LinearLayout.class);
    viewAnswerMe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_answer_check, "field 'llAnswerCheck' and method 'onClick'");
    target.llAnswerCheck = Utils.castView(view, R.id.ll_answer_check, "field 'llAnswerCheck'", LinearLayout.class);
    viewAnswerCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views only need a typed field and get no listener.
    target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.tabHotTopic = Utils.findRequiredViewAsType(source, R.id.tab_hot_topic, "field 'tabHotTopic'", SuperTabLayout.class);
    target.vpHotTopic = Utils.findRequiredViewAsType(source, R.id.vp_hot_topic, "field 'vpHotTopic'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_back, "field 'tvToolbarBack' and method 'onClick'");
    target.tvToolbarBack = Utils.castView(view, R.id.tv_toolbar_back, "field 'tvToolbarBack'", ImageView.class);
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ctvSpread = Utils.findRequiredViewAsType(source, R.id.ctv_spread, "field 'ctvSpread'", CollapsibleTextView.class);
    target.ab1Head = Utils.findRequiredViewAsType(source, R.id.abl_head, "field 'ab1Head'", AppBarLayout.class);
    target.llAddFoucsTopic = Utils.findRequiredViewAsType(source, R.id.ll_add_focus_head, "field 'llAddFoucsTopic'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_focus_head, "field 'tvAddFocusHead' and method 'onClick'");
    target.tvAddFocusHead = Utils.castView(view, R.id.tv_add_focus_head, "field 'tvAddFocusHead'", TextView.class);
    viewAddFocusHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvToolBarTitleColl = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title_collapsible, "field 'tvToolBarTitleColl'", TextView.class);
    target.ivTopic = Utils.findRequiredViewAsType(source, R.id.iv_topic, "field 'ivTopic'", ImageView.class);
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tvTopic'", TextView.class);
    target.tvTopicInfo = Utils.findRequiredViewAsType(source, R.id.tv_topic_info, "field 'tvTopicInfo'", TextView.class);
    // The share icon is bound for its click only, so its description names just the method.
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TopicActivity target = this.target;
    // A second call throws, because the target is nulled immediately after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddFocus = null;
    target.llAnswerMe = null;
    target.llAnswerCheck = null;
    target.rlToolbar = null;
    target.toolbar = null;
    target.tvToolbarTitle = null;
    target.tabHotTopic = null;
    target.vpHotTopic = null;
    target.tvToolbarBack = null;
    target.ctvSpread = null;
    target.ab1Head = null;
    target.llAddFoucsTopic = null;
    target.tvAddFocusHead = null;
    target.tvToolBarTitleColl = null;
    target.ivTopic = null;
    target.tvTopic = null;
    target.tvTopicInfo = null;

    // Clearing each listener drops the anonymous listener that holds the final target captured in
    // the constructor.
    viewAddFocus.setOnClickListener(null);
    viewAddFocus = null;
    viewAnswerMe.setOnClickListener(null);
    viewAnswerMe = null;
    viewAnswerCheck.setOnClickListener(null);
    viewAnswerCheck = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewAddFocusHead.setOnClickListener(null);
    viewAddFocusHead = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
