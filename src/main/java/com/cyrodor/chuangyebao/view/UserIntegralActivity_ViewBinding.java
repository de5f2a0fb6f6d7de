/*
 * Binds UserIntegralActivity's recycler and refresh views from the inflated layout, failing at
 * construction if either id is missing or has another type. unbind nulls both fields and clears
 * target first, so a second call throws IllegalStateException.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.PullToRefreshView;

public class UserIntegralActivity_ViewBinding implements Unbinder {
  private UserIntegralActivity target;

  public UserIntegralActivity_ViewBinding(UserIntegralActivity target, View source) {
    this.target = target;

    target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
    target.commonRefresh = Utils.findRequiredViewAsType(source, R.id.common_refresh, "field 'commonRefresh'", PullToRefreshView.class);
  }

  @Override
  public void unbind() {
    UserIntegralActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonRecycler = null;
    target.commonRefresh = null;
  }
}
