/*
 * Opens TopicDetalActivity for a tapped topic, passing its circle id and name as topic_id and
 * topic_name extras.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyrodor.chuangyebao.info.InterestTopic;
import com.cyrodor.chuangyebao.info.TopicClassInfo.TopicDetailBeanItem.TopicDetailBeanItemItem;

/**
 * 点列表里的话题打开话题详情（topic_id、topic_name）
 */
class OpenTopicListener implements AdapterView.OnItemClickListener {
	/**
	 * Only startActivity is needed, so any Activity can host this listener.
	 */
	private final Activity activity;

	OpenTopicListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the list's adapter and can be either of the two topic types handled
		// below.
		Object item = parent.getItemAtPosition(position);
		Intent intent = new Intent(activity, TopicDetalActivity.class);
		// Both types have getCircle_id and getName but share no type here, so each is cast on its
		// own.
		if (item instanceof InterestTopic) {
			intent.putExtra("topic_id", ((InterestTopic) item).getCircle_id());
			intent.putExtra("topic_name", ((InterestTopic) item).getName());
		} else if (item instanceof TopicDetailBeanItemItem) {
			intent.putExtra("topic_id", ((TopicDetailBeanItemItem) item).getCircle_id());
			intent.putExtra("topic_name", ((TopicDetailBeanItemItem) item).getName());
		} else {
			// Any other item opens nothing.
			return;
		}
		activity.startActivity(intent);
	}
}
