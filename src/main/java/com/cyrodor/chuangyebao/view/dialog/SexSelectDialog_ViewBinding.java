/*
 * Binds a SexSelectDialog to its inflated layout. The constructor finds five views by id in
 * source, stores them in the dialog's fields and sends clicks on the pick, camera and cancel views
 * to the dialog's single onClick, which has to tell them apart by the view it receives. unbind
 * reverses this once; a second call throws because target is already null.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class SexSelectDialog_ViewBinding implements Unbinder {
    private SexSelectDialog target;
    /**
     * Held here as well as on the dialog so unbind can still detach the listeners after the
     * dialog's fields have been set to null.
     */
    private View viewPick;
    private View viewCamera;
    private View viewCancel;

    public SexSelectDialog_ViewBinding(SexSelectDialog target, View source) {
        this.target = target;
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view;
        // The description string is only used in the exception raised when source has no view with
        // this id.
        view = Utils.findRequiredView(source, R.id.tv_pick, "field 'tvPick' and method 'onClick'");
        target.tvPick = Utils.castView(view, R.id.tv_pick, "field 'tvPick'", TextView.class);
        viewPick = view;
        // The debouncing listener ignores a repeat click delivered before the first one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_camera, "field 'tvCamera' and method 'onClick'");
        target.tvCamera = Utils.castView(view, R.id.tv_camera, "field 'tvCamera'", TextView.class);
        viewCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SexSelectDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the check above rejects any later call.
        this.target = null;
        target.llTitle = null;
        target.tvTitle = null;
        target.tvPick = null;
        target.tvCamera = null;
        target.tvCancel = null;

        viewPick.setOnClickListener(null);
        viewPick = null;
        viewCamera.setOnClickListener(null);
        viewCamera = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
