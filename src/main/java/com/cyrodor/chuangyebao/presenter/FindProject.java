/*
 * Builds the project-discovery screen as a presenter nested in a contract interface. onStart
 * inflates one header holding a banner slider, a five-column category grid and a row of ad tiles,
 * attaches it to the recommended-project list adapter and then calls loadData. loadData fills
 * every section from SharedUtils caches and DbManager rows, and calls loadCategories and
 * requestIndexData only when the last saved list is over ten minutes old; onRefresh calls those
 * two without that check. requestIndexData redraws the header and list from the server response
 * and writes back the caches and the timestamp that the next loadData reads. The banners list,
 * recommendIds and the three adapters are shared between these paths and the click handlers, so
 * onStart has to run before any of them.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.GridSpacingItemDecoration;
import com.cyrodor.chuangyebao.bean.Banner;
import com.cyrodor.chuangyebao.bean.ProjectBannerInfo;
import com.cyrodor.chuangyebao.bean.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.bean.ProjectInfo;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AllCategoryActivity;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.SearchJoinActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.UserIndexActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.widget.SlideView;

/**
 * Groups the view contract and its presenter; it declares no methods of its own.
 */
public interface FindProject {

    /**
     * Adds nothing to the base async view; the presenter below calls only advance on it.
     */
    interface FindProjectView extends BaseAsyncContract.BaseAsyncView {

    }

    class FindProjectPresenter extends BaseAsyncContract.BaseAsyncPresenter<FindProjectView> {

        /**
         * Created in onStart; its click listener reads it to find the trailing all-categories
         * entry.
         */
        private CategoryAdapter categoryAdapter = null;

        /**
         * Ad tile row inside the header; hidden whenever the cache or the server gives no ads.
         */
        private RecyclerView adRecyclerView;
        /**
         * Its span count is set to the ad count, so all tiles sit on one row: three ads give three
         * columns.
         */
        private GridLayoutManager adLayoutManager = null;
        private BannerAdapter bannerAdapter = null;

        /**
         * Header section that is visible only while there are recommended projects.
         */
        private LinearLayout recommendLayout;
        private RecommendAdapter recommendAdapter = null;

        /**
         * Project ids in display order, cached under "/project/index/recommend" and resolved to
         * ProjectInfo rows through DbManager. Every branch of loadData leaves it non-null, and the
         * clear() in saveIndexData depends on that.
         */
        private List<Integer> recommendIds;
        /**
         * Last banner list taken from the cache or the server; the slide click handler reads it to
         * map a slide position to a project.
         */
        List<ProjectBannerInfo> banners;
        private SlideView bannerSlideView;

        @Override
        public void onStart() {
            super.onStart();

            // Inflated without a parent, so the layout params from the XML are dropped; the next
            // line sets full width and wrap-content height for use as a RecyclerView header.
            View headView = mActivity.getLayoutInflater().inflate(R.layout.layout_find_project_head, null);
            headView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            recommendLayout = (LinearLayout) headView.findViewById(R.id.ll_layout);
            bannerSlideView = (SlideView) headView.findViewById(R.id.sv_banner);
            bannerSlideView.setOnItemChildClickListener(new SlideView.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View view, int position) {
                    Logger.e("Banner:" + position);
                    // Ignores clicks when banners is null or shorter than the position, such as on
                    // the single placeholder slide shown when no banners were loaded.
                    if (banners != null && banners.size() > position) {
                        mView.advance(BusinessDetailsActivity.class, "" + banners.get(position).project_id, "cybggxmlb-android", banners.get(position).find_project_id);
                    }

                }
            });

