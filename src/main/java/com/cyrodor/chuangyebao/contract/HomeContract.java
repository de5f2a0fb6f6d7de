/*
 * Builds the home screen's channel tabs: reads the selected and unselected channel lists from
 * shared storage, seeding them from resource arrays when nothing is stored, maps each selected
 * channel's code to a page fragment, and ties the pager and tab layout together. The channel
 * dialog edits the two lists in place through its move, add and remove callbacks; on dismiss the
 * lists are stored and setupPages rebuilds the adapter, tab widths and listeners. Page changes and
 * re-clicks on the current tab are broadcast on RxBus as "HomeTabChange" and "TabClickBackTop".
 * onStart must run first, since it fetches the views and creates the lists that the other methods
 * use.
 */
package com.cyrodor.chuangyebao.contract;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Channel;
import com.cyrodor.chuangyebao.view.dialog.ChannelDialogFragment;
import com.cyrodor.chuangyebao.view.fragment.BaseRecyclerFragment;
import com.cyrodor.chuangyebao.view.fragment.NewsFragment;
import com.cyrodor.chuangyebao.view.fragment.ProjectFragment;
import com.cyrodor.chuangyebao.view.fragment.RecommendFragment;
import com.cyrodor.chuangyebao.view.fragment.TrainFragment;
import com.cyrodor.chuangyebao.view.fragment.VideoFragment;
import com.cyrodor.chuangyebao.widget.ColorTrackTabLayout;
import com.cyrodor.chuangyebao.widget.SuperViewPager;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ScreenUtils;
import org.lorsanex.footstone.utils.SharedUtils;

public interface HomeContract {

    interface HomeView extends IView {
        ColorTrackTabLayout getTabLayout();

        SuperViewPager getViewPager();

        FragmentManager obtainFragmentManager();

        int getTabExtraWidth();
    }

    /**
     * Holds the tab layout, pager and both channel lists between rebuilds; each setupPages call
     * replaces the adapter and listener.
     */
    class HomePresenter extends BasePresenter<HomeView> {
        private ColorTrackTabLayout tabLayout;
        private SuperViewPager viewPager;
        private ChannelPagerFragmentAdapter pagerAdapter;
        private ViewPager.OnPageChangeListener pageChangeListener;

        private List<Channel> selectedChannels;
        private List<Channel> otherChannels;

        /**
         * Storage keys under which the selected and unselected channel lists are kept as JSON
         * arrays.
         */
        public String selectedKey = "home_title_selected";
        public String unselectedKey = "home_title_unselected";
        /**
         * Concatenation of all tab titles, used only to measure their total text width; setupPages
         * empties and refills it on each rebuild.
         */
        StringBuffer titleBuffer = new StringBuffer();

        @Override
        public void onStart() {
            tabLayout = mView.getTabLayout();
            viewPager = mView.getViewPager();

            selectedChannels = new ArrayList<>();
            otherChannels = new ArrayList<>();

            loadChannels();
            setupPages();
        }

        /**
         * Reads the stored lists when there are any. Otherwise titles and codes are parallel
         * arrays; the loop follows codes, so titles must be at least as long.
         */
        private void loadChannels() {
            String selected = SharedUtils.getString(selectedKey, "");
            if (!TextUtils.isEmpty(selected)) {
                selectedChannels.addAll(JSON.parseArray(selected, Channel.class));
                String unselected = SharedUtils.getString(unselectedKey, "");
                // An empty string is what the first run stores, so it is skipped instead of
                // parsed.
                if (!TextUtils.isEmpty(unselected))
                    otherChannels.addAll(JSON.parseArray(unselected, Channel.class));
                return;
            }
            String[] titles = mContext.getResources().getStringArray(R.array.home_title);
            int[] codes = mContext.getResources().getIntArray(R.array.home_title_code);

            for (int i = 0; i < codes.length; i++) {
                String title = titles[i];
                int code = codes[i];
                titleBuffer.append(title);
                selectedChannels.add(new Channel(title, code));
            }

            // With nothing stored, all channels are stored as selected and the unselected list is
            // cleared.
            SharedUtils.put(selectedKey, JSON.toJSONString(selectedChannels));
            SharedUtils.put(unselectedKey, "");
        }

        public void setMallVisible(boolean show) {
            viewPager.setShowMall(show);
        }

