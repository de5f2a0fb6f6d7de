/*
 * Drives a project detail screen: loadRecommendList fetches the project, stores it in the business
 * field and hands it, with a recommendation adapter, to the view. setupTabs then builds swipeable
 * pages from that project and keeps the tab strip and the pager in step. onStart must run first,
 * because it reads the project type, version and category from the view and creates the shared
 * lists and adapter that the other methods fill. The share, evaluation and chat actions turn a
 * server reply or a project field into a share dialog or navigation to a web page.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.bean.ProjectIndex;
import com.cyrodor.chuangyebao.bean.RecommendBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.WebActivity;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.cyrodor.chuangyebao.view.fragment.BaseStatFragment;
import com.cyrodor.chuangyebao.view.fragment.BusinessDetailFragment;
import com.cyrodor.chuangyebao.view.fragment.BusinessListFragment;
import com.cyrodor.chuangyebao.view.fragment.MallWebFragment;
import com.cyrodor.chuangyebao.view.fragment.ProjectFragment;
import com.cyrodor.chuangyebao.widget.AutoHeightViewPager;
import com.cyrodor.chuangyebao.widget.MyXTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.widget.SuperTabLayout;

/**
 * Pairs the detail view's callbacks with the presenter that loads the project and builds its
 * pages.
 */
public interface BusinessDetailContract {
    /**
     * Supplies the inputs the presenter reads once in onStart, and receives the loaded project and
     * share outcomes.
     */
    interface BusinessDetailView extends BaseListContract.BaseView {

        String getProjectType();

        int getProjectVersion();

        void showBusinessInfo(Object business, BaseRecyclerAdapter recommendAdapter);

        void showShareResult(int stringRes, String type, boolean success);

        String getCategory();
    }

    class BusinessDetailPresenter extends BaseListContract.BasePresenter2<BusinessDetailView> {
        /**
         * Assigned in initPages and read right after by setupTabs for the tab titles; null until
         * then.
         */
        private DetailPagerAdapter pagerAdapter = null;
        public ArrayList<Fragment> fragments = null;
        /**
         * Same list object the pager adapter later reads its titles and page count from.
         */
        private ArrayList<String> pageTitles = null;
        public RecommendAdapter recommendAdapter = null;
        private String projectType;
        private int projectVersion;
        /**
         * Page number sent with the detail request; nothing in this class changes it from 1.
         */
        public int page = 1;
        /**
         * Set only on a successful detail load; whether it is null decides the empty state in
         * onFinish.
         */
        private BusinessBean business;
        private String category;

