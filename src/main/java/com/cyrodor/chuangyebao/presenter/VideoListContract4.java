/*
 * Presents a paged video list with inline playback, a header with two shortcuts, likes, comments
 * and sharing, built on VideoListPlayer's player presenter. onStart reads the channel id, wires
 * the adapter to the recycler view and calls initData. After that, refresh and load-more both feed
 * requestVideos, which picks a request path by channelId. Channel -1 is cached: item ids are kept
 * as JSON in shared preferences, rows in DbManager, and a "time&page" value lets a reopen within
 * ten minutes resume without a refresh. The fields page, loadDirection and loadedCount are read by
 * the callbacks when each reply arrives.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.ScrollSpeedLinearLayoutManger;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.NumberUtils;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.VideoActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerHolder;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.adapter.listener.OnLoadMoreListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public interface VideoListContract4 {

    /**
     * Implements View.OnClickListener only for the two header shortcuts built in createHeaderView.
     */
    class VideoListPresenter extends VideoListPlayer.VideoPlayerPresenter<VideoListView> implements View.OnClickListener {

        /**
         * Created in onStart and null before it; every other method here dereferences it.
         */
        protected VideoAdapter videoAdapter;

        private int channelId; //栏目Id

        /**
         * 1-based page of the latest request. Load-more increments it before sending, and a failed
         * load-more steps it back.
         */
        private int page = 1;
        /**
         * Rows added to the channel -1 list since initData reset it. Zero means nothing has come
         * from the network yet, so a refresh restarts at page 1 instead of asking for newer items.
         */
        private int loadedCount = 0;
        /**
         * "DOWN" fetches the page held in page; "UP" asks for newer items and puts them on top.
         */
        private String loadDirection;
        /**
         * Ordered item ids of the channel -1 list, written to "/content/video/list" after each
         * non-empty reply and read back by initData.
         */
        private List<Integer> videoIds;

        @Override
        public void onStart() {
            // Set before anything else, so channelId is already in place when the base start-up
            // runs and when the adapter is built.
            channelId = mView.getChannelId();
            super.onStart();
            videoAdapter = new VideoAdapter(mActivity, channelId);
            videoAdapter.setLoadingView(R.layout.layout_loading);
            videoAdapter.setPageSize(1);
            videoAdapter.setLoadMoreEnable(true);
            videoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMoreClick() {
                    onStartLoadMore();
                }
            });

            recyclerView.setLayoutManager(new ScrollSpeedLinearLayoutManger(mActivity));
            recyclerView.setAdapter(videoAdapter);

            videoAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Positions at or past header plus data count are dropped. For example, with
                    // one header and 10 rows, position 11 (a footer or loading row) is ignored.
                    if (position < videoAdapter.getDataCount() + videoAdapter.getHeaderViewsCount()) {
                        onItemClick2(position);
                    }
                }
            });
            videoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View v, int position) {
                    if (position < videoAdapter.getDataCount() + videoAdapter.getHeaderViewsCount()) {
                        onItemChildClick2(v, position);
                    }
                }
            });

            // Pull-to-refresh stays on for channel ids of zero or below and for 1234567; it is
            // turned off for every other positive id.
            if (channelId > 0 && channelId != 1234567) {
                refreshLayout.setRefreshEnable(false);
            }

            initData();
        }

        private View createHeaderView() {
            // Inflated without a parent, so full-width layout params are set explicitly.
            View headerView = mActivity.getLayoutInflater().inflate(R.layout.layout_video_header, null);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerView.findViewById(R.id.rl_select).setOnClickListener(this);
            headerView.findViewById(R.id.rl_cywlx).setOnClickListener(this);
            return headerView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_select:
                    // Both shortcuts open VideoActivity and differ only in the Integer passed: 0
                    // here, 1 for rl_cywlx.
                    mView.advance(VideoActivity.class, Integer.valueOf(0));
                    break;
                case R.id.rl_cywlx:
                    mView.advance(VideoActivity.class, Integer.valueOf(1));
                    break;
            }
        }

        @Override
        public void initData() {
            SharedUtils.put("UserRefreshVideo", 0);
            loadDirection = "DOWN";
            page = 1;

            if (channelId == -1) {
                loadedCount = 0;
                // The header is added only once, so a repeated initData does not stack headers.
                if (videoAdapter.getHeaderViewsCount() == 0) {
                    videoAdapter.setHeaderView(createHeaderView());
                }

                String videoLists = SharedUtils.getString("/content/video/list", null);
                // A value that is not a JSON integer array is skipped, leaving videoIds unchanged.
                if (!TextUtils.isEmpty(videoLists) && videoLists.length() > 0) {
                    try {
                        videoIds = JSON.parseArray(videoLists, Integer.class);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // Cached ids are turned back into database rows. Ids whose row is gone are
                // skipped, so fewer rows can show than videoIds holds.
                if (videoIds != null && videoIds.size() > 0) {
                    List<VideoData> videos = new ArrayList<>();
                    for (int id : videoIds) {
                        VideoData video = DbManager.getInstance().queryById(id, VideoData.class);
                        if (video != null) {
                            videos.add(video);
                        }
                    }

                    // loadedCount is not raised for cached rows, so the next refresh still counts
                    // as a first load and fetches page 1 going DOWN.
                    videoAdapter.notifyDataChangedAfterLoadMore(videos);

                    videoLists = SharedUtils.getString("/content/video/list_control", null);
                    if (!TextUtils.isEmpty(videoLists) && videoLists.length() > 0) {
                        // The control value has the form time&page. If it was written less than
                        // 600000 ms ago, the saved page is restored and no refresh starts. For
                        // example, page 3 saved 300000 ms ago restores page 3, so the next
                        // load-more asks for page 4.
                        String[] strs = videoLists.split("&");
                        if (strs.length == 2) {
                            Logger.e("Control time:" + strs[0] + " pager:" + strs[1]);
                            long last = Long.parseLong(strs[0]);
                            if (System.currentTimeMillis() - last < 600000L) {
                                page = Integer.parseInt(strs[1]);
                                return;
                            }
                        }
                    }

                    if (NetUtils.isConnected()) {
                        // A missing or stale control value triggers an automatic refresh 500 ms
                        // later, but only when a network is connected.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.autoRefresh();
                            }
                        }, 500);
                    }
                } else {
                    // Without usable cached ids the list starts from an empty id list, and page 1
                    // is requested at once.
                    videoIds = new ArrayList<>();

                    onStartAsync();
                    requestVideos();
                }
            } else {
                onStartAsync();
                requestVideos();
            }
        }

        @Override
        public void onStartRefresh() {
            super.onStartRefresh();
            if (channelId == -1) {
                // For the cached feed, a refresh after something has loaded asks for newer items
                // (UP) and keeps page. Before any load it restarts from page 1. Other channels
                // always restart at page 1.
                if (loadedCount > 0) {
                    loadDirection = "UP";
                } else {
                    loadDirection = "DOWN";
                    page = 1;
                }
            } else {
                page = 1;
            }
            requestVideos();
        }

        @Override
        public void onStartLoadMore() {
            // Load-more always goes DOWN; the increment is undone if the request fails.
            loadDirection = "DOWN";
            page++;
            requestVideos();
        }

        private void requestVideos() {
            if (channelId == -1) {
                ApiClient.getVideoList(loadDirection, page, new ResultCallback<List<SuperInfo>>() {
                    public void onSuccess(List<SuperInfo> result) {
                        onListLoaded(result);
                    }

                    public void onListLoaded(List<SuperInfo> data) {
                        List<VideoData> videos = new ArrayList<>();

                        if (data != null && data.size() > 0) {
                            // Page 1 with nothing loaded yet rebuilds the list, so the stored ids
                            // are dropped first; a later page after a cache restore appends to them.
                            if (loadedCount == 0 && page == 1) {
                                videoIds.clear();
                            }

                            for (int i = 0; i < data.size(); i++) {
                                // Each SuperInfo carries its video as a JSON string in content.
                                VideoData temp = JSON.parseObject(data.get(i).content, VideoData.class);
                                VideoData video = DbManager.getInstance().queryById(temp.item_id, VideoData.class);
                                // If the stored row has a non-blank info, its project_id,
                                // keywords, info, flag and recommend are copied into the fresh
                                // item before the update, so those locally held fields survive.
                                // Otherwise the fresh item is saved as it came.
                                if (video != null && !TextUtils.isEmpty(video.info) && video.info.trim().length() >= 1) {
                                    temp.project_id = video.project_id;
                                    temp.keywords = video.keywords;
                                    temp.info = video.info;
                                    temp.flag = video.flag;
                                    temp.recommend = video.recommend;

                                    DbManager.getInstance().update(temp);
                                } else {
                                    DbManager.getInstance().save(temp);
                                }

                                // For UP or page 1, the i-th id goes to index i, so the batch
                                // keeps its order ahead of older ids; old [7,8] plus new [3,4]
                                // gives [3,4,7,8]. Deeper DOWN pages append.
                                if ((loadDirection.equals("UP")) || (page == 1)) {
                                    videoIds.add(i, temp.item_id);
                                } else {
                                    videoIds.add(temp.item_id);
                                }
                                videos.add(temp);
                            }

                            // The id list and the time&page value are rewritten only when the
                            // reply had items, so an empty reply keeps the older cache.
                            SharedUtils.put("/content/video/list", JSON.toJSONString(videoIds));
                            SharedUtils.put("/content/video/list_control", String.valueOf(System.currentTimeMillis()) + "&" + page);
                        } else {
                            videos = new ArrayList<VideoData>();
                        }

                        // UP merges: the new rows come first, the rows already shown are appended
                        // after them if anything had loaded before, and the adapter is cleared and
                        // refilled with the result.
                        if (loadDirection.equals("UP")) {
                            finishRefresh();

                            SharedUtils.put("UserRefreshVideo", 0);

                            if (mView != null) {
                                // The toast counts the items in the reply. With an empty reply,
                                // the already-latest toast shows only when rows are on screen.
                                if (data != null && data.size() > 0) {
                                    mView.showToast("已为您更新" + data.size() + "个视频", false);
                                } else {
                                    if (videoAdapter.getDataCount() > 0) {
                                        mView.showToast("当前已是最新数据", false);
                                    }
                                }
                            }

                            if ((videoAdapter.getDataCount() > 0) && (loadedCount > 0)) {
                                videos.addAll(videoAdapter.getDatas());
                            }

                            videoAdapter.setFooterView(null);
                            videoAdapter.clearDatas();
                        } else if ((loadDirection.equals("DOWN")) && (page == 1)) {
                            finishRefresh();

                            videoAdapter.setFooterView(null);
                            videoAdapter.clearDatas();
                        } else if (videos.size() > 0) {
                            videoAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            videoAdapter.setFooterView(null);
                        }

                        loadedCount += videos.size();

                        videoAdapter.notifyDataChangedAfterLoadMore(videos);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);

                        if (loadDirection.equals("UP")) {
                            finishRefresh();
                        } else if ((loadDirection.equals("DOWN")) && (page == 1)) {
                            finishRefresh();
                        } else {
                            // Only a failed load-more steps page back, so the next attempt asks
                            // for the same page again.
                            finishLoadMore();
                            page--;
                        }

                        showMessage(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Closes the async state opened for the request and re-checks whether the
                        // list is empty.
                        onFinishAsync();

                        checkEmpty();
                    }
                });
            } else {
                ResultCallback callback = new ResultCallback<List<SuperInfo>>() {
                    public void onSuccess(List<SuperInfo> result) {
                        onListLoaded(result);
                    }


                    public void onListLoaded(List<SuperInfo> data) {
                        List<VideoData> videos = new ArrayList<>();

                        // A null reply yields no rows, so on page 1 the list is cleared and stays
                        // empty.
                        if (data != null) {
                            for (SuperInfo video : data) {
                                videos.add(JSON.parseObject(video.content, VideoData.class));
                            }
                        }

                        // Page 1 replaces the shown rows, so a refresh starts the list over.
                        // Later pages append.
                        if (page == 1) {
                            finishRefresh();

                            videoAdapter.clearDatas();
                        }

                        videoAdapter.notifyDataChangedAfterLoadMore(videos);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);

                        if (page == 1) {
                            finishRefresh();
                        } else {
                            finishLoadMore();
                            page--;
                        }

                        showMessage(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        onFinishAsync();

                        checkEmpty();
                    }
                };

                // Non-negative ids are sent as the channel filter together with the two "1"
                // arguments. Negative ids other than -1 send no channel and pass "45" in another
                // argument.
                if (channelId >= 0) {
                    ApiClient.getContentList("video", String.valueOf(channelId), null, page, null, "1", "1", null, callback);
                } else {
                    ApiClient.getContentList("video", null, null, page, null, null, "45", null, callback);
                }
            }
        }

        @Override
        public void checkEmpty() {
            super.checkEmpty();
        }

        @Override
        public void onItemClick2(int position) {
            if (position >= videoAdapter.getHeaderViewsCount()) {
                // Adapter positions include the header, so its count is subtracted to get the data
                // index; with one header, position 3 is item 2.
                int pos = position - videoAdapter.getHeaderViewsCount();

                VideoData video = (VideoData) videoAdapter.getItem(pos);
                mView.advanceForResult(VideoDetailActivity.class, 10000, video.item_id, pos, getPlayPosition());
            }
        }

        @Override
        public void onItemChildClick2(View view, final int position) {
            if (position >= videoAdapter.getHeaderViewsCount()) {
                int pos = position - videoAdapter.getHeaderViewsCount();

                final VideoData video = (VideoData) videoAdapter.getItem(pos);

                switch (view.getId()) {
                    case R.id.iv_player:
                        // startPlayer takes an adapter position, so the header is added back;
                        // savePlayerPosition undoes this.
                        if (videoAdapter.getHeaderViewsCount() > 0) {
                            pos++;
                        }
                        startPlayer(pos, video.item_id, video.url, video.logo, video.currentPosition);
                        break;
                    case R.id.iv_avatar:
                    case R.id.tv_author:
                        FeedItemBinder.advanceToUserIndex(mView, video.uid);
                        break;
                    case R.id.tv_praise:
                        // A like is sent only when the user is logged in with a bound mobile;
                        // otherwise the tap does nothing.
                        if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) {
                            return;
                        }
                        // The request asks for the opposite of is_thumb, and the local flag flips
                        // only on success. The data index rides along as the callback's data so
                        // the item can be looked up again then.
                        ApiClient.thumbTopic("video", video.item_id, !video.is_thumb, new ResultCallback(pos) {
                            @Override
                            public void onSuccess(Object result) {
                                int pos = (int) data;
                                VideoData video = (VideoData) videoAdapter.getItem(pos);
                                video.is_thumb = !video.is_thumb;

                                // If changeThumbUP yields 0, the count becomes 1 after a like and
                                // stays 0 after an unlike, so a liked row never shows the plain
                                // label.
                                int praise = video.changeThumbUP(video.is_thumb);
                                if (praise == 0) {
                                    if (video.is_thumb) {
                                        praise = 1;
                                    } else {
                                        praise = 0;
                                    }
                                }

                                // Adding the header count steps over any header row. A null holder means the row
                                // is off screen and picks up the new state when it is rebound.
                                BaseRecyclerHolder holder = (BaseRecyclerHolder) recyclerView.findViewHolderForAdapterPosition(pos + videoAdapter.getHeaderViewsCount());
                                if (holder != null) {
                                    TextView tv_praise = (TextView) holder.getViewHolderHelper().getView(R.id.tv_praise);
                                    updatePraiseView(tv_praise, video.is_thumb, praise);
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                super.onError(errorMsg);

                                ToastUtils.show(mActivity, errorMsg);
                            }
                        });
                        break;
                    case R.id.tv_comment:
                        mView.advanceForResult(VideoDetailActivity.class, 10000, video.item_id, pos, getPlayPosition());
                        break;
                    case R.id.iv_share:
                        if (video == null) {
                            return;
                        }
                        ShareDialog shareDialog = ShareDialog.newInstance("video", video.item_id, 1, video.title, video.description, video.logo);
                        shareDialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                            @Override
                            public void onShared(int platform, int state, String stateMessage, boolean isCanceled) {
                                // The share result can arrive after the view has gone, so mView is
                                // checked first.
                                if (mView != null) {
                                    mView.showShareResult(String.valueOf(platform), state, stateMessage, isCanceled);
                                }
                            }
                        });
                        shareDialog.show(mView.getMyFragmentManager(), "Shared");
                        break;
                }
            }
        }

        @Override
        public boolean isScrollCheckEnabled() {
            // The base class's scroll check is enabled only for the cached feed.
            return (channelId == -1);
        }

        @Override
        public void onPlayerItemAttached(BaseRecyclerHolder holder) {
            super.onPlayerItemAttached(holder);

            // While a row hosts the player its title is hidden, and for the cached feed its avatar
            // block too; onPlayerItemDetached shows them again.
            holder.getViewHolderHelper().setVisibility(R.id.ll_title, false);
            if (channelId == -1) {
                holder.getViewHolderHelper().setVisibility(R.id.rl_avatar, false);
            }
        }

        @Override
        public void onPlayerItemDetached(BaseRecyclerHolder holder) {
            super.onPlayerItemDetached(holder);

            holder.getViewHolderHelper().setVisibility(R.id.ll_title, true);
            if (channelId == -1) {
                holder.getViewHolderHelper().setVisibility(R.id.rl_avatar, true);
            }
        }

        @Override
        public void savePlayerPosition(int position, int currentPosition) {
            // Converts the adapter position to a data index so the play position is stored on the
            // right VideoData and is passed to startPlayer on the next play tap.
            if (videoAdapter.getHeaderViewsCount() > 0) {
                position--;
            }
            ((VideoData) videoAdapter.getItem(position)).currentPosition = currentPosition;
        }

        public void updatePraiseView(TextView tvPraise, boolean isThumb, int praiseTotal) {
            Drawable praise;
            if (isThumb) {
                praise = mActivity.getResources().getDrawable(R.drawable.praise_fill);
            } else {
                praise = mActivity.getResources().getDrawable(R.drawable.praise);
            }
            // setCompoundDrawables needs bounds, so they are set to the drawable's own minimum
            // size.
            praise.setBounds(0, 0, praise.getMinimumWidth(), praise.getMinimumHeight());
            tvPraise.setCompoundDrawables(praise, null, null, null);

            // A total of zero or less shows the plain like label instead of a number.
            tvPraise.setText(praiseTotal > 0 ? NumberUtils.formatCount(praiseTotal) : "点赞");
        }

        /**
         * Binds VideoData rows into item_video. listType receives the channel id and decides
         * whether the author and avatar show.
         */
        class VideoAdapter extends BaseRecyclerAdapter {

            private Activity activity;
            private int listType;

            @Override
            protected void setItemData(ViewHolderHelper viewHolderHelper, int position, Object data) {
                bindVideoItem(viewHolderHelper, position, (VideoData) data);
            }

            VideoAdapter(Activity activity, int listType) {
                super(activity, R.layout.item_video);
                this.activity = activity;
                this.listType = listType;
            }

            @Override
            protected int getDefItemViewType(int position) {
                // Positions past the data rows get view type 819, which keeps them apart from
                // video rows.
                if (position >= getDataCount()) {
                    return 819;
                }
                return super.getDefItemViewType(position);
            }

            protected void bindVideoItem(ViewHolderHelper helper, int position, VideoData video) {
                helper.setText(R.id.tv_title, video.title);
                helper.setText(R.id.tv_watch_count, video.getPlayTimesTotal());

                ImageView iv_avatar = (ImageView) helper.getView(R.id.iv_avatar);
                TextView tv_author = (TextView) helper.getView(R.id.tv_author);
                RelativeLayout rl_avatar = (RelativeLayout) helper.getView(R.id.rl_avatar);
                ImageView iv_tutor_label = (ImageView) helper.getView(R.id.iv_tutor_label);
                TextView tv_comment = (TextView) helper.getView(R.id.tv_comment);
                TextView tv_praise = (TextView) helper.getView(R.id.tv_praise);

                // Registering these ids routes their taps to onItemChildClick with the row
                // position.
                helper.setItemChildClickListener(R.id.iv_player);
                helper.setItemChildClickListener(R.id.iv_avatar);
                helper.setItemChildClickListener(R.id.tv_author);
                helper.setItemChildClickListener(R.id.tv_praise);
                helper.setItemChildClickListener(R.id.tv_comment);
                helper.setItemChildClickListener(R.id.iv_share);

                helper.setVisibility(R.id.iv_player, true);
                ImageView iv_img = (ImageView) helper.getView(R.id.iv_img);
                ImageLoader.loadImageWithPlaceholder(activity, video.logo, iv_img, R.drawable.video_default);
                helper.setText(R.id.tv_duration, DateUtils.formatDuration(video.length));

                // Author and avatar show only for the cached feed (-1) and are hidden for every
                // other channel.
                if (listType != -1) {
                    tv_author.setVisibility(View.GONE);
                    rl_avatar.setVisibility(View.GONE);
                } else {
                    tv_author.setVisibility(View.VISIBLE);
                    rl_avatar.setVisibility(View.VISIBLE);
                }

                //设置用户信息
                NewsOwner owner = video.getNewsOwner();
                // With no owner, the avatar, label and author views are left as they were.
                if (owner != null) {
                    ImageLoader.loadHeadImageWithPlaceholder(activity, owner.getShowAvatar(), iv_avatar, R.drawable.head_image);
                    FeedItemBinder.setLabelIcon(iv_tutor_label, owner.getUserRole());
                    tv_author.setText(owner.getShowName());
                }

                updatePraiseView(tv_praise, video.is_thumb, video.getThumbUP());

                // A zero comment count shows the plain comment label.
                if (video.getComment() > 0) {
                    tv_comment.setText(NumberUtils.formatCount(video.getComment()));
                } else {
                    tv_comment.setText("评论");
                }
            }
        }
    }

    /**
     * Adds to the player view the channel id, a toast that can be forced, and a share-result
     * report.
     */
    interface VideoListView extends VideoListPlayer.VideoPlayerView {
        int getChannelId();

        void showToast(String message, boolean isForce);

        void showShareResult(String type, int targetId, String targetMsg, boolean isCancel);
    }

}
