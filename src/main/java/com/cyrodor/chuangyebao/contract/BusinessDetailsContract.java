/*
 * Defines the view and presenter for a project detail screen and binds them together. The
 * presenter's onStart must run first. It reads the source tag, source id and recycler view from
 * the view, and it builds the two-column recommendation grid. loadBusiness then requests the
 * project, using a promotion level chosen from the tag, and passes the result to the view through
 * showBusiness. setupViewPager builds the tabbed content pages from that project and resizes the
 * pager to each selected page. The other methods fetch a URL and open it in WebActivity, or show a
 * share dialog whose result is reported back to the view.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.BaseListContract;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DensityUtils;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.bean.RecommendBean;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.WebActivity;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.cyrodor.chuangyebao.view.fragment.BaseStatisticsFragment;
import com.cyrodor.chuangyebao.view.fragment.ConsultationFragment;
import com.cyrodor.chuangyebao.view.fragment.WebFragment;
import com.cyrodor.chuangyebao.widget.AutoHeightViewPager;
import com.cyrodor.chuangyebao.adapter.GridSpacingItemDecoration;
import com.cyrodor.chuangyebao.widget.XTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.log.Logger;

public interface BusinessDetailsContract {

    /**
     * Extends the shared list view with what the detail screen needs: a fragment manager for the
     * content pager, the tag and id that identify the request, and a callback for share results.
     */
    interface BusinessDetailsView extends BaseListContract.BaseView {
        FragmentManager getPageFragmentManager();

        void showBusiness(Object data, BaseRecyclerAdapter guessLikeadapter);

        String getAppTag();

        String getSourceId();

        void onShared(int type, String pic, boolean isSuccess);
    }

    /**
     * Holds the loaded project in business, which onFinish checks to decide whether the empty
     * state is shown. The fragments and pageTitles lists are the same instances the pager adapter
     * reads, so changing them changes the pager.
     */
    class BusinessDetailsPresenter extends BaseListContract.BasePresenter2<BusinessDetailsView> {

        private BusinessBean business;
        private ContentPagerAdapter pagerAdapter = null;
        public List<Fragment> fragments = null;
        public GuessLikeAdapter guessLikeAdapter = null;
        private List<String> pageTitles;
        /**
         * Page number sent with the detail request, together with a fixed page size of 10.
         */
        public int page = 1;
        private RecyclerView recyclerView = null;
        private String sourceId = null, appTag = null;

        @Override
        public void onStart() {
            super.onStart();
            Logger.e("onStart:onStart");

            // These lists must exist before setupViewPager runs, because initFragments appends to
            // them without creating them.
            fragments = new ArrayList<>();
            pageTitles = new ArrayList<>();

            recyclerView = mView.getRecyclerView();

            // appTag is read here once and reused by loadBusiness and openConsultation, so onStart
            // must run before either of them.
            appTag = mView.getAppTag();
            sourceId = mView.getSourceId();

            guessLikeAdapter = new GuessLikeAdapter(mActivity);

            // Builds the spacing decoration from dimension resources, so pixel sizes follow the
            // screen density.
            GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(
                    mActivity.getResources().getDimensionPixelSize(R.dimen.dp_30),
                    mActivity.getResources().getDimensionPixelSize(R.dimen.dp_4), false);
            recyclerView.addItemDecoration(gridSpacingItemDecoration);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            guessLikeAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Opens another detail screen for the tapped recommendation. It passes that
                    // item's project id and a fixed source tag.
                    mView.advance(BusinessDetailsActivity.class, guessLikeAdapter.getDatas().get(position).projectid + "", "cybxm-android");
                }
            });
        }

        /**
         * Must be called after onStart and with a non-null project, because initFragments adds to
         * lists created there and dereferences data.
         */
        public void setupViewPager(final NestedScrollView scrollView, final AutoHeightViewPager pager, final XTabLayout tabLayout, BusinessBean data) {
            final String[] items = mContext.getResources().getStringArray(R.array.business_details_title);

            initFragments(items, pager, data);
            pager.setCurrentItem(0);
            tabLayout.setupWithViewPager(pager);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    // Waits one second before resizing, which gives the newly selected page time
                    // to lay out so its measured height is meaningful.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resizePager(pager, position);
                        }
                    }, 1000);

                    // Scrolls the outer scroll view back to the top on every tab change, so the
                    // new page is shown from its start.
                    scrollView.scrollTo(0, 0);
                    Logger.e("scrollView:" + scrollView.getTop());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Child 0 of the tab layout is treated as the LinearLayout holding the tabs, and it is
            // given vertical dividers between tabs.
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            linearLayout.setDividerPadding(DensityUtils.dp2px(mContext, 16.0F));
            linearLayout.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_divider_vertical));
        }

        /**
         * Does nothing for a null project. Otherwise it opens a share dialog for the project and
         * forwards the dialog's project id, picture and success flag to the view's onShared.
         */
        public void showShareDialog(BusinessBean bean) {
            if (bean == null)
                return;
            ShareDialog shareDialog = ShareDialog.newInstance("project",
                    bean.projectid,
                    1,
                    bean.project_title,
                    bean.project_name,
                    bean.logo);

            shareDialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int shareType, int projectid, String pic, boolean isSuccess) {
                    if (mView != null) {
                        mView.onShared(projectid, pic, isSuccess);
                    }
                }
            });
            shareDialog.show(mView.getMyFragmentManager(), "Shared");
        }

        /**
         * The screen container is hidden while the request runs and made visible only in
         * onSuccess. On failure it stays hidden, and onFinish shows the empty state because
         * business is still null.
         */
        public void loadBusiness(final CoordinatorLayout coordinatorLayout) {
            // 查询异步任务
            ApiCallback loadCallback = new ApiCallback<BusinessBean>() {

                @Override
                public void onStart() {
                    super.onStart();
                    coordinatorLayout.setVisibility(View.INVISIBLE);
                    onStartAsync();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    if (mView != null) {
                        mView.showEmpty(business == null);
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                    // One specific server message also closes the screen, besides showing the
                    // message.
                    if (mView != null && msg.equals("项目不存在")) {
                        mView.exit();
                    }
                }

                @Override
                public void onSuccess(BusinessBean data) {

                    business = data;
                    if (mView != null) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        mView.showBusiness(data, guessLikeAdapter);
                    }
                }
            };

            int bzLevel;
            // 按来源标识选择推广级别
            switch (appTag) {
                case "cybggxmlb-android":
                    bzLevel = 2;
                    break;
                case "cybggpptj-android":
                    bzLevel = 1;
                    break;
                case "cybggzxxm-android":
                    bzLevel = 6;
                    break;
                case "cybctv-android":
                    bzLevel = 4;
                    break;
                default:
                    bzLevel = 3;
                    break;
            }
            ApiClient.getProjectDetail(sourceId,
                    page,
                    10,
                    bzLevel,
                    loadCallback);
        }

        /**
         * Requests an evaluation URL and opens it in WebActivity, titled with the evaluating
         * string resource.
         */
        public void loadEvaluation() {
            ApiCallback loadCallback = new ApiCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    openEvaluation(data);
                }

                private void openEvaluation(String url) {
                    if (mView != null) {
                        mView.advance(WebActivity.class, mContext.getString(R.string.evaluating), url, "", false);
                    }
                }
            };
            ApiClient.getProjectCeping(loadCallback);
        }

        /**
         * Requests a customer service URL for the project's id and customer id, tagged with
         * appTag. The screen opens only if the returned URL is non-empty and the view is still
         * attached.
         */
        public void openConsultation(BusinessBean data) {
            // 查询异步任务
            ApiCallback callback = new ApiCallback<String>() {

                @Override
                public void onSuccess(String data) {
                    openConsultation(data);
                }

                private void openConsultation(String url) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    if (mView != null) {
                        mView.advance(WebActivity.class, "畅谈通", url, appTag);
                    }
                }
            };

            ApiClient.getCustomerServiceCode(data.projectid,
                    data.custid, appTag,
                    callback);
        }

        /**
         * Pairs each title with a page: 0 is the poster HTML, 1 the introduction, 2 the market
         * analysis and 3 the consultation fragment. Null HTML fields become empty strings.
         */
        private void initFragments(String[] items, AutoHeightViewPager viewPager, BusinessBean data) {
            BaseStatisticsFragment fragment = null;
            for (int i = 0; i < items.length; i++) {
                pageTitles.add(items[i]);
                switch (i) {
                    case 0:
                        fragment = WebFragment.newInstance(3, nullToEmpty(data.poster_content));
                        break;
                    case 1:
                        fragment = WebFragment.newInstance(3, nullToEmpty(data.introduce));
                        break;
                    case 2:
                        fragment = WebFragment.newInstance(3, nullToEmpty(data.market_analysis));
                        break;
                    case 3:
                        fragment = ConsultationFragment.newInstance(new Object[]{data});
                        break;
                }
                fragments.add(fragment);
            }

            // A project with online equal to 0 loses its first page and title together, so the two
            // lists stay aligned. For example, four titles then give three pages, starting with
            // the introduction.
            if (data.online == 0) {
                fragments.remove(0);
                pageTitles.remove(0);
            }
            pagerAdapter = new ContentPagerAdapter(mView.getPageFragmentManager(), fragments, pageTitles);
            viewPager.setAdapter(pagerAdapter);

            // Keeps every page alive off-screen, so resizePager can read a created view for
            // whichever page is selected.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(0);
        }

        /**
         * Sets the pager height to the measured height of the selected fragment's view. It skips
         * this when there is no adapter yet or the view is not created. The cast requires the
         * pager's layout params to be RelativeLayout params.
         */
        protected void resizePager(AutoHeightViewPager pager, int newCurPosition) {
            if (pager.getAdapter() != null) {
                Fragment mFragent = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(newCurPosition);
                if (mFragent.getView() != null) {
                    View mView = mFragent.getView();
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) pager.getLayoutParams();
                    int h = mView.getMeasuredHeight();// 获取子view的高度
                    layoutParams.height = h;
                    pager.setLayoutParams(layoutParams);
                }
            }
        }

        private String nullToEmpty(String string) {
            if (string == null)
                return "";
            return string;
        }

        /*************************************************************************
         * 内部适配器类(继承BaseRecyclerAdapter)
         **************************************************************************
         */
        public static class GuessLikeAdapter extends BaseRecyclerAdapter<RecommendBean> {

            /**
             * Every recommendation cell uses the item_guess_like layout.
             */
            public GuessLikeAdapter(Context context) {
                super(context, R.layout.item_guess_like);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, RecommendBean item) {
                bindItem(helper, position, item);
            }

            /**
             * Loads the logo only when it is non-null, and the context must be an Activity for the
             * loader cast. item.online must be non-null. For example, "1" shows the investment
             * amount, while any other value shows the negotiable label.
             */
            protected void bindItem(ViewHolderHelper helper, int position, RecommendBean item) {

                ImageView view = helper.getView(R.id.iv_img);
                if (item.logo != null) {
                    ImageLoader.loadImage((Activity) mContext, item.logo, view, R.drawable.image_def);
                }

                helper.setText(R.id.tv_title, item.project_name);

                helper.setText(R.id.tv_amount_num, item.online.equals(String.valueOf(1)) ? item.investment : "面议");
            }
        }

        /*************************************************************************
         * 内部适配器类(继承FragmentStatePagerAdapter)
         **************************************************************************
         */
        class ContentPagerAdapter extends FragmentStatePagerAdapter {

            private List<Fragment> fragments;
            private List<String> titles;

            /**
             * Keeps the presenter's own lists rather than copies, so later edits to them are seen
             * by the adapter.
             */
            public ContentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
                // The page count comes from the titles, which initFragments keeps the same length
                // as the fragments.
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return (titles == null ? "" : titles.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes the pager recreate every page whenever the adapter
                // is notified of a change.
                return POSITION_NONE;
            }
        }

    }
}
