/*
 * Runs a reply thread for one answer: onStart takes the answer from the view, marks it as a reply
 * and loads comments from page 1. checkEmpty then keeps that answer as the first list item.
 * Tapping an item moves targetAnswer to it, and a reply tap also shows that item's display name.
 */
package com.cyrodor.chuangyebao.presenter;

import android.view.View;

import com.cyrodor.chuangyebao.bean.Answer;

public interface ReplyContract {

    interface ReplyView extends CommentContract.View2 {

        void showReplyTarget(String name);

        Answer getReplyAnswer();

    }

    class ReplyPresenter extends CommentContract.CommentPresenter<ReplyView> implements View.OnClickListener {

        @Override
        public void onStart() {
            super.onStart();
            targetAnswer = mView.getReplyAnswer();
            // With no answer to reply to, the screen exits.
            if (targetAnswer == null) {
                mView.exit();
                return;
            }
            targetAnswer.isReply = true;
            currentAnswer = targetAnswer;
            refresh();
        }

        @Override
        public void refresh() {
            super.refresh();
            pageIndex = 1;
            loadComments();
        }

        @Override
        public void checkEmpty() {
            super.checkEmpty();
            // the replied answer heads the first page, once (a failed next page leaves it there)
            if (pageIndex == 1 && adapter.getDatas().indexOf(currentAnswer) != 0) {
                adapter.addData(0, currentAnswer);
            }
        }

        @Override
        protected void updateZanState(String type, Answer answer) {
            super.updateZanState(type, targetAnswer);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onItemClicked(int position) {
            super.onItemClicked(position);
            // There is no header here, so adapter positions map straight to items.
            targetAnswer = (Answer) adapter.getItem(position);
        }

        @Override
        public void onItemReplyClicked(int position) {
            super.onItemReplyClicked(position);
            targetAnswer = (Answer) adapter.getItem(position);
            mView.showReplyTarget("人名：" + targetAnswer.display_name);
        }

    }

}
