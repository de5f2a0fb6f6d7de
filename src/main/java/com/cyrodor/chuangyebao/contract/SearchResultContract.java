/*
 * Drives a search results list: the presenter fetches pages of mixed content for a keyword and
 * category, and the adapter renders each result by its item_style code, highlighting keyword
 * matches in titles and names. search stores the query and refreshes. refresh resets to page 1 and
 * load-more advances the page, and both go through requestList, whose callback replaces the list
 * on page 1 and appends otherwise. A row click decodes the row's JSON content by style and opens
 * the matching detail screen. The follow button toggles a user's follow state on the server, then
 * rewrites the row's JSON so the next bind shows the new state.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.RecyclerListContract;
import android.app.Activity;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SearchProject;
import com.cyrodor.chuangyebao.bean.SearchUser;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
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
    interface SearchView extends RecyclerListContract.RecyclerListView{}

    class SearchPresenter extends RecyclerListContract.RecyclerListPresenter<SearchView>{
        /**
         * Current query text, also copied into the adapter for highlighting; null until search is
         * called.
         */
        private String keyword;
        /**
         * Category filter, sent as the first argument of the content list request.
         */
        private String category;
        /**
         * 1-based page number shared by refresh, load-more and the request callbacks; page 1 means
         * the results replace the list.
         */
        private int page = 1;
        private SearchAdapter adapter;

        @Override
        public void onStart() {
            super.onStart();

            // The adapter is built here, once the activity and view exist; search only sends a
            // request after this has run.
            adapter = new SearchAdapter(mActivity, mView);
            setAdapter(adapter);
        }

        public void search(String keyword, String category) {
            this.keyword = keyword;
            this.category = category;
            // Before onStart the adapter is null, so the query is only stored and nothing is
            // requested until refresh is called.
            if (adapter != null){
                adapter.setKeyword(keyword);
                refresh();
            }
        }

        @Override
        public void refresh() {
            super.refresh();
            // The page is reset after the base refresh so the request below starts from the first
            // page and its callback clears the old rows.
            page = 1;
            requestList();
        }

        @Override
        public void onStartLoadMore() {
            // Advances before requesting; onError steps it back so a failed load-more asks for the
            // same page next time.
            page++;
            requestList();
        }

        private void requestList() {
            // Only category, keyword and page are sent; the other filters are passed as null.
            ApiClient.getContentList(category, null, keyword, page, null, null, null, null, new ApiCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> o) {
                    handleList(o);
                }

                void handleList(List<SuperInfo> lst){
                    for (SuperInfo item : lst) {
                        // Each row's view type is its item_style, matching the layouts registered
                        // in SearchAdapter, e.g. style 101 binds item_news_right_pic.
                        item.setItemType(item.item_style);
                    }

                    // Reads the page field when the response arrives; on page 1 old rows are
                    // dropped, so a refresh or new search replaces the list rather than appending
                    // to it.
                    if (page == 1) {
                        adapter.clearDatas();
                    }

                    adapter.notifyDataChangedAfterLoadMore(lst);
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    // Page 1 is never decremented, so the counter stays at least 1.
                    if (page > 1) {
                        page--;
                    }
                    finishLoadMore();
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Closes the async and loading indicators from onFinish rather than from each
                    // outcome.
                    onFinishAsync();
                    finishLoading();
                }
            });
        }

        @Override
        public void onItemClick2(int position) {
            // The row's content is a JSON string whose shape depends on item_style; each case
            // parses it into the matching bean, and styles not listed do nothing.
            SuperInfo newsInfo = (SuperInfo) adapter.getItem(position);
            switch (newsInfo.item_style) {
                case 100:
                case 101:
                case 102:
                case 103:
                    // News styles 100 to 103 bump the hit count locally and write the JSON back
                    // into the row before rebinding, so the list reflects the click without a new
                    // request.
                    NewsInfo news = JSON.parseObject(newsInfo.content, NewsInfo.class);
                    news.addHits();
                    newsInfo.content = JSON.toJSONString(news);
                    adapter.notifyDataSetChanged();
                    mView.advance(NewsDetailActivity.class, news.item_id);
                    break;
                case 200:
                case 201:
                case 202:
                case 203:
                    QuestionInfo qa = JSON.parseObject(newsInfo.content, QuestionInfo.class);
                    mView.advance(QAndADetailActivity.class, qa.item_id);
                    break;
                case 300:
                    VideoData video = JSON.parseObject(newsInfo.content, VideoData.class);
                    // Videos with category_id 2 open the training media screen with a title string
                    // and the id as text; other videos open the plain video detail by id.
                    if (video.category_id == 2) {
                        mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail), String.valueOf(video.item_id));
                    } else {
                        mView.advance(VideoDetailActivity.class, video.item_id);
                    }
                    break;
                case 400:
                    SearchUser user = JSON.parseObject(newsInfo.content, SearchUser.class);
                    UserUtils.openUserPage(mView, user.uid);
                    break;
                case 600:
                    SearchProject project = JSON.parseObject(newsInfo.content,SearchProject.class);
                    // Appending an empty string turns the project id into the text form passed to
                    // this screen.
                    mView.advance(BusinessDetailsActivity.class, project.projectid+"");
                    break;
            }
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            // Only the follow button is handled; other child clicks are ignored.
            if (view.getId() != R.id.tv_follow) {
                return;
            }
            SearchUser user = JSON.parseObject(((SuperInfo)adapter.getItem(position)).content, SearchUser.class);
            // Requests the opposite of the row's current state, e.g. is_follow false sends a
            // follow.
            followUser(user.uid, !user.is_follow, position);
        }

        public void followUser(int followId, final boolean isFollow, int position) {
            // When checkLogin reports false, no request is made and the row stays unchanged.
            if (!UserUtils.checkLogin()) {
                return;
            }

            // The position is handed to the callback constructor and read back as data in
            // onSuccess to find the row again.
            ApiClient.followTopic(followId, "user", isFollow, new ApiCallback<Object>(position) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object o) {
                    int position = (int) data;
                    SuperInfo info = (SuperInfo) adapter.getItem(position);
                    SearchUser user = JSON.parseObject(info.content, SearchUser.class);
                    // The toast text is chosen from the old state before it is flipped, so an
                    // unfollow shows the first text and a follow shows the second.
                    ToastUtils.show(mContext, user.is_follow ? "取消关注" : "关注成功");
                    // The flipped state is written back into the row's JSON, because the adapter
                    // rebinds from that content and would otherwise show the old button.
                    user.is_follow = !user.is_follow;
                    info.content = JSON.toJSONString(user);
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
     * Binds each SuperInfo row by item_style. The constructor maps those codes to layouts, and the
     * keyword set by the presenter drives the highlighting.
     */
    class SearchAdapter extends BaseRecyclerMultiItemAdapter {
        private Activity activity;
        private SearchView view;
        private String keyword;

        public SearchAdapter(Activity activity, SearchView view){
            super(activity, null);
            this.activity = activity;
            this.view = view;
            addItemType(100, R.layout.item_news_text);
            addItemType(101, R.layout.item_news_right_pic);
            addItemType(102, R.layout.item_news_center_pic);
            addItemType(103, R.layout.item_news_three_pics);
            // All four question styles share one layout, and bindSearchItem handles them in one
            // branch.
            addItemType(200, R.layout.item_search_qanda);
            addItemType(201, R.layout.item_search_qanda);
            addItemType(202, R.layout.item_search_qanda);
            addItemType(203, R.layout.item_search_qanda);
            addItemType(300, R.layout.item_video_right_pic);
            addItemType(400, R.layout.item_search_user);
            // bindSearchItem reaches style 400 through its final else branch, which also catches
            // any style not matched earlier.
            addItemType(600, R.layout.item_search_project_two);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected int getDefItemViewType(int position) {
            // positions past the data get their own view type
            if (position >= getDataCount()){
                return 0x00000333;
            }

            return super.getDefItemViewType(position);
        }

        @Override
        protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity item) {
            // Every bound row is cast to SuperInfo, the type of the lists the presenter adds.
            bindSearchItem(helper, position, (SuperInfo) item);
        }

        protected void bindSearchItem(ViewHolderHelper helper, int position, SuperInfo item) {
            // The branches test item_style in order: 100-103 news, 200-203 questions, 300 video,
            // 600 project, and anything else as a user.
            if (item.item_style >= 100 && item.item_style <= 103) {
                // bindNews fills the row and returns the parsed news; only its title is used here,
                // to lay highlighting over what bindNews set.
                String title = UserUtils.bindNews(helper, activity, item.content, item.getItemType(), true).title;
                // Returning here leaves the plain title from bindNews. The empty check also
                // matters because indexOf with an empty keyword returns the same index each time,
                // so the loop below would never end.
                if (TextUtils.isEmpty(keyword) || !title.contains(keyword)) {
                    return;
                }

                TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
                List<Integer> lstIdx = new ArrayList<>();
                int idx = title.indexOf(keyword);
                // Each search resumes after the end of the previous match, so matches do not
                // overlap: title abcab with keyword ab yields 0, then 3, then -1 stops the loop;
                // aaa with aa yields only 0.
                for (; idx >= 0; idx = title.indexOf(keyword, idx + keyword.length())) {
                    lstIdx.add(idx);
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                for (int i : lstIdx) {
                    // Each span covers one match as [i, i + keyword length), e.g. [0,2) and [3,5)
                    // in the example above, colored with the theme color.
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTheme)), i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvTitle.setText(builder);
            } else if (item.item_style >= 200 && item.item_style <= 203) {
                QuestionInfo questionInfo = JSON.parseObject(item.content, QuestionInfo.class);
                List<QARichInfo> lst = questionInfo.getQARichInfoList();
                RichTextView tvTitle = (RichTextView) helper.getView(R.id.rtv_title);
                // The question id stored here is read back by onAllClick to open the full
                // question.
                tvTitle.setDataId(questionInfo.item_id);
                // Search mode and the keyword are handed to RichTextView instead of building spans
                // here as the news branch does.
                tvTitle.setSearch(true);
                tvTitle.setKeyword(keyword);
                tvTitle.setRichText(questionInfo.title, lst);

                tvTitle.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onAtClick(RichTextView view, Object linkInfo) {
                        // Mention links carry an int id as their link info, which is opened as a
                        // user page.
                        int idx = (int) linkInfo;
                        UserUtils.openUserPage(SearchAdapter.this.view, idx);
                    }

                    @Override
                    public void onTopicClick(RichTextView view, Object linkInfo) {
                        int idx = (int) linkInfo;
                        SearchAdapter.this.view.advance(TopicActivity.class, idx);
                    }

                    // Emoji and URL clicks do nothing in search results.
                    @Override
                    public void onEmojiClick(RichTextView view, Object linkInfo) {
                    }

                    @Override
                    public void onAllClick(RichTextView view) {
                        int idx = (int) view.getDataId();
                        SearchAdapter.this.view.advance(QAndADetailActivity.class, idx);
                    }

                    @Override
                    public void onUrlClick(RichTextView view, Object linkInfo) {
                    }
                });

                // The answer line is hidden when the question has no answer text, so a recycled
                // row does not keep a previous answer.
                if (!TextUtils.isEmpty(questionInfo.answer)) {
                    helper.setText(R.id.tv_answer, questionInfo.answer);
                    helper.setVisibility(R.id.tv_answer, true);
                } else {
                    helper.setVisibility(R.id.tv_answer, false);
                }

                helper.setText(R.id.tv_answer_num, questionInfo.getAnswerCount());
            } else if (item.item_style == 300) {
                // Same highlighting as the news branch, applied over the title that bindVideo
                // returns.
                String title = UserUtils.bindVideo(helper, activity, item.content, true, false).title;
                if (TextUtils.isEmpty(keyword) || !title.contains(keyword)) {
                    return;
                }

                TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
                List<Integer> lstIdx = new ArrayList<>();
                int idx = title.indexOf(keyword);
                for (; idx >= 0; idx = title.indexOf(keyword, idx + keyword.length())) {
                    lstIdx.add(idx);
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                for (int i : lstIdx) {
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTheme)), i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvTitle.setText(builder);
            }else if (item.item_style == 600){
                SearchProject project = JSON.parseObject(item.content, SearchProject.class);
                RatioImageView ivImg = (RatioImageView) helper.getView(R.id.iv_img);
                // Concatenating with an empty string turns the hit count into text.
                helper.setText(R.id.tv_views_num, project.count.hits+"");
                helper.setText(R.id.tv_amount_num,project.investment);
                helper.setText(R.id.tv_industry_style,project.cat_name);
                ImageLoader.load(activity, project.logo,ivImg);

                RichTextView tvDescrip = (RichTextView) helper.getView(R.id.tv_title);
                // Unlike the question branch, the data id here is the list position, not a server
                // id.
                tvDescrip.setDataId(position);
                tvDescrip.setSearch(true);
                tvDescrip.setKeyword(keyword);
                // The project name goes through RichTextView with no rich segments, so
                // highlighting is left to that view's search mode.
                tvDescrip.setRichText(project.project_name, null);

            }else {
                SearchUser searchUser = JSON.parseObject(item.content, SearchUser.class);
                // User rows are built from the nested owner object, while the follow flag lives on
                // the outer SearchUser.
                NewsOwner userInfo = searchUser.owner;
                ImageView ivFace = (ImageView) helper.getView(R.id.iv_face);
                ImageLoader.loadAvatar(activity, userInfo.getShowAvatar(), ivFace, R.drawable.head_image);

                // With no keyword or no match the name is set plain; otherwise it gets the same
                // non-overlapping highlight as the titles.
                if (TextUtils.isEmpty(keyword) || !userInfo.getShowName().contains(keyword)) {
                    helper.setText(R.id.tv_user_name, userInfo.getShowName());
                } else {
                    TextView tvName = (TextView) helper.getView(R.id.tv_user_name);
                    List<Integer> lstIdx = new ArrayList<>();
                    int idx = userInfo.getShowName().indexOf(keyword);
                    for (; idx >= 0; idx = userInfo.getShowName().indexOf(keyword, idx + keyword.length())) {
                        lstIdx.add(idx);
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder(userInfo.getShowName());
                    for (int i : lstIdx) {
                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTheme)), i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tvName.setText(builder);
                }

                UserUtils.showUserRole((ImageView) helper.getView(R.id.iv_label), (TextView) helper.getView(R.id.tv_user_type), userInfo.getUserRole());
                helper.setText(R.id.tv_info, userInfo.brief_intro);
                helper.setText(R.id.tv_other, userInfo.fans_num+"粉丝");

                TextView tvFollow = (TextView) helper.getView(R.id.tv_follow);
                // Both states set text, color and background, so a recycled row does not keep the
                // other state's look.
                if (searchUser.is_follow) {
                    tvFollow.setText("已关注");
                    tvFollow.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                    tvFollow.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorgray);
                } else {
                    tvFollow.setText("+ 关注");
                    tvFollow.setTextColor(ContextCompat.getColor(mContext, R.color.colorLight));
                    tvFollow.setBackgroundResource(R.drawable.shape_3_colortheme);
                }
                // Makes the follow button report child clicks, which the presenter handles in
                // onItemChildClick2 by checking the view id.
                helper.setItemChildClickListener(R.id.tv_follow);
            }
        }
    }
}
