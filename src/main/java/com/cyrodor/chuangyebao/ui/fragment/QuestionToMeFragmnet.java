/*
 * Shows a paged, pull-to-refresh list of questions from "mobile.questions.my.answers" and opens
 * the question details screen on a tap. initializationData builds the shared request params,
 * applies the cached first page if there is one and then requests page 1. Each response goes
 * through setDataBundle, which replaces the list for page 1, appends for later pages and keeps
 * currentPage. onCreate reads its type argument, so the fragment is built with newInstance.
 * onPause clears a global refresh flag, and onResume reloads page 1 only when that flag has been
 * set again in between.
 */
package com.cyrodor.chuangyebao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.QuestionListAdapter;
import com.cyrodor.chuangyebao.net.RequestParams;
import com.cyrodor.chuangyebao.cache.CacheManager;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.info.QuestionItemInfo;
import com.cyrodor.chuangyebao.info.manager.WSListData;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问我的问题列表
 */
public class QuestionToMeFragmnet extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Argument key for the type string stored by newInstance and read in onCreate.
     */
    public static final String Question_Answer_TYPE = "Question_Answer_TYPE";
    /**
     * Shared with the adapter, so it is cleared and refilled in place.
     */
    private List<QuestionItemInfo> list = new ArrayList<>();
    private QuestionListAdapter adapter;
    @ViewInject(R.id.pull_refresh_view)
    PullToRefreshView pullRefreshView;
    @ViewInject(R.id.listview)
    ListView listView;
    @ViewInject(R.id.tv_empty)
    TextView tvEmpty;
    @ViewInject(R.id.layout_empty)
    LinearLayout emptyView;
    @ViewInject(R.id.img_empty)
    ImageView imgEmpty;
    RequestParams params;
    /**
     * Last page applied; pull-up asks for the one after it.
     */
    int currentPage = 1;
    private String type;
    /**
     * Set once cached or network data is applied.
     */
    boolean isLoadSuccess;
    Handler handler = new Handler();

    public QuestionToMeFragmnet() {
    }

    /**
     * Use this rather than the bare constructor: onCreate reads the type from the arguments bundle
     * set here.
     */
    public static QuestionToMeFragmnet newInstance(String param1) {
        QuestionToMeFragmnet fragment = new QuestionToMeFragmnet();
        Bundle args = new Bundle();
        args.putString(Question_Answer_TYPE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Here the loading indicator is shown only when there is no cached page, and the cache key is
     * the method name alone.
     */
    private void initCacheData(final boolean isFirst) {
        if (isFirst) {
            setUINoNetwork(View.GONE);
        }

        String cacheValue = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
        if (!StringUtils.isEmpty(cacheValue)) {
            isLoadSuccess = true;
            // The cache only holds a first page, so it is applied as page 1.
            setDataBundle(cacheValue, 1);
            onComplete(pullRefreshView, isFirst, true);
        } else {
            setUILoadingBegin(View.VISIBLE);
        }
    }

    /**
     * Only page 1 is cached, and on failure the cached page is applied only when page 1 was
     * requested.
     */
    final void initData(final boolean isFirst, final int page) {
        // params is the field built in initializationData; only method and page are set, and page
        // is overwritten on the same object each call.
        params.put("method", params.getMethod());
        params.put("page", String.valueOf(page));

        super.callRequest(params, new RequestCallback() {

            @Override
            public void onSuccess(String body) {
                // checkData is called with false here; a rejected body takes the same fallback as
                // a network failure.
                if (checkData(body, false)) {
                    isLoadSuccess = true;
                    if (page == 1) {
                        CacheManager.getInstance(mActivity).put(params.getMethod().toString(), body);
                    }

                    setDataBundle(body, page);
                    onComplete(pullRefreshView, isFirst, true);
                } else {

                    String cacheValue = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
                    // For a failed pull-up the list is left as it is and the refresh view is
                    // closed as failed.
                    if (page == 1 && !StringUtils.isEmpty(cacheValue)) {
                        isLoadSuccess = true;
                        setDataBundle(cacheValue, page);
                        onComplete(pullRefreshView, isFirst, true);
                    } else {
                        onComplete(pullRefreshView, isFirst, false);

                    }


                }
            }

            @Override
            public void onNoNetwork() {

                String cacheValue = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
                if (page == 1 && !StringUtils.isEmpty(cacheValue)) {
                    isLoadSuccess = true;
                    setDataBundle(cacheValue, page);
                    onComplete(pullRefreshView, isFirst, true);
                } else {
                    onComplete(pullRefreshView, isFirst, false);

                }
            }

            @Override
            public void onFailure() {

                String cacheValue = CacheManager.getInstance(mActivity).get(params.getMethod().toString());
                if (page == 1 && !StringUtils.isEmpty(cacheValue)) {
                    isLoadSuccess = true;
                    setDataBundle(cacheValue, page);
                    onComplete(pullRefreshView, isFirst, true);
                } else {
                    onComplete(pullRefreshView, isFirst, false);

                }
            }
        });


    }

    @Override
    public View getBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_question_tome, container, false);
    }

    @Override
    public void initializationData() {
        super.initializationData();
        // Built before initCacheData and initData, which both read its method name.
        params = new RequestParams("mobile.questions.my.answers");
        initCacheData(true);
        initData(true, 1);

    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        // The list view shows emptyView whenever its adapter has no rows.
        listView.setEmptyView(emptyView);
        pullRefreshView.setHeadRefresh(true);
        pullRefreshView.setFooterRefresh(true);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString(Question_Answer_TYPE);
        System.out.println("QuestionToMeFragmnet type==" + type);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // The request starts one second after the pull-up gesture.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advanced only when the next page's data is applied. It goes back to 1 when page-1 data is applied.
                initData(false, currentPage + 1);
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Pull-down reloads page 1 after one second, which replaces the list when applied.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(false, 1);
            }
        }, 1000);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        QuestionItemInfo questionItemInfo = (QuestionItemInfo) adapterView.getItemAtPosition(position);
        Intent intent = new Intent(mActivity,
                PutQuestionDetailsActivity.class);
        // The question id is turned into a string for the extra, and the details screen is told
        // not to show the topic.
        intent.putExtra("question_id", String.valueOf(questionItemInfo.getQuestion_id()));
        intent.putExtra("isShowTopic", false);
        startActivity(intent);

    }

    /**
     * Called for both network and cached bodies. The empty view is set from whether this page has
     * items, then mPage decides between replacing and appending.
     */
    final void setDataBundle(String body, int mPage) {
        WSListData<QuestionItemInfo> data = JSONUtils.fromJson(body,
                new TypeToken<WSListData<QuestionItemInfo>>() {
                });

        // A null or empty result shows the empty view with the no-questions text and icon.
        if (data.getData() == null || data.getData().size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.noquestion_tome);
            imgEmpty.setImageResource(R.drawable.icon_empty);
        } else {
            emptyView.setVisibility(View.GONE);

        }
        // Page 1 replaces the list, resets the counter and sets a new adapter. Later pages append,
        // advancing the counter, or show "no more data" when empty.
        if (mPage == 1) {
            list.clear();
            if (data.getData() != null) {
                list.addAll(data.getData());
            }
            currentPage = 1;
            adapter = new QuestionListAdapter(mActivity,list);
            listView.setAdapter(adapter);
        } else {
            if (data.getData() != null && data.getData().size() > 0) {
                list.addAll(data.getData());
                currentPage = mPage;
            } else {
                ToastUtils.show(mActivity, getString(R.string.no_more_data));
            }
        }
        // Covers a later page arriving before any page-1 data has created the adapter.
        if (adapter == null) {
            adapter = new QuestionListAdapter(mActivity,list);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause, so onResume reloads only if the flag is set again while this
        // fragment is paused.
        BaseApplication.setRefreshQuestion(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.isRefreshQuestion()) {
            // Reloads page 1 as a first load, which replaces the list.
            initData(true, 1);
        }
    }
}
