/*
 * Starts the tab host screen and finishes itself at once, so this entry screen does not stay on
 * the back stack.
 */
package com.cyrodor.chuangyebao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 消息通知打开的入口：转到主标签页
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, TreasureTabHost.class));
		finish();
	}
}
