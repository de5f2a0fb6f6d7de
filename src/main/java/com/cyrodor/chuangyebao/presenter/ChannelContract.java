/*
 * Keeps a user-editable set of home tabs: a chosen-channel list and a remaining-channel list are
 * read from shared preferences as JSON, or built once from resource arrays. About 100 ms after
 * start, one fragment per chosen channel is made from its title code, and the fragments go into
 * the ViewPager through a pager adapter that the tab layout follows. A channel dialog reorders,
 * adds and removes entries in the two lists in place. When the dialog closes, both lists are saved
 * and the pages are rebuilt. onStart must run first, because it creates the lists and fetches the
 * pager and tab layout that the other methods use.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Channel;
import com.cyrodor.chuangyebao.view.dialog.ChannelDialogFragment;
import com.cyrodor.chuangyebao.view.fragment.ArticleFragment;
import com.cyrodor.chuangyebao.view.fragment.RecommendFragment;
import com.cyrodor.chuangyebao.view.fragment.TabPageFragment2;
import com.cyrodor.chuangyebao.view.fragment.UserVideoFragment;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.widget.SuperTabLayout;

public interface ChannelContract {
    interface ChannelView extends IView {
        FragmentManager getChannelFragmentManager();

        SuperTabLayout getTabLayout();

        ViewPager getViewPager();
    }

    class ChannelPresenter extends BasePresenter<ChannelView> {
        /**
         * Preference keys; each holds a JSON array of Channel, or an empty string for an
         * unselected list that has never been edited.
         */
        public String selectedKey = "home_title_selected";
        public String unselectedKey = "home_title_unselected";

        StringBuffer titleBuilder = new StringBuffer();
        private SuperTabLayout tabLayout;
        private ViewPager viewPager;

        private List<Channel> myChannels;
        private List<Channel> otherChannels;
        private ChannelPagerAdapter pagerAdapter;
        /**
         * These remember which pager and tab layout already have listeners, so that later
         * showPages calls, such as after each dialog dismissal, do not stack duplicate listeners
         * on the same widgets.
         */
        private ViewPager listenedViewPager;
        private SuperTabLayout listenedTabLayout;

        @Override
        public void onStart() {
            tabLayout = mView.getTabLayout();
            viewPager = mView.getViewPager();

            myChannels = new ArrayList<>();
            otherChannels = new ArrayList<>();

            // The stored lists are read when there are any; otherwise the channels are built from
            // resources and saved: all channels are chosen and the remaining list is empty.
            initChannels();

            // The Handler is bound to the calling thread's looper. The mView check stops page
            // building if the view detached during the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mView == null)
                        return;
                    showPages();
                }
            }, 100);

        }

        // 初始化频道
        private void initChannels() {
            String selected = SharedUtils.getString(selectedKey, "");
            // The unselected string is checked on its own because first-time setup stores it as an
            // empty string, which is not parsed.
            if (!TextUtils.isEmpty(selected)) {
                myChannels.addAll(JSON.parseArray(selected, Channel.class));
                String unselected = SharedUtils.getString(unselectedKey, "");
                if (!TextUtils.isEmpty(unselected))
                    otherChannels.addAll(JSON.parseArray(unselected, Channel.class));
                return;
            }
            // 资源频道赋值
            String[] titles = mContext.getResources().getStringArray(R.array.home_title);
            // Titles and codes are paired by index. The loop runs over the codes, so the title
            // array must have at least as many entries, or titles[i] throws.
            int[] titleCodes = mContext.getResources().getIntArray(R.array.home_title_code);
            String title;
            int titleCode;
            for (int i = 0; i < titleCodes.length; i++) {
                title = titles[i];
                titleCode = titleCodes[i];
                titleBuilder.append(title);
                myChannels.add(new Channel(title, titleCode));
            }
            SharedUtils.put(selectedKey, JSON.toJSONString(myChannels));
            // Saving here means the next start takes the stored branch instead of rebuilding from
            // resources.
            SharedUtils.put(unselectedKey, "");
        }

        // 显示Pager（tab栏）
        public void showPages() {
            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            Channel channel;
            Fragment fragment;
            for (int i = 0; i < myChannels.size(); i++) {
                fragment = null;
                channel = myChannels.get(i);

                // A code other than 11, 12, 14 or 16 leaves the fragment null, but the title is
                // still added. This keeps fragments and titles the same length and aligned by
                // index.
                switch (channel.TitleCode) {
                    case 11:
                        fragment = RecommendFragment.newInstance(0);
                        break;
                    case 12:
                        fragment = ArticleFragment.newInstance(-1);
                        break;
                    case 14:
                        fragment = UserVideoFragment.newInstance(0, -1);
                        break;
                    case 16:
                        fragment = TabPageFragment2.newInstance();
                        break;
                }
                fragments.add(fragment);
                titles.add(myChannels.get(i).Title);
            }

            // A fresh adapter is made on each call, so a rebuild after the dialog reflects the
            // current order of myChannels.
            pagerAdapter = new ChannelPagerAdapter(mView.getChannelFragmentManager(), fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            // A limit equal to the page count keeps every created page alive, so switching tabs
            // does not recreate fragments.
            viewPager.setOffscreenPageLimit(fragments.size());// 设置viewPager可缓存的页面数
            if (listenedViewPager != viewPager) {
                listenedViewPager = viewPager;
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                    }
                });
            }
            // The tab layout builds its tabs from the adapter's page titles, so it must follow
            // setAdapter.
            tabLayout.setupWithViewPager(viewPager);
            if (listenedTabLayout != tabLayout) {
                listenedTabLayout = tabLayout;
                tabLayout.addOnTabSelectedListener(new SuperTabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabUnselected(SuperTabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(SuperTabLayout.Tab tab) {
                        Logger.e("Logger :" + tabLayout.getSelectedTabPosition());
                        // Tapping the tab that is already selected posts its index as a string
                        // under the tag TabClickBackTop. For example, reselecting the third tab
                        // posts "2".
                        RxBus.get().post("TabClickBackTop", String.valueOf(tabLayout.getSelectedTabPosition()));
                    }

                    @Override
                    public void onTabSelected(SuperTabLayout.Tab tab) {
                    }
                });
            }
            // Every rebuild returns to the first page, whatever page was showing before.
            viewPager.setCurrentItem(0);
        }

        /**
         * Returns true only when a chosen channel has the code and is not already current, and the
         * first match wins. With codes [11,12,14] and page 0 showing, selectPage(14) moves to
         * index 2 and returns true, while selectPage(11) returns false. Before onStart the list is
         * null, the index stays -1 and the pager is never touched.
         */
        public boolean selectPage(int titleCode) {
            int currentIndex = -1;
            if (myChannels != null) {
                for (int i = 0; i < myChannels.size(); i++) {
                    if (myChannels.get(i).TitleCode == titleCode) {
                        currentIndex = i;
                        break;
                    }
                }
            }
            if (currentIndex >= 0 && currentIndex != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(currentIndex);
                return true;
            }
            return false;
        }

        // 显示频道选择Dialog
        public void showChannelDialog() {
            ChannelDialogFragment channelDialog = ChannelDialogFragment.newInstance(myChannels, otherChannels);
            channelDialog.setOnChannelListener(new ChannelDialogFragment.ChannelListener() {
                @Override
                public void onChannelMoved(int type, int starPos, int endPos) {
                    Logger.e("onItemMove itemType:" + type + " starPos:" + starPos + " endPos" + endPos);
                    // 类型3：在我的频道内移动
                    if (type == Channel.TYPE_MY_CHANNEL) {
                        // A move removes the item and then inserts it at endPos. For [A,B,C] with
                        // 0 to 2, removing A gives [B,C], and inserting at 2 gives [B,C,A].
                        myChannels.add(endPos, myChannels.remove(starPos));
                    } else {
                        otherChannels.add(endPos, otherChannels.remove(starPos));
                    }
                }

                @Override
                public void onChannelAdded(int starPos, int endPos) {
                    Logger.e("onMoveToMyChannel starPos:" + starPos + " endPos" + endPos);
                    // The item leaves otherChannels at starPos and enters myChannels at endPos, so
                    // the total across both lists stays the same.
                    Channel item = otherChannels.remove(starPos);
                    myChannels.add(endPos, item);
                }

                @Override
                public void onChannelRemoved(int starPos, int endPos) {
                    Logger.e("onMoveToOtherChannel starPos:" + starPos + " endPos" + endPos);
                    otherChannels.add(endPos, myChannels.remove(starPos));
                }
            });
            channelDialog.show(mView.getChannelFragmentManager(), "CHANNEL");
            // On close, both lists are saved and the pages are rebuilt, so the edits made in the
            // dialog reach storage and the tabs together.
            channelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SharedUtils.put(selectedKey, JSON.toJSONString(myChannels));
                    SharedUtils.put(unselectedKey, JSON.toJSONString(otherChannels));
                    showPages();
                }
            });
        }
    }

    /**
     * Serves fragments and titles that are aligned by index. The page count comes from the titles
     * list.
     */
    class ChannelPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public ChannelPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
            super(fragmentManager);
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
            // POSITION_NONE makes the ViewPager drop and re-request every page whenever the data
            // set is reported changed.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
