/*
 * Binds the views of an inflated audio-detail layout to fields of an AudioDetailActivity and
 * routes taps on seven of them to that activity's single onClick method, using Butter Knife's
 * runtime helpers. The constructor looks up each required view by id and casts it where the field
 * needs a specific type. It keeps its own reference to every click-wired view, including those
 * with no field on the target, so that unbind can later detach the listeners. unbind clears both
 * the target's fields and the listeners, and may be called only once per binding.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.library.view.RatioImageView;

import org.lorsanex.footstone.widget.PullToRefreshView;

public class AudioDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only until unbind; a null here means the bindings were already cleared, and
   * a second unbind throws.
   */
  private AudioDetailActivity target;

  /**
   * These seven view fields exist only so unbind can remove the click listeners; four of the views
   * have no field on the target at all.
   */
  private View viewToolbarPlay;

  private View viewToolbarBack;

  private View viewCollection;

  private View viewContent;

  private View viewSend;

  private View viewConsulting;

  private View viewShare;

  public AudioDetailActivity_ViewBinding(final AudioDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.riv_toolbar_play, "field 'rivToolBarPlay' and method 'onClick'");
    target.rivToolBarPlay = Utils.castView(view, R.id.riv_toolbar_play, "field 'rivToolBarPlay'", RatioImageView.class);
    viewToolbarPlay = view;
    // Butter Knife's debouncing listener ignores a repeat click that arrives in quick succession,
    // so one tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every wired view calls the same target.onClick with the clicked view, so the activity
        // must tell them apart by id.
        target.onClick(clicked);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast; no listener is set, so no extra
    // reference is kept for unbind.
    target.rivToolBarSpt = Utils.findRequiredViewAsType(source, R.id.riv_toolbar_spectrum, "field 'rivToolBarSpt'", RatioImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_back, "field 'tvToolBarBack' and method 'onClick'");
    target.tvToolBarBack = Utils.castView(view, R.id.tv_toolbar_back, "field 'tvToolBarBack'", ImageView.class);
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
    target.commonRefresh = Utils.findRequiredViewAsType(source, R.id.common_refresh, "field 'commonRefresh'", PullToRefreshView.class);
    target.llShowInfo = Utils.findRequiredViewAsType(source, R.id.ll_showinfo, "field 'llShowInfo'", LinearLayout.class);
    target.llWriteComment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'llWriteComment'", LinearLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.rlShowInfo = Utils.findRequiredViewAsType(source, R.id.rl_showinfo, "field 'rlShowInfo'", RelativeLayout.class);
    target.studyTv = Utils.findRequiredViewAsType(source, R.id.study_tv, "field 'studyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_collection, "field 'tvCollection' and method 'onClick'");
    target.tvCollection = Utils.castView(view, R.id.tv_collection, "field 'tvCollection'", TextView.class);
    viewCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llPlay = Utils.findRequiredViewAsType(source, R.id.ll_play, "field 'llPlay'", LinearLayout.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    // rl_content is bound only for its click, with no target field, so viewContent is its sole
    // reference.
    view = Utils.findRequiredView(source, R.id.rl_content, "method 'onClick'");
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onClick'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_consulting, "method 'onClick'");
    viewConsulting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_iv, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AudioDetailActivity target = this.target;
    // Guards against a double unbind, which would otherwise null the fields again and call
    // setOnClickListener on already-cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivToolBarPlay = null;
    target.rivToolBarSpt = null;
    target.tvToolBarBack = null;
    target.commonRecycler = null;
    target.commonRefresh = null;
    target.llShowInfo = null;
    target.llWriteComment = null;
    target.etContent = null;
    target.rlShowInfo = null;
    target.studyTv = null;
    target.tvCollection = null;
    target.llPlay = null;
    target.tvToolbarTitle = null;

    // Removing the listeners drops the anonymous classes that capture target, so the view tree
    // stops referring to the activity.
    viewToolbarPlay.setOnClickListener(null);
    viewToolbarPlay = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewCollection.setOnClickListener(null);
    viewCollection = null;
    viewContent.setOnClickListener(null);
    viewContent = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewConsulting.setOnClickListener(null);
    viewConsulting = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
