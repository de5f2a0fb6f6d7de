/*
 * Shows the questions of one topic in a pull-to-refresh list with a header spacer on top. The base
 * fragment's onCreateView first calls initializationLayout, which creates the main-thread handler,
 * wires the list listeners and adds the spacer. It then calls initializationData, which requests
 * page 1. The reply flows through callRequest to PageRequestCallback, which validates it and calls
 * setBundleData to fill the shared list and adapter before onComplete updates the status views.
 * Pull-down repeats the page-1 load, while pull-up only shows a no-more-data message.
 */
package com.cyrodor.chuangyebao.view.refreashtabview.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.QuestionAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.TopicDetailQuestionInfo;
import com.cyrodor.chuangyebao.info.manager.WSQuestionListData;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.refreashtabview.adapter.PageAdapterTab;
import com.cyrodor.chuangyebao.view.refreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFragmentDemo extends ScrollTabHolderFragment {

	@ViewInject(R.id.page_tab_listview)
	PullToRefreshListView mListView;
	
	@ViewInject(R.id.layout_empty)
	LinearLayout emptyView;
	
	private View placeHolderView;
	private QuestionAdapter mAdapter;
	private Handler handler;
	/**
	 * Backing list shared with the adapter: page 1 replaces its contents, later pages append to
	 * it, and each change is followed by a notify.
	 */
	private List<TopicDetailQuestionInfo> list = new ArrayList<TopicDetailQuestionInfo>();
	private int currentPage=1;
	
	private final String METHOD_TOPIC_DETAIL = "mobile.topic.detail.get";

	public QuestionFragmentDemo() {
		// This tab id from PageAdapterTab is what ListScrollListener reports as the pager
		// position.
		setFragmentId(PageAdapterTab.PAGE_TAB2.fragmentId);
	}
	
	@Override
	public View getBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
	}

	public void initializationLayout() {
		handler=new Handler(Looper.getMainLooper());
		
		setListViewListener();
		// The spacer header is added here, before initializationData can set an adapter in
		// setBundleData.
		listViewAddHeader();
	}
	
	public void initializationData() {
		initData(true, 1);
	}
	
	/**
	 * page 1 replaces the list and any other value appends. No page number is sent to
	 * the server.
	 */
	final void initData(boolean isPopProgessBarVisible,int page ) {
		//接口名称
		ApiRequest request = new ApiRequest(METHOD_TOPIC_DETAIL);

		//向服务端发起请求所要上传的参数
		request.addBodyParameter("method", request.getMethod());
		request.addBodyParameter("topic_id", topic_id);
		setUserParams(request);

		// Both the initial load and pull-down pass true, so both set the loading and failure views
		// to GONE before sending.
		if (isPopProgessBarVisible) {
			setUILoadingBegin(View.GONE);
			setUINoNetwork(View.GONE);
		}
		
		super.callRequest(request, new PageRequestCallback(this, page));
	}
	
	private void setListViewListener(){
		mListView.setEmptyView(emptyView);
		mListView.setOnRefreshListener(new PullRefreshListener(this));
		mListView.setOnScrollListener(new ListScrollListener(this));
		mListView.setOnHeaderScrollListener(new HeaderScrollListener(this));
		mListView.setOnItemClickListener(new ItemClickListener(this));
	}
	
	private void listViewAddHeader() {
		// An empty LinearLayout as tall as max_header_height reserves that much room above the
		// first question row.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(lp);
		mListView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 下拉刷新
	 */
	final void loadNews() {
		// RefreshRunnable requests page 1 again 300 ms later on the main thread.
		handler.postDelayed(new RefreshRunnable(this), 300L);
	};
	
	/**
	 * 上拉加载
	 */
	protected void loadMore() {
		handler.postDelayed(new LoadMoreRunnable(this), 300L);
	};
	
	/**
	 * 关闭刷新提示
	 */
	protected void stopRefresh() {
		mListView.onRefreshComplete();
	};
	
	final void setBundleData(String result, int page) {
		try {
			JSONObject jsonObject = new JSONObject(result);

			// The TypeToken subclass carries the full generic type, so the JSON under data is read
			// as a typed question list.
			WSQuestionListData<TopicDetailQuestionInfo> wsData = JSONUtils.fromJson(
					jsonObject.optString("data"), new QuestionListType(QuestionFragmentDemo.this));

			// A reply without data or without a question list leaves the list, adapter and page
			// untouched.
			if (wsData != null && wsData.getQuestion() != null) {
				
				if (page==1) {
					
					list.clear();
					list.addAll(wsData.getQuestion());
					currentPage=1;
					// A fresh adapter is built over the same list object on every page-1 load.
					mAdapter = new QuestionAdapter( mActivity,R.layout.topic_detail_question_item,list);
					mListView.setAdapter(mAdapter);
					
				}else {
					if (wsData.getQuestion().size() >0) {
						
						list.addAll( wsData.getQuestion() );
					}else{
						// An empty later page keeps the current rows and only shows a toast.
						ToastUtils.show(mActivity, getString(R.string.no_more_data) );
					}
				}
				updateListView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};
	
	protected void updateListView() {
		if ( mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		
		// Example: when scrollHeight is 0 and row 5 is first visible, the method returns early and
		// keeps the user's position; when scrollHeight is 40, row 2 moves to 40 px below the top.
		if (scrollHeight == 0
				&& mListView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}

		mListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

}
