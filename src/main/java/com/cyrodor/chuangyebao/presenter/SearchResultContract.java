/*
 * Searches content by keyword and type and shows the mixed results in one paged list, with each
 * row opening the matching detail screen when tapped. The presenter keeps the keyword, type and
 * page number and passes them to ApiClient.getContentList. Each returned SuperInfo is tagged with
 * its item_style as its view type, and the results go into the adapter: page 1 replaces what the
 * adapter holds, and later pages are appended. The adapter picks a layout for each style code and
 * binds the JSON held in SuperInfo.content, colouring each place the keyword appears. Taps and
 * follow toggles parse that same JSON, and following a user writes the changed state back into it
 * so the row re-binds with the new state.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SearchProject;
import com.cyrodor.chuangyebao.bean.SearchUser;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.utils.ToastUtils;

public interface SearchResultContract {

    interface SearchResultView extends BaseListContract.BaseView {

    }

    class SearchResultPresenter extends BaseListContract.BasePresenter2<SearchResultView> {
        /**
         * Both are set by search and sent with every request, including load-more pages.
         */
        private String type, keyword;
        /**
         * The 1-based page being requested. resetList sets it back to 1, onLoadMore moves it up,
         * and a failed later page moves it back down.
         */
        private int page = 1;

        private SearchResultAdapter adapter;

        @Override
        public void onStart() {
            super.onStart();
            // The adapter is only created here, so a search call made before onStart stores the
            // keyword and type but starts no request.
            adapter = new SearchResultAdapter(mActivity, mView);
            setAdapter(adapter);
        }

        /**
         * Also hands the keyword to the adapter so rows can highlight it, then restarts the list
         * from page 1.
         */
        public void search(String keyword, String type) {
            this.keyword = keyword;
            this.type = type;
            if (null != adapter) {
                adapter.setKeyword(keyword);
                resetList();
            }
        }

        @Override
        public void resetList() {
            super.resetList();
            // The page must be 1 before the request goes out, because the callback reads page == 1
            // to decide whether to drop the old results.
            page = 1;
            loadResults();
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request, and onError undoes this so the same page is
            // asked for again next time.
            page++;
            loadResults();
        }

        private void loadResults() {
            // Only the type, keyword and page are sent; the other filter arguments are passed as
            // null.
            ApiClient.getContentList(type, null, keyword, page, null, null, null, null, new ResultCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> items) {
                    handleResults(items);
                }

                public void handleResults(List<SuperInfo> items) {
                    if (items != null) {
                        // The adapter picks a row layout from the item type, so each item's
                        // item_style must be copied into its type before the items reach the
                        // adapter.
                        for (SuperInfo superInfo : items) {
                            superInfo.setItemType(superInfo.item_style);
                        }
                    }
                    // The page is read when the response arrives, so a first page, including one
                    // after a new search, replaces the old rows instead of adding to them.
                    if (page == 1) {
                        adapter.clearDatas();
                    }
                    adapter.notifyDataChangedAfterLoadMore(items);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // For example, a failure on page 3 sets page back to 2, and the next load-more
                    // asks for page 3 again. A failure on page 1 leaves it at 1.
                    if (page > 1) {
                        page--;
                    }
                    finishLoadMore();
                    showMessage(msg);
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
        public void onItemClick2(int position) {
            // The item_style code chooses the target screen: 100–103 are news, 300 is video,
            // 200–203 are questions, 600 is a project and 400 is a user. Any other code does
            // nothing.
            SuperInfo info = (SuperInfo) adapter.getItem(position);
            switch (info.item_style) {
                case 100:
                case 101:
                case 102:
                case 103: {
                    // The hit count is raised on a parsed copy, which is then written back into
                    // content, because the row is bound from that JSON string and would otherwise
                    // show the old count.
                    NewsInfo newsInfo = JSON.parseObject(info.content, NewsInfo.class);
                    newsInfo.addHits();
                    info.content = JSON.toJSONString(newsInfo);
                    adapter.notifyDataSetChanged();
                    mView.advance(NewsDetailActivity.class, newsInfo.item_id);
                }
                break;
                case 300:
                    VideoData videoInfo = JSON.parseObject(info.content, VideoData.class);
                    // Videos with category_id 2 open TrainMediaDetailActivity with a title and the
                    // id as a string; all other videos open VideoDetailActivity with the numeric
                    // id.
                    if (videoInfo.category_id ==2 ){
                        mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail),String.valueOf(videoInfo.item_id));
                    }else {
                        mView.advance(VideoDetailActivity.class, videoInfo.item_id);
                    }
                    break;
                case 200:
                case 201:
                case 202:
                case 203: {
                    QuestionInfo questionInfo = JSON.parseObject(info.content, QuestionInfo.class);
                    mView.advance(QAndADetailActivity.class, questionInfo.item_id);
                }
                break;
                case 600: {
                    SearchProject item = JSON.parseObject(info.content, SearchProject.class);
                    mView.advance(BusinessDetailsActivity.class, item.projectid + "", "cybxm-android");
                }
                break;
                case 400: {
                    SearchUser item = JSON.parseObject(info.content, SearchUser.class);
                    FeedItemBinder.advanceToUserIndex(mView, item.uid);
                }
                break;
            }
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            // Only the follow button reaches this method, since bindItem registers a child click
            // listener for tv_follow and nothing else.
            if (view.getId() == R.id.tv_follow) {
                SearchUser item = JSON.parseObject(((SuperInfo) adapter.getItem(position)).content, SearchUser.class);
                // Asks for the opposite of the current state, so a followed user is unfollowed.
                toggleFollow(item.uid, !item.is_follow, position);
            }
        }

        /**
         * Returns without sending a request when FeedItemBinder.checkLogin fails. The row position
         * is given to the callback's constructor and read back as data when the call succeeds.
         */
        public void toggleFollow(int uid, boolean follow, int position) {
            if (!FeedItemBinder.checkLogin()) return;
            ApiClient.followTopic(uid, "user", follow, new ResultCallback<Object>(position) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object o) {
                    int pos = (int) data;
                    SuperInfo item = (SuperInfo) adapter.getItem(pos);
                    SearchUser user = JSON.parseObject(item.content, SearchUser.class);
                    // The message is chosen from the state before it is flipped, so a user who was
                    // followed shows the unfollow message.
                    ToastUtils.show(mContext, user.is_follow ? "取消关注" : "关注成功");
                    user.is_follow = !user.is_follow;
                    // The flipped state is written back into the row's JSON so the next bind draws
                    // the button in its new style.
                    item.content = JSON.toJSONString(user);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }
    }

    /**
     * Binds search rows of several kinds, one layout per style code. Codes 200–203 share one
     * question layout.
     */
    class SearchResultAdapter extends BaseRecyclerMultiItemAdapter {

        private SearchResultView view;
        private Activity activity;
        /**
         * The search text to highlight in titles and names. It is set by the presenter before each
         * new search.
         */
        private String keyword;

        public SearchResultAdapter(Activity activity, SearchResultView view) {
            // Starts with no data; rows arrive through notifyDataChangedAfterLoadMore.
            super(activity, null);
            this.activity = activity;
            this.view = view;
            addItemType(100, R.layout.item_news_text);
            addItemType(101, R.layout.item_news_right_pic);
            addItemType(102, R.layout.item_news_center_pic);
            addItemType(103, R.layout.item_news_three_pics);
            addItemType(200, R.layout.item_search_qanda);
            addItemType(201, R.layout.item_search_qanda);
            addItemType(202, R.layout.item_search_qanda);
            addItemType(203, R.layout.item_search_qanda);
            addItemType(300, R.layout.item_video_right_pic);
            addItemType(400, R.layout.item_search_user);
            addItemType(600, R.layout.item_search_project_two);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Positions past the data belong to the trailing end row
            if (position >= getDataCount()) {
                return 819;
            } else {
                return super.getDefItemViewType(position);
            }
        }

        @Override
        protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity entity) {
            bindItem(helper, position, (SuperInfo) entity);
        }

        /**
         * Chooses how to bind a row from its item_style range. Any style outside the listed ranges
         * falls through to the user-row branch, which is the branch that 400 rows take.
         */
        protected void bindItem(ViewHolderHelper helper, int position, SuperInfo info) {
            if (info.item_style >= 100 && info.item_style <= 103) {
                // The binder fills the whole news row and returns the parsed item. The highlighted
                // title set below then replaces the plain title that the binder wrote.
                NewsInfo newsInfo = FeedItemBinder.bindNewsItemFromJson(helper, activity, info.content, info.getItemType(), true);
                String title = newsInfo.title;
                // The empty-keyword check matters because indexOf with an empty string at index i
                // returns i again, so the loop would never end. Example: title "abcab" with
                // keyword "ab" gives starts 0 and 3. The search resumes after each match, so in
                // "aaa" the keyword "aa" is found only at 0.
                if (!TextUtils.isEmpty(keyword) && title.contains(keyword)) {
                    TextView tv_title = helper.getView(R.id.tv_title);
                    List<Integer> indexList = new ArrayList<>();
                    int index=title.indexOf(keyword);
                    while (index >= 0) {
                        indexList.add(index);
                        index = title.indexOf(keyword, index + keyword.length());
                    }
                    SpannableStringBuilder style = new SpannableStringBuilder(title);
                    for (int start : indexList) {
                        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTheme)), start,
                                start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv_title.setText(style);
                }

            } else if (info.item_style >= 200 && info.item_style <= 203) {
                // Question titles are drawn by RichTextView, which is given the keyword and search
                // mode instead of using the span loop used for the other kinds.
                QuestionInfo questionInfo = JSON.parseObject(info.content, QuestionInfo.class);
                List<QARichInfo> richs = questionInfo.getQARichInfoList();
                RichTextView rtv_title = helper.getView(R.id.rtv_title);
                rtv_title.setDataId(questionInfo.item_id);
                rtv_title.setSearch(true);
                rtv_title.setKeyword(keyword);
                rtv_title.setRichText(questionInfo.title, richs);
                rtv_title.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onAllClick(RichTextView view) {
                        // The id stored through setDataId is cast back to int to open the question
                        // detail.
                        SearchResultAdapter.this.view.advance(QAndADetailActivity.class, (int) view.getDataId());
                    }

                    @Override
                    public void onAtClick(RichTextView view, Object extra) {
                        FeedItemBinder.advanceToUserIndex(SearchResultAdapter.this.view, (int) extra);
                    }

                    @Override
                    public void onUrlClick(RichTextView view, Object extra) {

                    }

                    @Override
                    public void onTopicClick(RichTextView view, Object extra) {
                        SearchResultAdapter.this.view.advance(TopicActivity.class, (int) extra);
                    }

                    @Override
                    public void onEmojiClick(RichTextView view, Object extra) {

                    }
                });
                // The answer line is hidden when the answer is empty, so no blank space is left in
                // the row.
                if (!TextUtils.isEmpty(questionInfo.answer)) {
                    helper.setText(R.id.tv_answer, questionInfo.answer);
                    helper.setVisibility(R.id.tv_answer, true);
                } else {
                    helper.setVisibility(R.id.tv_answer, false);
                }
                helper.setText(R.id.tv_answer_num, questionInfo.getAnswerCount());
            }else if (info.item_style == 300){
                // Video rows use the same highlight method as news rows, applied after the binder
                // has set the plain title.
                VideoData newsInfo = FeedItemBinder.bindVideoItemFromJson(helper, activity, info.content, true, false);
                String title = newsInfo.title;
                if (!TextUtils.isEmpty(keyword) && title.contains(keyword)) {
                    TextView tv_title = helper.getView(R.id.tv_title);
                    List<Integer> indexList = new ArrayList<>();
                    int index=title.indexOf(keyword);
                    while (index >= 0) {
                        indexList.add(index);
                        index = title.indexOf(keyword, index + keyword.length());
                    }
                    SpannableStringBuilder style = new SpannableStringBuilder(title);
                    for (int start : indexList) {
                        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTheme)), start,
                                start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv_title.setText(style);
                }
            } else if (info.item_style == 600) {
                RatioImageView iv_img = helper.getView(R.id.iv_img);
                SearchProject item = JSON.parseObject(info.content, SearchProject.class);
                helper.setText(R.id.tv_views_num,item.count.hits+"");
                helper.setText(R.id.tv_amount_num,item.investment);
                helper.setText(R.id.tv_industry_style,item.cat_name);

                ImageLoader.loadImage(activity, item.logo, iv_img);
                RichTextView rtv_title = helper.getView(R.id.tv_title);
                // Unlike the question rows, the data id here is the row position, not an item id.
                rtv_title.setDataId(position);
                rtv_title.setSearch(true);
                rtv_title.setKeyword(keyword);
                rtv_title.setRichText(item.project_name, null);
            } else {
                SearchUser item = JSON.parseObject(info.content, SearchUser.class);
                NewsOwner owner = item.owner;
                ImageView iv_face = helper.getView(R.id.iv_face);
                ImageLoader.loadHeadImageWithPlaceholder(activity, owner.getShowAvatar(), iv_face, R.drawable.head_image);
                // Same highlight loop as for titles, run on the user's display name. When the
                // keyword is empty or absent, the plain name is shown instead.
                if (!TextUtils.isEmpty(keyword) && owner.getShowName().contains(keyword)) {
                    TextView tv_user_name = helper.getView(R.id.tv_user_name);
                    List<Integer> indexList = new ArrayList<>();
                    int index = owner.getShowName().indexOf(keyword);
                    while (index >= 0) {
                        indexList.add(index);
                        index = owner.getShowName().indexOf(keyword, index + keyword.length());
                    }
                    SpannableStringBuilder style = new SpannableStringBuilder(owner.getShowName());
                    for (int start : indexList) {
                        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTheme)), start,
                                start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tv_user_name.setText(style);
                } else {
                    helper.setText(R.id.tv_user_name, owner.getShowName());
                }
                FeedItemBinder.setLabelIconAndText(helper.getView(R.id.iv_label), helper.getView(R.id.tv_user_type), owner.getUserRole());
                helper.setText(R.id.tv_info, owner.brief_intro);
                helper.setText(R.id.tv_other, owner.fans_num + "粉丝");
                TextView tv_follow = helper.getView(R.id.tv_follow);
                // The button style follows is_follow. toggleFollow flips that flag and notifies
                // the adapter, which re-runs this branch.
                if (item.is_follow) {
                    tv_follow.setText("已关注");
                    tv_follow.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                    tv_follow.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorgray);
                } else {
                    tv_follow.setText("+ 关注");
                    tv_follow.setTextColor(ContextCompat.getColor(mContext, R.color.colorLight));
                    tv_follow.setBackgroundResource(R.drawable.shape_3_colortheme);
                }
                // Registers the follow button so its clicks reach onItemChildClick2 with this
                // row's position.
                helper.setItemChildClickListener(R.id.tv_follow);
            }
        }

    }

}
