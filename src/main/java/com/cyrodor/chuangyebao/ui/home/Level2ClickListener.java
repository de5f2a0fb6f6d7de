package com.cyrodor.chuangyebao.ui.home;

import android.content.Intent;

import com.cyrodor.chuangyebao.info.PutQuestionInfo;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionActivity;

/**
 * 问答发帖：同图文发帖，打开的是提问页（提问完 300 刷新话题）
 */
public class Level2ClickListener extends Level1ClickListener {

	public Level2ClickListener(TopicDetalActivity activity) {
		super(activity);
	}

	@Override
	void openEditor() {
		PutQuestionInfo info = new PutQuestionInfo();
		info.setSource("话题详情");
		info.setType("1");
		Intent intent = new Intent(activity, PutQuestionActivity.class);
		intent.putExtra("TAG_PUT_QUESTION_INFO", info);
		activity.startActivityForResult(intent, 300);
	}
}
