/*
 * Drives a feed of posts from followed accounts together with suggested users to follow.
 * FollowPresenter pages through the followed feed by pageIndex. After each feed request finishes,
 * or at once when logged out, it calls loadRecommend. On page 1, loadRecommend fetches users into
 * the five-column header grid when logged in; when logged out, it replaces the feed with user
 * cards instead. FollowNewsAdapter maps each item_style code to a layout and binds the news,
 * video, answer and user-card rows, while RecommendAdapter binds the header grid. Click handlers
 * shift adapter positions past the header rows, then open user, answer, question or topic screens.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.GridSpacingItemDecoration;
import com.cyrodor.chuangyebao.adapter.NewsAdapter;
import com.cyrodor.chuangyebao.bean.AnswerInfo;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.NewsOwner;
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
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * Groups the follow-feed presenter with its view, which adds nothing to the base list view.
 */
public interface FollowContract {
    class FollowPresenter extends BaseListContract.BaseListPresenter<FollowView> {
        /**
         * Next page of the follow feed to request. Page 1 clears the list, re-adds the header and
         * is the only page on which loadRecommend fetches suggestions. onLoadMore increments it,
         * and a failed later page steps it back.
         */
        private int pageIndex = 1;
        /**
         * Grid inside the current header view. It is null until createHeaderView runs and is
         * replaced each time page 1 is bound.
         */
        private RecyclerView followRecycler;
        /**
         * Holds the suggested users shown in the header grid for logged-in users.
         */
        private RecommendAdapter recommendAdapter;

        protected FollowNewsAdapter newsAdapter;

