/*
 * Runs the subject detail screen. It fetches the subject by the id the view supplies, shows it,
 * and keeps it for sharing, favoriting and opening the linked project. onStart creates the tab and
 * title lists, sets the topic type and id, and starts the load. setupTabs must be called after
 * onStart, because it appends to those lists. It then builds a pager with one fragment per tab
 * name. The favorite flag comes from the loaded subject and flips on each like result.
 */
package com.cyrodor.chuangyebao.presenter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Subject;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.CommonListActivity;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.cyrodor.chuangyebao.view.fragment.BaseStatFragment;
import com.cyrodor.chuangyebao.view.fragment.CategoryListFragment;
import com.cyrodor.chuangyebao.view.fragment.CommentListFragment;
import com.cyrodor.chuangyebao.view.fragment.MallWebFragment;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.SuperTabLayout;

public interface SubjectContract {


    /**
     * Extends the comment view; getSubjectId supplies the id used both for loading and for the tab
     * fragments.
     */
    interface SubjectView extends CommentContract2.CommentView {
        void showSubject(Subject subject);

        int getSubjectId();

        void showShareResult(int errcode, String errmsg, boolean isMobileShare);
    }

    class SubjectPresenter extends CommentContract2.CommentPresenter<SubjectView> {

        /**
         * Null until loadSubject succeeds, so sharing and opening the project do nothing before
         * that.
         */
        private Subject subject;

        @Override
        public void onStart() {
            super.onStart();
            // The lists must exist before setupTabs, which adds to them; calling it first would
            // fail with a null list.
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
            topicType = "subject";
            // topicId doubles as the request id and as the argument passed to the category and
            // comment fragments.
            topicId = mView.getSubjectId();
            loadData();
        }

        @Override
        public void loadData() {
            // Unlike the column presenter, this override does not call super.loadData, so only the
            // subject detail is requested here.
            loadSubject();
        }

        public void loadSubject() {
            // The detail request takes the id as a string, so the int topicId is converted first.
            ApiClient.getSubjectDetail(String.valueOf(topicId), new ResultCallback<Subject>() {
                @Override
                public void onSuccess(Subject result) {
                    onSubjectLoaded(result);
                }

                public void onSubjectLoaded(Subject subject) {

                    // A detached view or a null body leaves the stored subject unchanged.
                    if (mView == null || subject == null) return;
                    mView.showSubject(subject);
                    SubjectPresenter.this.subject = subject;
                    // Seeds the favorite flag from the server count so that the first toggle
                    // requests the opposite state.
                    SubjectPresenter.this.favorite = subject.count.is_favorite;
                }
            });
        }

        public void loadCourses(int topicId, int topicType) {
            // Reloads the subject after the order check on both success and error; the returned
            // list is not read.
            ApiClient.checkOrder(topicId, topicType, new ResultCallback<List<String>>(topicId) {

                @Override
                public void onSuccess(List<String> result) {
                    onCoursesLoaded(result);
                }

                public void onCoursesLoaded(List<String> courses) {
                    loadSubject();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    loadSubject();
                }
            });
        }

        private List<Fragment> fragments;
        private List<String> titles;
        private SubjectPagerAdapter pagerAdapter;
        /**
         * Local copy of the subject's favorite state, toggled in onLikeResult.
         */
        private boolean favorite;

        public void setupTabs(ViewPager viewPager, SuperTabLayout tabLayout) {
            // The number of entries in the topic_course_title array decides how many tabs are
            // built.
            addTabFragments(mContext.getResources().getStringArray(R.array.topic_course_title), viewPager, tabLayout);
        }

        public void showShareDialog() {
            if (subject == null) return;
            // Positional share arguments: type tag "subject", subject id, 0, name, description and
            // thumbnail.
            ShareDialog dialog = ShareDialog.newInstance(new Object[]{"subject",
                subject.id, 0, subject.name, subject.des, subject.thumb});
            dialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int platform, int errcode, String errmsg, boolean isMobileShare) {
                    if (mView == null) return;
                    mView.showShareResult(errcode, errmsg, isMobileShare);
                }
            });
            dialog.show(mView.getMyFragmentManager(), "Shared");
        }


        private void addTabFragments(String[] tabNames, ViewPager viewPager, SuperTabLayout tabLayout) {
            // Index 0 becomes a web mall fragment, 1 a category list and 2 a comment list, the
            // last two built with topicId.
            BaseStatFragment fragment = null;
            for (int i = 0; i < tabNames.length; i++) {
                // Titles and fragments are appended in the same iteration, so index i matches in
                // both lists.
                titles.add(tabNames[i]);
                switch (i) {
                    case 0:
                        fragment = MallWebFragment.newInstance();
                        break;
                    case 1:
                        fragment = CategoryListFragment.newInstance(new Object[]{topicId});
                        break;
                    case 2:
                        fragment = CommentListFragment.newInstance(new Object[]{topicId});
                        break;
                }
                fragments.add(fragment);
            }
            // The adapter holds the same list instances that this method just filled.
            pagerAdapter = new SubjectPagerAdapter(mView.getMyFragmentManager(), fragments, titles);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setAdapter(pagerAdapter);
            // Setting the limit to the fragment count keeps every tab alive. For example, three
            // tabs give a limit of three, so switching tabs does not rebuild them.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(0);
        }

        /**
         * Serves the prepared fragments by index; the page count comes from titles, so both lists
         * must stay the same length.
         */
        class SubjectPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
            private List<Fragment> fragments;
            private List<String> titles;

            public SubjectPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
                // Returning POSITION_NONE makes the pager treat every page as changed whenever the
                // adapter is notified, so its fragments are rebuilt.
                return POSITION_NONE;
            }

        }

        @Override
        void onReplyResult(boolean success) {
        }

        @Override
        void onLikeResult() {
            // The toast reflects the state before the flip: favorite false shows "收藏成功", and the
            // flag then becomes true.
            ToastUtils.show(mContext, favorite ? "取消收藏" : "收藏成功");
            favorite = !favorite;
            mView.setLiked(favorite);
        }

        @Override
        public void onItemClick2(int positon) {
            super.onItemClick2(positon);
            // After the base handling, it opens a common list screen titled with the audio string;
            // the position is not used here.
            mView.advance(CommonListActivity.class, mActivity.getString(R.string.audio));
        }

        public void onFavoriteClick() {
            // Requests the opposite of the current state; the result comes back through
            // onLikeResult.
            like(!favorite);
        }

        public void openProject() {
            if (mView != null && subject != null) {
                // Opens the subject's linked project with a fixed source tag, once the subject has
                // loaded.
                FeedItemBinder.loadTalkAndOpen(this, mView, subject.project_id, 0, "cybpxzt-android");
            }
        }
    }
}
