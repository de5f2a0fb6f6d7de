/*
 * Drives a video detail screen: the presenter fills a two-page ViewPager, with a comment list on
 * one page and an intro page with an author header and recommended videos on the other, and keeps
 * one shared VideoData in step with the view. On start it builds both pages, shows a cached copy
 * of the video from the database if there is one, then asks the network for fresh details, saves
 * them and rebinds the header. The like, favorite, follow and comment actions each send a request
 * and, on success, update the matching state on the shared video and push it to the view. The view
 * interface supplies the ids and the pager and receives the display updates.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.AppUtils;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.UserIndexActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.cyrodor.chuangyebao.widget.AutoPollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * Pairs the screen interface with the presenter that drives it, so both sides of the detail screen
 * live in one type.
 */
public interface VideoDetailContract {
    /**
     * The calls the presenter makes on the screen; getVideoId, getCategoryId and getViewPager are
     * read once, in onStart.
     */
    interface VideoDetailView extends IView {
        int getVideoId();

        String getCategoryId();

        void showVideo(VideoData video);

        void updateThumbUp(boolean thumbUp, int count);

        void updateCommentCount(int commentCount);

        void updateFavorite(boolean favorite);

        void setupPlayer(String url, String logo);

        void showShareResult(int actionType, String actionId, boolean ok);

        ViewPager getViewPager();
    }

    class VideoDetailPresenter extends BasePresenter<VideoDetailView> {
        private ViewPager viewPager;
        /**
         * Null until it is loaded from the database or the network; the toggle, share and project
         * actions return early while it is still null.
         */
        private VideoData video;
        private String categoryId;
        private RecommendAdapter recommendAdapter;
        private AutoPollRecyclerView commentRecycler;
        private CommentAdapter commentAdapter;
        private View headerView;

        /**
         * Set to "video" in onStart and sent as the item type with the comment, like, favorite and
         * add-comment requests.
         */
        protected String itemType;
        protected int videoId;
        /**
         * Stays at 1 in this code, which is the only page on which handleComments inserts the
         * fixed promotional comment.
         */
        protected int commentPage = 1;

        @Override
        public void onStart() {
            // The ids must be read before the pages are built, because createCommentPage calls
            // loadComments, which sends videoId and itemType.
            viewPager = mView.getViewPager();
            videoId = mView.getVideoId();
            categoryId = mView.getCategoryId();
            itemType = "video";

            // The order of the list sets the page indexes: comments are page 0 and the intro is
            // page 1, which is what switchPage and setCurrentItem(0) rely on.
            List<View> pageViews = new ArrayList<>();
            pageViews.add(createCommentPage());
            pageViews.add(createIntroPage());

            viewPager.setAdapter(new BasePagerAdapter(pageViews));
            // The limit equals the page count (2), so neither page is torn down when the user
            // swipes between them.
            viewPager.setOffscreenPageLimit(pageViews.size());
            viewPager.setCurrentItem(0);

            // The cached copy is shown at once. bindVideoInfo needs headerView, which exists only
            // after createIntroPage has run above.
            video = DbManager.getInstance().queryById(videoId, VideoData.class);
            if (video != null) {
                mView.showVideo(video);
                bindVideoInfo();
                mView.setupPlayer(video.url, video.logo);
            }

            // The network refresh runs whether or not a cached copy was found.
            loadVideoDetail();
        }

