/*
 * Runs a video detail screen. On start it builds a two-page ViewPager: a comment page and an intro
 * page with an author header and a recommended-video list. It shows any copy of the video cached
 * in the local database, then fetches fresh details from the API, saves them and binds them again.
 * The whole comment list is fetched in one request, a greeting is placed at its top, and the list
 * switches to an endless, auto-scrolling mode when it is longer than the screen. Thumb, favorite,
 * follow, comment and share actions work on the shared `video` field and report results through
 * the view interface.
 */
package com.cyrodor.chuangyebao.contract;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateFormatUtils;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.VideoData;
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

public interface VideoDetailContract {
    /**
     * Holds the screen state. `video`, `headerView` and the adapters are filled in by `onStart`.
     * The other methods read them and assume that setup has already run.
     */
    class Presenter extends BasePresenter<VideoDetailView> {

        /**
         * Set once in `onStart` from the view. Every request in this presenter is keyed by this
         * id.
         */
        protected int contentId;
        /**
         * Always "video" in the shown code. It is passed as the content type to the comment, thumb
         * and favorite endpoints.
         */
        protected String contentType;
        /**
         * Never advanced in the shown code, so `handleComments` always takes its first-page
         * branch.
         */
        protected int commentPage = 1;
        private AutoPollRecyclerView commentRecycler;
        private View headerView;
        private CommentAdapter commentAdapter;
        /**
         * Null until a cached copy is found or the network load succeeds. Most actions return
         * early while it is null.
         */
        private VideoData video;
        private RecommendAdapter recommendAdapter;
        private ViewPager viewPager;

        /**
         * The pages must be built before the cache lookup, because `bindVideoInfo` writes into
         * `headerView` and `recommendAdapter`, which `createIntroPage` creates.
         * `createCommentPage` also starts the comment request straight away.
         */
        @Override
        public void onStart() {
            viewPager = mView.getViewPager();
            contentId = mView.getVideoId();
            contentType = "video";

            List<View> pages = new ArrayList<>();
            pages.add(createCommentPage());
            pages.add(createIntroPage());

            viewPager.setAdapter(new BasePagerAdapter(pages));
            // With a limit equal to the page count (2), neither page is destroyed when the user
            // swipes between them, so the recycler views and adapters held in fields stay valid.
            viewPager.setOffscreenPageLimit(pages.size());
            viewPager.setCurrentItem(0);

            // A cached copy is shown at once so the screen is not empty during the request.
            // `loadVideo` runs either way to refresh it.
            video = DbManager.getInstance().queryById(contentId, VideoData.class);
            if (video != null) {
                mView.showVideo(video);
                bindVideoInfo();
                mView.showVideoCover(video.url, video.logo);
            }
            loadVideo();
        }

        /**
         * Fetches fresh details for `contentId`. `onStartAsync` and `onFinishAsync` bracket the
         * request.
         */
        public void loadVideo() {
            ApiClient.getVideoDetail(contentId, new ApiCallback<VideoData>() {

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(VideoData data) {
                    handleVideo(data);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }

                // Merges the response into the screen state. Null responses are ignored, so any
                // cached copy stays in place.
                public void handleVideo(VideoData data) {
                    if (data == null) return;
                    // When a cached copy exists, its `item_type` and `category_id` are copied onto
                    // the fresh object before it replaces the cache, so those values survive the
                    // save. The cover is then already showing, so it is only set here when there
                    // was no cache hit.
                    if (video != null) {
                        data.item_type = video.item_type;
                        data.category_id = video.category_id;
                    } else {
                        mView.showVideoCover(data.url, data.logo);
                    }
                    DbManager.getInstance().save(data);
                    video = data;
                    mView.showVideo(video);
                    bindVideoInfo();
                    // Runs only after `video` is assigned, because `loadProjectId` reads
                    // `video.item_id`.
                    loadProjectId();
                }
            });
        }

