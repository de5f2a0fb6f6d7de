/*
 * Runs the "mobile.search.list.get" keyword search and lists the ProjectItemInfo results in a
 * pull-to-refresh view. The first load and doSearch request page 1 with the loading state shown. A
 * pull-down re-requests page 1 and a pull-up requests currentPage + 1, each after a 1000 ms delay.
 * Every response passes through checkData. Accepted ones go to setDataBundle, which replaces or
 * extends the shared list and adapter, and onComplete closes each attempt. A tapped row opens
 * ProjectDetailActivity with the whole item as an extra.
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
import com.cyrodor.chuangyebao.adapter.ProjectListAdapter2;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSSearchData;
import com.cyrodor.chuangyebao.info.manager.WSSearchListData;
import com.google.gson.reflect.TypeToken;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class SearchXiangMuFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;
    /**
     * Built on a page-1 result, or on a later page when none exists yet. It shares the list
     * instance, so appended items appear once notifyDataSetChanged runs.
     */
    private ProjectListAdapter2 adapter;
    private List<ProjectItemInfo> list = new ArrayList<>();
    /**
     * The last page loaded. Pull-up asks for the next one, a later-page result sets it to that
     * page, and a page-1 result resets it to 1.
     */
    int currentPage = 1;
    /**
     * Page size sent with each request.
     */
    private int limit = 10;
    private String keywords = "";
    /**
     * Default search type, used when neither the constructor nor the arguments supply one.
     */
    private int type = 1;

    public SearchXiangMuFragment(){}

    public SearchXiangMuFragment(int type,String keywords){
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
        // Null arguments mean the empty constructor was used without setArguments, so the defaults
        // remain.
        if (getArguments() != null) {
            type = getArguments().getInt("type", type);
            keywords = getArguments().getString("keywords", keywords);
        }
    }

    /**
     * Shared by the initial load, doSearch and both refresh gestures. Only the first two pass
     * isFirst true and so reset the loading and no-network views.
     */
    final void initData(final boolean isFirst, final int page) {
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

        // The callback keeps page and isFirst from this call, so a late response is still bound as
        // the page it asked for. onComplete gets true only after setDataBundle ran on data that
        // checkData accepted.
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

    public static SearchXiangMuFragment newInstance(int type,String keywords){
        return new SearchXiangMuFragment(type,keywords);
    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.activity_search_tab_xiangmu, container, false);
    }

	@Override
	public void initializationLayout() {
		// While the adapter is unset or empty, the list shows emptyView instead.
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
        // Parsed with the full generic type, but getData is then cast to the raw WSSearchListData,
        // so getXiangmu yields unchecked elements.
        WSSearchData data = JSONUtils.fromJson(result, new TypeToken<WSSearchData<WSSearchListData<ProjectItemInfo>>>() {
		});
        // For example, after pages 1 to 3 are shown, a pull-down returns page 1, the list drops
        // back to that page alone and currentPage returns to 1.
        if (page == 1) {
            list.clear();
            list.addAll(((WSSearchListData) data.getData()).getXiangmu());
            currentPage = 1;
            adapter = new ProjectListAdapter2(mActivity, list);
            listView.setAdapter(adapter);
        }else{
            currentPage = page;
            if (((WSSearchListData) data.getData()).getXiangmu().size() > 0) {
                list.addAll(((WSSearchListData) data.getData()).getXiangmu());
            }else{
                //没有更多数据
                ToastUtils.show(mActivity, getString(R.string.no_more_data));
            }
        }
        // Covers a later page succeeding when no page-1 result has built the adapter yet.
        if (adapter == null) {
            adapter = new ProjectListAdapter2(mActivity, list);
            listView.setAdapter(adapter);
        }
        // Needed on every path because list is changed in place, not swapped.
        adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        Intent intent = new Intent(mActivity, ProjectDetailActivity.class);
        // The item comes from the adapter at that position and is passed whole as the
        // "TAG_PROJECT_INFO" extra.
        ProjectItemInfo projectItemInfo = (ProjectItemInfo) parent.getItemAtPosition(position);
        intent.putExtra("TAG_PROJECT_INFO",projectItemInfo);
        startActivity(intent);
	}

	public void doSearch(String kw){
        keywords = kw;
        // Only the two-argument constructor creates arguments. Updating them carries the new
        // keyword into a rebuilt fragment.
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
                // Reloads page 1 quietly, so the result replaces the list without the loading
                // state.
                initData(false, 1);
            }
        }, 1000);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		view.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        // Evaluated after the delay, so it uses whatever page the latest successful load
		        // left in currentPage.
		        initData(false, currentPage + 1);
		    }
		}, 1000);
	}
}
