/*
 * Binds AskAudioDialog's views from its layout and sends clicks on the red and blue record
 * controls to the dialog's onClick through debouncing listeners. The constructor fills six dialog
 * fields. unbind clears them, detaches both listeners and throws if called again.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class AskAudioDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; it doubles as the already-unbound flag.
   */
  private AskAudioDialog target;

  private View ivRecordRedView;

  private View ivRecordBlueView;

  public AskAudioDialog_ViewBinding(final AskAudioDialog target, View source) {
    this.target = target;

    View view;
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    target.tvAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_time, "field 'tvAudioTime'", TextView.class);
    // The red control is fetched untyped first, so one reference serves the field, the listener
    // holder and setOnClickListener.
    view = Utils.findRequiredView(source, R.id.iv_record_red, "field 'ivRecordRed' and method 'onClick'");
    target.ivRecordRed = Utils.castView(view, R.id.iv_record_red, "field 'ivRecordRed'", ImageView.class);
    ivRecordRedView = view;
    // The debouncing listener discards a click that arrives while a previous one is still pending,
    // so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_record_blue, "field 'ivRecordBlue' and method 'onClick'");
    target.ivRecordBlue = Utils.castView(view, R.id.iv_record_blue, "field 'ivRecordBlue'", ImageView.class);
    ivRecordBlueView = view;
    // Clicks on the blue control go to the same onClick, which finishes the recording.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlRecord = Utils.findRequiredViewAsType(source, R.id.rl_record, "field 'rlRecord'", RelativeLayout.class);
    target.tvRecord60 = Utils.findRequiredViewAsType(source, R.id.tv_record60, "field 'tvRecord60'", TextView.class);
  }

  @Override
  public void unbind() {
    AskAudioDialog target = this.target;
    // Throws on a second call because the listener holders below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRecord = null;
    target.tvAudioTime = null;
    target.ivRecordRed = null;
    target.ivRecordBlue = null;
    target.rlRecord = null;
    target.tvRecord60 = null;

    // Detaching the listeners drops the dialog reference each anonymous listener captured.
    ivRecordRedView.setOnClickListener(null);
    ivRecordRedView = null;
    ivRecordBlueView.setOnClickListener(null);
    ivRecordBlueView = null;
  }
}
