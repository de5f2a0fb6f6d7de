/*
 * Runs a keyword search through the "mobile.search.list.get" request and shows the SearchWendaInfo
 * results in a pull-to-refresh list. initializationData starts with page 1. Each request goes
 * through initData, whose callback hands a passing result to setDataBundle and then reports the
 * outcome through onComplete. A pull-down reloads page 1 and a pull-up asks for currentPage + 1,
 * both after a one-second delay. The backing list, the adapter and currentPage are shared by every
 * load path, and tapping a row opens the question's detail screen.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.WendaListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.SearchWendaInfo;
import com.cyrodor.chuangyebao.info.manager.WSSearchData;
import com.cyrodor.chuangyebao.info.manager.WSSearchListData;
import com.google.gson.reflect.TypeToken;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the list's item-click listener and as both refresh listeners of
 * pullRefreshView in initializationLayout.
 */
public class SearchWendaFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;
    @ViewInject(R.id.listview)
    ListView listView;
 	@ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;
 	/**
 	 * Wraps the same list object that setDataBundle fills, so in-place changes show up only after
 	 * notifyDataSetChanged.
 	 */
 	private WendaListAdapter adapter;
 	private List<SearchWendaInfo> list = new ArrayList<>();
 	/**
 	 * The last page loaded. The pull-up runnable asks for the next one, and a later-page result
 	 * sets it to that page. Any page-1 result resets it to 1.
 	 */
 	int currentPage = 1;
    /**
     * Sent unchanged as the page size of every request.
     */
    private int limit = 10;
    private String keywords = "";
    /**
     * Kept when the fragment is built with the empty constructor and has no arguments.
     */
    private int type = 3;

    public SearchWendaFragment(){}

    public SearchWendaFragment(int type,String keywords){
        this.type = type;
        this.keywords = keywords;
        // The arguments outlive the fragment, so a fragment the system rebuilds with the empty
        // constructor reads them back in onCreate.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("keywords", keywords);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only for a fragment made with the empty constructor, and then the
        // field defaults stay.
        if (getArguments() != null) {
            type = getArguments().getInt("type", type);
            keywords = getArguments().getString("keywords", keywords);
        }
    }
 	
	/**
	 * isFirst is true only for the initial load and doSearch, so only those show the loading
	 * state, while refreshes pass false. page goes to the server as-is and decides in
	 * setDataBundle whether results replace or extend the list.
	 */
	final void initData(final boolean isFirst,final int page) {
		if (isFirst) {
			setUILoadingBegin(View.VISIBLE);
			setUINoNetwork(View.GONE);
		}

		ApiRequest req = new ApiRequest("mobile.search.list.get");
		req.addParam("method", req.getMethod());
		req.addParam("kw", keywords);
		req.addParam("type", String.valueOf(type));
		req.addParam("page", String.valueOf(page));
		req.addParam("limit", String.valueOf(limit));

		// Every outcome calls onComplete with the same isFirst. Success is true only when
		// checkData accepts the result, and the data is bound before the refresh view is told to
		// finish.
		super.callRequest(req, new RequestCallback() {
		    @Override
		    public void onSuccess(String result) {
		        if (checkData(result)) {
		            setDataBundle(result, page);
		            onComplete(pullRefreshView, isFirst, true);
		            return;
		        }
		        onComplete(pullRefreshView, isFirst, false);
		    }

		    @Override
		    public void onNoNetwork() {
		        onComplete(pullRefreshView, isFirst, false);
		    }

		    @Override
		    public void onFailure() {
		        onComplete(pullRefreshView, isFirst, false);
		    }
		});
	}

    public static SearchWendaFragment newInstance(int type,String keywords){
        return new SearchWendaFragment(type,keywords);
    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.activity_search_tab_wenda, container, false);
    }

	@Override
	public void initializationLayout() {
		// The empty layout shows whenever the adapter has no rows, including before the first
		// result arrives.
		listView.setEmptyView(emptyView);
		//下拉刷新
		pullRefreshView.setHeadRefresh(true);
		pullRefreshView.setFooterRefresh(true);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initializationData() {
		initData(true,1);
	}

	final void setDataBundle(String result,int page) {
		WSSearchData data = JSONUtils.fromJson(result, new TypeToken<WSSearchData<WSSearchListData<SearchWendaInfo>>>() {
		});
		// A page-1 result discards all earlier pages and builds a new adapter, so a pull-down or a
		// new search always starts the list fresh.
		if (page == 1) {
			list.clear();
			list.addAll(((WSSearchListData) data.getData()).getWenda());
			currentPage = 1;
			adapter = new WendaListAdapter(mActivity, list);
			listView.setAdapter(adapter);
		}else{
			currentPage = page;
			if (((WSSearchListData) data.getData()).getWenda().size() > 0) {
				list.addAll(((WSSearchListData) data.getData()).getWenda());
			}else{
				//没有更多数据
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
		// Reached with a null adapter only when a later page succeeds before any page-1 result
		// has.
		if (adapter == null) {
			adapter = new WendaListAdapter(mActivity, list);
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mActivity,PutQuestionDetailsActivity.class);
        // Resolved through the adapter, so the position maps straight onto list.
        SearchWendaInfo wendaInfo = (SearchWendaInfo) parent.getItemAtPosition(position);
        intent.putExtra("question_id",wendaInfo.getQuestion_id());
        mActivity.startActivity(intent);
	}

    public void doSearch(String kw){
        keywords = kw;
        // Writing the new keyword back keeps it if the system rebuilds the fragment from its
        // arguments.
        if (getArguments() != null) {
            getArguments().putString("keywords", kw);
        }
        initData(true,1);
    }

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page 1 with isFirst false reloads without the loading state and replaces the
                // list.
                initData(false, 1);
            }
        }, 1000);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        // currentPage is read when the delayed task runs, not when the pull starts.
		        initData(false, currentPage + 1);
		    }
		}, 1000);
	}
}
