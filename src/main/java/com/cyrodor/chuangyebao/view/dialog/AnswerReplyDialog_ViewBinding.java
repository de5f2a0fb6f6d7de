/*
 * Binds the reply dialog's header, list, empty-state views, input and send button to its fields.
 * Clicks on the input and the send button go through debounced listeners to the dialog's onClick.
 * Only those two views are kept here, so unbind can detach their listeners after nulling all ten
 * fields; a second unbind throws.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class AnswerReplyDialog_ViewBinding implements Unbinder {
  private AnswerReplyDialog target;

  private View sendView;

  /**
   * Holds the input view only so its click listener can be cleared. It is separate from the
   * dialog's own etContent field of the same name.
   */
  private View etContent;

  public AnswerReplyDialog_ViewBinding(final AnswerReplyDialog t, View view) {
    this.target = t;

    t.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    t.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    t.commonRecycler = Utils.findRequiredViewAsType(view, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
    t.commonNodataContent = Utils.findRequiredViewAsType(view, R.id.common_nodata_content, "field 'commonNodataContent'", TextView.class);
    t.commonNodataIcon = Utils.findRequiredViewAsType(view, R.id.common_nodata_icon, "field 'commonNodataIcon'", ImageView.class);
    t.commonNodataSubtitle = Utils.findRequiredViewAsType(view, R.id.common_nodata_subtitle, "field 'commonNodataSubtitle'", TextView.class);
    t.commonNodata = Utils.findRequiredViewAsType(view, R.id.common_nodata, "field 'commonNodata'", RelativeLayout.class);
    t.commonRecyclerLayout = Utils.findRequiredViewAsType(view, R.id.common_recycler_layout, "field 'commonRecyclerLayout'", RelativeLayout.class);
    // The input is also a click target, so its taps go to onClick, where the login check runs.
    View contentView = Utils.findRequiredView(view, R.id.et_content, "field 'etContent' and method 'onClick'");
    t.etContent = Utils.castView(contentView, R.id.et_content, "field 'etContent'", EditText.class);
    etContent = contentView;
    contentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        t.onClick(clicked);
      }
    });

    // castView fails if the send view is not a TextView.
    View sendButton = Utils.findRequiredView(view, R.id.tv_send, "field 'tvSend' and method 'onClick'");
    t.tvSend = Utils.castView(sendButton, R.id.tv_send, "field 'tvSend'", TextView.class);
    sendView = sendButton;
    sendButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        t.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the target reachable after the field is cleared.
    AnswerReplyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.commonRecycler = null;
    target.commonNodataContent = null;
    target.commonNodataIcon = null;
    target.commonNodataSubtitle = null;
    target.commonNodata = null;
    target.commonRecyclerLayout = null;
    target.etContent = null;
    target.tvSend = null;

    etContent.setOnClickListener(null);
    etContent = null;

    sendView.setOnClickListener(null);
    sendView = null;

  }
}
