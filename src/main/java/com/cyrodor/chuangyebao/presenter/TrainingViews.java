/*
 * Builds the training home screen: the presenter fetches one home payload, stores it as JSON under
 * a fixed key, and fills a header (banner, limited-time discount grid, paid grid, horizontal
 * subject strip) plus the main two-column recommended list. The header is built lazily on the
 * first successful result, and its child views and the pay and discount adapters are kept in
 * fields that every later display call writes into. Footer buttons on the main and paid lists call
 * loadVideoList to swap just that list. SubjectAdapter draws subject thumbnails and VideoAdapter
 * draws a cover, title and a discounted price with the struck-through original.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Banner;
import com.cyrodor.chuangyebao.bean.Subject;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.TrainingInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.CommonListActivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.TopicCourseActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.UserIndexActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.WebActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.SlideView;

public interface TrainingViews {

    interface TrainingIndexView extends BaseAsyncContract.BaseAsyncView {

    }

    /**
     * Owns the screen's data lists and adapters; bannerView, limitedTimeHead, limitedLayout,
     * payAdapter and youhuiAdapter stay null until createHeaderView runs, so showTrainingInfo must
     * build the header before touching them.
     */
    class TrainingIndexPresenter extends BaseAsyncContract.BaseAsyncPresenter<TrainingIndexView> {

        private SlideView bannerView;
        private SubjectAdapter subjectAdapter;
        private VideoAdapter videoAdapter, payAdapter, youhuiAdapter;
        /**
         * Each list is replaced with a new instance when the home payload carries data for it, and
         * left as is when that section comes back null or empty.
         */
        private List<Subject> columns;
        private List<VideoData> reCommentVideos, payVideos, youhuiVideos;
        private List<Banner> banners;
        /**
         * Assigned here but never read in this class.
         */
        private int pageType = 1;
        private LinearLayout limitedTimeHead;
        private View limitedLayout;

        @Override
        public void onStart() {
            super.onStart();
            // subjectAdapter must exist before the header is built, because createHeaderView binds
            // it to the subject strip and sets its click listener.
            subjectAdapter = new SubjectAdapter(mActivity);
            videoAdapter = new VideoAdapter(mActivity);
            // Attaches the recommended adapter to the presenter's main list; header and footer are
            // added to it later, when the first result is shown.
            setAdapterWithLoadMore(videoAdapter, false);
            loadData();
        }

        @Override
        public int getListType() {
            // Value consumed by the base presenter; 2 here goes with the two-column span count
            // below.
            return 2;
        }

        @Override
        public int getSpanCount() {
            // Two columns, which matches the alternating left/right padding VideoAdapter uses once
            // its column count is set to 0.
            return 2;
        }

        @Override
        public void onItemClick2(int position) {
            // Position 0 is the header view, which has its own click targets.
            if (position == 0) {
                return;
            }
            // Positions past the data count fall on the footer. With one header and 6 videos,
            // positions 1..6 are videos and 7 is the footer, which only shows a toast here because
            // the footer's own text view starts the reload.
            if (position > videoAdapter.getDataCount()) {
                ToastUtils.show(mContext, "换一换");
                return;
            }
            // Converts the list position to a data index, e.g. position 3 minus 1 header gives
            // item 2.
            position -= videoAdapter.getHeaderViewsCount();
            VideoData data = videoAdapter.getItem(position);
            mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail), String.valueOf(data.item_id));
        }

        @Override
        public void loadData() {
            // Starts the base class's async state; the matching onFinishAsync runs in the
            // request's onFinish.
            onStartAsync();
            loadTrainingInfo();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            // Pull-to-refresh reuses the same request; finishRefresh in onFinish closes the
            // refresh indicator on success or error.
            loadTrainingInfo();
        }

        /**
         * 获取首页数据
         */
        private void loadTrainingInfo() {
            // One request supplies banner, discount, paid, recommended and column sections; the
            // callback chain is onSuccess, then onError on failure, with onFinish closing the
            // loading and refresh state either way.
            ApiClient.getTrainingHome(new ResultCallback<TrainingInfo>() {
                @Override
                public void onSuccess(TrainingInfo data) {
                    handleResult(data);
                }

                public void handleResult(TrainingInfo result) {
                    // A null result changes nothing on screen and overwrites no cache.
                    if (result != null) {
                        // Caches the whole payload as JSON under this key before showing it, so
                        // the cache holds the latest successful response.
                        SharedUtils.put("/training/main/home", JSON.toJSONString(result));
                        showTrainingInfo(result);
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // Shows the server or network message to the user; the screen keeps whatever
                    // it last displayed.
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    finishRefresh();
                    onFinishAsync();
                }
            });
        }

        private void showTrainingInfo(TrainingInfo data) {
            // First display only: the header and footer are attached once, and a refresh reuses
            // them.
            if (videoAdapter.getHeaderViewsCount() == 0) {
                videoAdapter.setHeaderView(createHeaderView());
                View footer = mActivity.getLayoutInflater().inflate(R.layout.layout_train_index_footer, null);
                // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT.
                footer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                footer.findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 0 asks for a new set of recommended videos, which replaces the main
                        // list.
                        loadVideoList(0);
                    }
                });
                // Column count 0 switches VideoAdapter to the alternating left/right padding for
                // the two-column grid.
                videoAdapter.setColumnCount(0);
                videoAdapter.setFooterView(footer);
            }

            if (data.banner != null && data.banner.size() > 0) {
                // banners keeps the same order as the URL list below, so the slide position in the
                // click listener indexes straight into it.
                banners = new ArrayList<>();
                banners.addAll(data.banner);

                List<String> imageUrls = new ArrayList<>();
                for (Banner banner : data.banner) {
                    imageUrls.add(banner.thumb_url);
                }
                // With no banner data this is skipped, so the single placeholder image set in
                // createHeaderView, or the previous images, stay visible.
                bannerView.setImageViewsToUrl(imageUrls, new SlideView.ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        ImageLoader.loadImageWithPlaceholder(mActivity, path, imageView, R.drawable.image_def);
                    }
                });
            }

            if (data.youhui_comment != null && data.youhui_comment.size() > 0) {
                youhuiVideos = new ArrayList<>();
                parseVideos(youhuiVideos, data.youhui_comment);
                youhuiAdapter.setDatas(youhuiVideos);
                // The discount block is shown only when at least one item was parsed; a missing or
                // empty section hides it.
                if (youhuiVideos != null && youhuiVideos.size() > 0) {
                    limitedLayout.setVisibility(View.VISIBLE);
                } else {
                    limitedLayout.setVisibility(View.GONE);
                }
            } else {
                limitedLayout.setVisibility(View.GONE);
            }

            if (data.re_comment != null && data.re_comment.size() > 0) {
                reCommentVideos = new ArrayList<>();
                parseVideos(reCommentVideos, data.re_comment);
                // An empty re_comment leaves the previous recommended list in place rather than
                // clearing it.
                videoAdapter.setDatas(reCommentVideos);
            }

            if (data.pay_comment != null && data.pay_comment.size() > 0) {
                payVideos = new ArrayList<>();
                parseVideos(payVideos, data.pay_comment);
                payAdapter.setDatas(payVideos);
                limitedTimeHead.setVisibility(View.VISIBLE);
            } else {
                // Runs after the discount block, so an empty paid section also hides limitedLayout
                // even when discount items were just loaded.
                limitedTimeHead.setVisibility(View.GONE);
                limitedLayout.setVisibility(View.GONE);
            }

            if (data.column != null && data.column.size() > 0) {
                columns = new ArrayList<>();
                columns.addAll(data.column);
                subjectAdapter.setDatas(columns);
            }
        }

        /**
         * Each SuperInfo carries its video as a JSON string in content; items are parsed in order
         * and appended, so datas must be non-null and is not cleared here.
         */
        private void parseVideos(List<VideoData> datas, List<SuperInfo> videos) {
            for (SuperInfo video : videos) {
                datas.add(JSON.parseObject(video.content, VideoData.class));
            }
        }

        /**
         * listType 1 replaces the paid list; any other value replaces the recommended list.
         */
        private void loadVideoList(final int listType) {
            ApiClient.changeTrainingVideo(listType, new ResultCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> data) {
                    handleVideos(data);
                }

                public void handleVideos(List<SuperInfo> result) {
                    // A null or empty answer keeps the current list unchanged.
                    if (result != null && result.size() > 0) {
                        if (listType == 1) {
                            // Reuses the existing list instance when there is one, clearing it
                            // first so the new batch replaces rather than extends it.
                            if (payVideos == null) {
                                payVideos = new ArrayList<>();
                            } else {
                                payVideos.clear();
                            }
                            parseVideos(payVideos, result);
                            payAdapter.setDatas(payVideos);
                        } else {
                            if (reCommentVideos == null) {
                                reCommentVideos = new ArrayList<>();
                            } else {
                                reCommentVideos.clear();
                            }
                            parseVideos(reCommentVideos, result);
                            videoAdapter.setDatas(reCommentVideos);
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    // Failure is silent here: no message is shown and the current list stays.
                    super.onError(msg);
                }
            });
        }

        /**
         * Inflates the header and wires every header widget; it also creates payAdapter and
         * youhuiAdapter, so it must run before showTrainingInfo fills those sections.
         */
        private View createHeaderView() {
            View view = mActivity.getLayoutInflater().inflate(R.layout.layout_train_index_head, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            limitedTimeHead = (LinearLayout) view.findViewById(R.id.ll_limited_time_head);
            bannerView = (SlideView) view.findViewById(R.id.applet_banner);
            // A single local drawable fills the banner until real image URLs arrive.
            List<Integer> imageIds = new ArrayList<>();
            imageIds.add(R.drawable.image_level_ordinary);
            bannerView.setImageViews(imageIds);
            bannerView.setOnItemChildClickListener(new SlideView.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View view, int position) {
                    Logger.e("appletBanner:" + position);
                    // Taps before the first successful load are ignored because banners is still
                    // null.
                    if (banners == null) {
                        return;
                    }
                    Banner banner = banners.get(position);
                    // recommend_type chooses the destination: 1 news, 2 web link, 3 course, 4 Q&A,
                    // 5 user page, 7 topic list; any other value does nothing. Each route passes
                    // the same fixed tag string and the banner id.
                    switch (banner.recommend_type) {
                        case 1://新闻
                            mView.advance(NewsDetailActivity.class, banner.content_id, null, "cybggpxlb-android", banner.id);
                            break;
                        case 2://链接
                            mView.advance(WebActivity.class, mContext.getString(R.string.app_name), banner.link, "cybggpxlb-android", false, banner.id);
                            break;
                        case 3://课程
                            // Courses with category_id 2 open the media detail screen with the id
                            // as a string; all other categories open the video detail screen.
                            if (banner.category_id == 2) {
                                mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail), String.valueOf(banner.content_id), null, "cybggpxlb-android", banner.id);
                            } else {
                                mView.advance(VideoDetailActivity.class, banner.content_id, 0, 0, null, "cybggpxlb-android", banner.id);
                            }
                            break;
                        case 4://问答
                            mView.advance(QAndADetailActivity.class, banner.content_id, "cybggpxlb-android", banner.id);
                            break;
                        case 5://用户
                            mView.advance(UserIndexActivity.class, banner.content_id, 0, "cybggpxlb-android", banner.id);
                            break;
                        case 7://话题列表
                            mView.advance(TopicActivity.class, banner.content_id, "cybggpxlb-android", banner.id);
                            break;
                        default:
                            break;
                    }
                }
            });
            setupBannerPageListener();

            // The "more" text and the section title row both open the same list screen for their
            // section: limited-time, free good lessons, and specials.
            view.findViewById(R.id.tv_limited_time_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.advance(CommonListActivity.class, mActivity.getString(R.string.limited_time_free));
                }
            });
            view.findViewById(R.id.tv_hot_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.advance(CommonListActivity.class, mActivity.getString(R.string.good_lesson_for_free));
                }
            });
            view.findViewById(R.id.tv_special_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.advance(CommonListActivity.class, mActivity.getString(R.string.special_name));
                }
            });
            view.findViewById(R.id.ll_limited_name_point).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.advance(CommonListActivity.class, mActivity.getString(R.string.limited_time_free));
                }
            });
            view.findViewById(R.id.ll_hot_name_point).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.advance(CommonListActivity.class, mActivity.getString(R.string.good_lesson_for_free));
                }
            });
            view.findViewById(R.id.ll_topic_point).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.advance(CommonListActivity.class, mActivity.getString(R.string.special_name));
                }
            });

            TextView sType_tv = (TextView) view.findViewById(R.id.stype_tv);
            limitedLayout = view.findViewById(R.id.limited_layout);
            View left_view = view.findViewById(R.id.left_view);
            View right_view = view.findViewById(R.id.right_view);

            // The two divider lines beside the section title share one colour and a 64dp width;
            // getDimension returns pixels as a float, cut to int here.
            left_view.setBackgroundColor(Color.parseColor("#dbd8d3"));
            right_view.setBackgroundColor(Color.parseColor("#dbd8d3"));
            ViewGroup.LayoutParams param = left_view.getLayoutParams();
            param.width = (int) (mContext.getResources().getDimension(R.dimen.dp_64));
            left_view.setLayoutParams(param);
            param = right_view.getLayoutParams();
            param.width = (int) (mContext.getResources().getDimension(R.dimen.dp_64));
            right_view.setLayoutParams(param);

            // The discount section title is set in code: bold sans-serif, dark grey, 16sp.
            sType_tv.setText("限时优惠");
            sType_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            sType_tv.setTextColor(Color.parseColor("#444444"));
            sType_tv.setTextSize(16f);

            RecyclerView limited = (RecyclerView) view.findViewById(R.id.rv_limited);
            // Two-column grid with nested scrolling off, so the grid moves with the outer list
            // instead of scrolling on its own.
            limited.setLayoutManager(new GridLayoutManager(mActivity, 2));
            limited.setNestedScrollingEnabled(false);

            RecyclerView limitedTime = (RecyclerView) view.findViewById(R.id.rv_limited_time);
            RecyclerView specialSubject = (RecyclerView) view.findViewById(R.id.rv_special);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(OrientationHelper.HORIZONTAL);
            // Horizontal strip of subject thumbnails with a 10dp divider between items.
            specialSubject.addItemDecoration(new BaseRecyclerDivider(false, mActivity.getResources().getDimensionPixelSize(R.dimen.dp_10)));
            specialSubject.setLayoutManager(manager);
            limitedTime.setLayoutManager(new GridLayoutManager(mActivity, 2));
            limitedTime.setNestedScrollingEnabled(false);

            specialSubject.setAdapter(subjectAdapter);

            payAdapter = new VideoAdapter(mActivity);
            youhuiAdapter = new VideoAdapter(mActivity);
            subjectAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Subject data = subjectAdapter.getItem(position);
                    mView.advance(TopicCourseActivity.class, data.id);
                }
            });
            payAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // payAdapter has a footer, so positions at or past the data count are footer
                    // taps and are ignored; the same guard is repeated for the discount grid.
                    if (position < payAdapter.getDataCount()) {
                        VideoData data = payAdapter.getItem(position);
                        mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail), String.valueOf(data.item_id));
                    }
                }
            });
            youhuiAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position < youhuiAdapter.getDataCount()) {
                        VideoData data = youhuiAdapter.getItem(position);
                        mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail), String.valueOf(data.item_id));
                    }
                }
            });

            limited.setAdapter(youhuiAdapter);
            limitedTime.setAdapter(payAdapter);

            View footer = mActivity.getLayoutInflater().inflate(R.layout.layout_train_index_footer, null);
            footer.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            footer.findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 swaps in a new batch of paid videos.
                    loadVideoList(1);
                }
            });
            payAdapter.setFooterView(footer);

            return view;
        }

        /**
         * Forwards every page event to the banner and switches pull-to-refresh off while a slide
         * is part-way across, so a horizontal banner drag is not taken as a pull; it turns back on
         * once a page is selected or the scroll state changes.
         */
        private void setupBannerPageListener() {
            bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    bannerView.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    // positionOffset is 0 when a page sits still and above 0 mid-swipe, e.g. 0.4
                    // disables refresh and 0 enables it.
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

        @Override
        public boolean isRefreshEnabled() {
            return true;
        }
    }

    /**
     * Renders each subject as one image; clicks are handled by the listener set in
     * createHeaderView.
     */
    class SubjectAdapter extends BaseRecyclerAdapter<Subject> {

        private Activity activity;

        SubjectAdapter(Activity activity) {
            super(activity, R.layout.item_train_subject);
            this.activity = activity;
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, Subject data) {
            renderSubject(helper, position, data);
        }

        protected void renderSubject(ViewHolderHelper helper, int position, Subject subject) {
            RatioImageView imageView = helper.getView(R.id.iv_special);
            // Only the thumbnail is drawn; the position argument is not used.
            ImageLoader.loadImage(activity, subject.thumb, imageView);
        }
    }

    /**
     * Shared by the recommended, paid and discount lists; only the recommended list switches to
     * column count 0.
     */
    class VideoAdapter extends BaseRecyclerAdapter<VideoData> {

        /**
         * 1 gives every item equal 5dp padding; 0 gives the alternating two-column padding in
         * renderVideo.
         */
        private int columnCount = 1;
        /**
         * Always two decimals and at least one integer digit, e.g. 9.5 gives "9.50", 0 gives
         * "0.00" and 1234.5 gives "1234.50".
         */
        DecimalFormat priceFormat = new DecimalFormat("##0.00");
        private Activity activity;

        VideoAdapter(Activity activity) {
            super(activity, R.layout.item_train_video);
            this.activity = activity;
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, VideoData data) {
            renderVideo(helper, position, data);
        }

        protected void renderVideo(ViewHolderHelper helper, int position, VideoData video) {
            LinearLayout item = helper.getView(R.id.video_ll);
            if (columnCount == 0) {
                // Even positions get 15dp on the right and odd positions 15dp on the left, e.g.
                // position 0 pads 5/5/15/5 and position 1 pads 15/5/5/5 (left, top, right,
                // bottom), with position as the base adapter passes it.
                if (position % 2 == 0) {
                    item.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dp_5), activity.getResources().getDimensionPixelSize(R.dimen.dp_5), activity.getResources().getDimensionPixelSize(R.dimen.dp_15), activity.getResources().getDimensionPixelSize(R.dimen.dp_5));
                } else {
                    item.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dp_15), activity.getResources().getDimensionPixelSize(R.dimen.dp_5), activity.getResources().getDimensionPixelSize(R.dimen.dp_5), activity.getResources().getDimensionPixelSize(R.dimen.dp_5));
                }
            } else {
                item.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dp_5), activity.getResources().getDimensionPixelSize(R.dimen.dp_5), activity.getResources().getDimensionPixelSize(R.dimen.dp_5), activity.getResources().getDimensionPixelSize(R.dimen.dp_5));
            }

            RatioImageView imageView = helper.getView(R.id.iv_video);
            ImageLoader.loadImage(activity, video.logo, imageView);
            helper.setText(R.id.tv_video_name, video.title);
            // Only is_pay values 1 and 2 show a price row; every other value hides it.
            if (video.is_pay == 1 || video.is_pay == 2) {
                helper.setVisibility(R.id.ll_video_price, View.VISIBLE);
                helper.setText(R.id.tv_present_price, "¥" + priceFormat.format(video.discounts_price));
                TextView tv_original_price = helper.getView(R.id.tv_original_price);
                // When the discounted and original prices are equal, only one price is shown.
                if (video.discounts_price == video.original_price) {
                    tv_original_price.setVisibility(View.GONE);
                } else {
                    tv_original_price.setVisibility(View.VISIBLE);
                    tv_original_price.setText("¥" + priceFormat.format(video.original_price));
                    // Rebuilds the formatted text as a span and strikes through all of it, e.g. an
                    // original price of 199 shows as a struck-through "¥199.00".
                    SpannableString spannableString = new SpannableString(tv_original_price.getText().toString().trim());
                    spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_original_price.setText(spannableString);
                }
            } else {
                helper.setVisibility(R.id.ll_video_price, View.GONE);
            }
        }
    }
}
