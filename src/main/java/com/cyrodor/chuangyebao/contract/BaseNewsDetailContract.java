/*
 * Drives the comment section of a news detail screen. A view contract supplies the news id and
 * receives the comment count and collect state. A presenter base pages comments from the API and
 * handles thumbs, collects, follows and replies. An adapter binds each comment row. The presenter
 * holds pageIndex, newsId and targetType, which every request reads, and it builds its
 * CommentAdapter in onStart, so list callbacks and loads depend on onStart having run. Click
 * positions are one ahead of adapter data indexes: position 0 is ignored, and every other position
 * is reduced by one before getItem.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.PullRefreshContract;
import android.app.Activity;
import android.graphics.Color;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.dialog.CommentReplyDialog;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.TimeUtils;

public interface BaseNewsDetailContract {

    /**
     * Extends the pull-refresh list view with the news id that the reply dialogs read from the
     * view.
     */
    interface BaseNewsDetailView extends PullRefreshContract.PullRefreshListView {
        int getNewsId();

        void setCommentCount(int size);

        void setCollected(boolean collected);
    }

    abstract class BaseNewsDetailPresenter<T extends BaseNewsDetailView> extends PullRefreshContract.PullRefreshPresenter<T> {
        /**
         * Comment page number, starting at 1; page 1 makes loadComments clear the list before
         * adding results.
         */
        protected int pageIndex = 1;
        /**
         * Sent with every comment, collect and reply request; this class only reads it and never
         * assigns it.
         */
        protected int newsId;
        /**
         * Sent as the target type of comment, collect and reply requests, and also used as the
         * reply dialog's fragment tag.
         */
        protected String targetType;
        protected CommentAdapter adapter;

        public String getTargetType() {
            return targetType;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The adapter is created only here, so a click or load callback that arrives before
            // onStart would find adapter null.
            adapter = new CommentAdapter(mActivity, mView);
            adapter.setEmptyView(R.layout.layout_news_no_comment, true);
            setAdapter(adapter);
        }

        @Override
        public void onItemLongClick2(View view, int position) {
            super.onItemLongClick2(view, position);
        }

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // Position 0 is not a comment row; any other position maps to data index position - 1,
            // so a click at 3 reads item 2.
            if (position == 0) return;

            Comment comment = adapter.getItem(position - 1);

            // Only ad rows react to a plain click. isAd is also the ad image source in
            // bindComment, and comment_id is passed as the business id together with fixed
            // tracking tags.
            if (comment.isAd != null) {
                mView.advance(BusinessDetailsActivity.class, String.valueOf(comment.comment_id), "cybggzxxm-android", "cybggzxxm-android_" + comment.comment_id);
            }
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            super.onItemChildClick2(view, position);
            if (position == 0) return;

            Comment comment = adapter.getItem(position - 1);

            switch (view.getId()) {
                case R.id.iv_head:
                case R.id.tv_name:
                    UserUtils.openProfile(mView, comment.from_uid);
                    break;
                case R.id.iv_zan:
                case R.id.tv_zan_count:
                    // Requests the opposite of the current thumb state and passes the click
                    // position, not the data index; the success handler subtracts one to find the
                    // item.
                    toggleCommentThumb("comment", comment.comment_id, !comment.is_thumb, position);
                    break;
                case R.id.tv_reply:
                    // The dialog receives the comment serialized to JSON and its data index, and
                    // targetType is used as the fragment tag.
                    CommentReplyDialog.newInstance(mView.getNewsId(), JSON.toJSONString(comment), position - 1, targetType).show(mView.getMyFragmentManager(), targetType);
                    break;
                case R.id.tv_consult:
                    // Consult rows carry project and company ids; the source tag comes from
                    // getSourceTag, which subclasses may override.
                    openLink(comment.changtantong.project_id, comment.changtantong.company_id, getSourceTag());
                    break;
            }
        }

        @Override
        public void onRefresh() {
            // A refresh always restarts from page 1, which makes loadComments clear the list.
            pageIndex = 1;
            loadComments();
        }

        @Override
        public void onLoadMore() {
            // The page number advances before the request; onError steps it back if that page
            // fails.
            pageIndex++;
            loadComments();
        }

        public void loadComments() {
            // Requests 10 comments per page, and onSuccess reuses that same size to decide whether
            // more pages may exist.
            ApiClient.getComments(targetType, newsId, pageIndex, 10, new ApiCallback<List<Comment>>() {
                @Override
                public void onSuccess(List<Comment> comments) {
                    // On page 1 the adapter is cleared and given targetType for reply dialogs. A
                    // subclass hot comment goes in at index 3 when more than three comments came
                    // back, otherwise at the end. For example, 10 results put it fourth, and 2
                    // results put it third.
                    if (pageIndex == 1) {
                        adapter.setKeyword(targetType);
                        adapter.clearDatas();
                        if (hasHotComment() && comments != null) {
                            Comment comment = getHotComment();
                            if (comment != null) {
                                if (comments.size() > 3) {
                                    comments.add(3, comment);
                                } else {
                                    comments.add(comment);
                                }
                            }
                        }
                    }

                    // Exactly 10 items means more may follow, so the end footer is removed; a
                    // shorter list or null shows the end-of-list footer.
                    if (comments != null && comments.size() == 10) {
                        adapter.setFooterView(null);
                    } else {
                        adapter.setFooterView(R.layout.layout_footer);
                    }

                    adapter.notifyDataChangedAfterLoadMore(comments);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // A failed later page undoes the increment from onLoadMore, so the next
                    // attempt asks for the same page. A failed first page keeps pageIndex at 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                        finishLoadMore();
                    }
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure. It ends the busy state and both the
                    // refresh and load-more indicators. When the adapter holds no comments, the
                    // footer is dropped and the list is redrawn.
                    onFinishAsync();
                    finishRefresh();
                    finishLoadMore();
                    if (adapter.getDataCount() == 0) {
                        adapter.setFooterView(null);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * The targetType parameter shadows the field, and the presenter passes "comment" here. The
         * method silently does nothing when logged out. dataIndex is a click position that reaches
         * onSuccess through the callback.
         */
        public void toggleCommentThumb(String targetType, int commentId, final boolean isThumb, final int dataIndex) {
            if (!UserUtils.isLoggedIn()) return;

            ApiClient.thumbTopic(targetType, commentId, isThumb, new ApiCallback<Object>(dataIndex) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object o) {
                    // Reads back the position given to the callback constructor.
                    int dataIndex = (int) data;

                    // A position of 0 or more maps to item position - 1, and its thumb is flipped
                    // locally with no reload, so an unthumbed count of 5 becomes a thumbed 6. A
                    // negative position goes to onCommentMissing.
                    if (dataIndex >= 0) {
                        Comment comment = adapter.getItem(dataIndex - 1);
                        comment.is_thumb = !comment.is_thumb;
                        comment.thumb_count = comment.is_thumb ? comment.thumb_count + 1 : comment.thumb_count - 1;

                        adapter.notifyDataSetChanged();
                    } else {
                        onCommentMissing();
                    }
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

        public void toggleCollect(boolean isCollect) {
            // checkLogin takes the fragment manager, unlike the isLoggedIn checks elsewhere; when
            // it fails, no request is sent.
            if (!UserUtils.checkLogin(mView.getMyFragmentManager())) return;
            // Success only triggers onCollectSuccess; tracking the new collect state is left to
            // the subclass.
            ApiClient.favoriteTopic(targetType, newsId, isCollect, new ApiCallback<Object>(newsId) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object o) {
                    onCollectSuccess();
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

        public void toggleFollow(int fUid, boolean isFollow) {
            if (!UserUtils.isLoggedIn()) return;

            // Follows the user fUid with the fixed target type "user"; this silently does nothing
            // when logged out.
            ApiClient.followTopic(fUid, "user", isFollow, new ApiCallback<Object>(newsId) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object o) {
                    onFollowSuccess();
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

        public void replyComment(final String reply) {
            if (!UserUtils.checkLogin(mView.getMyFragmentManager())) return;

            ApiClient.addComment(targetType, newsId, reply, new ApiCallback<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object o) {
                    // After a reply posts, comments reload from page 1, the RxBus event tells
                    // other subscribers, and then the subclass hook runs with true.
                    onRefresh();
                    RxBus.get().post("notify_comment_reply_change", "");
                    onReplyPosted(true);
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

        public void openLink(int project_id, int company_id, String source) {
            UserUtils.handleLink(this, mView, project_id, company_id, source);
        }

        public void scrollToFirstComment() {
            // Uses recyclerView directly. It acts only for linear layouts whose adapter has more
            // than one item: it puts position 1, the first row after position 0, at the top and
            // switches the layout to stack from the end.
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int first = llm.findFirstVisibleItemPosition();
                int second = llm.findLastVisibleItemPosition();

                if (recyclerView.getAdapter().getItemCount() > 1) {
                    llm.scrollToPositionWithOffset(1, 0);
                    llm.setStackFromEnd(true);
                }
            }
        }

        /**
         * Default with no ads; subclasses may override it.
         */
        public boolean canShowAds() {
            return false;
        }

        /**
         * These hooks are package-private, so concrete subclasses must be in this package; they
         * are called from the reply, collect and follow success handlers.
         */
        abstract void onReplyPosted(boolean success);

        abstract void onCollectSuccess();

        abstract void onFollowSuccess();

        /**
         * Defaults to no hot comment; a subclass that overrides this and getHotComment gets the
         * comment placed into page 1 by loadComments.
         */
        public boolean hasHotComment() {
            return false;
        }

        public Comment getHotComment() {
            return null;
        }

        public String getSourceTag() {
            return "cybzx-android";
        }

        /**
         * Called when a thumb success carries a negative position.
         */
        abstract void onCommentMissing();
    }

    /**
     * Binds rows from item_comment_and_reply. keyword holds the presenter's targetType and serves
     * as the target type and fragment tag of reply dialogs opened from expanded text.
     */
    class CommentAdapter extends BaseRecyclerAdapter<Comment> {
        private Activity activity;
        private BaseNewsDetailView listener;
        private String keyword;

        public CommentAdapter(Activity context, BaseNewsDetailView listener) {
            super(context, R.layout.item_comment_and_reply);
            this.activity = context;
            this.listener = listener;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, Comment model) {
            bindComment(helper, position, model);
        }

        protected void bindComment(ViewHolderHelper helper, int position, Comment comment) {
            // A null entry returns early, so a recycled row keeps whatever it last showed.
            if (comment == null) return;

            NewsOwner owner = comment.from_user;
            if (owner != null) {
                ImageView iv_head = (ImageView) helper.getView(R.id.iv_head);
                ImageLoader.load(activity, owner.getShowAvatar(), iv_head);

                int role = owner.getUserRole();

                UserUtils.setUserTypeIcon((ImageView) helper.getView(R.id.iv_user_type), role);
                helper.setText(R.id.tv_name, owner.getShowName());
            }

            // Ad rows show only the site label and the ad image and hide every comment control; no
            // child click listeners are registered for them here.
            if (comment.isAd != null) {
                helper.setVisibility(R.id.tv_site, true);
                helper.setVisibility(R.id.iv_ad, true);
                helper.setVisibility(R.id.tv_comment, false);
                helper.setVisibility(false, R.id.iv_zan, R.id.tv_zan_count, R.id.tv_time, R.id.tv_point, R.id.tv_reply, R.id.tv_consult);

                RatioImageView image = (RatioImageView) helper.getView(R.id.iv_ad);
                ImageLoader.loadWithPlaceholder(activity, comment.isAd, image, R.drawable.image_def);
            } else {
                helper.setItemChildClickListener(R.id.iv_head);
                helper.setItemChildClickListener(R.id.iv_user_type);
                helper.setItemChildClickListener(R.id.tv_name);
                helper.setItemChildClickListener(R.id.iv_zan);
                helper.setItemChildClickListener(R.id.tv_zan_count);
                helper.setItemChildClickListener(R.id.tv_consult);
                helper.setItemChildClickListener(R.id.tv_reply);

                helper.setVisibility(R.id.tv_site, false);
                helper.setVisibility(R.id.iv_ad, false);
                helper.setVisibility(R.id.tv_comment, true);

                RichTextView rtv_content = (RichTextView) helper.getView(R.id.tv_comment);
                // The row position is stored in the text view so onAllClick can find the comment
                // later. The text is set up to collapse, starting closed, with the dp_88 dimension
                // as its deviation.
                rtv_content.setDataType(position);
                rtv_content.setExpandView(true);
                rtv_content.setExpandedOpen(false);
                rtv_content.setDeviationDP(R.dimen.dp_88);

                rtv_content.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onTopicClick(RichTextView rtv, Object tag) {

                    }

                    @Override
                    public void onAtClick(RichTextView rtv, Object tag) {

                    }

                    @Override
                    public void onEmojiClick(RichTextView rtv, Object tag) {

                    }

                    @Override
                    public void onUrlClick(RichTextView rtv, Object tag) {

                    }

                    @Override
                    public void onAllClick(RichTextView rtv) {
                        // Subtracts 1 from the stored position before getItem, so a stored 4 reads
                        // item 3, and passes that same index to the dialog.
                        int hotMark = 1;
                        int position = rtv.getDataType() - hotMark;
                        Comment comment = getItem(position);

                        CommentReplyDialog.newInstance(listener.getNewsId(), JSON.toJSONString(comment), position, keyword).show(listener.getMyFragmentManager(), keyword);
                    }
                });

                rtv_content.setText(comment.content);

                // Ordinary comments show the thumb, time and reply controls. A comment with a
                // changtantong block hides them and shows one consult button labelled with
                // btn_txt.
                if (comment.changtantong == null) {
                    helper.setVisibility(true, R.id.iv_zan, R.id.tv_zan_count, R.id.tv_time, R.id.tv_point, R.id.tv_reply);
                    helper.setVisibility(false, R.id.tv_consult);

                    helper.setImageResource(R.id.iv_zan, comment.is_thumb ? R.drawable.praise_red : R.drawable.praise);
                    helper.setTextColorRes(R.id.tv_zan_count, comment.is_thumb ? R.color.messageRed : R.color.colorGray);

                    helper.setText(R.id.tv_zan_count, comment.getThumbCountString());
                    helper.setText(R.id.tv_time, TimeUtils.transformDate10(comment.date_time));

                    TextView textView = (TextView) helper.getView(R.id.tv_reply);

                    // Despite the local names, these hold the dp_4 and dp_12 dimensions converted
                    // to whole pixels.
                    int dp1 = (int) mContext.getResources().getDimension(R.dimen.dp_4);
                    int dp2 = (int) mContext.getResources().getDimension(R.dimen.dp_12);

                    // The reply label gets 12dp side padding and an outlined gray background only
                    // when replies exist; otherwise it has no side padding and a transparent
                    // background.
                    if (comment.reply_count > 0) {
                        textView.setPadding(dp2, dp1, dp2, dp1);
                        textView.setBackgroundResource(R.drawable.shape_16_backgroundgray_stroke_line);
                    } else {
                        textView.setPadding(0, dp1, 0, dp1);
                        textView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    textView.setText(comment.getReplyCountString());
                } else {
                    helper.setVisibility(false, R.id.iv_zan, R.id.tv_zan_count, R.id.tv_time, R.id.tv_point, R.id.tv_reply);
                    helper.setVisibility(true, R.id.tv_consult);

                    helper.setText(R.id.tv_consult, comment.changtantong.btn_txt);
                }
            }
        }
    }
}
