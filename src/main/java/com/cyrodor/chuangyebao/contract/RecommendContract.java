/*
 * Drives a recommendation feed list. The home channel (channel type 0) differs from the other
 * channels. On the home channel it first restores cached header data and feed rows from shared
 * preferences and the local database and shows them. It then refreshes through three chained
 * requests: index recommend, then project users, then the feed, each started from the previous
 * callback's onFinish. Feed rows are stored in RecommendDB and merged into per-type tables, and a
 * synthetic row of type 400 is spliced in at index 5. Other channels page through a content list
 * with no caching. The header holds a banner slider and two text switchers whose titles rotate on
 * a Handler, and RecommendAdapter and TutorAdapter render the rows and the nested two-column grid.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.BaseListContract;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.BaseSuperAdapter;
import com.cyrodor.chuangyebao.bean.IndexRecommend;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.RecommendDB;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.view.FollowActivity;
import com.cyrodor.chuangyebao.view.HotspotAvtivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.SuccessCaseAvtivity;
import com.cyrodor.chuangyebao.view.UserIndexActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.db.model.ColumnsValue;
import org.lorsanex.footstone.db.model.ConflictAlgorithm;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.SlideView;

/**
 * Groups the view contract, its presenter and the two adapters the presenter builds.
 */
public interface RecommendContract {

    /**
     * Adds to the base list view the calls the presenter needs: a tip message after a home
     * refresh, and the channel type that selects every home-versus-channel branch below.
     */
    interface RecommendView extends BaseListContract.BaseListView {
        /**
         * Called only from the home feed callback after a page-1 result; the shown code always
         * passes false for delay.
         */
        void showTip(String msg, boolean delay);

        /**
         * 返回频道类型，0表示创业宝首页，其他表示对应栏目频道
         * @return 频道类型
         */
        int getChannelType();
    }

    /**
     * Its state lives across callbacks: page and loadedCount steer paging and caching, projectInfo
     * is spliced into lists, and the header fields exist only after createHeaderView has run. It
     * is the click listener for the header shortcut entries.
     */
    class RecommendPresenter extends BaseListContract.BaseListPresenter<RecommendView> implements View.OnClickListener {
        /**
         * Copied from the view in onStart and never changed afterwards; 0 selects the cached home
         * flow.
         */
        private int channelType;

        /**
         * Counts rows handed to the adapter by the home feed callback since the last reset. While
         * it is 0, the next home request sends count 0 and the stored RecommendDB rows are deleted
         * before the new batch is saved. loadData resets it when it shows cached rows.
         */
        private int loadedCount = 0;
        /**
         * One-based page number: reset to 1 on refresh, incremented on load-more, and decremented
         * again when a request fails, so a retry asks for the same page.
         */
        private int page = 1;

        private List<SuperInfo> recommendList = null;
        protected RecommendAdapter recommendAdapter;
        private TutorAdapter tutorAdapter;
        /**
         * Set from the header payload; the activity shortcut opens it only when it is non-empty.
         */
        private String activityUrl = null;

        /**
         * Synthetic list row of type 400 whose content is a JSON array of NewsOwner. It is null
         * when the server returned no owners. It is inserted only into lists of at least five
         * rows, as the sixth row.
         */
        private SuperInfo projectInfo = null;
        /**
         * Maps a category id to its name, filled from InterestIndustryInfo lookups so that
         * repeated ids within and across batches skip the database.
         */
        private Map<String, String> categoryNameCache = new HashMap<>();

        /**
         * Header payload, either parsed from shared preferences or replaced by a successful index
         * request.
         */
        private IndexRecommend recommendData;

        private SlideView bannerView;
        private TextSwitcher hotSpotOne;
        private TextSwitcher hotSpotTwo;

        /**
         * Copy of the banner list in slide order, so that a tapped slide position indexes straight
         * into it.
         */
        private List<IndexRecommend.Banner> banners;

        /**
         * Index into the hot spot title lists, not into the banner slides.
         */
        private int bannerIndex = 0;
        /**
         * Posts the delayed title rotation and the one-second initial title update.
         */
        private Handler handler = new Handler();
        private boolean autoScrolling = false;
        /**
         * titlesOne holds the titles at even positions of the recommend list and titlesTwo those
         * at odd positions, so titlesTwo is never longer than titlesOne.
         */
        private List<String> titlesOne = new ArrayList<>();
        private List<String> titlesTwo = new ArrayList<>();

        /**
         * Advances both switchers one step and reschedules itself every 3 seconds. With 3 titles
         * in titlesOne and 2 in titlesTwo the index goes 1, 2, 0, 1, and at index 2 the second
         * switcher is blanked because titlesTwo has no entry there.
         */
        private Runnable scrollTask = new Runnable() {
            @Override
            public void run() {
                // A run still queued after stopAutoScroll cleared the flag does nothing and does
                // not reschedule.
                if (!autoScrolling) return;
                bannerIndex++;
                if (bannerIndex == titlesOne.size()) {
                    bannerIndex = 0;
                }
                hotSpotOne.setText(titlesOne.get(bannerIndex));
                if (bannerIndex < titlesTwo.size()) {
                    hotSpotTwo.setText(titlesTwo.get(bannerIndex));
                } else {
                    hotSpotTwo.setText("");
                }
                startAutoScroll();
            }
        };

