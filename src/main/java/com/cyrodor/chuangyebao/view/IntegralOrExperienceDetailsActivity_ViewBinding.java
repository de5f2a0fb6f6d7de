/*
 * Binds the tab layout and view pager of the experience/points screen, found under the manuscript
 * ids, to its fields, and nulls them on unbind. The lookups throw when an id is missing or has the
 * wrong type.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.SuperTabLayout;

public class IntegralOrExperienceDetailsActivity_ViewBinding implements Unbinder {
  private IntegralOrExperienceDetailsActivity target;

  public IntegralOrExperienceDetailsActivity_ViewBinding(IntegralOrExperienceDetailsActivity target,
      View source) {
    this.target = target;

    target.experienceTab = Utils.findRequiredViewAsType(source, R.id.manuscript_tab, "field 'experienceTab'", SuperTabLayout.class);
    target.experienceViewPager = Utils.findRequiredViewAsType(source, R.id.manuscript_viewpager, "field 'experienceViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    IntegralOrExperienceDetailsActivity target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.experienceTab = null;
    target.experienceViewPager = null;
  }
}
