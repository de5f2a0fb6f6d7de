/*
 * Presents the home recommendation list and two plainer content feeds, chosen by the view's mode.
 * In mode 0 the presenter restores header data, column tiles, two synthesized side rows and the
 * feed rows from SharedUtils and the local DbManager tables, and shows them at once. It then
 * either reuses that state or refreshes over the network through a chain: recommend, then columns,
 * then project users, then the feed. Each step starts the next from its onFinish. In other modes
 * only getContentList pages are loaded. page and loadedCount are shared by refresh, load-more and
 * error rollback, and they decide the server offset, whether the cache table is wiped and whether
 * old rows are kept.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.GridSpacingItemDecoration;
import com.cyrodor.chuangyebao.adapter.NewsAdapter;
import com.cyrodor.chuangyebao.bean.IndexCloumn;
import com.cyrodor.chuangyebao.bean.IndexRecommend;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.RecommendDB;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AnswerDetailActivity;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.FollowActivity;
import com.cyrodor.chuangyebao.view.HotspotAvtivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.SuccessCaseAvtivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.TrainActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.UserIndexActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.db.model.ColumnsValue;
import org.lorsanex.footstone.db.model.ConflictAlgorithm;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.SlideView;

/**
 * Holds the view contract and its presenter; the list adapters are inner classes of the presenter,
 * so they read its fields and mActivity or mContext directly.
 */
public interface Recommend {
    /**
     * Adds to the base list view the mode that picks the feed and a tip line for refresh results.
     */
    interface RecommendView extends BaseListContract.BaseListView {
        /**
         * Read once in onStart; 0 selects the recommendation feed with header and side rows, 1 and
         * every other value select a getContentList feed with different filter arguments.
         */
        int getMode();

        /**
         * Called only after a first-page load in mode 0 when the list already had rows; this
         * presenter passes false as isSuccess in both calls.
         */
        void showTip(String content,boolean isSuccess);
    }

    /**
     * Implements View.OnClickListener only for the hot-spot bar in the header; every other click
     * goes through adapter listeners set up in onStart.
     */
    class RecommendPresenter extends BaseListContract.BaseListPresenter<RecommendView> implements View.OnClickListener {
        /**
         * Main list adapter, created in onStart before initData; bindRecommendData, loadFeed and
         * the click overrides all use it without a null check, so none of them may run before
         * onStart.
         */
        protected RecommendListAdapter listAdapter;
        /**
         * One instance shared by every row of item type 7; each bind of such a row replaces its
         * data from that row's content.
         */
        private HotDiscussAdapter hotDiscussAdapter;
        /**
         * One instance shared by every row of item type 400; its follow-button state lives in the
         * NewsOwner objects it currently holds.
         */
        private TutorAdapter tutorAdapter;
        private ColumnAdapter columnAdapter;
        /**
         * Filled from the cached JSON or from fetchColumns; shown only once the header exists, as
         * a single-row grid with one span per column.
         */
        private List<IndexCloumn> columns;
        private RecyclerView columnRecycler;
        /**
         * Copy of the banner list taken when images are loaded, so a banner click position indexes
         * the same order as the images.
         */
        private List<IndexRecommend.Banner> banners;
        /**
         * Last recommend response, from cache or network; while it is null no header is created,
         * so the banner, hot-spot lines and columns stay hidden.
         */
        private IndexRecommend recommendData;
        private SlideView bannerView;
        /**
         * Copy of the view's mode, fixed for the presenter's life once onStart has read it.
         */
        private int mode;
        /**
         * Count of rows appended by loadFeed since the last cache restore. 0 together with page 1
         * means a fresh list: the offset sent is 0, the cache table is wiped, and old rows are
         * dropped on refresh.
         */
        private int loadedCount = 0;
        /**
         * One-based page number: refresh sets 1, load-more adds 1, a failed request on a later
         * page subtracts 1 again, and a recent cache restore may set it from the saved control
         * value.
         */
        private int page = 1;
        /**
         * Rebuilt in bindRecommendData from the recommend items, in server order, with their item
         * types set.
         */
        private List<SuperInfo> recommendList = null;
        /**
         * Synthesized row of item type 400 whose content is the JSON list of project users; set to
         * null when a fetch returns no users, so no such row is spliced in.
         */
        private SuperInfo projectInfo = null;
        /**
         * Synthesized row of item type 7 whose content is the JSON list of the response's reyi
         * entries; a response without reyi leaves the previous value in place.
         */
        private SuperInfo caseInfo = null;
        /**
         * The two header text lines that rotate titles; they exist only after createHeaderView has
         * run.
         */
        private TextSwitcher hotSpotTextOne, hotSpotTextTwo;
        /**
         * Makes bindRecommendData post the "value" bus event only the first time a header is
         * bound.
         */
        private boolean firstLoad = true;
        /**
         * Memo of category id to industry name, kept for the presenter's life so repeated ids in
         * later pages skip the database lookup.
         */
        private Map<String, String> categoryNames = new HashMap<>();

