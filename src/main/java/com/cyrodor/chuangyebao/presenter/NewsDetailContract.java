/*
 * Drives an article detail screen. On start it sets the topic to "article" with the view's article
 * id and builds a header view. If a detail for this id is cached in the database, the header shows
 * it at once; the detail is then fetched from the server. Each fetched detail is saved back to the
 * database, bound to the header, and followed by comment loading. The newsInfo field is state
 * shared by the header's click callbacks and the base class's success hooks, which flip its flags
 * and push them to the header or view; several of these read newsInfo without a null check, so
 * they rely on a detail being cached or fetched first.
 */
package com.cyrodor.chuangyebao.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.NewsProject;
import com.cyrodor.chuangyebao.bean.NewsRecommend;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.dialog.ConfirmAlertDialog;
import com.cyrodor.chuangyebao.view.dialog.LeaveVerifyDialog;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.cyrodor.chuangyebao.widget.NewsDetailHeaderView;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.utils.ToastUtils;

public interface NewsDetailContract {

    /**
     * View side of the article screen: besides the base detail view, it supplies the article id,
     * the source type and the page key sent with guestbook messages, and it can show a share
     * result and enable commenting.
     */
    interface NewsDetailView extends BaseDetailContract.BaseDetailView {

        int getArticleId();

        void showShareResult(int articleId, String source, boolean isDiscount);

        String getSourceType();

        void setCommentEnabled(boolean enabled);

        String getPageKey();
    }

    class NewsDetailPresenter extends BaseDetailContract.BaseDetailPresenter<NewsDetailView> {
        /**
         * Current article, taken first from the cache and then replaced by each server reply; null
         * until one of them succeeds.
         */
        private NewsInfo newsInfo;
        private String sourceType;
        /**
         * Created in onStart; the lifecycle forwarders below null-check it because they may run
         * before onStart.
         */
        private NewsDetailHeaderView headerView;

        @Override
        public void onStart() {
            super.onStart();

            // topicType and topicId are inherited fields that base-class calls such as
            // thumbComment receive here.
            topicType = "article";
            topicId = mView.getArticleId();
            sourceType = mView.getSourceType();

            headerView = new NewsDetailHeaderView(mActivity);
            headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            headerView.setNewsDetailHeaderViewListener(new NewsDetailHeaderView.NewsDetailHeaderViewListener() {
                @Override
                public void onLoadFinished() {
                    // The list is made INVISIBLE when the detail request starts and is shown again
                    // only after the header reports its content loaded.
                    recyclerView.setVisibility(View.VISIBLE);
                    refreshView();
                    onFinishAsync();
                }

                @Override
                public void onUserClick() {
                    FeedItemBinder.advanceToUserIndex(mView, newsInfo.uid);
                }

                @Override
                public void onFollowClick() {
                    // Passes the negation of the owner's current follow flag, so a followed owner
                    // is unfollowed; the header is updated later in onFollowSuccess.
                    followUser(newsInfo.getNewsOwner().uid, !newsInfo.getNewsOwner().is_follow);
                }

                @Override
                public void onProjectCallClick() {
                    callProject();
                }

                @Override
                public void onRecommenItemClick(int position) {
                    // position indexes the article's recommend list, whose items are cast to
                    // NewsRecommend for their article id.
                    mView.advance(NewsDetailActivity.class, ((NewsRecommend) newsInfo.getRecommendList().get(position)).article_id);
                }

                @Override
                public void onPraiseClick() {
                    // Requests the opposite of the current is_thumb; the local flag only flips
                    // once onThumbSuccess runs.
                    thumbComment(topicType, topicId, !newsInfo.is_thumb, -1);
                }

                @Override
                public void onNextLeaveClick(final String name, final String mobile, String content) {
                    // The message carries the article's item, project and customer ids plus the
                    // view's page key, along with the visitor's name, mobile and text.
                    ApiClient.submitGuestbook(newsInfo.item_id, newsInfo.projectid, newsInfo.projectName, newsInfo.custid, name, mobile, content, mView.getPageKey(), new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            handleLeaveResult(data);
                        }

                        public void handleLeaveResult(String data) {
                            JSONObject jsonObject = JSON.parseObject(data);
                            String status = jsonObject.getString("status");
                            // The status is compared as the string "200"; any other status shows
                            // the server's message, or a default failure text when that message is
                            // empty.
                            if (status.equals("200")) {
                                // yztype 1: the message still has to be verified with a code
                                if (jsonObject.getIntValue("yztype") == 1) {
                                    // The verify dialog receives the returned filecode and the
                                    // mobile number just submitted; its result message is then
                                    // shown in a confirm dialog.
                                    LeaveVerifyDialog itemDialog = LeaveVerifyDialog.newInstance(jsonObject.getString("filecode"), mobile);
                                    itemDialog.setOnItemListener(new LeaveVerifyDialog.ResultListener() {
                                        @Override
                                        public void onResult(boolean isSuccess, String msg) {
                                            // Each UI step checks mView, which can be null by the
                                            // time the response or the dialog result arrives.
                                            if (mView != null) {
                                                ConfirmAlertDialog.newInstance(msg, null, 0).show(mView.getMyFragmentManager(), "message.showConfirmDialog");
                                            }
                                        }
                                    });
                                    if (mView != null) {
                                        itemDialog.show(mView.getMyFragmentManager(), " LeaveVerify");
                                    }
                                } else {
                                    if (mView != null) {
                                        ConfirmAlertDialog.newInstance("留言成功", null, 0).show(mView.getMyFragmentManager(), "message.showConfirmDialog");
                                    }
                                }
                                // The header's message form is cleared after every accepted
                                // submission, whether or not a verification step follows.
                                headerView.setLeaveNull();
                            } else {
                                String msg = jsonObject.getString("message");
                                if (mView != null) {
                                    ConfirmAlertDialog.newInstance(TextUtils.isEmpty(msg) ? "留言失败" : msg, null, 0)
                                            .show(mView.getMyFragmentManager(), "message.showConfirmDialog");
                                }
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            if (mView != null) {
                                ConfirmAlertDialog.newInstance(TextUtils.isEmpty(msg) ? "留言失败" : msg, null, 0)
                                        .show(mView.getMyFragmentManager(), "message.showConfirmDialog");
                            }
                        }
                    });
                }

            });
            // The cached copy fills the header before any network reply; loadData then replaces it
            // with fresh data.
            newsInfo = DbManager.getInstance().queryById(topicId, NewsInfo.class);
            if (newsInfo != null) {
                headerView.setDetail(newsInfo);
                // The header is attached here only when a cached copy exists; otherwise
                // handleDetail attaches it after the fetch.
                adapter.setHeaderView(headerView);
            }
            loadData();
        }

