/*
 * Shows the user's reading history as a paged list. Each HistoryInfo group from getHistory becomes
 * a style-400 header row followed by that group's SuperInfo items, and the flattened rows are
 * added to UserHistoryAdapter. Page counting, footer handling and empty checks follow the same
 * refresh and load-more pattern as the other list presenters. clearHistory empties the list after
 * the server call succeeds. savePlayerPosition writes a video's playback position back into its
 * row's JSON.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.NewsAdapter;
import com.cyrodor.chuangyebao.bean.HistoryInfo;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;

public interface UserHistoryContract {
    interface UserHistoryView extends BaseListContract.BaseListView {
        void setHasData(boolean state);
    }

    class UserHistoryPresenter extends BaseListContract.BaseListPresenter<UserHistoryView> {
        /**
         * The page number starts at 1. It is raised before a load-more request and lowered again
         * if that request fails.
         */
        int page = 1;

        @Override
        public void onStart() {
            super.onStart();

            historyAdapter = new UserHistoryAdapter(mActivity, mView);
            setAdapter(historyAdapter);
            historyAdapter.setPageSize(1);

            initData();
        }

        @Override
        public void initData() {
            Logger.e("UserHistoryContract initData");
            onStartAsync();
            loadHistory();
        }

        @Override
        public void onStartRefresh() {
            // The base refresh runs first, then the page resets to 1 so showHistory clears the
            // list before appending.
            super.onStartRefresh();
            Logger.e("UserHistoryContract onStartRefresh");
            page = 1;
            loadHistory();
        }

        @Override
        public void onStartLoadMore() {
            Logger.e("UserHistoryContract onStartLoadMore");
            page++;
            loadHistory();
        }

        /**
         * Tells the view whether any items are shown. historyAdapter is null until onStart runs,
         * hence the guard.
         */
        @Override
        public void checkEmpty() {
            super.checkEmpty();
            if (historyAdapter != null && mView != null) {
                mView.setHasData(historyAdapter.getDatas() != null && !historyAdapter.getDatas().isEmpty());
            }
        }

        /**
         * Registers the header layout for style 400. The bind overrides replace the caller's
         * flags: news shows the author, questions get no operate text or category, and videos show
         * the author in the large style.
         */
        class UserHistoryAdapter extends NewsAdapter {

            UserHistoryAdapter(Activity activity, UserHistoryView mView) {
                super(activity, mView);

                addItemType(400, R.layout.item_user_history);
            }

            @Override
            public NewsInfo bindNewsItem(ViewHolderHelper helper, int position, SuperInfo item, boolean showAuthor) {
                return super.bindNewsItem(helper, position, item, true);
            }

            @Override
            public QuestionInfo bindQuestionItem(ViewHolderHelper helper, int positon, SuperInfo item, String operateText, boolean showCategory) {
                return super.bindQuestionItem(helper, positon, item, null, false);
            }

            @Override
            public VideoData bindVideoItem(ViewHolderHelper helper, int position, SuperInfo item, boolean bindAuthor, boolean isLargeVideo) {
                return super.bindVideoItem(helper, position, item, true, true);
            }

            @Override
            public void bindDefaultItem(ViewHolderHelper helper, int position, SuperInfo item) {
                super.bindDefaultItem(helper, position, item);

                // Header rows carry their label text in content, built in showHistory.
                if (item.item_style == 400) {
                    helper.setText(R.id.tv_user_history, item.content);
                }
            }
        }

        protected UserHistoryAdapter historyAdapter;
        /**
         * Keeps the last header added, across pages, so a group that continues on the next page
         * does not get a second header.
         */
        private SuperInfo lastHeader;

        /**
         * The list is emptied only after the server reports success. checkEmpty then tells the
         * view there is no data, and the call is bracketed by onStartAsync and onFinishAsync.
         */
        public void clearHistory() {
            ApiClient.clearHistory(new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    onClearSuccess(data);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                private void onClearSuccess(String data) {
                    historyAdapter.clearDatas();
                    historyAdapter.notifyDataSetChanged();
                    checkEmpty();

                    showMessage(R.string.clear_history_success);
                }

                @Override
                public void onError(String error) {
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

        public void loadHistory() {
            ApiClient.getHistory(page, new ResultCallback<List<HistoryInfo>>() {

                @Override
                public void onSuccess(List<HistoryInfo> data) {
                    showHistory(data);
                }

                private void showHistory(List<HistoryInfo> data) {
                    List<SuperInfo> result = new ArrayList<>();
                    if (data != null && data.size() > 0) {
                        for (HistoryInfo info : data) {

                            SuperInfo header = new SuperInfo();
                            header.setItemType(400);
                            header.item_style = 400;
                            // For a group with num 3, content becomes the group's time, then
                            // 阅读了3篇; keyword keeps the time so the next header can be compared
                            // with it.
                            header.content = info.time + "阅读了" + info.num + "篇";
                            header.keyword = info.time;

                            // On page 1 every group gets a header. On later pages a group whose
                            // time matches the previous header's keyword adds only its items, so
                            // they continue under the earlier header.
                            if (page == 1 || lastHeader == null || !lastHeader.keyword.equals(info.time)) {
                                lastHeader = header;
                                result.add(lastHeader);
                            }

                            // Each group's info list must be present; its items get their adapter
                            // type from item_style before they are appended.
                            for (SuperInfo item : info.info) {
                                item.setItemType(item.item_style);
                            }
                            result.addAll(info.info);
                        }
                    }
                    if (page == 1) {
                        finishRefresh();
                        historyAdapter.setFooterView(null);
                        historyAdapter.clearDatas();
                    } else {
                        if (result.size() > 0) {
                            historyAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            historyAdapter.setFooterView(null);
                        }
                    }
                    // Runs even when result is empty; on page 1 the list has just been cleared, so
                    // an empty reply leaves it empty for checkEmpty.
                    historyAdapter.notifyDataChangedAfterLoadMore(result);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    if (page == 1) finishRefresh();
                    else {
                        page--;
                        finishLoadMore();
                    }
                    showMessage(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    checkEmpty();
                }
            });
        }

        @Override
        public void onSuperChildClick(int viewId, int position, SuperInfo data) {
            super.onSuperChildClick(viewId, position, data);

            switch (viewId) {
                case R.id.tv_more:
                    // Posts the string "user" on the shared RxBus with "user" as the other
                    // argument; any subscriber listening for it reacts outside this presenter.
                    RxBus.get().post("user", "user");
                    break;
            }
        }

        /**
         * Only style-300 rows store a position. The content is parsed as VideoData,
         * currentPosition is set, and the JSON is written back, so later binds that parse content
         * see the saved position.
         */
        @Override public void savePlayerPosition(int position, int currentPosition) {
            SuperInfo info = (SuperInfo) historyAdapter.getItem(position);

            if (info.item_style == 300) {
                VideoData bean = JSON.parseObject(info.content, VideoData.class);
                bean.currentPosition = currentPosition;
                info.content = JSON.toJSONString(bean);
            }
        }

        @Override public boolean isVideoEnabled() {
            return true;
        }
    }
}
