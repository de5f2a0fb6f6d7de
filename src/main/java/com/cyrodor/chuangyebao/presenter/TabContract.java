/*
 * Sets up a ViewPager of per-user fragments with titled tabs. onStart caches the pager and user id
 * from the view, so it must run before setupTabs or selectTab. setupTabs picks the fragments,
 * pairs them with the given titles in a TabPagerAdapter, and reports each selected page back to
 * the view.
 */
package com.cyrodor.chuangyebao.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.view.fragment.ArticleFragment;
import com.cyrodor.chuangyebao.view.fragment.CategoryFragment;
import com.cyrodor.chuangyebao.view.fragment.ListPageFragment2;
import com.cyrodor.chuangyebao.view.fragment.PagedListFragment;
import com.cyrodor.chuangyebao.view.fragment.ProjectFragment;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerFragmentAdapter;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;

public interface TabContract {
    interface TabView extends IView {
        FragmentManager getPagerFragmentManager();

        void onTabSelected(int position);

        ViewPager getViewPager();

        int getUserId();
    }

    class TabPresenter extends BasePresenter<TabView> {
        private List<Fragment> fragments;
        private TabPagerAdapter adapter;
        private ViewPager viewPager;
        private int userId;

        @Override public void onStart() {
            viewPager = mView.getViewPager();
            userId = mView.getUserId();
        }

        public void setupTabs(int type, boolean isMaster, List<String> titles) {
            fragments = new ArrayList<>();

            // Type 6 with isMaster gives Project, ListPage2, Article and Category, which is four
            // pages. Type 6 without isMaster drops Project, giving three. Any other type gives
            // PagedList, Article and Category, also three.
            if (type == 6) {
                if (isMaster) fragments.add(ProjectFragment.newInstance(userId));
                fragments.add(ListPageFragment2.newInstance(userId));
            } else {
                fragments.add(PagedListFragment.newInstance(userId));
            }
            fragments.add(ArticleFragment.newInstance(userId));
            fragments.add(CategoryFragment.newInstance(userId));

            adapter = new TabPagerAdapter(mView.getPagerFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            // A limit equal to the page count keeps every fragment alive while the user switches
            // tabs.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override public void onPageSelected(int position) {
                    mView.onTabSelected(position);
                }

                @Override public void onPageScrollStateChanged(int state) {
                }
            });
        }

        /**
         * 滚动到指定位置
         */
        public void selectTab(int index) {
            // Passing false jumps to the page without the scroll animation.
            viewPager.setCurrentItem(index, false);
        }
    }

    class TabPagerAdapter extends BasePagerFragmentAdapter {

        private List<String> titles;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm, fragments);

            this.titles = titles;
        }

        @Override public CharSequence getPageTitle(int position) {
            // titles must have an entry for every fragment, in the same order, or this lookup
            // fails for the missing positions.
            return titles.get(position);
        }

    }
}
