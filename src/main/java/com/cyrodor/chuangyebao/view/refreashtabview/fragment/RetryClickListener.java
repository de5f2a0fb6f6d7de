/*
 * Bound to the retry button of the failure view; a tap reruns the owner's initial data load.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	private final ScrollTabHolderFragment owner;

	RetryClickListener(ScrollTabHolderFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.initializationData();
	}
}
