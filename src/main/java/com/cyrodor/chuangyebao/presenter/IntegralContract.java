/*
 * Runs a points exchange screen: the presenter fills a list with a header view, a titled section
 * row and coupons fetched from the server, and its inner adapter draws those rows and handles taps
 * on them. Tapping a coupon opens a confirm dialog, and confirming it calls the receive API
 * through exchangeCoupon. On success, a second dialog opens a web page for that coupon. The tapped
 * data index is shared through clickedPosition, which the adapter writes and the exchange success
 * handler reads. onStart must run first, because it creates the adapter and list that every later
 * call uses.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.CouponBaseBean;
import com.cyrodor.chuangyebao.bean.CouponInfoBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.NumberFormatter;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.WebActivity;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.view.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.utils.SharedUtils;

public interface IntegralContract {
    interface IntegralView extends BaseListContract.BaseView {
        /**
         * The view gets the header's text views in a fixed order: the look-details link, the shop
         * link, the details link, the more-shop link, then the current points count.
         */
        void bindViews(View... views);
    }

    public class IntegralPresenter extends BaseListContract.BasePresenter2<IntegralView> {
        private IntegralAdapter adapter;
        /**
         * Backs the adapter: slot 0 is always the titled row, and any fetched coupons follow it.
         */
        private List<CouponInfoBean.Data> coupons;
        /**
         * Holds a data index with the header count already subtracted, so it indexes this list
         * directly.
         */
        private int clickedPosition;
        private TextView currentIntegralNumTv;

        @Override
        public void onStart() {
            // The header is attached before setAdapter, and a placeholder title row is shown so
            // the list has content before the fetch returns; loadData comes last because it needs
            // the adapter in place.
            super.onStart();
            this.adapter = new IntegralAdapter(mContext);
            this.coupons = new ArrayList<>();
            this.adapter.setHeaderView(createHeaderView());
            setAdapter(this.adapter);
            this.coupons.add(new CouponInfoBean.Data("\u79ef\u5206\u62b5\u73b0\u91d1"));
            this.adapter.setDatas(this.coupons);
            this.adapter.setFooterView(R.layout.layout_integral_build);
            loadData();
        }

        @Override
        public void loadData() {
            super.loadData();
            // Paired with onFinishAsync in the fetch callback's onFinish.
            onStartAsync();
            loadCoupons();
        }

        private View createHeaderView() {
            // With a null parent the inflater ignores the root's XML layout params.
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_integral_header, null);
            TextView integralDetailsTv = (TextView) headerView.findViewById(R.id.integral_details_tv);
            TextView lookIntegralDetailsTv = (TextView) headerView.findViewById(R.id.look_integral_details_tv);
            TextView shopTv = (TextView) headerView.findViewById(R.id.shop_tv);
            TextView moreShopTv = (TextView) headerView.findViewById(R.id.more_shop_tv);
            this.currentIntegralNumTv = (TextView) headerView.findViewById(R.id.current_integral_num_tv);
            // With no view attached, the header is still built but nothing gets the links to wire
            // up.
            if (this.mView != null) {
                this.mView.bindViews(lookIntegralDetailsTv, shopTv, integralDetailsTv, moreShopTv, this.currentIntegralNumTv);
            }
            return headerView;
        }

        public void loadCoupons() {
            ApiClient.getCoupons(new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    parseCoupons(result);
                }

                // An errcode of 0 rebuilds the rows; any other code shows errmsg and leaves the
                // list as it was. For example, three fetched coupons give four rows: the title
                // plus three type-1 rows.
                public void parseCoupons(String json) {
                    CouponInfoBean couponInfoBean = JSON.parseObject(json, new TypeReference<CouponInfoBean>() {

                    });
                    if (couponInfoBean.errcode == 0) {
                        List<CouponInfoBean.Data> obtain = couponInfoBean.data;
                        // Rows replace the existing list. A titled row goes in front of the
                        // fetched coupons.
                        IntegralPresenter.this.coupons.clear();
                        IntegralPresenter.this.coupons.add(new CouponInfoBean.Data("\u79ef\u5206\u62b5\u73b0\u91d1"));
                        for (CouponInfoBean.Data data : obtain) {
                            // Only fetched rows are set to type 1 here; the titled row keeps its
                            // constructor's type, and convertItem shows headerTitle only for type
                            // 0.
                            data.setItemType(1);
                            IntegralPresenter.this.coupons.add(data);
                        }
                        IntegralPresenter.this.adapter.setDatas(IntegralPresenter.this.coupons);
                        return;
                    }
                    IntegralPresenter.this.showMessage(couponInfoBean.errmsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    IntegralPresenter.this.onFinishAsync();
                }

                @Override
                public void onError(String str) {
                    super.onError(str);
                    IntegralPresenter.this.showMessage(str);
                }
            });
        }

        public void exchangeCoupon(String integralRuleId, String integralRuleName) {
            // Unlike loadCoupons, the async start happens in the callback's onStart rather than
            // before the call.
            ApiClient.receiveCoupon(integralRuleId, integralRuleName, new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    parseExchangeResult(result);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    IntegralPresenter.this.onStartAsync();
                }

                public void parseExchangeResult(String json) {
                    // Nothing is parsed or shown once the activity is gone. Parse failures are
                    // caught and their message is shown instead.
                    if (IntegralPresenter.this.mActivity != null) {
                        try {
                            CouponBaseBean couponBaseBean = JSON.parseObject(json, new TypeReference<CouponBaseBean>() {

                            });
                            if (couponBaseBean.errcode == 0) {
                                // The success dialog is shown through runOnUiThread so it is shown
                                // on the UI thread.
                                IntegralPresenter.this.mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ConfirmAlertDialog confirmAlertDialog = ConfirmAlertDialog.newInstance("\u5151\u6362\u6210\u529f\uff0c\u60a8\u7684\u4ee3\u91d1\u5238\u5df2\u5b58\u653e\u5728\u5546\u57ce\u8d26\u6237\u4e2d", "\u53bb\u8d2d\u7269", IntegralPresenter.this.mContext.getResources().getColor(R.color.colorTheme));
                                        confirmAlertDialog.setClickListener(new AlertDialog.OnButtonClickListener() {
                                            @Override
                                            public void onButtonClick(int which) {
                                                if (IntegralPresenter.this.mView != null) {
                                                    // The page address combines the stored "UserOpenId"
                                                    // and "UserAccount" values with the id of the row at
                                                    // clickedPosition, the one tapped before confirming.
                                                    String url = "http://test.shop.example/shop/coupongoodslist?isApp=1&uid=" + SharedUtils.getString("UserOpenId") + "&id=" + ((CouponInfoBean.Data) IntegralPresenter.this.adapter.getDatas().get(IntegralPresenter.this.clickedPosition)).id + "&mobile=" + SharedUtils.getString("UserAccount");
                                                    IntegralPresenter.this.mView.advance(WebActivity.class, "\u4ea7\u5730\u901a\u5546\u57ce", url, "");
                                                }
                                            }
                                        });
                                        confirmAlertDialog.show(IntegralPresenter.this.mView.getMyFragmentManager(), "confirmAlertDialog()");
                                    }
                                });
                                return;
                            }
                            IntegralPresenter.this.showMessage(couponBaseBean.errmsg);
                        } catch (Exception e) {
                            IntegralPresenter.this.showMessage(e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String str) {
                    super.onError(str);
                    IntegralPresenter.this.showMessage(str);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    IntegralPresenter.this.onFinishAsync();
                }
            });
        }

        /**
         * Draws type 0 and type 1 rows, and also acts as their child click listener.
         */
        class IntegralAdapter extends BaseRecyclerMultiItemAdapter implements OnItemChildClickListener {

            /**
             * Set to each row as it is bound, so it holds the last row drawn. The confirm handler
             * checks only that it is non-null.
             */
            CouponInfoBean.Data selectedData = null;

            @Override
            protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity iMultiItem) {
                convertItem(helper, position, (CouponInfoBean.Data) iMultiItem);
            }

            public IntegralAdapter(Context context) {
                // Starts with no data; the presenter supplies rows through setDatas.
                super(context, null);
                // 0: section header, 1: exchangeable coupon
                addItemType(0, R.layout.item_integral_header);
                addItemType(1, R.layout.item_integral_exchange);
            }

            protected void convertItem(ViewHolderHelper helper, final int position, CouponInfoBean.Data data) {
                // Types other than 0 and 1 fall through and leave the row unbound.
                this.selectedData = data;
                switch (data.getItemType()) {
                    case 0:
                        helper.setText(R.id.no_project_tv, data.headerTitle);
                        break;
                    case 1:
                        // Only the bg_view child is registered, and onItemChildClick acts only on
                        // that id.
                        helper.setItemChildClickListener(R.id.bg_view);
                        helper.setOnItemChildClickListener(this);
                        TextView exchangeMoneyTv = (TextView) helper.getView(R.id.exchange_money_tv);
                        ImageView bgIv = (ImageView) helper.getView(R.id.bg_iv);
                        ImageView downIv = (ImageView) helper.getView(R.id.down_iv);
                        exchangeMoneyTv.setText(NumberFormatter.formatWithSymbolSize("\u00a5" + data.money, 15, 30));
                        helper.setText(R.id.need_integral_num_tv, data.name);
                        // A timetype of "1" shows end_time; any other value shows a relative
                        // validity text built from day, so day 30 puts 30 in the text.
                        helper.setText(R.id.validity_period_tv, "\u6709\u6548\u671f\uff1a" + (data.timetype.equals("1") ? data.end_time : "\u9886\u53d6\u540e" + data.day + "\u5929\u5185\u6709\u6548"));
                        helper.setText(R.id.use_conditions_tv, "\u4f7f\u7528\u6761\u4ef6\uff1a\u6700\u4f4e\u6ee1" + data.minmoney + "\u5143\u53ef\u7528");
                        // The first coupon rows get their own color scheme
                        if (position == 2) {
                            helper.setTextColor(R.id.exchange_tv, ContextCompat.getColor(this.mContext, R.color.colorLp));
                            bgIv.setColorFilter(ContextCompat.getColor(this.mContext, R.color.colorLpBg));
                            downIv.setColorFilter(ContextCompat.getColor(this.mContext, R.color.colorLp));
                        } else if (position == 3) {
                            helper.setTextColor(R.id.exchange_tv, ContextCompat.getColor(this.mContext, R.color.colorL0));
                            bgIv.setColorFilter(ContextCompat.getColor(this.mContext, R.color.colorL0Bg));
                            downIv.setColorFilter(ContextCompat.getColor(this.mContext, R.color.colorL0));
                        } else if (position == 4) {
                            helper.setTextColor(R.id.exchange_tv, ContextCompat.getColor(this.mContext, R.color.colorLy));
                            bgIv.setColorFilter(ContextCompat.getColor(this.mContext, R.color.colorLyBg));
                            downIv.setColorFilter(ContextCompat.getColor(this.mContext, R.color.colorLy));
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemChildClick(View convertView, int position) {
                // An empty or missing list ignores the tap.
                if (this.mDatas != null && this.mDatas.size() != 0) {
                    // With one header view, a tap at adapter position 2 becomes data index 1, the
                    // first coupon after the titled row.
                    position -= getHeaderViewsCount();
                    if (convertView.getId() == R.id.bg_view) {
                        IntegralPresenter.this.clickedPosition = position;
                        // money is parsed with Double.valueOf before formatting, and jifen is
                        // shown as the points that will be deducted.
                        AlertDialog dialog = AlertDialog.newInstance("", "\u5151\u6362" + NumberFormatter.formatDecimal(Double.valueOf(((CouponInfoBean.Data) this.mDatas.get(position)).money).doubleValue()) + "\u5143\u4ee3\u91d1\u5238\u5c06\u4f1a\u88ab\u6263\u9664" + ((CouponInfoBean.Data) this.mDatas.get(position)).jifen + "\u79ef\u5206", "\u53d6\u6d88", "\u7acb\u5373\u5151\u6362", false);
                        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(int viewId) {
                                // Only button id 1 starts the exchange; other buttons do nothing
                                // in this handler.
                                if (viewId == 1 && IntegralAdapter.this.selectedData != null && IntegralPresenter.this.currentIntegralNumTv.getText().toString() != null) {
                                    // clickedPosition was set when this dialog opened, so the id
                                    // and name come from the row that was tapped.
                                    int index = IntegralPresenter.this.clickedPosition;
                                    IntegralPresenter.this.exchangeCoupon(((CouponInfoBean.Data) IntegralAdapter.this.mDatas.get(index)).id, ((CouponInfoBean.Data) IntegralAdapter.this.mDatas.get(index)).name);
                                }
                            }
                        });
                        dialog.show(IntegralPresenter.this.mView.getMyFragmentManager(), "userIntegralDialog");
                    }
                }
            }
        }
    }
}