        public void loadVideoDetail() {
            ApiClient.getVideoDetail(videoId, new ResultCallback<VideoData>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(VideoData result) {
                    handleVideo(result);
                }

                // A null result is ignored, so the cached video, if any, stays on screen.
                void handleVideo(VideoData newVideo) {
                    if (newVideo == null) {
                        return;
                    }
                    // item_type and category_id are copied from the cached copy onto the fresh one
                    // before saving, so the stored row keeps them. The player is set up here only
                    // when no cached copy was found, so it is not set up twice.
                    if (video != null) {
                        newVideo.item_type = video.item_type;
                        newVideo.category_id = video.category_id;
                    } else {
                        mView.setupPlayer(newVideo.url, newVideo.logo);
                    }
                    DbManager.getInstance().save(newVideo);

                    video = newVideo;
                    mView.showVideo(video);
                    bindVideoInfo();

                    // Runs only after video has been replaced, so the lookup uses the fresh
                    // item_id and project_id.
                    loadProjectId();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Skips the request when no video is loaded or a positive project id is already known.
         * Only a positive result is stored, so a null or 0 answer leaves project_id as it was.
         */
        public void loadProjectId() {
            if (video == null || video.project_id > 0) {
                return;
            }
            ApiClient.getVideoProjectId(video.item_id, new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    handleProjectId(result);
                }

                void handleProjectId(Integer projectId) {
                    if (projectId != null && projectId > 0) {
                        video.project_id = projectId;
                    }
                }
            });
        }

        /**
         * Reads video without a null check, so it must only be called once a video has been
         * loaded.
         */
        public int getProjectId() {
            return video.project_id;
        }

        //////////// begin 评论列表 //////////////
        public View createCommentPage() {
            View pageView = mActivity.getLayoutInflater().inflate(R.layout.layout_video_detail_comment, null);
            commentRecycler = pageView.findViewById(R.id.recycler_view);
            commentRecycler.setLayoutManager(new LinearLayoutManager(mContext));

            // The divider uses colorLight, is dp_14 in size and has top offsets enabled.
            BaseRecyclerDivider recyclerDivider = new BaseRecyclerDivider();
            recyclerDivider.setTopOffsets(true);
            recyclerDivider.setColor(ContextCompat.getColor(mContext, R.color.colorLight));
            recyclerDivider.setDivider((int) mContext.getResources().getDimension(R.dimen.dp_14));
            commentRecycler.addItemDecoration(recyclerDivider);

            commentAdapter = new CommentAdapter(mContext);
            commentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                }
            });
            commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View view, int position) {
                }
            });

            commentRecycler.setAdapter(commentAdapter);
            // Comments are requested as soon as the page exists; this depends on videoId and
            // itemType having been set in onStart first.
            loadComments();

            return pageView;
        }

        /**
         * Decides whether the comment list should wrap endlessly. It compares the last visible
         * position with the real number of comments: if some comments lie off screen, the adapter
         * is switched to endless mode and the recycler is started; otherwise the recycler is told
         * it cannot run.
         */
        public void loadMoreComments() {
            RecyclerView.LayoutManager layoutManager = commentRecycler.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            Logger.e("lastItemPosition:" + lastItemPosition + " mAdapter.getDataCount():" + commentAdapter.getDataCount());

            if (lastItemPosition < 0) {
                // list not laid out yet, retry later
                commentRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreComments();
                    }
                }, 1000);
            } else if (lastItemPosition + 1 < commentAdapter.getRealCount()) {
                // Example: with 6 comments and the last visible item at position 3, 3 + 1 = 4 is
                // less than 6. Not every comment fits, so the adapter reports Integer.MAX_VALUE
                // items and positions wrap around.
                commentAdapter.setEndless(true);
                commentAdapter.notifyDataSetChanged();
                commentRecycler.start();
            } else {
                // Every comment is already visible, so the list is left at its real length and the
                // recycler is told it cannot run.
                commentRecycler.setCanRun(false);
            }
        }
        //////////// end 评论列表 //////////////

        //////////// begin 视频详情 //////////////
        public View createIntroPage() {
            // The header is inflated on its own and installed as the recommend adapter's header,
            // so each recommended item sits one position below its index in the list.
            View pageView = mActivity.getLayoutInflater().inflate(R.layout.layout_video_detail_intro, null);

            headerView = mActivity.getLayoutInflater().inflate(R.layout.layout_video_detail_header, null);
            RecyclerView rvRecommend = pageView.findViewById(R.id.rv_recommend);
            recommendAdapter = new RecommendAdapter(mActivity);
            rvRecommend.setAdapter(recommendAdapter);
            rvRecommend.setLayoutManager(new LinearLayoutManager(mActivity));
            recommendAdapter.setHeaderView(headerView);

            // The avatar and author name both open the author's user page. video is checked when
            // the click happens, because the header exists before any video has loaded.
            headerView.findViewById(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (video == null) {
                        return;
                    }
                    AppUtils.openUserIndex(mView, video.uid);
                }
            });
            headerView.findViewById(R.id.tv_author).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (video == null) {
                        return;
                    }
                    AppUtils.openUserIndex(mView, video.uid);
                }
            });
            headerView.findViewById(R.id.tv_follow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFollow();
                }
            });
            recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // position 0 is the header
                    if (position == 0) {
                        return;
                    }
                    // Subtracting 1 removes the header offset. For example, adapter position 1
                    // opens the first recommended video's video_id.
                    mView.advance(VideoDetailActivity.class, video.getRecommendList().get(position - 1).video_id);
                }
            });

            return pageView;
        }

        /**
         * Needs both headerView and video to be non-null; it is called after the cached load and
         * after each network load. When the owner is missing, the avatar, label, name and fan
         * count keep their earlier content.
         */
        public void bindVideoInfo() {
            ImageView avatar = headerView.findViewById(R.id.iv_avatar);
            ImageView labelImg = headerView.findViewById(R.id.iv_label);
            TextView author = headerView.findViewById(R.id.tv_author);
            TextView fans = headerView.findViewById(R.id.tv_fans);
            TextView intro = headerView.findViewById(R.id.tv_intro);

            NewsOwner newsOwner = video.getNewsOwner();
            if (newsOwner != null) {
                ImageLoader.loadImageWithPlaceholder(mActivity, newsOwner.getShowAvatar(), avatar, R.drawable.head_image);
                AppUtils.showUserLabel(labelImg, newsOwner.getUserRole());
                author.setText(newsOwner.getShowName());
                fans.setText(newsOwner.fans_num + "粉丝");
            }
            updateFollowButton(video.getFollow());
            // fromHtml runs twice: the first pass turns entity-escaped markup back into tag text,
            // and the second renders those tags as styled text.
            intro.setText(Html.fromHtml(Html.fromHtml(video.description).toString()));

            // The recommend list is replaced as a whole with the video's current list.
            recommendAdapter.setDatas(video.getRecommendList());
        }

        /**
         * Switches the button between a theme-colored outline style (not following) and a gray
         * filled style (following).
         */
        public void updateFollowButton(boolean follow) {
            TextView followBtn = headerView.findViewById(R.id.tv_follow);
            if (!follow) {
                followBtn.setBackgroundResource(R.drawable.shape_3_trans_stroke_colortheme);
                followBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                followBtn.setText("+ 关注");
            } else {
                followBtn.setBackgroundResource(R.drawable.shape_3_backgroundgray);
                followBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorHint));
                followBtn.setText("已关注");
            }
        }
        //////////// end 视频详情 //////////////

        public boolean switchPage(int index) {
            // Index 0 is the comment page and 1 is the intro page; any index from 2 up returns
            // false and leaves the pager where it is.
            int count = viewPager.getAdapter().getCount();
            if (index < count) {
                viewPager.setCurrentItem(index);
                return true;
            } else {
                return false;
            }
        }

        public void loadComments() {
            ApiClient.getComments(itemType, videoId, commentPage, Integer.MAX_VALUE, new ResultCallback<List<Comment>>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(List<Comment> result) {
                    handleComments(result);
                }

                void handleComments(List<Comment> comments) {
                    // On page 1 a null result is first replaced by an empty list so the fixed
                    // promotional comment can be put at the front. Page 1 therefore always has at
                    // least one item, and the empty check below can only return on other pages.
                    if (commentPage == 1) {
                        if (comments == null) {
                            comments = new ArrayList<>();
                        }
                        // 固定广告
                        Comment adComment = new Comment();
                        adComment.content = "星火商机为你创业、投资、加盟排忧解难，有任何疑问马上咨询，我们有问必答！星火商机助您成就创业梦想！";
                        NewsOwner user = new NewsOwner();
                        // A uid of 0 makes the name span in CommentAdapter ignore clicks on this
                        // entry.
                        user.uid = 0;
                        user.nickname = "星火商机";
                        adComment.from_user = user;
                        comments.add(0, adComment);
                    }
                    if (comments == null || comments.size() <= 0) {
                        return;
                    }
                    commentAdapter.setDatas(comments);
                    // Runs after the data is set, so the endless check measures the new list.
                    loadMoreComments();
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    VideoDetailPresenter.this.showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Login is checked before the request, and the request asks for the opposite of the
         * current like state. The local flag flips only after the server succeeds.
         */
        public void toggleThumb() {
            if (!AppUtils.checkLogin(mView.getMyFragmentManager())) {
                return;
            }
            if (video == null) {
                return;
            }
            ApiClient.thumbTopic(itemType, videoId, !video.is_thumb, new ResultCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object result) {
                    // The screen may have been detached by the time the response arrives.
                    if (mView == null) {
                        return;
                    }

                    video.is_thumb = !video.is_thumb;
                    int thumbUpNum = video.changeThumbUP(video.is_thumb);
                    // When changeThumbUP returns 0, the count falls back to the flag itself: a
                    // video that was just liked shows 1 and an unliked one shows 0.
                    if (0 == thumbUpNum) {
                        thumbUpNum = video.is_thumb ? 1 : 0;
                    }
                    mView.updateThumbUp(video.is_thumb, thumbUpNum);
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    VideoDetailPresenter.this.showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Like toggleThumb, this sends the inverse of is_favorite and flips the local flag only on
         * success.
         */
        public void toggleFavorite() {
            Logger.e("favorite");
            if (!AppUtils.checkLogin(mView.getMyFragmentManager())) {
                return;
            }
            if (video == null) {
                return;
            }
            ApiClient.favoriteTopic(itemType, (long) videoId, !video.is_favorite, new ResultCallback<Object>(videoId) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object result) {
                    if (video != null) {
                        // The toast is picked from the state before the flip: a video that was a
                        // favorite gets the removal message.
                        ToastUtils.show(mContext, video.is_favorite ? "取消收藏" : "收藏成功");
                        video.is_favorite = !video.is_favorite;
                        mView.updateFavorite(video.is_favorite);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    VideoDetailPresenter.this.showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Uses AppUtils.isLoggedIn instead of checkLogin, so a user who is not logged in gets no
         * prompt here.
         */
        public void toggleFollow() {
            if (!AppUtils.isLoggedIn()) {
                return;
            }
            if (video == null) {
                return;
            }
            ApiClient.followTopic(video.uid, "user", !video.getFollow(), new ResultCallback<Object>(videoId) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object result) {
                    // The toast is chosen from the follow state before the change; the value
                    // returned by changeFollow then sets the button style.
                    ToastUtils.show(mContext, video.getFollow() ? "取消关注" : "关注成功");
                    updateFollowButton(video.changeFollow(!video.getFollow()));
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    VideoDetailPresenter.this.showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * The comment is sent even when no video is loaded yet; on success an RxBus event is
         * posted and the comment count is raised only if video is set. The comment list itself is
         * not reloaded here.
         */
        public void sendComment(final String commentContent) {
            if (!AppUtils.checkLogin(mView.getMyFragmentManager())) {
                return;
            }
            ApiClient.addComment(itemType, videoId, commentContent, new ResultCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object result) {
                    RxBus.get().post("notify_comment_reply_change", "");
                    if (video != null) {
                        mView.updateCommentCount(video.changeComment(true));
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    VideoDetailPresenter.this.showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        public void openProject() {
            if (video == null) {
                return;
            }
            // project_id may still be 0 here if loadProjectId has not yet returned a positive id.
            AppUtils.openProject(this, mView, video.project_id, 0, categoryId);
        }

        public void share() {
            if (video == null) {
                return;
            }
            // The payload order is type, item_id, 1, title, description and logo, which is what
            // ShareDialog.newInstance receives.
            ShareDialog shareDialog = ShareDialog.newInstance(new Object[]{"video", video.item_id,
                    1, video.title, video.description, video.logo});
            shareDialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int platform, int itemId, String type, boolean shareOk) {
                    if (mView != null) {
                        mView.showShareResult(itemId, type, shareOk);
                    }
                }
            });
            shareDialog.show(mView.getMyFragmentManager(), "Shared");
        }

        /**
         * Binds each recommended video's logo, title, duration, author, play total and publish
         * time into a row; the tag view is always hidden.
         */
        class RecommendAdapter extends BaseRecyclerAdapter<VideoData> {
            private Activity activity;

            public RecommendAdapter(Activity activity) {
                super(activity, R.layout.item_video_right_pic);
                this.activity = activity;
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolder, int position, VideoData item) {
                ImageView logoImg = (ImageView) viewHolder.getView(R.id.iv_img);
                ImageLoader.loadImage(activity, item.logo, logoImg);

                viewHolder.setText(R.id.tv_title, item.title);
                viewHolder.setText(R.id.tv_duration, DateUtils.formatDuration(item.length));
                viewHolder.setVisibility(R.id.tv_tag, false);
                viewHolder.setText(R.id.tv_author, item.getNewsOwner().getShowName());
                // The tv_comment_num view shows the play total rather than a comment count.
                viewHolder.setText(R.id.tv_comment_num, item.getPlayTimesTotal());
                viewHolder.setText(R.id.tv_time, TimeUtils.transformDate10(item.publish_time));
            }
        }

        /**
         * Holds the comment list. In endless mode it reports Integer.MAX_VALUE items and maps each
         * position back into the real list.
         */
        public class CommentAdapter extends BaseRecyclerAdapter<Comment> {
            /**
             * False until loadMoreComments finds that the comments do not all fit on screen.
             */
            boolean endless;

            @Override
            public Comment getItem(int position) {
                return getComment(position);
            }

            public CommentAdapter(Context context) {
                super(context, R.layout.item_video_comment);
            }

            public Comment getComment(int position) {
                // positions wrap around when the list runs endless
                return mDatas.get(position % mDatas.size());
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolder, int position, Comment item) {
                TextView commentView = (TextView) viewHolder.getView(R.id.tv_comment);

                // The row text is the sender name, a colon, then the trimmed content, for example
                // "Ann:hi".
                String comment = item.from_user.getShowName() + ":" + item.content.trim();
                SpannableString spanText = new SpannableString(comment);
                // The span covers the name plus the colon: for "Ann:hi" that is 0 to 3 + 1 = 4. A
                // uid of 0, as on the promotional comment, makes the click do nothing.
                spanText.setSpan(new UserNameSpan(item.from_user.uid) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (userId == 0) {
                            return;
                        }
                        mView.advance(UserIndexActivity.class, userId);
                    }
                }, 0, item.from_user.getShowName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                commentView.setText(spanText);
                // LinkMovementMethod is what lets the TextView deliver clicks to the span.
                commentView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            /**
             * Returns 0 when there is no data. In endless mode it returns Integer.MAX_VALUE, so
             * the real size must be read through getRealCount.
             */
            @Override
            public int getDataCount() {
                if (mDatas == null) {
                    return 0;
                }
                return endless ? Integer.MAX_VALUE : mDatas.size();
            }

            public void setEndless(boolean endless) {
                this.endless = endless;
            }

            public int getRealCount() {
                return mDatas == null ? 0 : mDatas.size();
            }
        }

        /**
         * Colors the name span a fixed blue without an underline; its onClick does nothing, so
         * each row supplies the click action in an anonymous subclass.
         */
        private class UserNameSpan extends ClickableSpan {
            public int userId;

            UserNameSpan(int userId) {
                this.userId = userId;
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Called after super so the fixed color and the missing underline override the
                // default link styling.
                ds.setColor(Color.parseColor("#4D6898"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
            }
        }
    }
}
