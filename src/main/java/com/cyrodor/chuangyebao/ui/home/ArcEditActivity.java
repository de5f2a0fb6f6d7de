/*
 * Forwards to the post-writing screen with type 1 and the topic id it was given. It then finishes
 * at once, so it does not stay on the back stack.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 在话题里写文章（topic_id）：在发帖页里写
 */
public class ArcEditActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, WritePostActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("topic_id", getIntent().getStringExtra("topic_id"));
		startActivity(intent);
		finish();
	}
}
