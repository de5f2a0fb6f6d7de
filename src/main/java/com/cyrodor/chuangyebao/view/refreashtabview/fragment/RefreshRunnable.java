/*
 * Posted on pull-down, it reloads page 1 and first clears the loading and failure views.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

class RefreshRunnable implements Runnable {
	private final QuestionFragmentDemo owner;
	RefreshRunnable(QuestionFragmentDemo owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void run() {
		owner.initData(true, 1);
	}
}
