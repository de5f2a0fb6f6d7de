/*
 * Turns server pushes into status-bar notifications while running in the background. A single
 * worker thread posts a message to the handler every pollInterval milliseconds, and the handler
 * calls checkNewMessages. That method asks the server for pending pushes only when new-message
 * alerts are on and the network is up, and with do-not-disturb on only from hour 8 to 22.
 * Screen-on broadcasts in that window trigger an immediate check. "message" broadcasts carrying a
 * MessageItemInfo go through showNotification, whose notifications route taps to
 * NotificationClickReceiver.
 */
package com.cyrodor.chuangyebao.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import androidx.core.app.NotificationCompat;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.info.SystemSettingInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.MainActivity;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.concurrent.Executors;

@SuppressLint("Registered")
public class MessageService extends Service {
	private AppSetting settings;
	private PublicUtils utils;
	/** 数据缓存类 */
	private DbUtils dbUtils;

	/**
	 * 免打扰开启时允许推送的时段：8-23点
	 */
	private int quietStartHour = 8;
	/**
	 * This end hour is exclusive: with a start of 8, hours 8 through 22 pass and 23 is the first
	 * blocked hour. checkNewMessages and screenReceiver both apply the same window.
	 */
	private int quietEndHour = 23;
	/** 轮询线程已经启动 */
	private boolean polling;

