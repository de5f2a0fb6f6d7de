/*
 * Shows a topic's article cards in a pull-to-refresh list that sits under a scrolling tab header.
 * initData loads page 1 of the topic detail and initDataMore appends later pages. The "clickRetie"
 * and "clickXintie" EventBus strings switch the list to the hot or Xintie article lists. Each
 * request goes through callRequest with a callback object, which hands the response to one of the
 * set...Bundle methods; these share list, topList and currentPage. loadNews and loadMore post
 * through the handler that initializationLayout creates, so layout setup must come first.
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
import com.cyrodor.chuangyebao.adapter.TopicCardAdapter;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.TopicDetailCardInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.refreashtabview.adapter.PageAdapterTab;
import com.cyrodor.chuangyebao.view.refreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragmentDemo extends ScrollTabHolderFragment {

    /**
     * Package-visible so the callback and listener classes can read it and pass it to onComplete.
     */
    @ViewInject(R.id.page_tab_listview)
    PullToRefreshListView mListView;

    /**
     * Shown by the list when it has no rows, and made visible directly by HotCallback and
     * XintieCallback when "data" is "[]".
     */
    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;

    private Handler handler;

    /**
     * Blank header row of height max_header_height, so list content starts below the tab header
     * area.
     */
    private View placeHolderView;

    /**
     * Rebuilt on each page-1 load and null until the first one arrives, which is why
     * updateListView checks it.
     */
    private TopicCardAdapter mAdapter;

    /**
     * Rows handed to the adapter; later pages are added in place and then notified.
     */
    private List<TopicDetailCardInfo> list = new ArrayList<>();
    /**
     * Top items from the topic-detail response, passed to the adapter with list; emptied before a
     * hot or Xintie reload.
     */
    private List<TopicDetailCardInfo> topList = new ArrayList<>();

    /**
     * Reset to 1 on each page-1 load and pre-incremented by LoadMoreTask, so after the first load
     * a pull-up asks for page 2.
     */
    int currentPage = 1;
    private final String METHOD_TOPIC_DETAIL = "mobile.topic.detail.get";
    private final String METHOD_TOPIC_DETAIL_MORE_ARTICLE = "mobile.topic.more.article";
    private final String METHOD_HOT_ARTICLE = "mobile.topic.hot.article"; //热门文章
    private final String METHOD_NEW_ARTICLE = "mobile.topic.new.article"; //最新文章

    /**
     * This id goes out with scroll and header events so the holder can tell which tab sent them.
     */
    public ArticleFragmentDemo() {
        setFragmentId(PageAdapterTab.PAGE_TAB1.fragmentId);
    }


    /**
     * 获取话题详情
     */
    final void initData(boolean first, final int page) {
        // When first is set, View.GONE is passed to both UI setters before the request.
        if (first) {
            setUILoadingBegin(View.GONE);
            setUINoNetwork(View.GONE);
        }
        // No page parameter is sent; page only travels to InitDataCallback, and setBundleData
        // treats page 1 as a full reload.
        ApiRequest request = new ApiRequest(METHOD_TOPIC_DETAIL);
        request.addParam("method", request.getMethod());
        request.addParam("topic_id", topic_id);
        setUserParams(request);
        super.callRequest(request, new InitDataCallback(this, page));
    }

    //获取话题详情更多
    final void initDataMore(final int page) {
        ApiRequest request = new ApiRequest(METHOD_TOPIC_DETAIL_MORE_ARTICLE);
        request.addParam("method", request.getMethod());
        request.addParam("topic_id", topic_id);
        // Ten items per page; the page number comes from currentPage via LoadMoreTask.
        request.addParam("page", String.valueOf(page));
        request.addParam("limit", String.valueOf(10));
        setUserParams(request);
        super.callRequest(request, new MoreDataCallback(this, page));
    }

    //获取最热
    private void initRetieData(boolean isRefresh, final int page) {
        if (isRefresh) {
            setUILoadingBegin(View.GONE);
            setUINoNetwork(View.GONE);
        }
        // Carries only the method and user parameters; page and isRefresh go to HotCallback alone.
        ApiRequest request = new ApiRequest(METHOD_HOT_ARTICLE);
        request.addParam("method", request.getMethod());
        setUserParams(request);
        super.callRequest(request, new HotCallback(this, page, isRefresh));
    }

    //获取最新
    private void initXintieData(boolean isRefresh, final int page) {
        if (isRefresh) {
            setUILoadingBegin(View.GONE);
            setUINoNetwork(View.GONE);
        }
        ApiRequest request = new ApiRequest(METHOD_NEW_ARTICLE);
        request.addParam("method", request.getMethod());
        request.addParam("topic_id", topic_id);
        setUserParams(request);
        super.callRequest(request, new XintieCallback(this, page, isRefresh));
    }

    /**
     * listview添加头部占位
     */
    private void listViewAddHeader() {
        AbsListView.LayoutParams params;
        // Added to the inner ListView during layout setup, before any response sets an adapter.
        placeHolderView = new LinearLayout(getActivity());
        params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.max_header_height));
        placeHolderView.setLayoutParams(params);
        mListView.getRefreshableView().addHeaderView(placeHolderView);
    }


    final void loadNews() {
        // After 300 ms LoadNewsTask runs initData(true, 1), replacing the list with page 1.
        handler.postDelayed(new LoadNewsTask(this), 300);
    }

    /**
     * Parses data.article with Gson into WSListData. Page 1 clears both lists, copies any top
     * items, puts a blank card at index 0, appends the articles and installs a new adapter, so 3
     * articles give a list of 4. Other pages append, or toast when empty. Only JSONException is
     * caught.
     */
    final void setBundleData(String response, int page) {
        try {
            ArticleListType type = new ArticleListType(this);
            JSONObject responseJson = new JSONObject(response);
            JSONObject data = responseJson.optJSONObject("data");
            String aritcleList = data.optString("article");
            WSListData<TopicDetailCardInfo> wsListData = JSONUtils.fromJson(aritcleList, type);
            if (page == 1) {
                list.clear();
                topList.clear();
                if (wsListData.getTop() != null && wsListData.getTop().size() > 0) {
                    topList.addAll(wsListData.getTop());
                }
                TopicDetailCardInfo cardInfo = new TopicDetailCardInfo();
                list.add(cardInfo);
                list.addAll(wsListData.getList());
                currentPage = 1;
                mAdapter = new TopicCardAdapter(mActivity, R.layout.my_post_item, list, topList);
                mListView.setAdapter(mAdapter);
            } else {
                if (wsListData.getList().size() > 0) {
                    list.addAll(wsListData.getList());
                } else {
                    ToastUtils.show(mActivity, getString(R.string.no_more_data));
                }
            }
            updateListView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the whole response, not data.article, and reads getData rather than getList. A null
     * result or null data skips the update; any exception is swallowed.
     */
    final void setBundleMoreData(String response, int page) {
        try {
            MoreListType type = new MoreListType(this);
            WSListData<TopicDetailCardInfo> wsListData = JSONUtils.fromJson(response, type);

            if (wsListData != null && wsListData.getData() != null) {
                if (wsListData.getData().size() > 0) {
                    list.addAll(wsListData.getData());
                } else {
                    ToastUtils.show(mActivity, getString(R.string.no_more_data));
                }
                updateListView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setListViewListener() {
        mListView.setEmptyView(emptyView);
        mListView.setOnRefreshListener(new RefreshListener(this));
        mListView.setOnScrollListener(new ScrollListener(this));
        mListView.setOnHeaderScrollListener(new HeaderScrollListener(this));
        //set OnItemClickListener
        mListView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * When scrollHeight is 0 and row 2 or later is already at the top, the position is kept.
     * Otherwise row 2 is placed scrollHeight pixels below the top, so 120 puts its top edge at 120
     * px.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        if (scrollHeight == 0 && mListView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        mListView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_tab_fragment_layout, container, false);
    }

    /**
     * Estimates scroll distance from the first visible child, assuming every row from position 2
     * on has that child's height. For position 4, height 200 and top -50: 50 + 400 + 683 = 1133.
     * No visible child gives 0.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int top = c.getTop();
        int firstVisiblePosition = view.getFirstVisiblePosition();

        if (firstVisiblePosition == 0) {
            return -top;
        }
        if (firstVisiblePosition == 1) {
            // Position 1 starts one row height above the fixed offset used for position 2.
            return -top + 683 - c.getHeight();
        }

        int realItemCount = c.getHeight() * (firstVisiblePosition - 2);
        // 683: fixed offset for the header area
        return -top + realItemCount + 683;
    }

    @Override
    public void initializationData() {
        initData(true, 1);
    }
    @Override
    public void initializationLayout() {
        handler = new Handler(Looper.getMainLooper());
        setListViewListener();
        listViewAddHeader();
    }

    protected void loadMore() {
        // LoadMoreTask bumps currentPage before the request is sent.
        handler.postDelayed(new LoadMoreTask(this), 300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events stop reaching a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(String event) {
        if (event.equals("clickRetie")) {
            topList.clear();
            initRetieData(true, 1);
        }
        if (event.equals("clickXintie")) {
            topList.clear();
            initXintieData(true, 1);
        }
    }

    /**
     * 设置最热列表数据
     */
    protected void setHotListBundle(String response, int page) {
        // Items come from getData of the whole response; page 1 replaces the list without the
        // blank leading card that setBundleData adds.
        HotListType type = new HotListType(this);
        WSListData<TopicDetailCardInfo> wsListData = JSONUtils.fromJson(response, type);
        if (page == 1) {
            list.clear();
            list.addAll(wsListData.getData());
            currentPage = 1;
            mAdapter = new TopicCardAdapter(mActivity, R.layout.my_post_item, list, topList);
            mListView.setAdapter(mAdapter);
        } else {
            if (wsListData.getData().size() > 0) {
                list.addAll(wsListData.getData());
            } else {
                ToastUtils.show(mActivity, getString(R.string.no_more_data));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置最新帖子数据
     */
    protected void setXintieListBundle(String response, int page) {
        XintieListType type = new XintieListType(this);
        WSListData<TopicDetailCardInfo> wsListData = JSONUtils.fromJson(response, type);
        if (page == 1) {
            list.clear();
            list.addAll(wsListData.getData());
            currentPage = 1;
            mAdapter = new TopicCardAdapter(mActivity, R.layout.my_post_item, list, topList);
            mListView.setAdapter(mAdapter);
        } else {
            if (wsListData.getData().size() > 0) {
                list.addAll(wsListData.getData());
            } else {
                ToastUtils.show(mActivity, getString(R.string.no_more_data));
            }
        }
        updateListView();
    }

    protected void stopRefresh() {
        mListView.onRefreshComplete();
    }

    protected void updateListView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

}
