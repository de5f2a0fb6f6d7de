/*
 * Loads article lists into a recycler adapter with several item layouts, and opens an article or
 * an ad page when an item is tapped. Category -1 runs in local mode: the ordered article ids are
 * stored in SharedUtils under "/content/article/list" and the articles in DbManager, so startup
 * first shows the cached list and then refreshes it. Other categories fetch plain numbered pages
 * with nothing cached. The fields loadDirection and page are set by onRefresh, onLoadMore or
 * loadData before requestNews runs, and its callbacks read them back to decide whether to replace,
 * prepend or append items. In local mode, articles saved without a body have their bodies fetched
 * in one batch and written to the content column.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.BaseAsyncContract;
import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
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
import org.lorsanex.footstone.utils.SharedUtils;

public interface NewsContract {
    interface NewsListView extends BaseAsyncContract.BaseAsyncView {
        int getCategoryId();

        void showTip(String tip, boolean isClickDisappear);
    }

    class NewsListPresenter extends BaseAsyncContract.BaseAsyncPresenter<NewsListView> {
        /**
         * Created in onStart, so every other method depends on onStart having run first.
         */
        protected NewsAdapter adapter;
        private int categoryId;
        /**
         * Either "UP" (newer items, merged at the top) or "DOWN" (paging forward), read by the
         * local-mode callbacks.
         */
        private String loadDirection;
        /**
         * One-based page number. It is raised before a load-more request and lowered again if that
         * request fails.
         */
        private int page = 1;
        /**
         * Local mode only: the sum of the sizes of the lists handed to the adapter. While it is
         * zero, refresh restarts from page 1 and the next non-empty response discards the old id
         * list.
         */
        private int loadedCount = 0;
        /**
         * Ordered ids of the local-mode list. Only local mode sets it, and it is saved as JSON
         * after each non-empty response.
         */
        private List<Integer> articleIds;

        @Override
        public void onStart() {
            // Read before super.onStart() so the category is already set when the base setup runs.
            categoryId = mView.getCategoryId();
            super.onStart();

            adapter = new NewsAdapter(mActivity, categoryId);
            setAdapter(adapter);

            // Pull-to-refresh stays on for 0, for negative ids and for that one fixed id, and is
            // turned off for every other positive id.
            if (categoryId > 0 && categoryId != 1234567) {
                refreshLayout.setRefreshEnable(false);
            }
            adapter.setPageSize(1);
            loadData();
        }

        @Override
        public void loadData() {
            // Clears the stored refresh flag. A successful "UP" response clears it again.
            SharedUtils.put("UserRefreshArticle", 0);
            loadDirection = "DOWN";
            page = 1;
            if (categoryId == -1) {
                loadedCount = 0;
                String articleIdStr = SharedUtils.getString("/content/article/list", null);
                if (!TextUtils.isEmpty(articleIdStr) && articleIdStr.length() > 0) {
                    try {
                        // A parse failure is ignored, so articleIds keeps its previous value (null
                        // at first), and a null or empty list sends the code to the network path
                        // below.
                        articleIds = JSON.parseArray(articleIdStr, Integer.class);
                    } catch (Exception ignored) {
                    }
                }
                // Ids with no row in the database are skipped, and the rest keep the stored order.
                // loadedCount is still 0 here, so the refresh started below runs as "DOWN" page 1
                // and replaces this cached list.
                if (articleIds != null && articleIds.size() > 0) { // 从文章id列表中读取文章
                    List<NewsInfo> newsInfos = new ArrayList<>();
                    for (int articleId : articleIds) {
                        NewsInfo news = DbManager.getInstance().queryById(articleId, NewsInfo.class);
                        if (news != null) {
                            // ui_type was stored from item_style when the article was saved, so
                            // the cached row gets back the same layout.
                            news.setItemType(news.ui_type);
                            newsInfos.add(news);
                        }
                    }
                    adapter.notifyDataChangedAfterLoadMore(newsInfos); // 首次默认加载本地
                    refreshLayout.autoRefresh();
                } else {
                    // An empty list, so the response handler can add ids to it.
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
        public void onRefresh() {
            // In local mode, once items are loaded, a refresh asks for newer articles and leaves
            // page unchanged. Otherwise it restarts from the first page.
            if (categoryId == -1) {
                if (loadedCount > 0) {
                    loadDirection = "UP";
                } else {
                    loadDirection = "DOWN";
                    page = 1;
                }
            } else {
                page = 1;
            }
            requestNews();
        }

        @Override
        public void onLoadMore() {
            loadDirection = "DOWN";
            page++;
            requestNews();
        }

        private void requestNews() {
            if (categoryId == -1) {
                ApiClient.getArticleList(loadDirection, null, page, new ApiCallback<List<SuperInfo>>() {
                    @Override
                    public void onSuccess(List<SuperInfo> superInfoList) {
                        List<NewsInfo> newsInfoList = new ArrayList<>();
                        if (superInfoList != null && superInfoList.size() > 0) {
                            // The first non-empty response after a reset replaces the saved order
                            // instead of extending it.
                            if (loadedCount == 0) {
                                articleIds.clear();
                            }
                            // 缺少正文的文章id，之后批量获取正文
                            StringBuffer articleIdsBuffer = new StringBuffer();
                            for (int i = 0; i < superInfoList.size(); i++) {
                                SuperInfo superInfo = superInfoList.get(i);
                                // Each item's content is the JSON of a NewsInfo. item_style picks
                                // the view type and is also kept in ui_type for the cache.
                                NewsInfo newsInfo = JSON.parseObject(superInfo.content, NewsInfo.class);
                                newsInfo.setItemType(superInfo.item_style);
                                newsInfo.ui_type = superInfo.item_style;
                                NewsInfo dbNews = DbManager.getInstance().queryById(newsInfo.item_id, NewsInfo.class);
                                // If the stored copy already has a non-blank body, that body and
                                // the user's fields (favorite, thumb, tags) are copied onto the
                                // fresh item before it is updated. Otherwise the item is saved as
                                // new and its id is queued for a body fetch.
                                if (dbNews != null && !TextUtils.isEmpty(dbNews.content) && !(dbNews.content.trim().length() < 1)) {
                                    newsInfo.content = dbNews.content;
                                    newsInfo.tag = dbNews.tag;
                                    newsInfo.recommend = dbNews.recommend;
                                    newsInfo.project = dbNews.project;
                                    newsInfo.is_favorite = dbNews.is_favorite;
                                    newsInfo.is_thumb = dbNews.is_thumb;
                                    newsInfo.keywords = dbNews.keywords;
                                    DbManager.getInstance().update(newsInfo);
                                } else {
                                    articleIdsBuffer.append(newsInfo.item_id);
                                    articleIdsBuffer.append(",");
                                    DbManager.getInstance().save(newsInfo);
                                }
                                // Newer or first-page items are inserted at index i, so the batch
                                // goes to the front in server order. Example: stored [7,8] and
                                // response [3,4] give [3,4,7,8]. Later pages are appended.
                                if (loadDirection.equals("UP") || page == 1) {
                                    articleIds.add(i, newsInfo.item_id);
                                } else {
                                    articleIds.add(newsInfo.item_id);
                                }
                                newsInfoList.add(newsInfo);
                            }
                            // A length above 1 means at least one id was queued. The trailing
                            // comma is removed, so "12,15," is sent as "12,15".
                            if (articleIdsBuffer.length() > 1) {
                                articleIdsBuffer.deleteCharAt(articleIdsBuffer.length() - 1);
                                ApiClient.getArticleContents(articleIdsBuffer.toString(), new ApiCallback<List<NewsInfo>>() {
                                    @Override
                                    public void onSuccess(List<NewsInfo> newsInfoList) {
                                        // Only the content column is written. Items already shown
                                        // are not refreshed, so the bodies appear the next time
                                        // they are read from the database.
                                        DbManager.getInstance().update(newsInfoList, new ColumnsValue(new String[] {"content"}, null), ConflictAlgorithm.Fail);
                                    }
                                });
                            }
                            SharedUtils.put("/content/article/list", JSON.toJSONString(articleIds));
                        } else {
                            newsInfoList = new ArrayList<>();
                        }
                        if (loadDirection.equals("UP")) {
                            finishRefresh();
                            SharedUtils.put("UserRefreshArticle", 0);
                            if (mView != null) {
                                // The count in the tip is taken before the old items are merged in
                                // below, so it counts only the new articles.
                                if (newsInfoList.size() > 0) {
                                    mView.showTip("已为您更新" + newsInfoList.size() + "条资讯", false);
                                } else {
                                    if (adapter.getDataCount() > 0) {
                                        mView.showTip("当前已是最新数据", false);
                                    }
                                }
                            }
                            if (adapter.getDataCount() > 0 && loadedCount > 0) {
                                // The items already shown are appended after the new ones, and
                                // then the adapter is cleared and refilled. Example: 3 new items
                                // and 10 shown give 13 items, with the new ones first.
                                newsInfoList.addAll((List) adapter.getDatas());
                            }
                            adapter.setFooterView(null);
                            adapter.clearDatas();
                        } else if (loadDirection.equals("DOWN") && page == 1) {
                            finishRefresh();
                            adapter.setFooterView(null);
                            adapter.clearDatas();
                        } else {
                            // On later pages the footer layout stays only while pages keep
                            // returning items.
                            if (newsInfoList.size() > 0) {
                                adapter.setFooterView(R.layout.layout_footer);
                            } else {
                                adapter.setFooterView(null);
                            }
                        }
                        // In the "UP" case this adds the merged total, not just the new items.
                        loadedCount += newsInfoList.size();
                        adapter.notifyDataChangedAfterLoadMore(newsInfoList);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        if (loadDirection.equals("UP")) {
                            finishRefresh();
                        } else if (loadDirection.equals("DOWN") && page == 1) {
                            finishRefresh();
                        } else {
                            finishLoadMore();
                            // Undoes the increment from onLoadMore, so the next load more asks for
                            // the same page again.
                            page--;
                        }
                        showMessage(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the async state and the loading indicator once the request is over.
                        onFinishAsync();
                        finishLoading();
                    }
                });
            } else {
                ApiCallback<List<SuperInfo>> callback = new ApiCallback<List<SuperInfo>>() {
                    @Override
                    public void onSuccess(List<SuperInfo> superInfoList) {
                        List<NewsInfo> newsInfoList = new ArrayList<>();
                        if (superInfoList != null) {
                            for (SuperInfo superInfo : superInfoList) {
                                NewsInfo newsInfo = JSON.parseObject(superInfo.content, NewsInfo.class);
                                newsInfo.setItemType(superInfo.item_style);
                                newsInfo.ui_type = superInfo.item_style;
                                newsInfoList.add(newsInfo);
                            }
                        }
                        // Page 1 replaces the whole list, and later pages append to it.
                        if (page == 1) {
                            finishRefresh();
                            adapter.setFooterView(null);
                            adapter.clearDatas();
                        } else {
                            if (superInfoList != null && superInfoList.size() > 0) {
                                adapter.setFooterView(R.layout.layout_footer);
                            } else {
                                adapter.setFooterView(null);
                            }
                        }
                        adapter.notifyDataChangedAfterLoadMore(newsInfoList);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        if (page == 1) {
                            finishRefresh();
                        } else {
                            finishLoadMore();
                            page--;
                        }
                        showMessage(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onFinishAsync();
                        finishLoading();
                    }
                };
                // A category of zero or more is sent as text. Other negative ids send no category
                // and a fixed value instead.
                if (categoryId >= 0) {
                    ApiClient.getContentList("article", String.valueOf(categoryId), null, page, null, null, null, null, callback);
                } else {
                    ApiClient.getContentList("article", null, null, page, null, null, null, "377", callback);
                }
            }
        }

        @Override
        public void onItemClick2(int position) {
            NewsInfo newsInfo = (NewsInfo) adapter.getItem(position);
            if (!newsInfo.is_ad) {
                // The increased hit count is stored by writing only the "count" column, and the
                // adapter redraws so the new count is shown.
                newsInfo.addHits();
                DbManager.getInstance().update(newsInfo, new ColumnsValue(new String[] {"count"}, null), ConflictAlgorithm.Fail);
                adapter.notifyDataSetChanged();
                mView.advance(NewsDetailActivity.class, newsInfo.item_id);
            } else {
                // Ads open their url in the web screen, tagged with a fixed prefix plus the item
                // id.
                mView.advance(WebActivity.class, "", newsInfo.url, null, false, "cybggzxxxl-android_" + newsInfo.item_id);
            }
        }
        public boolean isLocalMode() {
            return categoryId == -1;
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }
    }

    /**
     * Maps each item's type value to a layout. Positions past the data use a separate fixed type.
     */
    class NewsAdapter extends BaseRecyclerMultiItemAdapter {
        private Activity activity;
        private int categoryId;

        NewsAdapter(Activity activity, int categoryId) {
            super(activity, null);
            this.activity = activity;
            this.categoryId = categoryId;
            addItemType(100, R.layout.item_news_text);
            addItemType(102, R.layout.item_news_center_pic);
            addItemType(101, R.layout.item_news_right_pic);
            addItemType(103, R.layout.item_news_three_pics);
        }

        @Override
        protected int getDefItemViewType(int position) {
            if (position >= getDataCount()) {
                // Positions past the data, such as the footer, get this fixed view type instead of
                // an item type.
                return 819;
            }
            return super.getDefItemViewType(position);
        }

        @Override
        protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity item) {
            bindNewsItem(helper, position, (NewsInfo) item);
        }

        protected void bindNewsItem(ViewHolderHelper helper, int position, NewsInfo newsInfo) {
            // The last argument tells the binder whether the list is in local mode.
            UserUtils.bindNewsView(helper, activity, newsInfo, categoryId == -1);
        }
    }
}