        @Override
        public void onStart() {
            super.onStart();
            Logger.e("onStart:onStart");
            fragments = new ArrayList<>();
            pageTitles = new ArrayList<>();
            projectType = mView.getProjectType();
            projectVersion = mView.getProjectVersion();
            category = mView.getCategory();

            recommendAdapter = new RecommendAdapter(mActivity);
            recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // Position 0 is skipped and the header count is subtracted, so with one header
                    // a tap at position 3 reads data item 2.
                    if (pos != 0) {
                        int projectId = ((RecommendBean) recommendAdapter.getDatas()
                                .get(pos - recommendAdapter.getHeaderViewsCount())).projectid;
                        // Opens another detail screen for the tapped project, passing its id as
                        // text and a fixed project type.
                        mView.advance(BusinessDetailsActivity.class, "" + projectId, "cybxm-android");
                    }
                }
            });

        }

        /**
         * Builds pages from the given project rather than the business field, then wires both
         * directions: a swipe selects the matching tab and a tab tap moves the pager.
         */
        public void setupTabs(final RecyclerView recyclerView, final AutoHeightViewPager pager, final MyXTabLayout tabLayout, BusinessBean business) {
            String[] titles = mContext.getResources().getStringArray(R.array.business_details_title);
            initPages(titles, pager, business);
            pager.setCurrentItem(0);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    // The height is refreshed 1000 ms after the swipe so the newly selected page
                    // has time to be measured; refreshPageHeight leaves the height alone if that
                    // page's view does not exist yet.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshPageHeight(pager, position);
                        }
                    }, 1000);
                    // Scrolls the outer list back to its top so the new page starts in view.
                    recyclerView.scrollToPosition(0);

                    tabLayout.getTabAt(position).select();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // pagerAdapter exists only because initPages ran above, and the titles passed here are
            // the list after its removals.
            tabLayout.setTitle(pagerAdapter.titles);
            tabLayout.addOnTabSelectedListener(new SuperTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(SuperTabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(SuperTabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(SuperTabLayout.Tab tab) {
                    pager.setCurrentItem(tabLayout.getSelectedTabPosition(), true);
                }
            });
        }

        /**
         * pos is an index into the video banner list given as a decimal string; an index at or
         * past the end returns without showing anything.
         */
        public void showVideoShare(BusinessBean business, String pos) {
            if (business == null) {
                return;
            }
            int index = Integer.parseInt(pos);
            if (business.video.banner.size() <= index) {
                return;
            }
            ProjectIndex.MediaBannerInfo info = business.video.banner.get(index);

            // The share carries the project id and title plus the chosen banner's logo image.
            ShareDialog shareDialog = ShareDialog.newInstance("project_video", business.projectid,
                    1, business.project_title, "", info.logo);
            shareDialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int channel, int stringRes, String type, boolean success) {
                    // The view may be gone by the time the share finishes, hence the null check
                    // before reporting.
                    if (mView != null) {
                        mView.showShareResult(stringRes, type, success);
                    }
                }
            });
            shareDialog.show(mView.getMyFragmentManager(),"Shared");
        }

        /**
         * Binds each recommended project into the item layout; being static, it holds no presenter
         * state.
         */
        static public class RecommendAdapter extends BaseRecyclerAdapter {

            public RecommendAdapter(Context context) {
                super(context, R.layout.item_guess_like);
            }

            protected void bindItem(ViewHolderHelper viewHolderHelper, int position, RecommendBean recommendBean) {
                ImageView imageView = (ImageView) viewHolderHelper.getView(R.id.iv_img);
                if (recommendBean.logo != null) {
                    // The context is cast to Activity, so the adapter must be built with an
                    // Activity, as onStart does with mActivity.
                    ImageLoader.loadImageWithPlaceholder((Activity) mContext, recommendBean.logo, imageView, R.drawable.image_def);
                }
                viewHolderHelper.setText(R.id.tv_title, recommendBean.project_name);
                // Shows the investment amount only when online is the string "1"; any other value
                // shows the fixed negotiable-price label.
                viewHolderHelper.setText(R.id.tv_amount_num, recommendBean.online.equals(String.valueOf(1)) ? recommendBean.investment : "面议");
            }

            @Override
            protected void setItemData(ViewHolderHelper viewHolderHelper, int pos, Object data) {
                bindItem(viewHolderHelper, pos, (RecommendBean) data);
            }
        }

        /**
         * layout stays hidden from the start of the request until a project arrives while the view
         * is still present.
         */
        public void loadRecommendList(final RelativeLayout layout) {
            ResultCallback resultCallback = new ResultCallback<BusinessBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    layout.setVisibility(View.GONE);
                    onStartAsync();
                }

                @Override
                public void onSuccess(BusinessBean bean) {
                    showBusiness(bean);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    if (mView != null) {
                        // Checks the business field, so a project kept from an earlier successful
                        // load avoids the empty state even if this request failed.
                        mView.showEmpty(business == null);
                    }
                }

                @Override
                public void onError(String e) {
                    super.onError(e);
                    showMessage(e);
                    // Exact server message for a missing project; only that error closes the
                    // screen, other errors just show the message.
                    if (mView != null && e.equals("项目不存在")) {
                        mView.exit();
                    }
                }

                private void showBusiness(BusinessBean bean) {
                    business = bean;
                    if (mView != null) {
                        mView.showBusinessInfo(business, recommendAdapter);
                        layout.setVisibility(View.VISIBLE);
                    }
                }
            };
            // Maps the project type to a numeric index sent to the server: cybggzxxm-android 6,
            // cybggxmlb-android 2, cybggpptj-android 1, cybxmh-android 7, cybctv-android keeps 4,
            // and any other type 3.
            int index = 4;
            switch (projectType) {
                case "cybggzxxm-android":
                    index = 6;
                    break;
                case "cybggxmlb-android":
                    index = 2;
                    break;
                case "cybggpptj-android":
                    index = 1;
                    break;
                case "cybctv-android":
                    break;
                case "cybxmh-android":
                    index = 7;
                    break;
                default:
                    index = 3;
                    break;
            }
            // Requests the current page with 10 items for the category read in onStart.
            ApiClient.getProjectDetail(category, page, 10, index, resultCallback);
        }
        // 跳转测评
        public void openEvaluate() {
            ResultCallback<String> resultCallback = new ResultCallback<String>() {
                @Override
                public void onSuccess(final String url) {
                    if (mView != null) {
                       // Opens the returned URL in a web screen titled with the evaluating string
                       // resource.
                       mView.advance(WebActivity.class, mContext.getString(R.string.evaluating), url, "", false);
                    }
                }
            };
            ApiClient.getProjectCeping(resultCallback);
        }
        // 跳转畅谈通
        public void openChatTalk(final BusinessBean business) {

            // Appends the version only when it is positive: type cybxm-android with version 2
            // gives cybxm-android-2, and version 0 leaves the type unchanged.
            String afterType = projectVersion > 0 ? projectType + "-" + projectVersion : projectType;

            ResultCallback<String> resultCallback = new ResultCallback<String>() {
                @Override
                public void onSuccess(String str) {
                    // An empty reply opens nothing.
                    if (!TextUtils.isEmpty(str) && mView != null) {
                        mView.advance(WebActivity.class, "畅谈通", str,
                                projectVersion > 0 ? projectType + "-" + projectVersion : projectType);
                    }
                }
            };
            // business must be non-null; its project id and customer id select the service code.
            ApiClient.getCustomerServiceCode(business.projectid, business.custid, afterType, resultCallback);
        }

        /**
         * Builds one fragment per title for positions 0 to 3, then drops the pages the project
         * cannot fill.
         */
        private void initPages(String[] titles, AutoHeightViewPager pager, BusinessBean businessBean) {
            BaseStatFragment fragment = null;
            for (int i = 0; i < titles.length; i++) {
                pageTitles.add(titles[i]);
                switch (i) {
                    case 0:
                        fragment = ProjectFragment.newInstance(0, 1, businessBean.video, businessBean.projectid + "", businessBean);
                        break;
                    case 1:
                        fragment = MallWebFragment.newInstance(3, nullToEmpty(businessBean.poster_content));
                        break;
                    case 2:
                        fragment = BusinessDetailFragment.newInstance(businessBean);
                        break;
                    case 3:
                        fragment = BusinessListFragment.newInstance(businessBean);
                        break;
                }
                fragments.add(fragment);
            }
            // Removing index 1 before index 0 matters: if the video page were dropped first, index
            // 1 would point at the detail page. With four titles, online 0 and no video flag, the
            // pages go from four to two: detail and list.
            if (businessBean.online == 0 || nullToEmpty(businessBean.poster_content).equals("")) {
                // Fragments and titles are removed together, because getCount uses titles while getItem
                // uses fragments.
                fragments.remove(1);
                pageTitles.remove(1);
            }
            // flag must be non-null; any flag text containing video keeps the first page.
            if (!businessBean.flag.contains("video")) {
                fragments.remove(0);
                pageTitles.remove(0);
            }
            pagerAdapter = new DetailPagerAdapter(mView.getMyFragmentManager(), fragments, pageTitles);
            pager.setAdapter(pagerAdapter);
            // Keeps every page alive off screen, so their views stay available for
            // refreshPageHeight to measure.
            pager.setOffscreenPageLimit(fragments.size());
            pager.setCurrentItem(0);
        }

        /**
         * Sets the pager's height to the measured height of the page at position; the pager's
         * layout params must be RelativeLayout params for the cast to succeed.
         */
        public void refreshPageHeight(AutoHeightViewPager viewPager, int position) {
            if (viewPager.getAdapter() != null) {
                // getItem returns the existing fragment from the list rather than creating a new
                // one.
                Fragment currentFragment = ((androidx.fragment.app.FragmentStatePagerAdapter) viewPager.getAdapter()).getItem(position);
                if (currentFragment.getView() != null) {
                    View view = currentFragment.getView();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                    layoutParams.height = view.getMeasuredHeight();
                    viewPager.setLayoutParams(layoutParams);
                }
            }
        }

        private String nullToEmpty(String poster_content) {
            return poster_content == null ? "" : poster_content;
        }


        /**
         * Serves pages from fragments but takes the count and titles from titles, so both lists
         * must stay the same length.
         */
        class DetailPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
            private List<Fragment> fragments;
            private List<String> titles;

            public DetailPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
                // POSITION_NONE: pages are always recreated on data change
                return -2;
            }
        }
    }

}
