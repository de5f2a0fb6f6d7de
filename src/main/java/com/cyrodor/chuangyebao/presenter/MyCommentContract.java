/*
 * Lists the user's comments page by page. It opens the source content or a detail view focused on
 * one comment, and deletes comments or replies after confirmation. requestData loads pages into
 * MyCommentAdapter, and the adapter registers child clicks on the source block and the delete
 * icon. A delete click makes the view show a dialog with the row and its position, and the view
 * hands them back through handleAction to deleteComment. That call checks login and picks the
 * comment or reply endpoint. Its shared callback removes the row, reloads if the list is now
 * empty, and posts a change event.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.bean.MyComment;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.TimeUtils;

public interface MyCommentContract {

    interface MyCommentView extends PullRefreshContract.PullRefreshListView {
        /**
         * params carries the data that handleAction needs back; for DEL_COMMENT that is the
         * MyComment followed by its position.
         */
        void showDialog(CommentAction action, String msg, Object... params);
    }

    enum CommentAction {
        DEL_COMMENT
    }

    class MyCommentPresenter extends PullRefreshContract.PullRefreshPresenter<MyCommentView> {

        // 我的评论列表适配器
        private MyCommentAdapter commentAdapter;
        /**
         * The page number is 1-based. It is reset on refresh, raised on load-more and lowered
         * again when a load-more fails.
         */
        private int pageIndex = 1;

        @Override
        public void onStart() {
            super.onStart();
            commentAdapter = new MyCommentAdapter(mContext);
            setAdapter(commentAdapter);
            commentAdapter.setPageSize(1);
            initData();
        }

        @Override
        public void initData() {
            super.initData();
            requestData();
        }

        @Override
        public void onStartRefresh() {
            Logger.e("MyCommentContract onStartRefresh");
            pageIndex = 1;
            requestData();
        }

        @Override
        public void onStartLoadMore() {
            Logger.e("MyCommentContract onStartLoadMore");
            // Incremented before the request; onError decrements it, so a failed page 4 leaves
            // pageIndex at 3 and the next load-more asks for page 4 again.
            pageIndex++;
            requestData();
        }

        public void requestData() {
            ApiClient.getMyComments(pageIndex, new ResultCallback<List<MyComment>>() {
                @Override
                public void onSuccess(List<MyComment> result) {
                    onListResult(result);
                }

                public void onListResult(List<MyComment> data) {
                    // On page 1 the old rows are cleared, the refresh spinner stops and the footer
                    // is always removed. On later pages the footer stays only while the page
                    // returned rows.
                    if (pageIndex == 1) {
                        finishRefresh();
                        commentAdapter.setFooterView(null);
                        commentAdapter.clearDatas();
                    } else if (data != null && data.size() > 0) {
                        commentAdapter.setFooterView(R.layout.layout_footer);
                    } else {
                        commentAdapter.setFooterView(null);
                    }
                    // The returned rows are appended to the adapter after the footer is set.
                    commentAdapter.notifyDataChangedAfterLoadMore(data);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    if (pageIndex == 1) {
                        finishRefresh();
                    } else {
                        finishLoadMore();
                        pageIndex--;
                    }
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after both success and error and is the only place that ends
                    // the async indicator and the loading state for list requests.
                    onFinishAsync();
                    finishLoading();
                }
            });
        }

        @Override
        public void onItemChildClick2(View childView, int position) {
            final MyComment data = commentAdapter.getItem(position);
            int articleId = data.topic.topic_id;

            // Only the two child views registered in setItemData reach this method: the source
            // block opens the content, and the delete icon starts the confirm flow.
            if (childView.getId() == R.id.ll_original_item_my_comment) {
                // 我的评论 ->原文
                if (data.topic.getType() == 0) {
                    mView.advance(NewsDetailActivity.class, articleId);
                } else if (data.topic.getType() == 1) {
                    mView.advance(VideoDetailActivity.class, articleId);
                } else if (data.topic.getType() == 2) {
                    mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail), String.valueOf(articleId));
                } else if (data.topic.getType() == 3) {
                    mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.audio_detail), String.valueOf(articleId));
                } else if (data.topic.getType() == 4) {
                    mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.special_detail), String.valueOf(articleId));
                }

            } else if (childView.getId() == R.id.iv_del_item_my_comment) {
                // 我的评论 -> 删除
                String hint = null;
                // Type 0 is a comment and type 1 a reply, each with its own prompt; any other type
                // leaves hint null, so no dialog appears.
                if (data.getTypeInt() == 0) {
                    hint = mActivity.getResources().getString(R.string.comment_del_hint);
                } else if (data.getTypeInt() == 1) {
                    hint = mActivity.getResources().getString(R.string.comment_reply_del_hint);

                }
                if (!TextUtils.isEmpty(hint)) {
                    // The row and its position are passed in this order because handleAction casts
                    // params[0] and params[1] in the same order.
                    mView.showDialog(CommentAction.DEL_COMMENT, hint, data, position);
                }
            }
        }

        @Override
        public void onItemClick2(int position) {
            final MyComment data = commentAdapter.getItem(position).getCommentData();
            // Rows without comment data ignore the tap.
            if (data == null) return;
            // 选中我的评论，跳转到文章详情页
            Comment comment = new Comment();
            comment.comment_id = data.id;
            comment.content = data.content;
            comment.thumb_count = data.thumb_count;
            comment.is_thumb = data.is_thumb;
            comment.date_time = data.date_time;

            // The author is the signed-in user: the open id saved in shared preferences is looked
            // up in the local database and converted to the owner type the Comment expects.
            String openId = SharedUtils.getString("UserOpenId", "");
            UserInfo userInfo = DbManager.getInstance().queryById(openId, UserInfo.class);
            comment.from_user = MyComment.convertUserInfoToNewsOwner(userInfo);
            comment.from_uid = comment.from_user.uid;

            int articleId = data.topic.topic_id;
            // Same type-to-screen routing as the source-block click, with the built comment added
            // as a final argument; the video detail screen also takes two 0 integers before it.
            if (data.topic.getType() == 0) {
                mView.advance(NewsDetailActivity.class, articleId, comment);
            } else if (data.topic.getType() == 1) {
                mView.advance(VideoDetailActivity.class, articleId, 0, 0, comment);
            } else if (data.topic.getType() == 2) {
                mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail), String.valueOf(articleId), comment);
            } else if (data.topic.getType() == 3) {
                mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.audio_detail), String.valueOf(articleId), comment);
            } else if (data.topic.getType() == 4) {
                mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.special_detail), String.valueOf(articleId), comment);
            }
        }

        /**
         * 处理页面的具体业务逻辑操作
         */
        @SuppressWarnings("Unchecked")
        public void handleAction(CommentAction action, Object... params) {
            if (action == CommentAction.DEL_COMMENT) {
                // The casts depend on the order in which onItemChildClick2 passed the row and its
                // position to showDialog.
                deleteComment((MyComment) params[0], (Integer) params[1]);
            }
        }

        public void deleteComment(final MyComment data1, int position) {
            // Stops here when checkLoginAndBindMobile returns false, so no request is sent.
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) {
                return;
            }

            // Comments and replies use different endpoints but share one callback; the raw cast
            // lets the String callback be passed to the reply call. A type other than 0 or 1 sends
            // nothing.
            if (data1.getTypeInt() == 0) {
                ApiClient.deleteComment(data1.id, createDeleteCallback(position));
            } else if (data1.getTypeInt() == 1) {
                ApiClient.deleteCommentReply(data1.id, (ResultCallback) createDeleteCallback(position));
            }
        }

        private ResultCallback<String> createDeleteCallback(int position) {
            return new ResultCallback<String>(position) {
                @Override
                public void onSuccess(String result) {
                    onDeleteResult(result);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                public void onDeleteResult(String data2) {
                    // The row position given to the constructor is read back as data, and that row
                    // is removed from the adapter's list.
                    int position2 = (Integer) data;
                    commentAdapter.getDatas().remove(position2);
                    commentAdapter.notifyDataSetChanged();
                    // Deleting the last visible row starts a refresh from page 1, so the list
                    // reloads instead of staying empty.
                    if (commentAdapter.getDatas() == null || commentAdapter.getDatas().isEmpty()) {
                        onStartRefresh();
                    }
                    showMessage(R.string.comment_del_success);
                    RxBus.get().post("notify_comment_reply_change", "");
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
            };
        }

        /**
         * 我的评论列表适配器
         */
        class MyCommentAdapter extends BaseRecyclerAdapter<MyComment> {
            public MyCommentAdapter(Context context) {
                super(context, R.layout.item_my_comment);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, MyComment data) {
                // Registering these two views is what routes their taps to onItemChildClick2.
                helper.setItemChildClickListener(R.id.ll_original_item_my_comment);
                helper.setItemChildClickListener(R.id.iv_del_item_my_comment);
                // 我的评论
                RichTextView content = helper.getView(R.id.tv_content_item_my_comment);
                //设置末尾"展开"按钮Dp
                content.setDeviationDP(R.dimen.dp_30);
                // Each bind starts collapsed with the expand control on, so a recycled row does
                // not keep another row's expanded state.
                content.setExpandView(true);
                content.setExpandedOpen(false);
                content.setRichText(data.content, null);
                // 原文
                helper.setText(R.id.tv_original_item_my_comment, data.topic.title);
                // 配图相关
                boolean hasImg = !TextUtils.isEmpty(data.topic.pic);
                //设置 媒体类型Icon
                ImageView iv_media_type_item_my_comment = helper.getView(R.id.iv_media_type_item_my_comment);
                // The media-type icon is hidden on every bind and shown again only for video or
                // audio topics that have a picture, so a recycled row never shows a stale icon.
                iv_media_type_item_my_comment.setVisibility(View.GONE);
                if (!hasImg) {
                    // Topics without a picture hide the whole media area, including the type icon.
                    helper.setVisibility(R.id.rl_media_item_my_comment, View.GONE);
                } else {
                    helper.setVisibility(R.id.rl_media_item_my_comment, View.VISIBLE);
                    ImageView ivImg = helper.getView(R.id.iv_img_item_my_comment);
                    ImageLoader.loadImageWithPlaceholder(mActivity, data.topic.pic, ivImg, R.drawable.image_def);

                    if ("video".equals(data.topic.topic_type)) {
                        iv_media_type_item_my_comment.setImageResource(R.drawable.icon_media_video);
                        iv_media_type_item_my_comment.setVisibility(View.VISIBLE);
                    } else if ("audio".equals(data.topic.topic_type)) {
                        iv_media_type_item_my_comment.setImageResource(R.drawable.icon_media_audio);
                        iv_media_type_item_my_comment.setVisibility(View.VISIBLE);
                    }
                }

                // 时间
                helper.setText(R.id.tv_time_item_my_comment, TimeUtils.transformDate10(data.date_time));
            }
        }
    }
}
