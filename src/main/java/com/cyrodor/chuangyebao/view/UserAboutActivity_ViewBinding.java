/*
 * ButterKnife binding for UserAboutActivity. The constructor looks up each required view, fills
 * the activity's fields and links four clickable views to its onClick through debouncing
 * listeners. unbind reverses this once: it clears the fields and detaches the listeners.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class UserAboutActivity_ViewBinding implements Unbinder {
    private UserAboutActivity target;

    /**
     * These references are kept so unbind can detach the listeners, even for tv_comment and
     * tv_privacy, which have no field on the activity.
     */
    private View viewTvUpdate;
    private View viewTvWeixin;
    private View viewTvComment;
    private View viewTvPrivacy;

    public UserAboutActivity_ViewBinding(final UserAboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the id, and the text names the field for
        // that error message.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onClick'");
        target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", ConstraintLayout.class);
        viewTvUpdate = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous debounced
        // click has been reset, so a fast double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_weixin, "field 'tvWeixin' and method 'onClick'");
        target.tvWeixin = Utils.castView(view, R.id.tv_weixin, "field 'tvWeixin'", TextView.class);
        viewTvWeixin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ovalIv = Utils.findRequiredViewAsType(source, R.id.oval_iv, "field 'ovalIv'", ImageView.class);
        target.versionCodeTv = Utils.findRequiredViewAsType(source, R.id.version_code_tv, "field 'versionCodeTv'", TextView.class);
        // tv_comment and tv_privacy are only click targets, so they are found and linked but never
        // stored on the activity.
        view = Utils.findRequiredView(source, R.id.tv_comment, "method 'onClick'");
        viewTvComment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onClick'");
        viewTvPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        UserAboutActivity target = this.target;
        // The target is cleared first, so a second unbind fails fast with this exception instead
        // of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersion = null;
        target.tvUpdate = null;
        target.tvWeixin = null;
        target.ovalIv = null;
        target.versionCodeTv = null;

        // Listeners are detached so the views no longer hold a reference back to the activity
        // after unbinding.
        viewTvUpdate.setOnClickListener(null);
        viewTvUpdate = null;
        viewTvWeixin.setOnClickListener(null);
        viewTvWeixin = null;
        viewTvComment.setOnClickListener(null);
        viewTvComment = null;
        viewTvPrivacy.setOnClickListener(null);
        viewTvPrivacy = null;
    }
}
