/*
 * Connects the views of UserFriendsActivity's layout to the activity's fields, and sends clicks on
 * three of them to the activity's onClick. The constructor looks up each required view by id in
 * source, casts it and stores it in the target. The back, search and bulk-reply views are also
 * kept here so that unbind can detach their listeners. unbind clears the target's fields as well,
 * and may run only once per binding.
 */
package com.cyrodor.chuangyebao.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.widget.ColorTrackTabLayout;

public class UserFriendsActivity_ViewBinding implements Unbinder {
    private UserFriendsActivity target;

    /**
     * These three hold the clickable views on their own because unbind nulls the target's fields
     * before it removes their listeners.
     */
    private View backView;
    private View searchView;
    private View bulkReplyView;

  @UiThread
  public UserFriendsActivity_ViewBinding(final UserFriendsActivity target, View source) {
      this.target = target;

      View view;
      target.tlIndex = Utils.findRequiredViewAsType(source, R.id.tl_index, "field 'tlIndex'", ColorTrackTabLayout.class);
      view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
      target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
      backView = view;
      // The library's debouncing listener swallows rapid repeat clicks and then calls
      // target.onClick with the clicked view. The three views share one handler, so the activity
      // tells them apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onClick(v);
          }
      });
      target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
      view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onClick'");
      target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
      searchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onClick(v);
          }
      });
      view = Utils.findRequiredView(source, R.id.bulk_reply_tv, "field 'bulkReplyTv' and method 'onClick'");
      target.bulkReplyTv = Utils.castView(view, R.id.bulk_reply_tv, "field 'bulkReplyTv'", TextView.class);
      bulkReplyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onClick(v);
          }
      });
  }

  @CallSuper
  @Override
  public void unbind() {
      UserFriendsActivity target = this.target;
      // A second unbind finds target already null and throws, so each binding can be released only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.tlIndex = null;
      target.ivBack = null;
      target.viewPager = null;
      target.ivSearch = null;
      target.bulkReplyTv = null;

      // Removing the listeners stops the views from holding the anonymous listeners, which capture
      // the activity.
      backView.setOnClickListener(null);
      backView = null;
      searchView.setOnClickListener(null);
      searchView = null;
      bulkReplyView.setOnClickListener(null);
      bulkReplyView = null;
  }
}
