/*
 * Shared follow and unfollow behaviour for list screens. After a login check, FollowPresenter
 * sends a follow or unfollow request for a mentor on behalf of userId. On success it shows a toast
 * and tells the FollowView which list position changed. userId is a public field that callers set
 * before calling updateFollowState, and it is passed to the API as-is.
 */
package com.cyrodor.chuangyebao.presenter;

import com.cyrodor.chuangyebao.presenter.BaseListContract.BaseListPresenter;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BaseListView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import org.lorsanex.footstone.utils.ToastUtils;

public interface BaseContract {
    interface FollowView extends BaseListView {
        void onFollowStateChanged(boolean follow, int position);
    }

    class FollowPresenter<T extends FollowView> extends BaseListPresenter<T> {
        public int userId;

        public void updateFollowState(final String mentorId, final boolean follow, final int position) {

            // When checkLogin reports no login, nothing is sent and no callback runs.
            if (!FeedItemBinder.checkLogin()) return;

            ApiClient.followTopic(userId, mentorId, follow, new ResultCallback<Object>() {
                @Override
                public void onError(String message) {
                    super.onError(message);

                    showMessage(message);
                }

                @Override
                public void onSuccess(Object obj) {
                    // The view may have detached while the request was in flight; the success is
                    // then dropped without a toast.
                    if (mView == null) return;

                    ToastUtils.show(mContext, follow ? "关注成功" : "取消关注");

                    // follow and position are the values captured at call time; for example,
                    // follow=true with position=3 tells the view that row 3 is now followed.
                    mView.onFollowStateChanged(follow, position);
                }

                @Override
                public void onStart() {
                    super.onStart();

                    onStartAsync();
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    onFinishAsync();
                }
            });

        }

    }
}
