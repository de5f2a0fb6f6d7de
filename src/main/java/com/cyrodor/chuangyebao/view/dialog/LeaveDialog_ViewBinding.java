/*
 * Looks up each view that LeaveDialog declares and assigns it to the dialog's fields. It attaches
 * click listeners to the three clickable views and keeps a reference to each, so unbind can detach
 * them. The constructor does all the binding, and unbind undoes it once and releases the dialog.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

/**
 * Binds LeaveDialog's views and routes clicks on the next button, the close icon and the tips text
 * to LeaveDialog.onClick.
 */
public class LeaveDialog_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null marks the bindings as already released.
     */
    private LeaveDialog target;

    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View view2131297531;
    private View view2131296714;
    private View viewTvLeave;

    public LeaveDialog_ViewBinding(final LeaveDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted field description when the layout lacks the
        // id or the view has another type.
        target.tvLeaveHint = Utils.findRequiredViewAsType(source, R.id.tv_leave_hint, "field 'tvLeaveHint'",
            TextView.class);
        target.etContacts = Utils.findRequiredViewAsType(source, R.id.et_contacts, "field 'etContacts'",
            EditText.class);
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
        target.etLeave = Utils.findRequiredViewAsType(source, R.id.et_leave, "field 'etLeave'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_leave, "field 'tvLeave' and method 'onClick'");
        target.tvLeave = Utils.castView(view, R.id.tv_leave, "field 'tvLeave'", TextView.class);
        viewTvLeave = view;
        // The debouncing listener ignores repeat clicks until the main thread has handled the
        // first one. It then passes the view to onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_nextleave, "field 'tvNextleave' and method 'onClick'");
        target.tvNextleave = Utils.castView(view, R.id.tv_nextleave, "field 'tvNextleave'", TextView.class);
        view2131297531 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The close icon has no field on the dialog; it only gets a listener.
        view = Utils.findRequiredView(source, R.id.iv_leave_close, "method 'onClick'");
        view2131296714 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LeaveDialog target = this.target;
        // A second call to unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLeaveHint = null;
        target.etContacts = null;
        target.etMobile = null;
        target.etLeave = null;
        target.tvLeave = null;
        target.tvNextleave = null;

        view2131297531.setOnClickListener(null);
        view2131297531 = null;
        view2131296714.setOnClickListener(null);
        view2131296714 = null;
        viewTvLeave.setOnClickListener(null);
        viewTvLeave = null;
    }
}
