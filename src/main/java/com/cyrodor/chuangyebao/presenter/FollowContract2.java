/*
 * Drives a follow feed list. It shows feed rows cached in the local database first, then fetches
 * pages from the server, stores each page in the ProjectSayDB index table and in per-type item
 * tables, and appends the rows to the adapter. pageNo and loadedCount are shared by loadData,
 * refresh, load-more and the fetch callback: loadedCount decides whether the cached index is
 * wiped, and pageNo decides between refresh and load-more handling. A shared-preferences entry
 * holding the last fetch time and page suppresses the automatic refresh for ten minutes. A follow
 * toggle goes to the server and, on success, rewrites the JSON content of every row by that user,
 * so the nested adapter rebinds each follow button from the updated flag.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.NewsAdapter;
import com.cyrodor.chuangyebao.bean.AnswerInfo;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.ProjectSayDB;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.NumberUtils;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AnswerDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.db.model.ColumnsValue;
import org.lorsanex.footstone.db.model.ConflictAlgorithm;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * Groups the feed's view contract and its presenter; FollowView adds nothing to the base list
 * view.
 */
public interface FollowContract2 {

    interface FollowView extends BaseListContract.BaseListView {
    }

    /**
     * Item styles 100-103 are parsed as NewsInfo, 200-203 as QuestionInfo, 300 as VideoData and
     * 501 as AnswerInfo, both when storing pages and when toggling follows.
     */
    class FollowPresenter extends BaseListContract.BaseListPresenter<FollowView> {
        /**
         * Next server page to request. It starts at 1, is raised by load-more, can be restored
         * from the throttle entry in loadData, and is stepped back when a load-more fails.
         */
        private int pageNo = 1;
        /**
         * Number of rows appended since the last clear; while it is zero, the next non-empty page
         * deletes the cached index table before inserting.
         */
        private int loadedCount = 0;
        /**
         * Created in onStart before loadData runs, because loadData pushes cached rows straight
         * into it.
         */
        protected FollowAdapter followAdapter;

        @Override
        public void onStart() {
            super.onStart();
            followAdapter = new FollowAdapter(mActivity, mView);
            setAdapter(followAdapter);
            followAdapter.setPageSize(1);
            loadData();
        }

