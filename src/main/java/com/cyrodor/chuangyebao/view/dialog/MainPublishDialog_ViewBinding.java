/*
 * Attaches click handling to the publish menu's four entries. The dialog has no bound fields, so
 * the constructor only looks up each id, keeps the view, and sets a debouncing listener that calls
 * onClick. unbind detaches all four listeners and throws if called twice.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class MainPublishDialog_ViewBinding implements Unbinder {
  private MainPublishDialog target;

  private View viewMainPublishQuestion;

  private View viewMainPublishArticle;

  private View viewMainPublishVideo;

  private View viewMainPublishClose;

  public MainPublishDialog_ViewBinding(final MainPublishDialog target, View source) {
    this.target = target;

    View view;
    // The error message names only the method because no field takes this view. A layout without
    // this id throws here.
    view = Utils.findRequiredView(source, R.id.main_publish_question, "method 'onClick'");
    viewMainPublishQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_publish_article, "method 'onClick'");
    viewMainPublishArticle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_publish_video, "method 'onClick'");
    viewMainPublishVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_publish_close, "method 'onClick'");
    viewMainPublishClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // There are no dialog fields to clear, so the target is checked and nulled directly, with no
    // local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops its reference to the dialog, which the anonymous class captured
    // as target.
    viewMainPublishQuestion.setOnClickListener(null);
    viewMainPublishQuestion = null;
    viewMainPublishArticle.setOnClickListener(null);
    viewMainPublishArticle = null;
    viewMainPublishVideo.setOnClickListener(null);
    viewMainPublishVideo = null;
    viewMainPublishClose.setOnClickListener(null);
    viewMainPublishClose = null;
  }
}
