/*
 * Wires the four buttons of TopicPublishDialog's layout to its onClick method and undoes that
 * wiring. The constructor finds each required view by id, failing if it is missing, and keeps a
 * reference to it. It then sets a listener that forwards the clicked view, so onClick can switch
 * on its id. unbind drops the target first, so a second call throws, and then removes every
 * listener and reference.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class TopicPublishDialog_ViewBinding implements Unbinder {
  private TopicPublishDialog target;

  /**
   * The four view fields exist only so unbind can detach the listeners set here; the dialog holds
   * no fields for these views.
   */
  private View questionView;

  private View graphicView;

  private View articleView;

  private View closeView;

  public TopicPublishDialog_ViewBinding(final TopicPublishDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_topic_question, "method 'onClick'");
    questionView = view;
    // DebouncingOnClickListener drops clicks that arrive before its re-enable step has run on the
    // main thread, so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topic_graphic, "method 'onClick'");
    graphicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_topic_article, "method 'onClick'");
    articleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.topic_publish_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Checked on the field directly, since this binding sets no fields on the target and needs no
    // local copy to clear them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    questionView.setOnClickListener(null);
    questionView = null;
    graphicView.setOnClickListener(null);
    graphicView = null;
    articleView.setOnClickListener(null);
    articleView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
