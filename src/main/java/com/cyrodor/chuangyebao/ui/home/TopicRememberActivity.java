/*
 * Shows the member list of one topic, with pull-to-refresh and loading one page at a time.
 * loadMembers sends a member-list request for a page number through callRequest. On a zero status,
 * onMembersLoaded parses masters and members and either rebuilds the list for page 1 or appends a
 * later page. Header pulls reload page 1, and so does onResume when the application's refresh flag
 * is set. Footer pulls ask for the page after the last one loaded. The adapter gets this activity
 * as its ProgressCallback, and those methods show or hide the popup progress bar.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.MemberListAdapter;
import com.cyrodor.chuangyebao.adapter.ProgressCallback;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.TopicRememberInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomListView;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面：话题成员列表
 */
public class TopicRememberActivity extends BaseActivity implements ProgressCallback,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	
	@ViewInject(R.id.pull_refresh_view)	PullToRefreshView pullRefreshView;// 下拉刷新控件
    @ViewInject(R.id.listview)CustomListView listView;// 列表
	@ViewInject(R.id.layout_empty)LinearLayout emptyLayout;// 空数据的显示View
	@ViewInject(R.id.top_title)TextView topTitle;
    // 成员Adapter
    private MemberListAdapter memberAdapter;
    // 成员集合数据
    private List<TopicRememberInfo> members = new ArrayList<TopicRememberInfo>();
    
    private String topicId;// id
    private String topicName;// topicName
    private UserInfo userInfo;
    
    /**
     * The last page loaded. Footer refresh requests the next page and advances it only when that
     * page brings members, and a successful page-1 load resets it to 1.
     */
    int page = 1;

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_topic_remember);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        // The empty layout is shown whenever the list has no rows.
        listView.setEmptyView(emptyLayout);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        try {
        	// A missing extras bundle throws here and is caught, which leaves topicId and
        	// topicName null.
        	topicId = this.getIntent().getExtras().getString("topic_id");
        	topicName = this.getIntent().getExtras().getString("topic_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
        if(topicName == null || "".equals(topicName)){
        	//如果直接从话题详情的右边栏进来，则无话题名称信息
        	topTitle.setText("开店必读-成员");
        }else{
        	topTitle.setText(topicName + "-成员");
        }
    }

    @Override
    public void initializationData() {
        super.initializationData();
        // The first load shows the loading overlay.
        loadMembers(true, 1);
    }
    
    /**
     * 最新话题成员列表
     *
     * @param isLoading 加载中显示
     * @param index 加载页标
     */
    private void loadMembers(boolean isLoading, int index) {
        // 加载中
        if (isLoading) {
            // Only the first load and onResume pass true. Pull refreshes pass false and rely on
            // the pull view's own indicator.
            setUILoadingBegin(View.VISIBLE);
            setUINoNetwork(View.GONE);
        }
        // 发起请求
        ApiRequest request = new ApiRequest("mobile.topic.member.list");
        request.addParam("method",request.getMethodName());
        request.addParam("topic_id", topicId);
        request.addParam("page", String.valueOf(index));
        super.callRequest(request, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                setUILoadingEnd();
                // 处理响应结果
                String message = responseInfo.result;
                if (message == null || "".equals(message)) {
                    ToastUtils.show(mActivity, getString(R.string.service_error));
                } else {
                    try {
                        JSONObject json = new JSONObject(message);
                        int status = json.optInt("status");
                        // A zero status passes the objects string and the requested page on. Any
                        // other status shows the server's message and leaves page unchanged.
                        if (0 == status) {
                        	onMembersLoaded(json.optString("objects"), index);
                        } else {
                            ToastUtils.show(mActivity, json.optString("message"));
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON and request failures both end in the no-network view.
                        setUINoNetwork(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                setUILoadingEnd();
                setUINoNetwork(View.VISIBLE);
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Waits one second, then reloads page 1 without the loading overlay.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMembers(false, 1);
            }
        }, 1000L);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances only once the next page loads with members, so a failed pull
                // asks for the same page again. Before page 1 has loaded, a pull loads page 1.
                loadMembers(false, memberAdapter == null ? 1 : page + 1);
            }
        }, 1000L);
    }

    /**
     * 成员列表数据的绑定
     *
     * @param message 数据
     * @param index 数据加载的页码
     */
    protected void onMembersLoaded(String message, int index) {
		try {
			// The stored user, or null, is passed to the new adapter on page-1 loads.
			userInfo = getDbUtils(this).findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		// 解析并加载新列表
		WSListData<List<TopicRememberInfo>> wsListData = JSONUtils.fromJson(message,
				new TypeToken<WSListData<List<TopicRememberInfo>>>() {
				});
		// 加载成员数据
		if (index == 1) {
			// Page 1 replaces every row and creates a fresh adapter. From then on, footer pulls
			// ask for page + 1 instead of page 1.
			members.clear();
			members.addAll(wsListData.getMaster());
			members.addAll(wsListData.getMember());
			page = 1;
			memberAdapter = new MemberListAdapter(mActivity,members,userInfo);
			memberAdapter.setProgressCallback(this);
			listView.setAdapter(memberAdapter);
		} else {
			// Only the member count decides. A later page that has masters but no members is
			// treated as the end and adds nothing.
			if (wsListData.getMember().size() > 0) {
				members.addAll(wsListData.getMaster());
				members.addAll(wsListData.getMember());
				page = index;
			} else {
				ToastUtils.show(mActivity, getString(R.string.no_more_data));
			}
		}
	    // An index above 1 only arrives after a page-1 load has created the adapter, because
	    // footer pulls ask for page 1 until then.
	    memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 with the loading overlay when the application's refresh flag is set.
        // onPause clears the flag.
        if (BaseApplication.isRefreshQuestion()) {
            loadMembers(true, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseApplication.setRefreshQuestion(false);
    }

    @Override
	public void onProgressFinish(String s) {
    	// Finish, stop and cancel all hide the popup progress bar, and only onProgressStart shows
    	// it.
    	setUIPopProgessBarVisible(View.GONE);
	}
    @Override
	public void onProgressStart(String s) {
    	setUIPopProgessBarVisible(View.VISIBLE);
	}
    @Override
	public void onProgressStop() {
    	setUIPopProgessBarVisible(View.GONE);
	}
    @Override
	public void onProgressCancel() {
    	setUIPopProgessBarVisible(View.GONE);
	}
	
}
