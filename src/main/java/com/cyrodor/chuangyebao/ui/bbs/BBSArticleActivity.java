/*
 * Forwards article_id as arc_id to CardDetailActivity and finishes at once. Without the extra,
 * arc_id is 0.
 */
package com.cyrodor.chuangyebao.ui.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;

/**
 * 社区帖子（article_id）：在帖子详情页里打开
 */
public class BBSArticleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, CardDetailActivity.class);
		intent.putExtra("arc_id", getIntent().getIntExtra("article_id", 0));
		startActivity(intent);
		finish();
	}
}
