/*
 * Lists tutors page by page from ApiClient.getWendaUserList and lets the user open a tutor's
 * profile or start a question to them. TutorPresenter keeps pageIndex, loads the first page in
 * onStart, and routes every success or failure through showTutors, which clears on page 1, appends
 * later pages and steps pageIndex back on a failed load-more. TutorAdapter binds each User row and
 * handles the consult button itself.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Page;
import com.cyrodor.chuangyebao.bean.User;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AskActivity;

import java.util.ArrayList;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;

public interface TutorContract {

    interface View2 extends BaseAsyncContract.BaseAsyncView {

    }

    class TutorPresenter extends BaseAsyncContract.BaseAsyncPresenter<View2> {

        class TutorAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {

            public TutorAdapter(Context context) {
                super(context, R.layout.item_tutor);
            }

            @Override
            protected void setItemData(ViewHolderHelper vh, int position, Object obj) {
                bindTutor(vh, position, (User) obj);
            }

            @Override
            protected int getDefItemViewType(int position) {
                // Positions at or past the data count hold no tutor, so they get a fixed type of
                // their own instead of the per-item type.
                if (position >= getDataCount()) {
                    return 819;
                }

                return super.getDefItemViewType(position);
            }

            protected void bindTutor(ViewHolderHelper vh, int position, User item) {
                vh.setOnItemChildClickListener(this);
                vh.setItemChildClickListener(R.id.tv_tutor_consult);

                ImageView ivHead = (ImageView) vh.getView(R.id.iv_tutor_face);
                ImageLoader.loadHeadImageWithPlaceholder(mActivity, item.avatar, ivHead, R.drawable.head_image);
                vh.setText(R.id.tv_tutor_name, item.display_name);
                vh.setText(R.id.tv_tutor_goodat, "擅长领域：" + item.getGoodAtString());
                // The summary joins fans_num and answer_num with fixed labels, e.g. 12 fans and 3
                // answers become "12粉丝  ·  3回答".
                vh.setText(R.id.tv_tutor_other, item.fans_num + "粉丝  ·  " + item.answer_num + "回答");
            }

            @Override
            public void onItemChildClick(View childView, int position) {
                int viewId = childView.getId();

                switch (viewId) {
                    case R.id.tv_tutor_consult: {
                        if (mView != null) {
                            // Consulting needs login with a bound mobile; only then are the
                            // tutor's name and user id passed on to AskActivity.
                            boolean isLogin = FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager());
                            if (isLogin) {
                                User tutor = (User) mDatas.get(position);
                                mView.advance(AskActivity.class, 0, "", tutor.display_name, tutor.user_id);
                            }
                        }
                    }
                        break;
                }
            }
        }

        private TutorAdapter adapter;

        @Override
        public void onStart() {
            super.onStart();

            adapter = new TutorAdapter(mContext);
            setAdapter(adapter);

            loadData();
        }

        @Override
        public void loadData() {
            // Resets to page 1 after the base setup so a full reload always starts from the first
            // page.
            super.loadData();

            pageIndex = 1;
            loadTutors();
        }

        @Override
        public void onStartRefresh() {
            pageIndex = 1;
            loadTutors();
        }

        @Override
        public void onStartLoadMore() {
            pageIndex++;
            loadTutors();
        }

        private int pageIndex = 1;

        @Override
        public void onItemClick2(int position) {
            User user = (User) adapter.getItem(position);
            FeedItemBinder.advanceToUserIndex(mView, user.user_id);
        }

        public void loadTutors() {
            // pageIndex is the only argument that changes between calls; the others are fixed
            // values.
            ApiClient.getWendaUserList(0, 10, pageIndex, false, 3, 0, "", "", new ResultCallback<Page<User>>() {
                @Override
                public void onSuccess(Page<User> result) {
                    handlePage((Page) result);
                }

                public void handlePage(Page<User> page) {
                    showTutors(page);
                }

                @Override
                public void onError(String errorInfo) {
                    super.onError(errorInfo);
                    showMessage(errorInfo);
                    // A failed request goes through showTutors with null, the same path as a reply
                    // without a list.
                    showTutors(null);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    checkEmpty();
                }
            });
        }

        private void showTutors(Page<User> page) {

            // A page counts as loaded only when both it and its list are non-null; a success whose
            // list is null is handled like an error.
            if (page != null && page.list != null) {
                if (pageIndex == 1) {
                    refreshLayout.refreshFinish(true);
                    adapter.clearDatas();
                }

                adapter.notifyDataChangedAfterLoadMore(page.list);
            } else {
                // On page 1 the refresh is closed as failed and the old rows stay. On a later page
                // an empty list is passed to notifyDataChangedAfterLoadMore so no rows are added,
                // and pageIndex steps back so the next attempt retries that page, e.g. a failed
                // page 4 leaves it at 3.
                if (pageIndex == 1) {
                    refreshLayout.refreshFinish(false);
                } else {
                    adapter.notifyDataChangedAfterLoadMore(new ArrayList<User>());
                    pageIndex--;
                }
            }

        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

    }
}
