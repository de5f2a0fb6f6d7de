/*
 * Binds GuideActivity's pager and next button, and routes clicks from btn_next and tv_jump to its
 * onClick. unbind clears the fields and listeners and throws if called twice.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View btnNextView;
  private View tvJumpView;

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", TextView.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // tv_jump gets only a click listener, and no field of the activity holds it.
    view = Utils.findRequiredView(source, R.id.tv_jump, "method 'onClick'");
    tvJumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.btnNext = null;

    // Both listeners are detached so the views stop calling into the released activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvJumpView.setOnClickListener(null);
    tvJumpView = null;
  }
}