        public void updateReplyCount(int position, int replyCount) {
            // Negative positions and positions at or past the data count are ignored; otherwise
            // only the reply count changes and the whole list is redrawn.
            if (adapter == null || position >= adapter.getDataCount() || position < 0)
                return;

            ((Comment) adapter.getDatas().get(position)).reply_count = replyCount;
            adapter.notifyDataSetChanged();
        }

        public void updateThumbState(int position, boolean isPraise, int praiseCount) {
            // Writes both the thumb flag and the thumb count into the comment at position, then
            // redraws the whole list.
            if (adapter == null || position >= adapter.getDataCount())
                return;
            ((Comment) adapter.getDatas().get(position)).is_thumb = isPraise;
            ((Comment) adapter.getDatas().get(position)).thumb_count = praiseCount;
            adapter.notifyDataSetChanged();
        }

        @Override
        public void loadData() {
            loadDetail();
        }

        @Override
        public void scrollToComment() {
            if (headerView != null) {
                // Lets the header's web view take focus before the base class scrolls to the
                // comments.
                headerView.setWebviewFocusable();
            }
            super.scrollToComment();
        }

        public void loadDetail() {
            ApiClient.getArticleDetail(topicId, new ResultCallback<NewsInfo>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Hidden until the header's onLoadFinished makes the list visible again.
                    recyclerView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSuccess(NewsInfo data) {
                    handleDetail(data);
                }

                public void handleDetail(NewsInfo newInfo) {
                    // keep the list-related flags of the cached entry
                    if (newsInfo != null) {
                        newInfo.item_type = newsInfo.item_type;
                        newInfo.ui_type = newsInfo.ui_type;
                        newInfo.is_link = newsInfo.is_link;
                        newInfo.is_ad = newsInfo.is_ad;
                    }
                    // Saved after the merge, so the next queryById for this article in onStart
                    // returns this copy.
                    DbManager.getInstance().save(newInfo);
                    newsInfo = newInfo;
                    headerView.setDetail(newInfo);
                    // Checking the header count keeps the header from being added twice when the
                    // cached copy already attached it or when the detail is reloaded.
                    if (adapter.getHeaderViewsCount() == 0) {
                        adapter.setHeaderView(headerView);
                    }
                    // The scroll target comes from the detail's comment value; the favorite state
                    // is then synced and commenting enabled before comments load.
                    mView.scrollToPosition(newsInfo.getComment());
                    mView.setLiked(newsInfo.is_favorite);
                    mView.setCommentEnabled(true);
                    loadComments();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    onFinishAsync();
                    showMessage(msg);
                    // The screen exits only when no detail exists at all; with a cached copy it
                    // stays open and shows the cache.
                    if (mView != null && newsInfo == null) {
                        mView.exit();
                    }
                }
            });
        }

        public void startFlipping() {
            if (headerView != null) {
                headerView.startFlipping();
            }
        }

        public void stopFlipping() {
            if (headerView != null) {
                headerView.stopFlipping();
            }
        }

        public void destroyView() {
            if (headerView != null) {
                headerView.onDestoryView();
            }
        }

        public void pauseTimers() {
            if (headerView != null) {
                headerView.pauseTimers();
            }
        }

        public void resumeTimers() {
            if (headerView != null) {
                headerView.resumeTimers();
            }
        }

        @Override
        public boolean hasPinnedComment() {
            // A pinned entry exists only when the loaded article has a project.
            return newsInfo != null && newsInfo.project != null;
        }

        /**
         * Builds a comment entry that presents the article's project.
         */
        @Override
        public Comment getPinnedComment() {
            NewsProject project = newsInfo.getNewsProject();
            if (project != null) {
                Comment comment = new Comment();
                NewsOwner user = new NewsOwner();
                user.nickname = project.project_name;
                user.avatar_l = project.img_s;
                // The fixed JSON role string gives this entry its role label.
                user.user_role = "{\"6\":\"项目号\"}";
                comment.from_user = user;
                // comment_id carries the project id and isAd carries the project's medium image,
                // so readers of this entry find project data in those fields.
                comment.comment_id = project.projectid;
                comment.isAd = project.img_m;
                return comment;
            }
            return null;
        }

        @Override
        void onFollowSuccess() {
            // The toast is chosen from the state before it flips: a followed owner gets the
            // unfollow text; changeFollow returns the new state, which goes to the header.
            ToastUtils.show(mContext, newsInfo.getFollow() ? "取消关注" : "关注成功");
            headerView.setIsFollow(newsInfo.changeFollow(!newsInfo.getFollow()));
        }

        @Override
        void onThumbSuccess() {
            newsInfo.is_thumb = !newsInfo.is_thumb;
            // A count of 0 returned by changeThumbUP is replaced by 1 when the article is now
            // thumbed, so a first like shows 1 instead of 0.
            int count = newsInfo.changeThumbUP(newsInfo.is_thumb);
            if (count == 0) {
                count = newsInfo.is_thumb ? 1 : 0;
            }
            headerView.setIsThumb(newsInfo.is_thumb, count);
        }

        @Override
        void onFavoriteSuccess() {
            // As with follow, the toast reflects the state before the toggle, and the view
            // receives the flipped value.
            ToastUtils.show(mContext, newsInfo.is_favorite ? "取消收藏" : "收藏成功");
            newsInfo.is_favorite = !newsInfo.is_favorite;
            if (mView != null)
                mView.setLiked(newsInfo.is_favorite);
        }

        @Override
        void onCommentChanged(boolean isChecked) {
            // changeComment returns the position the view then scrolls to.
            mView.scrollToPosition(newsInfo.changeComment(isChecked));
        }

        @Override
        public String getConsultSource() {
            return sourceType;
        }

        public void callProject() {
            if (newsInfo == null)
                return;
            // The consult source is the source type read from the view in onStart.
            startConsult(newsInfo.projectid, newsInfo.custid, getConsultSource());
        }

        public void toggleFavorite() {
            if (newsInfo == null)
                return;
            like(!newsInfo.is_favorite);
        }

        public void showShareDialog() {
            if (newsInfo == null)
                return;
            String description = newsInfo.description;
            // Descriptions longer than 40 characters are cut to their first 40; for example, a
            // 55-character description shares only characters 0 to 39.
            if (!TextUtils.isEmpty(description) && description.length() > 40) {
                description = description.substring(0, 40);
            }
            ShareDialog shareDialog = ShareDialog.newInstance("article", newsInfo.item_id, 1, newsInfo.title, description, newsInfo.thumbnail);
            shareDialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int type, int id, String key, boolean isLongClick) {
                    if (mView != null) {
                        // The dialog's key becomes the view's source, and isLongClick becomes its
                        // discount flag.
                        mView.showShareResult(id, key, isLongClick);
                    }
                }
            });
            shareDialog.show(mView.getMyFragmentManager(), "Shared");
        }
    }
}
