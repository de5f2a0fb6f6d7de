/*
 * Shows the follow-up thread under one answer and lets the asker or the answerer post a follow-up.
 * initializationLayout reads question_id and answer_id from the intent, then initializationData
 * calls initData, which requests "mobile.questions.detail.getappend" and, on success, sets the
 * title and hands the response to setBundleData. setBundleData fills askList and the adapter, and
 * stores atype, isEdit, last_answer_id, last_atype, relation_id and target_id, which clickSendBtn
 * later sends with "mobile.questions.answer.question". Until a load succeeds, those fields keep
 * their defaults (null, 0, false). After a valid post the new entry is added to askList locally
 * instead of reloading.
 */
package com.cyrodor.chuangyebao.ui.ask;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.QuestionCloselyAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.QuestionCloselyInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtil;
import com.cyrodor.chuangyebao.utils.ToastUtil;
import com.cyrodor.chuangyebao.view.CustomListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class QuestionCloselyActivity extends BaseActivity {

	@ViewInject(R.id.listView1)
	CustomListView listView;
	@ViewInject(R.id.et_send_content)
	EditText et_send_content;
	@ViewInject(R.id.srcollview)
	ScrollView srcollview;
	@ViewInject(R.id.question_clisely_details_bottom_layout)
	RelativeLayout question_clisely_details_bottom_layout;
	@ViewInject(R.id.top_title)
	TextView topTitle;

	@ViewInject(R.id.btn_commint)
	Button btn_commint;
	/**
	 * Created with the thread that builds the activity; used only for the delayed scroll to the
	 * bottom.
	 */
	Handler handler = new Handler();

	private String question_id;
	private String answer_id;

	/**
	 * Set by setBundleData: 1 when the viewer asked the question, 2 when the viewer answered, and
	 * unchanged when neither.
	 */
	int atype;
	/**
	 * True only when the last load reported is_edit as "1"; then clickSendBtn targets
	 * last_answer_id and last_atype and replaces the last list entry.
	 */
	boolean isEdit;
	String last_answer_id;
	String last_atype;
	private String relation_id;
	private String target_id;
	/**
	 * Passed to every adapter this class builds; set to 3 when the viewer neither asked nor
	 * answered.
	 */
	private int scanType = 1;
	/**
	 * Read by MyRunnable to choose the loading view state.
	 */
	boolean isLoadSuccess;
	/**
	 * Backs the adapter; a page-1 load swaps in the server's list, and each valid post adds one
	 * entry.
	 */
	List<QuestionCloselyInfo> askList = new ArrayList<QuestionCloselyInfo>();
	QuestionCloselyAdapter adapter;

	@Override
	public void setBaseContentView() {
		setContentView(R.layout.question_closely_activity);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();
		if (getIntent().getExtras() != null) {
			question_id = getIntent().getExtras().getString("question_id", "");
			answer_id=getIntent().getExtras().getString("answer_id", "");
		}
		// Stays empty until a successful load sets it from question_user_name.
		topTitle.setText("");
		hideTheSoftKeyboard();
		btn_commint.setVisibility(View.VISIBLE);
		btn_commint.setText("刷新");
	}

	@OnClick(R.id.btn_commint)
	public void clickRefresh(View v) {
		// Reloads page 1 without showing the loading view or hiding the no-network view.
		initData(false,1);
	}

	// 发送按钮
	@OnClick(R.id.btn_send_closely)
	public void clickSendBtn(View v) {
		final String content = et_send_content.getText().toString().trim();
		super.hideTheSoftKeyboard();
		ApiRequest mRequest = new ApiRequest(
				"mobile.questions.answer.question");
		mRequest.addParam("method", mRequest.getMethod());
		mRequest.addParam("question_id", question_id);
		mRequest.addParam("content", content);
		mRequest.addParam("relation_id", relation_id);
		mRequest.addParam("target_id", target_id);
		// In edit mode the request names the latest follow-up by last_answer_id and last_atype;
		// otherwise it sends the viewer's role as atype.
		if (isEdit) {
			mRequest.addParam("answer_id", last_answer_id);
			mRequest.addParam("atype", last_atype);
		} else {
			mRequest.addParam("atype", String.valueOf(atype));
		}

		super.callRequest(mRequest, new RequestCallback() {
			@Override
			public void onSuccess(String result) {
				boolean isValid = checkData(result);
				try {
					if (isValid) {
						JSONObject data = new JSONObject(result);
						et_send_content.setText("");
						ToastUtil.show(mActivity, data.optString("errmsg", "提交成功"));
						// Builds a local entry for the post, so the list updates without a reload:
						// marked as the viewer's own, not verified, with the time text "1秒前".
						QuestionCloselyInfo info = new QuestionCloselyInfo();
						info.setIs_mine("1");
						info.setIs_verify("0");
						info.setTime("1秒前");
						info.setContent(content);
						if (isEdit) {
							info.setAnswer_id(last_answer_id);
							info.setAtype(last_atype);
						} else {
							info.setAnswer_id("0");
							info.setAtype(String.valueOf(atype));
						}
						info.setAvatar("");
						info.setUser_id("0");
						info.setUser_name("");
						// Editing replaces the last entry; for example, 3 entries stay 3 in edit
						// mode and become 4 for a new follow-up.
						if (isEdit && !askList.isEmpty()) {
							askList.remove(askList.size() - 1);
						}
						askList.add(info);
						// An adapter is made here only when no load has set one yet.
						if (adapter == null) {
							adapter = new QuestionCloselyAdapter(
									mActivity, askList, scanType);
							listView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						// Scrolls the outer ScrollView to its end one second after the list is
						// notified.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// 滚动到底部
								srcollview
										.fullScroll(ScrollView.FOCUS_DOWN);
							}
						}, 1000);
					}
				} catch (JSONException e) {
					// The parse comes before the input is cleared, so on a parse error the text
					// stays and the list is unchanged.
					e.printStackTrace();
				}
			}

			// Failures are ignored here; the typed text stays in the field.
			@Override
			public void onFailure() {
			}

			// Same as onFailure: nothing changes and the text stays.
			@Override
			public void onNoNetwork() {
			}
		});
	}

	@Override
	public void initializationData() {
		super.initializationData();
		// The first load shows the full-screen loading view, unlike the refresh button.
		initData(true,1);
	}

	/**
	 * @param isShowPro 是否显示进度
	 */
	private void initData(boolean isShowPro,int page) {
		// With isShowPro false neither view is touched, but a failed request still shows the
		// no-network view through onFailure or onNoNetwork.
		if(isShowPro){
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
		}
		ApiRequest mRequest = new ApiRequest(
				"mobile.questions.detail.getappend");
		mRequest.addParam("method", mRequest.getMethod());
		mRequest.addParam("answer_id", answer_id);
		mRequest.addParam("question_id", question_id);
		super.callRequest(mRequest, new RequestCallback() {
			@Override
			public void onSuccess(String result) {
				// Hidden before the validity check, so an invalid response does not leave the
				// loading view up.
				setUILoadingBegin(View.GONE);
				boolean isValid = checkData(result);
				if (!isValid) {
					return;
				}
				try {
					JSONObject data = new JSONObject(result);
					JSONObject pageinfo = data.optJSONObject("data");
					String name = pageinfo
							.optString("question_user_name", "");
					// A non-empty name N gives the title N + "的提问"; an empty or missing name gives
					// "追问详情".
					if (!StringUtil.isEmpty(name)) {
						topTitle.setText(name + "的提问");
					} else {
						topTitle.setText("追问详情");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Kept in its own try, so an error while setting the title does not stop the list
				// from loading; any exception here is caught.
				try {
					setBundleData(result, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				setUILoadingBegin(View.GONE);
				setUINoNetwork(View.VISIBLE);
			}

			@Override
			public void onNoNetwork() {
				setUILoadingBegin(View.GONE);
				setUINoNetwork(View.VISIBLE);
			}
		});

	}

	/**
	 * Parses the whole response again as BaseData. Only page 1 replaces the list and adapter;
	 * other pages only notify the current adapter.
	 */
	protected void setBundleData(String data, int page) {
		BaseData d = JSONUtils.fromJson(data, new TypeToken<BaseData>() {
		});
		// The bottom input bar is shown when the viewer asked or answered; otherwise it is hidden
		// and adapters built afterwards get scanType 3.
		if ("1".equals(d.getData().getIs_answer_self())
				|| "1".equals(d.getData().getIs_question_self())) {
			question_clisely_details_bottom_layout
					.setVisibility(View.VISIBLE);
			
		} else {
			question_clisely_details_bottom_layout.setVisibility(View.GONE);
			scanType = 3;
		}

		// Asking takes precedence: when both flags are "1", atype is 1.
		if ("1".equals(d.getData().getIs_question_self())) {
			atype = 1;
		} else if ("1".equals(d.getData().getIs_answer_self())) {
			atype = 2;
		}
		if ("1".equals(d.getData().getIs_edit())) {
			isEdit = true;
		} else {
			isEdit = false;
		}
		// Saved for the next clickSendBtn request.
		last_answer_id = d.getData().getLast_answer_id();
		last_atype = d.getData().getLast_atype();
		relation_id = d.getData().getRelation_id();
		target_id = d.getData().getTarget_id();
		// A missing appends list leaves askList and the adapter as they were.
		if (d.getData().getAppends() != null) {
			if (page == 1) {
				// The old list is emptied, then askList points at the server's list, so later
				// posts add to that new list.
				askList.clear();
				askList = d.getData().getAppends();
				adapter = new QuestionCloselyAdapter(
						mActivity, askList,scanType);
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
		// The scroll is scheduled even when appends is missing.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				srcollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 1000);
	}
}
