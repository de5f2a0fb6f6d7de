/*
 * Sets the loading view of a QuestionCloselyActivity from its isLoadSuccess flag, which is read
 * when the runnable runs: hidden when set, shown otherwise.
 */
package com.cyrodor.chuangyebao.ui.ask;

import android.view.View;

class MyRunnable implements Runnable {

	private final QuestionCloselyActivity activity;

	MyRunnable(QuestionCloselyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(activity.isLoadSuccess){
			activity.setUILoadingBegin(View.GONE);
		}else{
			activity.setUILoadingBegin(View.VISIBLE);
		}
	}

}
