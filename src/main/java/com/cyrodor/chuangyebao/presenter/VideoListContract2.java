/*
 * Loads pages of "video" content for the view's channel and hands them to a multi-type adapter
 * that binds only style-300 rows. onStart reads channelId, installs the adapter with
 * pull-to-refresh disabled and loads page 1. loadData and onStartRefresh reset pageNum to 1 while
 * onStartLoadMore increments it, and every path ends in loadVideos. A page-1 reply clears the
 * adapter before appending, a later page appends and shows a footer when it is non-empty, and a
 * failed later page rolls pageNum back. Tapping an item parses its JSON content and opens one of
 * two detail screens, chosen by category.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public interface VideoListContract2 {

    interface VideoListView extends BaseAsyncContract.BaseAsyncView {
        /**
         * A negative channel id sends no channel filter; the request gets null in its place.
         */
        int getChannelId();
    }

    class VideoListPresenter extends BaseAsyncContract.BaseAsyncPresenter<VideoListView> {

        /**
         * One-based page counter shared by all request callbacks. Each reply reads its current
         * value to decide between replacing and appending.
         */
        private int pageNum = 1;
        private int channelId;
        private VideoAdapter videoAdapter;

        @Override
        public void onStart() {
            super.onStart();
            channelId = mView.getChannelId();
            videoAdapter = new VideoAdapter(mActivity);
            setAdapter(videoAdapter);
            refreshLayout.setRefreshEnable(false);
            videoAdapter.setPageSize(1);
            loadData();
        }

        @Override
        public void loadData() {
            // Unlike onStartRefresh, this also calls onStartAsync before resetting to page 1.
            onStartAsync();
            pageNum = 1;
            loadVideos();
        }

        @Override
        public void onStartRefresh() {
            pageNum = 1;
            loadVideos();
        }

        @Override
        public void onStartLoadMore() {
            pageNum++;
            loadVideos();
        }

        private void loadVideos() {
            // The channel argument becomes null when channelId is negative, so a value of -1
            // fetches across all channels.
            ApiClient.getContentList("video", channelId < 0 ? null : String.valueOf(channelId), null,
                    pageNum, null, "1", null, null, new ResultCallback<List<SuperInfo>>() {
                        @Override
                        public void onSuccess(List<SuperInfo> o) {
                            onVideosLoaded(o);
                        }

                        private void onVideosLoaded(List<SuperInfo> superInfoList) {
                            if (null != superInfoList) {
                                for (SuperInfo entity : superInfoList) {
                                    // The item type is copied from item_style so that the adapter
                                    // picks the layout registered for that style.
                                    entity.setItemType(entity.item_style);
                                }
                            }
                            // Page 1 clears the old rows and removes the footer, so a reload
                            // replaces the list. A later page shows the footer only if it returned
                            // items.
                            if (pageNum == 1) {
                                finishRefresh();
                                videoAdapter.setFooterView(null);
                                videoAdapter.clearDatas();
                            } else {
                                if (null != superInfoList && superInfoList.size() > 0) {
                                    videoAdapter.setFooterView(R.layout.layout_footer);
                                } else {
                                    videoAdapter.setFooterView(null);
                                }
                            }
                            videoAdapter.notifyDataChangedAfterLoadMore(superInfoList);
                        }

                        @Override
                        public void onError(String message) {
                            super.onError(message);
                            // A failed later page undoes the increment so the next load-more asks
                            // for the same page again. For example, if page 3 fails, pageNum goes
                            // back to 2 and the next load-more requests 3.
                            if (pageNum == 1) {
                                finishRefresh();
                            } else {
                                pageNum--;
                                finishLoadMore();
                            }
                            showMessage(message);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                            finishLoading();
                        }
                    });
        }

        @Override
        public void onItemClick2(int position) {
            SuperInfo data = (SuperInfo) videoAdapter.getItem(position);
            // The item's content string is parsed into VideoData. Category 2 opens the training
            // media screen with a title and the id as a string; any other category opens the video
            // detail screen with the id.
            VideoData videoBean = JSON.parseObject(data.content, VideoData.class);

            if (videoBean.category_id == 2) {
                mView.advance(TrainMediaDetailActivity.class, "视频详情", videoBean.item_id + "");
            } else {
                mView.advance(VideoDetailActivity.class, videoBean.item_id);
            }
        }
    }

    class VideoAdapter extends BaseRecyclerMultiItemAdapter {

        private Activity activity;

        @Override
        protected void setMultiData(ViewHolderHelper viewHolderHelper, int position, MultiItemEntity multiItemEntity) {
            convertVideoItem(viewHolderHelper, position, (SuperInfo) multiItemEntity);
        }

        public VideoAdapter(Activity activity) {
            super(activity, null);
            this.activity = activity;
            addItemType(100, R.layout.item_news_text);// 纯标题
            addItemType(101, R.layout.item_news_right_pic);// 右边图标
            addItemType(102, R.layout.item_news_center_pic);
            addItemType(103, R.layout.item_news_three_pics);// 三张缩略图

            addItemType(200, R.layout.item_search_qanda);//问答
            addItemType(201, R.layout.item_search_qanda);
            addItemType(202, R.layout.item_search_qanda);
            addItemType(203, R.layout.item_search_qanda);
            addItemType(300, R.layout.item_video_right_pic);// 右边图

            addItemType(400, R.layout.item_search_user);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Positions at or past the data count get the fixed type 819. Data rows take their
            // type from the base adapter.
            if (position >= getDataCount()) {
                return 819;
            } else {
                return super.getDefItemViewType(position);
            }
        }

        protected void convertVideoItem(ViewHolderHelper helper, int position, SuperInfo item) {

            // Only style 300 is bound here. Rows of the other registered types get their layout
            // but no data from this method.
            switch (item.item_style) {
                case 300:// 视频 -- 右边图片
                    FeedItemBinder.bindVideoItemFromJson(helper, activity, item.content, false, false);
                    break;
            }
        }
    }
}
