/*
 * Loads one user's videos page by page into a list that can show several item layouts, and opens a
 * detail screen when an item is tapped. On onStart the presenter creates the adapter, turns off
 * pull-to-refresh and requests page 1. The page field is shared by initData, onRefresh, onLoadMore
 * and the HTTP callback. The callback reads it to decide whether to replace the list or append to
 * it, and on failure it rolls the field back. Each loaded SuperInfo takes its item_style as its
 * view type, and the adapter uses that type to pick a row layout.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.PullRefreshContract;
import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.HttpCallback;
import com.cyrodor.chuangyebao.utils.HttpUtils;
import com.cyrodor.chuangyebao.util.ItemViewHelper;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public interface UserVideoContract {

    interface UserVideoView extends PullRefreshContract.PullRefreshListView {
        int getUserId();
    }

    class UserVideoPresenter extends PullRefreshContract.PullRefreshPresenter<UserVideoView> {
        private SearchAdapter adapter;
        private int userId;
        /**
         * This is the 1-based page being requested; the callback reads it after the response
         * arrives.
         */
        private int page = 1;

        @Override
        public void onStart() {
            super.onStart();
            userId = mView.getUserId();
            adapter = new SearchAdapter(mActivity);
            setAdapter(adapter);
            refreshLayout.setRefreshEnable(false);
            adapter.setPageSize(1);
            initData();
        }

        @Override
        public void initData() {
            // This busy state is ended by onFinishAsync in the callback's onFinish.
            onStartAsync();
            page = 1;
            loadVideos();
        }

        @Override
        public void onRefresh() {
            page = 1;
            loadVideos();
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request, and onError undoes this if the load fails.
            page++;
            loadVideos();
        }

        private void loadVideos() {
            // a negative user id means no user filter
            HttpUtils.getContentList("video",
                    userId < 0 ? null : String.valueOf(userId),
                    null, page, null, "1", null, null, new HttpCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The raw list is treated as SuperInfo items without any check.
                            onVideosLoaded((List) data);
                        }

                        public void onVideosLoaded(List<SuperInfo> list) {
                            if (list != null) {
                                for (SuperInfo info : list) {
                                    // Copying item_style into the item type makes the adapter pick
                                    // the layout registered for it; for example, style 300 gives
                                    // item_video_right_pic.
                                    info.setItemType(info.item_style);
                                }
                            }
                            // Page 1 replaces the list: old rows and the footer are cleared first.
                            // Later pages show the footer only when they returned items, so an
                            // empty page removes it.
                            if (page == 1) {
                                finishRefresh();
                                adapter.setFooterView(null);
                                adapter.clearDatas();
                            } else {
                                if (list != null && list.size() > 0) {
                                    adapter.setFooterView(R.layout.layout_footer);
                                } else {
                                    adapter.setFooterView(null);
                                }
                            }
                            adapter.notifyDataChangedAfterLoadMore(list);
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            if (page == 1) {
                                finishRefresh();
                            } else {
                                // If loading page 3 fails, page goes back to 2, and the next
                                // onLoadMore asks for page 3 again.
                                page--;
                                finishLoadMore();
                            }
                            showMessage(msg);
                        }

                        @Override
                        public void onFinish() {
                            // onFinish runs after both the success path and the error path, so the
                            // busy and loading states are cleared either way.
                            super.onFinish();
                            onFinishAsync();
                            finishLoading();
                        }
                    });
        }

        @Override
        public void onItemClick2(int position) {
            SuperInfo info = (SuperInfo) adapter.getItem(position);
            // The item's content is JSON text; its item_id is passed on to the video detail
            // screen.
            VideoData data = JSON.parseObject(info.content, VideoData.class);
            mView.advance(VideoDetailActivity.class, data.item_id);
        }
    }

    class SearchAdapter extends BaseRecyclerMultiItemAdapter {
        private Activity activity;

        public SearchAdapter(Activity activity) {
            super(activity, null);
            this.activity = activity;
            // The view type codes come from item_style. Types 200 to 203 share one layout.
            addItemType(100, R.layout.item_news_text);//文字新闻
            addItemType(101, R.layout.item_news_right_pic);//右侧带图
            addItemType(102, R.layout.item_news_center_pic);//正常带大图
            addItemType(103, R.layout.item_news_three_pics);//带多图

            addItemType(200, R.layout.item_search_qanda);
            addItemType(201, R.layout.item_search_qanda);
            addItemType(202, R.layout.item_search_qanda);
            addItemType(203, R.layout.item_search_qanda);

            addItemType(300, R.layout.item_video_right_pic);//右侧带图
            addItemType(400, R.layout.item_search_user);//用户
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Positions past the data, such as the footer row, get type 0x333 instead of an item
            // type.
            if (position >= getDataCount()) {
                return 0x333;//footer
            } else {
                return super.getDefItemViewType(position);
            }
        }

        @Override
        protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity bean) {
            bindVideoItem(helper, position, (SuperInfo) bean);
        }


        protected void bindVideoItem(ViewHolderHelper helper, int position, SuperInfo bean) {
            // Only style 300 binds its video cover here; rows of any other type keep their
            // layout's default contents.
            if (bean.item_style == 300) {
                ItemViewHelper.loadVideoCover(helper, activity, bean.content, false, false);
            }
        }
    }
}
