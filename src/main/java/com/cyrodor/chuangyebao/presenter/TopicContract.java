/*
 * Drives a topic page. It shows a cached copy of the topic at once, then refreshes it from the
 * network and writes the fresh copy back to the cache. The cache is read in loadData and written
 * in the detail callback, both under the key "/wenda/topic/get_" plus the topic id. onStart takes
 * the topic id and source from the view and creates the tab lists before loading. setupTabs must
 * follow it and builds a pager of feed list fragments. The presenter is generic over the view type
 * so that subclasses can use richer views.
 */
package com.cyrodor.chuangyebao.presenter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Topic;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.dialog.TopicPublishDialog;
import com.cyrodor.chuangyebao.view.fragment.FeedListFragment;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.widget.SuperTabLayout;

public interface TopicContract {
    interface TopicView extends BaseContract.FollowView {
        int getTopicId();
        void showTopic(Topic topic);
        String getSource();
    }

    /**
     * T lets subclasses pair this presenter with a view interface that extends TopicView.
     */
    class TopicPresenter<T extends TopicView> extends BaseContract.FollowPresenter<T> {

        public int topicId;
        /**
         * Holds the cached or freshly loaded topic; it is null until one of them succeeds.
         */
        public Topic topic;

        /**
         * Source tag from the view, passed on when the linked project is opened.
         */
        private String source;

        @Override
        public void onStart() {
            super.onStart();
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
            topicId = mView.getTopicId();
            // The inherited userId field is given the same topic id.
            userId = mView.getTopicId();
            source = mView.getSource();
            loadData();
        }

        @Override
        public void loadData() {
            super.loadData();
            // Reads the cache entry for this topic, for example "/wenda/topic/get_42" when topicId
            // is 42, defaulting to null when absent.
            String json = SharedUtils.getString("/wenda/topic/get_" + topicId, null);
            // TextUtils.isEmpty covers both a missing and an empty entry, so parsing runs only on
            // stored text.
            if (!TextUtils.isEmpty(json) && json.length() > 0) {
                try {
                    topic = JSON.parseObject(json, Topic.class);
                    if (topic != null && mView != null) {
                        mView.showTopic(topic);
                    }
                } catch (Exception e) {
                    // a broken cache entry is ignored
                }
            }

            // The network request runs whether or not a cached copy was shown, so the cache only
            // fills the screen early.
            loadTopic();
        }

        public void showPublishDialog() {

            // Nothing opens unless the user is logged in with a bound mobile number, as the check
            // requires.
            if (mView != null && FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) {

                TopicPublishDialog.newInstance(topicId).show(mView.getMyFragmentManager(), "publishDialog");
            }
        }

        public void shareTopic() {
            if (topic == null) return;
            // Opens the topic's linked project with the source from the view; it does nothing
            // before a topic is available.
            FeedItemBinder.loadTalkAndOpen(this, mView, topic.project_id, 0, source);
        }

        public void loadTopic() {

            ApiClient.getTopicDetail(topicId, new ResultCallback<Topic>() {
                @Override
                public void onSuccess(Topic result) {
                    onTopicLoaded(result);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Pairs onStartAsync here with onFinishAsync in onFinish, bracketing the
                    // request.
                    TopicPresenter.this.onStartAsync();
                }

                public void onTopicLoaded(Topic topic) {
                    // A null body keeps whatever topic came from the cache.
                    if (topic == null) return;
                    TopicPresenter.this.topic = topic;
                    if (mView != null) {
                        mView.showTopic(TopicPresenter.this.topic);
                    }

                    // Stores the fresh topic under the same key that loadData reads, so the next
                    // visit shows it immediately.
                    SharedUtils.put("/wenda/topic/get_" + TopicPresenter.this.topicId, TopicPresenter.this.topic);

                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    // Shows the error text; any cached topic already on screen stays visible.
                    TopicPresenter.this.showMessage(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    TopicPresenter.this.onFinishAsync();
                }
            });
        }

        private List<Fragment> fragments;
        private List<String> titles;
        private TopicPagerAdapter pagerAdapter;

        public void setupTabs(ViewPager viewPager, SuperTabLayout tabLayout) {
            // Tab names come from the hot_topic array, one tab per entry.
            addTabFragments(mContext.getResources().getStringArray(R.array.hot_topic), viewPager, tabLayout);
        }

        private void addTabFragments(String[] tabNames, ViewPager viewPager, SuperTabLayout tabLayout) {
            FeedListFragment fragment = null;
            for (int i = 0; i < tabNames.length; i++) {
                titles.add(tabNames[i]);
                switch (i) {
                    case 0:
                        // Both tabs are feed lists for this topic, differing only in the first
                        // argument, 0 or 1.
                        fragment = FeedListFragment.newInstance(0, topicId, 0);
                        break;
                    case 1:
                        fragment = FeedListFragment.newInstance(1, topicId, 0);
                        break;
                }
                fragments.add(fragment);
            }
            // The adapter shares the same list instances that the loop filled.
            pagerAdapter = new TopicPagerAdapter(mView.getMyFragmentManager(), fragments, titles);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setAdapter(pagerAdapter);
            // The limit equals the tab count; with two tabs the limit is two, so both feeds stay
            // in memory.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(0);
        }

        /**
         * Returns fragments by index and titles per page; the page count follows the titles list.
         */
        class TopicPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
            private List<Fragment> fragments;
            private List<String> titles;

            public TopicPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
                // POSITION_NONE makes the pager treat each page as changed on notify, so its
                // fragments are rebuilt.
                return POSITION_NONE;
            }
        }


    }
}
