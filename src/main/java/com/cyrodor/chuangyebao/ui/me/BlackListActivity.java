/*
 * Shows the user's block list as a paged list fetched from "mobile.user.defriend.list". Pulling
 * down reloads page 1 and pulling up loads the next page. initializationData builds the shared
 * request and asks for page 1. initData fills in method, limit and page, and on a checked success
 * hands the response to setDataBundle, which fills the shared list and adapter. The header button
 * asks for confirmation, sends "mobile.user.del.defriend", and reloads page 1 when the answer
 * passes checkData. currentPage is raised before a next-page request and lowered again if that
 * request fails.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.BlackListAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.BlackListInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.CustomDeleteDialog;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity implements
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    @ViewInject(R.id.btn_commint)
    Button btnSelectAll;

    //标题文字
    @ViewInject(R.id.top_title)
    TextView tvTitle;

    //当前页
    int currentPage = 1;
    /**
     * Page size, sent as "limit" with every list request.
     */
    private int limit = 10;
    @ViewInject(R.id.listview)
            ListView listView;
    @ViewInject(R.id.pull_refresh_view)          //下拉刷新控件
            PullToRefreshView pullRefreshView;

    /**
     * *******************************   列表数据  ****
     */
    private BlackListAdapter adapter;

    /**
     * *************************************   请求修改条件  ****
     */
    private ApiRequest params;
    /**
     * Backing data shared by the adapter and the item click handler; page 1 replaces its contents
     * and later pages append to it.
     */
    List<BlackListInfo> list = new ArrayList<BlackListInfo>();

    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;

    @ViewInject(R.id.img_empty)
    ImageView imgEmpty;

    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;

    /***
     * 解析返回数据并刷新列表
     */
    final void setDataBundle(String response, int page) {
        // The anonymous TypeToken subclass keeps the generic element type so the JSON is parsed
        // into BlackListInfo items, not raw maps.
        WSListData<BlackListInfo> datas = JSONUtils.fromJson(response,
                new TypeToken<WSListData<BlackListInfo>>() {
                });
        if (datas.getData() != null) {
            // Page 1 clears the old rows, resets the page counter and builds a fresh adapter, so a
            // refresh never leaves stale rows behind.
            if (page == 1) {
                list.clear();
                list.addAll(datas.getData());
                currentPage = 1;
                adapter = new BlackListAdapter(mActivity, list);
                listView.setAdapter(adapter);
            } else {
                // An empty later page adds nothing and only shows a toast; currentPage keeps the
                // value the footer refresh gave it.
                if (datas.getData().size() > 0) {
                    list.addAll(datas.getData());
                } else {
                    ToastUtils.show(mActivity, getString(R.string.no_more_data));
                }
            }
            // Creates the adapter here if no page-1 response has built it yet.
            if (adapter == null) {
                adapter = new BlackListAdapter(mActivity, list);
                listView.setAdapter(adapter);
            }
            // Needed in the append path, where the existing adapter is not told of the added rows
            // any other way.
            adapter.notifyDataSetChanged();
        }
        // The listener is set again on every response; position indexes straight into list, so it
        // relies on the adapter showing this same list in the same order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, WebActivity.class);
                // Opens the user's page in WebActivity, passing a title, the row's wap url and its
                // user id as a string.
                intent.putExtra("TAG_WEB_INFO", new WebInfo("个人主页", list.get(position).getWapurl(), String.valueOf(list.get(position).getUser_id())));
                mActivity.startActivity(intent);
            }
        });

    }

    @OnClick(R.id.btn_commint)
    public void clickBtn(View view) {
        // The 3 is passed to CustomDeleteDialog as it stands; cancel only closes the dialog.
        final CustomDeleteDialog dialog = new CustomDeleteDialog(mActivity, 3);
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setUIPopProgessBarVisible(View.VISIBLE);
                // The remove-all request carries only the method name, with no user ids, so it
                // applies to the whole list at once.
                ApiRequest requestApk = new ApiRequest("mobile.user.del.defriend");
                requestApk.addParam("method", requestApk.getMethodName());
                callRequest(requestApk, new RequestCallback() {
                    @Override
                    public void onNoNetwork() {
                        setUIPopProgessBarVisible(View.GONE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        setUIPopProgessBarVisible(View.GONE);
                        if (checkData(response)) {
                            // Reloads page 1 without the full loading screen so the list shows the
                            // server's state after removal.
                            initData(false, 1);
                        }
                    }

                    @Override
                    public void onFailure() {
                        setUIPopProgessBarVisible(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * isShow is true only for the first load, which shows the full loading screen; pull refreshes
     * rely on the pull view's own indicators. params must already exist, so initializationData has
     * to run first.
     */
    public void initData(boolean isShow, final int page) {
        if (isShow) {
            super.setUILoadingBegin(View.VISIBLE);
        }
        params.addParam("method", params.getMethodName());
        params.addParam("limit", String.valueOf(limit));
        params.addParam("page", String.valueOf(page));
        callRequest(params, new RequestCallback() {
            @Override
            public void onNoNetwork() {
                // Undoes the footer's increment only for a failed next-page request. Example:
                // currentPage goes from 2 to 3, page 3 fails, currentPage returns to 2 and the
                // next pull asks for 3 again.
                if (page > 1 && page == currentPage) currentPage--;
                pullRefreshView.onHeaderRefreshComplete();
                pullRefreshView.onFooterRefreshComplete();
                setUILoadingBegin(View.GONE);
                setUINoNetwork(View.VISIBLE);
            }

            @Override
            public void onSuccess(String response) {
                setUILoadingBegin(View.GONE);
                if (checkData(response)) {
                    setDataBundle(response, page);
                    setUINoNetwork(View.GONE);
                } else {
                    setUINoNetwork(View.VISIBLE);
                }
                // Both indicators are stopped because the same callback serves header and footer
                // refreshes.
                pullRefreshView.onHeaderRefreshComplete();
                pullRefreshView.onFooterRefreshComplete();
            }

            @Override
            public void onFailure() {
                if (page > 1 && page == currentPage) currentPage--;
                pullRefreshView.onHeaderRefreshComplete();
                pullRefreshView.onFooterRefreshComplete();
                setUILoadingBegin(View.GONE);
                setUINoNetwork(View.VISIBLE);
            }
        });
    }

    /**************************************************             初始化数据，分页等设置                   ****************************************************/
    @Override
    public void initializationData() {
        super.initializationData();
        // Created once and reused by every initData call; only the page parameter changes between
        // calls.
        params = new ApiRequest("mobile.user.defriend.list");
        initData(true, 1);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        tvTitle.setText(R.string.blacklist);
        // The shared header button is reused as the remove-all action for this screen.
        btnSelectAll.setVisibility(View.VISIBLE);
        btnSelectAll.setText("全部移除");
        // ListView shows emptyView whenever the adapter has no rows or no adapter is set yet.
        listView.setEmptyView(emptyView);
        /**
         * 给界面设置上下拉刷新参数
         */
        pullRefreshView.setHeadRefresh(true);        //显示头部刷新控件
        pullRefreshView.setFooterRefresh(true);        //显示底部加载控件
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        //延迟1000毫秒后加载下一页
        view.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Raised before the request is sent; the failure callbacks lower it again.
                        currentPage++;
                        initData(false, currentPage);
                    }
                }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        //延迟1000毫秒后刷新第一页
        view.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        initData(false, 1);
                    }
                }, 1000);
    }

    @Override
    public void setBaseContentView() {
        super.setContentView(R.layout.activity_black_list);
    }

}
