/*
 * Builds a tab strip over a ViewPager with one question-list fragment for each category.
 * Categories are read from the local database in "sort" order. If none are stored, they are
 * fetched from the network, each is given its list index as sort, an icon by name and its earlier
 * checked state, and then the table is replaced and the tabs are shown. An empty or failed fetch
 * shows the view's load error. categoryIds follows the page order, so a category id can be turned
 * into a tab position for selection, and a tab position into the id used for back-to-top events.
 */
package com.cyrodor.chuangyebao.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.view.fragment.QandAListFragment;
import com.cyrodor.chuangyebao.widget.ColorTrackTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerFragmentAdapter;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ScreenUtils;

public interface QAndATypeContract {
    interface ChannelView extends IView {
        ColorTrackTabLayout getTabLayout();

        ViewPager getViewPager();

        FragmentManager getFragmentManager();

        void showLoadError();
    }

    class ChannelPresenter extends BasePresenter<ChannelView> {
        private ColorTrackTabLayout tabLayout;
        private ViewPager viewPager;
        private FragmentPagerAdapter pagerAdapter;
        private List<Fragment> fragments;
        /**
         * Category ids in page order: the index of an id is its page and tab position.
         */
        private List<Integer> categoryIds;

        @Override
        public void onStart() {
            tabLayout = mView.getTabLayout();
            viewPager = mView.getViewPager();
            fragments = new ArrayList<>();
            categoryIds = new ArrayList<>();
            tabLayout.setTabPaddingLeftAndRight(ScreenUtils.dp2px(10), ScreenUtils.dp2px(10));
            tabLayout.setupWithViewPager(viewPager);
            // Runs after layout so the measured width of the tab strip is available, and then
            // keeps that width as the strip's minimum.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                    tabStrip.setMinimumWidth(tabStrip.getMeasuredWidth());
                }
            });
            // A height of zero hides the selection indicator.
            tabLayout.setSelectedTabIndicatorHeight(0);
            // Passes the clicked tab position to onTabClick, which posts a back-to-top event.
            tabLayout.setOnSelectionClickListener(new ColorTrackTabLayout.OnSelectionClickListener() {
                @Override
                public void onSelectionClick(int selection) {
                    onTabClick(selection);
                }
            });
            // Ascending "sort" gives back the order in which the categories were saved from the
            // server.
            List<InterestIndustryInfo> indexColumns = DbManager.getInstance().query(new QueryBuilder(InterestIndustryInfo.class).
                    appendOrderAscBy("sort"));
            if (indexColumns != null && indexColumns.size() > 0) {
                showChannels(indexColumns);
            } else {
                ApiClient.getWendaCategories(0L, new ApiCallback<List<InterestIndustryInfo>>() {
                    @Override
                    public void onSuccess(List<InterestIndustryInfo> interestIndustryInfoList) {
                        if (interestIndustryInfoList != null && interestIndustryInfoList.size() > 0) {
                            for (int i = 0; i < interestIndustryInfoList.size(); i++) {
                                InterestIndustryInfo industry = interestIndustryInfoList.get(i);
                                // The list index becomes sort, so later local reads keep the
                                // server's order.
                                industry.sort = i;
                                // Names that match no case share the same icon as the first case,
                                // through default.
                                switch (industry.name) {
                                    case "创业交流":
                                    default:
                                        industry.face = R.drawable.commu_fill;
                                        break;
                                    case "餐饮美食":
                                        industry.face = R.drawable.food_fill;
                                        break;
                                    case "服装鞋包":
                                        industry.face = R.drawable.clothing;
                                        break;
                                    case "美容保养":
                                        industry.face = R.drawable.cosmet_fill;
                                        break;
                                    case "环保机械":
                                        industry.face = R.drawable.protection_fill;
                                        break;
                                    case "建材装饰":
                                        industry.face = R.drawable.material_fill;
                                        break;
                                    case "母婴用品":
                                        industry.face = R.drawable.baby_fill;
                                        break;
                                    case "教育网络":
                                        industry.face = R.drawable.education_fill;
                                        break;
                                    case "家居用品":
                                        industry.face = R.drawable.furnish_fill;
                                        break;
                                    case "礼品饰品":
                                        industry.face = R.drawable.gift_fill;
                                        break;
                                    case "酒水饮料":
                                        industry.face = R.drawable.drink_fill;
                                        break;
                                    case "汽车服务":
                                        industry.face = R.drawable.car_fill;
                                        break;
                                    case "生活服务":
                                        industry.face = R.drawable.service_filll;
                                        break;
                                }
                                // Keeps the user's checked state from the stored row with the same
                                // categoryId, and new categories start unchecked. This lookup has
                                // to run before deleteAll removes those rows.
                                InterestIndustryInfo oldIndustry = DbManager.getInstance().queryById(industry.categoryId, InterestIndustryInfo.class);
                                if (oldIndustry != null) {
                                    industry.isChecked = oldIndustry.isChecked;
                                } else {
                                    industry.isChecked = false;
                                }
                            }
                            // The whole table is replaced, so categories the server no longer
                            // returns are dropped.
                            DbManager.getInstance().deleteAll(InterestIndustryInfo.class);
                            DbManager.getInstance().save(interestIndustryInfoList);
                            showChannels(interestIndustryInfoList);
                        } else {
                            onChannelsUnavailable();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        onChannelsUnavailable();
                    }
                });
            }
        }

        /**
         * Creates one fragment per channel, in list order, and records each id at the same index.
         * Titles come from the same list, so fragments and titles stay aligned.
         */
        public void showChannels(List<InterestIndustryInfo> channelList) {
            categoryIds.clear();
            for (int i = 0; i < channelList.size(); i++) {
                InterestIndustryInfo channel = channelList.get(i);
                categoryIds.add(channel.categoryId);
                QandAListFragment fragment = QandAListFragment.newInstance(channel.categoryId);
                fragments.add(fragment);
            }
            pagerAdapter = new ChannelPagerFragmentAdapter(mView.getFragmentManager(), fragments, channelList);
            viewPager.setAdapter(pagerAdapter);
            // Keeps every channel page in memory, so switching tabs does not rebuild the
            // fragments.
            viewPager.setOffscreenPageLimit(channelList.size());
        }

        public void onChannelsUnavailable() {
            // The view may already be gone when a network callback arrives.
            if (mView != null) {
                mView.showLoadError();
            }
        }

        /**
         * Moves to the tab of the given category id. channelId must be numeric text, or
         * Integer.valueOf throws. Example: ids [5,9,12] and "9" give position 1. An unknown id
         * gives -1, which the range check ignores.
         */
        public void selectChannel(String channelId) {
            final int channelCount = categoryIds.size();
            if (channelCount == 0)
                return;
            final int position = categoryIds.indexOf(Integer.valueOf(channelId));
            // Nothing happens if that tab is already showing.
            if (position == viewPager.getCurrentItem()) return;
            if (position >= 0 && position < channelCount) {
                viewPager.setCurrentItem(position);
            }
        }

        public void onTabClick(int pos) {
            // Posts the "TabClickBackTop" event with "QANDA" followed by the category id, for
            // example "QANDA9" for id 9. pos must be a valid tab index.
            RxBus.get().post("TabClickBackTop", "QANDA" + String.valueOf(categoryIds.get(pos)));
        }
    }

    /**
     * Titles each page with the name of the channel at the same index as its fragment.
     */
    class ChannelPagerFragmentAdapter extends BasePagerFragmentAdapter {
        private List<InterestIndustryInfo> channels;

        public ChannelPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, List<InterestIndustryInfo> channels) {
            super(fm, fragmentList);
            this.channels = channels;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).name;
        }
    }
}
