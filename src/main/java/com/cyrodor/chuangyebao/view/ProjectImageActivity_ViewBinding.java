/*
 * Binds ProjectImageActivity's ViewPager and three text views from a source view by resource id,
 * casting each to its declared type, and nulls them on unbind. A missing or mismatched view makes
 * the constructor throw.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class ProjectImageActivity_ViewBinding implements Unbinder {
  private ProjectImageActivity target;

  public ProjectImageActivity_ViewBinding(ProjectImageActivity target, View source) {
    this.target = target;

    target.vpImage = Utils.findRequiredViewAsType(source, R.id.vp_image, "field 'vpImage'", ViewPager.class);
    target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tvIndicator'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ProjectImageActivity target = this.target;
    // this.target is nulled next, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpImage = null;
    target.tvIndicator = null;
    target.tvTitle = null;
    target.tvContent = null;
  }
}
