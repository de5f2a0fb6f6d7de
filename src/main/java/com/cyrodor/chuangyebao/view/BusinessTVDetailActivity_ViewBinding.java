/*
 * Connects the layout's views to BusinessTVDetailActivity's bound fields and click handlers. The
 * constructor looks up each view by id, and Utils reports a missing view or wrong type with the
 * field description passed in. Clickable views get debounced listeners that call
 * target.onViewClicked(View), or the no-argument overload for the back icon, and are kept in this
 * object's fields. unbind() then clears the target's fields and removes those listeners; it can
 * run only once.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.widget.RichTextView;

public class BusinessTVDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); null marks that the bindings are already cleared.
     */
    private BusinessTVDetailActivity target;

    /**
     * These references exist so unbind() can remove listeners, including from iv_operation, which
     * has no field on the target.
     */
    private View viewBusinesstvIntro;
    private View viewBack;
    private View viewChangtantong;
    private View viewMsg;
    private View viewCall;
    private View viewOperation;

    public BusinessTVDetailActivity_ViewBinding(final BusinessTVDetailActivity target, View source) {
        this.target = target;

        View view;
        target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", FrameLayout.class);
        // Views that are both stored and clicked are found first as plain Views, then cast, so the
        // same reference serves the field and the listener.
        view = Utils.findRequiredView(source, R.id.tv_businesstv_intro, "field 'tvBusinesstvIntro' and method 'onViewClicked'");
        target.tvBusinesstvIntro = Utils.castView(view, R.id.tv_businesstv_intro, "field 'tvBusinesstvIntro'", TextView.class);
        viewBusinesstvIntro = view;
        // DebouncingOnClickListener ignores a further click that arrives before the previous one
        // has been handled, so a double tap does not trigger the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rtvBusinesstvIntro = Utils.findRequiredViewAsType(source, R.id.rtv_businesstv_intro, "field 'rtvBusinesstvIntro'", RichTextView.class);
        target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", WebView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        viewBack = view;
        // The back icon goes to the no-argument onViewClicked, which has its own full-screen
        // handling.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvBusinesstvChangtantong = Utils.findRequiredViewAsType(source, R.id.tv_businesstv_changtantong, "field 'tvBusinesstvChangtantong'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_businesstv_changtantong, "field 'llBusinesstvChangtantong' and method 'onViewClicked'");
        target.llBusinesstvChangtantong = Utils.castView(view, R.id.ll_businesstv_changtantong, "field 'llBusinesstvChangtantong'", LinearLayout.class);
        viewChangtantong = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBusinesstvMsg = Utils.findRequiredViewAsType(source, R.id.tv_businesstv_msg, "field 'tvBusinesstvMsg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_businesstv_msg, "field 'llBusinesstvMsg' and method 'onViewClicked'");
        target.llBusinesstvMsg = Utils.castView(view, R.id.ll_businesstv_msg, "field 'llBusinesstvMsg'", LinearLayout.class);
        viewMsg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBusinesstvCall = Utils.findRequiredViewAsType(source, R.id.tv_businesstv_call, "field 'tvBusinesstvCall'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_businesstv_call, "field 'llBusinesstvCall' and method 'onViewClicked'");
        target.llBusinesstvCall = Utils.castView(view, R.id.ll_businesstv_call, "field 'llBusinesstvCall'", LinearLayout.class);
        viewCall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_operation is bound only for clicks; the activity routes it to the unsupported-share
        // path.
        view = Utils.findRequiredView(source, R.id.iv_operation, "method 'onViewClicked'");
        viewOperation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        BusinessTVDetailActivity target = this.target;
        // A second unbind() throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.svContent = null;
        target.llContainer = null;
        target.tvBusinesstvIntro = null;
        target.rtvBusinesstvIntro = null;
        target.wvContent = null;
        target.ivBack = null;
        target.tvBusinesstvChangtantong = null;
        target.llBusinesstvChangtantong = null;
        target.tvBusinesstvMsg = null;
        target.llBusinesstvMsg = null;
        target.tvBusinesstvCall = null;
        target.llBusinesstvCall = null;

        // Listeners are removed before the references are dropped, so the views no longer point
        // back to the activity.
        viewBusinesstvIntro.setOnClickListener(null);
        viewBusinesstvIntro = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewChangtantong.setOnClickListener(null);
        viewChangtantong = null;
        viewMsg.setOnClickListener(null);
        viewMsg = null;
        viewCall.setOnClickListener(null);
        viewCall = null;
        viewOperation.setOnClickListener(null);
        viewOperation = null;
    }

}
