/*
 * Builds a three-page pager (recommended, articles, videos) linked to a ColorTrackTabLayout.
 * initPresenter creates the pages and the adapter and uses the pager and tab views found in
 * initView, so initView has to run first. The offscreen limit equals the page count, which keeps
 * every page alive while swiping. The adapter's getItemPosition returns POSITION_NONE, so after a
 * data-set change the pager treats every page as removed.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.widget.ColorTrackTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerFragmentAdapter;

public class CywlxFragment extends BaseStatisticsFragment {

    //list of tabs
    private List<Fragment> fragments;
    //list of tab's title
    private List<String> titles;

    ColorTrackTabLayout tabLayout; //the tab layout
    ImageView backButton; //back button
    ViewPager viewPager;
    ImageView searchButton;

    private FragmentPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_user_friends;
    }

    @Override
    public void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        tabLayout = (ColorTrackTabLayout) getView(R.id.tl_index);
        backButton = (ImageView) getView(R.id.iv_back);
        viewPager = (ViewPager) getView(R.id.view_pager);
        searchButton = (ImageView) getView(R.id.iv_search);

        // This screen is embedded as a tab, so the back button is hidden.
        backButton.setVisibility(View.GONE);
    }

    @Override
    public void initPresenter() {
        // The titles and fragments lists are filled in pairs. The adapter takes its count from
        // titles and its pages from fragments, so the two lists must stay the same length.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        titles.add("推荐");
        fragments.add(RecommendFragment.newInstance(1));

        titles.add("文章");
        fragments.add(NewsFragment.newInstance(1234567));

        titles.add("视频");
        fragments.add(VideoFragment.newInstance(2, 1234567));

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With three pages the limit is 3, so no page is destroyed when it goes off screen.
        viewPager.setOffscreenPageLimit(titles.size());

        int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_16);
        viewPager.setCurrentItem(0);
        tabLayout.setTabPaddingLeftAndRight(padding, padding);
        // Linked after the adapter is set, so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(6);
    }

    /**
     * the tab pager page adapter
     */
    class TabPagerAdapter extends BasePagerFragmentAdapter {
        private List<Fragment> fragmentList;
        private List<String> titleList;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm, fragments);
            fragmentList = fragments;
            titleList = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title when the list is null. Otherwise an out-of-range position
            // throws.
            return titleList == null ? "" : titleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged rebuild every page instead of keeping the existing
            // fragments in place.
            return POSITION_NONE;
        }
    }
}
