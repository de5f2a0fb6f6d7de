/*
 * Presents a single product for confirmation and creates an order for it. onStart reads a product
 * type code and a JSON detail from the view, parses the JSON into the bean for that type, puts
 * that one item into an OrderAdapter and shows its price; if parsing yields null it shows a toast
 * and exits. submitOrder records the price text and name, calls the order API, and on success
 * opens the payment screen with the returned order id. The adapter reads the presenter's
 * productType to decide how to cast each item, so the type code and the parsed bean must match.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.AudioDetail;
import com.cyrodor.chuangyebao.bean.Column;
import com.cyrodor.chuangyebao.bean.Subject;
import com.cyrodor.chuangyebao.bean.TrainVideoDetail;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.OrderPayActivity;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.utils.ToastUtils;

public interface OrderSubmitContract {

    /**
     * The view supplies the product type code and the serialized detail, and displays the price
     * string it is given.
     */
    interface OrderSubmitView extends RecyclerListContract.RecyclerListView {
        void setPrice(String price);

        int getProductType();

        String getDetailJson();
    }

    class OrderSubmitPresenter extends RecyclerListContract.RecyclerListPresenter<OrderSubmitView> {

        /**
         * Only the bean matching productType is assigned; the other three stay null.
         */
        private int productType;
        private Subject subject;
        private AudioDetail audio;
        private TrainVideoDetail trainVideo;
        private Column column;
        /**
         * Written by submitOrder and read later inside its success callback, so they must be set
         * before the order request is made.
         */
        private String priceText = "";
        private String productName = "";
        private OrderAdapter adapter;

        @Override
        public void onStart() {
            super.onStart();

            // product types: 1 video, 2 column, 3 audio, 4 subject
            productType = mView.getProductType();
            switch (productType) {
                case 3:
                    audio = JSON.parseObject(mView.getDetailJson(), AudioDetail.class);
                    if (audio != null) {
                        adapter = new OrderAdapter(mContext);
                        setAdapter(adapter);
                        List<AudioDetail> audioDetails = new ArrayList<>();
                        audioDetails.add(audio);
                        adapter.addDatas(audioDetails);
                        // Audio prices are strings; a discount of "0" counts as no discount, so a
                        // discount of "0" with an original of "99" shows "¥99".
                        mView.setPrice("¥" + (audio.discounts_price.equals("0") ? audio.original_price : audio.discounts_price));
                    } else {
                        ToastUtils.show(mContext, "未获取到音频信息，请稍后重试");
                        mView.exit();
                    }
                    break;
                case 1:
                    trainVideo = JSON.parseObject(mView.getDetailJson(), TrainVideoDetail.class);
                    if (trainVideo != null) {
                        adapter = new OrderAdapter(mContext);
                        setAdapter(adapter);
                        List<TrainVideoDetail> trainVideoDetails = new ArrayList<>();
                        trainVideoDetails.add(trainVideo);
                        adapter.addDatas(trainVideoDetails);
                        // Video and column show the discount price directly, with no fallback to
                        // the original price.
                        mView.setPrice("¥" + trainVideo.discounts_price);
                    } else {
                        ToastUtils.show(mContext, "未获取到视频信息，请稍后重试");
                        mView.exit();
                    }
                    break;
                case 2:
                    column = JSON.parseObject(mView.getDetailJson(), Column.class);
                    if (column != null) {
                        adapter = new OrderAdapter(mContext);
                        setAdapter(adapter);
                        List<Column> infoList = new ArrayList<>();
                        infoList.add(column);
                        adapter.addDatas(infoList);
                        mView.setPrice("¥" + column.discounts_price);
                    } else {
                        ToastUtils.show(mContext, "未获取到图文信息，请稍后重试");
                        mView.exit();
                    }
                    break;
                case 4:
                    subject = JSON.parseObject(mView.getDetailJson(), Subject.class);
                    if (subject != null) {
                        adapter = new OrderAdapter(mContext);
                        setAdapter(adapter);
                        List<Subject> subjectList = new ArrayList<>();
                        subjectList.add(subject);
                        adapter.addDatas(subjectList);
                        // Subject prices are numeric, and the same rule applies: a discount of 0
                        // falls back to the original price.
                        mView.setPrice("¥" + (subject.discounts_price == 0 ? subject.original_price : subject.discounts_price));
                    } else {
                        ToastUtils.show(mContext, "未获取到专题信息，请稍后重试");
                        mView.exit();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Types 4, 1, 3 and 2 send a real product. Types 4, 1 and 3 return early when their
         * product is missing or its discount price is zero; type 2 sends the column shown. Any
         * other type sends product id -1 with type -1. In that case priceText and productName keep
         * their earlier values, initially "".
         */
        public void submitOrder(int type) {
            // Stays -1 only for an unknown type, which is also sent as type -1.
            int productId = -1;
            if (type == 4) {
                if (subject == null || subject.discounts_price == 0) {
                    return;
                }
                productId = subject.id;
                // The price is kept as text for the payment screen; numeric prices are converted
                // with String.valueOf.
                priceText = String.valueOf(subject.discounts_price);
                productName = subject.name;
            } else if (type == 1) {
                if (trainVideo == null || trainVideo.discounts_price == 0) {
                    return;
                }
                productId = trainVideo.video_id;
                priceText = String.valueOf(trainVideo.discounts_price);
                productName = trainVideo.title;
            } else if (type == 3) {
                if (audio == null || audio.discounts_price.equals("0")) {
                    return;
                }
                productId = audio.id;
                priceText = audio.discounts_price;
                productName = audio.title;
            } else if (type == 2) {
                productId = column.id;
                priceText = column.discounts_price;
                productName = column.title;
            } else {
                type = -1;
            }

            // onStart and onFinish bracket the request with the presenter's async start and
            // finish, so the indicator ends after both success and error.
            ApiClient.createOrder(productId, type, new ResultCallback<Integer>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Integer data) {
                    handleOrder(data);
                }

                public void handleOrder(Integer orderId) {
                    if (mView != null) {
                        // mView may be null once the reply arrives, so navigation is skipped then.
                        mView.advance(OrderPayActivity.class, orderId, priceText, productName);
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Its fields hold the values of the item bound most recently and are recomputed on every
         * bind.
         */
        class OrderAdapter<T> extends BaseRecyclerAdapter<T> {
            private double presentPrice;
            private double originalPrice;
            private String title;
            private String logo;

            public OrderAdapter(Context context) {
                super(context, R.layout.item_submit_order);
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolderHelper, int position, T model) {
                // The outer productType picks the cast, so each model must be the bean type that
                // onStart parsed for that code.
                switch (productType) {
                    case 3:
                        AudioDetail audioDetail = (AudioDetail) model;
                        logo = audioDetail.media_logo;
                        title = audioDetail.title;
                        // Audio and column prices arrive as strings and are parsed with
                        // Double.parseDouble; video and subject prices are already numbers.
                        presentPrice = Double.parseDouble(audioDetail.discounts_price);
                        originalPrice = Double.parseDouble(audioDetail.original_price);
                        break;
                    case 1:
                        TrainVideoDetail videoDetail = (TrainVideoDetail) model;
                        logo = videoDetail.media_logo;
                        title = videoDetail.title;
                        presentPrice = videoDetail.discounts_price;
                        originalPrice = videoDetail.original_price;
                        break;
                    case 2:
                        Column column = (Column) model;
                        logo = column.thumb_pic;
                        title = column.title;
                        presentPrice = Double.parseDouble(column.discounts_price);
                        originalPrice = Double.parseDouble(column.original_price);
                        break;
                    case 4:
                        Subject subject = (Subject) model;
                        // When a subject's logo is empty, its thumb image is used.
                        logo = TextUtils.isEmpty(subject.logo) ? subject.thumb : subject.logo;
                        title = subject.name;
                        presentPrice = subject.discounts_price;
                        originalPrice = subject.original_price;
                        break;
                    default:
                        break;
                }
                RatioImageView imageView = (RatioImageView) viewHolderHelper.getView(R.id.iv_special);
                ImageLoader.loadImage(mActivity, logo, imageView);
                viewHolderHelper.setText(R.id.tv_special_name, title);
                // Prices print as doubles, so a price of 99 appears as "¥99.0".
                viewHolderHelper.setText(R.id.tv_present_price, "¥" + presentPrice);
                TextView tvOriginalPrice = (TextView) viewHolderHelper.getView(R.id.tv_original_price);
                // Equal prices hide the original; different prices show it with strike-through and
                // anti-aliased text.
                if (presentPrice == originalPrice) {
                    tvOriginalPrice.setVisibility(View.GONE);
                } else {
                    tvOriginalPrice.setVisibility(View.VISIBLE);
                    tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvOriginalPrice.getPaint().setAntiAlias(true);
                    tvOriginalPrice.setText("¥" + originalPrice);
                }
                viewHolderHelper.setText(R.id.subtotal_tv, "小计：");
                // With a single item, the subtotal is the same present price.
                viewHolderHelper.setText(R.id.subtotal_price_tv, "¥" + presentPrice);
            }
        }
    }
}