        /**
         * Looks up the linked project id only when the video lacks one (0 or negative). Only
         * positive results are stored, and no view update follows; `openProjectDetail` reads the
         * value later.
         */
        public void loadProjectId() {
            if (video == null || video.project_id > 0) return;
            ApiClient.getVideoProjectId(video.item_id, new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer data) {
                    handleProjectId(data);
                }

                public void handleProjectId(Integer integer) {
                    if (integer == null || integer <= 0) return;
                    video.project_id = integer;
                }
            });
        }

        /**
         * Inflates the comment page and wires its recycler view. The divider is drawn with the
         * light color at the `dp_14` size, and top offsets are enabled, which the shown code
         * passes as `true`.
         */
        public View createCommentPage() {
            View view = mActivity.getLayoutInflater().inflate(R.layout.layout_video_detail_comment, null);
            commentRecycler = (AutoPollRecyclerView) view.findViewById(R.id.recycler_view);
            commentRecycler.setLayoutManager(new LinearLayoutManager(mContext));
            BaseRecyclerDivider divider = new BaseRecyclerDivider();
            divider.setTopOffsets(true);
            divider.setColor(ContextCompat.getColor(mContext, R.color.colorLight));
            divider.setDivider((int) mContext.getResources().getDimension(R.dimen.dp_14));
            commentRecycler.addItemDecoration(divider);

            commentRecycler.setAdapter(commentAdapter = new CommentAdapter(mContext));
            commentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });

            commentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View view, int position) {

                }
            });

            // The request starts while the page is being built, so its results may arrive before
            // the list has been laid out. `loadMoreComments` handles that case.
            loadComments();
            return view;
        }

        /**
         * Decides whether the comment list should loop and auto-scroll. Example: with 5 comments
         * and position 2 as the last visible one, 2 + 1 < 5 holds, so endless mode is turned on
         * and polling starts. With position 4 visible, 5 < 5 fails and auto-running is disabled.
         */
        public void loadMoreComments() {
            RecyclerView.LayoutManager layoutManager = commentRecycler.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                Logger.e("lastItemPosition:" + lastItemPosition + " mAdapter.getDataCount():" + commentAdapter.getDataCount());
                // A negative position means no item is laid out yet. The check repeats every 1000
                // ms until a real position comes back.
                if (lastItemPosition < 0) {
                    // list not laid out yet, retry later
                    commentRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreComments();
                        }
                    }, 1000);
                } else {
                    if (lastItemPosition + 1 < commentAdapter.getRealCount()) {
                        // `getDataCount` now reports `Integer.MAX_VALUE` and `getComment` wraps
                        // positions with a modulo, so the auto-poll scroll never reaches an end.
                        commentAdapter.setEndless(true);
                        commentAdapter.notifyDataSetChanged();
                        commentRecycler.start();
                    } else {
                        commentRecycler.setCanRun(false);
                    }
                }
            }
        }

        /**
         * The author header is inflated separately and attached as the recommend adapter's header.
         * Adapter position 0 is therefore the header, and list items start at position 1.
         */
        public View createIntroPage() {
            View view = mActivity.getLayoutInflater().inflate(R.layout.layout_video_detail_intro, null);
            headerView = mActivity.getLayoutInflater().inflate(R.layout.layout_video_detail_header, null);
            RecyclerView rvRecommend = (RecyclerView) view.findViewById(R.id.rv_recommend);
            rvRecommend.setAdapter(recommendAdapter = new RecommendAdapter(mActivity));
            rvRecommend.setLayoutManager(new LinearLayoutManager(mActivity));
            recommendAdapter.setHeaderView(headerView);
            // The avatar and the author name open the same user page. Both return early until a
            // video has loaded.
            headerView.findViewById(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (video == null) return;
                    UserUtils.openUserIndex(mView, video.uid);
                }
            });
            headerView.findViewById(R.id.tv_author).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (video == null) return;
                    UserUtils.openUserIndex(mView, video.uid);
                }
            });
            recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Taps on the header row at position 0 are ignored. Other positions are
                    // shifted by one into the recommend list; for example, position 3 opens the
                    // video at index 2.
                    if (position == 0) return;
                    mView.advance(VideoDetailActivity.class, video.getRecommendList().get(position - 1).video_id);
                }
            });
            return view;
        }

        /**
         * Fills the header and the recommend list from `video`. It needs `video` to be non-null
         * and `createIntroPage` to have run already. It is called both for the cached copy and
         * after every successful refresh.
         */
        public void bindVideoInfo() {
            ImageView ivAvatar = (ImageView) headerView.findViewById(R.id.iv_avatar);
            ImageView ivLabel = (ImageView) headerView.findViewById(R.id.iv_label);
            TextView tvAuthor = (TextView) headerView.findViewById(R.id.tv_author);
            TextView tvFans = (TextView) headerView.findViewById(R.id.tv_fans);
            TextView tvIntro = (TextView) headerView.findViewById(R.id.tv_intro);

            NewsOwner owner = video.getNewsOwner();
            // Without an owner, the avatar, role label, name and fan count keep whatever they
            // showed before.
            if (owner != null) {
                ImageLoader.loadAvatar(mActivity, owner.getShowAvatar(), ivAvatar, R.drawable.head_image);
                UserUtils.showUserRole(ivLabel, owner.getUserRole());
                tvAuthor.setText(owner.getShowName());
                // The fan count is followed by a fixed text suffix.
                tvFans.setText(owner.fans_num + "粉丝");
            }

            // The description is decoded twice. The first pass turns escaped text such as
            // &lt;b&gt; into markup, and the second renders that markup.
            tvIntro.setText(Html.fromHtml(Html.fromHtml(video.description).toString()));
            // Replaces the recommended rows with the list carried by the current video.
            recommendAdapter.setDatas(video.getRecommendList());
        }

        /**
         * Switches the ViewPager only to an index below the page count (2 here). It returns
         * whether the switch happened, so callers can tell when the index was out of range.
         */
        public boolean selectPage(int currentPosition) {
            if (currentPosition < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(currentPosition);
                return true;
            } else {
                return false;
            }
        }

        public void loadComments() {
            // `Integer.MAX_VALUE` is passed as the page size, so one request returns the whole
            // comment list for the page.
            ApiClient.getComments(contentType, contentId, commentPage, Integer.MAX_VALUE,
                    new ApiCallback<List<Comment>>() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void onSuccess(List<Comment> data) {
                            handleComments(data);
                        }

                        // Errors are shown as a message. The list keeps its previous contents.
                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            showMessage(msg);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }

                        // On the first page, a greeting comment with `uid` 0 is inserted at index
                        // 0. A null response is replaced by an empty list first, so the greeting
                        // still appears when there are no comments.
                        public void handleComments(List<Comment> data) {
                            if (commentPage == 1) {
                                if (data == null) data = new ArrayList<>();
                                Comment comment = new Comment();
                                comment.content = "示例助手为你创业、投资、加盟排忧解难，有任何疑问马上咨询，" +
                                        "我们有问必答！示例助手助您成就创业梦想！";
                                NewsOwner owner = new NewsOwner();
                                owner.uid = 0;
                                owner.nickname = "示例助手";
                                comment.from_user = owner;
                                data.add(0, comment);
                            }
                            // On the first page this always passes, because of the inserted
                            // greeting. The adapter data is replaced, and the endless check runs
                            // again for the new size.
                            if (data != null && data.size() > 0) {
                                commentAdapter.setDatas(data);
                                loadMoreComments();
                            }
                        }
                    });
        }

        // 视频点赞
        public void toggleThumb() {
            // Returns without any prompt when the user is logged out. The request asks for the
            // opposite of the current `is_thumb`.
            if (!UserUtils.isLogin() || video == null) return;
            ApiClient.thumbTopic(contentType, contentId,
                    !video.is_thumb, new ApiCallback<Object>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // Skips all updates, including the local flag, when `mView` is null.
                            if (mView == null) return;
                            video.is_thumb = !video.is_thumb;
                            // The count returned after the flip is shown. If it comes back as 0,
                            // the count falls back to 1 when the video is now thumbed, and to 0
                            // otherwise.
                            int thumbUpNum = video.changeThumbUP(video.is_thumb);
                            if (thumbUpNum == 0) {
                                thumbUpNum = video.is_thumb ? 1 : 0;
                            }
                            mView.setThumbState(video.is_thumb, thumbUpNum);
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            showMessage(msg);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }
                    });
        }

        // 视频收藏
        public void toggleFavorite() {
            Logger.e("favorite");
            // Unlike the thumb toggle, this goes through `checkLogin` with the view's fragment
            // manager before returning.
            if (!UserUtils.checkLogin(mView.getMyFragmentManager()) || video == null) return;

            ApiClient.favoriteTopic(contentType, contentId,
                    !video.is_favorite, new ApiCallback<Object>(contentId) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // The toast is chosen from the state before the flip: if the video was
                            // a favorite, this request removed it. The flag is flipped only after
                            // the toast, so this order matters.
                            ToastUtils.show(mContext, video.is_favorite ? "取消收藏" : "收藏成功");
                            video.is_favorite = !video.is_favorite;
                            mView.setFavoriteState(video.is_favorite);
                        }

                        @Override
                        public void onError(String message) {
                            super.onError(message);
                            showMessage(message);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }
                    });
        }

        // 视频关注
        public void toggleFollow() {
            // Follows or unfollows the video's author (`video.uid`) with the "user" type, asking
            // for the opposite of the current follow state.
            if (!UserUtils.isLogin() || video == null) return;

            ApiClient.followTopic(video.uid,
                    "user", !video.getFollow(), new ApiCallback<Object>(contentId) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // As with favorites, the toast reads the old state. `changeFollow`
                            // receives the new state, and its return value is passed to
                            // `setFollowState`.
                            ToastUtils.show(mContext, video.getFollow() ? "取消关注" : "关注成功");
                            mView.setFollowState(video.changeFollow(!video.getFollow()));

                        }

                        @Override
                        public void onError(String message) {
                            super.onError(message);
                            showMessage(message);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }
                    });
        }

        // 评论视频
        public void postComment(String content) {
            // Posts `content` as a new comment on this video after the login check.
            if (!UserUtils.checkLogin(mView.getMyFragmentManager())) return;
            ApiClient.addComment(contentType, contentId,
                    content, new ApiCallback<Object>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // Notifies other listeners under this event key that comments changed.
                            // The comment list on this screen is not reloaded here.
                            RxBus.get().post("notify_comment_reply_change", "");
                            // `changeComment(true)` returns the increased count, which is then
                            // shown. This is skipped while `video` is null.
                            if (video != null) mView.showCommentCount(video.changeComment(true));
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            showMessage(msg);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }
                    });
        }

        /**
         * Binds recommended `VideoData` rows. The tag view is always hidden, and the total play
         * count is written into the field with the comment-count id.
         */
        class RecommendAdapter extends BaseRecyclerAdapter {
            private Activity activity;

            public RecommendAdapter(Activity activity) {
                super(activity, R.layout.item_video_right_pic);
                this.activity = activity;
            }

            protected void bindItem(ViewHolderHelper holder, int position, VideoData data) {
                ImageView imageView = holder.getView(R.id.iv_img);
                ImageLoader.load(activity, data.logo, imageView);
                holder.setText(R.id.tv_title, data.title);
                holder.setText(R.id.tv_duration, DateFormatUtils.formatDuration(data.length));
                holder.setVisibility(R.id.tv_tag, false);
                holder.setText(R.id.tv_author, data.getNewsOwner().getShowName());
                holder.setText(R.id.tv_comment_num, data.getPlayTimesTotal());
                holder.setText(R.id.tv_time, TimeUtils.transformDate10(data.publish_time));
            }

            @Override
            protected void setItemData(ViewHolderHelper holder, int position, Object data) {
                bindItem(holder, position, (VideoData) data);
            }
        }

        /**
         * Builds the share key from a fixed prefix and `video.item_id`; for example, item id 42
         * gives "cybsp-android-42". `video` must be non-null, which `openProjectDetail` checks
         * before calling.
         */
        public String getShareKey() {
            return "cybsp-android-" + video.item_id;
        }

        /**
         * Opens the linked project using the id that `loadProjectId` may have filled in, or 0 if
         * no lookup has succeeded yet.
         */
        public void openProjectDetail() {
            if (video == null) return;
            UserUtils.openProject(this, mView, video.project_id, 0, getShareKey());
        }

        /**
         * Builds the share dialog from the current title, description and logo. Its result is
         * forwarded to the view while `mView` is non-null.
         */
        public void share() {
            if (video == null) return;
            ShareDialog dialog = ShareDialog.newInstance("video",
                    video.item_id, 1, video.title,
                    video.description, video.logo);
            dialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int shareId, int type, String code, boolean success) {
                    if (mView != null)
                        mView.onShared(type, code, success);
                }
            });
            dialog.show(mView.getMyFragmentManager(), "Shared");
        }

        /**
         * Comment adapter that can present its data as an endless loop. Position lookups go
         * through `getComment`, so any position maps back into the real list.
         */
        public class CommentAdapter extends BaseRecyclerAdapter {
            /**
             * When true, `getDataCount` reports `Integer.MAX_VALUE`. Only `loadMoreComments` sets
             * it.
             */
            boolean endless;

            @Override
            public Object getItem(int position) {
                return getComment(position);
            }

            @Override
            protected void setItemData(ViewHolderHelper holder, int position, Object data) {
                bindComment(holder, position, (Comment) data);
            }

            public CommentAdapter(Context context) {
                super(context, R.layout.item_video_comment);
            }

            /**
             * Wraps the position with a modulo; for example, with 3 comments, position 7 maps to 7
             * % 3 = 1. It assumes the data is non-empty.
             */
            public Comment getComment(int position) {
                return (Comment) mDatas.get(position % mDatas.size());
            }

            protected void bindComment(ViewHolderHelper holder, int position, Comment comment) {
                TextView textView = holder.getView(R.id.tv_comment);
                // Builds the row as the display name, a colon, then the trimmed comment text. The
                // clickable span covers the name plus the colon; for the name "abc" that is
                // characters 0 to 3.
                String strContent = comment.from_user.getShowName() + ":" + comment.content.trim();
                SpannableString span = new SpannableString(strContent);
                span.setSpan(new UserSpan(comment.from_user.uid) {
                    @Override
                    public void onClick(View widget) {
                        // User id 0, as used by the inserted greeting comment, does nothing when
                        // tapped. Any other id opens that user's page.
                        if (userId == 0) return;
                        mView.advance(UserIndexActivity.class, userId);
                    }
                }, 0, comment.from_user.getShowName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(span);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @Override
            public int getDataCount() {
                return mDatas == null ? 0 : (endless ? Integer.MAX_VALUE : mDatas.size());
            }

            public void setEndless(boolean endless) {
                this.endless = endless;
            }

            /**
             * The actual number of comments, independent of endless mode. `loadMoreComments`
             * compares visible positions against it.
             */
            public int getRealCount() {
                return mDatas == null ? 0 : mDatas.size();
            }
        }

        /**
         * Clickable name span that carries a user id. It draws in a fixed link color without an
         * underline, and its own click does nothing, so `bindComment` overrides it.
         */
        private class UserSpan extends ClickableSpan {
            public int userId;

            UserSpan(int uid) {
                userId = uid;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#4D6898"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
        }
    }

    /**
     * Callbacks the presenter makes on its screen. Together they supply the inputs (id, pager) and
     * render every state change.
     */
    interface VideoDetailView extends IView {

        void showCommentCount(int newCount);

        ViewPager getViewPager();

        void onShared(int type, String code, boolean success);

        void showVideo(VideoData video);

        void showVideoCover(String url, String logo);

        void setFollowState(boolean follow);

        void setThumbState(boolean isThumb, int thumbUpNum);

        /**
         * Read once in `onStart` and stored as `contentId`.
         */
        int getVideoId();

        /**
         * Receives the favorite state after the local flag has been flipped.
         */
        void setFavoriteState(boolean isFavorite);
    }
}
