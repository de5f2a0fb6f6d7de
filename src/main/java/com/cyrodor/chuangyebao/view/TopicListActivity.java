/*
 * Lists topics with pull-to-refresh under a search box whose text drives the presenter's keyword
 * filter. initView takes the starting topic name from saved state or the launch intent and shows
 * it in the search hint. Every text change stores the keyword in the presenter and reloads.
 * Closing exits and posts a bus event tagged /content/topic/recommend.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.contract.TopicListContract;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.widget.DrawableEditText;
import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * 话题列表
 */
public class TopicListActivity extends BaseRefreshActivity<TopicListContract.TopicListPresenter> implements TopicListContract.TopicListView {

    @BindView(R.id.common_refresh)
    PullToRefreshView commonRefresh;
    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.actionbar_search)
    DrawableEditText actionbarSearch;

    private String topicName;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_topic_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Saved state wins only if it holds p0. Otherwise the intent extras are used, or an empty
        // bundle, so the lookup below cannot hit a null bundle.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) {

            if (getIntent().getExtras() == null) {
                savedInstanceState = new Bundle();
            } else {
                savedInstanceState = getIntent().getExtras();
            }
        }

        // With no p0 anywhere this is null, and the hint falls back to the default prompt.
        topicName = savedInstanceState.getString("p0");

        actionbarSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.keyword = s.toString();
                mPresenter.refreshData();
            }
        });
        actionbarSearch.setHint("#" + (TextUtils.isEmpty(topicName) ? "你可能关注得话题" : topicName) + "#");
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public PullToRefreshView getPullToRefreshView() {
        return commonRefresh;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public void setTopic(String topic) {
        // Setting the text fires the watcher, so the keyword becomes "#topic#" and the list
        // reloads.
        actionbarSearch.setText("#" + topic + "#");
    }

    @Override
    @OnClick(R.id.tv_close)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                exit();
                // The event is posted after exit(), so subscribers are told the topic screen was
                // closed.
                RxBus.get().post("/content/topic/recommend", JSON.toJSONString(""));
                break;
        }
    }
}
