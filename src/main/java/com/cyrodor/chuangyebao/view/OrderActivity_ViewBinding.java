/*
 * Binds OrderActivity's five view fields from the given root and clears them in unbind. No
 * listeners are attached here, so unbind only nulls fields.
 */
package com.cyrodor.chuangyebao.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrodor.chuangyebao.R;

public class OrderActivity_ViewBinding implements Unbinder {

	private OrderActivity target;

	public OrderActivity_ViewBinding(OrderActivity target, View source) {
		this.target = target;

		target.commonRecycler = Utils.findRequiredViewAsType(source, R.id.common_recycler, "field 'commonRecycler'", RecyclerView.class);
		// The plain View field needs no cast, so only the untyped lookup is used.
		target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");

		target.submitOrderTv = Utils.findRequiredViewAsType(source, R.id.submit_order_tv, "field 'submitOrderTv'", TextView.class);

		target.totalTv = Utils.findRequiredViewAsType(source, R.id.total_tv, "field 'totalTv'", TextView.class);

		target.totalPriceTv = Utils.findRequiredViewAsType(source, R.id.total_price_tv, "field 'totalPriceTv'", TextView.class);
	}

	@Override
	public void unbind() {
		OrderActivity target = this.target;
		// A second unbind throws, since target is set to null just below.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.commonRecycler = null;
		target.view = null;
		target.submitOrderTv = null;
		target.totalTv = null;
		target.totalPriceTv = null;
	}
}
