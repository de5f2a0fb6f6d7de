/*
 * Connects UserNoticeDetailActivity's three package-private view fields to views found by id under
 * the given root, and clears them again on unbind. Each lookup fails with an exception naming the
 * field if the id is missing or the view has another type, so the layout must contain all three.
 * unbind can succeed only once.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class UserNoticeDetailActivity_ViewBinding implements Unbinder {
    private UserNoticeDetailActivity target;

    public UserNoticeDetailActivity_ViewBinding(UserNoticeDetailActivity target, View source) {
        this.target = target;

        target.tvNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_notice_title, "field 'tvNoticeTitle'", TextView.class);
        target.tvNoticeTime = Utils.findRequiredViewAsType(source, R.id.tv_notice_time, "field 'tvNoticeTime'", TextView.class);
        target.commonWebview = Utils.findRequiredViewAsType(source, R.id.common_webview, "field 'commonWebview'", WebView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes a second unbind hit the
        // exception instead of clearing the fields again.
        UserNoticeDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvNoticeTitle = null;
        target.tvNoticeTime = null;
        target.commonWebview = null;
    }
}
