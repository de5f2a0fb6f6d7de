/*
 * Confirm on the topic picker: it takes the dialog's current item, stores its circle_id as the
 * post's topic id, shows its name as the title and then dismisses the dialog.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.view.CustomTopicTypeDialog;

import org.json.JSONObject;

/**
 * 选话题对话框的“确定”：帖子发到所选的话题（circle_id），标题显示话题名
 */
public class TopicTypeConfirmListener implements View.OnClickListener {
	private final WritePostActivity activity;
	private final CustomTopicTypeDialog dialog;

	public TopicTypeConfirmListener(WritePostActivity activity, CustomTopicTypeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		JSONObject topic = dialog.getCurrentItem();
		// With no current item, the previous topic id and title are kept, and the dialog still
		// closes.
		if (topic != null) {
			activity.topicId = topic.optString("circle_id");
			activity.titleView.setText(topic.optString("name"));
		}
		dialog.dismiss();
	}
}
