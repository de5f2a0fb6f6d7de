/*
 * Cancel on the topic picker: it dismisses the dialog and, if the post still has no topic id,
 * finishes the post editor through AppManager.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;

import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.view.CustomTopicTypeDialog;

/**
 * 选话题对话框的“取消”：关掉对话框；还没有话题时帖子发不了，关掉发帖页
 */
public class TopicTypeCancelListener implements View.OnClickListener {
	private final WritePostActivity activity;
	private final CustomTopicTypeDialog dialog;

	public TopicTypeCancelListener(WritePostActivity activity, CustomTopicTypeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// null, empty and "0" all count as no topic chosen; any other id, such as "12", keeps the
		// editor open with the topic it already had.
		if (activity.topicId == null || "".equals(activity.topicId) || "0".equals(activity.topicId)) {
			AppManager.getInstance().finishActivity(activity);
		}
	}
}
