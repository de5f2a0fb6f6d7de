/*
 * Adapts the comment presenter's result callbacks into page-level hooks and adds hooks around the
 * base start and destroy. The hooks are package-private, so only presenters in this package can
 * override them.
 */
package com.cyrodor.chuangyebao.presenter;

/**
 * 详情页契约：页面下方是评论列表。点赞、收藏、评论和关注的结果由 CommentContract3 的回调
 * 转成页面自己的回调，子类只需处理页面本身的状态。
 */
public interface BasePageContract {

    interface BasePageView extends CommentContract3.CommentView {
    }

    abstract class BasePagePresenter<T extends BasePageView> extends CommentContract3.CommentPresenter<T> {

        @Override
        public void onStart() {
            super.onStart();
            // prepare runs after the base start, so base setup is already done when it runs.
            prepare();
        }

        @Override
        public void onDestroy() {
            // reset runs before the base destroy, while the base state is still in place.
            reset();
            super.onDestroy();
        }

        // 页面开始前的准备
        void prepare() {
        }

        // 页面销毁时的清理
        void reset() {
        }

        // 页面本身点赞成功
        void onThumbSuccess() {
        }

        // 页面收藏成功
        void onFavoriteSuccess() {
        }

        // 评论成功或失败后
        void onCommentChanged(boolean isChecked) {
        }

        @Override
        void onRefreshRequired() {
            onThumbSuccess();
        }

        @Override
        void onLikeResult() {
            onFavoriteSuccess();
        }

        @Override
        void onReplyResult(boolean success) {
            onCommentChanged(success);
        }

        @Override
        void onFollowSuccess() {
        }

        /**
         * 滚动到评论区：评论排在头部视图之后
         */
        public void scrollToComment() {
            if (recyclerView != null && commentAdapter != null) {
                // The first comment comes right after the headers; e.g. with two headers it is at
                // position 2.
                recyclerView.scrollToPosition(commentAdapter.getHeaderViewsCount());
            }
        }
    }
}
