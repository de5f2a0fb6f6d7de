/*
 * Adapts the shared detail presenter to the comments on one subject: it sets the topic id and type
 * after the base start and patches single comments in place.
 */
package com.cyrodor.chuangyebao.presenter;

import com.cyrodor.chuangyebao.bean.Comment;

public interface SubjectCommentContract {
    class CommentPresenter extends BaseDetailContract.BaseDetailPresenter<CommentView> {

        @Override
        public void onStart() {
            super.onStart();
            topicId = mView.getSubjectId();
            topicType = "subject";
        }

        @Override
        public void refresh() {
            super.refresh();
            // Resets to the first page before showing the busy state and loading comments.
            page = 1;
            onStartAsync();
            loadComments();
        }

        @Override
        void onLikeResult() {

        }

        public void updateThumb(int pos, boolean check, int num) {
            // Positions at or past the loaded count are ignored, so updates for comments not yet
            // loaded do nothing.
            if (commentAdapter != null && pos < commentAdapter.getDataCount()) {
                Comment comment = (Comment) commentAdapter.getDatas().get(pos);
                comment.is_thumb = check;
                comment.thumb_count = num;
                // The whole list is redrawn after a single comment changes.
                commentAdapter.notifyDataSetChanged();
            }
        }

        public void updateReplyCount(int pos, int num) {
            if (commentAdapter != null && pos < commentAdapter.getDataCount()) {
                Comment comment = (Comment) commentAdapter.getDatas().get(pos);
                comment.reply_count = num;
                commentAdapter.notifyDataSetChanged();
            }
        }

        @Override
        void onReplyResult(boolean result) {

        }

        @Override
        void onFollowSuccess() {

        }

        @Override
        void onRefreshRequired() {

        }
    }

    interface CommentView extends BaseDetailContract.BaseDetailView {
        int getSubjectId();
    }
}
