/*
 * Binds the views of a TopicDetailActivity's layout to its fields and wires click handling, then
 * undoes all of it on unbind. The constructor looks up each view in the given source by id,
 * assigns nine of them to the activity, and sets a debounced click listener on five of them. Each
 * listener calls the activity's single onClick, passing the clicked view. unbind() clears the
 * activity's view fields and the stored clickable views, and may only be called once.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.PullToRefreshView;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity target;

  /**
   * These five fields hold the clickable views only so that unbind() can detach their listeners;
   * apart from tvCollection, the activity keeps no field for them.
   */
  private View viewTvCollection;

  private View viewToolbarBack;

  private View viewRlContent;

  private View viewTvSend;

  private View viewRlConsulting;

  public TopicDetailActivity_ViewBinding(final TopicDetailActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
    target.commonRefresh = Utils.findRequiredViewAsType(source, R.id.common_refresh, "field 'commonRefresh'", PullToRefreshView.class);
    target.studyTv = Utils.findRequiredViewAsType(source, R.id.study_tv, "field 'studyTv'", TextView.class);
    target.llWriteComment = Utils.findRequiredViewAsType(source, R.id.ll_write_comment, "field 'llWriteComment'", LinearLayout.class);
    target.rlShowInfo = Utils.findRequiredViewAsType(source, R.id.rl_showinfo, "field 'rlShowInfo'", RelativeLayout.class);
    target.llShowInfo = Utils.findRequiredViewAsType(source, R.id.ll_showinfo, "field 'llShowInfo'", LinearLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    // The description string names both a field and a method because it is used in the exception
    // message thrown when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_collection, "field 'tvCollection' and method 'onClick'");
    target.tvCollection = Utils.castView(view, R.id.tv_collection, "field 'tvCollection'", TextView.class);
    viewTvCollection = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_toolbar_back, "method 'onClick'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_content, "method 'onClick'");
    viewRlContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onClick'");
    viewTvSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_consulting, "method 'onClick'");
    viewRlConsulting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    // Clearing target first makes a second unbind() call fail here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.commonRecycler = null;
    target.commonRefresh = null;
    target.studyTv = null;
    target.llWriteComment = null;
    target.rlShowInfo = null;
    target.llShowInfo = null;
    target.etContent = null;
    target.tvCollection = null;

    // Removing each listener drops the anonymous class's reference to the activity, letting it be
    // collected even if the view outlives it.
    viewTvCollection.setOnClickListener(null);
    viewTvCollection = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewRlContent.setOnClickListener(null);
    viewRlContent = null;
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;
    viewRlConsulting.setOnClickListener(null);
    viewRlConsulting = null;
  }
}
