/*
 * Loads a paged video and article feed for one category and keeps each video's playback position
 * inside its item data. onStart reads the category, installs a VideoAdapter and loads page 1.
 * Refresh and load-more adjust the page, and loadData sends one list request whose filter depends
 * on the category. The callback replaces the list on page 1 and appends on later pages, and it
 * steps the page back when a later page fails.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.NewsAdapter;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.List;

import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.mvp.IView;

public interface VideoListContract {
    interface VideoListView extends BaseListContract.BaseListView {
        int getCategory();
    }

    class VideoListPresenter extends BaseListContract.BaseListPresenter<VideoListView> {

        /**
         * Chooses both the filter list in loadData and the tag in getChannelTag.
         */
        private int category;
        /**
         * Every path that sets it in this class sets "DOWN", so requests always ask for that
         * direction.
         */
        private String direction = "DOWN";
        private int page = 1;

        @Override
        public void onStart() {
            super.onStart();
            category = mView.getCategory();
            recyclerView.setFocusableInTouchMode(false);
            setAdapter(new VideoAdapter(mActivity, mView));
            // The adapter must exist before this call, so it follows setAdapter.
            adapter.setPageSize(1);
            initData();
        }

        @Override
        public void initData() {
            direction = "DOWN";
            onStartAsync();
            loadData();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            direction = "DOWN";
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore() {
            direction = "DOWN";
            page += 1;
            loadData();
        }

        public void loadData() {
            // One callback serves whichever category request the switch below sends.
            final ResultCallback callback = new ResultCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> object) {
                    handleData(object);
                }

                public void handleData(List<SuperInfo> data) {
                    if (data != null) {
                        for (SuperInfo item : data) {
                            item.setItemType(item.item_style);
                        }
                    }
                    // Page 1 ends the refresh and sets the footer from whether items came back;
                    // later pages leave the footer as it was. There is no stale check here, so a
                    // late reply is judged by the current page.
                    if (page == 1) {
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
                public void onError(String error) {
                    super.onError(error);
                    // A failed later page is undone, e.g. page 3 back to 2, so the next load-more
                    // retries page 3.
                    if (page == 1) {
                        finishRefresh();
                    } else {
                        finishLoadMore();
                        page -= 1;
                    }
                    showMessage(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    finishLoading();
                }
            };
            // Category 0 sends no filter, 1–4 send fixed comma-separated id lists, and any other
            // value sends no request.
            switch (category) {
                case 0:
                    ApiClient.getArticleList(direction, null, page, callback);
                    break;
                case 1:
                    ApiClient.getArticleList(direction, "334,335,336,337", page, callback);
                    break;
                case 2:
                    ApiClient.getArticleList(direction, "338,339,340", page, callback);
                    break;
                case 3:
                    ApiClient.getArticleList(direction, "341,342,343,344,347", page, callback);
                    break;
                case 4:
                    ApiClient.getArticleList(direction, "345,346", page, callback);
                    break;
            }
        }

        @Override
        public void savePlayerPosition(int position, int currentPosition) {
            // Only items with style 300 are videos. The position is written into their JSON so the
            // value stays with the item's content.
            SuperInfo superInfo = (SuperInfo) adapter.getItem(position);
            if (superInfo.item_style == 300) {//说明是视频
                VideoData videoData = JSON.parseObject(superInfo.content, VideoData.class);
                videoData.currentPosition = currentPosition;
                superInfo.content = JSON.toJSONString(videoData);
            }
        }
        /**
         * Maps categories 0–4 to fixed tag strings; any other category gets the default tag.
         */
        public String getChannelTag() {
            switch (category) {
                case 0:
                    return "cybggrdjxxxl-android";
                case 1:
                    return "cybggschqxxl-android";
                case 2:
                    return "cybggppbdxxl-android";
                case 3:
                    return "cybggjyglxxl-android";
                case 4:
                    return "cybggrwftxxl-android";
                default:
                    return "cybggzxxxl-android";
            }
        }

        @Override
        public boolean isVideoEnabled() {
            return true;
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }

        class VideoAdapter extends NewsAdapter {

            public VideoAdapter(Activity context, IView consultView) {
                super(context, consultView);
            }

            @Override
            public NewsInfo bindNewsItem(ViewHolderHelper helper, int position, SuperInfo item, boolean showAuthor) {
                // showAuthor is ignored; the last argument is true whenever the category is not
                // negative.
                return FeedItemBinder.bindNewsItemFromJson(helper, activity, item.content, item.getItemType(), category >= 0);
            }
        }
    }
}
