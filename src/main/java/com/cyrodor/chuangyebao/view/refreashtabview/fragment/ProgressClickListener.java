/*
 * Attached to the progress bar each time it is made visible; its click handler takes no action.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.view.View;

class ProgressClickListener implements View.OnClickListener {
	private final ScrollTabHolderFragment owner;

	ProgressClickListener(ScrollTabHolderFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
