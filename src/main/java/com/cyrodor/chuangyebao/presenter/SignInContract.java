/*
 * Runs a sign-in screen whose list shows recommended brand projects beneath a header that holds
 * the sign-in widgets. onStart builds the adapters, starts the project request, attaches the
 * header and installs brandAdapter as the list adapter. The header's views go to the view through
 * showHeaderViews. The sign-in and status requests post their results on RxBus under separate tags
 * instead of updating views here. Row and consult taps subtract one from the position to skip the
 * header, then open the project's detail or chat.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.DiscountPurchaseBean;
import com.cyrodor.chuangyebao.bean.ProjectInfo;
import com.cyrodor.chuangyebao.bean.UserSignInfo;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BasePresenter2;
import com.cyrodor.chuangyebao.presenter.BaseListContract.BaseView;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.widget.CustomerSignView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.NumberFormatter;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

/**
 * 签到界面
 */
public interface SignInContract {

    /**
     * Receives the header's sign widget, image and text views so the view side can drive them.
     */
    interface SignInView extends BaseView {
        void showHeaderViews(View ...views);
    }

    class SignInPresenter extends BasePresenter2<SignInView> {
        private DiscountPurchaseAdapter discountAdapter;
        private BrandRecommendAdapter brandAdapter;

        /**
         * brandAdapter exists before initData starts the project request, so the callback always
         * has an adapter to fill.
         */
        @Override
        public void onStart() {
            super.onStart();
            discountAdapter = new DiscountPurchaseAdapter(mContext);
            brandAdapter = new BrandRecommendAdapter(mContext);
            initData();
            brandAdapter.setHeaderView(createHeaderView());
            setAdapter(brandAdapter);
        }

        @Override
        public void initData() {
            super.initData();
            loadProjects();
        }