        @Override
        public void onStart() {
            super.onStart();
            // Both adapters must exist before loadData, because the feed and suggestion callbacks
            // write into them.
            newsAdapter = new FollowNewsAdapter(mActivity, mView);
            recommendAdapter = new RecommendAdapter(mContext);
            setAdapter(newsAdapter);
            newsAdapter.setPageSize(1);
            loadData();
            // A tap in the suggestion grid opens that user's page with request code 10001, the
            // same code that every user link in the feed uses.
            recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    FeedItemBinder.advanceToUserIndexForResult(mView, recommendAdapter.getDatas().get(position).uid, 10001);
                }
            });
        }

        @Override
        public void loadData() {
            // Shows the loading state before the first request; the matching onFinishAsync runs in
            // the request's onFinish.
            onStartAsync();
            loadFollowList();
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            // Refresh always restarts from the first page, so bindFollowList clears the old items
            // before adding the new ones.
            pageIndex = 1;
            loadFollowList();
        }

        @Override
        public void onLoadMore() {
            // Incremented before the request, so a failed page is undone in onError and the next
            // load-more retries the same page.
            pageIndex++;
            loadFollowList();
        }

        public View createHeaderView() {
            // Builds a new header each call; the grid is kept in followRecycler so that
            // loadRecommend can attach recommendAdapter to it later.
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_follow_header, null);
            followRecycler = (RecyclerView) headerView.findViewById(R.id.follow_recycler);
            followRecycler.setLayoutManager(new GridLayoutManager(mContext, 5));
            followRecycler.addItemDecoration(new GridSpacingItemDecoration(mActivity.getResources().getDimensionPixelSize(R.dimen.dp_12), false));
            return headerView;
        }

        /**
         * Empties the list and footer, turns pull-to-refresh off, goes back to page 1 and loads
         * suggestions. The header view is left in place, and nothing happens before onStart has
         * created newsAdapter.
         */
        public void reset() {
            if (newsAdapter != null) {
                newsAdapter.setFooterView(null);
                newsAdapter.clearDatas();
                newsAdapter.notifyDataSetChanged();
                refreshLayout.setRefreshEnable(false);
                pageIndex = 1;
                loadRecommend();
            }
        }

        private void loadFollowList() {
            // Logged out: no feed request is made and loadRecommend runs at once. The delayed task
            // stops the refresh spinner a second later and keeps pull-to-refresh disabled.
            if (!SharedUtils.getBoolean("UserIsLogin", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishRefresh();
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshEnable(false);
                        }
                    }
                }, 1000);
                loadRecommend();
                return;
            }
            // Only logged-in users get pull-to-refresh back on.
            if (refreshLayout != null) {
                refreshLayout.setRefreshEnable(true);
            }
            ApiClient.getFollowDynamics(pageIndex, new ResultCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> datas) {
                    bindFollowList(datas);
                }

                public void bindFollowList(List<SuperInfo> datas) {
                    if (datas != null) {
                        // Each item's adapter type comes from its item_style, which is the code
                        // FollowNewsAdapter uses to choose a layout.
                        for (SuperInfo info : datas) {
                            info.setItemType(info.item_style);
                        }
                    }

                    // Page 1 replaces the list: old items and the footer are dropped and a fresh
                    // header with a new grid is attached. A later page shows the footer layout
                    // only when it returns items; an empty or null page removes it.
                    if (pageIndex == 1) {
                        finishRefresh();
                        newsAdapter.setFooterView(null);
                        newsAdapter.clearDatas();
                        newsAdapter.setHeaderView(createHeaderView());
                    } else if (datas != null && datas.size() > 0) {
                        newsAdapter.setFooterView(R.layout.layout_footer);
                    } else {
                        newsAdapter.setFooterView(null);
                    }

                    // Adds this page's items after the branch above has set the header or footer.
                    newsAdapter.notifyDataChangedAfterLoadMore(datas);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // A failed first page only stops the refresh. A failed later page undoes the
                    // increment from onLoadMore so that page can be requested again.
                    if (pageIndex == 1) {
                        finishRefresh();
                    } else {
                        pageIndex--;
                        finishLoadMore();
                    }
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    // Runs after both success and error, so every feed response ends in
                    // loadRecommend. On page 1 that fetches suggestions; on later pages it just
                    // finishes loading.
                    super.onFinish();
                    onFinishAsync();
                    loadRecommend();
                }
            });
        }

        public void loadRecommend() {
            // Stops here once the view has been detached, since the callbacks below would touch
            // it.
            if (mView == null) {
                return;
            }

            // Suggestions are fetched only for the first page and only once newsAdapter exists.
            // Otherwise the else branch resets the divider's start edge, turns refresh back on and
            // ends loading.
            if (pageIndex == 1 && newsAdapter != null) {
                ApiClient.getDynamicUsers(new ResultCallback<List<NewsOwner>>() {
                    @Override
                    public void onSuccess(List<NewsOwner> data) {
                        bindRecommendList(data);
                    }

                    public void bindRecommendList(List<NewsOwner> data) {
                        // With no users returned, the list is left unchanged and only
                        // pull-to-refresh is turned back on.
                        if (data == null || data.isEmpty()) {
                            refreshLayout.setRefreshEnable(true);
                        } else {
                            if (SharedUtils.getBoolean("UserIsLogin", false)) {
                                // Keeps the first five users the account does not follow yet. For
                                // example, with eight users where the second and fourth are
                                // followed, it keeps users 1, 3, 5, 6 and 7 and stops.
                                List<NewsOwner> list = new ArrayList<>();
                                for (NewsOwner owner : data) {
                                    if (owner.is_follow) {
                                        continue;
                                    }
                                    list.add(owner);
                                    if (list.size() == 5) {
                                        break;
                                    }
                                }
                                recommendAdapter.setDatas(list);
                                // Before any header exists the suggestions are stored in the
                                // adapter but not shown.
                                if (followRecycler != null) {
                                    followRecycler.setAdapter(recommendAdapter);
                                }
                            } else {
                                // Logged out: every returned user becomes a type-400 row whose
                                // content is the user serialized to JSON, which bindDefaultItem
                                // and the click handlers parse back.
                                List<SuperInfo> list = new ArrayList<>();
                                SuperInfo info;
                                for (NewsOwner owner : data) {
                                    info = new SuperInfo();
                                    info.setItemType(400);
                                    info.item_style = 400;
                                    info.content = JSON.toJSONString(owner);
                                    list.add(info);
                                }

                                // Replaces the whole feed with these user cards and turns off
                                // load-more and refresh, so the logged-out list is one fixed page.
                                divider.setIncludeStartEdge(true);
                                newsAdapter.setFooterView(null);
                                newsAdapter.clearDatas();
                                newsAdapter.notifyDataChangedAfterLoadMore(list);
                                newsAdapter.setLoadMoreEnable(false);
                                refreshLayout.setRefreshEnable(false);
                                refreshLayout.setLoadMoreEnable(false);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showMessage(msg);
                        // Turns pull-to-refresh back on so the user can retry.
                        refreshLayout.setRefreshEnable(true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onFinishAsync();
                        // Ends the loading state for the page-1 path; the else branch below does
                        // the same without a request.
                        finishLoading();
                    }
                });
            } else {
                divider.setIncludeStartEdge(false);
                refreshLayout.setRefreshEnable(true);
                finishLoading();
            }
        }

        @Override
        public void onItemClick2(int position) {
            // Adapter positions count header rows, so they are shifted to data indexes. For
            // example, with one header a tap at position 3 reads data item 2.
            super.onItemClick2(position - newsAdapter.getHeaderViewsCount());
            SuperInfo superInfo = (SuperInfo) newsAdapter.getDatas().get(position - newsAdapter.getHeaderViewsCount());
            // The content is parsed as a user before the type check, and only user cards (type
            // 400) open a user page.
            NewsOwner newsOwner = JSON.parseObject(superInfo.content, NewsOwner.class);
            if (superInfo.getItemType() == 400) {//用户
                FeedItemBinder.advanceToUserIndexForResult(mView, newsOwner.uid, 10001);
            }
        }

        @Override
        public void onSuperItemClick(int videoId, SuperInfo superInfo) {
            super.onSuperItemClick(videoId, superInfo);
            // Answer rows (501) open the answer detail screen for the answer's item_id.
            if (superInfo.item_style == 501) {//回答
                AnswerInfo answerInfo = JSON.parseObject(superInfo.content, AnswerInfo.class);
                mView.advance(AnswerDetailActivity.class, answerInfo.item_id);
            }
        }

        @Override
        public void onItemLongClick2(View view, int position) {
            // Passes the position shifted past the header rows, as onItemClick2 does.
            super.onItemLongClick2(view, position -= newsAdapter.getHeaderViewsCount());
        }

        @Override
        public void onSuperChildClick(int viewId, int position, SuperInfo superInfo) {
            super.onSuperChildClick(viewId, position, superInfo);
            // Child taps are routed by item_style. Each branch parses content into the type that
            // the matching layout was bound from.
            switch (superInfo.item_style) {
                case 400:
                    NewsOwner newsOwner = JSON.parseObject(superInfo.content, NewsOwner.class);
                    switch (viewId) {
                        case R.id.iv_friend_face:
                        case R.id.iv_user_type:
                        case R.id.tv_friend_name:
                            FeedItemBinder.advanceToUserIndexForResult(mView, newsOwner.uid, 10001);
                            break;
                        case R.id.tv_invite:
                            //关注
                            if(!FeedItemBinder.checkLogin()){
                                return;
                            }
                            // Sends the opposite of the current is_follow, so the button follows
                            // an unfollowed user and unfollows a followed one. On success it shows
                            // a toast and reloads from page 1.
                            ApiClient.followTopic(newsOwner.uid, "user", !newsOwner.is_follow, new ResultCallback<Object>(position) {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    onStartAsync();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    onFinishAsync();
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    ToastUtils.show(mContext, "关注成功");
                                    onRefresh();
                                }

                                @Override
                                public void onError(String msg) {
                                    super.onError(msg);
                                    showMessage(msg);
                                }
                            });
                            break;
                    }
                    break;
                case 501:
                    // On an answer row, a tap on the author, the author's type icon or the time
                    // opens the author's page. The text opens the answer, and the question block
                    // opens the question by question_id.
                    AnswerInfo answerInfo = JSON.parseObject(superInfo.content, AnswerInfo.class);
                    switch (viewId) {
                        case R.id.iv_face:
                        case R.id.iv_user_type:
                        case R.id.tv_collection_name:
                        case R.id.tv_collection_time:
                            FeedItemBinder.advanceToUserIndexForResult(mView, answerInfo.owner.uid, 10001);
                            break;
                        case R.id.richTextView:
                            mView.advance(AnswerDetailActivity.class, answerInfo.item_id);
                            break;
                        case R.id.ll_question:
                            mView.advance(QAndADetailActivity.class, answerInfo.question_id);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void savePlayerPosition(int videoId, int currentPosition) {
            // Looks up the item with getItem(videoId). Only video rows (300) change: the playback
            // position is written into the parsed VideoData, and that data is serialized back into
            // content so later binds read the saved position.
            final SuperInfo superInfo = (SuperInfo) newsAdapter.getItem(videoId);
            if (superInfo.item_style == 300) {
                VideoData videoData = JSON.parseObject(superInfo.content, VideoData.class);
                videoData.currentPosition = currentPosition;
                superInfo.content = JSON.toJSONString(videoData);
            }
        }

        public boolean isFollowList() {
            return true;
        }

        @Override
        public boolean hasHeader() {
            return true;
        }

        /**
         * Adds follow-feed layouts and bindings to NewsAdapter. The item types registered here are
         * the values that bindFollowList copies from item_style and that loadRecommend assigns
         * (400).
         */
        class FollowNewsAdapter extends NewsAdapter {

            FollowNewsAdapter(Activity activity, FollowView view) {
                super(activity, view);
                // 100–103 are news rows chosen by how many pictures they show, 300 is video, 501
                // is an answer and 400 is a user card, as their layouts show.
                addItemType(100, R.layout.item_follow_news_text);
                addItemType(101, R.layout.item_follow_news_right_pic);
                addItemType(102, R.layout.item_follow_news_center_pic);
                addItemType(103, R.layout.item_follow_news_three_pics);
                addItemType(300, R.layout.item_follow_video);
                addItemType(501, R.layout.item_follow_answer);
                addItemType(400, R.layout.item_friend);
            }

            @Override
            public NewsInfo bindNewsItem(ViewHolderHelper holderHelper, int position, SuperInfo superInfo, boolean showAuthor) {
                NewsInfo newsInfo = JSON.parseObject(superInfo.content, NewsInfo.class);
                newsInfo.setItemType(superInfo.getItemType());
                newsInfo.ui_type = superInfo.getItemType();
                FeedItemBinder.bindOwnerHeader(holderHelper, activity, newsInfo.getNewsOwner(), newsInfo.publish_time, superInfo.msg, "");
                FeedItemBinder.bindNewsImages(holderHelper, activity, newsInfo.title, superInfo.getItemType(), newsInfo.getThumbnailList());
                FeedItemBinder.bindNewsMeta(activity, holderHelper, false, null, -1, false, null, newsInfo.getHits(), false, false);
                return newsInfo;
            }

            @Override
            public QuestionInfo bindQuestionItem(ViewHolderHelper holderHelper, int position, SuperInfo superInfo, String operateText, boolean showCategory) {
                return super.bindQuestionItem(holderHelper, position, superInfo, superInfo.msg, false);
            }

            @Override
            public VideoData bindVideoItem(ViewHolderHelper holderHelper, int position, SuperInfo superInfo, boolean bindAuthor, boolean isLargeVideo) {
                VideoData videoData = JSON.parseObject(superInfo.content, VideoData.class);
                FeedItemBinder.bindOwnerHeader(holderHelper, activity, videoData.getNewsOwner(), videoData.publish_time, superInfo.msg, "");
                FeedItemBinder.bindVideoItem(holderHelper, activity, videoData.title, videoData.logo, videoData.length, videoData.category_id, true);
                FeedItemBinder.bindNewsMeta(activity, holderHelper, false, null, -1, false, null, NumberUtils.formatCount(videoData.getComment()) + "评论", false, false);
                return videoData;
            }

            @Override
            public void bindDefaultItem(ViewHolderHelper holderHelper, int position, SuperInfo superInfo) {
                super.bindDefaultItem(holderHelper, position, superInfo);
                switch (superInfo.item_style) {
                    case 400:
                        NewsOwner newsOwner = JSON.parseObject(superInfo.content, NewsOwner.class);
                        TextView textView;
                        int paddings;
                        // The "recommend follow" label appears only above the card at position 0,
                        // so it heads the logged-out list of user cards.
                        holderHelper.setVisibility(R.id.tv_recommend_follow, position == 0);
                        holderHelper.setVisibility(R.id.tv_add_focus, View.GONE);
                        holderHelper.setVisibility(R.id.tv_invite, View.VISIBLE);
                        holderHelper.setVisibility(R.id.iv_user_type, View.VISIBLE);
                        holderHelper.setVisibility(R.id.tv_friend_type, View.GONE);
                        // These four child views are the ones onSuperChildClick handles for type
                        // 400; without these registrations, taps on them would not reach it.
                        holderHelper.setItemChildClickListener(R.id.tv_invite);
                        holderHelper.setItemChildClickListener(R.id.iv_friend_face);
                        holderHelper.setItemChildClickListener(R.id.iv_user_type);
                        holderHelper.setItemChildClickListener(R.id.tv_friend_name);
                        ImageView imageView = ((ImageView) holderHelper.getView(R.id.iv_friend_face));
                        ImageLoader.loadHeadImage(activity,newsOwner.getShowAvatar(), imageView);
                        FeedItemBinder.setLabelIcon((ImageView) holderHelper.getView(R.id.iv_user_type), newsOwner.getUserRole());
                        holderHelper.setText(R.id.tv_friend_name, newsOwner.getShowName())
                                .setText(R.id.tv_friend_sign, newsOwner.brief_intro);
                        textView = ((TextView) holderHelper.getView(R.id.tv_invite));
                        // The follow button's padding is set in code to dp_6 on every side each
                        // time a card is bound.
                        paddings = (int) mContext.getResources().getDimension(R.dimen.dp_6);
                        textView.setPadding(paddings, paddings, paddings, paddings);
                        // Followed users get the gray, outlined "followed" style; others get the
                        // red "follow" style.
                        if (newsOwner.is_follow) {
                            textView.setText(R.string.btn_attentioned);
                            textView.setBackgroundResource(R.drawable.shape_3_colorlight_stroke_line);
                            textView.setTextColor(ContextCompat.getColor(activity, R.color.colorGray));
                        } else {
                            textView.setText(R.string.add_focus);
                            textView.setBackgroundResource(R.drawable.shape_3_messagered);
                            textView.setTextColor(ContextCompat.getColor(activity, R.color.colorLight));
                        }
                        break;
                    case 501:
                        AnswerInfo answerInfo = JSON.parseObject(superInfo.content, AnswerInfo.class);
                        FeedItemBinder.bindOwnerHeader(holderHelper, activity, answerInfo.owner, answerInfo.create_time, superInfo.msg, "");

                        RichTextView richTextView = ((RichTextView) holderHelper.getView(R.id.richTextView));
                        // Tagging the view with the answer id and data type 1 lets onAllClick
                        // below open the right answer. The text starts collapsed but can be
                        // expanded.
                        richTextView.setDataId(answerInfo.item_id);
                        richTextView.setDataType(1);
                        richTextView.setExpandView(true);
                        richTextView.setExpandedOpen(false);
                        richTextView.setRichText(answerInfo.content, answerInfo.richInfoList);
                        richTextView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                            @Override
                            public void onUrlClick(RichTextView view, Object item) {
                            }

                            @Override
                            public void onAllClick(RichTextView view) {
                                // Only views tagged with data type 1 (answers) open the answer
                                // screen on a tap.
                                if (view.getDataType() == 1) {
                                    FollowNewsAdapter.this.view.advance(AnswerDetailActivity.class, (int) view.getDataId());
                                }
                            }

                            @Override
                            public void onEmojiClick(RichTextView view, Object item) {
                            }

                            @Override
                            public void onAtClick(RichTextView view, Object item) {
                                FeedItemBinder.advanceToUserIndexForResult(FollowNewsAdapter.this.view, (int) item, 10001);
                            }

                            @Override
                            public void onTopicClick(RichTextView view, Object item) {
                                FollowNewsAdapter.this.view.advance(TopicActivity.class, (int) item);
                            }
                        });

                        holderHelper.setItemChildClickListener(R.id.richTextView);

                        holderHelper.setText(R.id.tv_bottom_left, NumberUtils.formatCount(answerInfo.count.comment) + "评论");

                        // The question preview is bound only when the answer carries a question,
                        // and only then is the ll_question tap registered.
                        if (answerInfo.question != null) {
                            answerInfo.question.setItemType();
                            ImageView ivMedia = ((ImageView) holderHelper.getView(R.id.iv_media));
                            holderHelper.setVisibility(R.id.rl_media, true);
                            // setItemType() derives the question's type first. Type 200 hides the
                            // media box; 201 and 202 show the first picture; 203 shows the
                            // media-type icon over the owner's avatar.
                            switch (answerInfo.question.getItemType()) {
                                case 200:
                                    holderHelper.setVisibility(R.id.rl_media, false);
                                    break;
                                case 201:
                                case 202:
                                    holderHelper.setVisibility(R.id.iv_media_type, false);
                                    ImageLoader.loadImageWithPlaceholder(activity, answerInfo.question.getPicList().get(0), ivMedia, R.drawable.image_def);
                                    break;
                                case 203:
                                    holderHelper.setVisibility(R.id.iv_media_type, true);
                                    ImageLoader.loadImageWithPlaceholder(activity, answerInfo.question.getNewsOwner().getShowAvatar(), ivMedia, R.drawable.head_image);
                                    break;
                            }

                            RichTextView tvQuestion = ((RichTextView) holderHelper.getView(R.id.tv_question));
                            // The question title is not expandable. Only its @-mentions and topics
                            // react to taps.
                            tvQuestion.setExpandView(false);
                            List<QARichInfo> qaRichInfoList = answerInfo.question.getQARichInfoList();
                            tvQuestion.setRichText(answerInfo.question.title, qaRichInfoList);
                            tvQuestion.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                                @Override
                                public void onAllClick(RichTextView view) {
                                }

                                @Override
                                public void onEmojiClick(RichTextView view, Object item) {

                                }

                                @Override
                                public void onUrlClick(RichTextView view, Object item) {
                                }

                                @Override
                                public void onAtClick(RichTextView view, Object item) {
                                    FeedItemBinder.advanceToUserIndexForResult(FollowNewsAdapter.this.view, (int) item, 10001);
                                }

                                @Override
                                public void onTopicClick(RichTextView view, Object item) {
                                    FollowNewsAdapter.this.view.advance(TopicActivity.class, (int) item);
                                }
                            });

                            holderHelper.setItemChildClickListener(R.id.ll_question);
                        }
                        break;
                }
            }
        }

        class RecommendAdapter extends BaseRecyclerAdapter<NewsOwner> {

            @Override
            protected void setItemData(ViewHolderHelper holderHelper, int position, NewsOwner newsOwner) {
                bindRecommendItem(holderHelper, position, newsOwner);
            }

            RecommendAdapter(Context context) {
                super(context, R.layout.item_follow_recommend);
            }

            protected void bindRecommendItem(ViewHolderHelper holderHelper, int position, NewsOwner newsOwner) {
                ImageView imageView = (ImageView) holderHelper.getView(R.id.iv_tutor);
                ImageLoader.loadHeadImageWithPlaceholder(mActivity, newsOwner.avatar_hd, imageView, R.drawable.head_image);
                // Names longer than four characters are cut to four plus "...". For example,
                // "abcdefg" shows as "abcd...", while a name of exactly four characters is shown
                // whole.
                holderHelper.setText(R.id.tv_name, newsOwner.nickname.length() > 4 ? newsOwner.nickname.substring(0, 4) + "..." : newsOwner.nickname);
                FeedItemBinder.setLabelIcon((ImageView) holderHelper.getView(R.id.iv_user_type), newsOwner.getUserRole());
            }
        }
    }

    interface FollowView extends BaseListContract.BaseListView {
    }
}
