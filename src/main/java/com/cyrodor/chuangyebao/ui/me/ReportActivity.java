/*
 * Lets the user report another user. On data setup it fetches the report reasons from the server
 * into reportTypeArray, then posts to mHandler, which binds them to the grid through GridAdapter.
 * Tapping a grid cell picks or unpicks a reason: type, oldTypeView and oldPosition are kept in
 * step, and the previously picked cell is greyed. Submit sends the chosen reason id, the typed
 * text, and the target user, source and source id taken from the intent extras. The screen closes
 * once the server reply passes checkData.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomGridView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	TextView tvTitle;
	@ViewInject(R.id.btn_commint)
	Button btnSubmit;
	@ViewInject(R.id.customGridView1)
	CustomGridView mGridView;
	@ViewInject(R.id.et_report)
	EditText etReport;

	/**
	 * Last tapped cell and its position, used to tell a re-tap of the same cell from a new pick
	 * and to grey the old cell when a new one is picked.
	 */
	TextView oldTypeView = null;
	int oldPosition = -1;
	/**
	 * Chosen reason id; "-1" means none, and submit refuses to send while it holds that value.
	 */
	String type = "-1";

	/**
	 * Defaults used when the activity starts with no extras; a bundle that lacks a key gives "0"
	 * for aim_user_id and "1" for source and source_id instead.
	 */
	private String aim_user_id = "0";
	private String source = "";
	private String source_id = "";

	JSONArray reportTypeArray = new JSONArray();
	private final int what_get_report_type = 1;
	/**
	 * Built with the no-argument Handler, so it runs on the thread that created the activity;
	 * msg.what is not checked, so any message rebinds the grid from the current reportTypeArray.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				mGridView.setAdapter(new GridAdapter(mActivity, reportTypeArray));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void showInput() {
		InputMethodManager imm = (InputMethodManager) etReport.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etReport, InputMethodManager.SHOW_IMPLICIT);
	}

	@OnClick(R.id.btn_commint)
	public void clickBtnSubmit(View view) {
		String desc = etReport.getText().toString();
		super.hideTheSoftKeyboard();

		// Network is checked before the selection, and desc may be empty since it is never
		// validated.
		if (!isNetworkAvailable()) {
			ToastUtils.show(this, R.string.network_exception);
		} else if (type.equals("-1")) {
			ToastUtils.show(this, "请选择举报选项");
		} else {
			setUIPopProgessBarVisible(View.VISIBLE);
			ApiRequest apiRequest = new ApiRequest("mobile.user.com.plaint");
			apiRequest.addParam("method", apiRequest.getApiName());
			apiRequest.addParam("aim_user_id", aim_user_id);
			apiRequest.addParam("desc", desc);
			apiRequest.addParam("reason", type);
			apiRequest.addParam("source", source);
			apiRequest.addParam("source_id", source_id);
			super.callRequest(apiRequest, new RequestCallback() {
				@Override
				public void onSuccess(String result) {
					// The progress bar is hidden before checkData, so a rejected reply leaves the
					// screen open with the bar gone.
					setUIPopProgessBarVisible(View.GONE);
					if (checkData(result)) {
						try {
							JSONObject o = new JSONObject(result);
							// The server's errmsg is shown when present, otherwise a default
							// thank-you text.
							ToastUtils.show(mActivity, o.optString("errmsg", "谢谢您~举报已经成功提交"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sits outside the try, so the activity still finishes even if parsing the
						// reply throws.
						AppManager.getInstance().finishActivity(mActivity);
					}
				}

				@Override
				public void onNoNetwork() {
					setUIPopProgessBarVisible(View.GONE);
					ToastUtils.show(mActivity, R.string.data_commit_failed);
					btnSubmit.setEnabled(true);
				}

				@Override
				public void onFailure() {
					setUIPopProgessBarVisible(View.GONE);
					ToastUtils.show(mActivity, R.string.data_commit_failed);
					btnSubmit.setEnabled(true);
				}
			});
		}
	}

	/**
	 * A reply without a "data" array becomes an empty array, which shows an empty grid; no-network
	 * and failure do nothing, so the grid stays unbound.
	 */
	public void getReportType() {
		callRequest(new ApiRequest("mobile.user.complaint.reason"), new RequestCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jObject = new JSONObject(result);
					JSONArray data = jObject.optJSONArray("data");
					reportTypeArray = data != null ? data : new JSONArray();
					mHandler.sendEmptyMessage(what_get_report_type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNoNetwork() {

			}

			@Override
			public void onFailure() {

			}
		});
	}

	@Override
	public void initializationData() {
		super.initializationData();
		getReportType();
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		tvTitle.setText(R.string.report);
		btnSubmit.setVisibility(View.VISIBLE);
		try {
			Bundle bundle = getIntent().getExtras();
			// With no bundle the field defaults stay as declared.
			if (bundle != null) {
				aim_user_id = bundle.getString("aim_user_id", "0");
				source = bundle.getString("source", "1");
				source_id = bundle.getString("source_id", "1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Returns the adapter's getItem result, the JSONObject for that cell.
					JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
					TextView tvType = (TextView) view.findViewById(R.id.textView1);
					
					// A re-tap toggles on the view's tag: null or "false" means unpicked. Example:
					// tap cell 2 and it is picked with type set to its id; tap cell 2 again and
					// type goes back to "-1"; tap cell 3 and 3 is picked while 2 is greyed.
					if (oldPosition == position) {
						
						String status = (String) tvType.getTag();
						if (status == null || status.equals("false")) {
							type = obj.optString("id");
							tvType.setBackgroundResource(R.drawable.button_bg_red_3);
							tvType.setTextColor(getResources().getColor(R.color.white));
							tvType.setTag("true");
						} else {
							type = "-1";
							tvType.setBackgroundResource(R.drawable.button_bg_gray_3dp);
							tvType.setTextColor(getResources().getColor(R.color.content_text));
							tvType.setTag("false");
						}
						
					} else {
						type = obj.optString("id");
						tvType.setBackgroundResource(R.drawable.button_bg_red_3);
						tvType.setTextColor(getResources().getColor(R.color.white));
						tvType.setTag("true");

						// Null on the very first tap, when there is no earlier cell to grey.
						if (null != oldTypeView) {
							oldTypeView.setBackgroundResource(R.drawable.button_bg_gray_3dp);
							oldTypeView.setTextColor(getResources().getColor(R.color.content_text));
							oldTypeView.setTag("false");
						}
					}

					// Updated in both branches, so the next tap compares against this cell.
					oldTypeView = tvType;
					oldPosition = position;
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/* <-------------下面为内部类------------> */
	class GridAdapter extends BaseAdapter {
		private Context mContext;
		private JSONArray list;

		class HolderView {
			TextView textView;
		}

		public GridAdapter(Context context, JSONArray list) {
			this.mContext = context;
			this.list = list;
		}

		public int getCount() {
			return list.length();
		}

		/**
		 * optJSONObject yields null for an index out of range or for an entry that is not an
		 * object.
		 */
		public JSONObject getItem(int position) {
			return list.optJSONObject(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the recycled view's HolderView from its tag; a fresh view is inflated and tagged
		 * only when none is passed in. A missing "name" shows as empty text.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			HolderView holderView;

			try {
				if (view == null) {
					view = LayoutInflater.from(mContext).inflate(R.layout.activity_report_grid_item, null);
					holderView = new HolderView();
					holderView.textView = (TextView) view.findViewById(R.id.textView1);
					view.setTag(holderView);
				} else {
					holderView = (HolderView) view.getTag();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// If inflating or reading the holder fails, the passed-in view, possibly null, is
				// returned unfilled.
				return view;
			}
			try {
				JSONObject jsonObject = getItem(position);
				holderView.textView.setText(jsonObject.optString("name", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

	}

	/* <-------------内部类结束------------> */

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_report);
	}
}
