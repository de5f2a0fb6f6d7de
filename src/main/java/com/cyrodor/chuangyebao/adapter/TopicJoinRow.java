/*
 * Builds and fills a topic row in code and sends the join request for it. create lays out the
 * views, and bind depends on the child order create gives them. join posts mobile.topic.add.post
 * through PublicUtils and reports the outcome through JoinResult.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.PublicUtils;

import org.json.JSONObject;

/**
 * 话题列表的一行：话题名、简介和“加入”按钮；加入请求 mobile.topic.add.post 的应答 status 为 0 时成功，否则带 message
 */
final class TopicJoinRow {

	/**
	 * join reports back through this: onJoined on success, onFailed with the server message or
	 * null, and onFinished when the request ends or there is no network.
	 */
	interface JoinResult {
		void onJoined();

		void onFailed(String message);

		void onFinished();
	}

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private TopicJoinRow() {
	}

	/** 建一行：两行文字在左，加入按钮在右 */
	static LinearLayout create(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.addView(new TextView(context));
		texts.addView(new TextView(context));
		// Width 0 with weight 1 gives the text block all the width the button leaves.
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button join = new Button(context);
		join.setText("加入");
		// A focusable button inside a ListView row stops the row itself from getting item clicks,
		// so focus is turned off.
		join.setFocusable(false);
		row.addView(join);
		return row;
	}

	static void bind(LinearLayout row, String name, String info, View.OnClickListener onJoin) {
		// Child 0 is the texts layout and child 1 is the button, as create built them; a row built
		// any other way fails these casts.
		LinearLayout texts = (LinearLayout) row.getChildAt(0);
		((TextView) texts.getChildAt(0)).setText(name);
		((TextView) texts.getChildAt(1)).setText(info);
		// Replaced on each bind, so the button of a recycled row acts for the item it now shows.
		row.getChildAt(1).setOnClickListener(onJoin);
	}

	static void join(Context context, String topicId, final JoinResult result) {
		ApiRequest request = new ApiRequest("mobile.topic.add.post");
		// The method name is also sent as a parameter, taken from the request itself.
		request.addParam("method", request.getMethod());
		request.addParam("topic_id", topicId);
		new PublicUtils(context).send(request, new RequestCallback() {
			@Override
			public void onFinished() {
				result.onFinished();
			}

			@Override
			public void onNoNetwork() {
				// No network reaches the caller the same way as the end of a request, with no
				// failure message.
				result.onFinished();
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A missing status reads as -1, so only an explicit 0 counts as joined.
					if (json.optInt("status", -1) == 0) {
						result.onJoined();
					} else {
						result.onFailed(json.optString("message"));
					}
				} catch (Exception e) {
					// A response that cannot be parsed fails with a null message.
					result.onFailed(null);
				}
			}
		});
	}
}
