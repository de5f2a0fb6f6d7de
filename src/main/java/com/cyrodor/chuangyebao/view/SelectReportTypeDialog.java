/*
 * Builds and shows a dialog as soon as it is constructed, then POSTs a
 * "mobile.user.complaint.reason" request and lists the returned reasons. On success the response
 * string goes through mHandler, which reads its "data" array into MyAdapter for the list. Tapping
 * a row dismisses the dialog and passes that row's "id" to the SelectTypeCB set through
 * setSelectTypeCB. On network failure the dialog is dismissed and a toast is shown.
 */
package com.cyrodor.chuangyebao.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectReportTypeDialog {
	private AlertDialog ad;
	Context context;

	public SelectReportTypeDialog(Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window's content view is replaced and the list is looked
		// up in it.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_select_report_type);
		mListView = (CustomListView) window.findViewById(R.id.customListView1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					dismiss();
					// The row object comes from MyAdapter.getItem, so it is the JSON object at
					// that position in the "data" array.
					JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
					cb.onSelect(obj.optString("id"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		getReportType();
	}

	public void dismiss() {
		ad.dismiss();
	}

	/**
	 * The Handler is bound to the Looper of the thread that creates the dialog, so the adapter is
	 * set on that thread. A response with no "data" array shows an empty list.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				JSONObject obj = new JSONObject((String) msg.obj);
				JSONArray arr = obj.optJSONArray("data");
				mListView.setAdapter(new MyAdapter(context, arr != null ? arr : new JSONArray()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	private final int what_get_report_type = 1;
	private PublicUtils utils;

	private PublicUtils getPublicUtils() {
		// PublicUtils is created on first use and reused for both the parameters and the URL.
		if (utils == null)
			utils = new PublicUtils(context);
		return utils;
	}

	public void getReportType() {
		ApiRequest req = new ApiRequest("mobile.user.complaint.reason");
		getPublicUtils().addCommonParams(req);
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				getPublicUtils().buildUrl(req.getPath(), req.getParams()), req,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismiss();
						ToastUtils.show(context, R.string.network_exception);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							final String result = responseInfo.result;
							// The raw response text is sent as msg.obj. handleMessage does not
							// check msg.what.
							mHandler.sendMessage(mHandler.obtainMessage(
									what_get_report_type, result));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public interface SelectTypeCB {
		// 选择举报类型
		public void onSelect(String type);
	}

	SelectTypeCB cb;

	public void setSelectTypeCB(SelectTypeCB cb) {
		this.cb = cb;
	}

	CustomListView mListView;

	class MyAdapter extends BaseAdapter {
		private Context context;
		private JSONArray list;

		public MyAdapter(Context context, JSONArray elements) {
			this.context = context;
			this.list = elements;
		}

		class HolderView {
			TextView textView;
		}

		@Override
		public int getCount() {
			// list is never null, because handleMessage substitutes an empty JSONArray when "data"
			// is missing.
			return list.length();
		}

		@Override
		public JSONObject getItem(int position) {
			return list.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			HolderView holderView = null;
			try {
				// A recycled row reuses the HolderView stored in its tag, so findViewById runs
				// only when a row is first inflated.
				if (convertView == null) {
					view = LayoutInflater.from(context).inflate(
							R.layout.activity_report_list_item, null);
					holderView = new HolderView();
					holderView.textView = (TextView) view
							.findViewById(R.id.textView1);
					view.setTag(holderView);
				} else {
					holderView = (HolderView) view.getTag();
				}
				JSONObject obj = getItem(position);
				// A row without "name" shows empty text.
				holderView.textView.setText(obj.optString("name", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

	}
}
