/*
 * Builds a tabbed pager of MyContentFragment pages for one of two title sets and links it to a
 * SuperTabLayout. onStart creates the title and fragment lists, so it must run before
 * setupWithPager. setupWithPager stores the pager and picks the title array. loadTabs fills both
 * lists and hands the same list instances to the adapter, so the adapter reads whatever loadTabs
 * appended.
 */
package com.cyrodor.chuangyebao.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.view.fragment.MyContentFragment;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.widget.SuperTabLayout;

public interface ManuscriptContract2 {

    interface ManuscriptView extends IView {
        FragmentManager getTabFragmentManager();
    }

    class ManuscriptPresenter extends BasePresenter<ManuscriptView> {

        private List<Fragment> fragments;
        private List<String> titles;
        private TabPagerAdapter adapter = null;
        private ViewPager viewPager;

        @Override
        public void onStart() {
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
        }

        public void setupWithPager(int type, ViewPager vp, SuperTabLayout stl) {
            viewPager = vp;
            // Any type other than 0 or 1 loads no tabs and sets no adapter, but the pager is still
            // reset to item 0 and linked to the tab layout.
            switch (type) {
                case 0:
                    loadTabs(type, mContext.getResources().getStringArray(R.array.manuscript_title));
                    break;
                case 1:
                    loadTabs(type, mContext.getResources().getStringArray(R.array.manuscript_video_title));
                    break;

            }
            vp.setCurrentItem(0);
            stl.setupWithViewPager(vp);
        }

        private void loadTabs(int type, String[] stringArray) {
            // Index i becomes the fragment's position argument, so titles and fragments grow in
            // step and entry i of one matches entry i of the other.
            for (int i = 0; i < stringArray.length; i++) {
                MyContentFragment contactsFragment = MyContentFragment.newInstance(type, i);
                titles.add(stringArray[i]);
                fragments.add(contactsFragment);
            }
            adapter = new TabPagerAdapter(mView.getTabFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            // The limit equals the tab count, so with five tabs all five pages stay alive when
            // switching.
            viewPager.setOffscreenPageLimit(fragments.size());
        }

        class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

            private List<Fragment> fragments;
            private List<String> titles;

            public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles == null ? "" : titles.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead
                // of reusing them.
                return POSITION_NONE;
            }
        }
    }
}
