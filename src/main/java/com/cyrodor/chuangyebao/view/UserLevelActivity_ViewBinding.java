/*
 * Binds UserLevelActivity's view fields to views found by id inside a source view, and routes
 * clicks on the tip icon to the activity's onClick. unbind nulls every bound field and detaches
 * that listener. The constructor runs once after the layout exists. unbind may run only once: a
 * second call finds the target already cleared and throws.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.widget.CustomerLevelView;

public class UserLevelActivity_ViewBinding implements Unbinder {
    private UserLevelActivity target;

    private View viewTipIv;

    public UserLevelActivity_ViewBinding(final UserLevelActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the message
        // names the field.
        target.levelLineView = Utils.findRequiredViewAsType(source, R.id.user_level_view, "field 'levelLineView'", CustomerLevelView.class);
        target.userLevelIv = Utils.findRequiredViewAsType(source, R.id.user_level_iv, "field 'userLevelIv'", ImageView.class);
        target.experienceNum = Utils.findRequiredViewAsType(source, R.id.user_experience_num_tv, "field 'experienceNum'", TextView.class);
        target.userLevelTv = Utils.findRequiredViewAsType(source, R.id.user_level_tv, "field 'userLevelTv'", TextView.class);
        target.webContent = Utils.findRequiredViewAsType(source, R.id.web_content, "field 'webContent'", WebView.class);
        View view = Utils.findRequiredView(source, R.id.tip_iv, "method 'onClick'");
        // Kept so that unbind can remove the click listener later.
        viewTipIv = view;
        // The debouncing listener drops clicks that arrive before the previous one has been
        // handled, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        UserLevelActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a repeated unbind fails at the check above instead of
        // touching the target again.
        this.target = null;

        target.levelLineView = null;
        target.userLevelIv = null;
        target.experienceNum = null;
        target.userLevelTv = null;
        target.webContent = null;

        viewTipIv.setOnClickListener(null);
        viewTipIv = null;
    }
}
