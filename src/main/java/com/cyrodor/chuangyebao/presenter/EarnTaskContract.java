/*
 * Loads one flat list of earning tasks, either points tasks or experience tasks depending on the
 * view's task type, and opens a screen when a row is tapped. onStart must run first: it creates
 * the adapter and the item list, reads userType, then refreshes. One shared callback flattens each
 * returned group into a header row, its task rows and a trailing blank entry. A multi-type adapter
 * then binds each row by its item type. Clicks are routed by fixed position to the sign-in or
 * invite-friends screen.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.ActionBean;
import com.cyrodor.chuangyebao.bean.EarnActionBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.InviteFriendsActivity;
import com.cyrodor.chuangyebao.view.SignInActivity;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;

public interface EarnTaskContract {

    interface EarnTaskView extends BaseListContract.BaseView {
        int getTaskType();
    }

    class EarnTaskPresenter extends BaseListContract.BasePresenter2<EarnTaskView> {
        private EarnTaskAdapter earnTaskAdapter;
        /**
         * This one list is created in onStart and reused on every load.
         */
        private List<ActionBean> items;
        /**
         * The value 2 selects the integral request and the integral figure in each row; any other
         * value selects experience.
         */
        private int userType;

        @Override
        public void onStart() {
            super.onStart();
            earnTaskAdapter = new EarnTaskAdapter(mContext);
            items = new ArrayList<>();
            userType = mView.getTaskType();
            setAdapter(earnTaskAdapter);

            onRefresh();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            // There is no paging, so each refresh reloads the whole list.
            loadEarnList();
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        @Override
        public void onItemClick2(int position) {
            // Rows whose view type is 2 ignore taps.
            if (earnTaskAdapter.getItemViewType(position) == 2) {
                return;
            }
            // Fixed indices into the flattened list, so the rows they reach depend on the order
            // and sizes of the returned groups; other positions do nothing.
            switch (position) {
                case 0:
                case 1:
                    mView.advance(SignInActivity.class);
                    break;
                case 3:
                case 4:
                    mView.advance(InviteFriendsActivity.class);
                    break;
            }
        }

        //userType 为 2 时加载积分任务，否则加载经验任务
        public void loadEarnList() {
            if (userType == 2) {
                ApiClient.getIntegralActions(loadCallback);
            } else {
                ApiClient.getExperienceActions(loadCallback);
            }
        }

        /**
         * This callback uses items and earnTaskAdapter, which exist only after onStart, so
         * loadEarnList must not run before it.
         */
        ResultCallback loadCallback = new ResultCallback<List<EarnActionBean>>() {
            @Override
            public void onStart() {
                super.onStart();
                onStartAsync();
            }

            @Override
            public void onSuccess(List<EarnActionBean> o) {
                showEarnList(o);
            }

            public void showEarnList(List<EarnActionBean> earnActionBeen) {
                // A null or empty result keeps the rows already shown.
                if (earnActionBeen != null && earnActionBeen.size() > 0) {
                    items.clear();
                    // Example: groups with 2 tasks and 1 task become header, task, task, blank,
                    // header, task, blank, which is 7 rows.
                    for (int i = 0; i < earnActionBeen.size(); i++) {
                        items.add(new ActionBean(earnActionBeen.get(i).name));
                        for (int j = 0; j < earnActionBeen.get(i).list.size(); j++) {
                            // Each task is forced to type 1 so the adapter binds it with
                            // item_do_task.
                            earnActionBeen.get(i).list.get(j).setItemType(1);
                            items.add(earnActionBeen.get(i).list.get(j));
                        }
                        items.add(new ActionBean(""));
                    }
                    // The same list is cleared and refilled on each load.
                    earnTaskAdapter.setDatas(items);
                }
            }

            @Override
            public void onError(String errMsg) {
                super.onError(errMsg);
                showMessage(errMsg);
                // Both onError and onFinish end the async state here.
                onFinishAsync();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onFinishAsync();
                finishLoading();
            }
        };

        class EarnTaskAdapter extends BaseRecyclerMultiItemAdapter {

            @Override
            protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity data) {
                bindEarnItem(helper, position, (ActionBean) data);
            }

            public EarnTaskAdapter(Context context) {
                // The adapter starts with null data; setDatas fills it after the first successful
                // load.
                super(context, null);
                addItemType(0, R.layout.item_earn);
                addItemType(1, R.layout.item_do_task);
                addItemType(2, R.layout.item_earn_view_layout);
            }

            protected void bindEarnItem(ViewHolderHelper helper, int position, ActionBean actionBeen) {
                // Type 0 binds the header title and type 1 the task text and amount; type 2 and
                // any other type bind nothing.
                switch (actionBeen.getItemType()) {
                    case 0:
                        helper.setText(R.id.task_tv, actionBeen.headerTitle);
                        break;

                    case 1:
                        helper.setText(R.id.earn_type_tv, actionBeen.msg);
                        // Example: with userType 2 and an integral of 5, the row shows "+5"; any
                        // other userType shows empirical instead.
                        helper.setText(R.id.earn_num_tv, "+" + (userType == 2 ? actionBeen.integral : actionBeen.empirical));
                        break;
                }
            }
        }
    }
}
