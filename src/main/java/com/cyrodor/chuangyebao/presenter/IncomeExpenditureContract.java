/*
 * Loads paged bill records from ApiClient.getIncomeBills and shows them in a recycler list, 10
 * records per request. onStart builds the adapter and then calls initData. initData, onRefresh and
 * onLoadMore set the page counter and call loadByTab, which turns the view's tab type into a
 * category code and sends the request. Each request gets a new callback that reads the shared page
 * field when the reply arrives: page 1 replaces the list, later pages append to it, and a failed
 * later page rolls the counter back.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.IncomeExpenditureBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.NumberFormatter;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;

public interface IncomeExpenditureContract {
    interface IncomeExpenditureView extends BaseAsyncContract.BaseAsyncView {
        int getTabType();
    }

    /**
     * adapter stays null until onStart, so loadByTab and the callbacks it creates must not run
     * before onStart has set it.
     */
    class IncomeExpenditurePresenter extends BaseAsyncContract.BaseAsyncPresenter<IncomeExpenditureView> {

        private IncomeExpenditureAdapter adapter = null;
        /**
         * Page number sent with each request, starting at 1; the callbacks also use it to decide
         * whether a reply replaces the rows or extends them.
         */
        private int page = 1;

        public IncomeExpenditurePresenter() {
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        @Override
        public void onStart() {
            super.onStart();

            // The adapter is created before initData runs because the request callbacks write into
            // it.
            adapter = new IncomeExpenditureAdapter(mContext);
            setAdapter(adapter);
            initData();
        }

        @Override
        public void initData() {
            super.initData();
            onStartAsync();

            // Resetting to 1 makes the first reply clear whatever rows the adapter still holds.
            page = 1;
            loadByTab();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            page = 1;
            loadByTab();
        }

        @Override
        public void onLoadMore() {
            super.onLoadMore();
            // The counter moves forward before the request is sent, and onError undoes this: if
            // page 2 fails, the counter returns to 1 and the next load-more asks for page 2 again.
            page++;
            loadByTab();
        }

        private void loadByTab() {
            // Tab 0 requests category 5, tab 1 requests category 0 and tab 2 requests category 1.
            // Any other tab type sends no request.
            if (mView.getTabType() == 0) {
                loadIncomeList(5);
            } else if (mView.getTabType() == 1) {
                loadIncomeList(0);
            } else if (mView.getTabType() == 2) {
                loadIncomeList(1);
            }
        }

        private void loadIncomeList(int category) {
            ApiClient.getIncomeBills(page, 10, category, new ResultCallback<List<IncomeExpenditureBean>>() {
                @Override
                public void onSuccess(List<IncomeExpenditureBean> incomeExpenditureBeans) {
                    onListLoaded(incomeExpenditureBeans);
                }

                public void onListLoaded(List<IncomeExpenditureBean> datas) {
                    if (datas != null) {
                        // On page 1 the old rows are cleared before the new batch is appended, and
                        // finishRefresh is called. Later pages append to the existing rows.
                        if (page == 1) {
                            adapter.clearDatas();
                            finishRefresh();
                            if (null != datas && datas.size() > 0) {
                                adapter.setFooterView(R.layout.layout_footer);
                            } else {
                                adapter.setFooterView(null);
                            }
                        } else {
                            // The footer layout is set when the batch has items and removed when
                            // the batch is empty. For example, an empty page 4 after three full
                            // pages drops the footer.
                            if (datas != null && datas.size() > 0) {
                                adapter.setFooterView(R.layout.layout_footer);
                            } else {
                                adapter.setFooterView(null);
                            }
                        }
                        // A null list skips this whole block and leaves the adapter untouched.
                        adapter.notifyDataChangedAfterLoadMore(datas);
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // A failure on page 1 calls finishRefresh and leaves page at 1. A failure on a
                    // later page calls finishLoadMore and steps page back, so the same page is
                    // requested on the next load-more.
                    if (page == 1) {
                        finishRefresh();
                    } else {
                        finishLoadMore();
                        page--;
                    }
                    showMessage(msg);
                    onFinishAsync();
                }

                @Override
                public void onFinish() {
                    // Closes the async state and the loading indicator through the base presenter
                    // helpers.
                    super.onFinish();
                    onFinishAsync();
                    finishLoading();
                }
            });

        }


        class IncomeExpenditureAdapter extends BaseRecyclerAdapter<IncomeExpenditureBean> {

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, IncomeExpenditureBean model) {
                bindItem(helper, position, model);
            }

            public IncomeExpenditureAdapter(Context context) {
                super(context, R.layout.item_income_dependiture_layout);
            }

            protected void bindItem(ViewHolderHelper helper, int position, IncomeExpenditureBean bean) {
                bean.getDateOrTime();
                helper.setText(R.id.item_withdraw_date_tv, bean.getDateTime());
                // Channel is compared as a string. "4" shows the alipay string, "6" shows the
                // weixin_withdrawal string, "5" and "9" show fixed text, and any other value shows
                // the default text. getChannel must not return null, because equals is called on
                // its result.
                if (bean.getChannel().equals(String.valueOf(4))) {
                    helper.setText(R.id.item_withdraw_type_tv, R.string.alipay);
                } else if (bean.getChannel().equals(String.valueOf(6))) {
                    helper.setText(R.id.item_withdraw_type_tv, R.string.weixin_withdrawal);
                } else if (bean.getChannel().equals(String.valueOf(5))) {
                    helper.setText(R.id.item_withdraw_type_tv, "银行卡");
                } else if (bean.getChannel().equals(String.valueOf(9))) {
                    helper.setText(R.id.item_withdraw_type_tv, "稿费");
                } else {
                    helper.setText(R.id.item_withdraw_type_tv, "奖励金");
                }
                // Category "0" puts "+" before the formatted amount and uses the income color. Any
                // other category puts "-" before it and uses the expenditure color.
                if (bean.getCategory().equals(String.valueOf(0))) {
                    helper.setText(R.id.item_withdraw_amount_tv, "+" + NumberFormatter.formatMoney(bean.getAmt()));
                    helper.setTextColor(R.id.item_withdraw_amount_tv, ContextCompat.getColor(mContext, R.color.colorIncome));
                } else {
                    helper.setText(R.id.item_withdraw_amount_tv, "-" + NumberFormatter.formatMoney(bean.getAmt()));
                    helper.setTextColor(R.id.item_withdraw_amount_tv, ContextCompat.getColor(mContext, R.color.colorDependiture));
                }

                // Statuses "1" and "2" both show as in progress. Values outside 1 to 4 clear the
                // text.
                if (bean.getStatus().equals(String.valueOf(1)) || bean.getStatus().equals(String.valueOf(2))) {
                    helper.setTextColor(R.id.item_withdraw_status_tv, ContextCompat.getColor(mContext, R.color.colorTradingStatus));
                    helper.setText(R.id.item_withdraw_status_tv, "交易中");
                } else if (bean.getStatus().equals(String.valueOf(3))) {
                    helper.setText(R.id.item_withdraw_status_tv, "交易成功");
                    helper.setTextColor(R.id.item_withdraw_status_tv, ContextCompat.getColor(mContext, R.color.colorGray));
                } else if (bean.getStatus().equals(String.valueOf(4))) {
                    helper.setText(R.id.item_withdraw_status_tv, "交易失败");
                    helper.setTextColor(R.id.item_withdraw_status_tv, ContextCompat.getColor(mContext, R.color.colorGray));
                } else {
                    helper.setText(R.id.item_withdraw_status_tv, "");
                }

            }

        }

    }

}