	@Override
	public IBinder onBind(Intent intent) {
		// A started-only service: returning null means no client can bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Receivers are registered here, once per service instance, and not in onStartCommand, so
		// repeated startService calls add no duplicate registrations.
		registerReceivers();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every startService comes here; only the first starts the polling thread.
		if (polling) {
			return super.onStartCommand(intent, flags, startId);
		}
		polling = true;
		Executors.newSingleThreadExecutor().execute(new Runnable() {
			public void run() {
				Looper.prepare();
				while (true) {
					// The worker only enqueues a message. The handler was built with the
					// no-argument constructor while the service was constructed, so
					// checkNewMessages runs on that thread's looper, not on this worker.
					handler.sendMessage(handler.obtainMessage());
					try {
						// The sleep follows the send, so the first check happens at once and later
						// ones about every 10 seconds with pollInterval at 10000.
						Thread.sleep(pollInterval);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			checkNewMessages();
		}
	};

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "message" action reaches showNotification, matching the single action in
			// this receiver's filter.
			if (intent.getAction().equals("message"))
				try {
					showNotification(context, intent);
				} catch (DbException e) {
					e.printStackTrace();
				}
		}
	};

	public void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("message");
		registerReceiver(messageReceiver, filter);

		// One receiver object is registered for both screen-off and screen-on, and its onReceive
		// ignores screen-off.
		registerReceiver(screenReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));

		registerReceiver(screenReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));

	}

	BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

			// Screen-on triggers a check within hours 8–22 whatever the do-not-disturb setting is;
			// checkNewMessages then applies its own setting checks.
			if ("android.intent.action.SCREEN_ON".equals(intent.getAction()) && hour >= quietStartHour
					&& hour < quietEndHour) {
				checkNewMessages();
			}
		}
	};

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") final void showNotification(Context context, Intent intent) throws DbException {
		// The pushed item arrives as a Serializable extra under TAG_MESSAGE_PUSH_INFO, and the
		// same extras are copied into the tap intent below.
		MessageItemInfo itemInfo = (MessageItemInfo) intent.getExtras().getSerializable("TAG_MESSAGE_PUSH_INFO");
		String needPush = itemInfo.getNeed_push();

		UserInfo user = getDbUtils().findFirst(UserInfo.class);

		// A need_push of "2" always notifies, while "1" notifies only when a UserInfo row exists
		// in the local database; any other value shows nothing.
		if (needPush.equals("2") || (needPush.equals("1") && user != null)) {
			SystemSettingInfo info = getSettings().getSystemSetting(MessageService.this);
			boolean isSound = info.isSound();
			boolean isVibration = info.isVibration();
			String title = itemInfo.getMsg_title();
			if (StringUtils.isEmpty(title)) {
				title = "创业宝";
			}
			String content = itemInfo.getMsg_content();

			notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			// This Notification object only supplies the timestamp and collects flags and
			// defaults; the builder below produces the notification that is actually posted.
			Notification notification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.ic_launcher);

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Sound and vibration are independent: sound adds DEFAULT_SOUND, and vibration adds
			// DEFAULT_VIBRATE in either branch. Both on gives both defaults, and both off gives
			// none.
			if (isSound) {
				notification.defaults |= Notification.DEFAULT_SOUND;
				if (isVibration) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
			} else if (isVibration) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			Intent detailsIntent = new Intent(context, NotificationClickReceiver.class);
			detailsIntent.putExtras(intent.getExtras());
			// Seconds since the epoch serve as both the notification id and the PendingIntent
			// request code. A push at 5,000,999 ms gets id 5000, so two pushes within the same
			// second share an id and the later one replaces the earlier.
			final int msgid = (int) (System.currentTimeMillis() / 1000);
			// FLAG_UPDATE_CURRENT makes a reused request code carry the newest extras instead of
			// the ones from an earlier push.
			PendingIntent notificationIntent = PendingIntent.getBroadcast(getApplicationContext(), msgid, detailsIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = builder.setTicker(title).setWhen(notification.when).setContentTitle(title).setContentText(content)
					.setContentIntent(notificationIntent).setAutoCancel(true).setDefaults(notification.defaults).build();
			notificationManager.notify(msgid, notification);
		}
	}

	/**
	 * Asks the server for pushes addressed to this device's IMEI and posts a notification that
	 * opens MainActivity. A request at hour 7 or 23 is skipped when do-not-disturb is on. Failures
	 * are ignored until the next poll or screen-on.
	 */
	@SuppressLint("HandlerLeak")
	final void checkNewMessages() {
		SystemSettingInfo info = getSettings().getSystemSetting(MessageService.this);
		if (info.isNewMsg() && getPublicUtils().isNetworkConnected()) {
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			if (info.isDisturb()) {
				if (hour < quietStartHour || hour >= quietEndHour)
					return;
			}
			ApiRequest apiRequest = new ApiRequest("mobile.push.get.list");
			apiRequest.addParam("method", apiRequest.getMethod());
			apiRequest.addParam("imei", StringUtils.getImei(MessageService.this));
			getPublicUtils().prepareRequest(apiRequest);
			new HttpUtils().send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
					getPublicUtils().buildUrl(apiRequest.getMethod(), apiRequest.getQueryString()), apiRequest,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject data = new JSONObject(responseInfo.result);
								// A reply without errcode reads as 0 and counts as success; any
								// other code ends processing.
								int errcode = data.optInt("errcode");
								if (errcode == 0) {
									JSONArray list = data.optJSONArray("list");
									if (list == null)
										return;
									int i = 0;
									for (int length = list.length(); i < length; i++) {
										JSONObject object = list.optJSONObject(i);
										String title = object.optString("message_title");
										if (StringUtils.isEmpty(title)) {
											title = "创业宝";
										}

										String content = object.optString("message");
										notificationManager = (NotificationManager) MessageService.this
												.getSystemService(NOTIFICATION_SERVICE);
										@SuppressWarnings("deprecation")
										Notification notification = new Notification(R.drawable.ic_launcher, title,
												System.currentTimeMillis());

										NotificationCompat.Builder builder = new NotificationCompat.Builder(
												MessageService.this);
										builder.setSmallIcon(R.drawable.ic_launcher);

										notification.flags |= Notification.FLAG_AUTO_CANCEL;

										// 使用默认的声音、震动和灯光
										notification.defaults = Notification.DEFAULT_ALL;

										// The tap opens MainActivity with no extras, whereas the
										// broadcast path routes through NotificationClickReceiver.
										Intent intent = new Intent(MessageService.this, MainActivity.class);
										final int msgid = (int) (System.currentTimeMillis() / 1000);

										PendingIntent contentIntent = PendingIntent.getActivity(
												getApplicationContext(), msgid, intent,
												PendingIntent.FLAG_UPDATE_CURRENT);

										notification = builder.setTicker(title).setWhen(notification.when)
												.setContentTitle(title).setContentText(content).setContentIntent(contentIntent)
												.setAutoCancel(true).setDefaults(notification.defaults).build();
										notificationManager.notify(msgid, notification);
										// Returning here ends the loop after its first pass, so
										// one poll posts at most one notification, built from list
										// entry 0.
										return;
									}
								} else {
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	/**
	 * The settings and PublicUtils helpers are created on first use and reused for the rest of the
	 * service's lifetime.
	 */
	private AppSetting getSettings() {
		if (settings == null) {
			settings = new AppSetting();
		}
		return settings;
	}

	private PublicUtils getPublicUtils() {
		if (utils == null) {
			utils = new PublicUtils(MessageService.this);
		}
		return utils;
	}

	/**
	 * Looked up again before every notify; both notification paths overwrite it.
	 */
	private NotificationManager notificationManager;
	/** 服务器请求间隔时间，单位为毫秒 */
	long pollInterval = 10000;

	/**
	 * 得到数据缓存对象
	 */
	public DbUtils getDbUtils() {
		// Opens the local database on first use; the UserInfo lookup in showNotification depends
		// on it, and NotificationClickReceiver and BaseActivity open the same database name.
		if (dbUtils == null) {
			dbUtils = DbUtils.create(MessageService.this, "3158cn");
		}
		return dbUtils;
	}

}
