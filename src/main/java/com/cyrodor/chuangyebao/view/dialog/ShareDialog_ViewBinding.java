/*
 * Binds a ShareDialog to its inflated layout. It stores the recycler view in the dialog's field,
 * sends clicks on the cancel view to the dialog's onClick, and unbind clears both once, throwing
 * on a second call.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class ShareDialog_ViewBinding implements Unbinder {
    private ShareDialog target;
    private View viewCancel;

    public ShareDialog_ViewBinding(ShareDialog target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        // Only a method is bound for the cancel view, so the view is kept here alone so that
        // unbind can detach its listener.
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
        ShareDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;

        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
