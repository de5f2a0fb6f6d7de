/*
 * Pages a topic's comments from ApiClient into a RecyclerView and turns row clicks into profile,
 * like, consult and reply actions. It builds on CommentContract2 with a view that adds scrolling
 * and a news id, and an abstract presenter. onStart creates the CommentAdapter. onRefresh and
 * onLoadMore set the shared page counter and call loadComments, whose callback clears the adapter
 * on page 1, may splice in a pinned comment and picks the footer by whether a full page of 10
 * arrived. onStart must run before any load or click handler, because those read commentAdapter.
 * Subclasses supply onRefreshRequired and onFollowSuccess and may override the pinned-comment and
 * consult-source hooks.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.AudioData;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.dialog.CommentReplyDialog;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.utils.TimeUtils;

//评论和回复
public interface CommentContract3 {

    /**
     * View side of the contract; getNewsId is read when opening the reply dialog, both from a
     * row's reply button and from a comment's expand click.
     */
    interface CommentView extends CommentContract2.CommentView {

        void scrollToPosition(int position);

        int getNewsId();
    }

    abstract class CommentPresenter<T extends CommentView> extends CommentContract2.CommentPresenter<T> {

        /**
         * One-based page index shared by refresh, load-more and the error rollback; onLoadMore
         * increments it before the request is sent.
         */
        protected int page = 1;//评论页

        protected CommentAdapter commentAdapter;

        /**
         * The same topicType string is given to the adapter on each first-page load and used as
         * the reply dialog's fragment tag.
         */
        public String getTag() {
            return topicType;
        }

        @Override
        public void onStart() {
            super.onStart();
            // commentAdapter stays null until this runs, so loadComments, the click handlers and
            // thumbComment all depend on onStart having been called first.
            commentAdapter = new CommentAdapter(mActivity, mView);
            setAdapter(commentAdapter);
        }

        @Override
        public boolean isAutoRefresh() {
            return false;
        }

        @Override
        public void onItemLongClick2(View view, int pos) {
            super.onItemLongClick2(view, pos);
        }

        @Override
        public void onItemClick2(int pos) {
            super.onItemClick2(pos);
            // Position 0 is skipped, and a row maps to item pos - 1, so pos 3 opens item 2. Only
            // comments whose isAd is non-null navigate, passing comment_id both as a string and as
            // an int.
            if (pos == 0) {
                return;
            }
            Comment comment = commentAdapter.getItem(pos - 1);
            if (comment.isAd != null) {
                mView.advance(BusinessDetailsActivity.class, String.valueOf(comment.comment_id), "cybggzxxm-android", comment.comment_id);
            }
        }

        @Override
        public void onItemChildClick2(View view, int pos) {
            super.onItemChildClick2(view, pos);
            // Unlike onItemClick2, this offsets by the adapter's real header count. With one
            // header, pos 0 is ignored and pos 4 maps to item 3. With no header, pos 0 maps to
            // item 0.
            if (commentAdapter.getHeaderViewsCount() != 0 && pos == 0) {
                return;
            }

            Comment comment = commentAdapter.getItem(pos - commentAdapter.getHeaderViewsCount());
            switch (view.getId()) {
                case R.id.iv_head:
                case R.id.tv_name:
                    FeedItemBinder.advanceToUserIndex(mView, comment.from_uid);
                    break;
                case R.id.iv_zan:
                case R.id.tv_zan_count:
                    // Sends the negated is_thumb so each tap toggles the like. The raw pos is
                    // passed on, and thumbComment's success callback subtracts the header count
                    // itself.
                    thumbComment("comment", comment.comment_id, !comment.is_thumb, pos);
                    break;
                case R.id.tv_consult:
                    // tv_consult is made visible only for rows whose changtantong is non-null, so
                    // this branch reads the project and company ids from that object.
                    startConsult(comment.changtantong.project_id, comment.changtantong.company_id, getConsultSource());
                    break;
                case R.id.tv_reply:
                    // The dialog receives the comment serialized to JSON together with its
                    // header-adjusted adapter index.
                    CommentReplyDialog.newInstance(mView.getNewsId(), JSON.toJSONString(comment), pos - commentAdapter.getHeaderViewsCount(), topicType).show(mView.getMyFragmentManager(), topicType);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRefresh() {
            // Refresh restarts at page 1; the success callback then clears the old rows before
            // adding the new ones.
            page = 1;
            loadComments();
        }

        @Override
        public void onLoadMore() {
            page++;
            loadComments();
        }

        public void loadComments() {
            // Requests pages of 10, the same size the success callback uses to decide whether more
            // pages may exist.
            ApiClient.getComments(topicType, topicId, page, 10, new ResultCallback<List<Comment>>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(List<Comment> commentData) {
                    // Counted before the pinned comment is inserted, so a page of 10 plus a pin is
                    // still treated as full.
                    int loadedCount = commentData == null ? 0 : commentData.size();
                    if (page == 1) {
                        commentAdapter.setTag(topicType);
                        commentAdapter.clearDatas();
                        // Pinning happens only on page 1. With more than 3 results the pin goes to
                        // index 3, becoming the fourth row. With 2 results it is appended and
                        // becomes the third.
                        if (hasPinnedComment() && commentData != null) {
                            Comment pinnedComment = getPinnedComment();
                            if (pinnedComment != null) {
                                if (commentData.size() > 3) {
                                    commentData.add(3, pinnedComment);
                                } else {
                                    commentData.add(pinnedComment);
                                }
                            }
                        }
                    }
                    // A full page of 10 removes the footer because more may follow. A short page,
                    // such as 7 results or a null list, shows layout_footer.
                    if (commentData != null && loadedCount == 10) {
                        commentAdapter.setFooterView(null);
                    } else {
                        commentAdapter.setFooterView(R.layout.layout_footer);
                    }
                    // Appends to the adapter; on page 1 the adapter was cleared above, so the new
                    // page replaces the old rows.
                    commentAdapter.notifyDataChangedAfterLoadMore(commentData);
                }

                @Override
                public void onError(String failMsg) {
                    super.onError(failMsg);
                    // Rolls back a failed load-more so the next attempt asks for the same page
                    // again. A failed first page keeps page at 1.
                    if (page > 1) {
                        page--;
                        finishLoadMore();
                    }
                    showMessage(failMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    finishRefresh();
                    // Runs after success or error. If the adapter holds no rows, the footer is
                    // dropped and the no-comment empty view is shown instead.
                    if (commentAdapter.getDataCount() == 0) {
                        commentAdapter.setFooterView(null);
                        commentAdapter.notifyDataSetChanged();
                        commentAdapter.setEmptyView(R.layout.layout_news_no_comment,true);
                    }
                    onCommentsLoaded();
                }
            });
        }

        // 评论加载结束（成功或失败）后调用
        public void onCommentsLoaded() {
        }

        /**
         * Hook with no pin by default. A subclass returning true must also return a comment from
         * getPinnedComment for anything to be inserted.
         */
        public boolean hasPinnedComment() {
            return false;
        }

        public Comment getPinnedComment() {
            return null;
        }

        public void thumbComment(String topicType, int commentId, boolean isThumb, int position) {
            // Stops before any request unless the login-and-bound-mobile check passes.
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) {
                return;
            }
            // The position is handed to the ResultCallback constructor and read back as data in
            // onSuccess.
            ApiClient.thumbTopic(topicType, commentId, isThumb, new ResultCallback<Object>(position) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object object) {
                    int p = (int) data;
                    // A non-negative position flips the cached like and adjusts the count without
                    // refetching, so 5 likes become 6 when liking and 4 when unliking. A negative
                    // position defers to the subclass through onRefreshRequired.
                    if (p >= 0) {
                        Comment comment = commentAdapter.getItem(p - commentAdapter.getHeaderViewsCount());
                        comment.is_thumb = !comment.is_thumb;
                        comment.thumb_count = comment.is_thumb ? comment.thumb_count + 1 : comment.thumb_count - 1;
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        onRefreshRequired();
                    }
                }

                @Override
                public void onError(String failMsg) {
                    super.onError(failMsg);
                    showMessage(failMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        abstract void onRefreshRequired();

        public void followUser(int uid, boolean follow) {
            // Only a login check is made here, not the bound-mobile check that liking requires.
            if (!FeedItemBinder.checkLogin()) {
                return;
            }
            ApiClient.followTopic(uid, "user", follow, new ResultCallback<Object>(topicId) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object object) {
                    onFollowSuccess();
                }

                @Override
                public void onError(String failMsg) {
                    super.onError(failMsg);
                    showMessage(failMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        abstract void onFollowSuccess();

        /**
         * Delegates to FeedItemBinder, which receives this presenter, the view and the source
         * string identifying where the consult started.
         */
        public void startConsult(int projectId, int toUid, String consultSource) {
            FeedItemBinder.loadTalkAndOpen(this, mView, projectId, toUid, consultSource);
        }

        public String getConsultSource() {
            return "cybzx-android";
        }

        /**
         * When the adapter holds more than one item, this puts position 1 at the top with zero
         * offset and switches the layout to stack from the end. Any layout manager that is not a
         * LinearLayoutManager is left untouched.
         */
        public void resetScroll() {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                linearLayoutManager.findFirstVisibleItemPosition();
                linearLayoutManager.findLastVisibleItemPosition();
                if (recyclerView.getAdapter().getItemCount() > 1) {
                    linearLayoutManager.scrollToPositionWithOffset(1, 0);
                    linearLayoutManager.setStackFromEnd(true);
                }
            }
        }

        /**
         * Binds Comment rows into item_comment_and_reply. It keeps the activity for image loading
         * and the view for the news id and fragment manager used by the reply dialog.
         */
        class CommentAdapter extends BaseRecyclerAdapter<Comment> {

            private Activity activity;

            private CommentView view;

            private String tag;

            public CommentAdapter(Activity activity, CommentView view) {
                super(activity, R.layout.item_comment_and_reply);
                this.activity = activity;
                this.view = view;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            /**
             * Ad rows show only the site label and the ad image. Normal rows show rich text plus
             * either the like/time/reply strip or a consult button. Each branch sets the
             * visibility of every view it toggles, because rows are recycled between both kinds.
             */
            protected void bindCommentItem(final ViewHolderHelper helper, final int position, final Comment item) {
                if (item == null) {
                    return;
                }

                // The avatar, role badge and name are set only when from_user is present.
                NewsOwner newOwner = item.from_user;
                if (newOwner != null) {
                    ImageView iv_user_type = helper.getView(R.id.iv_head);
                    ImageLoader.loadHeadImage(activity, newOwner.getShowAvatar(), iv_user_type);
                    int userRole = newOwner.getUserRole();
                    ImageView iv = helper.getView(R.id.iv_user_type);
                    FeedItemBinder.setLabelIcon(iv, userRole);
                    helper.setText(R.id.tv_name, newOwner.getShowName());
                }

                if (item.isAd != null) {
                    helper.setVisibility(R.id.tv_site, true);
                    helper.setVisibility(R.id.iv_ad, true);
                    helper.setVisibility(R.id.tv_comment, false);
                    helper.setVisibility(false, R.id.iv_zan, R.id.tv_zan_count, R.id.tv_time, R.id.tv_point, R.id.tv_reply, R.id.tv_consult);
                    RatioImageView iv_ad = helper.getView(R.id.iv_ad);
                    ImageLoader.loadRoundedImage(activity, item.isAd, iv_ad, R.drawable.image_def);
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
                    RichTextView richTextView = helper.getView(R.id.tv_comment);
                    // Stores the bound position on the view. onAllClick subtracts 1 from it to
                    // find the item and the dialog index, so position 5 opens item 4.
                    richTextView.setDataType(position);
                    richTextView.setExpandView(true);
                    richTextView.setExpandedOpen(false);
                    richTextView.setDeviationDP(R.dimen.dp_88);
                    // Only the expand-all click acts; it opens the same reply dialog as the reply
                    // button, keyed by the adapter's tag.
                    richTextView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                        @Override
                        public void onAtClick(RichTextView richTextView, Object str) {

                        }

                        @Override
                        public void onTopicClick(RichTextView richTextView, Object str) {

                        }

                        @Override
                        public void onUrlClick(RichTextView richTextView, Object url) {

                        }

                        @Override
                        public void onEmojiClick(RichTextView richTextView, Object data) {

                        }

                        @Override
                        public void onAllClick(RichTextView richTextView) {
                            int dataType = richTextView.getDataType() - 1;
                            final Comment item = getItem(dataType);
                            CommentReplyDialog.newInstance(view.getNewsId(), JSON.toJSONString(item), dataType, tag).show(view.getMyFragmentManager(), tag);
                        }
                    });
                    richTextView.setText(item.content);
                    if (item.changtantong == null) {
                        helper.setVisibility(true, R.id.iv_zan, R.id.tv_zan_count, R.id.tv_time, R.id.tv_reply, R.id.tv_point);
                        helper.setVisibility(false, R.id.tv_consult);
                        // The icon and count colour follow is_thumb, which a successful
                        // thumbComment flips locally before notifyDataSetChanged rebinds the row.
                        helper.setImageResource(R.id.iv_zan, item.is_thumb ? R.drawable.praise_red : R.drawable.praise);
                        helper.setTextColorRes(R.id.tv_zan_count, item.is_thumb ? R.color.messageRed : R.color.colorGray);
                        helper.setText(R.id.tv_zan_count, item.getThumbCountString());
                        helper.setText(R.id.tv_time, TimeUtils.transformDate10(item.date_time));
                        TextView tv_reply = helper.getView(R.id.tv_reply);
                        // getDimension returns pixels as a float, and the cast truncates them for
                        // setPadding.
                        int top = (int) mContext.getResources().getDimension(R.dimen.dp_4);
                        int padding = (int) mContext.getResources().getDimension(R.dimen.dp_12);
                        // With replies present, the label gets horizontal padding and a rounded
                        // outline. With none, horizontal padding is removed and the background
                        // colour 0 makes it fully transparent, while the vertical padding stays
                        // the same in both cases.
                        if (item.reply_count > 0) {
                            tv_reply.setPadding(padding, top, padding, top);
                            tv_reply.setBackgroundResource(R.drawable.shape_16_backgroundgray_stroke_line);
                        } else {
                            tv_reply.setPadding(0, top, 0, top);
                            tv_reply.setBackgroundColor(0);
                        }
                        tv_reply.setText(item.getReplyCountString());
                    } else {
                        helper.setVisibility(false, R.id.iv_zan, R.id.tv_zan_count, R.id.tv_time, R.id.tv_point, R.id.tv_reply);
                        helper.setVisibility(true, R.id.tv_consult);
                        // The consult button text comes from the server-side btn_txt of the
                        // changtantong object.
                        helper.setText(R.id.tv_consult, item.changtantong.btn_txt);
                    }
                }
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Comment item) {
                bindCommentItem(helper, position, item);
            }
        }

        /**
         * Binds AudioData course entries into item_course_layout, showing a logo, a title and
         * price labels that depend on is_pay.
         */
        class CourseAdapter extends BaseRecyclerAdapter<AudioData> {
            public CourseAdapter(Context context) {
                super(context, R.layout.item_course_layout);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, AudioData item) {
                bindCourseItem(helper, position, item);
            }

            protected void bindCourseItem(final ViewHolderHelper helper, final int position, final AudioData item) {
                RatioImageView riv_head = helper.getView(R.id.iv_special);
                // A null logo is passed as an empty string so the loader always receives a
                // non-null URL.
                ImageLoader.loadImage(mActivity, item.logo == null ? "" : item.logo, riv_head);
                helper.setText(R.id.tv_special_name, item.title);
                // is_pay 1 or 2 shows the discounted price. The original price is shown struck
                // through only when the two differ, so a discount of 9.9 on 19.9 shows "¥9.9"
                // beside a crossed-out "¥19.9". is_pay 0 hides both labels, and any other value
                // leaves them as the previous binding set them.
                if (item.is_pay == 1 || item.is_pay == 2) {
                    helper.setVisibility(R.id.tv_present_price, true);
                    helper.setText(R.id.tv_present_price, "¥" + item.discounts_price);
                    TextView text = helper.getView(R.id.tv_original_price);
                    if (item.discounts_price == item.original_price) {
                        text.setVisibility(View.GONE);
                    } else {
                        text.setVisibility(View.VISIBLE);
                        text.setText("¥" + item.original_price);
                        // The strikethrough spans the whole trimmed "¥" text, so the symbol and
                        // the amount are both crossed out.
                        SpannableString spannableString = new SpannableString(text.getText().toString().trim());
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        text.setText(spannableString);
                    }
                } else if (item.is_pay == 0) {
                    helper.setVisibility(R.id.tv_present_price, false);
                    helper.setVisibility(R.id.tv_original_price, false);
                }
            }
        }
    }
}
