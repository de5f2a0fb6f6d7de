/*
 * Builds a ViewPager of list fragments from the income_title string array and links it to a
 * SuperTabLayout. onStart creates empty title and fragment lists and reads the view's tab type.
 * setupTabs must be called after that; it fills the lists through addFragments, sets the pager
 * adapter and binds the tab layout. Mode 1 uses TabPageFragment pages, drops the first title and
 * draws vertical dividers between tabs. Other modes use one ListPageFragment per title.
 */
package com.cyrodor.chuangyebao.presenter;

import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.FullScreenUtils;
import com.cyrodor.chuangyebao.view.fragment.ListPageFragment;
import com.cyrodor.chuangyebao.view.fragment.RefreshFragment;
import com.cyrodor.chuangyebao.view.fragment.TabPageFragment;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.widget.SuperTabLayout;

public interface IncomeTabContract {
    interface IncomeTabView extends IView {
        int getTabType();
        FragmentManager getTabFragmentManager();
    }

    class IncomeTabPresenter extends BasePresenter<IncomeTabView> {
        private List<String> titles;
        private List<Fragment> fragments;
        private IncomeTabPagerAdapter adapter = null;
        private ViewPager viewPager;
        private int type;

        public IncomeTabPresenter() {
        }

        @Override
        public void onStart() {
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
            // type is passed into each TabPageFragment, while the tabType argument of setupTabs
            // picks the mode. The two values come from different places.
            type = mView.getTabType();
        }

        public void setupTabs(ViewPager pager, SuperTabLayout tabLayout, int tabType) {
            viewPager = pager;
            String[] mTitles = mContext.getResources().getStringArray(R.array.income_title);
            addFragments(mTitles, tabType);
            pager.setCurrentItem(0);
            tabLayout.setupWithViewPager(viewPager);
            if(tabType == 1) {
                // Assumes the tab layout's first child is a LinearLayout strip that holds the
                // tabs. Dividers go only between tabs, with 16 dp converted to pixels for their
                // padding.
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                mTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                mTabStrip.setDividerPadding(FullScreenUtils.dpToPx(mContext, 16.0F));
                mTabStrip.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_divider_vertical));
            }
        }

        private void addFragments(String[] mTitles, int tabType) {
            // titles and fragments grow in step, so index i names fragment i. Each fragment is
            // built with its array index, for example 2 for the third title.
            for (int i = 0; i < mTitles.length; i++) {
                RefreshFragment fragment = null;
                if(tabType == 1) {
                    fragment = TabPageFragment.newInstance(i, type);
                } else {
                    fragment = ListPageFragment.newInstance(i);
                }
                titles.add(mTitles[i]);
                fragments.add(fragment);
            }

            // the first tab is left out in this mode
            if(tabType == 1) {
                // With three titles this leaves two pages, and page 0 becomes the fragment that
                // was built with index 1.
                titles.remove(0);
                fragments.remove(0);
            }
            adapter = new IncomeTabPagerAdapter(mView.getTabFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            // The limit equals the page count, so every page stays attached while the user swipes.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(0);
        }

        class IncomeTabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
            private List<String> titles;
            private List<Fragment> fragments;

            /**
             * Keeps references to the presenter's lists rather than copies, so the two lists must
             * stay the same length.
             */
            public IncomeTabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
                super(fragmentManager);
                this.fragments=fragments;
                this.titles = titles;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The page count comes from titles, which addFragments keeps the same length as
                // fragments.
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles == null ? "" : titles.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes the pager drop and rebuild every page whenever
                // notifyDataSetChanged is called.
                return POSITION_NONE;
            }
        }

    }
}