        @Override
        public void onStart() {
            // Read before super.onStart() so that hasHeader() and checkEmpty(), which both
            // branch on mode, see the right value from their first call.
            mode = mView.getMode();
            super.onStart();
            // Stops the list from taking focus when touched.
            recyclerView.setFocusableInTouchMode(false);

            // The mode is passed in so the adapter can force the author and video-size flags in
            // its bind overrides.
            listAdapter = new RecommendListAdapter(mActivity, mView, mode);
            setAdapter(listAdapter);
            listAdapter.setPageSize(1);
            // Both side-row adapters are created before any listener or data is attached, because
            // initData may fill them right away from the cache.
            hotDiscussAdapter = new HotDiscussAdapter(mContext);
            tutorAdapter = new TutorAdapter(mActivity);
            // Opening the project detail needs a non-zero uid; the project_id is sent as a string
            // together with the uid.
            tutorAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    NewsOwner newsOwner = (NewsOwner) tutorAdapter.getItem(position);
                    if (null == newsOwner || 0 == newsOwner.uid) {
                        return;
                    }
                    mView.advance(BusinessDetailsActivity.class, String.valueOf(newsOwner.project_id), "cybggyzxm-android", newsOwner.uid);
                }
            });
            // Only recommend_type 2, a web page for the item's link, and 7, a topic by content_id,
            // do anything; other types and a detached view are ignored.
            hotDiscussAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    IndexRecommend.Banner item = (IndexRecommend.Banner) hotDiscussAdapter.getItem(position);
                    if (null == item || null == mView) {
                        return;
                    }
                    switch (item.recommend_type) {
                        case 2:
                            mView.advance(WebActivity.class, mContext.getString(R.string.app_name), item.link, "cybggpxlb-android", false, item.id);
                            break;
                        case 7:
                            mView.advance(TopicActivity.class, item.content_id);
                            break;
                    }
                }
            });
            // Handles the button drawn by bindTutor. For a followed owner it opens a web page when
            // the changtantong link is non-empty. Otherwise it requires a login and sends a follow
            // request.
            tutorAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View view, final int position) {
                    NewsOwner newsOwner = (NewsOwner) tutorAdapter.getItem(position);
                    if (newsOwner.is_follow) {
                        if (TextUtils.isEmpty(newsOwner.changtantong)) {
                            return;
                        }
                        mView.advance(WebActivity.class, "畅谈通", newsOwner.changtantong, "cybggyzxm-android", false, newsOwner.uid);
                        return;
                    } else {
                        if (!FeedItemBinder.checkLogin()) {
                            return;
                        }
                        // In this branch is_follow is false, so !is_follow sends true. The tapped
                        // position goes into the callback and comes back as data, so the same
                        // index is re-read when the request succeeds.
                        ApiClient.followTopic(newsOwner.uid, "user", !newsOwner.is_follow, new ResultCallback<Object>(position) {
                            @Override
                            public void onStart() {
                                super.onStart();
                                mView.showProgress();
                            }

                            @Override
                            public void onSuccess(Object result) {
                                // Re-reads the owner at the stored index rather than using the
                                // captured one, because the list may have been rebound while the
                                // request was running.
                                NewsOwner newsOwner = (NewsOwner) tutorAdapter.getItem((int) data);
                                // The toast text is picked from the flag before it is flipped. The
                                // full redraw then makes bindTutor show the consult text on the
                                // button instead of the follow text.
                                ToastUtils.show(mContext, newsOwner.is_follow ? "取消关注" : "关注成功");
                                newsOwner.is_follow = !newsOwner.is_follow;
                                tutorAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String message) {
                                super.onError(message);
                                mView.showMessage(message);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                mView.hideProgress();
                            }
                        });
                    }
                }
            });
            // Hands the shared adapters to the list adapter, which attaches them to the horizontal
            // list inside each type 400 or type 7 row when binding.
            listAdapter.setTutorAdapter(tutorAdapter);
            listAdapter.setHotDiscussAdapter(hotDiscussAdapter);

            columnAdapter = new ColumnAdapter(mActivity);
            // Dispatches on topic_type. The list kinds post bus events with "0" for other screens
            // to react to. The detail kinds open an activity, several of them passing topic_id
            // through Integer.parseInt, which throws NumberFormatException when the id is not
            // numeric. "url" passes topic_id as the link, and unknown types do nothing.
            columnAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    IndexCloumn column = (IndexCloumn) columnAdapter.getItem(position);
                    switch (column.topic_type) {
                        case "article_list":
                            RxBus.get().post("headline", "0");
                            break;
                        case "video_list":
                            RxBus.get().post("/content/video/list", "0");
                            break;
                        case "video":
                            mView.advance(VideoDetailActivity.class, Integer.parseInt(column.topic_id));
                            break;
                        case "case_list":
                            mView.advance(SuccessCaseAvtivity.class, 0, "成功案例");
                            break;
                        case "question":
                            mView.advance(QAndADetailActivity.class, Integer.parseInt(column.topic_id));
                            break;
                        case "answer":
                            mView.advance(AnswerDetailActivity.class, Integer.parseInt(column.topic_id));
                            break;
                        case "project":
                            mView.advance(BusinessDetailsActivity.class, column.topic_id, "cybxm-android");
                            break;
                        case "follow_dynamic":
                            mView.advance(FollowActivity.class);
                            break;
                        case "question_list":
                            RxBus.get().post("/wenda/category/list", "0");
                            break;
                        case "train_list":
                            mView.advance(TrainActivity.class);
                            break;
                        case "url":
                            mView.advance(WebActivity.class, "示例快讯", column.topic_id, "", false, 0);
                            break;
                        case "article":
                            mView.advance(NewsDetailActivity.class, Integer.parseInt(column.topic_id));
                            break;
                        case "article_train":
                            mView.advance(TrainMediaDetailActivity.class, "专题详情", column.topic_id);
                            break;
                        case "video_train":
                            mView.advance(TrainMediaDetailActivity.class, "视频详情", column.topic_id);
                            break;
                        case "user":
                            mView.advance(UserIndexActivity.class, Integer.parseInt(column.topic_id));
                            break;
                        case "topic":
                            mView.advance(TopicActivity.class, Integer.parseInt(column.topic_id));
                            break;
                    }
                }
            });
            // Runs last, so the cache restore can fill every adapter and listener wired above.
            initData();
        }

        /**
         * Builds the header once and stores bannerView, both text switchers and columnRecycler in
         * fields; bindRecommendData fills them and calls this only while the list has no header.
         */
        private View createHeaderView() {
            // Inflated without a parent, so the layout params are set by hand to full width and
            // wrap-content height before the view goes into the list.
            View messageView = mActivity.getLayoutInflater().inflate(R.layout.layout_recommend_header, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            messageView.setLayoutParams(params);
            bannerView = messageView.findViewById(R.id.applet_banner);
            hotSpotTextOne = messageView.findViewById(R.id.ts_hot_spot_one);
            hotSpotTextTwo = messageView.findViewById(R.id.ts_hot_spot_two);
            messageView.findViewById(R.id.ll_hot_spot).setOnClickListener(this);
            // A single local placeholder image fills the slider until bindRecommendData replaces
            // it with the banner URLs.
            List<Integer> images = new ArrayList<>();
            images.add(R.drawable.image_level_ordinary);
            bannerView.setImageViews(images);
            // banners is null while only the placeholder is shown, and the position is checked
            // against its size before use, so a tap at that time does nothing.
            bannerView.setOnItemChildClickListener(new SlideView.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View v, int position) {
                    Logger.e("appletBanner:" + position);
                    if (null == banners || banners.size() <= position)
                        return;
                    IndexRecommend.Banner banner = banners.get(position);
                    // Maps recommend_type to a screen: 1 news, 2 web link, 3 video, 4 question, 5
                    // user page, 7 topic, 8 training media detail. Any other value, such as 6,
                    // opens nothing.
                    switch (banner.recommend_type) {
                        case 1:
                            mView.advance(NewsDetailActivity.class, banner.content_id, null, "cybggsylb-android", banner.id);
                            break;
                        case 2:
                            mView.advance(WebActivity.class, "", banner.link, "cybggsylb-android", false, banner.id);
                            break;
                        case 3:
                            mView.advance(VideoDetailActivity.class, banner.content_id, 0, 0, null, "cybggsylb-android", banner.id);
                            break;
                        case 4:
                            mView.advance(QAndADetailActivity.class, banner.content_id, "cybggsylb-android", banner.id);
                            break;
                        case 5:
                            mView.advance(UserIndexActivity.class, banner.content_id, 0, "cybggsylb-android", banner.id);
                            break;
                        case 7:
                            mView.advance(TopicActivity.class, banner.content_id, "cybggsylb-android", banner.id);
                            break;
                        case 8:
                            mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail), String.valueOf(banner.content_id), null, "cybggsylb-android", banner.content_id);
                            break;
                    }
                }
            });

            // New text slides in from the bottom and old text slides out at the top. The factory
            // below builds each child line as a single-line, ellipsized, vertically centred 12sp
            // grey TextView.
            hotSpotTextOne.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_in_bottom));
            hotSpotTextOne.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_out_top));
            // TextSwitcher calls the factory for each of its two children, so both children share
            // this styling.
            hotSpotTextOne.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView tv = new TextView(mContext);
                    tv.setSingleLine();
                    tv.setTextSize(12);
                    tv.setTextColor(Color.parseColor("#696969"));
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    tv.setLayoutParams(params);
                    return tv;
                }
            });

            // Second line, with the same animations and the same view factory as the first.
            hotSpotTextTwo.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_in_bottom));
            hotSpotTextTwo.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_out_top));
            hotSpotTextTwo.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView tv = new TextView(mContext);
                    tv.setSingleLine();
                    tv.setTextSize(12);
                    tv.setTextColor(Color.parseColor("#696969"));
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    tv.setLayoutParams(params);
                    return tv;
                }
            });

            // The spacing decoration is added once here; the layout manager is set later in
            // bindRecommendData, because the span count depends on how many columns arrive.
            columnRecycler = messageView.findViewById(R.id.rv_cloumn);
            columnRecycler.addItemDecoration(new GridSpacingItemDecoration(mActivity.getResources().getDimensionPixelSize(R.dimen.dp_8), mActivity.getResources().getDimensionPixelSize(R.dimen.dp_8), false));
            columnRecycler.setAdapter(columnAdapter);
            return messageView;
        }

        /**
         * Index shared by both lines. The second line shows the title at the same index and goes
         * blank when its shorter list has no entry there.
         */
        private int hotSpotIndex = 0;
        /**
         * Created with the current thread's Looper when the presenter is built, so every tick runs
         * on that thread and may touch the views.
         */
        private Handler hotSpotHandler = new Handler();
        /**
         * Checked first in each tick, so that once rotation is stopped a tick that still runs
         * neither changes text nor schedules another.
         */
        private boolean hotSpotRunning = false;
        /**
         * Each tick moves to the next index, wrapping to 0 at the end of the first list. Example
         * with five titles: the first line holds 0, 2, 4 and the second holds 1, 3. Index 2 shows
         * the third first-line title and leaves the second line blank.
         */
        private Runnable hotSpotRunnable = new Runnable() {
            public void run() {
                if (!hotSpotRunning) {
                    return;
                }

                hotSpotIndex++;
                // Wraps when the index reaches the first list's size, so the first line cycles
                // through all its titles.
                if (hotSpotIndex == hotSpotTitlesOne.size()) {
                    hotSpotIndex = 0;
                }
                hotSpotTextOne.setText(hotSpotTitlesOne.get(hotSpotIndex));
                if (hotSpotIndex < hotSpotTitlesTwo.size()) {
                    hotSpotTextTwo.setText(hotSpotTitlesTwo.get(hotSpotIndex));
                } else {
                    hotSpotTextTwo.setText("");
                }

                // Rescheduling through startHotSpotRotation queues exactly one next tick three
                // seconds after this one.
                startHotSpotRotation();
            }
        };

        /**
         * Does nothing for zero or one title, since bindRecommendData shows a single title
         * statically. Pending ticks are removed first, so repeated calls from rebinds never stack
         * two timers.
         */
        public void startHotSpotRotation() {
            if (hotSpotTitlesOne.size() > 1) {
                hotSpotHandler.removeCallbacks(hotSpotRunnable);
                hotSpotRunning = true;
                // 3000 ms between changes; the first change happens three seconds after the call.
                hotSpotHandler.postDelayed(hotSpotRunnable, 3000);
            }
        }

        /**
         * Uses the same size test as start, so with one title or none there is nothing to cancel
         * and the flag is left as it is.
         */
        public void stopHotSpotRotation() {

            if (hotSpotTitlesOne.size() > 1) {
                hotSpotRunning = false;
                hotSpotHandler.removeCallbacks(hotSpotRunnable);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll_hot_spot) {
                // The hot-spot bar opens the hotspot screen with argument 0.
                mView.advance(HotspotAvtivity.class, 0);
            }
        }

        /**
         * In mode 0 the cached state is shown first. With cached rows, the presenter then keeps
         * them if they were saved recently, or starts a refresh. With no cached rows, it starts
         * the full network chain. Other modes go straight to a network load.
         */
        @Override
        public void initData() {
            Logger.e("RecommendContract initData");

            if (mode == 0) {
                String recommendContent = SharedUtils.getString("/rec/index/recommend", null);
                // TextUtils.isEmpty covers both null and the empty string. A parse error is
                // swallowed, so the field keeps its previous value, null on a first start, and
                // that part is simply not shown.
                if (!TextUtils.isEmpty(recommendContent) && recommendContent.length() > 0) {
                    try {
                        recommendData = JSON.parseObject(recommendContent, IndexRecommend.class);
                    } catch (Exception e) {
                    }
                }

                String columnContent = SharedUtils.getString("/rec/index/column", null);
                if (!TextUtils.isEmpty(columnContent) && columnContent.length() > 0) {
                    try {
                        columns = JSON.parseArray(columnContent, IndexCloumn.class);
                    } catch (Exception e) {
                    }
                }

                String projectContent = SharedUtils.getString("/rec/user/project", null);
                // The side row is cached under the key "7", the same key fetchRecommend writes.
                String caseContent = SharedUtils.getString(String.valueOf(7), null);
                if (!TextUtils.isEmpty(projectContent) && projectContent.length() > 0) {
                    try {
                        projectInfo = JSON.parseObject(projectContent, SuperInfo.class);
                    } catch (Exception e) {
                    }
                }
                if (!TextUtils.isEmpty(caseContent) && caseContent.length() > 0) {
                    try {
                        caseInfo = JSON.parseObject(caseContent, SuperInfo.class);
                    } catch (Exception e) {
                    }
                }
                // Binding the header before building rows means the header exists when the rows
                // are added below it.
                bindRecommendData();

                // Rows come back ordered by the batch save time and then by position within the
                // batch, the two values loadFeed writes, so the order of the last load is rebuilt.
                List<RecommendDB> infos = DbManager.getInstance().query((new QueryBuilder(RecommendDB.class)).appendOrderAscBy("sort_time").appendOrderAscBy("sort"));
                if (null != infos && infos.size() > 0) {
                    // Reset so that the next network page 1 is treated as a fresh list: offset 0,
                    // cache table wiped and cached rows replaced rather than kept.
                    loadedCount = 0;
                    List<SuperInfo> newsList = new ArrayList<>();
                    for (RecommendDB info : infos) {
                        // Only the item type and JSON content are restored; msg is not stored in
                        // the table, so restored rows carry none.
                        SuperInfo newsItem = new SuperInfo();
                        newsItem.setItemType(info.ui_style);
                        newsItem.item_style = info.ui_style;
                        newsItem.content = info.content;
                        newsList.add(newsItem);
                    }
                    // The side rows go at positions 5 and 6, only when enough rows exist. Example:
                    // 5 cached rows take the case row at 5, making 6, and then the project row at
                    // 6. With 4 rows and no case row, neither fits.
                    if (null != caseInfo && newsList.size() >= 5) {
                        newsList.add(5, caseInfo);
                        // The shared adapters are filled now as well, so they already hold data
                        // when the spliced rows are first drawn.
                        List<IndexRecommend.Banner> hotList = JSON.parseArray(caseInfo.content, IndexRecommend.Banner.class);
                        hotDiscussAdapter.setDatas(hotList);
                    }

                    if (null != projectInfo && newsList.size() >= 6) {
                        newsList.add(6, projectInfo);
                        List<NewsOwner> projectList = JSON.parseArray(projectInfo.content, NewsOwner.class);
                        tutorAdapter.setDatas(projectList);
                    }
                    listAdapter.notifyDataChangedAfterLoadMore(newsList);

                    // cached list is reused when it was saved less than ten minutes ago
                    String controlContent = SharedUtils.getString("/rec/index/list_control", null);
                    if (!TextUtils.isEmpty(controlContent) && controlContent.length() > 0) {
                        // The value has the form "millis&page", written by loadFeed after each
                        // non-empty result. Example: saved five minutes ago with page 3 gives page
                        // 3 and no refresh, so the next load-more asks for page 4. 600000 ms is
                        // the limit.
                        String[] controls = controlContent.split("&");
                        if (controls.length == 2) {
                            Logger.e("Control time:" + controls[0] + " pager:" + controls[1]);
                            long time = Long.parseLong(controls[0]);
                            if ((System.currentTimeMillis() - time) < 1000 * 60 * 10) {
                                page = Integer.parseInt(controls[1]);
                                return;
                            }
                        }
                    }

                    // Without a recent control value, a refresh is started half a second later,
                    // and only when a network is connected; offline, the cached rows stay on
                    // screen.
                    if (NetUtils.isConnected()) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                refreshLayout.autoRefresh();
                            }
                        }, 500);
                    }
                } else {
                    // With nothing cached, the loading state is entered and the chain begins with
                    // the recommend request; loadFeed at its end closes the loading state.
                    onStartAsync();
                    fetchRecommend();
                }
            } else {
                // Other modes have no header or side rows, so one content-list request is enough.
                onStartAsync();
                loadFeed();
            }
        }

        @Override
        public void onStartRefresh() {
            // page goes back to 1 after the base refresh handling. In mode 0 the whole chain runs
            // again, so header data and side rows are refreshed too, not only the feed.
            super.onStartRefresh();
            Logger.e("RecommendContract onStartRefresh");
            page = 1;
            if (mode == 0) {
                fetchRecommend();
            } else {
                loadFeed();
            }
        }

        @Override
        public void onStartLoadMore() {
            Logger.e("RecommendContract onStartLoadMore");
            // Load-more fetches only the feed, never the header data. The page is moved forward
            // before the request, and onError moves it back if the request fails.
            page++;
            loadFeed();
        }

        /**
         * First step of the chain. onFinish starts the column request whether this one succeeded
         * or failed, and stops the chain once the view has been detached.
         */
        private void fetchRecommend() {
            ApiClient.getIndexRecommend(new ResultCallback<IndexRecommend>() {
                public void onSuccess(IndexRecommend msg) {
                    handleRecommend(msg);
                }

                // A null result keeps the previous recommendData. Nothing is bound here; the
                // header is rebound when loadFeed receives page 1.
                void handleRecommend(IndexRecommend result) {
                    if (null != result) {

                        recommendData = result;

                        // A new side row is built only from a non-empty reyi list. Its msg comes
                        // from the callback's own msg field, and the row is cached as JSON under
                        // "7" for the next cold start.
                        if (result.reyi != null && result.reyi.size() > 0) {
                            caseInfo = new SuperInfo();
                            caseInfo.setItemType(7);
                            caseInfo.msg = this.msg;
                            caseInfo.content = JSON.toJSONString(result.reyi);
                            SharedUtils.put(String.valueOf(7), JSON.toJSONString(caseInfo));
                        }

                        // The whole response is cached, so the next initData can show the header
                        // before any request returns.
                        SharedUtils.put("/rec/index/recommend", JSON.toJSONString(result));
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (null != mView) {
                        fetchColumns();
                    }
                }
            });
        }

        /**
         * Second step of the chain; its onFinish moves on to the project-user request in the same
         * way.
         */
        private void fetchColumns() {
            ApiClient.getIndexColumns(new ResultCallback<List<IndexCloumn>>() {
                public void onSuccess(List<IndexCloumn> msg) {
                    handleColumns(msg);
                }

                void handleColumns(List<IndexCloumn> result) {
                    // A null result keeps the old columns. An empty list replaces them, but
                    // bindRecommendData skips the grid while the list is empty.
                    if (null != result) {
                        columns = result;
                        SharedUtils.put("/rec/index/column", JSON.toJSONString(result));
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (null != mView) {
                        fetchTutors();
                    }
                }
            });
        }

        /**
         * Third step of the chain; its onFinish starts the feed request, which ends the chain.
         */
        private void fetchTutors() {
            ApiClient.getProjectUsers(new ResultCallback<List<NewsOwner>>() {
                public void onSuccess(List<NewsOwner> msg) {
                    handleTutors(msg);
                }

                void handleTutors(List<NewsOwner> result) {
                    // A non-empty user list becomes a type 400 row whose msg is shown as the row
                    // title in bindDefaultItem; an empty or null list removes the row from later
                    // splices.
                    if (null != result && result.size() != 0) {
                        projectInfo = new SuperInfo();
                        projectInfo.setItemType(400);
                        projectInfo.msg = this.msg;
                        projectInfo.content = JSON.toJSONString(result);
                        SharedUtils.put("/rec/user/project", JSON.toJSONString(projectInfo));
                    } else {
                        projectInfo = null;
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (null != mView) {
                        loadFeed();
                    }
                }
            });
        }

        /**
         * Mode 0 sends a row offset and page to the recommendation list, caches every row and its
         * detail object in the database, and splices the side rows on page 1. Other modes page a
         * plain content list.
         */
        private void loadFeed() {
            if (mode == 0) {
                // Server offset for the request. It is 0 on the first load or when the list is
                // empty. Otherwise it is the shown row count, less the spliced side rows.
                // Example: 22 rows including the case and project rows give 20.
                int index = 0;
                // A null adapter, an empty list, or loadedCount 0 on page 1 all leave the offset
                // at 0.
                if (null != listAdapter && listAdapter.getDataCount() > 0 && (loadedCount > 0 || page > 1)) {
                    index = listAdapter.getDataCount();
                    for (Object shown : listAdapter.getDatas()) {
                        if (((SuperInfo) shown).getItemType() == 400 || ((SuperInfo) shown).getItemType() == 7) {
                            index--;
                        }
                    }
                }
                // Offset and page travel together; the callback below handles success, error and
                // finish for this one request.
                ApiClient.getRecommendList(index, page, new ResultCallback<List<SuperInfo>>() {
                    public void onSuccess(List<SuperInfo> msg) {
                        handleItems(msg);
                    }

                    void handleItems(List<SuperInfo> result) {

                        if (null != result && result.size() > 0) {
                            // The cache table is wiped only for a fresh list, on page 1 with
                            // nothing appended yet. From then on it holds the rows of this load
                            // and the pages after it.
                            if (loadedCount == 0 && page == 1) {
                                DbManager.getInstance().delete(RecommendDB.class);
                            }
                            List<RecommendDB> infos = new ArrayList<>();
                            // Collects, comma-separated, the ids of articles that have no usable
                            // local body, so their content can be fetched in one request
                            // afterwards.
                            StringBuffer sb = new StringBuffer();

                            for (int i = 0; i < result.size(); i++) {
                                SuperInfo item = result.get(i);
                                // The row's display type follows item_style, which selects the
                                // layout registered in the adapter.
                                item.setItemType(item.item_style);
                                RecommendDB info = new RecommendDB();
                                info.ui_style = item.item_style;
                                info.content = item.content;
                                // sort_time marks the batch and sort the position inside it;
                                // initData orders by these two values to rebuild the list.
                                info.sort_time = System.currentTimeMillis();
                                info.sort = i;
                                // Styles 100 to 103 are articles, 200 to 203 questions and 300
                                // videos. Each detail object is saved or updated in its own table.
                                // Any other style still gets an index row with item_id and
                                // item_type left unset.
                                switch (item.item_style) {
                                    case 100:
                                    case 101:
                                    case 102:
                                    case 103:
                                        NewsInfo newsInfo = JSON.parseObject(item.content, NewsInfo.class);
                                        newsInfo.ui_type = item.item_style;
                                        info.item_id = newsInfo.item_id;
                                        info.item_type = newsInfo.item_type;
                                        NewsInfo localNews = DbManager.getInstance().queryById(newsInfo.item_id, NewsInfo.class);
                                        // A local article with a non-blank body keeps its body,
                                        // tags, recommendation, project, favourite and thumb
                                        // flags, and keywords over the server copy; only such
                                        // articles skip the content fetch.
                                        if (null != localNews && !TextUtils.isEmpty(localNews.content) && localNews.content.trim().length() >= 1) {
                                            newsInfo.content = localNews.content;
                                            newsInfo.tag = localNews.tag;
                                            newsInfo.recommend = localNews.recommend;
                                            newsInfo.project = localNews.project;
                                            newsInfo.is_favorite = localNews.is_favorite;
                                            newsInfo.is_thumb = localNews.is_thumb;
                                            newsInfo.keywords = localNews.keywords;
                                            DbManager.getInstance().update(newsInfo);
                                        } else {
                                            sb.append(newsInfo.item_id);
                                            sb.append(",");
                                            DbManager.getInstance().save(newsInfo);
                                        }
                                        break;
                                    case 200:
                                    case 201:
                                    case 202:
                                    case 203:
                                        QuestionInfo questionInfo = JSON.parseObject(item.content, QuestionInfo.class);
                                        questionInfo.ui_type = item.item_style;
                                        info.item_id = questionInfo.item_id;
                                        info.item_type = questionInfo.item_type;
                                        QuestionInfo localQuestion = DbManager.getInstance().queryById(questionInfo.item_id, QuestionInfo.class);
                                        // A non-blank stored category name is reused. Otherwise
                                        // names are built from the comma-separated ids, through
                                        // the memo first and then the industry table.
                                        if (null != localQuestion && !TextUtils.isEmpty(localQuestion.category_name) && localQuestion.category_name.trim().length() >= 1) {
                                            questionInfo.category_name = localQuestion.category_name;
                                            DbManager.getInstance().update(questionInfo);
                                        } else {
                                            if (!TextUtils.isEmpty(questionInfo.category_id)) {
                                                String[] cIDs = questionInfo.category_id.trim().split(",");
                                                if (cIDs.length > 0) {
                                                    StringBuilder category = new StringBuilder();
                                                    // Stops at the first id with no industry row and
                                                    // keeps the names gathered so far. Example: ids
                                                    // "3,9" with only 3 known give "name3," and then,
                                                    // after the trailing comma is removed, "name3".
                                                    for (String cID : cIDs) {
                                                        if (categoryNames.containsKey(cID)) {
                                                            category.append(categoryNames.get(cID));
                                                        } else {
                                                            InterestIndustryInfo industryInfo = DbManager.getInstance().queryById(cID, InterestIndustryInfo.class);
                                                            if (null != industryInfo) {
                                                                category.append(industryInfo.name);
                                                                categoryNames.put(cID, industryInfo.name);
                                                            } else {
                                                                break;
                                                            }
                                                        }
                                                        category.append(",");
                                                    }
                                                    // Each name is followed by a comma, so the last
                                                    // character is always a comma whenever anything was
                                                    // appended; removing it leaves a plain joined list.
                                                    if (category.length() >= 1) {
                                                        category.deleteCharAt(category.length() - 1);
                                                    }
                                                    questionInfo.category_name = category.toString();
                                                }
                                            }
                                            DbManager.getInstance().save(questionInfo);
                                        }
                                        break;
                                    case 300:
                                        // A new video is inserted. A known one keeps its local
                                        // project, keywords, info, flag and recommendation fields
                                        // and is then updated.
                                        VideoData videoData = JSON.parseObject(item.content, VideoData.class);
                                        info.item_id = videoData.item_id;
                                        info.item_type = videoData.item_type;
                                        VideoData video = DbManager.getInstance().queryById(videoData.item_id, VideoData.class);
                                        if (null == video) {
                                            DbManager.getInstance().insert(videoData);
                                        } else {
                                            videoData.project_id = video.project_id;
                                            videoData.keywords = video.keywords;
                                            videoData.info = video.info;
                                            videoData.flag = video.flag;
                                            videoData.recommend = video.recommend;
                                            DbManager.getInstance().update(videoData);
                                        }
                                        break;
                                }

                                infos.add(info);
                            }
                            // The index rows are written in one batch after the loop, in the same
                            // order as the server result.
                            DbManager.getInstance().insert(infos);
                            // Length above 1 means at least one id plus its comma. After the comma
                            // is removed, for example "12,15", one request fetches those bodies.
                            // Only the content column of the matching rows is updated, with
                            // ConflictAlgorithm.Fail.
                            if (sb.length() > 1) {
                                sb.deleteCharAt(sb.length() - 1);
                                ApiClient.getArticleContents(sb.toString(), new ResultCallback<List<NewsInfo>>() {
                                    @Override
                                    public void onSuccess(List<NewsInfo> infos) {
                                        handleNewsUpdate(infos);
                                    }

                                    void handleNewsUpdate(List<NewsInfo> newsInfos) {
                                        DbManager.getInstance().update(newsInfos, new ColumnsValue(new String[]{"content"}, null), ConflictAlgorithm.Fail);
                                    }
                                });
                            }
                            // Written only when rows arrived; initData uses it to skip a refresh
                            // within ten minutes and to resume from this page.
                            SharedUtils.put("/rec/index/list_control", System.currentTimeMillis() + "&" + page);
                        } else {
                            // A null or empty result becomes an empty list, so the size checks and
                            // addAll calls below never see null.
                            result = new ArrayList<>();
                        }
                        // Page 1 replaces the list. The tip appears only when rows were already
                        // shown: a count of new items when some arrived, otherwise a note that the
                        // data is current.
                        if (page == 1) {
                            finishRefresh();
                            if (listAdapter.getDataCount() > 0) {
                                if (null != mView) {
                                    if (result.size() > 0) {
                                        mView.showTip("已为您更新" + result.size() + "条资讯", false);
                                    } else if (listAdapter.getDataCount() > 0) {
                                        mView.showTip("当前已是最新数据", false);
                                    }
                                }
                                // On a refresh after earlier loads, the old rows minus both side
                                // rows are appended after the new ones. This happens before the
                                // adapter is cleared below, so they still hold the previous list.
                                if (loadedCount > 0) {
                                    List<SuperInfo> oldRows = listAdapter.getDatas();
                                    List<Integer> projectIndex = new ArrayList<>();
                                    List<Integer> caseIntex = new ArrayList<>();
                                    for (int j = 0; j < oldRows.size(); j++) {
                                        SuperInfo item = oldRows.get(j);
                                        if (item.getItemType() == 400)
                                            projectIndex.add(j);
                                        else if (item.getItemType() == 7)
                                            caseIntex.add(j);
                                    }
                                    if (projectIndex.size() > 0) {
                                        // Indexes are removed from the last to the first within
                                        // each list, so earlier indexes in the same list are not
                                        // shifted by the removals.
                                        for (int j = projectIndex.size(); j > 0; j--) {
                                            oldRows.remove((int) projectIndex.get(j - 1));
                                        }
                                    }
                                    if (caseIntex.size() > 0) {
                                        for (int j = caseIntex.size(); j > 0; j--) {
                                            oldRows.remove((int) caseIntex.get(j - 1));
                                        }
                                    }
                                    result.addAll(oldRows);
                                }
                            }
                            // The header is rebound here with whatever the chain fetched earlier,
                            // and then the side rows are spliced at 5 and 6 under the same size
                            // rules as initData.
                            bindRecommendData();
                            if (null != caseInfo && result.size() >= 5)
                                result.add(5, caseInfo);
                            if (null != projectInfo && result.size() >= 6)
                                result.add(6, projectInfo);
                            // Page 1 shows no footer. A later page shows the footer when rows
                            // arrived and removes it when the server returns none.
                            listAdapter.setFooterView(null);
                            listAdapter.clearDatas();
                        } else {
                            if (result.size() > 0) {
                                listAdapter.setFooterView(R.layout.layout_footer);
                            } else {
                                listAdapter.setFooterView(null);
                            }
                        }
                        // Counts every appended row, side rows and kept old rows included.
                        // Example: 20 feed rows plus two side rows add 22, which makes the next
                        // offset computation subtract the two again.
                        loadedCount += result.size();
                        listAdapter.notifyDataChangedAfterLoadMore(result);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // A failed page 1 only ends the refresh. A failed later page ends
                        // load-more and rolls the page back, so a retry asks for the same page.
                        // Example: page 3 fails, page becomes 2, and the next load-more requests
                        // 3.
                        if (page == 1) {
                            finishRefresh();
                        } else {
                            finishLoadMore();
                            page--;
                        }
                        showMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the loading state, the pull
                        // indicators and the empty view are always updated.
                        super.onFinish();
                        onFinishAsync();
                        finishLoading();
                    }
                });
            } else {
                // The same callback serves both non-zero modes; they differ only in the request
                // arguments below.
                ResultCallback itemBack = new ResultCallback<List<SuperInfo>>() {
                    public void onSuccess(List<SuperInfo> msg) {
                        handleItems(msg);
                    }

                    void handleItems(List<SuperInfo> result) {
                        // Rows are typed from item_style exactly as in mode 0, but nothing is
                        // cached in these modes.
                        if (null != result) {
                            for (SuperInfo item : result) {
                                item.setItemType(item.item_style);
                            }
                        }
                        // Page 1 clears the list, and shows the footer only when rows arrived;
                        // later pages are appended without touching the footer.
                        if (page == 1) {
                            finishRefresh();
                            if (null != result && result.size() > 0) {
                                listAdapter.setFooterView(R.layout.layout_footer);
                            } else {
                                listAdapter.setFooterView(null);
                            }
                            listAdapter.clearDatas();
                        }
                        listAdapter.notifyDataChangedAfterLoadMore(result);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // Same rollback rule as in mode 0: a failed later page moves page back by
                        // one so the next load-more retries it.
                        if (page == 1) {
                            finishRefresh();
                        } else {
                            finishLoadMore();
                            page--;
                        }
                        showMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        // Also runs after both success and error in these modes, so the loading
                        // state and indicators always end.
                        super.onFinish();
                        onFinishAsync();
                        finishLoading();
                    }
                };
                // Mode 1 passes one filter argument and the other modes pass two different ones;
                // the type list, page and "c" argument are the same for both.
                if (mode == 1) {
                    ApiClient.getContentList("article,video", "1234567", null, page, "c", null, null, null, itemBack);
                } else {
                    ApiClient.getContentList("article,video", null, null, page, "c", null, "45", "377", itemBack);
                }
            }
        }

        /**
         * Called from initData with cached data and from loadFeed on page 1. The header is created
         * lazily on the first non-null recommendData. Because columnRecycler exists only after
         * that, columns are never shown without recommend data.
         */
        public void bindRecommendData() {
            if (null != recommendData) {
                if (listAdapter.getHeaderViewsCount() == 0) {
                    listAdapter.setHeaderView(createHeaderView());
                }

                // Image URLs are taken in the banner order, so the slider position that the click
                // handler receives indexes banners directly.
                if (null != recommendData.banner && recommendData.banner.size() > 0) {
                    banners = new ArrayList<>();
                    banners.addAll(recommendData.banner);
                    List<String> images = new ArrayList<>();
                    for (IndexRecommend.Banner banner : recommendData.banner) {
                        images.add(banner.thumb_url);
                    }
                    bannerView.setImageViewsToUrl(images, new SlideView.ImageLoader() {
                        public void displayImage(Context context, String path, ImageView imageView) {
                            ImageLoader.loadImageWithPlaceholder(mActivity, path, imageView, R.drawable.image_def);
                        }
                    });
                }

                // Titles come from each item's JSON by style. A style outside the three groups
                // yields a null title, which is still added to keep the even and odd split
                // aligned.
                if (null != recommendData.recommend && recommendData.recommend.size() > 0) {
                    if (null == recommendList) {
                        recommendList = new ArrayList<>();
                    } else {
                        recommendList.clear();
                    }
                    hotSpotTitlesOne.clear();
                    hotSpotTitlesTwo.clear();
                    // even items go to the first line, odd items to the second
                    for (int i = 0; i < recommendData.recommend.size(); i++) {
                        SuperInfo item = recommendData.recommend.get(i);
                        item.setItemType(item.item_style);
                        recommendList.add(item);
                        String title = null;
                        switch (item.item_style) {
                            case 100:
                            case 101:
                            case 102:
                            case 103:
                                title = JSON.parseObject(item.content, NewsInfo.class).title;
                                break;
                            case 200:
                            case 201:
                            case 202:
                            case 203:
                                title = JSON.parseObject(item.content, QuestionInfo.class).title;
                                break;
                            case 300:
                                title = JSON.parseObject(item.content, VideoData.class).title;
                                break;
                        }
                        if (i % 2 == 0) {
                            hotSpotTitlesOne.add(title);
                        } else {
                            hotSpotTitlesTwo.add(title);
                        }
                    }

                    // With even items on the first line and odd items on the second, the second
                    // list has the same size or one less. With one title on the first line it
                    // therefore holds zero or one, and the text is set statically without
                    // rotation.
                    if (hotSpotTitlesOne.size() == 1) {
                        hotSpotTextOne.setText(hotSpotTitlesOne.get(0));
                        hotSpotIndex = 0;
                        if (hotSpotTitlesTwo.size() == 1)
                            hotSpotTextTwo.setText(hotSpotTitlesTwo.get(0));
                        else
                            hotSpotTextTwo.setText("");
                    } else if (hotSpotTitlesOne.size() > 1) {
                        hotSpotHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hotSpotTextOne.setText(hotSpotTitlesOne.get(0));
                                hotSpotTextTwo.setText(hotSpotTitlesTwo.get(0));
                                hotSpotIndex = 0;
                            }
                        }, 1000);
                        // The animations are set again on both switchers before rotation starts,
                        // as on every rebind with several titles.
                        hotSpotTextOne.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_in_bottom));
                        hotSpotTextOne.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_out_top));
                        hotSpotTextTwo.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_in_bottom));
                        hotSpotTextTwo.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_out_top));
                        // Any pending tick from an earlier bind is removed inside start, so a
                        // refresh never leaves two timers running.
                        startHotSpotRotation();
                    }
                }


                // Posted once per presenter, on the first bind that has recommend data.
                if (firstLoad) {
                    RxBus.get().post("value", "");
                    firstLoad = false;
                }
            }

            if (null != columnRecycler && null != columns && columns.size() > 0) {
                // The span count equals the column count, so every column fits in one row.
                // Example: five columns give five spans of equal width.
                columnRecycler.setLayoutManager(new GridLayoutManager(mActivity, columns.size()));
                columnAdapter.setDatas(columns);
            }
        }

        /**
         * Field initializers run when the presenter is constructed, so both lists exist before the
         * rotation runnable or any bind uses them, even though they are declared here.
         */
        private List<String> hotSpotTitlesOne = new ArrayList<>();
        private List<String> hotSpotTitlesTwo = new ArrayList<>();

        @Override
        public void checkEmpty() {
            // In mode 0 the empty view shows only when there are no rows and no header. Once the
            // header exists, the empty view stays hidden even with zero rows.
            if (mode == 0) {
                if (null != adapter && null != mView) {
                    mView.showEmpty(adapter.getDataCount() == 0 && adapter.getHeaderViewsCount() == 0);
                }
            } else {
                super.checkEmpty();
            }
        }

        @Override
        public void onItemClick2(int id) {
            // Position 0 is the header and is ignored; later positions are shifted down by one.
            // Example: a click at position 3 reaches the base class as data index 2.
            if (mode == 0 && listAdapter.getHeaderViewsCount() > 0) {
                if (id == 0)
                    return;
                else
                    id--;
            }
            super.onItemClick2(id);
        }

        @Override
        public void onItemChildClick2(View clickView, int index) {
            // Same header adjustment as for item clicks, applied to clicks on child views.
            if (mode == 0 && listAdapter.getHeaderViewsCount() > 0) {
                if (index == 0)
                    return;
                else
                    index--;
            }
            super.onItemChildClick2(clickView, index);
        }

        @Override
        public void onSuperChildClick(int viewId, int position, SuperInfo superInfo) {
            // After the base handling, "more" on a type 7 row opens the case list with argument 1
            // and the hot-discussing title; on any other row it posts the "user" bus event.
            super.onSuperChildClick(viewId, position, superInfo);
            if (viewId == R.id.tv_more) {
                if (superInfo.getItemType() == 7) {
                    mView.advance(SuccessCaseAvtivity.class, 1, mActivity.getResources().getString(R.string.hot_discussing));
                } else {
                    RxBus.get().post("user", "user");
                }
            }
        }

        @Override
        public void savePlayerPosition(int index, int currentPosition) {
            // Indexes past the data are ignored. For a video row, the playback position is written
            // back into the row's JSON content, so it stays with the row.
            if (index >= listAdapter.getDataCount())
                return;
            SuperInfo item = (SuperInfo) listAdapter.getItem(index);
            if (item.item_style == 300) {
                VideoData video = JSON.parseObject(item.content, VideoData.class);
                video.currentPosition = currentPosition;
                item.content = JSON.toJSONString(video);
            }
        }

        /**
         * Adds layouts for the question styles and for both side-row types to NewsAdapter; the two
         * side rows share one layout and are told apart in bindDefaultItem.
         */
        class RecommendListAdapter extends NewsAdapter {
            private TutorAdapter tutorAdapter;
            private BaseRecyclerDivider divider;
            private HotDiscussAdapter hotDiscussAdapter;
            /**
             * Copy of the presenter's mode; used only to force the author and video flags in the
             * bind overrides.
             */
            private int mode;

            RecommendListAdapter(Activity activity, RecommendView view, int mode) {
                super(activity, view);
                this.mode = mode;
                addItemType(200, R.layout.item_recommend_dynamic_text);
                addItemType(201, R.layout.item_recommend_dynamic_pic_one);
                addItemType(202, R.layout.item_recommend_dynamic_pic_three);
                addItemType(203, R.layout.item_recommend_dynamic_media);
                // 推荐项目
                addItemType(400, R.layout.layout_tutor_recommend);
                // 热门案例
                addItemType(7, R.layout.layout_tutor_recommend);
            }

            void setTutorAdapter(TutorAdapter tutorAdapter) {
                this.tutorAdapter = tutorAdapter;
            }

            public void setHotDiscussAdapter(HotDiscussAdapter hotDiscussAdapter) {
                this.hotDiscussAdapter = hotDiscussAdapter;
            }


            @Override
            public NewsInfo bindNewsItem(ViewHolderHelper helper, int position, SuperInfo bean, boolean showAuthor) {
                // The caller's showAuthor is replaced by mode == 0.
                return super.bindNewsItem(helper, position, bean, mode == 0);
            }

            @Override
            public QuestionInfo bindQuestionItem(ViewHolderHelper helper, int position, SuperInfo item, String operateText, boolean showCategory) {

                // Binds question rows itself rather than calling the base: the content is parsed
                // from JSON, the type copied over, and the body bound through FeedItemBinder.
                QuestionInfo questionInfo = JSON.parseObject(item.content, QuestionInfo.class);
                questionInfo.setItemType(item.getItemType());
                questionInfo.ui_type = item.getItemType();
                FeedItemBinder.bindQuestionContent(helper, activity, questionInfo, this, new ProgressSeekListener(position));
                NewsOwner owner = questionInfo.getNewsOwner();
                if (owner != null) {
                    ImageView ivFace = (ImageView) helper.getView(R.id.iv_face);
                    ImageLoader.loadHeadImageWithPlaceholder(activity, owner.getShowAvatar(), ivFace, R.drawable.head_image);

                    ImageView ivLabel = (ImageView) helper.getView(R.id.iv_user_type);
                    FeedItemBinder.setLabelIcon(ivLabel, owner.getUserRole());

                    helper.setText(R.id.tv_collection_name, owner.getShowName());
                    helper.setVisibility(R.id.line_view, false);
                    LinearLayout bottomLl = (LinearLayout) helper.getView(R.id.bottom_ll);
                    bottomLl.setPadding(0, 0, 0, (int) mContext.getResources().getDimension(R.dimen.dp_8));

                    // The label shows for adapter positions 0 to 12 and is hidden after them. The
                    // explicit hide matters because recycled views keep their earlier visibility.
                    if (position <= 12) {
                        helper.setVisibility(R.id.tv_label, true);
                        helper.setText(R.id.tv_label, R.string.question_label);
                    } else {
                        helper.setVisibility(R.id.tv_label, false);
                    }
                }

                helper.setText(R.id.tv_reply, questionInfo.getAnswerCount());
                // Face and name are registered as child clicks, so they reach onItemChildClick2
                // with the header offset applied.
                helper.setItemChildClickListener(R.id.iv_face);
                helper.setItemChildClickListener(R.id.tv_collection_name);
                return questionInfo;
            }

            @Override
            public VideoData bindVideoItem(ViewHolderHelper helper, int position, SuperInfo item, boolean bindAuthor, boolean isLargeVideo) {
                // bindAuthor follows mode == 0 and isLargeVideo is always true, whatever the caller
                // passed.
                return super.bindVideoItem(helper, position, item, mode == 0, true);
            }

            @Override
            public void bindDefaultItem(ViewHolderHelper helper, int position, SuperInfo item) {
                // After the base binding, rows of type 400 and 7 get a horizontal list hosting the
                // matching shared adapter, refilled from the row's JSON on every bind.
                super.bindDefaultItem(helper, position, item);
                if (item.getItemType() == 400) {
                    //  推荐项目
                    TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                    tv_name.setText(item.msg);
                    // The project row hides "more" and the hot-discussion row shows it. Both are
                    // set each time because the two types share one layout and views are recycled.
                    helper.setVisibility(R.id.tv_more, false);
                    RecyclerView rv_recommend = (RecyclerView) helper.getView(R.id.common_recycler);
                    rv_recommend.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    // One divider is kept for the whole adapter. It is created and added only on
                    // the first bind of either side row, so later binds do not add another
                    // decoration.
                    if (null == divider) {
                        divider = new BaseRecyclerDivider(true, (int) activity.getResources().getDimension(R.dimen.dp_4), ContextCompat.getColor(mContext, R.color.colorWhite));
                        divider.setEdgeDivider((int) activity.getResources().getDimension(R.dimen.dp_12));
                        rv_recommend.addItemDecoration(divider);
                    }
                    rv_recommend.setAdapter(tutorAdapter);
                    List<NewsOwner> projectList = JSON.parseArray(item.content, NewsOwner.class);
                    tutorAdapter.setDatas(projectList);
                } else if (item.getItemType() == 7) {
                    //  热门案例
                    RecyclerView rv_case_recommend = (RecyclerView) helper.getView(R.id.common_recycler);
                    TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                    helper.setVisibility(R.id.tv_more, true);
                    rv_case_recommend.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    if (null == divider) {
                        divider = new BaseRecyclerDivider(true, (int) activity.getResources().getDimension(R.dimen.dp_12), ContextCompat.getColor(mContext, R.color.colorWhite));
                        divider.setEdgeDivider((int) activity.getResources().getDimension(R.dimen.dp_12));
                        rv_case_recommend.addItemDecoration(divider);
                    }
                    helper.setItemChildClickListener(R.id.tv_more);
                    tv_name.setText(mContext.getResources().getString(R.string.hot_discussing));
                    rv_case_recommend.setAdapter(hotDiscussAdapter);
                    List<IndexRecommend.Banner> hotList = JSON.parseArray(item.content, IndexRecommend.Banner.class);
                    hotDiscussAdapter.setDatas(hotList);
                }
            }
        }

        /**
         * Binds each project user and the follow or consult button; button taps go to the
         * child-click listener set in onStart.
         */
        class TutorAdapter extends BaseRecyclerAdapter {
            private Activity activity;

            TutorAdapter(Activity activity) {
                super(activity, R.layout.item_recommend_project);
                this.activity = activity;
            }

            protected void bindTutor(ViewHolderHelper helper, int position, NewsOwner item) {
                ImageView ivFace = (ImageView) helper.getView(R.id.iv_tutor);
                ImageLoader.loadHeadImageWithPlaceholder(activity, item.getShowAvatar(), ivFace, R.drawable.head_image);

                ImageView ivLabel = (ImageView) helper.getView(R.id.iv_user_type);
                FeedItemBinder.setLabelIcon(ivLabel, item.getUserRole());

                helper.setText(R.id.tv_tutor, item.getShowName());
                helper.setText(R.id.tv_tutor_sign, item.brief_intro);
                // The button text follows is_follow, which the follow callback flips before
                // redrawing.
                helper.setText(R.id.tv_add_focus, item.is_follow ? "在线咨询" : "关注");
                helper.setItemChildClickListener(R.id.tv_add_focus);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object item) {
                bindTutor(helper, position, (NewsOwner) item);
            }
        }

        /**
         * Shows one title and thumbnail per entry of the type 7 row; taps go to the item listener
         * set in onStart.
         */
        class HotDiscussAdapter extends BaseRecyclerAdapter {

            protected void bindHotDiscuss(ViewHolderHelper helper, int position, IndexRecommend.Banner item) {
                RatioImageView imageView = (RatioImageView) helper.getView(R.id.riv_hot_discuss);
                helper.setText(R.id.tv_introduce, item.title);
                // The thumbnail is loaded with a dp_6 dimension and the other fixed arguments
                // passed to ImageLoader, and falls back to the default image.
                ImageLoader.loadImageFromUrl(mActivity, item.thumb_url, imageView, R.drawable.image_def, (int) mActivity.getResources().getDimension(R.dimen.dp_6), 1, false);
            }

            public HotDiscussAdapter(Context context) {
                super(context, R.layout.item_hot_discussing);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object item) {
                bindHotDiscuss(helper, position, (IndexRecommend.Banner) item);
            }

        }

        /**
         * Shows a logo and a name for each column tile in the header grid; taps go to the listener
         * set in onStart.
         */
        class ColumnAdapter extends BaseRecyclerAdapter {
            private Activity activity;

            ColumnAdapter(Activity activity) {
                super(activity, R.layout.item_index_cloumn);
                this.activity = activity;
            }

            protected void bindColumn(ViewHolderHelper helper, int position, IndexCloumn item) {
                RatioImageView ivFace = (RatioImageView) helper.getView(R.id.iv_cloumn_logo);
                ImageLoader.loadImageWithPlaceholder(activity, item.logo, ivFace, R.drawable.image_def);
                helper.setText(R.id.tv_column_name, item.name);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object item) {
                bindColumn(helper, position, (IndexCloumn) item);
            }
        }

        @Override
        public boolean hasHeader() {
            // Only mode 0 has a header. mode must already be set when the base class asks, which
            // onStart arranges.
            return mode == 0;
        }

        @Override
        public boolean isLoadMoreEnabled() {
            // Load-more is on in every mode; each load-more request goes through loadFeed with the
            // next page.
            return true;
        }
    }
}
