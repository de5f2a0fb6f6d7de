/*
 * Runs one paged video feed: a presenter fetches pages of items, parses each into a VideoData, and
 * shows them in a recycler list where rows can be played inline, liked, commented on, shared or
 * opened in detail. The view supplies the list type, which picks which feed is requested. A single
 * pageIndex field is shared by refresh, pull-to-refresh and load-more, and every response is
 * checked against it so that a late answer for an outdated page is dropped. Inline playback hooks
 * from the parent player presenter hide and restore parts of a row and store each item's playback
 * position, so playback can resume later.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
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
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * Pairs the presenter with the view interface it drives through mView.
 */
public interface VideoListContract3 {

    /**
     * Builds the adapter in onStart, loads pages through loadVideos, and sends row and child
     * clicks to detail screens, the player, the like request or the share dialog.
     */
    class VideoListPresenter extends VideoListPlayer.VideoPlayerPresenter<VideoListView> {

        protected VideoAdapter videoAdapter;

        /**
         * The page being requested, counted from 1; refresh resets it, load-more raises it, and a
         * failed load-more lowers it again.
         */
        private int pageIndex = 1;
        private int listType;

        @Override
        public void onStart() {
            // The list type is read before anything else because loadVideos uses it to choose the
            // feed: 0 asks for one feed and any other value asks for the other.
            listType = mView.getListType();
            // The parent's onStart runs before the adapter is created and attached to
            // recyclerView.
            super.onStart();

            videoAdapter = new VideoAdapter(mActivity);
            videoAdapter.setLoadingView(R.layout.layout_loading);
            // The adapter is given a page size of 1, and load-more is then driven by the listener
            // below.
            videoAdapter.setPageSize(1);
            videoAdapter.setLoadMoreEnable(true);
            videoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMoreClick() {
                    onLoadMore();
                }
            });
            recyclerView.setLayoutManager(new ScrollSpeedLinearLayoutManger(mActivity));
            recyclerView.setAdapter(videoAdapter);

            videoAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Rows at or past data count plus header count are footer or loading rows, and
                    // clicks on them are ignored; for example, with 1 header and 10 items, a tap
                    // at position 11 does nothing.
                    if (position < videoAdapter.getDataCount() + videoAdapter.getHeaderViewsCount())
                        onItemClick2(position);
                }
            });
            videoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View itemView, int position) {
                    if (position < videoAdapter.getDataCount() + videoAdapter.getHeaderViewsCount())
                        onItemChildClick2(itemView, position);
                }
            });

            refresh();
        }

        @Override
        public void refresh() {
            // Sets the page back to 1 before the request, so onSuccess treats the answer as a
            // first page, clears old rows and resets the footer.
            pageIndex = 1;
            onStartAsync();
            loadVideos();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            pageIndex = 1;
            loadVideos();
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request; if that request fails, onError lowers it
            // again.
            pageIndex++;
            loadVideos();
        }

        private void loadVideos() {
            // The page is captured at request time so the callbacks can tell whether the answer
            // still matches pageIndex.
            final int page = pageIndex;
            ResultCallback callback = new ResultCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> data) {
                    // Drops answers that are out of date. For example, load-more raises pageIndex
                    // to 3, then a pull-to-refresh sets it back to 1; when the page 3 answer
                    // arrives, 3 differs from 1 and nothing is added.
                    if (page != pageIndex) {
                        return;
                    }
                    List<VideoData> videoList = new ArrayList<>();
                    if (data != null) {
                        for (SuperInfo superInfo : data) {
                            // Each item holds its video as a JSON string in content, which is
                            // parsed into a VideoData here.
                            videoList.add(JSON.parseObject(superInfo.content, VideoData.class));
                        }
                    }
                    // For a first page the refresh indicator is stopped and the old rows are
                    // cleared before the new ones are added. The footer is shown only when the
                    // page has items.
                    if (page == 1) {
                        finishRefresh();
                        if (data != null && data.size() > 0) {
                            videoAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            videoAdapter.setFooterView(null);
                        }
                        videoAdapter.clearDatas();
                    }
                    // On a first page this refills the cleared list; on later pages it appends to
                    // the rows already shown.
                    videoAdapter.notifyDataChangedAfterLoadMore(videoList);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    if (page == 1) {
                        finishRefresh();
                    } else {
                        finishLoadMore();
                        // Rolls back only the page that failed, and only while it is still
                        // current, so the next load-more asks for the same page again. For
                        // example, if page 2 fails, pageIndex goes back to 1 and the next
                        // load-more requests 2 again.
                        if (page == pageIndex) {
                            pageIndex--;
                        }
                    }

                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success and after error alike, ending the loading state and then
                    // re-checking whether the list is empty.
                    onFinishAsync();
                    checkEmpty();
                }
            };

            if (listType == 0) {
                ApiClient.getVideoListTwo("recommend", pageIndex, callback);
            } else {
                ApiClient.getVideoListTwo("cywlx", pageIndex, callback);
            }
        }

        @Override
        public void checkEmpty() {
            super.checkEmpty();
        }

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // The adapter position is used directly as the item index and is also passed on,
            // together with the current play position, to the detail screen.
            VideoData videoData = videoAdapter.getItem(position);
            mView.advanceForResult(VideoDetailActivity.class,
                    10000,
                    videoData.item_id, position,
                    getPlayPosition());
        }

        @Override
        public void onItemChildClick2(final View view, final int position) {
            final VideoData videoData = videoAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.iv_player:
                    // Starts inline playback from the item's saved currentPosition, which
                    // savePlayerPosition keeps up to date.
                    startPlayer(position, videoData.item_id, videoData.url, videoData.logo, videoData.currentPosition);
                    break;

                case R.id.iv_avatar:
                case R.id.tv_author: {
                    FeedItemBinder.advanceToUserIndex(mView, videoData.uid);
                }
                break;

                case R.id.tv_praise: {
                    // If the login and mobile check fails, nothing is sent.
                    if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager()))
                        return;

                    // The request asks for the opposite of the item's current like state, and the
                    // row position is handed to the callback.
                    ApiClient.thumbTopic("video", videoData.item_id, !videoData.is_thumb,
                            new ResultCallback<Object>(position) {
                                @Override
                                public void onSuccess(Object obj) {
                                    // Reads back as an Integer the row position that was handed to
                                    // the callback's constructor.
                                    int pos = (Integer) data;
                                    VideoData info = videoAdapter.getItem(pos);
                                    // The local like state is flipped only after the server
                                    // confirms the change.
                                    info.is_thumb = !info.is_thumb;
                                    int thumbUPNum = info.changeThumbUP(info.is_thumb);
                                    // If changeThumbUP gives 0, a count is derived from the new
                                    // state instead: 1 if the item is now liked, otherwise 0.
                                    if (thumbUPNum == 0) {
                                        thumbUPNum = info.is_thumb ? 1 : 0;
                                    }
                                    // findViewHolderForAdapterPosition returns null when the row
                                    // is not laid out, for example when it has scrolled off
                                    // screen. In that case only the data is updated, and the next
                                    // bind shows the new state.
                                    BaseRecyclerHolder holder = (BaseRecyclerHolder)recyclerView.findViewHolderForAdapterPosition(pos);
                                    if (holder != null) {
                                        TextView tvPraise = holder.getViewHolderHelper().getView(R.id.tv_praise);
                                        updatePraiseButton(tvPraise, info.is_thumb, thumbUPNum);
                                    }
                                }

                                @Override
                                public void onError(String message) {
                                    super.onError(message);
                                    ToastUtils.show(mActivity, message);
                                }
                            });
                }
                break;

                case R.id.tv_comment: {
                    mView.advanceForResult(VideoDetailActivity.class,
                            10000,
                            videoData.item_id, position,
                            getPlayPosition());
                }
                break;

                case R.id.iv_share: {
                    if (videoData != null) {
                        ShareDialog shareDialog = ShareDialog.newInstance(new Object[]{"video", videoData.item_id, 1,
                                videoData.title, videoData.description, videoData.logo});
                        shareDialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                            @Override
                            public void onShared(int type, int id, String title, boolean success) {
                                // The share result may arrive after the view has gone, so mView is
                                // checked before it is used.
                                if (mView != null) {
                                    mView.share(String.valueOf(type), id, title, success);
                                }
                            }
                        });
                        shareDialog.show(mView.getMyFragmentManager(), "Shared");
                    }
                }
                break;

                default:
                    break;
            }
        }

        @Override
        public void onPlayerItemAttached(BaseRecyclerHolder itemHolder) {
            super.onPlayerItemAttached(itemHolder);
            // While a row is playing inline, its title block and avatar block are hidden;
            // onPlayerItemDetached shows them again.
            itemHolder.getViewHolderHelper().setVisibility(R.id.ll_title, false);
            itemHolder.getViewHolderHelper().setVisibility(R.id.rl_avatar, false);
        }

        @Override
        public void onPlayerItemDetached(BaseRecyclerHolder itemHolder) {
            super.onPlayerItemDetached(itemHolder);
            itemHolder.getViewHolderHelper().setVisibility(R.id.ll_title, true);
            itemHolder.getViewHolderHelper().setVisibility(R.id.rl_avatar, true);
        }

        @Override
        public void savePlayerPosition(int position, int currentPosition) {
            // Stores how far the video has played on the item itself, so a later play tap on the
            // same row resumes from that point.
            VideoData data = videoAdapter.getItem(position);
            data.currentPosition = currentPosition;
        }

        /**
         * Binds each VideoData into the item_video layout and wires the clickable children to the
         * presenter's child click handler.
         */
        class VideoAdapter extends BaseRecyclerAdapter<VideoData> {

            private Activity activity;

            VideoAdapter(Activity activity) {
                super(activity, R.layout.item_video);

                this.activity = activity;
            }

            @Override
            protected int getDefItemViewType(int position) {
                // positions past the data are rendered as the footer type
                if (position >= getDataCount()) {
                    return 819;
                }
                return super.getDefItemViewType(position);
            }

            @Override
            protected void setItemData(ViewHolderHelper holders, int position, VideoData data) {
                bindItem(holders, position, data);
            }

            protected void bindItem(ViewHolderHelper holders, int position, VideoData data) {
                holders.setText(R.id.tv_title, data.title);
                holders.setText(R.id.tv_watch_count, data.getPlayTimesTotal());

                ImageView ivAvatar = holders.getView(R.id.iv_avatar);
                TextView name = holders.getView(R.id.tv_author);
                RelativeLayout rlAvatar = holders.getView(R.id.rl_avatar);
                ImageView ivTutorLabel = holders.getView(R.id.iv_tutor_label);
                TextView comment = holders.getView(R.id.tv_comment);
                TextView praiseText = holders.getView(R.id.tv_praise);

                // These child ids match the cases handled in onItemChildClick2.
                holders.setItemChildClickListener(R.id.iv_player);
                holders.setItemChildClickListener(R.id.iv_avatar);
                holders.setItemChildClickListener(R.id.tv_author);
                holders.setItemChildClickListener(R.id.tv_praise);
                holders.setItemChildClickListener(R.id.tv_comment);
                holders.setItemChildClickListener(R.id.iv_share);

                // Recycled rows are reset to visible here because they may have been changed while
                // a video was playing.
                holders.setVisibility(R.id.iv_player, true);

                ImageView imageView = holders.getView(R.id.iv_img);
                ImageLoader.loadImageWithPlaceholder(activity, data.logo, imageView, R.drawable.video_default);

                holders.setText(R.id.tv_duration, DateUtils.formatDuration(data.length));
                // Author and avatar are always made visible here, but they are only filled in when
                // the item has a NewsOwner, so a recycled row without an owner keeps its previous
                // avatar and name.
                name.setVisibility(View.VISIBLE);
                rlAvatar.setVisibility(View.VISIBLE);
                NewsOwner newsOwner = data.getNewsOwner();
                if (newsOwner != null) {
                    ImageLoader.loadHeadImageWithPlaceholder(activity, newsOwner.getShowAvatar(), ivAvatar, R.drawable.head_image);
                    FeedItemBinder.setLabelIcon(ivTutorLabel, newsOwner.getUserRole());
                    name.setText(newsOwner.getShowName());
                }

                updatePraiseButton(praiseText, data.is_thumb, data.getThumbUP());
                // A positive count is shown formatted; otherwise a fixed label is shown in its
                // place.
                if (data.getComment() > 0) {
                    comment.setText(NumberUtils.formatCount(data.getComment()));
                } else {
                    comment.setText("评论");
                }
            }
        }

        /**
         * Draws the like control: a filled icon when liked and an outline icon when not. A
         * positive count is shown formatted; otherwise a fixed label is shown.
         */
        public void updatePraiseButton(TextView praiseText, boolean praise, int count) {
            Drawable drawable = null;
            if (praise) {
                drawable = mActivity.getResources().getDrawable(R.drawable.praise_fill);
            } else {
                drawable = mActivity.getResources().getDrawable(R.drawable.praise);
            }
            // setCompoundDrawables draws with the bounds it is given, so the drawable is first
            // sized to its minimum width and height; without this the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            praiseText.setCompoundDrawables(drawable, null, null, null);

            praiseText.setText(count > 0 ? NumberUtils.formatCount(count) : "点赞");
        }

        @Override
        public boolean isScrollCheckEnabled() {
            return true;
        }

    }

    /**
     * Adds what this presenter needs from its view: the feed type, and a report of each share
     * result.
     */
    interface VideoListView extends VideoListPlayer.VideoPlayerView {
        int getListType();

        void share(String type, int shareId, String shareTitle, boolean success);
    }

}
