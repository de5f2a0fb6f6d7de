/*
 * Shows a paged list of points or experience records for a user. onStart builds the adapter, reads
 * the user type and list mode from the view once, and then calls initData. initData, onRefresh and
 * onLoadMore set the page counter and call loadByMode. List mode 1 requests points and mode 2
 * requests experience, 10 records per page. One shared callback field handles every reply, reading
 * page when the answer arrives, and the user type decides both the level id sent and whether
 * amounts show as gains or deductions.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.UserLevelBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;

public interface UserLevelContract {
    interface UserLevelView extends BaseAsyncContract.BaseAsyncView {
        int getUserType();

        int getListMode();
    }

    class UserLevelPresenter extends BaseAsyncContract.BaseAsyncPresenter<UserLevelView> {

        private UserLevelAdapter adapter = null;
        private int page = 1;
        /**
         * levelId is sent for user type 1; defaultLevelId (-1) is sent for every other user type.
         */
        private int levelId = 1;
        private int userType;
        private int listMode;
        private int defaultLevelId = -1;

        public UserLevelPresenter() {
        }

        @Override
        public void onStart() {
            super.onStart();
            adapter = new UserLevelAdapter(mContext);
            setAdapter(adapter);

            // Both values are read only here, before initData runs, so loadByMode and the adapter
            // use the values captured at onStart.
            userType = mView.getUserType();
            listMode = mView.getListMode();
            initData();
        }

        @Override
        public void initData() {
            super.initData();
            onStartAsync();

            page = 1;
            loadByMode();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            page = 1;
            loadByMode();
        }

        @Override
        public void onLoadMore() {
            super.onLoadMore();
            page++;
            loadByMode();
        }

        private void loadByMode() {
            // Any list mode other than 1 or 2 sends no request.
            if (listMode == 1) {
                loadIntegralList();
            } else if (listMode == 2) {
                loadExperienceList();
            }
        }

        private void loadIntegralList() {
            if (userType == 1) {
                // The arguments are page size 10, the page number and the level id.
                ApiClient.getIntegralList(10, page, levelId, callback);
            } else {
                ApiClient.getIntegralList(10, page, defaultLevelId, callback);
            }
        }

        private void loadExperienceList() {
            if (userType == 1) {
                ApiClient.getExperienceList(10, page, levelId, callback);
            } else {
                ApiClient.getExperienceList(10, page, defaultLevelId, callback);
            }
        }

        /**
         * A single callback instance is built when the presenter is constructed and is shared by
         * every request. It reads page and adapter when each reply arrives, not when the request
         * is sent.
         */
        ResultCallback<List<UserLevelBean>> callback = new ResultCallback<List<UserLevelBean>>() {

            @Override
            public void onSuccess(List<UserLevelBean> userLevelBeans) {
                onListLoaded(userLevelBeans);
            }

            public void onListLoaded(List<UserLevelBean> datas) {
                if (datas != null) {
                    // Page 1 clears the old rows and calls finishRefresh. On every page the footer
                    // is set for a non-empty batch and removed for an empty one, and a null list
                    // is ignored.
                    if (page == 1) {
                        adapter.clearDatas();
                        finishRefresh();
                        if (null != datas && datas.size() > 0) {
                            adapter.setFooterView(R.layout.layout_footer);
                        } else {
                            adapter.setFooterView(null);
                        }
                    } else {
                        if (datas != null && datas.size() > 0) {
                            adapter.setFooterView(R.layout.layout_footer);
                        } else {
                            adapter.setFooterView(null);
                        }
                    }
                    adapter.notifyDataChangedAfterLoadMore(datas);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onFinishAsync();
                finishLoading();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // A failed page 1 calls finishRefresh. A failed later page calls finishLoadMore
                // and steps page back, for example from 3 to 2, so the next load-more retries page
                // 3.
                if (page == 1) {
                    finishRefresh();
                } else {
                    finishLoadMore();
                    page--;
                }
                showMessage(msg);
                onFinishAsync();
            }
        };

        class UserLevelAdapter extends BaseRecyclerAdapter<UserLevelBean> {

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, UserLevelBean model) {
                bindItem(helper, position, model);
            }

            public UserLevelAdapter(Context context) {
                super(context, R.layout.item_integral_experience_layout);
            }

            protected void bindItem(ViewHolderHelper helper, int position, UserLevelBean bean) {
                bean.getDateOrTime();
                helper.setText(R.id.item_work_type_tv, bean.msg);
                helper.setText(R.id.item_work_date_tv, bean.dateTime);
                // User type 1 shows the number after "+" in the income color; other user types
                // show it after "-" in the accent color. For example, 20 appears as "+20" or
                // "-20".
                if (userType == 1) {
                    helper.setText(R.id.item_num_tv, "+" + bean.number);
                    helper.setTextColor(R.id.item_num_tv, ContextCompat.getColor(mContext, R.color.colorIncome));
                } else {
                    helper.setText(R.id.item_num_tv, "-" + bean.number);
                    helper.setTextColor(R.id.item_num_tv, ContextCompat.getColor(mContext, R.color.colorAccent));
                }
            }
        }
    }
}
