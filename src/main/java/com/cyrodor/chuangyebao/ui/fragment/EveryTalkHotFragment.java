/*
 * Lists articles of request type "0" in a pull-to-refresh list and falls back to a cached copy
 * when offline. On start, without network it reads the page-1 response cached under the method
 * name plus TYPEID; with network it requests page 1 of "mobile.topic.article.list". Each accepted
 * page-1 response is written back to that cache, and a failure or a missing network shows the
 * cached copy again. Header and footer pulls share one ApiRequest and the currentPage counter.
 * Tapping a row opens the article detail screen with the article id as an int.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.EveryBodyAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.info.EveryBodyInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.me.CardDetailActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnFooterRefreshListener;
import com.cyrodor.chuangyebao.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class EveryTalkHotFragment extends BaseFragment implements
        OnItemClickListener, OnFooterRefreshListener, OnHeaderRefreshListener {

    @ViewInject(R.id.img_empty)
    ImageView imgEmpty;
    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;
    /**
     * Sent as the "type" parameter and appended to the cache key, giving
     * "mobile.topic.article.list" followed by "0".
     */
    public static final String TYPEID = "0";
    /**
     * A single request object serves every page; initData adds all four parameters to it again
     * before each call.
     */
    ApiRequest params;
    boolean isLoadSuccess;
    int currentPage = 1; // 当前页
    /**
     * Page size sent as the "limit" parameter.
     */
    private int limit = 10;
    private EveryBodyAdapter adapter;
    private List<EveryBodyInfo> list = new ArrayList<EveryBodyInfo>();
    Handler handler = new Handler();
    private UserInfo userInfo;

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.everybody_talk_fragment, container,
                false);
    }

    @Override
    public void initializationData() {
        super.initializationData();
        params = new ApiRequest("mobile.topic.article.list");
        if (!isNetworkAvailable()) {
            initCacheData();
        } else {
            setUILoadingBegin(View.VISIBLE);
            initData(true, 1);
        }

    }

    final void initCacheData() {
        String jsonData = CacheManager.getInstance(mActivity).get(params.getMethod().toString() + TYPEID);
        // Cached data is shown as page 1, replacing the rows. An empty cache hides both the
        // loading and the no-network views, so only the list's empty view can appear.
        if (!StringUtils.isEmpty(jsonData)) {
            isLoadSuccess = true;
            setDataBundle(jsonData, 1);
            onComplete(pullRefreshView, true, true);
        } else {
            setUILoadingBegin(View.GONE);
            setUINoNetwork(View.GONE);
            onComplete(pullRefreshView, true, true);
        }
    }

    final void initData(final boolean isFirst, final int page) {
        params.addParam("method", params.getMethod());
        params.addParam("type", TYPEID);
        params.addParam("limit", String.valueOf(limit));
        params.addParam("page", String.valueOf(page));
        super.callRequest(params, new EveryTalkHotCallback(page, isFirst));
    }

    final void setDataBundle(String jsonData, int page) {
        WSListData<EveryBodyInfo> wsListData = JSONUtils
                .fromJson(jsonData,
                        new EveryTalkHotDataType());
        // The current user comes from the local database. On a DbException, userInfo keeps its
        // previous value and is still handed to the adapter.
        try {
            userInfo = getDbUtils(mActivity).findFirst(
                    UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Page 1 replaces the rows and creates the adapter. Later pages only append.
        // If no page 1 load has created the adapter yet, it is created before notifyDataSetChanged.
        if (page == 1) {
            list.clear();
            list.addAll(wsListData.getData());
            currentPage = 1;
            adapter = new EveryBodyAdapter(mActivity, list, userInfo);
            listView.setAdapter(adapter);
        } else {
            if (wsListData.getData().size() > 0) {
                list.addAll(wsListData.getData());
            } else {
                ToastUtils.show(mActivity, getString(R.string.no_more_data));
            }
        }

        if (adapter == null) {
            adapter = new EveryBodyAdapter(mActivity, list, userInfo);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        listView.setEmptyView(emptyView);
        imgEmpty.setImageResource(R.drawable.icon_empty);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After 1000 ms, reloads page 1, which resets currentPage to 1 on success.
        view.postDelayed(new EveryTalkRefreshTask(), 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After 1000 ms, fetches the page after currentPage.
        view.postDelayed(new EveryTalkNextPageTask(), 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(mActivity, CardDetailActivity.class);
        Bundle bundle = new Bundle();
        // The article id is parsed with Integer.parseInt, so a non-numeric id throws
        // NumberFormatException.
        bundle.putInt("arc_id",
                Integer.parseInt(((EveryBodyInfo) parent
                        .getItemAtPosition(position)).getArticle_id()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Carries the requested page and the isFirst flag into the response handling.
     */
    private class EveryTalkHotCallback extends RequestCallback {

        private final int page;

        private final boolean isFirst;

        EveryTalkHotCallback(int page, boolean isFirst) {
            this.page = page;
            this.isFirst = isFirst;
        }

        /**
         * A failure on any page shows the cached page 1 instead. If the cache holds data, this
         * replaces the rows and resets currentPage: a failed page 3 leaves page 1 shown and
         * currentPage at 1.
         */
        @Override
        public void onFailure() {
            initCacheData();
        }

        @Override
        public void onNoNetwork() {
            initCacheData();
        }

        @Override
        public void onSuccess(String jsonData) {
            if (checkData(jsonData)) {
                isLoadSuccess = true;
                // Only page 1 is cached, so the cache always holds a first page for initCacheData.
                if (page == 1) {
                    CacheManager.getInstance(mActivity).put(
                            params.getMethod().toString() + TYPEID,
                            jsonData);
                }
                setDataBundle(jsonData, page);
                setUILoadingBegin(View.GONE);
                setUINoNetwork(View.GONE);
            } else {
                // Rejected data shows the no-network view; onComplete below is still called with
                // true.
                setUILoadingBegin(View.GONE);
                setUINoNetwork(View.VISIBLE);
            }
            onComplete(pullRefreshView, isFirst, true);
        }

    }

    /**
     * Named TypeToken subclass that gives Gson the generic WSListData<EveryBodyInfo> type.
     */
    private class EveryTalkHotDataType extends TypeToken<WSListData<EveryBodyInfo>> {

    }

    private class EveryTalkNextPageTask implements Runnable {

        @Override
        public void run() {
            // The pre-increment advances currentPage before the request, so from 1 the request
            // asks for page 2.
            initData(false, ++currentPage);
        }

    }

    private class EveryTalkRefreshTask implements Runnable {

        @Override
        public void run() {
            initData(false, 1);
        }
    }

}
