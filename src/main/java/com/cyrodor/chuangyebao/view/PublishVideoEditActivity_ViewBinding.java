/*
 * Binds the video publish screen's views to the activity's fields and routes their taps to its
 * handler methods. The constructor looks up each view by id, casts it to the field's type, and
 * sets a debouncing click listener for the views that have a handler. The binding keeps its own
 * reference to every clickable view. This lets unbind() detach those listeners after it has nulled
 * the target's fields. The constructor must run once, and unbind() may run only once after it.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.widget.CircleProgressView;

public class PublishVideoEditActivity_ViewBinding implements Unbinder {
  private PublishVideoEditActivity target;

  /**
   * The five View fields keep the clickable views so unbind() can remove their listeners,
   * including the loading view, which has no field on the activity.
   */
  private View llContainerView;

  private View playView;

  private View copyToDcimView;

  private View publishView;

  private View loadingView;

  public PublishVideoEditActivity_ViewBinding(final PublishVideoEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.ll_container, "field 'llContainer' and method 'onTouchSurfaceView'");
    target.llContainer = Utils.castView(view, R.id.ll_container, "field 'llContainer'", FrameLayout.class);
    llContainerView = view;
    // ButterKnife's DebouncingOnClickListener collapses rapid repeated taps so that
    // onTouchSurfaceView runs once per burst, not once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTouchSurfaceView(p0);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pbProgress_fragment_publish_video_edit, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ivPlay_fragment_publish_video_edit, "field 'mIvPlay' and method 'onClickPlay'");
    target.mIvPlay = Utils.castView(view, R.id.ivPlay_fragment_publish_video_edit, "field 'mIvPlay'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlay(p0);
      }
    });
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.etText_fragment_publish_video_edit, "field 'mEtText'", EditText.class);
    target.mTvTextCount = Utils.findRequiredViewAsType(source, R.id.tvTextCount_fragment_publish_video_edit, "field 'mTvTextCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvCopyToDCIM_fragment_publish_video_edit, "field 'mTvCopyToDCIM' and method 'onClickCopyToDCIM'");
    target.mTvCopyToDCIM = Utils.castView(view, R.id.tvCopyToDCIM_fragment_publish_video_edit, "field 'mTvCopyToDCIM'", TextView.class);
    copyToDcimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCopyToDCIM(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPublish_fragment_publish_video_edit, "field 'publishVideo' and method 'onClickPublish'");
    target.publishVideo = Utils.castView(view, R.id.tvPublish_fragment_publish_video_edit, "field 'publishVideo'", Button.class);
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPublish(p0);
      }
    });
    target.uploadLoading = Utils.findRequiredViewAsType(source, R.id.upload_loading, "field 'uploadLoading'", RelativeLayout.class);
    target.uploadProgress = Utils.findRequiredViewAsType(source, R.id.upload_progress, "field 'uploadProgress'", CircleProgressView.class);
    // The loading view is looked up only for its click handler and is never stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.loading, "method 'onClickLoading'");
    loadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoading(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PublishVideoEditActivity target = this.target;
    // A second unbind() call throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the bindings as released before any field is touched.
    this.target = null;

    target.llContainer = null;
    target.mProgressBar = null;
    target.mIvPlay = null;
    target.mEtText = null;
    target.mTvTextCount = null;
    target.mTvCopyToDCIM = null;
    target.publishVideo = null;
    target.uploadLoading = null;
    target.uploadProgress = null;

    // Removing each listener drops the anonymous listener that captures the activity, so the views
    // no longer keep the activity alive through it.
    llContainerView.setOnClickListener(null);
    llContainerView = null;
    playView.setOnClickListener(null);
    playView = null;
    copyToDcimView.setOnClickListener(null);
    copyToDcimView = null;
    publishView.setOnClickListener(null);
    publishView = null;
    loadingView.setOnClickListener(null);
    loadingView = null;
  }
}
