/*
 * Binds CommentReplyDialog's ten annotated view fields to views in the inflated layout and sends
 * clicks on the input box and the send button to its single onClick method, which tells them apart
 * by view id. unbind clears every field and both listeners.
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

public class CommentReplyDialog_ViewBinding implements Unbinder {
    private CommentReplyDialog target;

    private View etContentView;
    private View tvSendView;

    /**
     * Any missing id or wrong view type throws, naming the field in the message, so the layout
     * must contain every view bound here.
     */
    public CommentReplyDialog_ViewBinding(final CommentReplyDialog target, View source) {
        this.target = target;

        View view;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
        target.commonNodataContent = Utils.findRequiredViewAsType(source, R.id.common_nodata_content, "field 'commonNodataContent'", TextView.class);
        target.commonNodataIcon = Utils.findRequiredViewAsType(source, R.id.common_nodata_icon, "field 'commonNodataIcon'", ImageView.class);
        target.commonNodataSubtitle = Utils.findRequiredViewAsType(source, R.id.common_nodata_subtitle, "field 'commonNodataSubtitle'", TextView.class);
        target.commonNodata = Utils.findRequiredViewAsType(source, R.id.common_nodata, "field 'commonNodata'", RelativeLayout.class);
        target.commonRecyclerLayout = Utils.findRequiredViewAsType(source, R.id.common_recycler_layout, "field 'commonRecyclerLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.et_content, "field 'etContent' and method 'onClick'");
        target.etContent = Utils.castView(view, R.id.et_content, "field 'etContent'", EditText.class);
        etContentView = view;
        // Debounced, so taps in quick succession reach onClick once; the same holds for the send
        // button below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The same local view variable is reused for the send button after the input box is wired.
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
        tvSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CommentReplyDialog target = this.target;
        // The first unbind clears target, so a second call throws here.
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

        // Removing the listeners drops the anonymous classes' references to the dialog.
        etContentView.setOnClickListener(null);
        etContentView = null;
        tvSendView.setOnClickListener(null);
        tvSendView = null;
    }
}
