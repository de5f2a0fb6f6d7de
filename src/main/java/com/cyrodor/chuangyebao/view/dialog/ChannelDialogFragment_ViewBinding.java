/*
 * Binds ChannelDialogFragment's annotated view fields to views found in the inflated layout and
 * sends back-button clicks to its onClick; unbind reverses both.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class ChannelDialogFragment_ViewBinding implements Unbinder {
    private ChannelDialogFragment target;

    private View actionbarBackView;

    /**
     * Each lookup throws if the id is missing or the view has another type, so the layout must
     * contain all five views.
     */
    public ChannelDialogFragment_ViewBinding(final ChannelDialogFragment target, View source) {
        this.target = target;

        View view;
        target.activityChannel = Utils.findRequiredViewAsType(source, R.id.activity_channel, "field 'activityChannel'", LinearLayout.class);
        target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.actionbar_back, "field 'actionbarBack' and method 'onClick'");
        target.actionbarBack = Utils.castView(view, R.id.actionbar_back, "field 'actionbarBack'", ImageView.class);
        actionbarBackView = view;
        // DebouncingOnClickListener ignores clicks that come in quick succession, so rapid taps on
        // back reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.actionbarTitle = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbarTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.channel_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChannelDialogFragment target = this.target;
        // The first unbind clears target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activityChannel = null;
        target.actionbar = null;
        target.actionbarBack = null;
        target.actionbarTitle = null;
        target.mRecyclerView = null;

        // Detaching the listener stops the back view from holding the fragment through the
        // anonymous class.
        actionbarBackView.setOnClickListener(null);
        actionbarBackView = null;
    }
}