        @Override
        public void onStart() {
            // Read first, because loadData(), hasHeader() and the adapter all branch on it.
            channelType = mView.getChannelType();
            // The base setup runs before the adapters are built here.
            super.onStart();
            recyclerView.setFocusableInTouchMode(false);
            recommendAdapter = new RecommendAdapter(mActivity, mView, channelType);
            setAdapter(recommendAdapter);
            recommendAdapter.setPageSize(1);

            // One TutorAdapter instance serves every type-400 row; RecommendAdapter binds it into
            // each one's nested grid.
            tutorAdapter = new TutorAdapter(mActivity);
            tutorAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // An owner with uid 0 has no user page to open, so the tap is ignored.
                    int id = tutorAdapter.getItem(position).uid;
                    if (id == 0) return;
                    mView.advance(UserIndexActivity.class, id, 0, "cybggyzxm-android_" + id);
                }
            });

            tutorAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View childView, final int position) {
                    final NewsOwner info = tutorAdapter.getItem(position);
                    // Owners already followed show the consult label on the button; tapping it
                    // opens their link in a web page, or does nothing when no link is set, and
                    // never unfollows.
                    if (info.is_follow) {
                        if (TextUtils.isEmpty(info.changtantong)) return;
                        mView.advance(WebActivity.class, "畅谈通", info.changtantong, "cybggyzxm-android", false, "cybggyzxm-android_" + info.uid);
                        return;
                    }

                    // Following needs a logged-in user; when checkLogin fails, the tap simply
                    // returns here.
                    if (!UserUtils.checkLogin()) return;
                    // The position goes into the callback's constructor and comes back as data in
                    // onSuccess. Because is_follow is false on this path, true (follow) is always
                    // sent.
                    ApiClient.followTopic(info.uid, "user", !info.is_follow, new ApiCallback<Object>(position) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            mView.showProgress();
                        }

                        @Override
                        public void onSuccess(Object model) {
                            // Fetches the owner again by the position captured when the request
                            // was made, not by the outer info reference.
                            NewsOwner info = tutorAdapter.getItem((Integer) data);
                            // The toast is chosen from the state before the flip; the flag is then
                            // toggled locally and the grid redrawn, without asking the server
                            // again.
                            ToastUtils.show(mContext, info.is_follow ? "取消关注" :  "关注成功");
                            info.is_follow = !info.is_follow;
                            tutorAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            mView.showMessage(msg);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            mView.hideProgress();
                        }
                    });
                }
            });

            recommendAdapter.setTutorAdapter(tutorAdapter);
            loadData();
        }

        /**
         * Inflates the header and stores its banner and switcher views in fields. It must run
         * before bindRecommendData touches those fields, which is why bindRecommendData calls it
         * whenever the adapter has no header yet.
         */
        private View createHeaderView() {
            View headerView = mActivity.getLayoutInflater().inflate(R.layout.layout_recommend_header, null);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            bannerView = (SlideView) headerView.findViewById(R.id.applet_banner);
            hotSpotOne = (TextSwitcher) headerView.findViewById(R.id.ts_hot_spot_one);
            hotSpotTwo = (TextSwitcher) headerView.findViewById(R.id.ts_hot_spot_two);
            headerView.findViewById(R.id.ll_hot_spot).setOnClickListener(this);
            headerView.findViewById(R.id.tv_bus_questions).setOnClickListener(this);
            headerView.findViewById(R.id.tv_bus_story).setOnClickListener(this);
            headerView.findViewById(R.id.tv_bus_column).setOnClickListener(this);
            headerView.findViewById(R.id.tv_bus_activity).setOnClickListener(this);

            // A single local placeholder slide, shown until bindRecommendData supplies banner
            // URLs.
            List<Integer> list = new ArrayList<>();
            list.add(R.drawable.image_level_ordinary);
            bannerView.setImageViews(list);
            bannerView.setOnItemChildClickListener(new SlideView.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View childView, int position) {
                    Logger.e("appletBanner:" + position);
                    // banners stays null when the payload had no banners, and the size check keeps
                    // a slide position from indexing past the list.
                    if (banners != null && banners.size() > position) {
                        IndexRecommend.Banner banner = banners.get(position);
                        // recommend_type values 1 to 5 each open a different detail screen with
                        // the banner's content id or link; any other value is ignored.
                        switch (banner.recommend_type) {
                            case 1:
                                mView.advance(NewsDetailActivity.class, banner.content_id, null, "cybggsylb-android_" + banner.id);
                                break;
                            case 2:
                                mView.advance(WebActivity.class, "", banner.link, "", false, "cybggsylb-android_" + banner.id);
                                break;
                            case 3:
                                mView.advance(VideoDetailActivity.class, banner.content_id, 0, 0, null, "cybggsylb-android_" + banner.id);
                                break;
                            case 4:
                                mView.advance(QAndADetailActivity.class, banner.content_id, "cybggsylb-android_" + banner.id);
                                break;
                            case 5:
                                mView.advance(UserIndexActivity.class, banner.content_id, 0, "cybggsylb-android_" + banner.id);
                                break;
                            default:
                                break;
                        }
                    }

                }
            });

            // A TextSwitcher needs its factory before setText can show anything. Both switchers
            // use the same single-line, ellipsized, vertically centred text style.
            hotSpotOne.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_in_bottom));
            hotSpotOne.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_out_top));
            hotSpotOne.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView textView = new TextView(mContext);
                    textView.setSingleLine();
                    textView.setTextSize(12);
                    textView.setTextColor(Color.parseColor("#696969"));
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    textView.setLayoutParams(lp);
                    return textView;
                }
            });

            hotSpotTwo.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_in_bottom));
            hotSpotTwo.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_out_top));
            // Same factory as the first switcher, so both lines look alike.
            hotSpotTwo.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView textView = new TextView(mContext);
                    textView.setSingleLine();
                    textView.setTextSize(12);
                    textView.setTextColor(Color.parseColor("#696969"));
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    textView.setLayoutParams(lp);
                    return textView;
                }
            });

            return headerView;
        }

        /**
         * Does nothing when there are fewer than two titles to rotate. Removing pending callbacks
         * before posting keeps a single queued task, so the calls from scrollTask and from
         * bindRecommendData don't stack extra rotations.
         */
        public void startAutoScroll() {
            if (titlesOne.size() <= 1) return;
            handler.removeCallbacks(scrollTask);
            autoScrolling = true;
            handler.postDelayed(scrollTask, 3000);
        }

        /**
         * Uses the same guard as startAutoScroll, then clears the flag and drops the queued task.
         */
        public void stopAutoScroll() {
            if (titlesOne.size() <= 1) return;
            autoScrolling = false;
            handler.removeCallbacks(scrollTask);
        }

        /**
         * Routes taps on the header shortcut entries registered in createHeaderView.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_hot_spot:
                    mView.advance(HotspotAvtivity.class);
                    break;
                case R.id.tv_bus_questions:
                    mView.advance(FollowActivity.class);
                    break;
                case R.id.tv_bus_story:
                    mView.advance(SuccessCaseAvtivity.class);
                    break;
                case R.id.tv_bus_column:
                    // Posts a tagged value on RxBus instead of opening a screen directly.
                    RxBus.get().post("/training/main/home", String.valueOf(18));
                    break;
                case R.id.tv_bus_activity:
                    if (!TextUtils.isEmpty(activityUrl)) {
                        mView.advance(WebActivity.class, "创业宝", activityUrl, "", false, "");
                    }
                    break;
            }
        }

        /**
         * The home channel shows cached data at once and then refreshes, or, with an empty
         * database cache, starts the request chain directly. Other channels request their first
         * page straight away.
         */
        @Override
        public void loadData() {
            Logger.e("RecommendContract initData");
            if (channelType == 0) { //是主页频道
                // Payloads that fail to parse are ignored, leaving recommendData and projectInfo
                // at their previous values (null on first start).
                String recommend = SharedUtils.getString("/rec/index/recommend", null);
                if (!TextUtils.isEmpty(recommend) && recommend.length() > 0) {
                    try {
                        recommendData = JSON.parseObject(recommend, IndexRecommend.class);
                    } catch (Exception e) {

                    }
                }
                String projects = SharedUtils.getString("/rec/user/project", null);
                if (!TextUtils.isEmpty(projects) && projects.length() > 0) {
                    try {
                        projectInfo = JSON.parseObject(projects, SuperInfo.class);
                    } catch (Exception e) {

                    }
                }
                // Builds the header from the cached payload before any rows are added.
                bindRecommendData();

                // Rows come back ordered by save time and then by their index within a batch,
                // which rebuilds each saved batch in the order it arrived.
                List<RecommendDB> recommendDBs = DbManager.getInstance().query(new QueryBuilder<>(RecommendDB.class).appendOrderAscBy("sort_time").appendOrderAscBy("sort"));
                if (recommendDBs != null && recommendDBs.size() > 0) {
                    // Resets the counter so that the refresh started below counts as a fresh load:
                    // count 0 is sent, the cached rows are deleted, and the server batch replaces
                    // them instead of being merged.
                    loadedCount = 0;
                    List<SuperInfo> superInfos = new ArrayList<>();
                    for (RecommendDB recommendDB : recommendDBs) {
                        SuperInfo superInfo = new SuperInfo();
                        superInfo.setItemType(recommendDB.ui_style);
                        superInfo.item_style = recommendDB.ui_style;
                        superInfo.content = recommendDB.content;
                        superInfos.add(superInfo);
                    }
                    // Example: with 8 cached rows the project row becomes index 5, giving 9 rows;
                    // with 4 rows it is left out and the tutor grid is not filled here.
                    if (projectInfo != null && superInfos.size() >= 5) {
                        superInfos.add(5, projectInfo);
                        List<NewsOwner> owners = JSON.parseArray(projectInfo.content, NewsOwner.class);
                        tutorAdapter.setDatas(owners);
                    }
                    recommendAdapter.notifyDataChangedAfterLoadMore(superInfos);
                    // Starts a refresh so the cached rows shown above are replaced by server data.
                    refreshLayout.autoRefresh();
                } else {
                    // No cached rows: marks the async load as started and runs the header,
                    // projects and feed chain.
                    onStartAsync();
                    requestIndexRecommend();
                }
            } else {
                onStartAsync();
                requestFeed();
            }
        }

        /**
         * Home refreshes rerun the whole chain so the header and project row are reloaded too;
         * other channels only refetch page 1.
         */
        @Override
        public void onRefresh() {
            super.onRefresh();
            Logger.e("RecommendContract onStartRefresh");

            page = 1;
            if (channelType == 0) { //是主页频道
                requestIndexRecommend();
            } else {
                requestFeed();
            }
        }

        /**
         * Load-more skips the header and project requests on every channel and asks only for the
         * next feed page.
         */
        @Override
        public void onLoadMore() {
            Logger.e("RecommendContract onStartLoadMore");

            page++;
            requestFeed();
        }

        /**
         * The projects request is started from onFinish, so it goes out after this call completes;
         * onSuccess only stores the payload.
         */
        private void requestIndexRecommend() {
            ApiClient.getIndexRecommend(new ApiCallback<IndexRecommend>() {
                @Override
                public void onSuccess(IndexRecommend model) {
                    saveRecommend(model);
                }

                public void saveRecommend(IndexRecommend info) {
                    // A null payload keeps the previous header data and its cached JSON.
                    if (info != null) {
                        recommendData = info;
                        SharedUtils.put("/rec/index/recommend", JSON.toJSONString(info));
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Stops the chain once the view has gone.
                    if (mView != null) {
                        requestProjects();
                    }
                }
            });
        }

        /**
         * Builds projectInfo from the returned owners, then continues to the feed from onFinish.
         */
        private void requestProjects() {
            ApiClient.getProjectUsers(new ApiCallback<List<NewsOwner>>() {
                @Override
                public void onSuccess(List<NewsOwner> model) {
                    saveProjects(model);
                }

                public void saveProjects(List<NewsOwner> model) {
                    // An empty or null answer clears projectInfo for this session but leaves the
                    // stored preference untouched, so the next cold start can still restore the
                    // old project row.
                    if (model == null || model.size() == 0) {
                        projectInfo = null;
                    } else {
                        projectInfo = new SuperInfo();
                        // Type 400 matches the layout registered in RecommendAdapter, which
                        // renders it as the tutor grid.
                        projectInfo.setItemType(400);
                        // The callback's message becomes the row title bound to tv_name.
                        projectInfo.msg = this.msg;
                        projectInfo.content = JSON.toJSONString(model);
                        SharedUtils.put("/rec/user/project", JSON.toJSONString(projectInfo));
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (mView != null) {
                        requestFeed();
                    }
                }
            });
        }

        /**
         * Home feed requests are cached and merged with the existing rows; other channels use
         * plain paging.
         */
        private void requestFeed() {
            if (channelType == 0) {
                int count = 0;
                // Sends the number of server rows already shown, leaving out the project row.
                // Example: 21 rows in the adapter including the project row and loadedCount above
                // 0 give a count of 20; after a reset the count is 0.
                if (recommendAdapter != null && recommendAdapter.getDataCount() > 0 && loadedCount > 0) {
                    count = recommendAdapter.getDataCount();
                    if (projectInfo != null) count -= 1;
                }
                ApiClient.getRecommendList(count, page, new ApiCallback<List<SuperInfo>>() {
                    @Override
                    public void onSuccess(List<SuperInfo> model) {
                        handleFeed(model);
                    }

                    public void handleFeed(List<SuperInfo> model) {
                        if (model != null && model.size() > 0) {
                            // The first batch after a reset replaces the stored rows, so the table
                            // then holds only this batch; later batches are appended.
                            if (loadedCount == 0) DbManager.getInstance().delete(RecommendDB.class);
                            List<RecommendDB> recommendDBs = new ArrayList<>();
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < model.size(); i++) {
                                SuperInfo info = model.get(i);
                                // Copies item_style into the item type so the adapter picks the
                                // matching layout.
                                info.setItemType(info.item_style);

                                RecommendDB recommendDB = new RecommendDB();
                                recommendDB.ui_style = info.item_style;
                                recommendDB.content = info.content;
                                // sort_time and sort are what loadData orders by to rebuild the
                                // list.
                                recommendDB.sort_time = System.currentTimeMillis();
                                recommendDB.sort = i;
                                // Each supported style is parsed into its own model, its id and
                                // type are recorded on the cache row, and the model is merged into
                                // its own table. Styles not listed are cached with only style and
                                // content.
                                switch (info.item_style) {
                                    case 300:
                                        VideoData videoInfo = JSON.parseObject(info.content, VideoData.class);
                                        recommendDB.item_id = videoInfo.item_id;
                                        recommendDB.item_type = videoInfo.item_type;
                                        // A video already stored keeps its local project_id,
                                        // keywords, info, flag and recommend values over the ones
                                        // just parsed, and is then updated.
                                        VideoData videoData = DbManager.getInstance().queryById(videoInfo.item_id, VideoData.class);
                                        if (videoData == null) {
                                            DbManager.getInstance().insert(videoInfo);
                                        } else {
                                            videoInfo.project_id = videoData.project_id;
                                            videoInfo.keywords = videoData.keywords;
                                            videoInfo.info = videoData.info;
                                            videoInfo.flag = videoData.flag;
                                            videoInfo.recommend = videoData.recommend;
                                            DbManager.getInstance().update(videoInfo);
                                        }
                                        break;
                                    case 200:
                                    case 201:
                                    case 202:
                                    case 203:
                                        QuestionInfo questionData = JSON.parseObject(info.content, QuestionInfo.class);
                                        questionData.ui_type = info.item_style;
                                        recommendDB.item_id = questionData.item_id;
                                        recommendDB.item_type = questionData.item_type;
                                        QuestionInfo question = DbManager.getInstance().queryById(questionData.item_id, QuestionInfo.class);
                                        // A category name is resolved only when no stored question
                                        // has a non-blank one; otherwise the stored name is copied
                                        // over and the question updated.
                                        if (question == null || TextUtils.isEmpty(question.category_name) || question.category_name.trim().length() < 1) {
                                            if (!TextUtils.isEmpty(questionData.category_id)) {
                                                // Example: ids "3,7" with names A and B give "A,B"
                                                // after the trailing comma is removed. Ids "3,9"
                                                // where 9 has no row give "A", and a missing first
                                                // id gives an empty name.
                                                String[] cats = questionData.category_id.trim().split(",");
                                                if (cats.length > 0) {
                                                    StringBuilder category = new StringBuilder();
                                                    for (String cate : cats) {
                                                        if (categoryNameCache.containsKey(cate)) {
                                                            category.append(categoryNameCache.get(cate));
                                                        } else {
                                                            InterestIndustryInfo cat = DbManager.getInstance().queryById(cate, InterestIndustryInfo.class);
                                                            if (cat != null) {
                                                                category.append(cat.name);
                                                                categoryNameCache.put(cate, cat.name);
                                                            } else {
                                                                // Stops at the first unknown id and keeps only the
                                                                // names collected so far.
                                                                break;
                                                            }
                                                        }
                                                        category.append(",");
                                                    }
                                                    if (category.length() > 0) {
                                                        category.deleteCharAt(category.length() - 1);
                                                    }
                                                    questionData.category_name = category.toString();
                                                }
                                            }
                                            DbManager.getInstance().save(questionData);
                                        } else {
                                            questionData.category_name = question.category_name;
                                            DbManager.getInstance().update(questionData);
                                        }
                                        break;
                                    case 100:
                                    case 101:
                                    case 102:
                                    case 103:
                                        NewsInfo newsData = JSON.parseObject(info.content, NewsInfo.class);
                                        newsData.ui_type = info.item_style;
                                        recommendDB.item_id = newsData.item_id;
                                        recommendDB.item_type = newsData.item_type;
                                        NewsInfo news = DbManager.getInstance().queryById(newsData.item_id, NewsInfo.class);
                                        // A news item with no stored body is saved and its id
                                        // queued for one batched content request. Otherwise its
                                        // stored body, tags, flags and keywords are carried into
                                        // the new copy.
                                        if (news == null || TextUtils.isEmpty(news.content) || news.content.trim().length() < 1) {
                                            stringBuffer.append(newsData.item_id);
                                            stringBuffer.append(",");
                                            DbManager.getInstance().save(newsData);
                                        } else {
                                            newsData.content = news.content;
                                            newsData.tag = news.tag;
                                            newsData.recommend = news.recommend;
                                            newsData.project = news.project;
                                            newsData.is_favorite = news.is_favorite;
                                            newsData.is_thumb = news.is_thumb;
                                            newsData.keywords = news.keywords;
                                            DbManager.getInstance().update(newsData);
                                        }
                                        break;
                                }

                                recommendDBs.add(recommendDB);
                            }

                            DbManager.getInstance().insert(recommendDBs);
                            // Example: "12,34," becomes "12,34"; a length above 1 means at least
                            // one id was queued.
                            if (stringBuffer.length() > 1) {
                                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                                ApiClient.getArticleContents(stringBuffer.toString(), new ApiCallback<List<NewsInfo>>() {
                                    @Override
                                    public void onSuccess(List<NewsInfo> model) {
                                        updateNewsContent(model);
                                    }

                                    public void updateNewsContent(List<NewsInfo> newss) {
                                        // Only the content column of the stored news rows is
                                        // written, with the Fail conflict algorithm.
                                        DbManager.getInstance().update(newss, new ColumnsValue(new String[] {"content"}, null), ConflictAlgorithm.Fail);
                                    }
                                });
                            }
                        } else {
                            // An empty or null batch becomes an empty list, so the code below
                            // needs no null checks.
                            model = new ArrayList<>();
                        }

                        // A page-1 result replaces the adapter contents; a later page is appended.
                        if (page == 1) {
                            finishRefresh();

                            // The tip is shown only when rows were already on screen, that is, on
                            // a refresh over existing data.
                            if (recommendAdapter.getDataCount() > 0) {
                                if (mView != null) {
                                    if (model.size() > 0) {
                                        mView.showTip("已为您更新" + model.size() + "条资讯", false);
                                    } else if (recommendAdapter.getDataCount() > 0) {
                                        mView.showTip("当前已是最新数据", false);
                                    }
                                }

                                // After earlier server batches, the new rows come first and the
                                // old ones follow with their project rows removed. Example: 10 new
                                // rows and 21 old rows with one project row give 30 rows before
                                // the project row is spliced in again.
                                if (loadedCount > 0) {
                                    List<SuperInfo> datas = recommendAdapter.getDatas();
                                    // drop previously inserted project items before appending the old data
                                    List<Integer> projects = new ArrayList<>();
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (datas.get(i).getItemType() == 400) projects.add(i);
                                    }
                                    if (projects.size() > 0) {
                                        // Removes from the highest index down so the lower indices
                                        // stay valid; intValue makes remove take an index, not an
                                        // object.
                                        for (int i = projects.size(); i > 0; i--) {
                                            datas.remove(projects.get(i - 1).intValue());
                                        }
                                    }
                                    model.addAll(datas);
                                }
                            }

                            // Rebinds the header, because the index request earlier in this chain
                            // may have replaced recommendData.
                            bindRecommendData();
                            if (projectInfo != null && model.size() >= 5) model.add(5, projectInfo);
                            // Clears the footer and the old rows so the notify below shows only
                            // the merged list.
                            recommendAdapter.setFooterView(null);
                            recommendAdapter.clearDatas();
                        } else {
                            // On load-more the footer stays while pages keep returning rows and is
                            // dropped once a page comes back empty.
                            if (model.size() > 0) {
                                recommendAdapter.setFooterView(R.layout.layout_footer);
                            } else {
                                recommendAdapter.setFooterView(null);
                            }
                        }
                        // Grows by every row handed to the adapter, including old rows appended
                        // again and the project row. Example: 10 new, 20 old and 1 project row add
                        // 31.
                        loadedCount += model.size();
                        recommendAdapter.notifyDataChangedAfterLoadMore(model);
                    }

                    // Page 1 only ends the refresh. Later pages undo the page increment and end
                    // load-more so the same page can be retried. The message is shown in both
                    // cases.
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);

                        if (page == 1) {
                            finishRefresh();
                        } else {
                            page--;
                            finishLoadMore();
                        }
                        showMessage(msg);
                    }

                    // Ends the async state and re-checks emptiness once the request completes.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onFinishAsync();
                        checkEmpty();
                    }
                });
            } else {
                // Non-home channels only set item types and fill the adapter, with no database
                // caching and no project row.
                ApiCallback<List<SuperInfo>> apiCallback = new ApiCallback<List<SuperInfo>>() {
                    @Override
                    public void onSuccess(List<SuperInfo> model) {
                        handleFeedList(model);
                    }

                    public void handleFeedList(List<SuperInfo> infos) {
                        if (infos != null) for (SuperInfo info : infos) info.setItemType(info.item_style);
                        // Page 1 clears the adapter and shows the footer only when the page
                        // returned rows.
                        if (page == 1) {
                            finishRefresh();

                            if (infos != null && infos.size() > 0) {
                                recommendAdapter.setFooterView(R.layout.layout_footer);
                            } else {
                                recommendAdapter.setFooterView(null);
                            }
                            recommendAdapter.clearDatas();
                        }
                        recommendAdapter.notifyDataChangedAfterLoadMore(infos);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);

                        if (page == 1) {
                            finishRefresh();
                        } else {
                            page--;
                            finishLoadMore();
                        }
                        showMessage(msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onFinishAsync();
                        checkEmpty();
                    }
                };
                // Channel 1 and every other non-zero channel call the same endpoint with different
                // filter arguments.
                if (channelType == 1) {
                    ApiClient.getContentList("article,video", "1234567", null, page, "c", null, null, null, apiCallback);
                } else {
                    ApiClient.getContentList("article,video", null, null, page, "c", null, "45", "377", apiCallback);
                }
            }
        }

        /**
         * Applies recommendData to the header. It builds the header view once, replaces banner
         * slides when banners are present, splits the recommend titles between the two switchers,
         * and updates activityUrl.
         */
        public void bindRecommendData() {
            if (recommendData != null) {
                // The header is created only when the adapter has none, so repeated binds reuse
                // the same views and fields.
                if (recommendAdapter.getHeaderViewsCount() == 0) recommendAdapter.setHeaderView(createHeaderView());
                if (recommendData.banner != null && recommendData.banner.size() > 0) {
                    banners = new ArrayList<>();
                    banners.addAll(recommendData.banner);
                    List<String> links = new ArrayList<>();
                    // Slide URLs are added in banner order, so slide positions match indexes into
                    // banners.
                    for (IndexRecommend.Banner banner : recommendData.banner) links.add(banner.thumb_url);
                    bannerView.setImageViewsToUrl(links, new SlideView.ImageLoader() {
                        @Override
                        public void displayImage(Context context, String path, ImageView imageView) {
                            ImageLoader.loadImage(mActivity, path, imageView, R.drawable.image_def);
                        }
                    });
                }

                // Titles are read from each item's content JSON by its style; a style not listed
                // adds a null title.
                if (recommendData.recommend != null && recommendData.recommend.size() > 0) {
                    if (recommendList == null) {
                        recommendList = new ArrayList<>();
                    } else {
                        recommendList.clear();
                    }
                    titlesOne.clear();
                    titlesTwo.clear();
                    for (int i = 0; i < recommendData.recommend.size(); i++) {
                        SuperInfo info = recommendData.recommend.get(i);
                        info.setItemType(info.item_style);
                        recommendList.add(info);
                        String title = null;
                        switch (info.item_style) {
                            case 300:
                                title = JSON.parseObject(info.content, VideoData.class).title;
                                break;
                            case 200:
                            case 201:
                            case 202:
                            case 203:
                                title = JSON.parseObject(info.content, QuestionInfo.class).title;
                                break;
                            case 100:
                            case 101:
                            case 102:
                            case 103:
                                title = JSON.parseObject(info.content, NewsInfo.class).title;
                                break;
                        }
                        // Example: 5 items give titlesOne from positions 0, 2 and 4 and titlesTwo
                        // from positions 1 and 3.
                        if (i % 2 == 0) {
                            titlesOne.add(title);
                        } else {
                            titlesTwo.add(title);
                        }
                    }
                    // A single title is shown without rotation, and the second line shows its own
                    // single title or stays blank.
                    if (titlesOne.size() == 1) {
                        hotSpotOne.setText(titlesOne.get(0));
                        bannerIndex = 0;
                        if (titlesTwo.size() == 1) {
                            hotSpotTwo.setText(titlesTwo.get(0));
                        } else {
                            hotSpotTwo.setText("");
                        }
                    } else if (titlesOne.size() > 1) {
                        // Two or more titlesOne entries mean at least three items, so titlesTwo
                        // has an entry and get(0) stays in range. The first titles appear after 1
                        // second and rotation starts 3 seconds after scheduling.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hotSpotOne.setText(titlesOne.get(0));
                                hotSpotTwo.setText(titlesTwo.get(0));
                                bannerIndex = 0;
                            }
                        }, 1000);
                        hotSpotOne.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_in_bottom));
                        hotSpotOne.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_out_top));
                        hotSpotTwo.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_in_bottom));
                        hotSpotTwo.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_slide_out_top));
                        startAutoScroll();
                    }
                }

                // Copied even when null, which turns the activity shortcut into a no-op.
                activityUrl = recommendData.ActivityUrl;
            }
        }

        /**
         * On the home channel the header counts as content, so a header with no rows is not
         * reported as empty.
         */
        @Override
        public void checkEmpty() {
            if (channelType == 0) {
                if (adapter != null && mView != null) { //是主页推荐频道
                    mView.showEmpty(adapter.getDataCount() == 0 && adapter.getHeaderViewsCount() == 0);
                }
            } else {
                super.checkEmpty();
            }
        }

        /**
         * On the home channel with a header, adapter position 0 is the header and is ignored; any
         * other position is shifted down by one to a data index.
         */
        @Override
        public void onItemClick2(int position) {
            if (channelType == 0 && recommendAdapter.getHeaderViewsCount() > 0) {
                if (position == 0) return;
                position--;
            }
            super.onItemClick2(position);
        }

        @Override
        public void onItemLongClick2(View view, int position) {
            // Same header offset as onItemClick2().
            if (channelType == 0 && recommendAdapter.getHeaderViewsCount() > 0) {
                if (position == 0) return;
                position--;
            }
            super.onItemLongClick2(view, position);
        }

        /**
         * A tap on tv_more also posts a user event on RxBus after the base handling.
         */
        @Override
        public void onSuperChildClick(int type, int position, SuperInfo info) {
            super.onSuperChildClick(type, position, info);
            if (type == R.id.tv_more) RxBus.get().post("user", "user");
        }

        /**
         * Only the home channel reports a header.
         */
        @Override
        public boolean hasHeader() {
            return channelType == 0;
        }

        /**
         * Stores the playback position into a video row's content JSON so later binds of that row
         * can read it. Other row styles are left untouched, and the position goes straight to
         * getItem.
         */
        @Override
        public void savePlayerPosition(int position, int data) {
            SuperInfo info = (SuperInfo) recommendAdapter.getItem(position);
            if (info.item_style == 300) {
                VideoData videoData = JSON.parseObject(info.content, VideoData.class);
                videoData.currentPosition = data;
                info.content = JSON.toJSONString(videoData);
            }
        }

        /**
         * Load-more stays on for every channel; paging stops only in effect, when the footer is
         * dropped after an empty page.
         */
        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }

        /**
         * Adds the type-400 tutor row to the base adapter's layouts and forces the author and
         * category flags per channel.
         */
        class RecommendAdapter extends BaseSuperAdapter {
            private int channel;
            private TutorAdapter tutorAdapter;

            /**
             * The channel is fixed at construction and selects the binding flags used below.
             */
            RecommendAdapter(Activity activity, RecommendView view, int channel) {
                super(activity, view);
                this.channel = channel;

                addItemType(400, R.layout.layout_tutor_recommend);
            }

            /**
             * Must be set before any type-400 row binds; onStart sets it before loadData adds
             * rows.
             */
            void setTutorAdapter(TutorAdapter tutorAdapter) {
                this.tutorAdapter = tutorAdapter;
            }

            @Override
            public NewsInfo bindNewsItem(ViewHolderHelper helper, int position, SuperInfo info, boolean showAuthor) {
                // Passes true for showAuthor only on the home channel, whose rows come from the local
                // cache.
                return super.bindNewsItem(helper, position, info, channel == 0);
            }

            @Override
            public QuestionInfo bindQuestionItem(ViewHolderHelper helper, int position, SuperInfo info, String operateText, boolean showCategory) {
                // Questions are always bound without operate text and with showCategory false.
                return super.bindQuestionItem(helper, position, info, null, false);
            }

            /**
             * Videos always bind in large mode and show their author only on the home channel.
             */
            @Override
            public VideoData bindVideoItem(ViewHolderHelper helper, int position, SuperInfo info, boolean bindAuthor, boolean isLargeVideo) {
                return super.bindVideoItem(helper, position, info, channel == 0, true);
            }

            /**
             * Type-400 rows get the row message as title, a hidden more link and a two-column grid
             * backed by the shared tutorAdapter. Each bind installs a fresh layout manager and
             * replaces the grid's owners with the JSON array from the row content.
             */
            @Override
            public void bindDefaultItem(ViewHolderHelper helper, int position, SuperInfo item) {
                super.bindDefaultItem(helper, position, item);

                switch (item.getItemType()) {
                    case 400:
                        TextView more = helper.getView(R.id.tv_name);
                        more.setText(item.msg);

                        helper.setVisibility(R.id.tv_more,  false);

                        RecyclerView projectList = helper.getView(R.id.common_recycler);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                        projectList.setLayoutManager(gridLayoutManager);
                        projectList.setPadding(0, 0, (int)activity.getResources().getDimension(R.dimen.dp_15), 0);
                        projectList.setAdapter(tutorAdapter);
                        List<NewsOwner> owners = JSON.parseArray(item.content, NewsOwner.class);
                        tutorAdapter.setDatas(owners);

                        Logger.e("setOtherData:" + item.content);
                        break;
                }
            }
        }
    }

    /**
     * Renders one grid cell per NewsOwner and exposes only the follow button as a child click
     * target; the presenter's listeners handle the clicks.
     */
    class TutorAdapter extends BaseRecyclerAdapter<NewsOwner> {
        private Activity activity;

        TutorAdapter(Activity activity) {
            super(activity, R.layout.item_recommend_project);
            this.activity = activity;
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, NewsOwner item) {
            bindTutor(helper, position, item);
        }

        /**
         * Binds avatar, role icon, name and intro. The button text depends on is_follow, which the
         * presenter flips after a successful follow.
         */
        protected void bindTutor(ViewHolderHelper helper, int position, NewsOwner contentData) {
            helper.setVisibility(R.id.space_view, View.VISIBLE);
            ImageView tutor = helper.getView(R.id.iv_tutor);
            ImageLoader.loadAvatar(activity, contentData.getShowAvatar(), tutor, R.drawable.head_image);
            UserUtils.setUserRoleIcon(helper.getView(R.id.iv_user_type), contentData.getUserRole());
            helper.setText(R.id.tv_tutor, contentData.getShowName());
            helper.setText(R.id.tv_tutor_sign, contentData.brief_intro);
            helper.setText(R.id.tv_add_focus, contentData.is_follow ? "在线咨询" : "+ 关注");

            // Registers the button so its taps reach the OnItemChildClickListener that the
            // presenter sets in onStart.
            helper.setItemChildClickListener(R.id.tv_add_focus);
        }
    }
}
