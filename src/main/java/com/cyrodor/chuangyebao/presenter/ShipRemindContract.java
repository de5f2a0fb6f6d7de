/*
 * Shows a paged list of shop order notices for the list type the view reports, and opens a
 * notice's web page when it is tapped. onStart builds a new adapter through resetList and loads
 * page 1; refresh goes back to page 1 and load-more moves forward one page. The load callback
 * reads the page field to choose between clearing the list and ending the refresh, and appending
 * new items. A tap by a logged-in user clears the unread mark locally, tells the server the notice
 * was read, and posts an RxBus event once that succeeds.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.BaseAsyncContract.BaseAsyncPresenter;
import com.cyrodor.chuangyebao.presenter.BaseAsyncContract.BaseAsyncView;
import com.cyrodor.chuangyebao.bean.ShopOrderBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.LoginActivity;
import com.cyrodor.chuangyebao.view.UploadH5Activity;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.TimeUtils;

public interface ShipRemindContract {

    interface ShipRemindView extends BaseAsyncView {
        int getListType();
    }

    class ShipRemindPresenter extends BaseAsyncPresenter<ShipRemindView> {

        /**
         * listType is read from the view once, in onStart.
         */
        private int listType, page = 1;
        private ShipRemindAdapter adapter;

        @Override
        public void onStart() {
            super.onStart();
            listType = mView.getListType();
            // resetList must run before loadOrders so the adapter exists when the response is
            // handled.
            resetList();
            onStartAsync();
            loadOrders();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            page = 1;
            loadOrders();
        }

        @Override
        public void onLoadMore() {
            super.onLoadMore();
            page++;
            loadOrders();
        }

        @Override
        public void resetList() {
            super.resetList();
            adapter = new ShipRemindAdapter(mContext);
            setAdapter(adapter);
            recyclerView.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.dp_6), 0, 0);
        }


        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // Login state is read from the shared "UserIsLogin" flag; a user who is not logged in
            // is sent to the login screen and nothing is marked.
            boolean isLogin = SharedUtils.getBoolean("UserIsLogin", false);
            if (!isLogin) {
                mView.advance(LoginActivity.class);
            } else {
                mView.advance(UploadH5Activity.class,"分销商城", adapter.getDatas().get(position).url,"");
                ShopOrderBean bean = adapter.getDatas().get(position);
                // Status 2 is the state that shows the unread dot in bindRemind. Setting it to 1
                // hides the dot at once, without waiting for the server.
                if (bean.status == 2) {
                    bean.status = 1;
                    adapter.notifyDataSetChanged();
                }
                markRead(adapter.getDatas().get(position).id);
            }
        }

        private void markRead(int id) {
            ApiClient.markMyRead(id, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    onMarked(aBoolean);
                }

                public void onMarked(Boolean aBoolean) {
                    // Posted after the server accepts the read mark, under the "/ugc/my/read" tag.
                    RxBus.get().post("/ugc/my/read", "/ugc/my/read");
                }
            });
        }

        private void loadOrders() {
            ApiClient.getShopOrders(listType, page, new ResultCallback<List<ShopOrderBean>>() {
                @Override
                public void onSuccess(List<ShopOrderBean> shopOrderBeans) {
                    handleOrders(shopOrderBeans);
                }

                public void handleOrders(List<ShopOrderBean> shopOrderBeans) {
                    // A null list leaves the adapter untouched; only onFinish then runs.
                    if (shopOrderBeans != null) {
                        // Both branches set the footer the same way: it is shown when the page has
                        // items and removed when the page is empty.
                        if (page == 1) {
                            adapter.clearDatas();
                            finishRefresh();
                            if (shopOrderBeans.size() > 0) {
                                adapter.setFooterView(R.layout.layout_footer);
                            } else {
                                adapter.setFooterView(null);
                            }
                        } else {
                            if (shopOrderBeans.size() > 0) {
                                adapter.setFooterView(R.layout.layout_footer);
                            } else {
                                adapter.setFooterView(null);
                            }
                        }
                        adapter.notifyDataChangedAfterLoadMore(shopOrderBeans);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    checkEmpty();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // A failed first page only ends the refresh. A later page also moves the page
                    // number back, so the next load-more asks for it again.
                    if ((page==1)) {
                        finishRefresh();
                    } else {
                        page--;
                        finishLoadMore();
                    }
                    showMessage(msg);
                }
            });
        }

        class ShipRemindAdapter extends BaseRecyclerAdapter<ShopOrderBean> {

            public ShipRemindAdapter(Context context) {
                super(context, R.layout.item_ship_remind_layout);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, ShopOrderBean shopOrderBean) {
                bindRemind(helper, position, shopOrderBean);
            }

            protected void bindRemind(ViewHolderHelper helper, int position, ShopOrderBean shopOrderBean) {
                helper.setText(R.id.tv_title, shopOrderBean.msg);
                helper.setText(R.id.tv_time, TimeUtils.transformDate10(shopOrderBean.create_time));
                helper.setText(R.id.tv_content, shopOrderBean.data);
                // The unread dot shows only for status 2.
                helper.setVisibility(R.id.notice_unread, shopOrderBean.status == 2);
                helper.setText(R.id.tv_remarks, shopOrderBean.remark);
            }
        }
    }
}
