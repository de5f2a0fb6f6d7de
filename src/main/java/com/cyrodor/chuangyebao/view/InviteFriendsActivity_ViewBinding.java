/*
 * Binds the invite screen's recycler and pull-to-refresh views by their common ids, and clears
 * both fields on unbind. A lookup throws when an id is missing or the view type differs.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.PullToRefreshView;

public class InviteFriendsActivity_ViewBinding implements Unbinder {
  private InviteFriendsActivity target;

  public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target, View source) {
    this.target = target;

    target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
    target.commonRefresh = Utils.findRequiredViewAsType(source, R.id.common_refresh, "field 'commonRefresh'", PullToRefreshView.class);
  }

  @Override
  public void unbind() {
    InviteFriendsActivity target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonRecycler = null;
    target.commonRefresh = null;
  }
}
