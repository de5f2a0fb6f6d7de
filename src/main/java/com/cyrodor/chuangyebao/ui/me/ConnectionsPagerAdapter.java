/*
 * Supplies ViewPager pages straight from a caller-built fragment list, so page order and count
 * follow the list; a null list gives zero pages.
 */
package com.cyrodor.chuangyebao.ui.me;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

class ConnectionsPagerAdapter extends FragmentPagerAdapter {
    final MyConnectionsActivity activity;
    private List<Fragment> fragmentList;

    /**
     * The raw List is kept as List<Fragment>, so the caller must put only fragments in it.
     */
    public ConnectionsPagerAdapter(MyConnectionsActivity activity, FragmentManager fm, List fragmentList) {
        super(fm);
        this.activity = activity;
        this.fragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        return null == fragmentList ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return (fragmentList != null && fragmentList.size() != 0) ? fragmentList.get(position) : null;
    }
}
