/*
 * Comment-list screen that sets its title, hands itself to the presenter, and asks the user to
 * confirm before the presenter runs an action.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.MyCommentContract;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;

public class MyCommentActivity extends BaseRefreshActivity<MyCommentContract.MyCommentPresenter> implements MyCommentContract.MyCommentView {

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle(R.string.my_conment);
	}

	@Override
	public void initPresenter() {
		mPresenter.initPresenter(this);
	}

	@Override
	public void showDialog(final MyCommentContract.CommentAction action, String title, final Object... params) {
		AlertDialog dialog = AlertDialog.newInstance(null, title, null, null, false);
		dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
			@Override
			public void onButtonClick(int button) {
				// 1 is the confirm button
				if (button == 1) {
					mPresenter.handleAction(action, params);
				}
			}
		});
		dialog.show(getMyFragmentManager(), "MyCommentActivity.showConfirmDialog");
	}

}
