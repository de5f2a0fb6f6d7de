/*
 * Shows a dialog with two linked wheels for choosing a topic. The left wheel lists categories from
 * a JSON array, and the right wheel lists the "topic" array of whichever category is selected.
 * Category data is read first from a cache keyed by the request parameters and then fetched by a
 * POST request. The network result feeds the wheels only when the cache could not be shown, and on
 * success it is written to the cache. The response reaches initView through mHandler. Callers
 * attach yes/no listeners and read the chosen topic object with getCurrentItem.
 */
package com.cyrodor.chuangyebao.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.HttpUtils;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.wheelview.JSONArrayWheelAdapter;
import com.cyrodor.chuangyebao.view.wheelview.OnWheelChangedListener;
import com.cyrodor.chuangyebao.view.wheelview.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomTopicTypeDialog {

	private AlertDialog mAlertDialog;
	private Window mWindow;
	private TextView mYes;
	private TextView mNo;
	WheelView mWheelRight;
	Context mContext;
	private PublicUtils utils;
	private WheelView mWheelLeft;

	/**
	 * Holds the category objects, each expected to carry a "topic" array; initView replaces it
	 * wholesale and the wheel listener reads it on every change.
	 */
	JSONArray dataArray = new JSONArray();

	public CustomTopicTypeDialog(Context mContext) {
		this.mContext = mContext;
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setCancelable(true);
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		// Shown before setContentView so the custom layout replaces the default AlertDialog
		// content; the yes/no and wheel lookups rely on that layout.
		mAlertDialog.show();
		mWindow = mAlertDialog.getWindow();
		mWindow.setContentView(R.layout.dialog_topic_type);
		mYes = (TextView) mWindow.findViewById(R.id.ok);
		mNo = (TextView) mWindow.findViewById(R.id.no);
		// 获取话题分类列表
		try {
			// Any failure while building the request or reading the cache is only logged, leaving
			// the wheels without adapters.
			mobileTopicCateList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private PublicUtils getPublicUtils() {
		if (utils == null) {
			utils = new PublicUtils(mContext);
		}
		return utils;
	}

	/**
	 * Reads the "data" array from the response text; bad JSON or a missing key throws before
	 * dataArray changes, so the wheels already built stay as they were.
	 */
	final void initView(String data) throws JSONException {
		JSONObject jsonObject = new JSONObject(data);
		dataArray = jsonObject.getJSONArray("data");
		initWheelView();
	}

	private void initWheelView() {
		// 初始化wheel 设置item的数目
		mWheelLeft = (WheelView) mWindow.findViewById(R.id.wheel_left);
		mWheelLeft.setVisibleItems(5);
		mWheelLeft.setCyclic(false);
		mWheelLeft.setAdapter(new JSONArrayWheelAdapter(dataArray));
		// Both wheels start at their middle entry: with 7 categories the position is 3, and with
		// none it is 0.
		int position = dataArray.length() / 2;
		mWheelLeft.setCurrentItem(position);
		mWheelRight = ((WheelView) mWindow.findViewById(R.id.wheel_right));
		mWheelRight.setVisibleItems(5);
		mWheelRight.setCyclic(false);

		// The right wheel's list is read only when at least one category exists; a category
		// without "topic" gets an empty adapter.
		if (dataArray.length() > 0) {
			JSONArray array = dataArray.optJSONObject(position).optJSONArray(
					"topic");
			if (array == null) {
				array = new JSONArray();
			}
			mWheelRight.setAdapter(new JSONArrayWheelAdapter(array));
			mWheelRight.setCurrentItem(array.length() / 2);
		} else {
			mWheelRight.setAdapter(new JSONArrayWheelAdapter(new JSONArray()));
		}
		// Refills the right wheel each time the left one moves, again centred: a category with 4
		// topics starts at index 2. Exceptions are logged and the right wheel keeps its previous
		// list.
		mWheelLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				try {
					JSONArray array = dataArray.optJSONObject(newValue)
							.optJSONArray("topic");
					if (array == null) {
						array = new JSONArray();
					}
					mWheelRight.setAdapter(new JSONArrayWheelAdapter(array));
					mWheelRight.setCurrentItem(array.length() / 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Message code the response is posted with; handleMessage does not check it.
	 */
	private final int what_mobile_topic_cate_list = 1;

	private void mobileTopicCateList() throws JSONException {
		final ApiRequest request = new ApiRequest("mobile.topic.cate.list");
		// The string form of the request parameters serves as the cache key.
		final String cache = CacheManager.getInstance(mContext).get(
				request.getParams().toString());
		boolean cacheShown = false;
		if (!StringUtils.isEmpty(cache)) {
			try {
				initView(cache);
				cacheShown = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Copied into a final local so the anonymous callback can read it.
		final boolean shown = cacheShown;
		getPublicUtils().addCommonParams(request);
		HttpUtils utils = new HttpUtils();
		utils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
				getPublicUtils().buildUrl(request.getParams(),
						request.getUrl()), request, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(mContext, R.string.network_exception);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// The wheels are rebuilt from the response only when the cache did not
							// already build them, because rebuilding would reset the current
							// selection. The cache is refreshed in either case.
							if (!shown) {
								// Routes the response text through mHandler, whose handleMessage
								// calls initView.
								mHandler.sendMessage(mHandler.obtainMessage(what_mobile_topic_cate_list,
										responseInfo.result));
							}
							CacheManager.getInstance(mContext).put(
									request.getParams().toString(), responseInfo.result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Bound to the looper of the thread that constructs the dialog; it parses the message text
	 * into the wheels and logs any failure.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message m) {
			try {
				String data = (String) m.obj;
				initView(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	public void dismiss() {
		mAlertDialog.dismiss();
	}

	/**
	 * Finds the category at the left wheel's index and then the topic at the right wheel's index
	 * inside that category's "topic" array. It returns null if the index is out of range. If the
	 * data never loaded or a lookup throws, the exception is logged and null is returned.
	 */
	public JSONObject getCurrentItem() {
		JSONObject object = null;
		try {
			int firstPosition = mWheelLeft.getCurrentItem();
			JSONObject cate = dataArray.optJSONObject(firstPosition);
			int secondPosition = mWheelRight.getCurrentItem();
			object = cate.optJSONArray("topic").optJSONObject(secondPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 设置取消按钮点击监听事件
	 */
	public void setNegativeButton(View.OnClickListener listener) {
		mNo.setOnClickListener(listener);
	}

	/**
	 * 设置确定按钮点击监听事件
	 */
	public void setPositiveButton(View.OnClickListener listener) {
		mYes.setOnClickListener(listener);
	}
}
