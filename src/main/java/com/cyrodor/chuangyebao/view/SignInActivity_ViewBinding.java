/*
 * Binds the sign-in screen's list and pull-to-refresh views into the activity's fields from the
 * inflated layout. The binding keeps the activity until unbind() clears both fields and drops that
 * reference.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.PullToRefreshView;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  public SignInActivity_ViewBinding(SignInActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here, with the quoted field name in the
    // message.
    target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
    target.commonRefresh = Utils.findRequiredViewAsType(source, R.id.common_refresh, "field 'commonRefresh'", PullToRefreshView.class);
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // A second unbind() throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonRecycler = null;
    target.commonRefresh = null;
  }
}
