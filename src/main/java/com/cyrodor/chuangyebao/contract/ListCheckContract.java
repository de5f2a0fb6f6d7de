/*
 * Drives one pull-to-refresh list screen, which can be set up as any of several lists: cached
 * interest areas, favorites, the user's questions, feedback, a tutor picker, an invite list,
 * training videos or columns. Each init method builds its own adapter, attaches it to the
 * inherited recyclerView and wires the refresh and load-more callbacks to a matching load method.
 * Each load method calls ApiClient and passes the result to updateList or updatePage. Those two
 * decide between replacing and appending rows by the one shared pageNo field. Refresh sets pageNo
 * to 1 before loading and load-more increments it first, so rows are cleared or appended correctly
 * only if that order holds. The nested view interface adds a confirm prompt and a display of
 * picked users.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.PullRefreshContract;
import android.app.Activity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.CountFormatter;
import com.cyrodor.chuangyebao.utils.DateFormatUtils;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.bean.Column;
import com.cyrodor.chuangyebao.bean.ExpertiseAreas;
import com.cyrodor.chuangyebao.bean.Feedback;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.NewsCount;
import com.cyrodor.chuangyebao.bean.Page;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.Question;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.User;
import com.cyrodor.chuangyebao.bean.UserFavorite;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.adapter.listener.OnLoadMoreListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.db.assit.QueryBuilder;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.view.BaseActivity;
import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * Groups the presenter with the view interface it drives; ListCheckView is the type argument given
 * to PullRefreshPresenter, so mView calls below resolve against it.
 */
public interface ListCheckContract {

    /**
     * Holds one adapter field per list kind, and each is assigned only inside its own init method.
     * Load, bind and click code for a kind therefore has to run after that init, or the adapter it
     * reads is still null.
     */
    class Presenter extends PullRefreshContract.PullRefreshPresenter<ListCheckView> {
        /**
         * Assigned only by setFilter and 0 until then. It is sent as the filter type of the invite
         * user list and also as the second argument of every invite request, so an invite carries
         * whatever filter was applied last.
         */
        private int filterType;
        private CollectionAdapter collectionAdapter;
        private InterestAdapter interestAdapter;
        private QuestionAdapter questionAdapter;
        private InviteAdapter inviteAdapter;
        private TutorAdapter tutorAdapter;
        private LinkedHashMap<Integer, String> selectedUsers;
        private FeedbackAdapter feedbackAdapter;
        private VideoAdapter videoAdapter;
        private SpecialAdapter specialAdapter;
        /**
         * A single page counter shared by every list kind. Refresh listeners reset it to 1 and
         * load-more listeners increment it before requesting, and updateList/updatePage read it
         * when the response arrives to decide whether to clear or append.
         */
        private int pageNo = 1;
        /**
         * Null until setFilter runs; loadInvitePage passes it to the request exactly as stored.
         */
        private String filterValue;
        /**
         * Either 0 or 1, chosen from the screen title in initVideos and sent as the first argument
         * of the training-video request.
         */
        private int courseType = 0;

        @Override
        public void onStart() {
            super.onStart();
        }

