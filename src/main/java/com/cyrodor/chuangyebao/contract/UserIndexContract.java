/*
 * Builds a three-tab pager for one user's page and reports tab changes back to the view. The
 * presenter's onStart caches the view's ViewPager and user id. initPages then uses both to create
 * three fragments for that user, wraps them with the given titles in an adapter and attaches it.
 * Because initPages and setCurrentPage use the cached pager, onStart has to run before either of
 * them.
 */
package com.cyrodor.chuangyebao.contract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.view.fragment.NewsFragment;
import com.cyrodor.chuangyebao.view.fragment.UserDynamicFragment;
import com.cyrodor.chuangyebao.view.fragment.UserVideoFragment;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerFragmentAdapter;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;

public interface UserIndexContract {

    interface UserIndexView extends IView {
        int getUserId();
        ViewPager getViewPager();
        FragmentManager getFragmentManager();
        void onPageSelected2(int position);
    }

    class UserIndexPresenter extends BasePresenter<UserIndexView> {
        private List<Fragment> fragments;
        private ViewPager viewPager;
        private FragmentPagerAdapter pagerAdapter;
        private int userId;

        @Override
        public void onStart() {
            // These fields are filled only here, so calling initPages or setCurrentPage earlier
            // would use a null viewPager and user id 0.
            viewPager = mView.getViewPager();
            userId = mView.getUserId();
        }

        /**
         * The titles are matched to the fragments by index, so the list needs at least three
         * entries: dynamic, news, video.
         */
        public void initPages(List<String> titles) {
            fragments = new ArrayList<>();
            fragments.add(UserDynamicFragment.newInstance(userId));
            fragments.add(NewsFragment.newInstance(userId));
            fragments.add(UserVideoFragment.newInstance(userId));

            pagerAdapter = new MyPagerFragmentAdapter(mView.getFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            // The limit equals the fragment count, so with three pages all of them stay alive
            // instead of being rebuilt when the user swipes between them.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only selection is forwarded; scroll offsets and scroll-state changes are
                    // ignored.
                    mView.onPageSelected2(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        public void setCurrentPage(int currentPage) {
            // Passing false jumps straight to the page without the smooth-scroll animation.
            viewPager.setCurrentItem(currentPage, false);
        }
    }

    class MyPagerFragmentAdapter extends BasePagerFragmentAdapter {

        private List<String> titles;

        public MyPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm, fragments);
            this.titles = titles;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Position n shows titles[n], so a titles list shorter than the fragment list makes
            // this throw.
            return titles.get(position);
        }
    }
}
