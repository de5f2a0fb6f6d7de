/*
 * Join-topic callback. After the base success handling it also marks the join item in the
 * right-side menu with the added icon and the text 已加入.
 */
package com.cyrodor.chuangyebao.ui.home;

import com.cyrodor.chuangyebao.R;

import org.json.JSONObject;

/**
 * 从右侧菜单加入话题成功：头部同加入成功，菜单里的加入标为“已加入”
 */
public class RightAddTopicRequestCallback extends AddTopicRequestCallback {

	public RightAddTopicRequestCallback(TopicDetalActivity activity) {
		super(activity);
	}

	@Override
	void onStatusOk(JSONObject json) {
		super.onStatusOk(json);
		activity.rightAddIcon.setImageResource(R.drawable.topic_added);
		activity.rightAddText.setText("已加入");
	}
}
