/*
 * Builds the training home screen: a pull-to-refresh list of special columns whose header holds an
 * image banner and two two-column video grids, one for limited-time paid videos and one for
 * recommended videos. On start the presenter shows the last cached home response at once and then
 * refreshes from the server. If no cached response parses, it instead loads from the server behind
 * a loading state. Each successful load is cached as JSON, and bindData passes it out to the
 * banner, the two video adapters and the column adapter. Header and footer buttons reload single
 * sections in place, and a banner tap opens a detail screen chosen by the banner's type.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.PullRefreshContract;
import android.app.Activity;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.bean.TrainColumn;
import com.cyrodor.chuangyebao.bean.TrainVideo;
import com.cyrodor.chuangyebao.bean.Banner;
import com.cyrodor.chuangyebao.bean.TrainingInfo;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.view.ListCheckActivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.UserIndexActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.WebActivity;
import com.cyrodor.chuangyebao.adapter.GridSpacingItemDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.SlideView;

public interface TrainContract {

    interface TrainIndexView extends PullRefreshContract.PullRefreshListView {

    }

    /**
     * Owns every adapter and list on the screen. recommendAdapter, payAdapter and bannerView are
     * assigned only inside createHeader, so nothing may use them before the first bindData has
     * attached the header.
     */
    class TrainIndexPresenter extends PullRefreshContract.PullRefreshPresenter<TrainIndexView> {
        private int page = 1;
        private SlideView bannerView;

        private VideoAdapter recommendAdapter;
        private VideoAdapter payAdapter;
        private SpecialAdapter specialAdapter;

        /**
         * A copy of the last non-empty banner list, in the same order as the image URLs, so a tap
         * on image n opens banner n. It stays null until banner data first arrives.
         */
        private List<Banner> banners;
        private List<TrainVideo> recommendList = new ArrayList<>();
        private List<TrainVideo> payList = new ArrayList<>();
        private List<TrainColumn> columnList = new ArrayList<>();

        @Override
        public void onStart() {
            super.onStart();
            specialAdapter = new SpecialAdapter(mActivity);
            setAdapterWithLoadMore(specialAdapter, false);
            initData();
        }
        /**
         * Load more stays off because bindData and loadColumns replace the columns whole rather
         * than appending pages.
         */
        public boolean isLoadMoreDisabled() {
            return true;
        }

        @Override
        public void onItemClick2(int position) {
            // Positions count the header row. Position 0 is the header, positions 1 to
            // getDataCount() are columns, and anything beyond is the footer. With three columns,
            // position 2 opens the column at index 1, while position 4 hits the footer and only
            // shows a toast.
            if (position == 0) {
                return;
            }

            if (position > specialAdapter.getDataCount()) {
                ToastUtils.show(mContext, "换一换");
                return;
            }

            TrainColumn column = specialAdapter.getItem(position - 1);
            mView.advance(TrainMediaDetailActivity.class
                    , mActivity.getString(R.string.special_detail), String.valueOf(column.column_id));
        }

        @Override
        public void initData() {
            // This is the last successful home response, which loadData stores under this same
            // key.
            String content = SharedUtils.getString("/training/main/home", null);
            TrainingInfo trainingInfo = null;

            // isEmpty already covers both null and empty strings. JSON that fails to parse is
            // swallowed and treated as if there were no cache.
            if (!TextUtils.isEmpty(content) && content.length() > 0) {
                try {
                    trainingInfo = JSON.parseObject(content, TrainingInfo.class);
                } catch (Exception e) {
                    trainingInfo = null;
                }
            }

            // With a cache the screen fills immediately and autoRefresh fetches fresh data, so no
            // blocking loading state is shown.
            if (trainingInfo != null) {
                bindData(trainingInfo);
                refreshLayout.autoRefresh();
                return;
            }

            // With no usable cache, the loading state is shown first, and onFinish in loadData
            // ends it.
            onStartAsync();
            loadData();
        }

        @Override
        public void refresh() {
            super.refresh();
            // Each refresh fetches the whole home response again, not single sections.
            loadData();
        }

        public void loadData() {
            ApiClient.getTrainingHome(new ApiCallback<TrainingInfo>() {
                @Override
                public void onSuccess(TrainingInfo trainingInfo) {
                    // Only a non-null response overwrites the cache and the screen. On error,
                    // whatever is shown stays.
                    if (trainingInfo != null) {
                        SharedUtils.put("/training/main/home", JSON.toJSONString(trainingInfo));
                        bindData(trainingInfo);
                    }
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    // Closes both the refresh indicator and any loading state that initData
                    // started.
                    super.onFinish();
                    finishRefresh();
                    onFinishAsync();
                }
            });
        }

        /**
         * Replaces a section only when its list in the response is non-null and non-empty, so an
         * empty section keeps what it showed before. Each section gets a fresh list, which
         * loadColumns and loadVideos later clear and refill in place.
         */
        private void bindData(TrainingInfo trainingInfo) {
            // The header-count check attaches the header and footer just once, so later refreshes
            // do not add duplicates. It also runs createHeader before the adapters and bannerView
            // below are used.
            if (specialAdapter.getHeaderViewsCount() == 0) {
                specialAdapter.setHeaderView(createHeader());
                View footerView = mActivity.getLayoutInflater().inflate(R.layout.layout_train_index_footer, null);
                footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                footerView.findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This footer button reloads only the column list.
                        loadColumns();
                    }
                });
                specialAdapter.setFooterView(footerView);
            }

            if (trainingInfo.banner != null && trainingInfo.banner.size() > 0) {
                banners = new ArrayList<>();
                banners.addAll(trainingInfo.banner);
                List<String> urls = new ArrayList<>();
                for (Banner banner : trainingInfo.banner) {
                    urls.add(banner.thumb_url);
                }

                // Replaces the single placeholder image set in createHeader with one image per
                // banner.
                bannerView.setImageViewsToUrl(urls, new SlideView.ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        ImageLoader.loadWithPlaceholder(mActivity, path, imageView, R.drawable.image_def);
                    }
                });
            }

            if (trainingInfo.re_comment != null && trainingInfo.re_comment.size() > 0) {
                recommendList = new ArrayList<>();
                recommendList.addAll(ApiClient.toTrainVideos(trainingInfo.re_comment));
                recommendAdapter.setDatas(recommendList);
            }

            if (trainingInfo.pay_comment != null && trainingInfo.pay_comment.size() > 0) {
                payList = new ArrayList<>();
                payList.addAll(ApiClient.toTrainVideos(trainingInfo.pay_comment));
                payAdapter.setDatas(payList);
            }

            if (trainingInfo.column != null && trainingInfo.column.size() > 0) {
                columnList = new ArrayList<>();
                columnList.addAll(ApiClient.toTrainColumns(trainingInfo.column));
                specialAdapter.setDatas(columnList);
            }
        }

        /**
         * Refills columnList in place and rebinds it. An empty result leaves the current columns
         * shown.
         */
        private void loadColumns() {
            ApiClient.getTrainColumns(new ApiCallback<List<TrainColumn>>() {
                @Override
                public void onSuccess(List<TrainColumn> list) {
                    if (list != null && list.size() > 0) {
                        columnList.clear();
                        columnList.addAll(list);
                        specialAdapter.setDatas(columnList);
                    }
                }
            });
        }

        /**
         * tab 1 refreshes the paid limited-time grid, and any other value refreshes the
         * recommended grid. A list is cleared and refilled only when at least one video comes
         * back.
         */
        private void loadVideos(final int tab) {
            ApiClient.getTrainVideos(tab, new ApiCallback<List<TrainVideo>>() {
                @Override
                public void onSuccess(List<TrainVideo> trainVideos) {
                    if (trainVideos != null && trainVideos.size() > 0) {
                        if (tab == 1) {
                            payList.clear();
                            payList.addAll(trainVideos);
                            payAdapter.setDatas(payList);
                        } else {
                            recommendList.clear();
                            recommendList.addAll(trainVideos);
                            recommendAdapter.setDatas(recommendList);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                }
            });
        }

        /**
         * Inflates the header and wires up the banner, the three "more" links, the
         * recommended-grid refresh button and both grids. It also creates bannerView and the two
         * video adapters that bindData needs.
         */
        private View createHeader() {
            View view = mActivity.getLayoutInflater().inflate(R.layout.layout_train_index_head, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            bannerView = (SlideView) view.findViewById(R.id.applet_banner);

            // A single local image fills the banner until bindData supplies real URLs.
            List<Integer> imgList = new ArrayList<>();
            imgList.add(R.drawable.image_level_ordinary);
            bannerView.setImageViews(imgList);
            bannerView.setOnItemChildClickListener(new SlideView.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View view, int position) {
                    Logger.e("appletBanner:" + position);
                    // Taps made before any banner data has arrived hit only the placeholder and
                    // are ignored.
                    if (banners == null) {
                        return;
                    }
                    Banner banner = banners.get(position);
                    // The type selects the destination screen, and the banner id is appended to a
                    // fixed prefix and passed along. Types other than 1 to 5 do nothing.
                    switch (banner.recommend_type) {
                        case 1:
                            //资讯
                            mView.advance(NewsDetailActivity.class
                                    , banner.content_id, null, "cybggpxlb-android_" + banner.id);
                            break;
                        case 2:
                            //网页
                            mView.advance(WebActivity.class
                                    , "", banner.link, "", false, "cybggpxlb-android_" + banner.id);
                            break;
                        case 3:
                            //课程
                            if (banner.category_id == 2) {
                                mView.advance(TrainMediaDetailActivity.class
                                        , mActivity.getString(R.string.video_detail)
                                        , String.valueOf(banner.content_id), null, "cybggpxlb-android_" + banner.id);
                            } else {
                                mView.advance(VideoDetailActivity.class
                                        , banner.content_id, 0, 0, null, "cybggpxlb-android_" + banner.id);
                            }
                            break;
                        case 4:
                            //问答
                            mView.advance(QAndADetailActivity.class
                                    , banner.content_id, "cybggpxlb-android_" + banner.id);
                            break;
                        case 5:
                            //用户
                            mView.advance(UserIndexActivity.class
                                    , banner.content_id, 0, "cybggpxlb-android_" + banner.id);
                            break;
                    }
                }
            });
            bindBannerPageListener();

            view.findViewById(R.id.tv_limited_time_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.advance(ListCheckActivity.class, mActivity.getString(R.string.limited_time_free));
                }
            });

            view.findViewById(R.id.tv_hot_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.advance(ListCheckActivity.class, mActivity.getString(R.string.good_lesson_for_free));
                }
            });

            view.findViewById(R.id.tv_special_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.advance(ListCheckActivity.class, mActivity.getString(R.string.special_name));
                }
            });

            // The header's own button reloads the recommended grid (tab 0).
            view.findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadVideos(0);
                }
            });

            RecyclerView rvLimitedTime = (RecyclerView) view.findViewById(R.id.rv_limited_time);
            RecyclerView rvHot = (RecyclerView) view.findViewById(R.id.rv_hot);
            // Both grids use two columns with dp_10 spacing. Nested scrolling is off, so they move
            // with the outer list instead of scrolling on their own.
            rvLimitedTime.setLayoutManager(new GridLayoutManager(mActivity, 2));
            rvLimitedTime.addItemDecoration(new GridSpacingItemDecoration(mActivity.getResources().getDimensionPixelSize(R.dimen.dp_10), false));
            rvLimitedTime.setNestedScrollingEnabled(false);

            rvHot.setLayoutManager(new GridLayoutManager(mActivity, 2));
            rvHot.addItemDecoration(new GridSpacingItemDecoration(mActivity.getResources().getDimensionPixelSize(R.dimen.dp_10), false));
            rvHot.setNestedScrollingEnabled(false);

            recommendAdapter = new VideoAdapter(mActivity);
            payAdapter = new VideoAdapter(mActivity);
            recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    TrainVideo video = recommendAdapter.getItem(position);
                    mView.advance(TrainMediaDetailActivity.class
                            , mActivity.getString(R.string.video_detail), String.valueOf(video.re_comment_id));
                }
            });

            payAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // payAdapter has a footer, so a position can lie beyond the data, and clicks
                    // on that footer row are ignored.
                    if (position < payAdapter.getDataCount()) {
                        TrainVideo video = payAdapter.getItem(position);
                        mView.advance(TrainMediaDetailActivity.class
                                , mActivity.getString(R.string.video_detail), String.valueOf(video.re_comment_id));
                    }
                }
            });
            rvLimitedTime.setAdapter(payAdapter);
            rvHot.setAdapter(recommendAdapter);


            // This is a second instance of the same footer layout, and here its button reloads the
            // paid grid (tab 1).
            View footerView = mActivity.getLayoutInflater().inflate(R.layout.layout_train_index_footer, null);
            footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            footerView.findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadVideos(1);
                }
            });
            payAdapter.setFooterView(footerView);
            return view;
        }

        /**
         * Each page callback is forwarded to bannerView and also toggles pull-to-refresh.
         */
        private void bindBannerPageListener() {
            bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    bannerView.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    // While a page is partly swiped (offset above 0), pull-to-refresh is disabled
                    // so a horizontal banner swipe is not read as a pull. It is turned back on
                    // when a page is selected or the scroll state changes.
                    refreshLayout.setRefreshEnable(positionOffset <= 0);
                }

                @Override
                public void onPageSelected(int position) {
                    bannerView.onPageSelected(position);
                    refreshLayout.setRefreshEnable(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    bannerView.onPageScrollStateChanged(state);
                    refreshLayout.setRefreshEnable(true);
                }
            });
        }
    }

    /**
     * Binds one column row: cover image, title, description and update date.
     */
    class SpecialAdapter extends BaseRecyclerAdapter<TrainColumn> {
        private Activity activity;

        SpecialAdapter(Activity activity) {
            super(activity, R.layout.item_train_special);
            this.activity = activity;
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, TrainColumn trainColumn) {
            helper.setVisibility(R.id.line_divider, position == getDataCount() ? View.GONE : View.VISIBLE);
            RatioImageView ivSpecial = helper.getView(R.id.iv_special);
            ImageLoader.load(activity, trainColumn.thumb_pic, ivSpecial);
            helper.setText(R.id.tv_special_name, trainColumn.title);
            helper.setText(R.id.tv_special_text, trainColumn.des);
            // update_time is scaled from seconds to milliseconds. The 1000L keeps the product in
            // long, because 1,700,000,000 × 1000 would not fit in an int.
            helper.setText(R.id.tv_special_time, TimeUtils.ymd(trainColumn.update_time * 1000L));
        }
    }

    class VideoAdapter extends BaseRecyclerAdapter<TrainVideo> {
        /**
         * Always prints two decimals and at least one integer digit, so 5 becomes 5.00 and 0.5
         * becomes 0.50.
         */
        DecimalFormat priceFormat = new DecimalFormat("##0.00");
        private Activity activity;
        private int pageIndex = 1;

        VideoAdapter(Activity activity) {
            super(activity, R.layout.item_train_video);
            this.activity = activity;
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, TrainVideo trainVideo) {
            RatioImageView ivVideo = helper.getView(R.id.iv_video);
            ImageLoader.load(activity, trainVideo.thumb_pic, ivVideo);

            helper.setText(R.id.tv_video_name, trainVideo.title);

            // Only paid videos (is_pay 1) show the price row. The else branch hides it again
            // because rows are recycled.
            if (trainVideo.is_pay == 1) {
                helper.setVisibility(R.id.ll_video_price, View.VISIBLE);
                helper.setText(R.id.tv_present_price, "¥" + priceFormat.format(trainVideo.discounts_price));
                TextView tvOrigin = helper.getView(R.id.tv_original_price);
                tvOrigin.setText("¥" + priceFormat.format(trainVideo.original_price));
                // The span is built from the text just set and covers all of it, striking through
                // the whole original price, such as ¥99.00.
                SpannableString spannableString = new SpannableString(tvOrigin.getText().toString().trim());
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvOrigin.setText(spannableString);
            } else {
                helper.setVisibility(R.id.ll_video_price, View.GONE);
            }
        }
    }
}
