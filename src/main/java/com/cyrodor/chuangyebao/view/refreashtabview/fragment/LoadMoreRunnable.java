/*
 * Posted 300 ms after a pull-up, it ends the refresh animation and shows a no-more-data toast
 * without requesting another page.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ToastUtils;

class LoadMoreRunnable implements Runnable {
	private final QuestionFragmentDemo owner;

	LoadMoreRunnable(QuestionFragmentDemo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.stopRefresh();
		ToastUtils.show(owner.mActivity, owner.getString(R.string.no_more_data) );
	}
}
