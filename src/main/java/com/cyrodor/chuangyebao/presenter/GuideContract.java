/*
 * Runs a two-page onboarding guide. The first page picks a business stage from a string array and
 * stores it as a 1-based period. The second page shows an industry grid: it first fills from local
 * database rows, then merges in the categories returned by the network, keeping each checked flag
 * from the stored rows and replacing the table. selectedIds holds the checked category IDs and
 * alone decides whether the next button on the second page is enabled. next() moves from the first
 * page to the second, and from the second it stores the app version code and opens the main
 * activity.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.MainAtlasActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.db.DataBaseConfig;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.SQLiteHelper;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.SharedUtils;

public interface GuideContract {
    interface GuideView extends IView {
        ViewPager getViewPager();

        TextView getNextButton();
    }

    class GuidePresenter extends BasePresenter<GuideView> {
        private ViewPager viewPager;
        private TextView nextButton;
        /**
         * Set both by the page listener and by next(). The network callback reads it to decide
         * whether to refresh the button.
         */
        private int currentPage;// 当前页索引

        private GuideStateAdapter stateAdapter;
        private GuideTradeAdapter tradeAdapter;
        /**
         * Each key equals its value, the category ID of a checked industry. Only membership and
         * size are used.
         */
        private SparseIntArray selectedIds;// 计数行业的ID

        @Override
        public void onStart() {
            viewPager = mView.getViewPager();
            nextButton = mView.getNextButton();

            List<View> viewList = new ArrayList<>();
            // Page indices matter: onPageSelected and next() switch on 0 for the stage page and 1
            // for the industry page. Both pages are created here before any listener fires, so
            // selectedIds exists before updateNextButton can run.
            viewList.add(createPage(0));//"选择状态"的Page页
            viewList.add(createPage(1));//"选择行业"的Page页

            viewPager.setAdapter(new BasePagerAdapter(viewList));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                         @Override
                         public void onPageSelected(int position) {
                             switch (position) {
                                 case 0:
                                     // On the stage page the button is always enabled, since a
                                     // stage is always selected.
                                     nextButton.setText(R.string.enter_next);
                                     nextButton.setClickable(true);
                                     nextButton.setEnabled(true);
                                     break;
                                 case 1:
                                     updateNextButton();
                                     break;
                             }
                             currentPage = position;
                         }

                         @Override
                         public void onPageScrolled(int state, float v, int i1) {
                         }

                         @Override
                         public void onPageScrollStateChanged(int arg0) {
                         }
                     }
            );

        }

        // 生成每个Page页
        private View createPage(int status) {
            View view = mActivity.getLayoutInflater().inflate(R.layout.layout_guide_page, null);
            TextView bigTitle = (TextView) view.findViewById(R.id.guide_title_big);
            TextView smallTitle = (TextView) view.findViewById(R.id.guide_title_small);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.common_recycler);
            BaseRecyclerDivider itemDecoration = new BaseRecyclerDivider();
            // Only 0 and 1 are passed. Any other status would leave column at 0, and
            // GridLayoutManager rejects a span count below 1.
            int column = 0;
            int padding = (int) mContext.getResources().getDimension(R.dimen.dp_28);
            switch (status) {
                case 0:
                    bigTitle.setText(R.string.select_state);
                    smallTitle.setText(R.string.update_change);

                    stateAdapter = new GuideStateAdapter(mActivity);
                    // The stored period is 1-based, and the default of 1 selects the first stage.
                    stateAdapter.setPeriod(SharedUtils.getInt("UserBusinessPeriod", 1));
                    stateAdapter.setDatas(Arrays.asList(mActivity.getResources().getStringArray(R.array.guide_states)));
                    recyclerView.setAdapter(stateAdapter);

                    itemDecoration.setDivider((int) mContext.getResources().getDimension(R.dimen.dp_18));
                    column = 2;
                    recyclerView.addItemDecoration(itemDecoration);
                    itemDecoration.setColor(ContextCompat.getColor(mContext, R.color.colorLight));
                    // The stage page gets a larger bottom padding than the industry page, which
                    // uses the side padding value at the bottom too.
                    recyclerView.setPadding(padding, 0, padding, (int) mContext.getResources().getDimension(R.dimen.dp_48));// 设置底部的Padding
                    break;

                case 1:
                    bigTitle.setText(R.string.select_trade);
                    smallTitle.setText(R.string.update_change_trade);
                    tradeAdapter = new GuideTradeAdapter(mActivity);
                    column = 3;
                    selectedIds = new SparseIntArray();

                    // recyclerView Adapter 初始数据展示
                    List<InterestIndustryInfo> tradList = null;
                    // If the query throws, the database is set up with version 2, an empty upgrade
                    // handler and a change listener, and the query is retried once. A second
                    // failure is not caught.
                    try{
                        tradList = DbManager.getInstance().query(InterestIndustryInfo.class);
                    }catch (Exception e){
                        DataBaseConfig dataBaseConfig = new DataBaseConfig(mContext, "ChuangYeBao.db", 2, new SQLiteHelper.OnUpdateListener() {
                            @Override
                            public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        });
                        dataBaseConfig.setOnDataChangeListener(new DataBaseConfig.OnDataChangeListener() {
                            @Override
                            public void onDataChange(String tableName) {
                                Logger.e("onDataChange:" + tableName);
                                // Each table change is posted on RxBus, with the table name as
                                // both tag and payload.
                                RxBus.get().post(tableName, tableName);
                            }
                        });
                        DbManager.init(1, dataBaseConfig);
                        tradList = DbManager.getInstance().query(InterestIndustryInfo.class);
                    }

                    // Cached rows are shown at once, and the selection is restored from their
                    // isChecked flags before any network reply.
                    if (tradList != null && tradList.size() > 0) {
                        tradeAdapter.setDatas(tradList);
                        for (InterestIndustryInfo tradeInfo : tradList) {
                            if (tradeInfo.isChecked) selectedIds.put(tradeInfo.categoryId, tradeInfo.categoryId);
                        }
                    }

                    // 发送网络获取所有行业分类（如果处理参与选择过，更新checked值，更新数据库，刷新界面）
                    ApiClient.getWendaCategories(0L, new ResultCallback<List<InterestIndustryInfo>>() {
                        @Override
                        public void onSuccess(List<InterestIndustryInfo> categories) {
                            handleCategories(categories);
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            // The error is shown only when the grid has nothing to display, so a
                            // failed refresh is silent if cached rows exist.
                            if (mView != null && tradeAdapter.getDataCount() == 0){
                                showMessage(msg);
                            }
                        }

                        public void handleCategories(List<InterestIndustryInfo> tradList){
                            // Nothing is done when the view has detached or the reply is null or
                            // empty, so the cached rows stay as they are.
                            if (mView != null && tradList != null && tradList.size() > 0) {
                                for (int i = 0; i < tradList.size(); i++) {
                                    InterestIndustryInfo industryInfo = tradList.get(i);
                                    // sort records the server order. For example, the third
                                    // returned category gets 2.
                                    industryInfo.sort = i;
                                    // The first listed name and any name not listed both get the
                                    // default icon.
                                    switch (industryInfo.name) {
                                        case "创业交流":
                                        default:
                                            industryInfo.face = R.drawable.commu_fill;
                                            break;
                                        case "教育网络":
                                            industryInfo.face = R.drawable.education_fill;
                                            break;
                                        case "母婴用品":
                                            industryInfo.face = R.drawable.baby_fill;
                                            break;
                                        case "环保机械":
                                            industryInfo.face = R.drawable.protection_fill;
                                            break;
                                        case "礼品饰品":
                                            industryInfo.face = R.drawable.gift_fill;
                                            break;
                                        case "建材装饰":
                                            industryInfo.face = R.drawable.material_fill;
                                            break;
                                        case "汽车服务":
                                            industryInfo.face = R.drawable.car_fill;
                                            break;
                                        case "美容保养":
                                            industryInfo.face = R.drawable.cosmet_fill;
                                            break;
                                        case "家居用品":
                                            industryInfo.face = R.drawable.furnish_fill;
                                            break;
                                        case "酒水饮料":
                                            industryInfo.face = R.drawable.drink_fill;
                                            break;
                                        case "生活服务":
                                            industryInfo.face = R.drawable.service_filll;
                                            break;
                                        case "服装鞋包":
                                            industryInfo.face = R.drawable.clothing;
                                            break;
                                        case "餐饮美食":
                                            industryInfo.face = R.drawable.food_fill;
                                            break;
                                    }

                                    // The checked state is carried over by category ID from the
                                    // stored row. A category new to the server starts unchecked.
                                    InterestIndustryInfo info = DbManager.getInstance().queryById(industryInfo.categoryId, InterestIndustryInfo.class);
                                    if (info != null)
                                        industryInfo.isChecked = info.isChecked;
                                    else industryInfo.isChecked = false;
                                }
                                // Deleting before saving replaces the table, so categories the
                                // server no longer returns are dropped locally.
                                DbManager.getInstance().deleteAll(InterestIndustryInfo.class);// 先清除原来的数据
                                DbManager.getInstance().save(tradList);// 数据库行业入库
                                tradeAdapter.setDatas(tradList);
                                // Rebuilt from the merged list, so only checked IDs that are still
                                // present remain selected.
                                selectedIds.clear();
                                for (InterestIndustryInfo tradeInfo : tradList) {
                                    if (tradeInfo.isChecked) selectedIds.put(tradeInfo.categoryId, tradeInfo.categoryId);
                                }
                                // Only the industry page's button depends on the selection. The
                                // stage page keeps its own fixed state.
                                if (currentPage == 1) updateNextButton();
                            }
                        }
                    });
                    recyclerView.setAdapter(tradeAdapter);

                    itemDecoration.setDivider((int) mContext.getResources().getDimension(R.dimen.dp_11));
                    column = 3;
                    recyclerView.addItemDecoration(itemDecoration);
                    itemDecoration.setColor(ContextCompat.getColor(mContext, R.color.colorLight));
                    recyclerView.setPadding(padding, 0, padding, padding);// 设置底部的Padding
                    break;
            }
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, column));
            return view;
        }

        public void next() {
            switch (currentPage) {
                case 0:
                    // The chosen period is saved before leaving the stage page. currentPage is set
                    // before setCurrentItem, and the page listener then sets the same value again.
                    SharedUtils.put("UserBusinessPeriod", stateAdapter.getPeriod());
                    updateNextButton();
                    currentPage = 1;
                    mView.getViewPager().setCurrentItem(currentPage);
                    break;
                case 1:
                    // Reaching the end stores the current version code under the key
                    // LaseUseVersion, then moves to the main activity.
                    SharedUtils.put("LaseUseVersion", ApkUtils.getVersionCode());
                    mView.advance(MainAtlasActivity.class);
                    break;
            }
        }

        // 更新下一步按钮的状态
        private void updateNextButton() {
            // An empty set disables the button and asks for at least one industry. Any checked
            // industry enables it.
            if (selectedIds.size() > 0) {// 说明有选择创业行业
                nextButton.setText(R.string.open_go);
                nextButton.setClickable(true);
                nextButton.setEnabled(true);
            } else {
                nextButton.setText(R.string.select_one);
                nextButton.setClickable(false);
                nextButton.setEnabled(false);
            }
        }

        // 适配器
        class GuideStateAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {
            private int selectedPos;

            /**
             * Images are indexed by position, so the stage array must not have more than these
             * four entries.
             */
            private Integer[] stateImages = {R.drawable.guide_image01, R.drawable.guide_image02, R.drawable.guide_image03, R.drawable.guide_image04};

            GuideStateAdapter(Context context) {
                super(context, R.layout.item_guide_state);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object item) {
                String state = (String) item;
                bindState(helper, position, state);
            }

            protected void bindState(ViewHolderHelper helper, int position, String item) {
                helper.setOnItemChildClickListener(this);
                helper.setItemChildClickListener(R.id.ll_state);
                helper.setText(R.id.tv_state, item);
                helper.setImageResource(R.id.iv_state, stateImages[position]);
                helper.setImageResource(R.id.iv_check, position == selectedPos ? R.drawable.guide_checkbox_select : R.drawable.guide_checkbox_normal);
            }

            @Override
            public void onItemChildClick(View view, int position) {
                // Tapping the stage already chosen does nothing. Any other tap moves the single
                // selection and redraws every item.
                if (position == selectedPos) return;
                selectedPos = position;
                notifyDataSetChanged();
            }

            public void setPeriod(int period) {
                // The period is 1-based and selectedPos is 0-based. Period 3 selects position 2,
                // and getPeriod returns 3 for it.
                this.selectedPos = period - 1;
            }

            public int getPeriod() {
                return selectedPos + 1;
            }
        }

        // 适配器
        class GuideTradeAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {
            GuideTradeAdapter(Context context) {
                super(context, R.layout.item_guide_trade);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object item) {
                InterestIndustryInfo trade = (InterestIndustryInfo) item;
                bindTrade(helper, position, trade);
            }

            protected void bindTrade(ViewHolderHelper helper, int position, InterestIndustryInfo item) {
                helper.setOnItemChildClickListener(this);
                helper.setItemChildClickListener(R.id.rl_guide_trade);
                helper.setImageResource(R.id.iv_trade_check, item.isChecked ? R.drawable.guide_checkbox_select : R.drawable.guide_checkbox_normal);
                // If setting the stored face resource throws, the default image is shown instead.
                try {
                    helper.setImageResource(R.id.iv_guide_trade, item.face);
                } catch (Exception e) {
                    helper.setImageResource(R.id.iv_guide_trade, R.drawable.image_def);
                }
                helper.setText(R.id.tv_guide_trade, item.name);
            }

            @Override
            public void onItemChildClick(View view, int position) {
                // The tap flips the item's flag and mirrors it in selectedIds. It writes the row
                // back so the later network merge keeps the choice, then redraws the grid and the
                // button.
                InterestIndustryInfo info = (InterestIndustryInfo) mDatas.get(position);
                if (info.isChecked) {
                    info.isChecked = false;
                    selectedIds.delete(info.categoryId);
                } else {
                    info.isChecked = true;
                    selectedIds.put(info.categoryId, info.categoryId);
                }
                DbManager.getInstance().update(info);// 数据库更新
                notifyDataSetChanged();
                updateNextButton();
            }
        }
    }
}
