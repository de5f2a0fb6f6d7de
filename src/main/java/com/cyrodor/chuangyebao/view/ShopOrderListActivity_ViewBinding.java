/*
 * Binds the single recycler view of ShopOrderListActivity and clears it on unbind; no click
 * handlers are wired.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class ShopOrderListActivity_ViewBinding implements Unbinder {
    private ShopOrderListActivity target;

    public ShopOrderListActivity_ViewBinding(ShopOrderListActivity target, View source) {
        this.target = target;

        // Throws IllegalStateException at bind time if the layout lacks common_recycler.
        target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShopOrderListActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonRecycler = null;
    }
}
