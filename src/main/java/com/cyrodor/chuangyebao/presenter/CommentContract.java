/*
 * Shows the comments or replies under one answer, with posting, likes and paged loading.
 * CommentPresenter works from two answers: currentAnswer selects which list loadComments fetches,
 * while targetAnswer is what submitComment posts under and what likes act on; nothing in this
 * class assigns either, so a subclass or caller must set them first. CommentAdapter binds each
 * Answer row and sends taps back into the presenter, calling onItemClicked before handling the
 * tapped view. Page 1 clears the list, later pages are appended, and checkEmpty reports both the
 * empty state and the loaded row count to the view.
 */
package com.cyrodor.chuangyebao.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Answer;
import com.cyrodor.chuangyebao.bean.Page;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.NumberUtils;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.widget.RichTextView;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.view.BaseActivity;

public interface CommentContract {

    interface View2 extends BaseAsyncContract.BaseAsyncView {
        /**
         * Receives a comment count: checkEmpty passes the number of loaded rows and submitComment
         * passes the answer's answer_num.
         */
        void showCommentCount(int count);
    }

    class CommentPresenter<T extends View2> extends BaseAsyncContract.BaseAsyncPresenter<T> implements View.OnClickListener {

        class CommentAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {

            public CommentAdapter(Context context) {
                super(context, R.layout.item_comment_and_reply);
            }

            @Override
            @SuppressLint("SetTextI18n")
            protected void setItemData(ViewHolderHelper vh, int position, Object obj) {
                bindAnswer(vh, position, (Answer) obj);
            }

            @SuppressLint("SetTextI18n")
            protected void bindAnswer(ViewHolderHelper vh, int position, Answer item) {
                // Only these six child ids report clicks.
                vh.setOnItemChildClickListener(this);
                vh.setItemChildClickListener(R.id.tv_comment);
                vh.setItemChildClickListener(R.id.iv_head);
                vh.setItemChildClickListener(R.id.iv_user_type);
                vh.setItemChildClickListener(R.id.tv_name);
                vh.setItemChildClickListener(R.id.iv_zan);
                vh.setItemChildClickListener(R.id.tv_zan_count);

                ImageView ivHead = (ImageView) vh.getView(R.id.iv_head);
                ImageLoader.loadHeadImage(mActivity, item.avatar, ivHead);
                vh.setText(R.id.tv_name, item.display_name);
                vh.setText(R.id.tv_zan_count, NumberUtils.formatCount(item.agree_num));

                RichTextView tvComment = (RichTextView) vh.getView(R.id.tv_comment);
                tvComment.setRichText(item.content, item.richInfoList);
                tvComment.setExpandView(true);
                tvComment.setExpandedOpen(true);

                vh.setText(R.id.tv_time, TimeUtils.transformDate10(item.create_time));

                FeedItemBinder.setLabelIconFromJson((ImageView) vh.getView(R.id.iv_user_type), item.user_role);

                // Replies hide the reply label and its dot with INVISIBLE, which keeps their space
                // in the row. A comment with replies shows the short count plus "回复" on a rounded
                // background with dp_12 side and dp_4 top and bottom padding; one with none shows
                // plain "回复". Each branch sets text, background and padding so a reused row never
                // keeps the other style.
                TextView tvReply = (TextView) vh.getView(R.id.tv_reply);
                if (item.isReply) {
                    tvReply.setVisibility(View.INVISIBLE);

                    vh.setVisibility(R.id.tv_point, View.INVISIBLE);
                } else {
                    tvReply.setVisibility(View.VISIBLE);

                    vh.setVisibility(R.id.tv_point, View.VISIBLE);
                    if (item.comment_num > 0) {
                        tvReply.setText(NumberUtils.formatShortCount(item.comment_num) + "回复");
                        tvReply.setBackgroundResource(R.drawable.shape_16_backgroundgray_stroke_line);

                        int padV = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_4);
                        int padH = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_12);
                        tvReply.setPadding(padH, padV, padH, padV);
                    } else {
                        tvReply.setText("回复");
                        tvReply.setBackgroundColor(Color.TRANSPARENT);
                        tvReply.setPadding(0, 0, 0, 0);
                    }
                }

                // Liked rows use the red icon and messageRed count color, other rows the plain
                // icon and gray.
                vh.setImageResource(R.id.iv_zan, item.isZan ? R.drawable.praise_red : R.drawable.praise);
                vh.setTextColorRes(R.id.tv_zan_count, item.isZan ? R.color.messageRed : R.color.colorGray);
            }

