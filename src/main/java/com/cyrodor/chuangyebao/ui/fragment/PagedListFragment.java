/*
 * Base class for the paged lists. A subclass supplies the request for a page, an adapter over the
 * shared list, and the Gson type of the reply; this class drives the pull-to-refresh view. The
 * first load and pull-down fetch page 1 and rebuild the adapter, while pull-up asks for
 * currentPage + 1 and appends. currentPage advances only when a later page brings items, so an
 * empty or failed page is requested again next time.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的一页（page_list）：下拉重取第 1 页，上拉取下一页；第 1 页换掉列表，后面的页接在后面，空页提示没有更多
 */
abstract class PagedListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;

    /**
     * One list for the fragment's lifetime. Every adapter is built over it, so in-place changes
     * show once the adapter is notified.
     */
    final List<T> list = new ArrayList<T>();
    /**
     * Null until a page is shown; replaced each time page 1 is shown.
     */
    private BaseAdapter adapter;
    /**
     * The last page number that was shown. Page 1 resets it, and later pages set it only when they
     * bring items.
     */
    private int currentPage = 1;

    /** 第 page 页的请求 */
    abstract ApiRequest newRequest(int page);

    abstract BaseAdapter newAdapter(List<T> list);

    /** 应答的类型，Gson 按它解析出列表的项 */
    abstract TypeToken<WSListData<T>> listType();

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_list, container, false);
    }

    @Override
    public void initializationLayout() {
        // The empty layout appears on its own whenever the list's adapter has no rows, for example
        // after an empty page 1.
        listView.setEmptyView(emptyView);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initializationData() {
        load(true, 1);
    }

    /**
     * @param isFirst 首次加载：显示加载中，失败时显示重新加载
     */
    final void load(final boolean isFirst, final int page) {
        // Only the first load shows the full-screen loading view and clears the no-network view.
        // Pull refreshes leave both views alone.
        if (isFirst) {
            setUILoadingBegin(View.VISIBLE);
            setUINoNetwork(View.GONE);
        }
        callRequest(newRequest(page), new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The checkData result decides both whether anything is shown and what onComplete
                // is told, so a rejected reply is reported like a failure.
                boolean ok = checkData(result);
                if (ok) {
                    show(JSONUtils.fromJson(result, listType()), page);
                }
                onComplete(pullRefreshView, isFirst, ok);
            }

            @Override
            public void onFailure() {
                onComplete(pullRefreshView, isFirst, false);
            }

            @Override
            public void onNoNetwork() {
                onComplete(pullRefreshView, isFirst, false);
            }
        });
    }

    private void show(WSListData<T> data, int page) {
        // A null parse or a missing data field counts as an empty page. Page 1 then shows the
        // empty view; a later page shows the no-more-data toast.
        List<T> items = data == null || data.getData() == null ? new ArrayList<T>() : data.getData();
        if (page == 1) {
            currentPage = 1;
            list.clear();
            list.addAll(items);
            // Each page 1 sets a new adapter over the same list.
            adapter = newAdapter(list);
            listView.setAdapter(adapter);
        } else if (items.isEmpty()) {
            ToastUtils.show(mActivity, getString(R.string.no_more_data));
        } else {
            currentPage = page;
            list.addAll(items);
            // A later page can arrive before any page 1 was shown, for instance after a failed
            // first load followed by a pull-up for page 2.
            if (adapter == null) {
                adapter = newAdapter(list);
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down passes isFirst as false, so it fetches page 1 without the full-screen loading
        // view.
        load(false, 1);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        load(false, currentPage + 1);
    }
}