            RecyclerView categoryRecycler = (RecyclerView) headView.findViewById(R.id.rv_category);
            // Five columns, so the ten grid entries built in loadData fill exactly two rows.
            categoryRecycler.setLayoutManager(new GridLayoutManager(mContext, 5));
            categoryRecycler.addItemDecoration(new GridSpacingItemDecoration(mActivity.getResources().getDimensionPixelSize(R.dimen.dp_15), mActivity.getResources().getDimensionPixelSize(R.dimen.dp_30), false));
            categoryAdapter = new CategoryAdapter(mContext);
            categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // the last entry is the "all categories" item
                    if (position == (categoryAdapter.getDataCount() - 1)) {
                        mView.advance(AllCategoryActivity.class);
                    } else {
                        // Passes the category id and 0 to the search screen; the id is the first
                        // constructor argument of each fixed entry, for example 2 for the first
                        // one.
                        mView.advance(SearchJoinActivity.class, categoryAdapter.getItem(position).id, 0);
                    }
                }
            });
            categoryRecycler.setAdapter(categoryAdapter);

            adRecyclerView = (RecyclerView) headView.findViewById(R.id.rv_ad);
            adRecyclerView.addItemDecoration(new GridSpacingItemDecoration(mActivity.getResources().getDimensionPixelSize(R.dimen.dp_15), mActivity.getResources().getDimensionPixelSize(R.dimen.dp_30), false));
            adLayoutManager = new GridLayoutManager(mContext, 2);
            adRecyclerView.setLayoutManager(adLayoutManager);
            bannerAdapter = new BannerAdapter(mContext);
            bannerAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Dispatches on recommend_type, and every branch passes the banner id as the
                    // last argument; types other than 1, 2, 3, 4, 5 and 7 do nothing.
                    Banner banner = bannerAdapter.getDatas().get(position);
                    switch (banner.recommend_type) {
                        case 1:
                            mView.advance(NewsDetailActivity.class, banner.content_id, null, "cybxm-android", banner.id);
                            break;
                        case 2:
                            mView.advance(WebActivity.class, banner.title, banner.link, "cybxm-android", false, banner.id);
                            break;
                        case 3:
                            // Within type 3, category_id 2 opens the training media screen with
                            // the content id as a string; any other value opens the video screen.
                            if (banner.category_id == 2) {
                                mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail), String.valueOf(banner.content_id), null, "cybxm-android", banner.id);
                            } else {
                                mView.advance(VideoDetailActivity.class, banner.content_id, 0, 0, null, "cybxm-android", banner.id);
                            }
                            break;
                        case 7:
                            mView.advance(TopicActivity.class, banner.content_id, "cybxm-android", banner.id);
                            break;
                        case 4:
                            mView.advance(QAndADetailActivity.class, banner.content_id, "cybxm-android", banner.id);
                            break;
                        case 5:
                            mView.advance(UserIndexActivity.class, banner.content_id, 0, "cybxm-android", banner.id);
                            break;
                    }
                }
            });
            adRecyclerView.setAdapter(bannerAdapter);

            recommendAdapter = new RecommendAdapter(mContext);
            // The header becomes the first row of this adapter, so onItemClick2 and
            // onItemChildClick2 shift positions by one to reach the data.
            recommendAdapter.setHeaderView(headView);
            setAdapter(recommendAdapter);

            // loadData writes into the slider, the adapters and the layouts created above, so it
            // must come last.
            loadData();
        }

        @Override
        public void loadData() {
            // Cached JSON from the last successful requestIndexData. A missing or unparsable value
            // leaves banners unchanged, and the slider falls back to the placeholder if it is
            // still null or empty.
            String bannerString = SharedUtils.getString("/project/index/banner", null);
            if (!TextUtils.isEmpty(bannerString) && bannerString.length() > 0) {
                try {
                    banners = JSON.parseArray(bannerString, ProjectBannerInfo.class);
                } catch (Exception e) {}
            }
            if (banners != null && banners.size() > 0) {
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < banners.size(); i++) {
                    urls.add(banners.get(i).photo);
                }
                bannerSlideView.setImageViewsToUrl(urls, new SlideView.ImageLoader() {
                    @Override
                    public void displayImage(Context context, String url, ImageView imageView) {
                        ImageLoader.loadImageWithPlaceholder(mActivity, url, imageView, R.drawable.image_def);
                    }
                });
            } else {
                // A single local placeholder image, so the slider is never empty.
                List<Integer> urls = new ArrayList<>();
                urls.add(R.drawable.image_def);
                bannerSlideView.setImageViews(urls);
            }


            // The grid always gets the nine fixed categories followed by the all entry with id 0,
            // ten entries in total. The categories fetched by loadCategories go only to the
            // database, not to this grid.
            List<ProjectCategoryInfo> data = new ArrayList<>();
            if(data.size() !=9) {
                data=new ArrayList<>();
                data.add(new ProjectCategoryInfo(2,"餐饮美食"));
                data.add(new ProjectCategoryInfo(1,"服装鞋包"));
                data.add(new ProjectCategoryInfo(3,"生活服务"));
                data.add(new ProjectCategoryInfo(4,"美容保养"));
                data.add(new ProjectCategoryInfo(5,"礼品饰品"));
                data.add(new ProjectCategoryInfo(7,"母婴用品"));
                data.add(new ProjectCategoryInfo(8,"建材装饰"));
                data.add(new ProjectCategoryInfo(9,"环保机械"));
                data.add(new ProjectCategoryInfo(10,"汽车服务"));
            }
            // Must stay last, because the click listener treats index getDataCount() - 1 as this
            // entry.
            data.add(new ProjectCategoryInfo(0, "全部分类"));
            categoryAdapter.setDatas(data);

            // Same cache-then-parse pattern as the banners, read from "/project/index/ceping";
            // without ads the whole tile row is hidden.
            List<Banner> ads = null;
            String adString = SharedUtils.getString("/project/index/ceping", null);
            if (!TextUtils.isEmpty(adString) && adString.length() > 0) {
                try {
                    ads = JSON.parseArray(adString, Banner.class);
                } catch (Exception e) {}
            }

            if (ads != null && ads.size() > 0) {
                adRecyclerView.setVisibility(View.VISIBLE);
                adLayoutManager.setSpanCount(ads.size());
                bannerAdapter.setDatas(ads);
            } else {
                adRecyclerView.setVisibility(View.GONE);
            }

            String recommendString = SharedUtils.getString("/project/index/recommend", null);
            if (!TextUtils.isEmpty(recommendString) && recommendString.length() > 0) {
                try {
                    recommendIds = JSON.parseArray(recommendString, Integer.class);
                } catch (Exception e) {}
            }
            // With cached ids, the list is rebuilt from the database in cached order, and ids with
            // no stored row are skipped. With none, recommendIds becomes an empty list and the
            // base class's onStartAsync is called.
            if (recommendIds != null && recommendIds.size() > 0) {
                recommendLayout.setVisibility(View.VISIBLE);
                List<ProjectInfo> recommendInfos = new ArrayList<>();
                for (Integer i : recommendIds) {
                    ProjectInfo recommendInfo = DbManager.getInstance().queryById(i, ProjectInfo.class);
                    if (recommendInfo != null) {
                        recommendInfos.add(recommendInfo);
                    }
                }
                recommendAdapter.setDatas(recommendInfos);
            } else {
                recommendLayout.setVisibility(View.GONE);
                recommendIds = new ArrayList<>();
                onStartAsync();
            }

            // reload from the server when the cached list is older than ten minutes
            long lastTime = SharedUtils.getLong("/project/index/list_control", 0);
            if (System.currentTimeMillis() - lastTime > 600000L) {

                loadCategories();

                requestIndexData();
            }
        }

        @Override
        public void onRefresh() {
            // Ignores the cache and the ten-minute check; onFinish in requestIndexData ends the
            // refresh.
            super.onRefresh();

            loadCategories();

            requestIndexData();
        }

        /**
         * Fetches the category tree and replaces the stored ProjectCategoryInfo table; nothing on
         * screen changes here.
         */
        private void loadCategories() {
            ApiClient.getProjectCategories(new ResultCallback<List<ProjectCategoryInfo>>() {
                @Override
                public void onSuccess(List<ProjectCategoryInfo> result) {
                    saveCategories(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                void saveCategories(List<ProjectCategoryInfo> datas) {
                    // A null or empty response keeps the old table, because the delete only runs
                    // inside this check.
                    if (datas != null && datas.size() > 0) {
                        List<ProjectCategoryInfo> infos = new ArrayList<>();
                        // Flattens the tree into one list, each parent followed by the children
                        // parsed from its list field; a parent with two children adds three rows.
                        // If the children fail to parse, the parent is still kept.
                        for (ProjectCategoryInfo topic : datas) {
                            infos.add(topic);

                            List<ProjectCategoryInfo> sons = null;
                            try {
                                sons = JSON.parseArray(topic.list, ProjectCategoryInfo.class);
                            } catch (Exception e) {}
                            if (sons != null && sons.size() > 0) {
                                infos.addAll(sons);
                            }
                        }
                        // Delete then save replaces the whole table instead of merging with it.
                        DbManager.getInstance().delete(ProjectCategoryInfo.class);
                        DbManager.getInstance().save(infos);
                    }
                }
            });
        }

        public void requestIndexData() {
            ApiClient.getProjectIndex(new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    saveIndexData(result);
                }

                void saveIndexData(String data) {
                    // The banner, recommend and list keys feed the slider, the ad row and the
                    // recommended list. Each section is updated and cached only when its list is
                    // non-empty, except that an empty ad list also hides the ad row.
                    JSONObject jsonObject = JSON.parseObject(data);
                    List<ProjectBannerInfo> banners = JSONObject.parseArray(jsonObject.getString("banner"), ProjectBannerInfo.class);
                    List<Banner> ads = JSONObject.parseArray(jsonObject.getString("recommend"), Banner.class);
                    List<ProjectInfo> infos = JSONObject.parseArray(jsonObject.getString("list"), ProjectInfo.class);

                    if (banners != null && banners.size() > 0) {
                        List<String> urls = new ArrayList<>();
                        for (int i = 0; i < banners.size(); i++) {
                            urls.add(banners.get(i).photo);
                        }
                        // Stored on the presenter so slide clicks map to the new list, then
                        // written to the same cache key that loadData reads.
                        FindProjectPresenter.this.banners = banners;
                        bannerSlideView.setImageViewsToUrl(urls, new SlideView.ImageLoader() {
                            @Override
                            public void displayImage(Context context, String url, ImageView imageView) {
                                ImageLoader.loadImageWithPlaceholder(mActivity, url, imageView, R.drawable.image_def);
                            }
                        });
                        SharedUtils.put("/project/index/banner", JSON.toJSONString(banners));
                    }
                    if (ads != null && ads.size() > 0) {
                        adRecyclerView.setVisibility(View.VISIBLE);
                        adLayoutManager.setSpanCount(ads.size());
                        bannerAdapter.setDatas(ads);
                        SharedUtils.put("/project/index/ceping", JSON.toJSONString(ads));
                    } else {
                        adRecyclerView.setVisibility(View.GONE);
                    }
                    if (infos != null && infos.size() > 0) {
                        recommendLayout.setVisibility(View.VISIBLE);
                        // Depends on loadData having set recommendIds; the ids are then rebuilt in
                        // server order.
                        recommendIds.clear();
                        for (int i = 0; i < infos.size(); i++) {
                            ProjectInfo temp = infos.get(i);
                            // New projects are inserted and known ones updated, so a later
                            // loadData can rebuild the list from these rows by id.
                            ProjectInfo recommendInfo = DbManager.getInstance().queryById(temp.projectid, ProjectInfo.class);
                            if (recommendInfo == null) {
                                DbManager.getInstance().save(temp);
                            } else {
                                // keep the locally stored star flag
                                temp.star = recommendInfo.star;
                                DbManager.getInstance().update(temp);
                            }
                            recommendIds.add(temp.projectid);
                        }
                        recommendAdapter.setDatas(infos);
                        // The ids and the timestamp are written only for a non-empty list. After
                        // an empty list the old timestamp stays, so loadData keeps requesting once
                        // ten minutes have passed since the last non-empty list.
                        SharedUtils.put("/project/index/recommend", JSON.toJSONString(recommendIds));
                        SharedUtils.put("/project/index/list_control", System.currentTimeMillis());
                    }
                }

                @Override
                public void onFinish() {
                    // Ends both the async state and the pull-to-refresh state, whether loadData or
                    // onRefresh started the request.
                    super.onFinish();
                    FindProjectPresenter.this.onFinishAsync();
                    FindProjectPresenter.this.finishRefresh();
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    FindProjectPresenter.this.showMessage(message);
                }
            });

        }

        @Override
        public void onItemClick2(int position) {
            // Position 0 is the header, so the data index is position - 1; a tap on position 3
            // opens the third project.
            if (position > 0) {
                ProjectInfo projectInfo = recommendAdapter.getItem(position - 1);
                mView.advance(BusinessDetailsActivity.class, String.valueOf(projectInfo.projectid), "cybggpptj-android", projectInfo.find_project_id);
            }
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            if (position > 0) {
                final ProjectInfo item = recommendAdapter.getItem(position - 1);
                // Only the consult button is handled; clicks on other child views do nothing.
                switch (view.getId()) {
                    case R.id.tv_consult:
                        ApiClient.checkCustomerService(item.projectid, item.cid, new ResultCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                onConsultResult(result);
                            }

                            void onConsultResult(String data) {
                                // The response is read as an integer. A value of 1 opens the chat
                                // through FeedItemBinder with a source tag that joins the channel
                                // string and find_project_id; any other value opens the project
                                // details with a trailing 1.
                                int talk = Integer.valueOf(data);
                                if (talk == 1) {
                                    FeedItemBinder.loadTalkAndOpen(FindProjectPresenter.this, mView, item.projectid, item.custid, "cybggpptj-android" + "-" + item.find_project_id);
                                }else {
                                    mView.advance(BusinessDetailsActivity.class, String.valueOf(item.projectid), "cybggpptj-android", item.find_project_id,1);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                super.onError(message);
                                FindProjectPresenter.this.showMessage(message);
                            }
                        });

                        break;
                }
            }
        }

        @Override
        public boolean isScrollCheckEnabled() {
            return true;
        }

        class CategoryAdapter extends BaseRecyclerAdapter<ProjectCategoryInfo> {

            /**
             * Keys are the ids of the fixed grid entries, including 0 for the all entry; an id
             * without a key gets no background call.
             */
            private Map<Integer,Integer> iconMap = new HashMap<>();

            CategoryAdapter(Context context) {
                super(context, R.layout.item_fp_sort);
                iconMap.put(2,R.drawable.f_food);
                iconMap.put(1,R.drawable.f_closeth);
                iconMap.put(3,R.drawable.f_life);
                iconMap.put(4,R.drawable.f_cosme);
                iconMap.put(5,R.drawable.f_gift);
                iconMap.put(7,R.drawable.f_baby);
                iconMap.put(8,R.drawable.f_decorate);
                iconMap.put(9,R.drawable.f_protection);
                iconMap.put(10,R.drawable.f_car);
                iconMap.put(0,R.drawable.f_all);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, ProjectCategoryInfo object) {
                bindCategoryItem(helper, position, object);
            }

            protected void bindCategoryItem(ViewHolderHelper helper, int position, ProjectCategoryInfo item) {
                if(iconMap.containsKey(item.id)){
                    helper.setBackgroundRes(R.id.item_fp_sort_iv, iconMap.get(item.id));
                }
                helper.setText(R.id.item_fp_sort_tv, item.name);
            }
        }

        class BannerAdapter extends BaseRecyclerAdapter<Banner> {

            public BannerAdapter(Context context) {
                super(context, R.layout.item_fp_banner);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Banner object) {
                bindBannerItem(helper, position, object);
            }

            /**
             * Only the thumbnail is bound here, with the image_def placeholder; recommend_type,
             * content_id and link are read only when a tile is clicked.
             */
            protected void bindBannerItem(ViewHolderHelper helper, int position, Banner item) {
                RatioImageView ratioImageView = helper.getView(R.id.evaluating_iv);
                ImageLoader.loadImageFromUrl(mActivity, item.thumb_url, ratioImageView, R.drawable.image_def, (int) mActivity.getResources().getDimension(R.dimen.dp_6), 1, false);
            }

        }

        class RecommendAdapter extends BaseRecyclerAdapter<ProjectInfo> {

            RecommendAdapter(Context context) {
                super(context, R.layout.item_brand_recommend);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, ProjectInfo object) {
                bindRecommendItem(helper, position, object);
            }

            protected void bindRecommendItem(ViewHolderHelper helper, int position, ProjectInfo item) {
                ImageView imgView = helper.getView(R.id.iv_img);
                ImageLoader.loadImageWithPlaceholder((Activity) mContext,item.logo, imgView, R.drawable.image_def);
                // The recommend badge shows only when position is at most 5 and the project's
                // online value is 1.
                helper.setVisibility(R.id.recommend_tv, position <= 5 && item.online==1);

                helper.setText(R.id.tv_title, item.project_name);
                helper.setText(R.id.tv_industry_style, item.cat_name);
                // When online is not 1, a fixed text is shown instead of the investment amount.
                helper.setText(R.id.tv_amount_num, item.online==1?item.investment:"面议");
                helper.setText(R.id.tv_views_num, item.getHits());

                TextView consultView = helper.getView(R.id.tv_consult);
                // The consult button is fully restyled on every bind, so a recycled row always
                // ends up in the same state.
                consultView.setText("咨询");
                consultView.setTextColor(ContextCompat.getColor( mContext,R.color.colorLight));
                consultView.setBackgroundResource(R.drawable.smooth_talk_bg);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.consult_white);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size first; the icon sits above the text.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                consultView.setCompoundDrawables(null, drawable, null, null);

                // Sends taps on the consult button to onItemChildClick2, which switches on this
                // view id.
                helper.setItemChildClickListener(R.id.tv_consult);
            }
        }
    }
}
