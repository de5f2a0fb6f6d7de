/*
 * Drives a news list screen. A presenter fetches pages of articles through ApiClient, turns each
 * entry's JSON content into a NewsInfo, and hands the batches to a multi-type RecyclerView
 * adapter. Channel -1 is a cached main feed: its ordered article ids and a "time&page" marker live
 * in SharedUtils, its article rows live in DbManager, and on startup it redraws from that cache
 * before deciding whether to go to the network. Other channels are fetched page by page with no
 * local storage. The direction and page fields are set by initData, onStartRefresh or
 * onStartLoadMore and read by requestNews and its callbacks, so every request has to start through
 * one of those.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.HotspotAvtivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.model.ColumnsValue;
import org.lorsanex.footstone.db.model.ConflictAlgorithm;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;

public interface NewsListContract {


    /**
     * Maps the four news item types set on each NewsInfo to their layouts and binds every row
     * through FeedItemBinder.
     */
    class NewsListAdapter extends BaseRecyclerMultiItemAdapter {

        private Activity activity;
        private int channelId;

        @Override
        protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity data) {
            // Every item this adapter holds is treated as a NewsInfo, so the cast assumes nothing
            // else is added to it.
            bindNews(helper, position, (NewsInfo) data);
        }

        NewsListAdapter(Activity activity, int channelId) {
            super(activity, null);
            this.activity = activity;
            this.channelId = channelId;
            addItemType(100, R.layout.item_news_text);
            addItemType(102, R.layout.item_news_center_pic);
            addItemType(101, R.layout.item_news_right_pic);
            addItemType(103, R.layout.item_news_three_pics);
        }

        /**
         * Positions at or past the data count get type 819 instead of one of the four news types;
         * all other positions defer to the base adapter.
         */
        @Override
        protected int getDefItemViewType(int position) {
            if (position >= getDataCount()) {
                return 819;
            }
            return super.getDefItemViewType(position);
        }

        protected void bindNews(ViewHolderHelper holder, int position, NewsInfo item) {
            // The last argument is true only for the main feed, channel -1.
            FeedItemBinder.bindNewsItem(holder, activity, item, channelId == -1);
        }
    }


    /**
     * Implemented by the screen that hosts the list; getChannelId is read once, in onStart.
     */
    public interface NewsListView extends BaseAsyncContract.BaseAsyncView {

        int getChannelId();

        void showTip(String msg, boolean isError);
    }

    public class NewsListPresenter extends BaseAsyncContract.BaseAsyncPresenter<NewsListView> implements View.OnClickListener {

        protected NewsListAdapter adapter;
        /**
         * Either "DOWN" (first page or next page) or "UP" (newer items for the main feed);
         * requestNews and its callbacks branch on it.
         */
        private String direction;
        private int channelId;
        /**
         * Page to request. It starts at 1, goes up by one on load-more, and goes back down by one
         * when a load-more request fails.
         */
        private int page = 1;

        /**
         * Number of items added to the main feed since initData reset it to zero; while it is
         * zero, a refresh restarts at page 1 instead of asking for newer items.
         */
        private int loadedCount = 0;

        /**
         * Ordered ids of the main feed, persisted as a JSON array so that initData can rebuild the
         * list from the database.
         */
        private List<Integer> articleIds;

        @Override
        public void onStart() {
            // The channel id is copied before the adapter is built because the adapter and the
            // refresh rule below depend on it.
            channelId = mView.getChannelId();
            super.onStart();
            adapter = new NewsListAdapter(mActivity, channelId);
            setAdapter(adapter);

            //频道 id 为正且不是 1234567 时禁止刷新
            if (channelId > 0 && channelId != 1234567) {
                refreshLayout.setRefreshEnable(false);
            }

            adapter.setPageSize(1);
            if (channelId == -1) {
                View headerView = mActivity.getLayoutInflater().inflate(R.layout.layout_news_header, null);
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                headerView.findViewById(R.id.tv_bus_questions).setOnClickListener(this);
                headerView.findViewById(R.id.tv_bus_story).setOnClickListener(this);
                headerView.findViewById(R.id.tv_bus_column).setOnClickListener(this);
                headerView.findViewById(R.id.tv_bus_activity).setOnClickListener(this);
                // The header is attached only when the adapter has none, so repeated starts do not
                // stack headers.
                if (adapter.getHeaderViewsCount() == 0) {
                    adapter.setHeaderView(createHeaderView());
                }
            }
            initData();
        }

        private View createHeaderView() {
            View headerView = mActivity.getLayoutInflater().inflate(R.layout.layout_news_header, null);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerView.findViewById(R.id.tv_bus_questions).setOnClickListener(this);
            headerView.findViewById(R.id.tv_bus_story).setOnClickListener(this);
            headerView.findViewById(R.id.tv_bus_column).setOnClickListener(this);
            headerView.findViewById(R.id.tv_bus_activity).setOnClickListener(this);
            return headerView;
        }

        @Override
        public void onClick(View v) {
            // Each of the four header entries opens HotspotAvtivity with its own argument, 1 to 4;
            // other view ids are ignored.
            switch (v.getId()) {
                case R.id.tv_bus_questions:
                    mView.advance(HotspotAvtivity.class, 1);
                    break;
                case R.id.tv_bus_story:
                    mView.advance(HotspotAvtivity.class, 2);
                    break;
                case R.id.tv_bus_column:
                    mView.advance(HotspotAvtivity.class, 3);
                    break;
                case R.id.tv_bus_activity:
                    mView.advance(HotspotAvtivity.class, 4);
                    break;
            }
        }

        @Override
        public void initData() {
            // Resets the stored counter "UserRefreshArticle" to 0, as an UP refresh also does when
            // it returns.
            SharedUtils.put("UserRefreshArticle", 0);

            direction = "DOWN";
            page = 1;
            // Only the main feed uses the local cache; other channels go straight to the network.
            if (channelId == -1) {
                loadedCount = 0;

                //第一步：获取id列表
                String listStr = SharedUtils.getString("/content/article/list", null);
                if (!TextUtils.isEmpty(listStr) && listStr.length() > 0) {
                    // A malformed stored list is ignored, which leaves articleIds as it was,
                    // possibly null.
                    try {
                        articleIds = JSON.parseArray(listStr, Integer.class);
                    } catch (Exception e) {
                    }
                }
                //第二步： 解析视图
                if (adapter.getHeaderViewsCount() == 0) {
                    adapter.setHeaderView(createHeaderView());
                }
                //第三步：加载已加载数据
                if (articleIds != null && articleIds.size() > 0) {
                    List<NewsInfo> datas = new ArrayList<>();
                    // Ids with no database row are skipped, and each restored row takes its view
                    // type from the persisted ui_type.
                    for (int id : articleIds) {
                        NewsInfo newsInfo = DbManager.getInstance().queryById(id, NewsInfo.class);
                        if (newsInfo != null) {
                            newsInfo.setItemType(newsInfo.ui_type);
                            datas.add(newsInfo);
                        }
                    }
                    // loadedCount stays 0 here, so the next refresh still replaces the list from
                    // page 1 instead of asking for newer items.
                    adapter.notifyDataChangedAfterLoadMore(datas);
                    //第四步：判断上次加载时间是否大10分钟以及上次加载页数，从上次页数开始加载
                    String control = SharedUtils.getString("/content/article/list_control", null);
                    if (!TextUtils.isEmpty(control) && control.length() > 0) {
                        String[] array = control.split("&");
                        if (array.length == 2) {
                            Logger.e("Control time:" + array[0] + " pager:" + array[1]);
                            // If the stored time is T and now is T plus 5 minutes, the difference
                            // of 300000 is below 600000, so the saved page is restored and no
                            // request is made; at T plus 11 minutes the code falls through to the
                            // delayed auto-refresh.
                            long time = Long.parseLong(array[0]);
                            if (System.currentTimeMillis() - time < 10 * 60 * 1000) {
                                //小于十分钟，从上一次最大页数开始加载
                                page = Integer.parseInt(array[1]);
                                return;
                            }
                        }
                    }

                    // The refresh is posted 500 ms later and only when a network is connected;
                    // offline, the cached rows stay on screen.
                    if (NetUtils.isConnected()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.autoRefresh();
                            }
                        }, 500);
                    }
                } else {
                    // No cached ids: start from an empty list, which the first response fills, and
                    // fetch page 1 directly.
                    articleIds = new ArrayList<>();
                    onStartAsync();
                    requestNews();
                }
            } else {
                onStartAsync();
                requestNews();
            }
        }

        @Override
        public void onStartRefresh() {
            // On the main feed, once something has been loaded in this session, a refresh asks for
            // newer items with UP and keeps page; before that it reloads from page 1. Other
            // channels always restart at page 1 and never read direction.
            if (channelId == -1) {
                if (loadedCount > 0) {
                    direction = "UP";
                } else {
                    direction = "DOWN";
                    page = 1;
                }
            } else {
                page = 1;
            }
            requestNews();
        }

        @Override
        public void onStartLoadMore() {
            //加载下一页
            direction = "DOWN";
            // onError undoes this increment if the request fails.
            page++;
            requestNews();
        }

        private void requestNews() {
            if (channelId == -1) {
                ApiClient.getArticleList(direction, null, page, new ResultCallback<List<SuperInfo>>() {
                    @Override
                    public void onSuccess(List<SuperInfo> data) {
                        handleRefreshResult(data);
                    }

                    // Stores every returned article in the database and keeps articleIds and the
                    // page marker in SharedUtils current. It then decides whether the batch
                    // replaces, prepends to or extends the adapter's list.
                    public void handleRefreshResult(List<SuperInfo> result) {
                        List datas = new ArrayList<>();
                        if (result != null && result.size() > 0) {
                            // Only a first page loaded while loadedCount is 0 replaces the
                            // persisted id list; later batches add to it.
                            if (loadedCount == 0 && page == 1) {
                                articleIds.clear();
                            }
                            StringBuffer idsToFetch = new StringBuffer();
                            for (int i = 0; i < result.size(); i++) {
                                SuperInfo item = result.get(i);
                                // Each entry carries its article as JSON in content. item_style
                                // becomes both the view type and ui_type, which is the persisted
                                // field initData uses to restore the type.
                                NewsInfo newsInfo = JSON.parseObject(item.content, NewsInfo.class);
                                newsInfo.setItemType(item.item_style);
                                newsInfo.ui_type = item.item_style;

                                NewsInfo oldInfo = DbManager.getInstance().queryById(newsInfo.item_id, NewsInfo.class);
                                // A row with no stored body is saved and queued for a content
                                // fetch. Otherwise the stored body and the stored fields copied
                                // below overwrite what the list entry brought, and the row is
                                // updated.
                                if (oldInfo == null || TextUtils.isEmpty(oldInfo.content) || oldInfo.content.trim().length() < 1) {
                                    idsToFetch.append(newsInfo.item_id);
                                    idsToFetch.append(",");
                                    DbManager.getInstance().save(newsInfo);
                                } else {
                                    newsInfo.content = oldInfo.content;
                                    newsInfo.tag = oldInfo.tag;

                                    newsInfo.recommend = oldInfo.recommend;
                                    newsInfo.project = oldInfo.project;
                                    newsInfo.is_favorite = oldInfo.is_favorite;
                                    newsInfo.is_thumb = oldInfo.is_thumb;
                                    newsInfo.keywords = oldInfo.keywords;
                                    DbManager.getInstance().update(newsInfo);
                                }

                                // Inserting at index i keeps the batch in server order ahead of
                                // older ids: a batch [7, 8] added to [3, 4] gives [7, 8, 3, 4].
                                // Load-more pages append at the end instead.
                                if (direction.equals("UP") || page == 1) {
                                    articleIds.add(i, newsInfo.item_id);
                                } else {
                                    articleIds.add(newsInfo.item_id);
                                }

                                datas.add(newsInfo);
                            }

                            // Each queued id adds at least two characters, so any queued id passes
                            // this check. The trailing comma is then dropped, turning "12,15,"
                            // into "12,15".
                            if (idsToFetch.length() > 1) {
                                idsToFetch.deleteCharAt(idsToFetch.length() - 1);
                                ApiClient.getArticleContents(idsToFetch.toString(), new ResultCallback<List<NewsInfo>>() {
                                    @Override
                                    public void onSuccess(List<NewsInfo> data) {
                                        saveContents(data);
                                    }

                                    public void saveContents(List<NewsInfo> datas) {
                                        // Only the content column is written, so other fields
                                        // already saved for those rows are left as they are.
                                        DbManager.getInstance().update(datas, new ColumnsValue(new String[]{"content"}, null), ConflictAlgorithm.Fail);
                                    }
                                });
                            }

                            SharedUtils.put("/content/article/list", JSON.toJSONString(articleIds));
                            // The marker has the form "millis&page", which initData splits on "&"
                            // to decide whether to resume at this page.
                            SharedUtils.put("/content/article/list_control", System.currentTimeMillis() + "&" + page);
                        } else {
                            datas = new ArrayList<>();
                        }

                        // A pull for newer items puts the new batch first. If this session has
                        // already loaded rows, the rows already shown follow it, and the whole
                        // list is rebuilt from that combined batch.
                        if (direction.equals("UP")) {
                            finishRefresh();
                            SharedUtils.put("UserRefreshArticle", 0);
                            if (mView != null) {
                                // Shows how many new items arrived, or, with nothing new and rows
                                // already shown, a notice that the data is already current.
                                if (datas.size() > 0) {
                                    mView.showTip("已为您更新" + datas.size() + "条资讯", false);
                                } else if (adapter.getDataCount() > 0) {
                                    mView.showTip("当前已是最新数据", false);
                                }
                            }

                            // On an UP refresh, datas also holds the re-added older rows, so
                            // loadedCount below counts them as well.
                            if (adapter.getDataCount() > 0 && loadedCount > 0) {
                                datas.addAll(adapter.getDatas());
                            }

                            adapter.setFooterView(null);
                            adapter.clearDatas();
                        } else if (direction.equals("DOWN") && page == 1) {
                            finishRefresh();
                            adapter.setFooterView(null);
                            adapter.clearDatas();
                        } else if (datas.size() > 0) {
                            adapter.setFooterView(R.layout.layout_footer);
                        } else {
                            adapter.setFooterView(null);
                        }

                        loadedCount = loadedCount + datas.size();
                        adapter.notifyDataChangedAfterLoadMore(datas);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        super.onError(errorMessage);
                        // When a load-more fails, the page counter is stepped back so the next
                        // attempt asks for the same page again.
                        if (direction.equals("UP")) {
                            finishRefresh();
                        } else if (direction.equals("DOWN") && page == 1) {
                            finishRefresh();
                        } else {
                            page--;
                            finishLoadMore();
                        }

                        showMessage(errorMessage);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the async state begun by onStartAsync and stops the loading
                        // indicator.
                        onFinishAsync();
                        finishLoading();

                    }
                });
            } else {
                ResultCallback callback = new ResultCallback<List<SuperInfo>>() {
                    @Override
                    public void onSuccess(List<SuperInfo> data) {
                        handlePageResult(data);
                    }

                    // Channels other than -1 skip the database: entries are parsed and shown
                    // directly.
                    public void handlePageResult(List<SuperInfo> result) {
                        List<NewsInfo> datas = new ArrayList<>();
                        if (result != null) {
                            for (SuperInfo item : result) {
                                NewsInfo newsInfo = JSON.parseObject(item.content, NewsInfo.class);
                                newsInfo.setItemType(item.item_style);
                                newsInfo.ui_type = item.item_style;
                                datas.add(newsInfo);
                            }
                        }
                        // Page 1 replaces the list; later pages keep a footer only while they
                        // return items.
                        if (page == 1) {
                            finishRefresh();
                            adapter.setFooterView(null);
                            adapter.clearDatas();
                        } else if (result != null && result.size() > 0) {
                            adapter.setFooterView(R.layout.layout_footer);
                        } else {
                            adapter.setFooterView(null);
                        }
                        adapter.notifyDataChangedAfterLoadMore(datas);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        super.onError(errorMessage);
                        // Same rollback as the main feed: a failed later page is requested again
                        // on the next load-more.
                        if (page == 1) {
                            finishRefresh();
                        } else {
                            page--;
                            finishLoadMore();
                        }
                        showMessage(errorMessage);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onFinishAsync();
                        finishLoading();
                    }
                };

                // Channel 0 or above is sent as the channel argument; any other negative id sends
                // no channel and "377" in the eighth argument instead.
                if (channelId >= 0) {
                    ApiClient.getContentList("article", String.valueOf(channelId), null, page, null, null, null, null, callback);
                } else {
                    ApiClient.getContentList("article", null, null, page, null, null, null, "377", callback);
                }
            }
        }

        @Override
        public boolean isScrollCheckEnabled() {
            // Only the main feed turns on the scroll check.
            return channelId == -1;
        }

        @Override
        public void onItemClick2(int position) {
            // Positions count header views first, so taps on a header are ignored and the rest are
            // shifted by the header count to index the data list.
            if (position >= adapter.getHeaderViewsCount()) {
                position -= adapter.getHeaderViewsCount();
                NewsInfo newsInfo = (NewsInfo) adapter.getItem(position);
                // An article records a hit, persists only the count column, redraws the list and
                // opens the detail screen by item_id; an ad opens its url in WebActivity.
                if (!newsInfo.is_ad) {
                    newsInfo.addHits();
                    DbManager.getInstance().update(newsInfo, new ColumnsValue(new String[]{"count"}, null), ConflictAlgorithm.Fail);
                    adapter.notifyDataSetChanged();
                    mView.advance(NewsDetailActivity.class, newsInfo.item_id);
                } else {
                    mView.advance(WebActivity.class, "", newsInfo.url, "cybggzxxxl-android", false, newsInfo.item_id);
                }
            }
        }

        @Override
        public boolean needScrollListener() {
            // Requested for every channel, unlike the scroll check above.
            return true;
        }
    }

}