        /**
         * Can be called repeatedly; it rebuilds everything from the current selectedChannels
         * order, so that order is the tab order.
         */
        public void setupPages() {
            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            titleBuffer.setLength(0);

            for (int i = 0; i < selectedChannels.size(); i++) {
                Channel channel = selectedChannels.get(i);
                BaseRecyclerFragment targetFragment = null;
                // Code 11 maps to RecommendFragment, 12 to NewsFragment, 14 to VideoFragment, 16
                // to ProjectFragment and 18 to TrainFragment.
                switch (channel.TitleCode) {
                    case 11:
                        targetFragment = RecommendFragment.newInstance(0);
                        break;
                    case 12:
                        targetFragment = NewsFragment.newInstance(-1);
                        break;
                    case 14:
                        targetFragment = VideoFragment.newInstance(0, -1);
                        break;
                    case 16:
                        targetFragment = ProjectFragment.newInstance();
                        break;
                    case 18:
                        targetFragment = TrainFragment.newInstance();
                        break;
                }
                fragments.add(targetFragment);
                titles.add(channel.Title);
                titleBuffer.append(channel.Title);
            }
            pagerAdapter = new ChannelPagerFragmentAdapter(mView.obtainFragmentManager(), fragments, titles);


            Rect bounds = new Rect();
            Paint paint = new Paint();
            // Measures the titles at 16 sp, converted to pixels with the screen's scaled density.
            paint.setTextSize(16 * mContext.getResources().getDisplayMetrics().scaledDensity);
            paint.getTextBounds(titleBuffer.toString(), 0, titleBuffer.length(), bounds);
            int width = bounds.width();

            // Each tab gets an equal share of the screen width left after the title text. For
            // example, a 1080 px screen, 480 px of titles and 5 tabs give 120 px per tab.
            int tabSize = (ScreenUtils.getScreenWidth() - width) / pagerAdapter.getCount();
            tabLayout.setTabWidth(tabSize);

            viewPager.setAdapter(pagerAdapter);
            // The limit equals the page count, so every channel page stays alive once created.
            viewPager.setOffscreenPageLimit(fragments.size());
            // Removing the previous listener keeps a rebuild from stacking a second
            // "HomeTabChange" broadcaster on the pager.
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    RxBus.get().post("HomeTabChange", pagerAdapter.getPageTitle(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
            tabLayout.setupWithViewPager(viewPager);

            // 设置页签长度
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup mTabStrip = (ViewGroup) tabLayout.getChildAt(0);
                    if(mTabStrip != null && mView != null){
                        mTabStrip.setMinimumWidth(0);
                        mTabStrip.measure(0, 0);
                        mTabStrip.setMinimumWidth(mTabStrip.getMeasuredWidth() + mView.getTabExtraWidth());
                    }
                }
            });


            // A height of 0 hides the selection indicator.
            tabLayout.setSelectedTabIndicatorHeight(0);
            tabLayout.setOnSelectionClickListener(new ColorTrackTabLayout.OnSelectionClickListener() {
                @Override
                public void onSelectionClick(int selection) {
                    RxBus.get().post("TabClickBackTop", String.valueOf(selection));
                }
            });
            // Every rebuild starts on the first tab.
            tabLayout.setCurrentItem(0);
        }

        /**
         * Looks up the first selected channel with this code. It switches tabs and returns true
         * only when the code is found and is not already the current page. With codes [11, 12, 14]
         * and page 0 current, code 14 moves to tab 2 and returns true; asking for 14 again returns
         * false.
         */
        public boolean selectChannel(int code) {
            int selectIndex = -1;
            if (selectedChannels != null) {
                for (int i = 0; i < selectedChannels.size(); i++) {
                    if (selectedChannels.get(i).TitleCode == code) {
                        selectIndex = i;
                        break;
                    }
                }
            }
            if (selectIndex >= 0 && selectIndex != viewPager.getCurrentItem()) {
                tabLayout.setCurrentItem(selectIndex);
                return true;
            }
            return false;
        }

        public void showChannelDialog() {
            // The dialog gets the presenter's own list objects, and the callbacks below change
            // those lists directly.
            ChannelDialogFragment dialog = ChannelDialogFragment.newInstance(selectedChannels, otherChannels);
            dialog.setOnChannelListener(new ChannelDialogFragment.ChannelListener() {
                @Override
                public void onChannelMoved(int type, int starPos, int endPos) {
                    Logger.e("onItemMove itemType:" + type + " starPos:" + starPos + " endPos" + endPos);

                    // Type TYPE_MY_CHANNEL reorders selectedChannels, and any other type reorders
                    // otherChannels. endPos indexes the list after the removal.
                    if (type == Channel.TYPE_MY_CHANNEL) {
                        // The item is removed first, so endPos indexes the shortened list: moving
                        // index 0 to 2 in [A, B, C] gives [B, C, A].
                        selectedChannels.add(endPos, selectedChannels.remove(starPos));
                    } else {
                        otherChannels.add(endPos, otherChannels.remove(starPos));
                    }
                }

                @Override
                public void onChannelAdded(int starPos, int endPos) {
                    Logger.e("onMoveToMyChannel starPos:" + starPos + " endPos" + endPos);
                    // Adding moves the item from the unselected list into the selected list at
                    // endPos.
                    Channel item = otherChannels.remove(starPos);

                    selectedChannels.add(endPos, item);
                }

                @Override
                public void onChannelRemoved(int starPos, int endPos) {
                    Logger.e("onMoveToOtherChannel starPos:" + starPos + " endPos" + endPos);
                    // Removing moves the item from the selected list into the unselected list at
                    // endPos.
                    Channel item = selectedChannels.remove(starPos);
                    otherChannels.add(endPos, item);
                }
            });

            dialog.show(mView.obtainFragmentManager(), "CHANNEL");

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Both lists are stored as JSON, so an empty unselected list is stored as an
                    // empty array rather than an empty string.
                    SharedUtils.put(selectedKey, JSON.toJSONString(selectedChannels));
                    SharedUtils.put(unselectedKey, JSON.toJSONString(otherChannels));

                    ViewGroup mTabStrip = (ViewGroup) tabLayout.getChildAt(0);
                    if(mTabStrip != null){
                        mTabStrip.setMinimumWidth(0);
                        mTabStrip.measure(0, 0);
                        mTabStrip.setMinimumWidth(mTabStrip.getMeasuredWidth() + mView.getTabExtraWidth());
                    }
                    // Rebuilds tabs and pages from the edited selected list.
                    setupPages();
                }
            });
        }
    }

    /**
     * Pager adapter over parallel lists of fragments and titles, where index i of each belongs to
     * the same channel.
     */
    class ChannelPagerFragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;
        private List<String> titles;

        public ChannelPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so fragments must have at least as many entries.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles == null ? "" : titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // 返回 POSITION_NONE，刷新时重建所有页面
            return POSITION_NONE;
        }
    }
}
