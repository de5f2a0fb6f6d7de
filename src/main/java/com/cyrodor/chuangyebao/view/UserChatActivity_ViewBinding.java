/*
 * Connects UserChatActivity's view fields to views found by id under the source view and routes
 * taps on the send TextView to target.onClick. Each lookup uses ButterKnife's required-view
 * helpers, which throw naming the field when an id is missing or has the wrong type. unbind
 * reverses this: it clears the fields and the listener and can succeed only once.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.widget.PullToRefreshView;

public class UserChatActivity_ViewBinding implements Unbinder {
  private UserChatActivity target;

  /**
   * Kept only so unbind can detach the listener set on it.
   */
  private View chatTvInputView;

  public UserChatActivity_ViewBinding(final UserChatActivity target, View source) {
    this.target = target;

    View view;
    target.chatInput = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'chatInput'", LinearLayout.class);
    target.chatEtInput = Utils.findRequiredViewAsType(source, R.id.chat_et_input, "field 'chatEtInput'", EditText.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.chat_tv_input, "field 'chatTvInput' and method 'onClick'");
    target.chatTvInput = Utils.castView(view, R.id.chat_tv_input, "field 'chatTvInput'", TextView.class);
    chatTvInputView = view;
    // The debouncing listener drops rapid repeat taps before target.onClick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
    target.commonRefresh = Utils.findRequiredViewAsType(source, R.id.common_refresh, "field 'commonRefresh'", PullToRefreshView.class);
    target.commonNodata = Utils.findRequiredViewAsType(source, R.id.common_nodata, "field 'commonNodata'", RelativeLayout.class);
    target.commonNodataContent = Utils.findRequiredViewAsType(source, R.id.common_nodata_content, "field 'commonNodataContent'", TextView.class);
    target.commonNodataIcon = Utils.findRequiredViewAsType(source, R.id.common_nodata_icon, "field 'commonNodataIcon'", ImageView.class);
    target.commonNodataSubtitle = Utils.findRequiredViewAsType(source, R.id.common_nodata_subtitle, "field 'commonNodataSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    UserChatActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatInput = null;
    target.chatEtInput = null;
    target.chatTvInput = null;
    target.commonRecycler = null;
    target.commonRefresh = null;
    target.commonNodata = null;
    target.commonNodataContent = null;
    target.commonNodataIcon = null;
    target.commonNodataSubtitle = null;

    // Detaching the listener releases the view's reference to the target, so a cleared activity
    // can no longer receive taps.
    chatTvInputView.setOnClickListener(null);
    chatTvInputView = null;
  }
}
