/*
 * Wires IntegralTaskActivity's annotated fields and back-button click to the inflated layout, then
 * undoes that wiring on unbind. The constructor looks up each required view by id and stores it in
 * the target, and routes clicks on the back button to target.onClick. unbind nulls those same
 * fields and detaches the click listener. The today-points and progress views are not touched
 * here, since the activity receives them through bindViews.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.library.view.RatioImageView;

public class IntegralTaskActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a null value marks bindings that have already been released.
     */
    private IntegralTaskActivity target;

    /**
     * Kept so unbind can detach the click listener it installed.
     */
    private View toolbarBackView;

    public IntegralTaskActivity_ViewBinding(final IntegralTaskActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws if the id is missing or the view has the wrong type, and
        // the quoted description names the field in that error.
        target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
        target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_toolbar_back, "field 'toolbarBack' and method 'onClick'");
        target.toolbarBack = Utils.castView(view, R.id.tv_toolbar_back, "field 'toolbarBack'", ImageView.class);
        toolbarBackView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on back calls
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ctlHead = Utils.findRequiredViewAsType(source, R.id.ctl_head, "field 'ctlHead'", CollapsingToolbarLayout.class);
        target.ablHead = Utils.findRequiredViewAsType(source, R.id.abl_head, "field 'ablHead'", AppBarLayout.class);
        target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.ivIndex = Utils.findRequiredViewAsType(source, R.id.iv_index, "field 'ivIndex'", RatioImageView.class);
    }

    @Override
    public void unbind() {
        IntegralTaskActivity target = this.target;
        // A second unbind throws instead of failing on the already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonRecycler = null;
        target.tvToolbarTitle = null;
        target.tvIntegral = null;
        target.toolbarBack = null;
        target.toolbar = null;
        target.ctlHead = null;
        target.ablHead = null;
        target.rlToolbar = null;
        target.ivAvatar = null;
        target.ivIndex = null;

        // Detaching the listener drops its reference to the activity held by the view.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