        /** 品牌推荐 */
        private void loadProjects() {
            // Requests projects with the argument 4 and receives the raw JSON string.
            ApiClient.getProjectList(4, new ResultCallback<String>() {
                @Override
                public void onSuccess(String o) {
                    showProjects(o);
                }

                public void showProjects(String json) {
                    // The response's list field is parsed into ProjectInfo objects. A null or
                    // empty result leaves the current rows unchanged.
                    List<ProjectInfo> list = JSONObject.parseArray(JSON.parseObject(json).getString("list"), ProjectInfo.class);
                    if (list != null && list.size() > 0) {
                        brandAdapter.setDatas(list);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                }
            });
        }

        /**
         * onStart and onFinish bracket the request with onStartAsync and onFinishAsync. A success
         * is broadcast on RxBus under /ugc/user/check for subscribers to render, and an error is
         * shown as a message.
         */
        public void signIn(){

            ApiClient.getCheckInInfo(new ResultCallback<UserSignInfo>() {

                @Override
                public void onSuccess(UserSignInfo signInfo) {
                    postSignInfo(signInfo);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                public void postSignInfo(UserSignInfo userSignInfo) {
                    RxBus.get().post("/ugc/user/check", userSignInfo);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                }
            });
        }

        /**
         * 检测是否签到
         */
        public void checkSignStatus() {
            // Has the same shape as signIn, but posts under /ugc/user/ischeck so subscribers can
            // tell the status result apart from a sign-in result.
            ApiClient.isCheckedIn(new ResultCallback<UserSignInfo>(){
                @Override
                public void onSuccess(UserSignInfo signInfo) {
                    postSignInfo(signInfo);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                public void postSignInfo(UserSignInfo userSignInfo) {
                    RxBus.get().post("/ugc/user/ischeck", userSignInfo);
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

        /**
         * Position 0 is the header, so the data index is position minus one. Tapping position 3,
         * for example, opens the project at index 2, and header taps do nothing.
         */
        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            if (position > 0) {
                ProjectInfo item = brandAdapter.getItem(position - 1);
                // Passes the project id as a string, a fixed source tag, and find_project_id.
                mView.advance(BusinessDetailsActivity.class, String.valueOf(item.projectid), "cybggpptj-android", item.find_project_id);
            }
        }

        /**
         * Only the consult button, registered in bindBrandItem, starts a chat. It passes the
         * project and customer ids and a tag ending in find_project_id.
         */
        @Override
        public void onItemChildClick2(View childView, int position) {
            super.onItemChildClick2(childView, position);
            if (position > 0) {
                ProjectInfo item = brandAdapter.getItem(position - 1);
                if (childView.getId() == R.id.tv_consult) {
                    FeedItemBinder.loadTalkAndOpen(this, mView, item.projectid, item.custid, "cybggpptj-android-" + item.find_project_id);
                }
            }
        }

        /**
         * Inflates the header with no parent and hands its five views to the view before returning
         * it. If the view is already gone, the header is returned without that hand-off.
         */
        private View createHeaderView() {
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_sign_header, null);
            CustomerSignView tlv = headerView.findViewById(R.id.sign_tlv);
            TextView signText = headerView.findViewById(R.id.sign_in_tv);
            ImageView signImg = headerView.findViewById(R.id.sign_in_iv);
            TextView countSignText = headerView.findViewById(R.id.continuous_sign_tv);
            ImageView giftImg = headerView.findViewById(R.id.gift_iv);
            if (mView != null) {
                mView.showHeaderViews(tlv, signImg, signText, countSignText, giftImg);
            }
            return headerView;
        }

        /**
         * Binds one ProjectInfo per row of item_brand_recommend, with setItemData delegating to
         * bindBrandItem.
         */
        class BrandRecommendAdapter extends BaseRecyclerAdapter<ProjectInfo> {
            @Override
            protected void setItemData(ViewHolderHelper helper, int position, ProjectInfo item) {
                bindBrandItem(helper, position, item);
            }

            BrandRecommendAdapter(Context context) {
                super(context, R.layout.item_brand_recommend);
            }

            /**
             * mContext is cast to Activity for the image loader, so the presenter must run with an
             * Activity context.
             */
            protected void bindBrandItem(ViewHolderHelper helper, int position, final ProjectInfo item) {
                ImageView iv_img = helper.getView(R.id.iv_img);
                ImageLoader.loadImageWithPlaceholder((Activity) mContext, item.logo, iv_img, R.drawable.image_def);
                // The recommend badge shows only for online projects at positions 0 to 5. An
                // online project at position 6, for example, shows none.
                helper.setVisibility(R.id.recommend_tv, position <= 5 && item.online == 1);
                helper.setText(R.id.tv_title, item.project_name);
                helper.setText(R.id.tv_industry_style, item.cat_name);
                // Online projects show their investment amount, and all others show the text 面议.
                helper.setText(R.id.tv_amount_num, (item.online == 1)?item.investment:"面议");
                helper.setText(R.id.tv_views_num, item.getHits());
                helper.setItemChildClickListener(R.id.tv_consult);
            }
        }

        /**
         * A multi-type adapter: type 0 rows use the search-project layout as a list header, and
         * type 1 rows use the discount layout.
         */
        class DiscountPurchaseAdapter extends BaseRecyclerMultiItemAdapter {

            public DiscountPurchaseAdapter(Context context) {
                super(context, null);
                addItemType(0, R.layout.item_search_project); // 列表头
                addItemType(1, R.layout.item_discount_purchase); // 列表
            }

            protected void bindDiscountItem(ViewHolderHelper helper, int position, DiscountPurchaseBean item) {

                // Type 0 binds only the header title. Type 1 binds the title, formatted price,
                // quantity line and rounded image, and any other type binds nothing.
                switch (item.getItemType()){
                    case 0:
                        helper.setText(R.id.no_project_tv, item.headerTitle);
                        break;
                    case 1:
                        ImageView iv_img = helper.getView(R.id.discount_iv_img);
                        TextView tv_amount_num = helper.getView(R.id.tv_amount_num);
                        helper.setText(R.id.discount_tv_title, item.title);
                        tv_amount_num.setText(NumberFormatter.formatWithSymbolSize("¥ " + NumberFormatter.formatMoney(item.price), 13, 17));
                        // Builds the quantity text from num; for example, num 20 gives 限量20件.
                        helper.setText(R.id.tv_pieces_num, "限量" + item.num + "件");
                        ImageLoader.loadRoundedImage((Activity) mContext, item.imgUrl, iv_img, R.drawable.image_def);
                        break;
                }
            }

            @Override
            protected void setMultiData(ViewHolderHelper viewHolderHelper, int position, MultiItemEntity multiItemEntity) {
                // Every entity is cast to DiscountPurchaseBean, so only that type may be added to
                // this adapter.
                bindDiscountItem(viewHolderHelper, position, (DiscountPurchaseBean) multiItemEntity);
            }
        }
    }
}
