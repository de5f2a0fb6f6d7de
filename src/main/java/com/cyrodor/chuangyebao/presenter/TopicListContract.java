/*
 * Runs a paged feed of topic items that mixes news entries (types 100–103) with question entries
 * (200–203 and 700–703), and renders them through the nested TopicAdapter. onStart reads category
 * and mode from the view, builds the adapter and divider, and loads page 1. Refresh and load-more
 * change the page number and call loadData; its callback drops stale replies, then replaces or
 * appends the list. Click handlers parse each item's JSON content to choose an action. Thumb-up
 * and favorite replies rewrite that stored JSON in place, so the new counts show without a reload.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.BaseContract.FollowPresenter;
import com.cyrodor.chuangyebao.presenter.BaseContract.FollowView;
import com.cyrodor.chuangyebao.adapter.NewsAdapter;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.utils.ToastUtils;

public interface TopicListContract {

    interface TopicListView extends FollowView {
        int getCategory();

        int getMode();
    }

    class TopicListPresenter extends FollowPresenter<TopicListView> {

        /**
         * Null until onStart assigns it, which is why toggleFavorite checks it before sending a
         * request.
         */
        public TopicAdapter topicAdapter;
        /**
         * Page of the most recent request; 1 means the list is being replaced rather than
         * extended.
         */
        private int page = 1;
        private int category;
        private int mode;
        /**
         * Sent with every content request: empty when mode is 0, "h" for any other mode.
         */
        private String prefix;

        @Override
        public void onStart() {
            super.onStart();
            category = mView.getCategory();
            mode = mView.getMode();
            topicAdapter = new TopicAdapter(mActivity, mView);
            // Spaces items 8dp apart in the gray background color; divider is an inherited field.
            divider = new BaseRecyclerDivider(false, (int) mActivity.getResources().getDimension(R.dimen.dp_8), ContextCompat.getColor(mContext, R.color.colorBgGray));
            recyclerView.addItemDecoration(divider);
            setAdapter(topicAdapter);

            prefix = mode == 0 ? "" : "h";
            // Must run after the adapter exists, because the reply is written into topicAdapter.
            initData();
        }

        @Override
        public void initData() {
            // Starts the busy state that onFinish ends with onFinishAsync.
            onStartAsync();
            loadData();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            // Resetting to 1 makes handleData clear the old items before adding the new ones.
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore() {
            super.onLoadMore();
            // Advanced before the request; onError steps it back if this page fails.
            page += 1;
            loadData();
        }

        public void loadData() {
            // Captured so the callback can tell whether a newer request has replaced this one.
            final int requestPage = page;
            ApiClient.getTopicContents(page, category, prefix, new ResultCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> object) {
                    handleData(object);
                }

                public void handleData(List<SuperInfo> data) {
                    // Drops stale replies: if page 2 is loading and a refresh sets page to 1, the
                    // late page-2 reply has requestPage 2 != 1 and is ignored.
                    if (requestPage != page) return;
                    if (data != null) {
                        for (SuperInfo item : data) {
                            // The item's style becomes its view type, which picks the layout
                            // registered in TopicAdapter.
                            item.setItemType(item.item_style);
                        }
                    }
                    // A first page ends the refresh and empties the list so the reply replaces it;
                    // the footer is removed.
                    if (page == 1) {
                        topicAdapter.setFooterView(null);
                        finishRefresh();
                        topicAdapter.clearDatas();
                    } else {
                        // On later pages the footer shows only if the page brought items; an empty
                        // page hides it.
                        if (data != null && data.size() > 0) {
                            topicAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            topicAdapter.setFooterView(null);
                        }
                    }
                    // Appends the reply to whatever remains, which is nothing after a page-1
                    // clear.
                    topicAdapter.notifyDataChangedAfterLoadMore(data);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    showMessage(error);
                    // A failed first page only ends the refresh. A failed later page is undone
                    // only if it is still the current one: page 3 failing while page is 3 sets it
                    // back to 2, so the next load-more asks for 3 again.
                    if (requestPage == 1) {
                        finishRefresh();
                    } else {
                        if (requestPage == page) page -= 1;
                        finishLoadMore();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ends both the list loading state and the busy state begun in onStartAsync.
                    finishLoading();
                    onFinishAsync();
                }
            });
        }

        /**
         * As onItemChildClick2 calls it, proId carries the item's type string, position the server
         * item id, and itemId the adapter index. The request is sent only after the login and
         * bound-mobile check passes.
         */
        public void toggleThumbUp(final String proId, final int position, final boolean is_thumb, final int itemId) {
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) return;
            ApiClient.thumbTopic(proId, position, is_thumb, new ResultCallback<Object>(itemId) {
                @Override
                public void onStart() {
                    super.onStart();
                    // Shows the busy state for the request; onFinish clears it.
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object object) {
                    ToastUtils.show(mActivity, is_thumb ? "点赞成功" : "取消点赞");
                    // The item is found by adapter index. Its JSON is parsed, its flag and count
                    // are changed, and it is written back. For example, thumb_up 5 with is_thumb
                    // true becomes 6, and the next bind shows it.
                    SuperInfo superInfo = (SuperInfo) topicAdapter.getItem(itemId);
                    // Question and image-text items share the QuestionInfo shape. Other type
                    // strings only get the toast and a redraw, with no data change.
                    if (proId.equals("question") || proId.equals("imageText")) {
                        QuestionInfo questionInfo = JSON.parseObject(superInfo.content, QuestionInfo.class);
                        questionInfo.is_thumb = is_thumb;
                        if (questionInfo.is_thumb) {
                            questionInfo.getNewsCount().thumb_up += 1;
                        } else {
                            questionInfo.getNewsCount().thumb_up -= 1;
                        }
                        superInfo.content = JSON.toJSONString(questionInfo);
                    } else if (proId.equals("article")) {
                        NewsInfo newsInfo = JSON.parseObject(superInfo.content, NewsInfo.class);
                        newsInfo.is_thumb = is_thumb;
                        if (newsInfo.is_thumb) {
                            newsInfo.getNewsCount().thumb_up += 1;
                        } else {
                            newsInfo.getNewsCount().thumb_up -= 1;
                        }
                        superInfo.content = JSON.toJSONString(newsInfo);
                    }
                    topicAdapter.notifyDataSetChanged();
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

        public void toggleFavorite(final String proId, final int position, final boolean is_favorite, final int itemId) {
            // Also does nothing while the adapter has not been created yet.
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager()) || null == topicAdapter) return;
            // The server item id is widened to long for this request.
            ApiClient.favoriteTopic(proId, (long) position, is_favorite, new ResultCallback<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object object) {
                    // Skips all UI and data updates once the view is gone.
                    if (null == mView) return;
                    ToastUtils.show(mActivity, is_favorite ? "收藏成功" : "取消收藏");
                    // Uses the same read-modify-write of the item's JSON as toggleThumbUp, this
                    // time on the favorite flag and count.
                    SuperInfo info = (SuperInfo) topicAdapter.getDatas().get(itemId);
                    if (proId.equals("question") || proId.equals("imageText")) {
                        QuestionInfo questionInfo = JSON.parseObject(info.content, QuestionInfo.class);
                        questionInfo.is_favorite = is_favorite;
                        if (questionInfo.is_favorite) {
                            questionInfo.getNewsCount().favorite += 1;
                        } else {
                            questionInfo.getNewsCount().favorite -= 1;
                        }
                        info.content = JSON.toJSONString(questionInfo);
                    } else if (proId.equals("article")) {
                        NewsInfo newsInfo = JSON.parseObject(info.content, NewsInfo.class);
                        newsInfo.is_favorite = is_favorite;
                        if (newsInfo.is_favorite) {
                            newsInfo.getNewsCount().favorite += 1;
                        } else {
                            newsInfo.getNewsCount().favorite -= 1;
                        }
                        info.content = JSON.toJSONString(newsInfo);
                    }
                    topicAdapter.notifyDataSetChanged();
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

        @Override
        public void onItemChildClick2(View view, final int position) {
            SuperInfo data = (SuperInfo) topicAdapter.getDatas().get(position);
            if (null == data || null == mView) return;

            boolean is_favorite = false;
            boolean is_follow = false;
            boolean is_thumb = false;
            int uid = -1;
            int item_id = -1;
            String item_type = "";
            List<String> pictures = new ArrayList<>();
            // News range 100–103 parses as NewsInfo; the two question ranges below parse as
            // QuestionInfo.
            if (data.getItemType() >= 100 && data.getItemType() <= 103) {
                NewsInfo newsDetail = JSON.parseObject(data.content, NewsInfo.class);
                is_favorite = newsDetail.is_favorite;
                is_thumb = newsDetail.is_thumb;
                is_follow = newsDetail.getFollow();
                uid = newsDetail.getNewsOwner().uid;
                item_type = newsDetail.item_type;
                item_id = newsDetail.item_id;
            } else if ((data.getItemType() >= 200 && data.getItemType() <= 203) ||
                    (data.getItemType() >= 700 && data.getItemType() <= 703)) {
                QuestionInfo questionInfo = JSON.parseObject(data.content, QuestionInfo.class);
                is_favorite = questionInfo.is_favorite;
                is_thumb = questionInfo.is_thumb;
                is_follow = questionInfo.getFollow();
                uid = questionInfo.getNewsOwner().uid;
                item_type = questionInfo.item_type;
                item_id = questionInfo.item_id;
                // The picture list is taken only when it has entries, so the image preview
                // otherwise gets an empty list.
                if (questionInfo.getPicList() != null && questionInfo.getPicList().size() > 0) {
                    pictures = questionInfo.getPicList();
                }
            }
            // Each toggle sends the opposite of the current state, so a tap on an already-liked
            // item sends is_thumb false.
            switch (view.getId()) {
                case R.id.tv_add_focus:
                    // the follow request reads the target user from followUid
                    userId = uid;
                    // Follows or unfollows a user, keyed to this row's adapter position.
                    updateFollowState("user", !is_follow, position);
                    break;
                case R.id.tv_topic_good:
                    toggleThumbUp(item_type, item_id, !is_thumb, position);
                    break;
                case R.id.tv_topic_evaluate:
                    String advanceEvaluateWeb = "cybtwxq-android";
                    Class advanceEvaluateNative = QAndADetailActivity.class;
                    if (data.getItemType() >= 700 && data.getItemType() <= 703) {
                        // Items 700–703 open the same native screen but with an empty web tag
                        // instead of the default one.
                        advanceEvaluateWeb = "";
                    }
                    // item_style equals the view type set in handleData, so this matches what
                    // onItemClick2 passes.
                    mView.advance(advanceEvaluateNative, item_id, advanceEvaluateWeb, 0, data.item_style, position);
                    break;
                case R.id.tv_topic_collect:
                    toggleFavorite(item_type, item_id, !is_favorite, position);
                    break;
                case R.id.iv_user_type:
                case R.id.iv_face:
                case R.id.tv_collection_name:
                case R.id.tv_collection_time:
                    // Taps on the avatar, the user badge, the name or the time all open the
                    // owner's user page.
                    FeedItemBinder.advanceToUserIndex(mView, uid);
                    break;
                case R.id.iv_img:
                // The single image and the first of three both open the preview at picture 0.
                case R.id.iv_img0:
                    FeedItemBinder.previewImages(mActivity, 0, pictures);
                    break;
                case R.id.iv_img1:
                    FeedItemBinder.previewImages(mActivity, 1, pictures);
                    break;
                case R.id.iv_img2:
                    FeedItemBinder.previewImages(mActivity, 2, pictures);
                    break;
            }
        }

        @Override
        public void onItemClick2(int position) {
            SuperInfo info = (SuperInfo) topicAdapter.getItem(position);
            if (null == info || null == mView) return;
            if (info.getItemType() >= 100 && info.getItemType() <= 103) {
                NewsInfo newsDetail = JSON.parseObject(info.content, NewsInfo.class);
                mView.advance(NewsDetailActivity.class, newsDetail.item_id);
            } else if ((info.getItemType() >= 200 && info.getItemType() <= 203) ||
                    (info.getItemType() >= 700 && info.getItemType() <= 703)) {
                QuestionInfo questionInfo = JSON.parseObject(info.content, QuestionInfo.class);
                String advanceEvaluateWeb = "cybtwxq-android";
                Class advanceEvaluateNative = QAndADetailActivity.class;
                if (info.getItemType() >= 700 && info.getItemType() <= 703) {
                    advanceEvaluateWeb = "";
                }
                mView.advance(advanceEvaluateNative, questionInfo.item_id, advanceEvaluateWeb, 0, info.getItemType(), position);
            }
        }

        @Override
        public boolean isLoadMoreEnabled() {
            return true;
        }

        /**
         * Maps each view type to a layout. Types 700–703 reuse the hot-topic layouts, and 702 and
         * 703 both use the three-picture one.
         */
        public class TopicAdapter extends NewsAdapter {

            public TopicAdapter(Activity context, IView iView) {
                super(context, iView);
                addItemType(200, R.layout.item_hot_topic_text);
                addItemType(203, R.layout.item_hot_topic_media);
                addItemType(201, R.layout.item_hot_topic_pic_one);
                addItemType(202, R.layout.item_hot_topic_pic_three);
                addItemType(100, R.layout.item_topic_news_text);
                addItemType(101, R.layout.item_topic_news_right_pic);
                addItemType(102, R.layout.item_topic_news_center_pic);
                addItemType(103, R.layout.item_topic_news_three_pics);

                addItemType(700, R.layout.item_hot_topic_text);
                addItemType(701, R.layout.item_hot_topic_pic_one);
                addItemType(702, R.layout.item_hot_topic_pic_three);
                addItemType(703, R.layout.item_hot_topic_pic_three);
            }

            @Override
            protected void setMultiData(ViewHolderHelper helper, int i, MultiItemEntity multiItemEntity) {
                // Routes every row through bindItem, so the name width limit below applies to all
                // types.
                bindItem(helper, i, (SuperInfo) multiItemEntity);
            }

            @Override
            protected void bindItem(ViewHolderHelper helper, int position, SuperInfo item) {
                ((TextView) helper.getView(R.id.tv_collection_name)).setMaxEms(7);
                super.bindItem(helper, position, item);
            }

            @Override
            public NewsInfo bindNewsItem(ViewHolderHelper helper, int position, SuperInfo item, boolean showAuthor) {
                // The item's view type is copied into ui_type so the image binder picks the
                // matching picture arrangement.
                NewsInfo news = JSON.parseObject(item.content, NewsInfo.class);
                news.setItemType(item.getItemType());
                news.ui_type = item.getItemType();
                // The follow button is hidden for anonymous posts and for posts whose uid is 0.
                helper.setVisibility(R.id.rl_add_focus, news.is_anonymous != 1 && news.uid != 0);
                FeedItemBinder.bindOwnerHeader(helper, activity, news.getNewsOwner(), news.publish_time, item.msg, "");
                FeedItemBinder.bindNewsImages(helper, activity, news.title, news.ui_type, news.getThumbnailList());
                // The action bar shows favorite, comment and thumb-up counts from the news
                // counters.
                FeedItemBinder.bindTopicActions(helper, activity, item, String.valueOf(news.getNewsCount().favorite),
                        String.valueOf(news.getNewsCount().comment), String.valueOf(news.getNewsCount().thumb_up));
                return news;
            }

            @Override
            public QuestionInfo bindQuestionItem(ViewHolderHelper helper, int position, SuperInfo item, String operateText, boolean showCategory) {
                QuestionInfo question = JSON.parseObject(item.content, QuestionInfo.class);
                question.setItemType(item.getItemType());
                question.ui_type = item.getItemType();
                helper.setVisibility(R.id.rl_add_focus, question.is_anonymous != 1 && question.uid != 0);
                FeedItemBinder.bindOwnerHeader(helper, activity, question.getNewsOwner(), question.create_time, item.msg, "");
                // For questions the middle action count is the answer count rather than the
                // comment count.
                FeedItemBinder.bindQuestionContent(helper, activity, question, this, new ProgressSeekListener(position));
                FeedItemBinder.bindTopicActions(helper, activity, item, String.valueOf(question.getFavorite()),
                        String.valueOf(question.getNewsCount().wd_answer), String.valueOf(question.getThumbUP()));
                return question;
            }

            @Override
            public void bindDefaultItem(ViewHolderHelper helper, int position, SuperInfo item) {
                // Runs the base binding first, then rebinds the header (using publish_time, where
                // question rows use create_time), the action counts and the answer content over
                // it.
                super.bindDefaultItem(helper, position, item);
                QuestionInfo question = JSON.parseObject(item.content, QuestionInfo.class);
                question.setItemType(item.getItemType());
                question.ui_type = item.getItemType();
                helper.setVisibility(R.id.rl_add_focus, question.is_anonymous != 1 && question.uid != 0);
                FeedItemBinder.bindOwnerHeader(helper, activity, question.getNewsOwner(), question.publish_time, item.msg, "");
                FeedItemBinder.bindTopicActions(helper, activity, item, String.valueOf(question.getFavorite()),
                        String.valueOf(question.getComment()), String.valueOf(question.getThumbUP()));
                FeedItemBinder.bindAnswerContent(helper, activity, question, this, new ProgressSeekListener(position));
            }
        }
    }
}
