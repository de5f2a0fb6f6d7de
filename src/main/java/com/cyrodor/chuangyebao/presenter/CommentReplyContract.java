/*
 * Runs a screen that shows one comment as a header above a paged list of its replies, and lets the
 * user like, reply to and delete replies. The presenter takes the comment from the view in
 * onStart, builds the adapter around that same object and loads page 1. Loading, refresh and
 * load-more share one page counter. Their callback clears the list on page 1, appends each result,
 * steps the page back on error and rechecks the empty view when done. Thumb, send and delete calls
 * first check login. Send and delete then change the header's reply_count and reload from page 1.
 * The adapter binds row child clicks, and the presenter resolves them by list position, with 0
 * meaning the header.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.CommentReply;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.TimeUtils;

public interface CommentReplyContract {
    /**
     * Callbacks the presenter uses to open the reply input, redraw the header's like state and
     * show the reply total, plus the source of the comment being viewed.
     */
    interface CommentReplyView extends RecyclerListContract.RecyclerListView {
        void showReplyDialog(String model, int itemId, int fromUid, String hint);

        void updateThumb(boolean isThumb, int thumbCount);

        void setReplyCount(int replyCount);
        CommentReply getReply();
    }

    class CommentReplyPresenter<T extends CommentReplyView> extends RecyclerListContract.RecyclerListPresenter<T> {
        /**
         * Created in onStart, so every loading or click method needs onStart to have run first.
         */
        protected CommentReplyAdapter adapter;
        /**
         * The comment shown as the header, shared with the adapter, so changes made here show up
         * in the header after a redraw.
         */
        protected CommentReply reply;
        /**
         * One-based page of replies: refresh resets it to 1, load-more adds one, and a failed
         * load-more takes it back.
         */
        protected int page = 1;

        @Override
        public void onStart() {
            super.onStart();
            reply = mView.getReply();
            // The header object is the comment itself, not a reply, so its reply id is set to -1
            // and it is given no quoted target.
            reply.reply_id = -1;
            reply.reply_obj = null;
            mView.setReplyCount(reply.reply_count);
            adapter = new CommentReplyAdapter(mActivity, reply);
            // The header uses the same layout as the rows; setHeaderData restyles it as the bold
            // parent comment.
            adapter.setHeaderView(R.layout.item_comment_and_reply);
            adapter.setEmptyView(R.layout.layout_news_no_comment, true);
            setAdapter(adapter);
            loadData();
        }

        @Override
        public void loadData() {
            // Enters the busy state, then fetches whatever page is current; onFinish of the
            // callback ends it.
            onStartAsync();
            loadComments();
        }

        @Override
        public void onStartRefresh() {
            // Resetting to page 1 makes the callback clear the old rows before adding the fresh
            // ones.
            page = 1;
            loadComments();
        }

        @Override
        public void onStartLoadMore() {
            page++;
            loadComments();
        }

        private void loadComments() {
            ApiClient.getCommentReplies(reply.comment_id, page, new ResultCallback<List<CommentReply>>() {
                @Override
                public void onSuccess(List<CommentReply> data) {
                    showComments(data);
                }

                public void showComments(List<CommentReply> data) {
                    // Page 1 replaces the list and later pages append to it, so a refresh never
                    // duplicates rows.
                    if (page == 1) {
                        adapter.clearDatas();
                    }
                    adapter.notifyDataChangedAfterLoadMore(data);
                }

                @Override
                public void onError(String errorMessage) {
                    super.onError(errorMessage);
                    // Undoes the increment from onStartLoadMore so the next load-more asks for the
                    // same page again; e.g. a failed request for page 3 leaves page at 2. Page 1
                    // is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    showMessage(errorMessage);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    // Runs after either result, so the "no replies" view follows the list even
                    // when a request fails.
                    checkEmpty();
                }
            });
        }

        /**
         * isThumb is the state being asked for, not the current one. The list position is handed
         * to the callback's constructor and read back as this.data when the server answers.
         */
        public void toggleThumb(String model, final int itemId, final boolean isThumb, final int headerOrItemPosition) {
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) return;
            ApiClient.thumbTopic(model, itemId, isThumb, new ResultCallback<Object>(headerOrItemPosition) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object data) {
                    int headerOrItemPosition = (int) (this.data);
                    // Position 0 is the header comment. Its flag is flipped and its count moved by
                    // one in the same direction, e.g. 5 likes becomes 6 after liking or 4 after
                    // unliking, and the view's header counter is updated to match.
                    if (headerOrItemPosition == 0) {
                        reply.is_thumb = !reply.is_thumb;
                        reply.thumb_count = reply.is_thumb ? reply.thumb_count + 1 : reply.thumb_count - 1;
                        mView.updateThumb(reply.is_thumb, reply.thumb_count);
                    } else {
                        // Converts the list position to a data index by removing the headers; with
                        // one header, position 3 is item 2. Only the local object changes, and the
                        // redraw below shows it.
                        CommentReply reply = (CommentReply) adapter.getItem(headerOrItemPosition - adapter.getHeaderViewsCount());
                        reply.is_thumb = !reply.is_thumb;
                        reply.thumb_count = reply.is_thumb ? reply.thumb_count + 1 : reply.thumb_count - 1;
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String errorMessage) {
                    super.onError(errorMessage);
                    showMessage(errorMessage);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * The reply is posted under the header comment's comment_id; itemId and fromUid name the
         * reply or user being answered, as passed in from showReplyDialog.
         */
        public void sendReply(String model, int itemId, int fromUid, String postString) {
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) return;
            ApiClient.addCommentReply(model, itemId, reply.comment_id, fromUid, postString, new ResultCallback<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object data) {
                    reply.reply_count += 1;
                    mView.setReplyCount(reply.reply_count);
                    // Reloads from page 1 so the new reply appears in server order rather than
                    // being added by hand.
                    onStartRefresh();
                }

                @Override
                public void onError(String errorMessage) {
                    super.onError(errorMessage);
                    showMessage(errorMessage);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Needs only a login check, unlike sending and liking, which also check the mobile
         * binding.
         */
        public void deleteReply(int replyId) {
            if (!FeedItemBinder.checkLogin()) return;
            ApiClient.deleteCommentReply(replyId, new ResultCallback<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object data) {
                    // Keeps the header total in step with the server before the list is reloaded.
                    reply.reply_count -= 1;
                    mView.setReplyCount(reply.reply_count);
                    onStartRefresh();
                }

                @Override
                public void onError(String errorMessage) {
                    super.onError(errorMessage);
                    showMessage(errorMessage);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
        }

        @Override
        public void onItemLongClick2(View itemView, int position) {
            // Long-pressing the header does nothing. Rows are read at position - 1, which assumes
            // exactly one header.
            if (position > 0) {
                CommentReply reply = (CommentReply) adapter.getItem(position - 1);
                // Deletes right away, but only when the reply's author id, as text, equals the
                // stored "UserOpenId" value; other users' replies ignore the long press.
                if (String.valueOf(reply.from_uid).equals(SharedUtils.getString("UserOpenId"))) {
                    deleteReply(reply.reply_id);
                }
            }
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            int id = view.getId();
            CommentReply reply;
            // Picks the clicked object: the header comment for position 0, otherwise the row item
            // after removing the headers.
            if (position == 0) {
                reply = this.reply;
            } else {
                reply = (CommentReply) adapter.getItem(position - adapter.getHeaderViewsCount());
            }
            switch (id) {
                case R.id.tv_reply:
                    // Opens the reply input aimed at this reply and its author, with a hint made
                    // from a "reply" prefix and the author's shown name.
                    mView.showReplyDialog("reply", reply.reply_id, reply.from_uid, "回复 " + reply.from_user.getShowName());
                    break;
                case R.id.iv_head:
                case R.id.iv_user_type:
                case R.id.tv_name:
                    FeedItemBinder.advanceToUserIndex(mView, reply.from_uid);
                    break;
                case R.id.tv_zan_count:
                case R.id.iv_zan:
                    // The header is liked as a "comment" by comment_id and rows as a "reply" by
                    // reply_id. Passing !is_thumb asks the server for the opposite of the current
                    // state.
                    if (position == 0) {
                        toggleThumb("comment", reply.comment_id, !reply.is_thumb, position);
                    } else {
                        toggleThumb("reply", reply.reply_id, !reply.is_thumb, position);
                    }
                    break;
            }
        }
    }

    /**
     * Binds reply rows and the comment header on the same item layout, and shows a short prompt
     * when there are no replies.
     */
    class CommentReplyAdapter extends BaseRecyclerAdapter {

        private Activity activity;
        /**
         * The header comment, the same object the presenter mutates, so header likes show after
         * notifyDataSetChanged.
         */
        private CommentReply reply;

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, Object item) {
            bindReply(helper, position, (CommentReply) item);
        }

        public CommentReplyAdapter(Activity activity, CommentReply reply) {
            super(activity, R.layout.item_comment_and_reply);
            this.activity = activity;
            this.reply = reply;
        }

        protected void bindReply(ViewHolderHelper helper, int position, CommentReply reply) {
            // A null row is skipped, leaving whatever the recycled views last showed.
            if (reply == null) return;
            helper.setItemChildClickListener(R.id.iv_head);
            helper.setItemChildClickListener(R.id.iv_user_type);
            helper.setItemChildClickListener(R.id.tv_name);
            helper.setItemChildClickListener(R.id.iv_zan);
            helper.setItemChildClickListener(R.id.tv_zan_count);
            helper.setItemChildClickListener(R.id.tv_reply);
            NewsOwner user = reply.from_user;
            ImageView imageView;
            if (user != null) {
                imageView = (ImageView) (helper.getView(R.id.iv_head));
                ImageLoader.loadHeadImage(activity, user.getShowAvatar(), imageView);
                int userRole = user.getUserRole();
                ImageView userTypeImage = (ImageView) (helper.getView(R.id.iv_user_type));
                FeedItemBinder.setLabelIcon(userTypeImage, userRole);
                helper.setText(R.id.tv_name, user.getShowName());
            }
            RichTextView tv = (RichTextView) helper.getView(R.id.tv_comment);
            tv.setExpandView(false);
            // A reply to another reply shows its own text, then "@name " and the quoted text. The
            // rich span starts right after the own text, so with content "ok" the span starts at
            // 2, and tapping it opens that user.
            if (reply.reply_obj != null) {
                List<QARichInfo> infos = new ArrayList<>();
                QARichInfo info = new QARichInfo();
                info.position = reply.content.length();
                info.uid = reply.reply_obj.to_user.uid;
                info.richName = "@" + reply.reply_obj.to_user.getShowName() + " ";
                infos.add(info);
                tv.setRichText(reply.content + info.richName + reply.reply_obj.content, infos);
                tv.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onUrlClick(RichTextView obj, Object url) {

                    }

                    @Override
                    public void onTopicClick(RichTextView obj, Object topic) {

                    }

                    @Override
                    public void onEmojiClick(RichTextView obj, Object key) {

                    }

                    @Override
                    public void onAtClick(RichTextView obj, Object uid) {
                        // The uid stored in the span is cast back to int before opening the user
                        // page.
                        FeedItemBinder.startUserIndex(activity, (int) uid);
                    }

                    @Override
                    public void onAllClick(RichTextView obj) {

                    }
                });
            } else {
                tv.setRichText(reply.content, null);
            }
            // Rows set color and show the dot and reply button explicitly because the header,
            // bound from the same layout, hides and restyles them.
            tv.setTextColor(ContextCompat.getColor(activity, R.color.colorDark));
            helper.setVisibility(true, R.id.tv_point, R.id.tv_reply);
            TextView tvReply = (TextView) helper.getView(R.id.tv_reply);
            // Turns the 4dp dimension into whole pixels for the reply button's top and bottom
            // padding.
            int padding = (int) (mContext.getResources().getDimension(R.dimen.dp_4));
            tvReply.setText("回复");
            tvReply.setPadding(0, padding, 0, padding);
            tvReply.setBackgroundColor(0);
            tvReply.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_time, TimeUtils.transformDate10(reply.date_time));
            // Liked rows get the red icon and red count, others the grey ones, taken from is_thumb
            // at bind time.
            helper.setImageResource(R.id.iv_zan, reply.is_thumb ? R.drawable.praise_red : R.drawable.praise);
            helper.setTextColorRes(R.id.tv_zan_count, reply.is_thumb ? R.color.messageRed : R.color.colorGray);
            helper.setText(R.id.tv_zan_count, reply.getThumbCountString());
        }

        /**
         * Binds from the shared comment rather than a list item. The header is bold, 16 and black,
         * and its reply button and dot are hidden, so replies start only from rows or the screen's
         * own input.
         */
        @Override
        protected void setHeaderData(ViewHolderHelper helper, int Position) {
            helper.setItemChildClickListener(R.id.iv_head);
            helper.setItemChildClickListener(R.id.iv_user_type);
            helper.setItemChildClickListener(R.id.tv_name);
            helper.setItemChildClickListener(R.id.iv_zan);
            helper.setItemChildClickListener(R.id.tv_zan_count);
            helper.setItemChildClickListener(R.id.tv_reply);
            NewsOwner user = reply.from_user;
            ImageView imageView;
            if (user != null) {
                imageView = (ImageView) (helper.getView(R.id.iv_head));
                ImageLoader.loadHeadImage(activity, user.getShowAvatar(), imageView);
                int userRole = user.getUserRole();
                ImageView userTypeImage = (ImageView) (helper.getView(R.id.iv_user_type));
                FeedItemBinder.setLabelIcon(userTypeImage, userRole);
                helper.setText(R.id.tv_name, user.getShowName());
            }
            RichTextView tv = (RichTextView) helper.getView(R.id.tv_comment);
            tv.setExpandView(false);
            tv.setRichText(reply.content, null);
            tv.getPaint().setFakeBoldText(true);
            tv.setTextSize(16);
            tv.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
            helper.setVisibility(false, R.id.tv_point, R.id.tv_reply);
            helper.setText(R.id.tv_time, TimeUtils.transformDate10(reply.date_time));
            helper.setImageResource(R.id.iv_zan, reply.is_thumb ? R.drawable.praise_red : R.drawable.praise);
            helper.setTextColorRes(R.id.tv_zan_count, reply.is_thumb ? R.color.messageRed : R.color.colorGray);
            helper.setText(R.id.tv_zan_count, reply.getThumbCountString());
        }

        @Override
        protected void setEmptyData(ViewHolderHelper helper, int Position) {
            // Shown when a load finishes with no replies, inviting the user to post the first
            // reply.
            helper.setText(R.id.tv_content, "暂无回复,点击抢沙发");
        }
    }
}
