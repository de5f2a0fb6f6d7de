/*
 * Shows the user's read-history list on top of BaseRefreshActivity and lets the user clear it all.
 * The delete menu icon opens a confirmation dialog, and only button 1 calls clearHistory.
 * setHasData drives whether that menu is visible, starting hidden. Orientation changes, results
 * for request 10000 and pause events are forwarded to the presenter.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.UserHistoryContract;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;

public class UserHistoryActivity extends BaseRefreshActivity<UserHistoryContract.UserHistoryPresenter>
		implements UserHistoryContract.UserHistoryView {

	@Override public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setTitle(R.string.read_history);
		addMenuIcon(R.drawable.delete_com, new View.OnClickListener() {
			@Override public void onClick(View v) {
				// 清空所有浏览记录
				AlertDialog dialog = AlertDialog.newInstance(null, getString(R.string.clear_history_hint), null, null, false);
				dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
					@Override public void onButtonClick(int which) {
						// Any other button index, such as cancel, closes the dialog without
						// clearing anything.
						if(which == 1) {
							mPresenter.clearHistory();
						}
					}
				});
				dialog.show(getMyFragmentManager(), "UserHistoryActivity.showConfirmDialog");
			}
		});
		// The delete menu starts hidden, so clearing is not offered until the list reports data.
		setHasData(false);
	}

	@Override public void initPresenter() {
		mPresenter.initPresenter(this);
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mPresenter.handleScreenOrientation(newConfig);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for any other request code, or with null data, are dropped after the superclass
		// has seen them.
		if(requestCode == 10000) {
			if(mPresenter != null && data != null) {
				mPresenter.handleActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override public void onPause() {
		// Playback is paused before super.onPause, and the null check skips this if no presenter
		// has been set yet.
		if(mPresenter != null) {
			mPresenter.pausePlayback();
		}
		super.onPause();
	}

	@Override public boolean isVisibleToUser() {
		return true;
	}

	@Override public boolean getListType() {
		return true;
	}

	@Override public void setHasData(boolean hasData) {
		setMenuVisible(hasData);
	}
}