        public void initInterests(int checkType) {
            // Fills the list from the local interest table sorted by its sort column rather than
            // from the network, which is why refresh is turned off and the divider height set to
            // zero. With checkType 1 every cached entry starts unchecked; any other value keeps
            // the isChecked flags that submitExpertise last saved. tempList is a new list but
            // holds the same cached objects, so clearing the flags changes those instances.
            List<InterestIndustryInfo> tempList = new ArrayList<>();
            refreshLayout.setRefreshEnable(false);
            divider.setDivider(0);

            List<InterestIndustryInfo> cacheDatas = DbManager.getInstance().query(new QueryBuilder(InterestIndustryInfo.class).appendOrderAscBy("sort"));
            interestAdapter = new InterestAdapter(mActivity);
            if (checkType == 1) {
                for (InterestIndustryInfo info : cacheDatas) {
                    info.isChecked = false;
                    tempList.add(info);
                }
                interestAdapter.setDatas(tempList);
            } else {
                interestAdapter.setDatas(cacheDatas);
            }
            // A tap toggles only the tapped entry's flag while the others keep theirs, so several
            // entries can be checked at once. The whole list is redrawn so every check mark
            // matches its flag.
            interestAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    InterestIndustryInfo info = interestAdapter.getItem(position);
                    if (info.isChecked) {
                        info.isChecked = false;
                    } else {
                        for (int i = 0; i < interestAdapter.getItemCount(); i++) {
                            InterestIndustryInfo children = interestAdapter.getItem(i);
                            if (children.isChecked) {
                            }
                        }
                        info.isChecked = true;
                    }
                    interestAdapter.notifyDataSetChanged();
                }
            });
            recyclerView.setAdapter(interestAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        }

        /**
         * Joins the checked entries' names and ids into comma-separated strings and posts them on
         * the RxBus tag "/ugc/role/save", with no server call or database write. Example: checked
         * entries A with id 3 and B with id 7 give "A,B" and "3,7".
         */
        public void saveExpertise() {
            //对于已经选择的内容进行保存或提交
            StringBuilder builderNames = new StringBuilder();
            StringBuilder builderIds = new StringBuilder();
            List<InterestIndustryInfo> checkedDatas = interestAdapter.getDatas();
            for (InterestIndustryInfo info : checkedDatas) {
                if (info.isChecked) {
                    builderNames.append(info.name);
                    builderNames.append(",");
                    builderIds.append(info.categoryId);
                    builderIds.append(",");
                }
            }
            // Every checked entry appends a trailing comma, so both builders are non-empty exactly
            // when at least one entry is checked, and the final comma is then cut. With nothing
            // checked, nothing is posted.
            if (builderNames.length() > 0 && builderIds.length() > 0) {
                builderNames.delete(builderNames.length() - 1, builderNames.length());
                builderIds.delete(builderIds.length() - 1, builderIds.length());
                ExpertiseAreas areas = new ExpertiseAreas(builderNames.toString(), builderIds.toString());
                RxBus.get().post("/ugc/role/save", areas);
            }
        }

        /**
         * Sends only the checked category ids, joined by commas, to updateGoodAt. At least one
         * entry must be checked; otherwise a prompt is shown and no request is made.
         */
        public void submitExpertise() {
            StringBuilder builderIds = new StringBuilder();
            List<InterestIndustryInfo> checkedDatas = interestAdapter.getDatas();
            for (InterestIndustryInfo info : checkedDatas) {
                if (info.isChecked) {
                    builderIds.append(info.categoryId);
                    builderIds.append(",");
                }
            }
            if (builderIds.length() > 0) {
                builderIds.delete(builderIds.length() - 1, builderIds.length());
                ApiClient.updateGoodAt(0, builderIds.toString(), 0, new ApiCallback<Object>(builderIds.toString()) {
                    @Override
                    public void onSuccess(Object data) {
                        // On success the whole adapter list, flags included, is stored back into
                        // the local table. That saved state is what initInterests later reads when
                        // checkType isn't 1. The view is closed only if it is still attached.
                        List<InterestIndustryInfo> checkedDatas = interestAdapter.getDatas();
                        DbManager.getInstance().save(checkedDatas);
                        if (mView != null) {
                            mView.exit();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showMessage(msg);
                    }
                });
            } else {
                showMessage("请至少选择1个擅长领域");
            }
        }

        /**
         * Sets up the favorites list. Taps open a detail screen chosen by the item's type, refresh
         * restarts at page 1, load-more moves to the next page, and the first page is requested
         * straight away.
         */
        public void initCollections() {
            collectionAdapter = new CollectionAdapter(mActivity);
            recyclerView.setAdapter(collectionAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            collectionAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    UserFavorite favorite = collectionAdapter.getItem(position);
                    // Routes on the topic_type string. Questions and articles pass their id as an
                    // int; video type 2, audio and special open the same media detail screen with
                    // a title and the id as a string. Video type 1 opens the video screen, and
                    // other video types or unknown topic types do nothing.
                    switch (favorite.topic_type) {
                        case "question":
                            mView.advance(QAndADetailActivity.class, favorite.topic_id);
                            break;
                        case "article":
                            mView.advance(NewsDetailActivity.class, favorite.topic_id);
                            break;
                        case "video":
                            switch (favorite.video_type) {
                                case 1:
                                    mView.advance(VideoDetailActivity.class, favorite.topic_id);
                                    break;
                                case 2:
                                    mView.advance(TrainMediaDetailActivity.class, "视频详情", String.valueOf(favorite.topic_id));
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case "audio":
                            mView.advance(TrainMediaDetailActivity.class, "音频详情", String.valueOf(favorite.topic_id));
                            break;
                        case "special":
                            mView.advance(TrainMediaDetailActivity.class, "专题详情", String.valueOf(favorite.topic_id));
                            break;
                        default:
                            break;
                    }
                }
            });
            // Resetting pageNo before the load is what makes updateList treat the response as a
            // fresh first page and clear old rows.
            refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshView view) {
                    pageNo = 1;
                    loadCollectionPage();
                }
            });
            // Uses the shared loading footer layout with 10 as the openLoadMore argument; the
            // favorites request itself sends only pageNo.
            collectionAdapter.openLoadMore(R.layout.layout_loading, 10);
            collectionAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMoreClick() {
                    pageNo++;
                    loadCollectionPage();
                }
            });
            // Paired with the onFinishAsync call in the request's onFinish, which runs whether the
            // request succeeds or fails.
            onStartAsync();
            loadCollectionPage();
        }

        /**
         * Requests the favorites page held in pageNo. Success and failure both go through
         * updateList, the failure path with null, so the refresh or load-more indicator is closed
         * in either case.
         */
        public void loadCollectionPage() {
            ApiClient.getFavoriteList(pageNo, new ApiCallback<List<UserFavorite>>() {
                @Override
                public void onSuccess(List<UserFavorite> data) {
                    handleCollections(data);
                }

                public void handleCollections(List<UserFavorite> datas) {
                    updateList(datas, collectionAdapter);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    updateList(null, collectionAdapter);
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        class CollectionAdapter extends BaseRecyclerAdapter<UserFavorite> {

            CollectionAdapter(Activity context) {
                super(context, R.layout.item_collection);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, UserFavorite entity) {
                bindCollection(helper, position, entity);
            }

            /**
             * Rows are recycled, so every branch explicitly sets the visibility of the media
             * block, the image and the type badge instead of relying on what a previous bind left.
             */
            protected void bindCollection(ViewHolderHelper helper, int position, UserFavorite entity) {
                ImageView faceView = (ImageView) helper.getView(R.id.iv_face);
                ImageLoader.loadAvatarWithPlaceholder(mActivity, entity.avatar_s, faceView, R.drawable.head_image);
                ImageView userTypeView = (ImageView) helper.getView(R.id.iv_user_type);
                UserUtils.setUserTypeIcon(userTypeView, entity.user_role);
                helper.setText(R.id.tv_collection_name, entity.nickname);

                helper.setText(R.id.tv_collection_time, DateFormatUtils.formatTime(entity.date_time));
                helper.setVisibility(R.id.tv_recommend, View.GONE);
                helper.setText(R.id.tv_media_name, entity.title);

                ImageView mediaView = (ImageView) helper.getView(R.id.iv_media);
                ImageView mediaTypeView = (ImageView) helper.getView(R.id.iv_media_type);
                boolean layoutOptional = false;
                boolean typeOptional = false;
                // Video and audio always show the block, the image and a type badge. Any other
                // type shows the block and image only when pic is non-empty, and never shows the
                // badge. For example, an article with an empty pic hides rl_layout and both
                // images.
                switch (entity.topic_type) {
                    case "video":
                        ImageLoader.loadImage(mActivity, entity.pic, mediaView);
                        mediaTypeView.setImageResource(R.drawable.icon_media_video);
                        helper.setVisibility(R.id.rl_layout, View.VISIBLE);
                        layoutOptional = true;
                        typeOptional = true;
                        break;
                    case "audio":
                        ImageLoader.loadImage(mActivity, entity.pic, mediaView);
                        mediaTypeView.setImageResource(R.drawable.icon_media_audio);
                        helper.setVisibility(R.id.rl_layout, View.VISIBLE);
                        layoutOptional = true;
                        typeOptional = true;
                        break;
                    default:
                        String url = entity.pic;
                        if (TextUtils.isEmpty(url)) {
                            layoutOptional = false;
                            helper.setVisibility(R.id.rl_layout, View.GONE);
                        } else {
                            ImageLoader.loadImage(mActivity, url, mediaView);
                            layoutOptional = true;
                            helper.setVisibility(R.id.rl_layout, View.VISIBLE);
                        }
                        break;
                }
                mediaView.setVisibility(layoutOptional ? View.VISIBLE : View.GONE);
                mediaTypeView.setVisibility(typeOptional ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Sets up the user's own questions with the same refresh and load-more wiring as the other
         * lists. pageNo is reset to 1 before the first load so that response replaces any rows.
         */
        public void initQuestions() {
            questionAdapter = new QuestionAdapter(mActivity);
            recyclerView.setAdapter(questionAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshView view) {
                    pageNo = 1;
                    loadQuestionPage();
                }
            });
            questionAdapter.openLoadMore(R.layout.layout_loading, 10);
            questionAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMoreClick() {
                    pageNo++;
                    loadQuestionPage();
                }
            });
            pageNo = 1;
            onStartAsync();
            loadQuestionPage();
        }

        /**
         * Shared by the row's touch area and by the rich text child click, so both open the same
         * question detail.
         */
        private void openQuestion(int questionId) {
            mView.advance(QAndADetailActivity.class, questionId);
        }

        /**
         * Requests the question page in pageNo. On failure the message is shown, and updateList is
         * still called with null so the active indicator closes and the empty state is recomputed.
         */
        public void loadQuestionPage() {
            ApiClient.getQuestionList(pageNo, new ApiCallback<List<Question>>() {
                @Override
                public void onSuccess(List<Question> data) {
                    handleQuestions(data);
                }

                public void handleQuestions(List<Question> datas) {
                    updateList(datas, questionAdapter);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    Log.i("amp", "6666");
                    showMessage(msg);
                    updateList(null, questionAdapter);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Sets up the feedback list with the usual refresh and paging wiring and loads the first
         * page immediately.
         */
        public void initFeedbacks() {
            feedbackAdapter = new FeedbackAdapter(mActivity);
            recyclerView.setAdapter(feedbackAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshView view) {
                    pageNo = 1;
                    loadFeedbackPage();
                }
            });
            feedbackAdapter.openLoadMore(R.layout.layout_loading, 10);
            feedbackAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMoreClick() {
                    pageNo++;
                    loadFeedbackPage();
                }
            });
            onStartAsync();
            loadFeedbackPage();
        }

        /**
         * On failure this list only clears its loading state through updateList with null; no
         * message is shown to the user.
         */
        private void loadFeedbackPage() {
            ApiClient.getFeedbackList(pageNo, new ApiCallback<List<Feedback>>() {
                @Override
                public void onSuccess(List<Feedback> data) {
                    handleFeedbacks(data);
                }

                public void handleFeedbacks(List<Feedback> datas) {
                    updateList(datas, feedbackAdapter);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    updateList(null, feedbackAdapter);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        class FeedbackAdapter extends BaseRecyclerAdapter<Feedback> {

            FeedbackAdapter(Activity context) {
                super(context, R.layout.item_feedback);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Feedback entity) {
                bindFeedback(helper, position, entity);
            }

            /**
             * Binds avatar, name, time and content, then shows the reply line only when there is a
             * reply.
             */
            protected void bindFeedback(ViewHolderHelper helper, int position, Feedback entity) {
                ImageView faceView = (ImageView) helper.getView(R.id.iv_face);
                ImageLoader.loadAvatar(mActivity, entity.avatar_hd, faceView);
                // creat_time is in seconds. Multiplying by the long 1000L keeps the product in
                // long range; for example, 3,000,000 seconds times 1000 already exceeds int's
                // maximum of 2,147,483,647.
                helper.setText(R.id.tv_feedback_name, entity.nickname)
                        .setText(R.id.tv_feedback_time, TimeUtils.mdhm(entity.creat_time * 1000L))
                        .setText(R.id.tv_feedback, entity.cont);
                TextView answerView = (TextView) helper.getView(R.id.tv_answer);
                // The reply line is hidden when remark is null or empty. Otherwise it is rendered
                // as HTML, with a colored prefix in front of the remark text.
                if (TextUtils.isEmpty(entity.remark)) {
                    answerView.setVisibility(View.GONE);
                } else {
                    answerView.setVisibility(View.VISIBLE);
                    String answerText = "<font color='#D43D3D'>系统回复：</font>" + entity.remark;
                    answerView.setText(Html.fromHtml(answerText));
                }
            }
        }

        /**
         * listData is a JSON array of QARichInfo holding earlier picks, and each uid and richName
         * pre-fills selectedUsers. The view is told about them only when at least one entry was
         * parsed; a null or empty listData starts with no picks.
         */
        public void initTutors(String listData) {
            selectedUsers = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(listData)) {
                List<QARichInfo> richInfoList = JSON.parseArray(listData, QARichInfo.class);
                if (richInfoList != null && richInfoList.size() > 0) {
                    for (QARichInfo info : richInfoList) {
                        selectedUsers.put(info.uid, info.richName);
                    }
                    mView.showSelected(selectedUsers);
                }
            }
            Logger.e("@转换后：" + JSON.toJSONString(selectedUsers));
            tutorAdapter = new TutorAdapter(mActivity);
            recyclerView.setAdapter(tutorAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            tutorAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    User user = tutorAdapter.getItem(position);
                    // A tap on a picked user removes that user. Otherwise the user is added unless
                    // five are already picked, in which case a message is shown and the map stays
                    // unchanged. Example: with 5 picks, a tap on a new user returns early, while a
                    // tap on a picked one drops the count to 4.
                    if (selectedUsers.containsKey(user.user_id)) {
                        selectedUsers.remove(Integer.valueOf(user.user_id));
                    } else {
                        if (selectedUsers.size() == 5) {
                            showMessage("sorry,最多只能选5个");
                            return;
                        }
                        selectedUsers.put(user.user_id, "@" + user.display_name + " ");
                    }
                    tutorAdapter.notifyDataSetChanged();
                    mView.showSelected(selectedUsers);
                }
            });
            // Pull to refresh is turned off for this list, although a refresh listener is still
            // installed just below.
            refreshLayout.setRefreshEnable(false);
            refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshView view) {
                    pageNo = 1;
                    loadTutorPage();
                }
            });
            tutorAdapter.openLoadMore(R.layout.layout_loading, 10);
            tutorAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMoreClick() {
                    pageNo++;
                    loadTutorPage();
                }
            });
            onStartAsync();
            loadTutorPage();
        }

        /**
         * Calls the same user-list endpoint as loadInvitePage with identical arguments, except
         * that the sixth and seventh are fixed to 0 and an empty string instead of filterType and
         * filterValue.
         */
        private void loadTutorPage() {
            ApiClient.getWendaUserList(0, 10, pageNo, false, -1, 0, "", "", new ApiCallback<Page<User>>() {
                @Override
                public void onSuccess(Page<User> data) {
                    handleTutors(data);
                }

                public void handleTutors(Page<User> data) {
                    updatePage(data, tutorAdapter);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                    updatePage(null, tutorAdapter);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Shared sink for plain-list responses, and it does nothing once the view is detached.
         * pageNo 1 means the response answers a refresh or first load, so the refresh indicator
         * ends and old rows are cleared before new ones are added. Any higher page ends the
         * load-more indicator and appends. The empty state reflects the total row count: an empty
         * first page shows it, but an empty later page after existing rows doesn't.
         */
        private <T> void updateList(List<T> datas, BaseRecyclerAdapter<T> adapter) {
            if (mView == null) {
                return;
            }
            if (pageNo == 1) {
                finishRefresh();
                adapter.clearDatas();
            } else {
                finishLoadMore();
            }
            adapter.notifyDataChangedAfterLoadMore(datas);
            mView.showEmpty(adapter.getDataCount() == 0);
        }

        /**
         * Applies the same clear-or-append rule as updateList, for responses that carry their own
         * page position. Load-more stays on while page is below lastPageNo: page 2 of 3 keeps it,
         * page 3 of 3 turns it off. A null page from an error, or a page with a null list, adds
         * nothing; a null page also leaves the load-more setting as it was.
         */
        private <T> void updatePage(Page<T> page, BaseRecyclerAdapter<T> adapter) {
            if (mView == null) {
                return;
            }
            if (pageNo == 1) {
                finishRefresh();
                adapter.clearDatas();
            } else {
                finishLoadMore();
            }
            if (page != null) {
                adapter.setLoadMoreEnable(page.page < page.lastPageNo);
                if (page.list != null) {
                    adapter.notifyDataChangedAfterLoadMore(page.list);
                }
            }
            mView.showEmpty(adapter.getDataCount() == 0);
        }

        class TutorAdapter extends BaseRecyclerAdapter<User> {

            TutorAdapter(Activity context) {
                super(context, R.layout.item_questions_to_people);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, User entity) {
                bindTutor(helper, position, entity);
            }

            /**
             * The check icon is read from selectedUsers on every bind, so after a tap the list
             * only needs notifyDataSetChanged to redraw the marks.
             */
            protected void bindTutor(ViewHolderHelper helper, int position, User entity) {
                ImageView faceView = (ImageView) helper.getView(R.id.iv_tutor_face);
                ImageLoader.loadAvatar(mActivity, entity.avatar, faceView);
                ImageView imageView = (ImageView) helper.getView(R.id.iv_user_type);
                UserUtils.setUserTypeIcon(imageView, entity.getUserRole());
                helper.setImageResource(R.id.iv_tutor_chose, selectedUsers.containsKey(entity.user_id) ? R.drawable.chose_fill : R.drawable.chose_normal)
                        .setText(R.id.tv_tutor_name, entity.display_name)
                        .setText(R.id.tv_tutor_other, entity.brief_intro);
            }
        }

        /**
         * Sets up the invite list and its paging but makes no request itself. The first page is
         * fetched only when setFilter, refresh or load-more calls loadInvitePage.
         */
        public void initInvites() {
            inviteAdapter = new InviteAdapter(mActivity);
            recyclerView.setAdapter(inviteAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshView view) {
                    pageNo = 1;
                    loadInvitePage();
                }
            });
            inviteAdapter.openLoadMore(R.layout.layout_loading, 10);
            inviteAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMoreClick() {
                    pageNo++;
                    loadInvitePage();
                }
            });
            // A row tap opens the user's home page; the invite button is handled separately by
            // InviteAdapter as a child click.
            inviteAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    User user = inviteAdapter.getItem(position);
                    UserUtils.openUserHome(mView, user.user_id);
                }
            });
        }

        /**
         * The filter is stored for all later pages and the load starts at once from the first
         * page.
         */
        public void setFilter(int filterType, String filterValue) {
            this.filterType = filterType;
            this.filterValue = filterValue;
            pageNo = 1;
            loadInvitePage();
        }

        /**
         * Uses the filter from the last setFilter call; before any such call the type is 0 and the
         * value null.
         */
        private void loadInvitePage() {
            ApiClient.getWendaUserList(0, 10, pageNo, false, -1, filterType, filterValue, "", new ApiCallback<Page<User>>() {
                @Override
                public void onSuccess(Page<User> data) {
                    handleInvites(data);
                }

                public void handleInvites(Page<User> data) {
                    updatePage(data, inviteAdapter);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                    updatePage(null, inviteAdapter);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Acts as its own child-click listener, so the invite button can send a request and then
         * update the row it belongs to.
         */
        public class InviteAdapter extends BaseRecyclerAdapter<User> implements OnItemChildClickListener {

            InviteAdapter(Activity context) {
                super(context, R.layout.item_friend);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, User user) {
                bindInvite(helper, position, user);
            }

            /**
             * Reuses the friend row layout: the follow button is hidden, the invite button is
             * shown, and tv_invite is registered as the child-click target.
             */
            protected void bindInvite(ViewHolderHelper helper, int position, User user) {
                helper.setVisibility(R.id.tv_add_focus, View.GONE)
                        .setVisibility(R.id.tv_invite, View.VISIBLE)
                        .setText(R.id.tv_friend_name, user.display_name)
                        .setText(R.id.tv_friend_sign, user.getGoodAtString())
                        .setOnItemChildClickListener(this);
                helper.setItemChildClickListener(R.id.tv_invite);

                ImageView faceView = (ImageView) helper.getView(R.id.iv_friend_face);
                ImageLoader.loadAvatar(mActivity, user.avatar, faceView);
                ImageView imageView = (ImageView) helper.getView(R.id.iv_user_type);
                TextView textView = (TextView) helper.getView(R.id.tv_friend_type);
                UserUtils.setUserType(imageView, textView, user.getUserRole());
                TextView inviteView = (TextView) helper.getView(R.id.tv_invite);
                // isSelected picks the label, text color and outline together. Both branches set
                // all three because recycled rows may carry the other state.
                if (user.isSelected) {
                    inviteView.setText(R.string.invited);
                    inviteView.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                    inviteView.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorgray);
                } else {
                    inviteView.setText(R.string.invite);
                    inviteView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlueLight));
                    inviteView.setBackgroundResource(R.drawable.shape_3_trans_stroke_colorbluelight);
                }
            }

            @Override
            public void onItemChildClick(View view, final int position) {
                // mActivity must be a BaseActivity for this cast; its isCanClick check can drop
                // the tap before anything else happens.
                if (!((BaseActivity) mActivity).isCanClick(view)) return;
                // The user is captured here, so the callback flags this same instance even if the
                // row has scrolled away by the time the response arrives.
                final User user = mDatas.get(position);
                if (view.getId() == R.id.tv_invite) {
                    // An already invited user sends nothing, so repeated taps on the invited
                    // button are ignored.
                    if (user.isSelected) {
                        return;
                    }
                    // filterType is sent as the invite's second argument, so the invite carries
                    // whatever filter was last set. onStart and onFinish wrap the request in the
                    // presenter's async start and finish calls.
                    ApiClient.inviteUserToQuestion(user.user_id, filterType, new ApiCallback<Object>() {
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
                            // The flag is set only if the view is still attached. The whole list
                            // is then redrawn so this row's button switches to its invited style.
                            if (mView == null) {
                                return;
                            }
                            user.isSelected = true;
                            InviteAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            showMessage(msg);
                        }
                    });
                }
            }
        }

        /**
         * title must be non-null, since equals is called on it. The exact literal compared below
         * gives courseType 0, and any other title gives 1. Taps always open the media screen with
         * the video detail title, whatever the course type.
         */
        public void initVideos(String title) {
            videoAdapter = new VideoAdapter(mActivity);
            recyclerView.setAdapter(videoAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            videoAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    VideoData data = videoAdapter.getItem(position);
                    mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.video_detail), String.valueOf(data.item_id));
                }
            });
            refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshView view) {
                    pageNo = 1;
                    loadVideoPage();
                }
            });
            videoAdapter.openLoadMore(R.layout.layout_loading, 10);
            videoAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMoreClick() {
                    pageNo++;
                    loadVideoPage();
                }
            });
            if (title.equals("免费好课")) {
                courseType = 0;
            } else {
                courseType = 1;
            }
            loadVideoPage();
        }

        class VideoAdapter extends BaseRecyclerAdapter<VideoData> {

            VideoAdapter(Activity context) {
                super(context, R.layout.item_train_special);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, VideoData entity) {
                bindVideo(helper, position, entity);
            }

            /**
             * count holds a JSON string that is parsed into NewsCount on every bind; its hits
             * value is passed to formatCount. The time line joins the formatted duration, three
             * spaces and the formatted view count.
             */
            protected void bindVideo(ViewHolderHelper helper, int position, VideoData data) {
                ImageView viewById = (ImageView) helper.getView(R.id.iv_special);
                ImageLoader.loadImage(mActivity, data.logo, viewById);
                NewsCount mNewsCount = JSON.parseObject(data.count, NewsCount.class);
                helper.setText(R.id.tv_special_name, data.title)
                        .setText(R.id.tv_special_text, data.info)
                        .setText(R.id.tv_special_time, DateFormatUtils.formatDuration(data.length) + "   " + formatCount(mNewsCount.hits) + "人观看");
            }
        }

        /**
         * Fetches training items for showWay and type at pageNo. Each item's content field is
         * itself a JSON string, turned into a VideoData here, so the adapter receives plain
         * VideoData rows. A null response list becomes an empty list, which still goes through
         * updateList so the loading state ends.
         */
        private void loadSuperInfo(int showWay, int type, BaseRecyclerAdapter adapter) {
            ApiClient.getTrainingVideos(showWay, type, -1, pageNo, 2, new ApiCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> data) {
                    handleSuperInfo(data);
                }

                public void handleSuperInfo(List<SuperInfo> superInfos) {
                    List<VideoData> list = new ArrayList<>();
                    if (superInfos != null) {
                        for (SuperInfo info : superInfos) {
                            VideoData videoData = JSON.parseObject(info.content, VideoData.class);
                            list.add(videoData);
                        }
                    }
                    updateList(list, adapter);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                    updateList(null, adapter);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Always requests type 1 with the course type chosen in initVideos.
         */
        private void loadVideoPage() {
            loadSuperInfo(courseType, 1, videoAdapter);
        }

        // Counts of 10000 and more are shown in units of 万 with one decimal place
        public String formatCount(int count) {
            // The count is divided as a double and the string is cut after its first decimal
            // digit, which truncates rather than rounds. Examples: 12345 gives 1.2345 and "1.2万";
            // 20000 gives 2.0, whose digit is 0, so "2万"; 10500 gives 1.05, also "1万". Counts
            // below 10000, including zero and negatives, come back as plain digits.
            if (count >= 10000) {
                String quotient = String.valueOf((double) count / 10000);
                if (quotient.substring(quotient.indexOf(".") + 1, quotient.indexOf(".") + 2).equals("0")) {
                    return quotient.substring(0, quotient.indexOf(".")) + "万";
                } else {
                    return quotient.substring(0, quotient.indexOf(".") + 2) + "万";
                }
            } else {
                return (count + "");
            }
        }

        /**
         * Lists columns separated by a 15dp divider in the background gray. A tap opens the media
         * detail screen with the special-detail title and the column id as a string.
         */
        public void initSpecials() {
            specialAdapter = new SpecialAdapter(mActivity);
            recyclerView.setAdapter(specialAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            divider.setDivider(mActivity.getResources().getDimensionPixelSize(R.dimen.dp_15));
            divider.setColor(ContextCompat.getColor(mActivity, R.color.backgroundGray));
            specialAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Column column = specialAdapter.getItem(position);
                    mView.advance(TrainMediaDetailActivity.class, mActivity.getString(R.string.special_detail), String.valueOf(column.column_id));
                }
            });
            refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshView view) {
                    pageNo = 1;
                    loadSpecialPage();
                }
            });
            specialAdapter.openLoadMore(R.layout.layout_loading, 10);
            specialAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMoreClick() {
                    pageNo++;
                    loadSpecialPage();
                }
            });
            onStartAsync();
            loadSpecialPage();
        }

        /**
         * Requests the column page at pageNo. Both outcomes go through updatePage, which also
         * decides from the response whether load-more stays enabled.
         */
        private void loadSpecialPage() {
            ApiClient.getColumns(pageNo, new ApiCallback<Page<Column>>() {
                @Override
                public void onSuccess(Page<Column> data) {
                    handleSpecials(data);
                }

                public void handleSpecials(Page<Column> data) {
                    updatePage(data, specialAdapter);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                    updatePage(null, specialAdapter);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        class SpecialAdapter extends BaseRecyclerAdapter<Column> {

            SpecialAdapter(Activity context) {
                super(context, R.layout.item_train_special_list);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Column entity) {
                bindSpecial(helper, position, entity);
            }

            protected void bindSpecial(ViewHolderHelper helper, int position, Column column) {
                ImageLoader.loadImage(mActivity, column.thumb_pic, (ImageView) helper.getView(R.id.iv_special));
                helper.setText(R.id.tv_special_name, column.title)
                        .setText(R.id.tv_special_text, column.des);
            }
        }
        public void onStop() {
        }

        /**
         * Deletes on the server by the question id as a string. The toast and the local row
         * removal through removeQuestion happen only after success, so a failed request leaves the
         * list as it was and only shows the message.
         */
        public void deleteQuestion(final Question question) {
            ApiClient.deleteQuestionById(String.valueOf(question.question_id), new ApiCallback<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(String data) {
                    handleDeleted(data);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                }

                public void handleDeleted(String data) {
                    ToastUtils.show(mActivity, "删除成功");
                    removeQuestion(question);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        class QuestionAdapter extends BaseRecyclerAdapter<Question> implements OnItemChildClickListener {

            QuestionAdapter(Activity context) {
                super(context, R.layout.item_question);
            }

            @Override
            protected void setItemData(final ViewHolderHelper helper, int position, final Question entity) {
                bindQuestion(helper, position, entity);
            }

            /**
             * Rows are recycled, so both branches set the line mode and the colors for the title
             * and the status line instead of keeping the previous row's values.
             */
            protected void bindQuestion(final ViewHolderHelper helper, int position, final Question entity) {
                TextView tvNum = (TextView) helper.getView(R.id.tv_answer_num);
                // A rejected question shows its rejection reason in red, possibly over several
                // lines, in place of the answer and favorite counts.
                if (entity.is_verify == -1) {//审核未通过
                    tvNum.setSingleLine(false);
                    helper.setTextColor(R.id.richTextView, mActivity.getResources().getColor(R.color.colorAudit));
                    helper.setText(R.id.tv_answer_num, entity.reason).setTextColor(R.id.tv_answer_num, mActivity.getResources().getColor(R.color.colorTextRed));
                    helper.setText(R.id.tv_question_time, DateFormatUtils.formatTime(entity.create_time));
                } else {
                    tvNum.setSingleLine(true);
                    helper.setTextColor(R.id.richTextView, mActivity.getResources().getColor(R.color.colorDark));
                    helper.setTextColor(R.id.tv_answer_num, mActivity.getResources().getColor(R.color.colorGray));
                    // Counts here go through CountFormatter, not the presenter's formatCount.
                    helper.setText(R.id.tv_answer_num, CountFormatter.format(entity.answer_num) + "回答  ·   " + CountFormatter.format(entity.collectCount) + "收藏")
                            .setText(R.id.tv_question_time, DateFormatUtils.formatTime(entity.create_time));
                }
                entity.setTopic();
                RichTextView richTextView = (RichTextView) helper.getView(R.id.richTextView);
                helper.setItemChildClickListener(R.id.richTextView);
                helper.setOnItemChildClickListener(this);

                richTextView.setExpandView(false);
                // The title is cut at three lines and can't be expanded inside the row.
                richTextView.setMaxLines(3);
                richTextView.setRichText(entity.title, entity.richInfoList);

                LinearLayout touchLayout = (LinearLayout) helper.getView(R.id.ll_touch);
                TextView delTextView = (TextView) helper.getView(R.id.tv_dle);
                // The delete button gets the row content's measured height on its first draw, so
                // both line up even when the title wraps.
                syncHeight(touchLayout, delTextView);
                touchLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openQuestion(entity.question_id);
                    }
                });
                delTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete tap only asks the view to confirm and passes the question as
                        // the confirm parameter; nothing is deleted here.
                        mView.showConfirm("是否确定删除这条提问", entity);
                    }
                });

                // Link data is cast to Integer: a mention yields the user id and a topic yields
                // the topic id. All, URL and emoji clicks are ignored.
                richTextView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onAtClick(RichTextView richTextView, Object data) {
                        UserUtils.openUserHome(mView, (Integer) data);
                    }

                    @Override
                    public void onTopicClick(RichTextView richTextView, Object data) {
                        mView.advance(TopicActivity.class, (Integer) data);
                    }

                    @Override
                    public void onAllClick(RichTextView richTextView) {
                    }

                    @Override
                    public void onUrlClick(RichTextView richTextView, Object data) {
                    }

                    @Override
                    public void onEmojiClick(RichTextView richTextView, Object data) {
                    }
                });
            }

            @Override
            public void onItemChildClick(final View view, final int position) {
                // The rich text view is registered as a child-click target, so a tap on it opens
                // the question just as a tap on the touch area does.
                if (view.getId() == R.id.richTextView) {
                    openQuestion(mDatas.get(position).question_id);
                }
            }
        }

        // Gives the second view the measured height of the first one before it is drawn
        public void syncHeight(final View source, final View target) {
            // The listener runs once, on the first pre-draw after `source` is measured. It then
            // removes itself so later frames don't resize `target` again. Returning true lets that
            // frame draw.
            source.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                    // The height is copied from the measured size, so `target` has to be laid out
                    // inside the same pass as `source` for the new height to show.
                    layoutParams.height = source.getMeasuredHeight();
                    target.setLayoutParams(layoutParams);
                    source.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        /**
         * Removes the row by object and recomputes the empty state. It relies on initQuestions
         * having created questionAdapter.
         */
        public void removeQuestion(Question question) {
            questionAdapter.removeItem(question);
            mView.showEmpty(questionAdapter.getDataCount() == 0);
        }

        class InterestAdapter extends BaseRecyclerAdapter<InterestIndustryInfo> {
            /**
             * Icons are chosen by row position, not by category, so row i of the sorted cache
             * always gets iconIds[i]. The list must therefore hold at most these 13 rows.
             */
            int[] iconIds = new int[]{R.drawable.icon_communication, R.drawable.icon_delicious, R.drawable.icon_clothes,
                    R.drawable.icon_life, R.drawable.icon_drink, R.drawable.icon_home, R.drawable.icon_beauty, R.drawable.icon_car,
                    R.drawable.icon_decorate, R.drawable.icon_present, R.drawable.icon_machinery, R.drawable.icon_baby, R.drawable.icon_education};

            InterestAdapter(Activity context) {
                super(context, R.layout.item_good_at);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, InterestIndustryInfo entity) {
                bindInterest(helper, position, entity);
            }

            protected void bindInterest(ViewHolderHelper helper, int position, InterestIndustryInfo entity) {
                helper.setText(R.id.tv_type_name, entity.name);
                helper.setImageResource(R.id.iv_type, iconIds[position]);
                helper.setVisibility(R.id.iv_check, entity.isChecked ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Extends the pull-refresh list view with a confirm prompt carrying arbitrary parameters and a
     * display of the picked users. showSelected receives the presenter's own map object, not a
     * copy.
     */
    interface ListCheckView extends PullRefreshContract.PullRefreshListView {
        void showConfirm(String message, Object... params);

        void showSelected(LinkedHashMap<Integer, String> selected);
    }
}
