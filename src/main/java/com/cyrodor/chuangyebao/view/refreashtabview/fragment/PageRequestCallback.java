/*
 * Completes a question-list request for the given page. A body that passes checkData is stored
 * through setBundleData and reported as a success. A rejected body, a missing network and a failed
 * request all end in onComplete with failure, which hides the list and shows the retry view.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import com.cyrodor.chuangyebao.ui.RequestCallback;

class PageRequestCallback extends RequestCallback {
	private final QuestionFragmentDemo owner;
	private final int page;

	PageRequestCallback(QuestionFragmentDemo owner, int page) {
		super();
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void onSuccess(String result) {
		if (owner.checkData(result)) {
			owner.setBundleData(result, page);
			owner.onComplete(owner.mListView, true, true);
		} else {
			owner.onComplete(owner.mListView, true, false);
		}
	}

	@Override
	public void onNoNetwork() {
		owner.onComplete(owner.mListView, true, false);
	}

	@Override
	public void onFailure() {
		owner.onComplete(owner.mListView, true, false);
	}
}
