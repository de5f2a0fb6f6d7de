/*
 * Checks for a stored UserInfo each time a touch is released. If one exists, the touch passes
 * through to the tab. If none exists, the touch is consumed and the login screen starts with
 * request code 1.
 */
package com.cyrodor.chuangyebao.ui;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.lidroid.xutils.exception.DbException;

/**
 * 未登录时点“我的”标签先去登录；登录成功后（onActivityResult）才切到这个标签
 */
public class UserTabTouchListener implements View.OnTouchListener {
	private final TreasureTabHost host;

	public UserTabTouchListener(TreasureTabHost host) {
		this.host = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down and move events are not consumed, so only the release decides what happens.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		UserInfo user = null;
		try {
			user = host.getBitmapUtils(host).findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (user != null) {
			return false;
		}
		host.startActivityForResult(new Intent(host, LoginActivity.class), 1);
		// Consuming the release keeps the tab from switching while the user logs in.
		return true;
	}
}
