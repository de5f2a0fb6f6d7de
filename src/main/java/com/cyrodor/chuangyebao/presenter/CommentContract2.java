/*
 * Base presenter that posts comments and toggles a favourite for one topic, keyed by topicType and
 * topicId; subclasses must set both before calling reply or like. Each call first requires a login
 * with a bound mobile number and returns silently without one, then wraps its request in
 * onStartAsync and onFinishAsync. A posted comment refreshes the list, broadcasts an RxBus event
 * and calls onReplyResult. A successful favourite call runs onLikeResult, which gets no flag, so
 * subclasses track the state themselves. Errors are passed to showMessage.
 */
package com.cyrodor.chuangyebao.presenter;

import com.cyrodor.chuangyebao.presenter.PullRefreshContract.PullRefreshListView;
import com.cyrodor.chuangyebao.presenter.PullRefreshContract.PullRefreshPresenter;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;

public interface CommentContract2 {
    abstract class CommentPresenter<T extends CommentView> extends PullRefreshPresenter<T> {
        protected String topicType;
        protected int topicId;

        @Override
        public void onStart() {
            super.onStart();
            Logger.e("topicType1" + topicType + " " + topicId);
        }

        public void reply(String content) {
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) return;
            ApiClient.addComment(topicType, topicId, content, new ResultCallback<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object o) {
                    refresh();
                    RxBus.get().post("notify_comment_reply_change", "");
                    // This path always passes true; failures go through onError instead.
                    onReplyResult(true);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        abstract void onReplyResult(boolean success);

        public void like(final boolean isLike) {

            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) return;
            // isLike is sent to the server but is not passed on to onLikeResult.
            ApiClient.favoriteTopic(topicType, topicId, isLike, new ResultCallback<Object>(topicId) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object o) {
                    onLikeResult();
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        abstract void onLikeResult();
    }

    interface CommentView extends PullRefreshListView {
        void setLiked(boolean isLike);
    }
}
