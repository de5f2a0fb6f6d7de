/*
 * Shows one comment and its replies in a single list, with the comment bound as the list header
 * and each reply as a row, and lets the user like, reply to or delete entries. The presenter takes
 * the comment from the view on start, builds the adapter around that same object, and pages
 * replies from the server into the adapter. Like, post and delete requests change the shared
 * comment or row objects in place, then update the view and redraw or reload. Click positions
 * count the header as 0, so list position n maps to adapter item n - 1 throughout.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.RecyclerListContract;
import android.app.Activity;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.bean.CommentReply;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.TimeUtils;

public interface CommentReplyContract {
    /**
     * Row binder whose header is the comment given at construction and whose items are cast to
     * CommentReply; both use the same item layout.
     */
    class ReplyAdapter extends BaseRecyclerAdapter {
        /**
         * The same object the presenter holds as comment, so like counts the presenter changes on
         * it appear on the next notifyDataSetChanged.
         */
        private CommentReply headerReply;
        private Activity activity;

        public ReplyAdapter(Activity activity, CommentReply comment) {
            super(activity, R.layout.item_comment_and_reply);
            this.activity = activity;
            this.headerReply = comment;
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, Object data) {
            bindReply(helper, position, (CommentReply) data);
        }

        protected void bindReply(ViewHolderHelper helper, int position, CommentReply reply) {
            if (reply == null) {
                return;
            }
            // These six ids are the ones the presenter's onItemChildClick2 switches on; a view not
            // registered here never reaches it.
            helper.setItemChildClickListener(R.id.iv_head);
            helper.setItemChildClickListener(R.id.iv_user_type);
            helper.setItemChildClickListener(R.id.tv_name);
            helper.setItemChildClickListener(R.id.iv_zan);
            helper.setItemChildClickListener(R.id.tv_zan_count);
            helper.setItemChildClickListener(R.id.tv_reply);

            NewsOwner user = reply.from_user;
            if (user != null) {
                ImageView headView = (ImageView) helper.getView(R.id.iv_head);
                ImageLoader.display(activity, user.getShowAvatar(), headView);
                UserUtils.setUserRole((ImageView) helper.getView(R.id.iv_user_type), user.getUserRole());
                helper.setText(R.id.tv_name, user.getShowName());
            }

            RichTextView rtvComment = (RichTextView) helper.getView(R.id.tv_comment);
            rtvComment.setExpandView(false);
            if (reply.reply_obj != null) {
                List<QARichInfo> list = new ArrayList<>();

                QARichInfo userInfo = new QARichInfo();
                // The span position is counted in characters of reply.content, so it must match
                // the text passed to setRichText below.
                userInfo.position = reply.content.length();
                userInfo.uid = reply.reply_obj.to_user.uid;
                userInfo.richName = "@" + reply.reply_obj.to_user.getShowName() + " ";
                list.add(userInfo);

                rtvComment.setRichText(reply.content + userInfo.richName + reply.reply_obj.content, list);
                rtvComment.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onUrlClick(RichTextView view, Object id) {

                    }

                    @Override
                    public void onTopicClick(RichTextView view, Object id) {

                    }

                    @Override
                    public void onAtClick(RichTextView view, Object id) {
                        // The link id is the uid stored in userInfo, cast back to int to open that
                        // user's profile.
                        UserUtils.openUserProfile(activity, (int) id);
                    }

                    @Override
                    public void onEmojiClick(RichTextView view, Object id) {

                    }

                    @Override
                    public void onAllClick(RichTextView view) {

                    }
                });
            } else {
                // Without a quoted reply there are no spans, so no link listener is needed.
                rtvComment.setRichText(reply.content, null);
            }
            // Rows set their own colour and show the dot and reply button, while the header
            // binding sets them the other way, so both bindings set these views each time.
            rtvComment.setTextColor(ContextCompat.getColor(activity, R.color.colorDark));
            helper.setVisibility(true, R.id.tv_point, R.id.tv_reply);

            TextView tvReply = (TextView) helper.getView(R.id.tv_reply);
            int padding = (int) mContext.getResources().getDimension(R.dimen.dp_4);
            tvReply.setText("回复");
            tvReply.setPadding(0, padding, 0, padding);
            // Colour 0 is fully transparent, which removes any background on the reply button.
            tvReply.setBackgroundColor(0);
            tvReply.setVisibility(View.VISIBLE);

            helper.setText(R.id.tv_time, TimeUtils.transformDate10(reply.date_time));
            // is_thumb picks both the red icon and the red count colour; otherwise the icon and
            // count are plain and grey.
            helper.setImageResource(R.id.iv_zan, reply.is_thumb ? R.drawable.praise_red : R.drawable.praise);
            helper.setTextColorRes(R.id.tv_zan_count, reply.is_thumb ? R.color.messageRed : R.color.colorGray);
            helper.setText(R.id.tv_zan_count, reply.getThumbCountString());
        }

        /**
         * Binds headerReply with bold 16-size dark text and hides the dot and reply button; the
         * click listeners are still registered so avatar, name and like taps work on the header.
         */
        @Override
        protected void setHeaderData(ViewHolderHelper helper, int position) {
            helper.setItemChildClickListener(R.id.iv_head);
            helper.setItemChildClickListener(R.id.iv_user_type);
            helper.setItemChildClickListener(R.id.tv_name);
            helper.setItemChildClickListener(R.id.iv_zan);
            helper.setItemChildClickListener(R.id.tv_zan_count);
            helper.setItemChildClickListener(R.id.tv_reply);

            NewsOwner user = headerReply.from_user;
            if (user != null) {
                ImageView headView = (ImageView) helper.getView(R.id.iv_head);
                ImageLoader.display(activity, user.getShowAvatar(), headView);

                int userRole = user.getUserRole();
                UserUtils.setUserRole((ImageView) helper.getView(R.id.iv_user_type), userRole);
                helper.setText(R.id.tv_name, user.getShowName());
            }

            RichTextView rtvComment = (RichTextView) helper.getView(R.id.tv_comment);
            rtvComment.setExpandView(false);
            rtvComment.setRichText(headerReply.content, null);
            rtvComment.getPaint().setFakeBoldText(true);
            rtvComment.setTextSize(16);
            rtvComment.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
            helper.setVisibility(false, R.id.tv_point, R.id.tv_reply);

            helper.setText(R.id.tv_time, TimeUtils.transformDate10(headerReply.date_time));
            helper.setImageResource(R.id.iv_zan, headerReply.is_thumb ? R.drawable.praise_red : R.drawable.praise);
            helper.setTextColorRes(R.id.tv_zan_count, headerReply.is_thumb ? R.color.messageRed : R.color.colorGray);
            helper.setText(R.id.tv_zan_count, headerReply.getThumbCountString());
        }

        @Override
        protected void setEmptyData(ViewHolderHelper helper, int position) {
            // Text for the empty state, shown when the comment has no replies.
            helper.setText(R.id.tv_content, "暂无回复,点击抢沙发");
        }
    }

    interface CommentReplyView extends RecyclerListContract.RecyclerListView {
        CommentReply getComment();

        void setReplyCount(int reply_count);

        void updateThumb(boolean is_thumb, int thumb_count);

        /**
         * reply_type, reply_id and reply_uid identify what the new reply answers; hintText is
         * shown in the input.
         */
        void showReplyInput(String reply_type, int reply_id, int reply_uid, String hintText);
    }

    /**
     * Presenter for the reply list; state is the current page, the adapter and the comment shared
     * with the adapter header.
     */
    class CommentReplyPresenter<T extends CommentReplyView> extends RecyclerListContract.RecyclerListPresenter<T> {
        /**
         * One-based page of the last requested reply page; onLoadMore raises it before the request
         * and a failed later page lowers it again.
         */
        protected int page = 1;

        protected ReplyAdapter replyAdapter;
        protected CommentReply comment;

        @Override
        public void onStart() {
            super.onStart();
            // The comment must be fetched before the adapter is built, since the adapter keeps it
            // as its header. Clearing reply_id to -1 and dropping reply_obj leaves the header
            // comment with no reply target.
            comment = mView.getComment();
            comment.reply_id = -1;
            comment.reply_obj = null;

            mView.setReplyCount(comment.reply_count);

            replyAdapter = new ReplyAdapter(mActivity, comment);
            replyAdapter.setHeaderView(R.layout.item_comment_and_reply);
            replyAdapter.setEmptyView(R.layout.layout_news_no_comment, true);
            setAdapter(replyAdapter);
            // Marks the screen busy, then requests page 1.
            loadData();
        }

        @Override
        public boolean isRefreshEnabled() {
            // Pull-to-refresh is off, but onRefresh is still called after a reply is posted or
            // deleted.
            return false;
        }

        @Override
        public void loadData() {
            onStartAsync();
            loadReplies();
        }

        @Override
        public void onRefresh() {
            // Resetting to 1 makes the next successful load clear the rows before adding the new
            // ones.
            page = 1;
            loadReplies();
        }

        @Override
        public void onLoadMore() {
            page++;
            loadReplies();
        }

        /**
         * Fetches page `page` for comment_id. Page 1 results replace all rows; later pages are
         * appended. On error a page above 1 steps back, so if page 3 fails page returns to 2 and
         * the next load-more asks for 3 again. onFinish always ends the busy state and the list's
         * loading indicator.
         */
        private void loadReplies() {
            ApiClient.getCommentReplies(comment.comment_id, page, new ApiCallback<List<CommentReply>>() {
                @Override
                public void onSuccess(List<CommentReply> data) {
                    showReplies(data);
                }

                public void showReplies(List<CommentReply> list) {
                    if (page == 1) {
                        replyAdapter.clearDatas();
                    }
                    replyAdapter.notifyDataChangedAfterLoadMore(list);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    if (page > 1) {
                        page--;
                    }
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    finishLoading();
                }

            });
        }

        /**
         * Does nothing unless logged in. The list position travels in the callback as its data: 0
         * means the header comment, any other value means adapter item position - 1. On success
         * the state is toggled and the count moved by one locally instead of reloading; an unliked
         * entry with count 5 becomes liked with count 6.
         */
        public void thumb(String type, int resource_id, boolean isThumb, int position) {
            if (!UserUtils.isLoggedIn()) {
                return;
            }
            ApiClient.thumbTopic(type, resource_id, isThumb, new ApiCallback<Object>(position) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object data) {
                    // this.data holds the position passed to the callback constructor.
                    int pos = (Integer) this.data;
                    if (pos == 0) {
                        comment.is_thumb = !comment.is_thumb;
                        comment.thumb_count = comment.is_thumb ? (comment.thumb_count + 1) : comment.thumb_count - 1;
                        mView.updateThumb(comment.is_thumb, comment.thumb_count);
                    } else {
                        CommentReply commentReply = (CommentReply) replyAdapter.getItem(pos - 1);
                        commentReply.is_thumb = !commentReply.is_thumb;
                        commentReply.thumb_count = commentReply.is_thumb ? (commentReply.thumb_count + 1) : commentReply.thumb_count - 1;
                    }
                    // Redraws header and rows so the new icon and count show.
                    replyAdapter.notifyDataSetChanged();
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
         * Sends a reply only after the login check passes. On success the reply count goes up by
         * one, the view is told, and the list reloads from page 1 so the new reply appears.
         */
        public void postReply(String reply_type, int replyId, int resource_id, String content) {
            if (!UserUtils.checkLogin(mView.getMyFragmentManager())) {
                return;
            }
            ApiClient.addCommentReply(reply_type, replyId, comment.comment_id, resource_id, content, new ApiCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object data) {
                    comment.reply_count = comment.reply_count + 1;
                    mView.setReplyCount(comment.reply_count);
                    onRefresh();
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
         * Does nothing unless logged in; on success lowers the reply count by one, tells the view
         * and reloads from page 1.
         */
        public void deleteReply(int reply_id) {
            if (!UserUtils.isLoggedIn()) {
                return;
            }
            ApiClient.deleteCommentReply(reply_id, new ApiCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object data) {
                    comment.reply_count = comment.reply_count - 1;
                    mView.setReplyCount(comment.reply_count);
                    onRefresh();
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

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
        }

        /**
         * Only rows (position above 0) can be deleted, and only when the reply's from_uid, as a
         * string, equals the stored "UserOpenId" value; the delete is sent at once with no prompt.
         */
        @Override
        public void onItemLongClick2(View view, int position) {
            if (position > 0) {
                CommentReply commentReply = (CommentReply) replyAdapter.getItem(position - 1);
                if (String.valueOf(commentReply.from_uid).equals(SharedUtils.getString("UserOpenId"))) {
                    deleteReply(commentReply.reply_id);
                }
            }
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            CommentReply item;
            // Position 0 is the header, which is the presenter's own comment rather than an
            // adapter item.
            if (position == 0) {
                item = comment;
            } else {
                item = (CommentReply) replyAdapter.getItem(position - 1);
            }
            switch (view.getId()) {
                case R.id.iv_head:
                case R.id.iv_user_type:
                case R.id.tv_name:
                    UserUtils.openUserProfile(mView, item.from_uid);
                    break;
                case R.id.iv_zan:
                case R.id.tv_zan_count:
                    // The header is liked by comment_id as type "comment" and rows by reply_id as
                    // type "reply"; the requested state is the opposite of the current one.
                    if (position == 0) {
                        thumb("comment", item.comment_id, !item.is_thumb, position);
                    } else {
                        thumb("reply", item.reply_id, !item.is_thumb, position);
                    }
                    break;
                case R.id.tv_reply:
                    // For the header, reply_id is -1 because onStart set it, so replying to the
                    // header sends -1 as the reply id.
                    mView.showReplyInput("reply", item.reply_id, item.from_uid, "回复 " + item.from_user.getShowName());
                    break;
            }
        }
    }
}
