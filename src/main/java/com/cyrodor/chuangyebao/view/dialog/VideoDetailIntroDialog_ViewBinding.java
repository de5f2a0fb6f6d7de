/*
 * Assigns VideoDetailIntroDialog's three view fields from its layout and clears them. Each lookup
 * fails when the id is missing or the view has the wrong type, and unbind throws on a second call
 * because target is already null. The back icon gets no listener here, since the dialog sets its
 * own in initView.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class VideoDetailIntroDialog_ViewBinding implements Unbinder {
  private VideoDetailIntroDialog target;

  public VideoDetailIntroDialog_ViewBinding(VideoDetailIntroDialog target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy is kept so the fields can still be nulled after this.target is cleared.
    VideoDetailIntroDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvIntro = null;
  }
}
