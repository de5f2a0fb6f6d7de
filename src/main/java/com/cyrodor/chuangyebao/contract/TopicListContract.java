/*
 * Searches topics by keyword page by page. onRefresh resets to page 1 and onLoadMore asks for the
 * next page, both through loadTopics, which parses each SuperInfo's content into a Topic. Page 1
 * replaces the list and later pages append. A click sends the topic as JSON on RxBus and closes
 * the screen.
 */
package com.cyrodor.chuangyebao.contract;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.Topic;
import com.cyrodor.chuangyebao.presenter.PullRefreshContract;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

/**
 * 话题列表：按输入的关键字搜索话题，选中的话题经 RxBus "/content/topic/recommend" 发回，页面随即关闭。
 */
public interface TopicListContract {

    interface TopicListView extends PullRefreshContract.PullRefreshListView {
        void setTopic(String topic);
    }

    class TopicListPresenter extends PullRefreshContract.PullRefreshPresenter<TopicListView> {
        /**
         * The search text. The view sets it before refreshData; empty lists every topic.
         */
        public String keyword;
        /**
         * The 1-based page of the latest request; onError steps it back so that a failed later
         * page is requested again.
         */
        private int page = 1;
        private TopicAdapter topicAdapter;

        @Override
        public void onStart() {
            super.onStart();
            topicAdapter = new TopicAdapter(mContext);
            setAdapter(topicAdapter);
            initData();
        }

        @Override
        public void loadData() {
            // The first load starts the loading state before fetching page 1; onFinish in
            // loadTopics ends it.
            onStartAsync();
            onRefresh();
        }

        @Override
        public void refreshData() {
            super.refreshData();
            onRefresh();
        }

        @Override
        public void onRefresh() {
            page = 1;
            loadTopics();
        }

        @Override
        public void onLoadMore() {
            page++;
            loadTopics();
        }

        private void loadTopics() {
            // Only the type, keyword and page are given; the other filters are passed as null.
            ApiClient.getContentList("topic", null, keyword, page, null, null, null, null, new ResultCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> data) {
                    List<Topic> topics = new ArrayList<>();
                    if (data != null) {
                        for (SuperInfo info : data) {
                            // Each item's content field holds one topic as JSON text and is parsed
                            // on its own.
                            topics.add(JSON.parseObject(info.content, Topic.class));
                        }
                    }
                    // Page 1 replaces the list; later pages append.
                    if (page == 1) {
                        finishRefresh();
                        topicAdapter.clearDatas();
                    }
                    topicAdapter.notifyDataChangedAfterLoadMore(topics);
                    // An empty page turns load-more off, so paging stops at the first page that
                    // returns no topics.
                    updateLoadMoreState(topics.size() > 0);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    if (page == 1) finishRefresh();
                    else {
                        // Example: page 3 fails, page goes back to 2, and the next onLoadMore
                        // requests page 3 again.
                        page--;
                        finishLoadMore();
                    }
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    checkEmpty();
                }
            });
        }

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // No header offset is applied: the click position is used directly as the topic's
            // index in the adapter. A null topic or a detached view returns early.
            Topic topic = topicAdapter.getItem(position);
            if (topic == null || mView == null) return;
            mView.setTopic(topic.name);
            // The bus carries the whole topic as JSON under this tag, and exit runs only after the
            // post.
            RxBus.get().post("/content/topic/recommend", JSON.toJSONString(topic));
            mView.exit();
        }

        /**
         * One line per topic, shown as "#name#".
         */
        class TopicAdapter extends BaseRecyclerAdapter<Topic> {
            TopicAdapter(Context context) {
                super(context, android.R.layout.simple_list_item_1);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Topic item) {
                helper.setText(android.R.id.text1, "#" + item.name + "#");
            }
        }
    }
}
