/*
 * Loads a paged list of SuperInfo items for the category the view supplies and shows them through
 * NewsAdapter. Refresh resets pageNo to 1, and load-more increments it. The callback sets each
 * item's type from its item_style, then replaces the rows on page 1 or adds them after the
 * existing rows on later pages. A failed later page lowers pageNo again. savePlayerPosition writes
 * a video item's playback position back into that item's JSON content.
 */
package com.cyrodor.chuangyebao.presenter;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.NewsAdapter;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BaseListPresenter;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BaseListView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.List;

/**
 * 超值服务2级列表
 */
public interface SuperListContract {

    interface SuperListView extends BaseListView {
        int getCategoryId();
    }

    class SuperListPresenter extends BaseListPresenter<SuperListView> {
        private int categoryId;
        private int pageNo = 1;

        @Override
        public void onStart() {
            super.onStart();
            // categoryId is read after super.onStart and before initData, and it is sent with
            // every request.
            categoryId = mView.getCategoryId();
            recyclerView.setFocusableInTouchMode(false);
            setAdapter(new NewsAdapter(mActivity, mView));
            adapter.setPageSize(1);
            initData();
        }

        @Override
        public void initData() {
            onStartAsync();
            loadSuperInfos();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            // Page 1 makes the callback clear the old rows before adding the new ones.
            pageNo = 1;
            loadSuperInfos();
        }

        @Override
        public void onLoadMore() {
            // Example: on page 2 this requests page 3, and an error brings pageNo back to 2.
            pageNo++;
            loadSuperInfos();
        }

        /**
         * 超值服务列表推荐
         */
        private void loadSuperInfos() {
            ResultCallback resultCallback = new ResultCallback<List<SuperInfo>>() {

                @Override
                public void onSuccess(List<SuperInfo> data) {
                    showSuperInfos((List) data);
                }

                public void showSuperInfos(List<SuperInfo> data) {
                    if (data != null) {
                        for (SuperInfo superInfo : data) {
                            // item_style becomes the item type so NewsAdapter can choose each
                            // row's layout. This happens before the rows reach the adapter.
                            superInfo.setItemType(superInfo.item_style);
                        }
                    }
                    // On page 1 the footer is set only when rows came back, and the old rows are
                    // cleared. Later pages skip this and go straight to the adapter.
                    if (pageNo == 1) {
                        finishRefresh();
                        if (data != null && data.size() > 0) {
                            adapter.setFooterView(R.layout.layout_footer);
                        } else {
                            adapter.setFooterView(null);
                        }
                        adapter.clearDatas();
                    }
                    adapter.notifyDataChangedAfterLoadMore(data);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    if (pageNo == 1) {
                        finishRefresh();
                    } else {
                        finishLoadMore();
                        pageNo--;
                    }
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    finishLoading();
                }
            };

            ApiClient.getCaseDetails(categoryId, pageNo, resultCallback);
        }

        /**
         * Both pull-to-refresh and load-more are switched on for this list.
         */
        @Override
        public boolean isRefreshEnabled() {
            return true;
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }

        @Override
        public void savePlayerPosition(int position, int tag) {
            // Position is used as the data index. Only items with style 300 are treated as
            // carrying VideoData JSON in their content.
            SuperInfo item = (SuperInfo) adapter.getItem(position);
            // 视频条目记录播放进度
            if (item.item_style == 300) {
                // Parses the JSON, sets currentPosition to tag and serializes the result back into
                // content, so the playback position stays with the item.
                VideoData videoData = JSON.parseObject(item.content, VideoData.class);
                videoData.currentPosition = tag;
                item.content = JSON.toJSONString(videoData);
            }
        }
    }
}
