/*
 * Handles a tap on a push notification posted by MessageService. It reads the MessageItemInfo from
 * the extras and reports the message as read to the server when a user is logged in. It then
 * records the message id in the locally saved read list and starts the screen the message points
 * to. A message with open_type 0 opens a native page chosen by action_type; any other open_type
 * opens its open_url in WebActivity. The context field is set in onReceive before any helper runs,
 * because the lazy PublicUtils and DbUtils getters build from it.
 */
package com.cyrodor.chuangyebao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.ask.QuestionCloselyActivity;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.TopicDetalActivity;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.ui.me.MessageDetailsActivity;
import com.cyrodor.chuangyebao.utils.PublicUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 通知“点击”事件广播
 */
public class NotificationClickReceiver extends BroadcastReceiver {
	/** 数据缓存类 */
	private DbUtils dbUtils;
	private AppSetting settings;
	/**
	 * Holds the context from the latest onReceive; saveReadMessageId and the lazy getters read it.
	 */
	Context context;
	private PublicUtils utils;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			this.context = context;
			MessageItemInfo itemInfo = (MessageItemInfo) intent.getExtras().getSerializable("TAG_MESSAGE_PUSH_INFO");
			// A receiver context is not an activity, so NEW_TASK is needed to start one.
			// Exceptions are caught here and nothing opens: a null intent from action 6 failing at
			// addFlags, or a non-numeric target id in action 4.
			context.startActivity(buildTargetIntent(context, itemInfo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Intent buildTargetIntent(Context context, MessageItemInfo itemInfo) {
		UserInfo user = null;
		try {
			user = getDbUtils().findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		// The read report goes only to a logged-in user's account, but the local read list is
		// updated in every case before a screen is chosen.
		if (user != null)
			reportPushRead(itemInfo.getPushmsg_id());
		saveReadMessageId(String.valueOf(itemInfo.getPushmsg_id()));
		Intent intent;
		// open_type 0 selects an in-app page; any other value opens open_url in WebActivity,
		// titled with the message title.
		if (itemInfo.getOpen_type() == 0) {
			int action = itemInfo.getAction_type();
			switch (action) {
			case 1:
				intent = new Intent(context, PutQuestionDetailsActivity.class);
				intent.putExtra("question_id", itemInfo.getTarget_id());
				intent.putExtra("isRefreshPage",true);
				break;
			case 2:
				intent = new Intent(context, TopicDetalActivity.class);
				intent.putExtra("topic_id", itemInfo.getTarget_id());
				break;
			case 3:
				intent = new Intent(context, ProjectDetailActivity.class);
				intent.putExtra("TAG_PROJECT_INFO", new ProjectItemInfo(itemInfo.getTarget_id()));
				break;
			case 4:
				intent = new Intent(context, CardDetailActivity.class);
				// The card page takes an int id, so target_id must parse as a number here.
				intent.putExtra("arc_id", Integer.parseInt(itemInfo.getTarget_id()));
				intent.putExtra("isRefreshPage",true);
				break;
			case 5:
				intent = new Intent(context, MessageDetailsActivity.class);
				intent.putExtra("MessageItemInfo", itemInfo);
				intent.putExtra("pushmsg_id", String.valueOf(itemInfo.getPushmsg_id()));
				break;
			case 6:
				// With no home page URL this case yields a null intent, and no page opens.
				if (!"".equals(itemInfo.getUser_home()) && itemInfo.getUser_home().length() > 0) {
					intent = new Intent(context, WebActivity.class);
					intent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", itemInfo.getUser_home()));
				} else {
					intent = null;
				}
				break;
			case 7:
				intent = new Intent(context, QuestionCloselyActivity.class);
				intent.putExtra("question_id", itemInfo.getQuestion_id()); // 问题id
				intent.putExtra("answer_id", itemInfo.getTarget_id()); // 回答id
				break;
			default:
				// Unknown action types get an intent with no target component.
				intent = new Intent();
				break;
			}

		} else {
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("TAG_WEB_INFO", new WebInfo(itemInfo.getMsg_title(), itemInfo.getOpen_url()));
		}

		return intent;
	}

	private void reportPushRead(String msgid) {
		// This call is fire-and-forget: both callbacks are empty, so a failed report is neither
		// retried nor shown.
		ApiRequest apiRequest = new ApiRequest("moblie.push.message.state");
		apiRequest.addParam("method", apiRequest.getMethod());
		apiRequest.addParam("msgid", msgid);
		getPublicUtils().prepareRequest(apiRequest);
		new HttpUtils().send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				getPublicUtils().buildUrl(apiRequest.getMethod(), apiRequest.getQueryString()), apiRequest,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}
				});
	}

	private AppSetting getSettings() {
		if (settings == null) {
			settings = new AppSetting();
		}
		return settings;
	}

	/**
	 * 保存阅读过的消息ID
	 */
	private void saveReadMessageId(String msgid) {
		// The read list is one comma-joined string. Starting from null or "", saving "42" splits
		// into [""], which lacks "42", so ",42" is stored. Saving "42" again splits ",42" into
		// ["", "42"] and returns without writing. Saving "7" then stores ",42,7".
		String ids = getSettings().getReadMessageIds(context);
		if (ids == null) {
			ids = "";
		}
		List<String> list = Arrays.asList(ids.split(","));
		if (list != null) {
			if (list.contains(msgid)) {
				return;
			} else {
				ids += "," + msgid;
			}
		}
		getSettings().saveReadMessageIds(context, ids);
	}

	private PublicUtils getPublicUtils() {
		if (utils == null) {
			utils = new PublicUtils(context);
		}
		return utils;
	}

	/**
	 * 得到数据缓存对象
	 */
	public DbUtils getDbUtils() {
		if (dbUtils == null) {
			// Built from whatever context the latest onReceive stored, then cached for later
			// calls.
			dbUtils = DbUtils.create(context, "3158cn");
		}
		return dbUtils;
	}

}
