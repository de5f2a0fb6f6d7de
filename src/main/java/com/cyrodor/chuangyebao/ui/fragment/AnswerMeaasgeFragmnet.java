/*
 * Shows the user's paged message list for one message type, loaded from a server list method with
 * a locally cached first page as fallback. Taps open a native screen or a web page, or toggle
 * selection while edit mode is on. initializationData builds the shared request, binds the cached
 * first page, then asks the server for page 1. Pull-down reloads page 1 and pull-up asks for the
 * next page, both through initData and then setDataBundle, which fills itemList and the adapter.
 * Edit mode is switched by string events from the event bus and by doRefreshList, which also
 * disables pulling while editing.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.MessageItemAdapter;
import com.cyrodor.chuangyebao.adapter.holder.MessageItemHolder;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.ask.QuestionCloselyActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AnswerMeaasgeFragmnet extends BaseFragment implements
		OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {

	@ViewInject(R.id.listview)
	ListView listView;

	@ViewInject(R.id.pull_refresh_view)
	PullToRefreshView pullRefreshView;

    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;

    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;
	
	/**
	 * Set true once any data, from cache or server, has been bound; the one-second check in
	 * initCacheData reads it to decide whether the loading animation keeps playing.
	 */
	boolean isLoadSuccess;

	/**
	 * Backing list shared with the adapter and handed out by getList; it is cleared and refilled
	 * in place, so holders of the reference see every change.
	 */
	private List<MessageItemInfo> itemList = new ArrayList<MessageItemInfo>();
	private MessageItemAdapter adapter;

	/**
	 * Last page loaded successfully; pull-up asks for currentPage + 1, and binding a page 1 result
	 * resets it to 1.
	 */
	int currentPage = 1;
	/**
	 * Page size, sent as the "limit" parameter.
	 */
	private int limit = 10;

	/**
	 * Created in initializationData and reused by every load and cache lookup, so initData and
	 * initCacheData must not run before it is set.
	 */
	ApiRequest    params;
	private AppSetting setting;
	private PublicUtils utils;

	Handler handler = new Handler();

    private Context parentContext;

    public AnswerMeaasgeFragmnet(){}

    public AnswerMeaasgeFragmnet(Context parentContext){
        this.parentContext = parentContext;
    }

	private AppSetting getSetting() {
		if (setting == null) {
			setting = new AppSetting();
		}
		return setting;
	}

	/**
	 * Created lazily because mActivity is only assigned in onCreateView.
	 */
	private PublicUtils getPublicUtils() {
		if (utils == null) {
			utils = new PublicUtils(mActivity);
		}
		return utils;
	}
	/**
	 * Sent as the "type" parameter and appended to the method name to form the cache key, so
	 * cached data is kept per method and type.
	 */
	public final static String TYPEID = "4";
	
	/**
	 * With isProgressShow, shows the loading view and hides the failure panel, then one second
	 * later hides the loading view only if data was bound by then. It then binds any cached first
	 * page as page 1, so the list fills before the server answers.
	 */
	private void initCacheData(boolean isProgressShow) {
		if (isProgressShow) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isLoadSuccess) {
						// 停止加载动画
						setUILoadingBegin(View.GONE);
					} else {
						// 加载动画开始播放
						setUILoadingBegin(View.VISIBLE);
					}
				}
			}, 1000);

		}
		String result = CacheManager.getInstance(mActivity).get(
				params.getMethod().toString() + TYPEID);
		if (!StringUtils.isEmpty(result)) {
			isLoadSuccess = true;
			setDataBundle(result, isProgressShow, 1);
			onComplete(pullRefreshView, isProgressShow, true);
		}
	}

	/***
	 * 反馈服务器我已收到亲的这个msgid，请注销它（亲只需要传递一个msgid）
	 * 
	 * @param msgid
	 */
	private void uploadPushMsgId(String msgid) {
		// Fire-and-forget: all three callbacks ignore the outcome, so nothing is retried or
		// reported to the user.
		ApiRequest request = new ApiRequest("moblie.push.message.state");
		request.addParam("method", request.getMethod());
		request.addParam("msgid", msgid);
		super.callRequest(request, new RequestCallback() {

			@Override
			public void onSuccess(String result) {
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
	public View getBaseView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {

		return inflater.inflate(R.layout.activity_answer_message, container,
				false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life and paired with the unregister in onDestroy, so
		// onEvent can receive String events.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initializationLayout() {
		super.initializationLayout();

        tvEmpty.setText(R.string.no_remind_message);
        // ListView shows emptyView whenever its adapter is absent or has no rows, which covers the
        // time before the first non-empty page.
        listView.setEmptyView(emptyView);

		listView.setOnItemClickListener(this);

		// Both pull directions start enabled; doRefreshList turns them off in edit mode.
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);

	}

	@Override
	public void initializationData() {
		super.initializationData();
		params = new ApiRequest("mobile.user.mymessage.list210");
		// The cache is bound first for a quick screen; the server call that follows uses isFirst
		// true, so a failure with no cache shows the no-network panel.
		initCacheData(true);
		initData(true, 1);
	}

	boolean isEditstate = false;

	@Subscribe
	public void onEvent(String event) {
		// Only these two exact strings change the mode; any other String posted on the bus is
		// ignored.
		if (event.equals("isAnswerEditstate")) {
			isEditstate = true;
		} else if (event.equals("isAnswerNotEditstate")) {
			isEditstate = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		try {
			MessageItemInfo info = (MessageItemInfo) parent
					.getItemAtPosition(position);
			// In edit mode the row's holder tag is used to flip selection, and no message is
			// reported or opened.
			if (isEditstate) {
				MessageItemHolder holder = (MessageItemHolder) view.getTag();
				adapter.toggleSelect(holder, info);
			} else {
                //消息点击后，向服务器反馈该id消息已收到，服务器不再次向客户端推送该消息
                uploadPushMsgId(info.getPushmsg_id());
                // Marked read only on the local item; onResume notifies the adapter, so the row
                // redraws when the user comes back.
                info.setIs_read("1");

                // open_type 0 picks a native screen by action_type: 1 passes target_id as the
                // question id, and 7 passes question_id plus target_id as the answer id. Any other
                // open_type opens the web page with the message title and URL.
                if (info.getOpen_type()==0) {
                    switch (info.getAction_type()) {
                        case 1://提问详情页面
                            Intent intent_question_details = new Intent(mActivity, PutQuestionDetailsActivity.class);
                            intent_question_details.putExtra("question_id", info.getTarget_id());
                            startActivity(intent_question_details);
                            break;
                        case 7://问题详情-我的回答
                            Intent intent = new Intent(mActivity, QuestionCloselyActivity.class);
                            intent.putExtra("question_id", info.getQuestion_id());
                            intent.putExtra("answer_id", info.getTarget_id());
                            startActivity(intent);
                            break;
                        default:
                            Intent intent_home = new Intent();
                            startActivity(intent_home);
                            break;
                    }
                } else {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("TAG_WEB_INFO", new WebInfo(info.getMsg_title(), info.getOpen_url()));
                    mActivity.startActivity(intent);
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 进入编辑状态
	public void doRefreshList(int state) {
		doRefreshList(state, 0);
	}

	/**
	 * state 0 enables both pulls; any other value disables them. Every item gets the same state
	 * and isSelect, e.g. doRefreshList(1) puts all rows in state 1 with isSelect 0.
	 */
	public void doRefreshList(int state, int isSelect) {
		if (state == 0) {
			pullRefreshView.setHeadRefresh(true);
			pullRefreshView.setFooterRefresh(true);
		} else {
			pullRefreshView.setHeadRefresh(false);
			pullRefreshView.setFooterRefresh(false);
		}
		for (MessageItemInfo info : itemList) {
			info.setState(state);
			info.setIsSelect(isSelect);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, so callers' changes alter what the adapter shows.
	 */
	public List<MessageItemInfo> getList() {
		return itemList;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// Reloads page 1 after a one-second delay, with isFirst false so a failure leaves the
		// current list on screen.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData(false, 1);
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// isFirst is false here, so an empty next page only shows the no-more-data toast and keeps
		// the list.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Asks for the page after the last one loaded; a successful load moves the
				// counter to it.
				initData(false, currentPage + 1);
			}
		}, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The adapter stays null until the first non-empty page loads; the catch covers
			// that.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}

	}

	/**
	 * On errcode 0 it records the page, caches the raw result for page 1 only, and binds it. On
	 * any other errcode, no network or HTTP failure, it binds the cached first page as page 1
	 * instead. E.g. with currentPage 2, a failed request for page 3 makes the list show the cached
	 * page 1 again. isFirst decides whether a failure with no cache swaps the list for the
	 * no-network panel.
	 */
	public void initData(boolean isFirst, final int currentpage) {
		params.addParam("method", params.getMethod());
		
		params.addParam("type", TYPEID);
		
		params.addParam("limit", String.valueOf(limit));
		params.addParam("page", String.valueOf(currentpage));
		super.callRequest(params, new RequestCallback() {
			@Override
			public void onSuccess(String result) {
				// checkData also opens the login screen on errcode "2" and toasts errmsg for other
				// nonzero codes.
				boolean status = checkData(result);
				if (status) {
					isLoadSuccess = true;
					// A successful load leaves edit mode, although the items keep whatever state
					// doRefreshList last set.
					isEditstate = false;
					currentPage = currentpage;
					// Only page 1 is cached, so every fallback binds it as page 1.
					if (currentpage==1) {
						CacheManager.getInstance(mActivity)
						.put(params.getMethod().toString() + TYPEID,result);
					}	
					setDataBundle(result, isFirst, currentpage);
					onComplete(pullRefreshView, isFirst, true);
				} else {
					String picture_result = CacheManager.getInstance(mActivity).get(
							params.getMethod().toString() + TYPEID);
					if (!StringUtils.isEmpty(picture_result)) {
						isLoadSuccess = true;
						setDataBundle(picture_result, isFirst, 1);
						onComplete(pullRefreshView, isFirst, true);
					} else {
						onComplete(pullRefreshView, isFirst, false);
					}
				}
			}

			@Override
			public void onNoNetwork() {
				String result = CacheManager.getInstance(mActivity).get(
						params.getMethod().toString() + TYPEID);
				if (!StringUtils.isEmpty(result)) {
					isLoadSuccess = true;
					setDataBundle(result, isFirst, 1);
					onComplete(pullRefreshView, isFirst, true);
				} else {
					onComplete(pullRefreshView, isFirst, false);
				}
			}

			@Override
			public void onFailure() {
				String result = CacheManager.getInstance(mActivity).get(
						params.getMethod().toString() + TYPEID);
				if (!StringUtils.isEmpty(result)) {
					isLoadSuccess = true;
					setDataBundle(result, isFirst, 1);
					onComplete(pullRefreshView, isFirst, true);
				} else {
					onComplete(pullRefreshView, isFirst, false);
				}
			}
		});
	}

	/**
	 * An empty data list toasts no-more-data for pages after 1, and when isFirst is set it also
	 * clears the list. A non-empty page 1 replaces the list and installs a new adapter; later
	 * pages are appended. Any exception, such as malformed JSON, is only printed.
	 */
	protected void setDataBundle(String result, boolean isFirst, int currentPage) {
		try {
			WSListData<MessageItemInfo> wsDataListBrand = JSONUtils.fromJson(result,
					new TypeToken<WSListData<MessageItemInfo>>() {
					});

			if (wsDataListBrand.getData().size() <= 0) {
				if (currentPage!=1) {
					ToastUtils.show(mActivity, getString(R.string.no_more_data));
				} 
				if (isFirst) {
					onComplete(pullRefreshView, isFirst, true);
					itemList.clear();
					adapter.notifyDataSetChanged();
				}
			} else {
				if (currentPage==1) {
					itemList.clear();
					itemList.addAll(wsDataListBrand.getData());

					this.currentPage = 1;
					adapter = new MessageItemAdapter(mActivity, itemList);
					listView.setAdapter(adapter);
					
				} else {
					if (wsDataListBrand.getData().size() > 0) {
						itemList.addAll(wsDataListBrand.getData());
					} else {
						ToastUtils.show(mActivity, getString(R.string.no_more_data));
					}
				}
				// Covers a later page arriving before any adapter was created.
				if (adapter == null) {
					adapter = new MessageItemAdapter(mActivity, itemList);
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