            @Override
            public void onItemChildClick(View childView, int position) {
                int viewId = childView.getId();

                // The hook runs before any branch, so a subclass can point targetAnswer at the
                // tapped row before toggleZan reads it.
                onItemClicked(position);

                switch (viewId) {
                    case R.id.iv_head:
                    case R.id.tv_name:
                    case R.id.iv_user_type: {
                        // Position 0 opens no profile; for any other position the user id comes
                        // from getItem(position - 1), the row one above.
                        if (position == 0) return;

                        Answer answer = (Answer) getItem(position - 1);
                        FeedItemBinder.advanceToUserIndex(mView, answer.user_id);
                    }
                    break;
                    case R.id.iv_zan:
                    case R.id.tv_zan_count: {
                        // The like type depends on whether the current list holds replies: in a
                        // reply list position 0 sends "wd_comment" and position 2 sends
                        // "wd_reply"; in a comment list every position sends "wd_comment".
                        String target = currentAnswer.isReply
                                ? (position > 0 ? "wd_reply" : "wd_comment")
                                : "wd_comment";
                        toggleZan(target);
                    }
                    break;
                    case R.id.tv_comment: {
                        CommentPresenter.this.onItemReplyClicked(position);
                    }
                    break;
                }
            }
        }

        protected CommentAdapter adapter;

        @Override
        public void onStart() {
            super.onStart();

            // Only the adapter is set up here; nothing loads until loadComments is called with
            // currentAnswer set.
            adapter = new CommentAdapter(mContext);
            setAdapter(adapter);
        }

        /**
         * loadComments returns early while currentAnswer is null, and submitComment while
         * targetAnswer is null.
         */
        protected Answer targetAnswer;
        protected Answer currentAnswer;
        @Override
        public void onStartRefresh() {
            pageIndex = 1;
            loadComments();
        }

        @Override
        public void onStartLoadMore() {
            pageIndex++;
            loadComments();
        }

        protected int pageIndex = 1;

        public void loadComments() {

            if (currentAnswer == null) return;

            // currentAnswer.isReply selects the "reply" list over the "comment" list; node and
            // pageIndex are passed through as they are.
            ApiClient.getAnswerComments(currentAnswer.answer_id ,pageIndex, currentAnswer.isReply ? "reply" : "comment", currentAnswer.node,
                    new ResultCallback<Page<Answer>>() {
                @Override
                public void onSuccess(Page<Answer> result) {
                    handlePage((Page) result);
                }

                public void handlePage(Page<Answer> page) {
                    // Page 1 ends the refresh and clears the old rows before appending, so a
                    // refresh replaces the list; later pages are only appended.
                    if (pageIndex == 1) {
                        finishRefresh();
                        adapter.clearDatas();
                    }

                    adapter.notifyDataChangedAfterLoadMore(page.list);
                }

                @Override
                public void onError(String errorInfo) {
                    super.onError(errorInfo);
                    // A failed load-more steps pageIndex back so the next attempt asks for the
                    // same page: a failed page 3 leaves it at 2, and the next onStartLoadMore asks
                    // for 3 again.
                    if (pageIndex == 1) finishRefresh(); else { finishLoadMore(); pageIndex--; }
                    showMessage(errorInfo);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    checkEmpty();
                }
            });
        }

        @Override
        public void checkEmpty() {
            if (mView != null) {
                // The count shown is the number of rows loaded so far, so after a successful post
                // this call replaces the answer_num shown by submitComment once the reload
                // finishes.
                mView.showEmpty(adapter.getDataCount() == 0);
                mView.showCommentCount(adapter.getDataCount());
            }
        }

        @Override
        public void onClick(View view) {
            if (!((BaseActivity)mActivity).isCanClick(view)) return;

            switch (view.getId()) {
            }
        }

        public void submitComment(final EditText etComment) {
            // Posting needs a logged-in user with a bound mobile; the check reads the fragment
            // manager from mView.
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) return;

            if (targetAnswer == null) return;

            String comment = etComment.getText().toString();
            if (TextUtils.isEmpty(comment) || comment.trim().length() == 0) {
                //一个或多个空格的情况也拦截
                ToastUtils.show(mActivity, R.string.input_comment_content);
                return;
            }

            // The comment is saved under targetAnswer's answer, relation, node and question ids;
            // etComment is final because the success handler clears it.
            ApiClient.saveAnswerComment(targetAnswer.answer_id, comment, targetAnswer.relation_id, targetAnswer.node,targetAnswer.question_id, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    handleResult(result);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                public void handleResult(String result) {
                    ToastUtils.show(mActivity, "评论成功!");
                    etComment.setText("");

                    // The shown count goes up by one locally. The reload then restarts at
                    // page 1, which clears the list first.
                    targetAnswer.answer_num ++;
                    mView.showCommentCount(targetAnswer.answer_num);

                    pageIndex = 1;
                    loadComments();
                }

                @Override
                public void onError(String errorInfo) {
                    super.onError(errorInfo);
                    showMessage(errorInfo);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Empty hook called at the start of every child tap, before the tapped view is handled.
         */
        protected void onItemClicked(int position) {

        }

        // 点击条目的“评论”，子类据此设定回复对象
        public void onItemReplyClicked(int position) {
        }

        protected void toggleZan(final String zanType) {

            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) return;

            // The request asks for the opposite of the current liked state; only a successful
            // reply flips the local state, so a failure leaves the row as it was.
            ApiClient.thumbTopic(zanType, targetAnswer.answer_id, !targetAnswer.isZan, new ResultCallback<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object result) {
                    updateZanState(zanType, targetAnswer);
                }

                @Override
                public void onError(String errorInfo) {
                    super.onError(errorInfo);
                    showMessage(errorInfo);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        protected void updateZanState(String type, Answer answer) {
            // Flips the liked flag and moves agree_num with it: not liked at 7 becomes liked at 8,
            // and liked at 8 becomes not liked at 7.
            answer.isZan = !answer.isZan;
            answer.agree_num = answer.isZan ? answer.agree_num +1 : answer.agree_num -1;

        }
    }
}