        @Override
        public void loadData() {
            // Ordering by sort_time, then sort, returns rows page by page in fetch order and keeps
            // each row's place within its page. For example, page 1 saved at time T with sort 0..9
            // and page 2 saved later with sort 0..9 come back as page 1's ten rows, then page 2's.
            List<ProjectSayDB> dbs = DbManager.getInstance()
                    .query(new QueryBuilder<>(ProjectSayDB.class)
                            .appendOrderAscBy("sort_time")
                            .appendOrderAscBy("sort"));
            if (dbs != null && dbs.size() > 0) {
                // The count starts at the number of cached rows, so a later load-more adds to the
                // ProjectSayDB rows; a pull-to-refresh resets it.
                loadedCount = dbs.size();
                // Only the item style and the content JSON are restored from each index row, so
                // fields such as msg stay at their defaults for cached rows.
                List<SuperInfo> datas = new ArrayList<>();
                for (ProjectSayDB db : dbs) {
                    SuperInfo superInfo = new SuperInfo();
                    superInfo.setItemType(db.ui_style);
                    superInfo.item_style = db.ui_style;
                    superInfo.content = db.content;
                    datas.add(superInfo);
                }
                followAdapter.notifyDataChangedAfterLoadMore(datas);

                // Skip the automatic refresh if the feed was fetched within the last 10 minutes
                String cacheString = SharedUtils.getString("/ugc/dynamic/projectDynamic_control", null);
                if (!android.text.TextUtils.isEmpty(cacheString) && cacheString.length() > 0) {
                    String[] cacheData = cacheString.split("&");
                    if (cacheData.length == 2) {
                        Logger.e("Control time:" + cacheData[0] + " pager:" + cacheData[1]);
                        long time = Long.parseLong(cacheData[0]);
                        // 10 * 60 * 1000 is 600000 ms. An entry that is older, or missing, or does
                        // not split into exactly two parts falls through to the refresh below.
                        if (System.currentTimeMillis() - time < 10 * 60 * 1000) {
                            pageNo = Integer.parseInt(cacheData[1]);
                            return;
                        }
                    }
                }
                // Handler() binds to the current thread's Looper, so this must run on a thread
                // that has one. The cached rows stay on screen until the delayed
                // refreshLayout.autoRefresh runs 500 ms later; with no network, the cached rows
                // are all that is shown.
                if (NetUtils.isConnected()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefresh();
                        }
                    }, 500);
                }
            } else {
                // With nothing cached, pageNo is still 1 on first start, so this fetch takes the
                // page-1 path: it clears the adapter and, since loadedCount is 0, the table as
                // well.
                onStartAsync();
                fetchFeed();
            }
        }

        @Override
        public void onStartRefresh() {
            // Resetting both fields makes the next successful page clear the adapter (pageNo == 1)
            // and wipe the cached index (loadedCount == 0).
            super.onStartRefresh();
            pageNo = 1;
            loadedCount = 0;
            fetchFeed();
        }

        @Override
        public void onStartLoadMore() {
            // The page number is raised before the request; onError steps it back, so a failed
            // load-more asks for the same page next time.
            pageNo++;
            fetchFeed();
        }

        private void fetchFeed() {
            // The callback stores the page, fetches missing article bodies, records the throttle
            // entry and updates the adapter, all from pageNo and loadedCount as they are when the
            // response arrives.
            ApiClient.getProjectDynamics(pageNo, new ResultCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> data) {
                    if (data != null && data.size() > 0) {
                        // loadedCount is 0 only before any rows have been appended since the last
                        // pull-to-refresh, or since the presenter was created with nothing cached.
                        // So the first non-empty page replaces every cached feed row, and later
                        // pages add to them.
                        if (loadedCount == 0) {
                            DbManager.getInstance().delete(ProjectSayDB.class);
                        }
                        List<ProjectSayDB> dbs = new ArrayList<>();
                        // Collects "id," for every news item whose stored copy has no content; the
                        // ids are sent in one batch after the loop.
                        StringBuffer ids = new StringBuffer();
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            SuperInfo superInfo = data.get(i);
                            // The adapter picks the layout from the item type, so it has to match
                            // item_style before the rows are appended.
                            superInfo.setItemType(superInfo.item_style);

                            ProjectSayDB db = new ProjectSayDB();
                            db.ui_style = superInfo.item_style;
                            db.content = superInfo.content;
                            // Every row in one page gets nearly the same sort_time, and sort keeps
                            // its position in the page. loadData orders by sort_time, then by
                            // sort, ascending.
                            db.sort_time = System.currentTimeMillis();
                            db.sort = i;

                            int itemType = superInfo.item_style;
                            // Each case parses the content into its typed model, copies item_id
                            // and item_type into the index row, and saves or merges the stored
                            // copy of that item. Styles not listed here still get an index row,
                            // but with no item_id or item_type.
                            switch (itemType) {
                                case 100:
                                case 101:
                                case 102:
                                case 103: {
                                    NewsInfo cacheData = null;
                                    NewsInfo newsInfo = JSON.parseObject(superInfo.content, NewsInfo.class);
                                    newsInfo.ui_type = superInfo.item_style;
                                    db.item_id = newsInfo.item_id;
                                    db.item_type = newsInfo.item_type;
                                    cacheData = DbManager.getInstance().queryById(newsInfo.item_id, NewsInfo.class);
                                    // A stored copy with blank content counts as missing: the feed
                                    // version is saved and its id is queued for the body request
                                    // below.
                                    if (cacheData == null || android.text.TextUtils.isEmpty(cacheData.content) || cacheData.content.trim().length() < 1) {
                                        ids.append(newsInfo.item_id).append(",");
                                        DbManager.getInstance().save(newsInfo);
                                    } else {
                                        // With a usable stored copy, the body, tag, recommend,
                                        // project, favorite, thumb and keywords values are carried
                                        // over onto the feed version, so the update below does not
                                        // replace them with the feed payload's values.
                                        newsInfo.content = cacheData.content;
                                        newsInfo.tag = cacheData.tag;
                                        newsInfo.recommend = cacheData.recommend;
                                        newsInfo.project = cacheData.project;
                                        newsInfo.is_favorite = cacheData.is_favorite;
                                        newsInfo.is_thumb = cacheData.is_thumb;
                                        newsInfo.keywords = cacheData.keywords;
                                        DbManager.getInstance().update(newsInfo);
                                    }
                                    break;
                                }
                                case 300: {//视频
                                    VideoData videoData = JSON.parseObject(superInfo.content, VideoData.class);
                                    db.item_id = videoData.item_id;
                                    db.item_type = videoData.item_type;
                                    VideoData oldInfo = DbManager.getInstance().queryById(videoData.item_id, VideoData.class);
                                    // Videos use insert when new and update otherwise. On update,
                                    // project_id, keywords, info, flag and recommend come from the
                                    // stored row.
                                    if (oldInfo == null) {
                                        DbManager.getInstance().insert(videoData);
                                    } else {
                                        videoData.project_id = oldInfo.project_id;
                                        videoData.keywords = oldInfo.keywords;
                                        videoData.info = oldInfo.info;
                                        videoData.flag = oldInfo.flag;
                                        videoData.recommend = oldInfo.recommend;
                                        DbManager.getInstance().update(videoData);
                                    }
                                    break;
                                }
                                case 200:
                                case 201:
                                case 202:
                                case 203: {
                                    QuestionInfo newsInfo = JSON.parseObject(superInfo.content, QuestionInfo.class);
                                    newsInfo.ui_type = superInfo.item_style;
                                    db.item_id = newsInfo.item_id;
                                    db.item_type = newsInfo.item_type;
                                    QuestionInfo oldInfo = DbManager.getInstance().queryById(newsInfo.item_id, QuestionInfo.class);
                                    // Category names are worked out only when the stored question
                                    // is missing or has a blank name; otherwise the stored name is
                                    // reused.
                                    if (oldInfo == null || TextUtils.isEmpty(oldInfo.category_name)
                                            || oldInfo.category_name.trim().length() < 1) {
                                        if (!android.text.TextUtils.isEmpty(newsInfo.category_id)) {
                                            String[] categoryIds = newsInfo.category_id.trim().split(",");
                                            if (categoryIds.length > 0) {
                                                StringBuilder names = new StringBuilder();
                                                // Each id is resolved from nameCache or from the
                                                // InterestIndustryInfo table, and the loop stops at
                                                // the first id found in neither. For example,
                                                // "3,7,9" with 3 known as A and 7 unknown builds
                                                // "A,", which becomes "A" after the trailing comma
                                                // is removed. If the first id is unknown, the name
                                                // is "".
                                                for (String categoryId : categoryIds) {
                                                    if (nameCache.containsKey(categoryId)) {
                                                        names.append(nameCache.get(categoryId));
                                                    } else {
                                                        InterestIndustryInfo info = DbManager.getInstance().queryById(categoryId, InterestIndustryInfo.class);
                                                        if (info != null) {
                                                            names.append(info.name);
                                                            nameCache.put(categoryId, info.name);
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                    names.append(",");
                                                }
                                                if (names.length() > 0) {
                                                    names.deleteCharAt(names.length() - 1);
                                                }
                                                newsInfo.category_name = names.toString();
                                            }
                                        }
                                        DbManager.getInstance().save(newsInfo);
                                    } else {
                                        newsInfo.category_name = oldInfo.category_name;
                                        DbManager.getInstance().update(newsInfo);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            dbs.add(db);
                        }
                        // The index rows for the whole page are inserted in one batch after every
                        // item has been merged.
                        DbManager.getInstance().insert(dbs);

                        // A length above 1 means at least one "id," was added. The trailing comma
                        // is dropped, and the returned bodies update only the content column of
                        // the NewsInfo rows; the rows already handed to the adapter are not
                        // touched.
                        if (ids.length() > 1) {
                            ids.deleteCharAt(ids.length() - 1);
                            ApiClient.getArticleContents(ids.toString(), new ResultCallback<List<NewsInfo>>() {
                                @Override
                                public void onSuccess(List<NewsInfo> data) {
                                    DbManager.getInstance()
                                            .update(data, new ColumnsValue(new String[]{"content"},
                                                    null), ConflictAlgorithm.Fail);
                                }
                            });
                        }
                        // Records this fetch's time and page for the ten-minute check in loadData.
                        // Only a non-empty page writes it.
                        SharedUtils.put("/ugc/dynamic/projectDynamic_control", System.currentTimeMillis() + "&" + pageNo);
                    } else {
                        // A null or empty result becomes an empty list, so the size checks and the
                        // append below still work.
                        data = new ArrayList<>();
                    }
                    // Page 1 clears the adapter before appending, which also removes the rows
                    // loadData showed from the cache. If page 1 comes back empty, the list stays
                    // empty. On later pages the footer is shown only when rows arrived; an empty
                    // later page leaves pageNo raised.
                    if (pageNo == 1) {
                        finishRefresh();
                        followAdapter.setFooterView(null);
                        followAdapter.clearDatas();
                    } else {
                        if (data.size() > 0) {
                            followAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            followAdapter.setFooterView(null);
                        }
                    }
                    // For example, a refresh returning 10 rows sets this to 10, so the next page
                    // adds to the table instead of deleting it.
                    loadedCount += data.size();
                    followAdapter.notifyDataChangedAfterLoadMore(data);
                }

                @Override
                public void onError(String error) {
                    // A failed refresh only ends the refresh. A failed load-more ends load-more
                    // and steps pageNo back to the last page that succeeded.
                    super.onError(error);
                    if (pageNo == 1) {
                        finishRefresh();
                    } else {
                        finishLoadMore();
                        pageNo--;
                    }
                    showMessage(error);
                }

                @Override
                public void onFinish() {
                    // Ends the busy state started by onStartAsync and the loading indicator,
                    // whichever of success or error ran.
                    super.onFinish();
                    onFinishAsync();
                    finishLoading();
                }
            });
        }

        /**
         * Maps a category id to its name after one InterestIndustryInfo lookup. It lives as long
         * as the presenter and is shared by every page fetched.
         */
        protected Map<String, String> nameCache = new HashMap<>();

        @Override
        public void onSuperItemClick(int position, SuperInfo data) {
            super.onSuperItemClick(position, data);
            int itemViewType = data.getItemType();
            switch (itemViewType) {
                case 501:
                    AnswerInfo answerInfo = JSON.parseObject(data.content, AnswerInfo.class);
                    mView.advance(AnswerDetailActivity.class, answerInfo.item_id);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            SuperInfo data = (SuperInfo) followAdapter.getItem(position);
            if (data.item_style == 501) {
                AnswerInfo answerInfo = JSON.parseObject(data.content, AnswerInfo.class);
                switch (view.getId()) {
                    case R.id.iv_face:
                    case R.id.iv_user_type:
                    case R.id.tv_collection_name:
                    case R.id.tv_collection_time:
                        FeedItemBinder.advanceToUserIndex(mView, answerInfo.owner.uid);
                        break;
                    case R.id.tv_recommend:
                        setFollow(position, answerInfo.owner.uid, !answerInfo.owner.is_follow);
                        break;
                    case R.id.richTextView:
                        mView.advance(AnswerDetailActivity.class, answerInfo.item_id);
                        break;
                    case R.id.ll_question:
                        mView.advance(QAndADetailActivity.class, answerInfo.question_id);
                        break;
                    default:
                        break;
                }
            } else {
                super.onItemChildClick2(view, position);
            }
        }

        @Override
        public boolean isScrollCheckEnabled() {
            return true;
        }

        @Override
        public boolean isVideoEnabled() {
            return true;
        }

        @Override
        public void onNewsChildClick(int viewId, int position, NewsInfo data) {
            setFollow(position, data.uid, !data.getFollow());
        }

        @Override
        public void onQuestionChildClick(int viewId, int position, QuestionInfo data) {
            setFollow(position, data.getNewsOwner().uid, !data.getFollow());
        }

        @Override
        public void onVideoChildClick(int viewId, int position, VideoData data) {
            setFollow(position, data.uid, !data.getFollow());
        }

        @Override
        public void onSuperChildClick(int viewId, int position, SuperInfo data) {
            super.onSuperChildClick(viewId, position, data);
            int itemViewType = data.getItemType();
            switch (itemViewType) {
                case 501:
                    AnswerInfo answerInfo = JSON.parseObject(data.content, AnswerInfo.class);
                    switch (viewId) {
                        case R.id.iv_face:
                        case R.id.iv_user_type:
                        case R.id.tv_collection_name:
                        case R.id.tv_collection_time:
                            FeedItemBinder.advanceToUserIndex(mView, answerInfo.owner.uid);
                            break;
                        case R.id.tv_recommend:
                            setFollow(position, answerInfo.owner.uid, !answerInfo.owner.is_follow);
                            break;
                        case R.id.richTextView:
                            mView.advance(AnswerDetailActivity.class, answerInfo.item_id);
                            break;
                        case R.id.ll_question:
                            mView.advance(QAndADetailActivity.class, answerInfo.question_id);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns without a request when FeedItemBinder.checkLogin fails. The uid is handed to the
         * callback's constructor and read back from this.data in onSuccess; follow is the state
         * asked of the server.
         */
        public void setFollow(final int position, final int uid, boolean follow) {
            if (!FeedItemBinder.checkLogin()) {
                return;
            }
            ApiClient.followTopic(uid, "user", follow, new ResultCallback<Object>(uid) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object data) {
                    // Every row is scanned, not just position, because the same author can own
                    // several rows. Each matching row's flag is flipped, its content is
                    // reserialized, and it shows a toast picked from the state before the flip.
                    // For example, uid 42 owning rows 2 and 5 flips both and shows two toasts.
                    int uid = (int) this.data;
                    for (int i = 0; i < followAdapter.getDataCount(); i++) {
                        SuperInfo superInfo = (SuperInfo) followAdapter.getItem(i);
                        switch (superInfo.item_style) {
                            case 100:
                            case 101:
                            case 102:
                            case 103:
                                NewsInfo info = JSON.parseObject(superInfo.content, NewsInfo.class);
                                if (info.uid == uid) {
                                    ToastUtils.show(mContext, info.getFollow() ? "取消关注" : "关注成功");
                                    info.changeFollow(!info.getFollow());
                                    superInfo.content = JSON.toJSONString(info);
                                }
                                break;
                            case 200:
                            case 201:
                            case 202:
                            case 203:
                                QuestionInfo question = JSON.parseObject(superInfo.content, QuestionInfo.class);
                                if (question.getNewsOwner().uid == uid) {
                                    ToastUtils.show(mContext, question.getFollow() ? "取消关注" : "关注成功");
                                    question.changeFollow(!question.getFollow());
                                    superInfo.content = JSON.toJSONString(question);
                                }
                                break;
                            case 300:
                                VideoData video = JSON.parseObject(superInfo.content, VideoData.class);
                                if (video.uid == uid) {
                                    ToastUtils.show(mContext, video.getFollow() ? "取消关注" : "关注成功");
                                    video.changeFollow(!video.getFollow());
                                    superInfo.content = JSON.toJSONString(video);
                                }
                                break;
                            case 501:
                                AnswerInfo answer = JSON.parseObject(superInfo.content, AnswerInfo.class);
                                if (answer.owner.uid == uid) {
                                    ToastUtils.show(mContext, answer.owner.is_follow ? "取消关注" : "关注成功");
                                    answer.owner.is_follow = !answer.owner.is_follow;
                                    superInfo.content = JSON.toJSONString(answer);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // A full rebind makes setFollowButton read the flipped flags from the
                    // rewritten content.
                    followAdapter.notifyDataSetChanged();

                }

                @Override
                public void onError(String error) {
                    // On failure only the message is shown; no row content is changed.
                    super.onError(error);
                    showMessage(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        @Override
        public void savePlayerPosition(int position, int currentPosition) {
            SuperInfo info = (SuperInfo) followAdapter.getItem(position);
            if (info.item_style == 300) {
                VideoData videoData = JSON.parseObject(info.content, VideoData.class);
                videoData.currentPosition = currentPosition;
                info.content = JSON.toJSONString(videoData);
            }
        }

        /**
         * Registers the layouts for news styles 100-103, video 300 and answer 501 on top of the
         * base NewsAdapter, and binds each with an owner header built from the row's msg plus a
         * follow button.
         */
        class FollowAdapter extends NewsAdapter {

            public FollowAdapter(Activity activity, FollowView view) {
                super(activity, view);
                addItemType(100, R.layout.item_follow_news_text);
                addItemType(101, R.layout.item_follow_news_right_pic);
                addItemType(102, R.layout.item_follow_news_center_pic);
                addItemType(103, R.layout.item_follow_news_three_pics);

                addItemType(300, R.layout.item_follow_video);
                addItemType(501, R.layout.item_follow_answer);
            }

            @Override
            public NewsInfo bindNewsItem(ViewHolderHelper helper, int position, SuperInfo data, boolean showAuthor) {
                NewsInfo info = JSON.parseObject(data.content, NewsInfo.class);
                info.setItemType(data.getItemType());
                info.ui_type = data.getItemType();
                FeedItemBinder.bindOwnerHeader(helper, activity, info.getNewsOwner(), info.publish_time,
                        data.msg, "");
                FeedItemBinder.bindNewsImages(helper, activity, info.title, data.getItemType(), info.getThumbnailList());
                FeedItemBinder.bindNewsMeta(activity, helper, false, null, -1L, false, null,
                        info.getHits(), false, false);
                setFollowButton(helper, info.uid, info.getFollow());
                return info;
            }

            @Override
            public QuestionInfo bindQuestionItem(ViewHolderHelper helper, int position, SuperInfo data, String operateText, boolean showCategory) {
                // The row's msg replaces the operateText argument, and showCategory is always
                // passed as false.
                QuestionInfo info = super.bindQuestionItem(helper, position, data, data.msg, false);
                setFollowButton(helper, info.getNewsOwner().uid, info.getFollow());
                return info;
            }

            @Override
            public VideoData bindVideoItem(ViewHolderHelper helper, int position, SuperInfo data, boolean bindAuthor, boolean isLargeVideo) {
                // Binds the header, the video thumbnail, length and category, and a meta line of
                // the formatted comment count plus its label, then the follow button for the
                // uploader.
                VideoData video = JSON.parseObject(data.content, VideoData.class);
                FeedItemBinder.bindOwnerHeader(helper, activity, video.getNewsOwner(), video.publish_time,
                        data.msg, "");
                FeedItemBinder.bindVideoItem(helper, activity, video.title, video.logo, video.length, video.category_id, true);
                FeedItemBinder.bindNewsMeta(activity, helper, false, null, -1L, false, null,
                        NumberUtils.formatCount(video.getComment()) + "评论", false, false);
                setFollowButton(helper, video.uid, video.getFollow());
                return video;
            }

            @Override
            public void bindDefaultItem(ViewHolderHelper helper, int position, SuperInfo data) {
                // The base binding runs first; answer rows (501) then get their header, rich text,
                // counts and question preview.
                super.bindDefaultItem(helper, position, data);
                switch (data.item_style) {
                    case 501:
                        AnswerInfo answerInfo = JSON.parseObject(data.content, AnswerInfo.class);
                        FeedItemBinder.bindOwnerHeader(helper, activity, answerInfo.owner,
                                answerInfo.create_time, data.msg, "");
                        setFollowButton(helper, answerInfo.uid, answerInfo.owner.is_follow);
                        // Tagging the view with data type 1 and the answer id lets onAllClick open
                        // the answer detail from the view itself. It is expandable and starts
                        // collapsed.
                        RichTextView descView = helper.getView(R.id.richTextView);
                        descView.setDataType(1);
                        descView.setDataId(answerInfo.item_id);
                        descView.setExpandView(true);
                        descView.setExpandedOpen(false);
                        descView.setRichText(answerInfo.content, answerInfo.richInfoList);
                        descView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                            @Override
                            public void onAtClick(RichTextView textView, Object url) {
                                // Link payloads are cast to int, so at and topic links must carry
                                // Integer ids, or the cast throws ClassCastException.
                                FeedItemBinder.advanceToUserIndex(view, (int) url);
                            }

                            @Override
                            public void onTopicClick(RichTextView textView, Object url) {
                                view.advance(TopicActivity.class, (int) url);
                            }

                            @Override
                            public void onUrlClick(RichTextView textView, Object url) {
                            }

                            @Override
                            public void onEmojiClick(RichTextView textView, Object url) {

                            }

                            @Override
                            public void onAllClick(RichTextView textView) {
                                if (textView.getDataType() == 1) {
                                    view.advance(AnswerDetailActivity.class, (int) textView.getDataId());
                                }
                            }
                        });
                        // Registering the child click lets onItemChildClick2 route taps on the
                        // rich text to the answer detail.
                        helper.setItemChildClickListener(R.id.richTextView);
                        helper.setText(R.id.tv_bottom_left, NumberUtils.formatCount(answerInfo.count.thumb_up) + "赞 · " +
                                NumberUtils.formatCount(answerInfo.count.comment) + "评论");
                        // rl_media is set visible before the switch, so only question type 200
                        // leaves it hidden. Types 201 and 202 load the first picture and need a
                        // non-empty picture list; type 203 shows the media-type icon and the
                        // owner's avatar.
                        if (answerInfo.question != null) {
                            answerInfo.question.setItemType();
                            ImageView iv_media = helper.getView(R.id.iv_media);
                            helper.setVisibility(R.id.rl_media, true);
                            switch (answerInfo.question.getItemType()) {
                                case 200:
                                    helper.setVisibility(R.id.rl_media, false);
                                    break;
                                case 201:
                                case 202:
                                    helper.setVisibility(R.id.iv_media_type, false);
                                    ImageLoader.loadImageWithPlaceholder(activity,
                                            answerInfo.question.getPicList().get(0), iv_media, R.drawable.image_def);
                                    break;
                                case 203:
                                    helper.setVisibility(R.id.iv_media_type, true);
                                    ImageLoader.loadImageWithPlaceholder(activity,
                                            answerInfo.question.getNewsOwner().getShowAvatar(),
                                            iv_media, R.drawable.head_image);
                                    break;
                                default:
                                    break;
                            }
                            // The question text does not expand and its onAllClick does nothing;
                            // taps on the block are handled through the ll_question child click
                            // registered below.
                            RichTextView questionView = helper.getView(R.id.tv_question);
                            questionView.setExpandView(false);
                            List<QARichInfo> qaRichInfoList = answerInfo.question.getQARichInfoList();
                            questionView.setRichText(answerInfo.question.title, qaRichInfoList);
                            questionView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                                @Override
                                public void onAtClick(RichTextView textView, Object url) {
                                    FeedItemBinder.advanceToUserIndex(view, (int) url);
                                }

                                @Override
                                public void onTopicClick(RichTextView textView, Object url) {
                                    view.advance(TopicActivity.class, (int) url);
                                }

                                @Override
                                public void onUrlClick(RichTextView textView, Object url) {
                                }

                                @Override
                                public void onEmojiClick(RichTextView textView, Object url) {

                                }

                                @Override
                                public void onAllClick(RichTextView textView) {

                                }
                            });
                            helper.setItemChildClickListener(R.id.ll_question);
                        }
                        break;
                    default:
                        break;
                }
            }

            public void setFollowButton(ViewHolderHelper helper, int uid, boolean isFollow) {
                // The button is hidden when the logged-in user's open id equals the author's uid
                // as a string, for example "42" and uid 42; when not logged in, it is always
                // shown.
                boolean isLogin = SharedUtils.getBoolean("UserIsLogin", false);
                String loginId = SharedUtils.getString("UserOpenId", "");
                if (isLogin && loginId.equals(String.valueOf(uid))) {
                    helper.setVisibility(R.id.tv_recommend, false);
                } else {
                    helper.setVisibility(R.id.tv_recommend, true);
                    TextView button = helper.getView(R.id.tv_recommend);
                    // Only the not-followed state is clickable and registers the child click. The
                    // followed state is grey and unclickable, so no tap on it reaches setFollow.
                    if (!isFollow) {
                        button.setBackgroundResource(0);
                        button.setTextColor(ContextCompat.getColor(activity, R.color.colorTheme));
                        button.setText("+ 关注");
                        button.setClickable(true);
                        helper.setItemChildClickListener(R.id.tv_recommend);
                    } else {
                        button.setBackgroundResource(0);
                        button.setTextColor(ContextCompat.getColor(activity, R.color.colorGray));
                        button.setText("已关注");
                        button.setClickable(false);
                    }
                }
            }
        }


    }
}
