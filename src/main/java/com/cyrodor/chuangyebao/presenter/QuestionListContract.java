/*
 * Runs a paged question feed for one industry, optionally narrowed to a topic tab, and inserts a
 * tutor recommendation row into it. onStart builds the two adapters and resolves the industry
 * name. initData then either rebuilds the first screen from cached item ids and database rows, or
 * fetches page 1. loadQuestions saves each fetched item to DbManager, fills in category names and
 * records the id order and a page stamp in SharedUtils. A first page may also trigger
 * loadTutorRecommend, which adds a type 400 row at index 3. pageIndex, loadedCount, itemIds and
 * categoryNames are shared across these calls, so they must run in that order.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.Page;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.User;
import com.cyrodor.chuangyebao.view.AskActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;

public interface QuestionListContract {

    /**
     * Declares nothing of its own; the presenter casts mView to this type before calling exit and
     * advance.
     */
    interface QuestionListView extends PlayerContract.PlayerView {

    }

    /**
     * Subclasses set industryId and tabType before onStart and initData run, because both read
     * them to choose cache keys and endpoints.
     */
    abstract class QuestionListPresenter<T extends QuestionListView> extends PlayerContract.PlayerPresenter<T> {
        protected QuestionAdapter questionAdapter;
        protected TutorAdapter tutorAdapter;

        /**
         * Zero or below means no industry filter; the cache is then neither read in initData nor
         * used for the category tap.
         */
        protected int industryId;
        protected String industryName;
        /**
         * Zero selects the general feed. A positive value is sent as the topic to
         * getQuestionFeedByTopic, and such lists have one leading row, so click positions are
         * shifted by one.
         */
        protected int tabType;
        /**
         * Item ids of the feed in display order, saved as a JSON array under the question_ key so
         * initData can rebuild the list offline.
         */
        private List<Integer> itemIds;
        /**
         * One-based page number; onLoadMore raises it before the request and onError lowers it
         * again.
         */
        protected int pageIndex = 1;
        /**
         * Memo from category id string to display name, so renderQuestions queries
         * InterestIndustryInfo at most once per id.
         */
        protected Map<String, String> categoryNames = new HashMap<>();
        /**
         * Count of rows shown since initData. Zero makes the next response replace the cached id
         * list instead of merging into it.
         */
        private int loadedCount = 0;

        @Override
        public void onStart() {
            super.onStart();
            questionAdapter = new QuestionAdapter(mContext);
            setAdapter(questionAdapter);
            tutorAdapter = new TutorAdapter(mActivity);
            // Tapping a tutor card opens that user's page.
            tutorAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    User user = (User) tutorAdapter.getItem(position);
                    FeedItemBinder.advanceToUserIndex(mView, user.user_id);
                }
            });
            // The name is also seeded into categoryNames, so questions tagged with this industry
            // resolve without a database lookup.
            if (industryId > 0 && DbManager.getInstance().queryById(industryId, InterestIndustryInfo.class) != null) {
                industryName = DbManager.getInstance().queryById(industryId, InterestIndustryInfo.class).name;
                categoryNames.put(String.valueOf(industryId), industryName);
            }
        }

        @Override
        public void initData() {
            // Every start begins from page 1, unless a recent control stamp restores a later page
            // below.
            pageIndex = 1;
            if (industryId > 0) {
                loadedCount = 0;
                String oriStr = SharedUtils.getString("/content/question/question_" + tabType + "_" + industryId, null);
                // A parse failure leaves itemIds unchanged, which is null on a first start, and
                // falls through to a network load.
                if (!TextUtils.isEmpty(oriStr) && oriStr.length() > 0) {
                    try {
                        itemIds = JSON.parseArray(oriStr, Integer.class);
                    } catch (Exception e) {

                    }
                }
                // Cached path: the list is rebuilt from saved ids; ids whose database row is gone
                // are skipped.
                if (itemIds != null && itemIds.size() > 0) {
                    List<QuestionInfo> questions = new ArrayList<>();
                    for (Integer id : itemIds) {
                        QuestionInfo question = DbManager.getInstance().queryById((int) id, QuestionInfo.class);
                        if (question != null) {
                            // ui_type holds the item_style saved by renderQuestions, so each row
                            // gets back its layout.
                            question.setItemType(question.ui_type);
                            questions.add(question);
                        }
                    }
                    // The cached tutor row goes back in only when more than three questions were
                    // restored. With ten cached questions it becomes the fourth row, and its
                    // answer JSON refills tutorAdapter.
                    oriStr = SharedUtils.getString("/wenda/user/list_" + tabType + "_" + industryId, null);
                    if (!TextUtils.isEmpty(oriStr) && oriStr.length() > 0) {
                        QuestionInfo info = JSON.parseObject(oriStr, QuestionInfo.class);
                        if (info != null && questions.size() > 3) {
                            questions.add(3, info);
                            List<User> tutors = JSON.parseArray(info.answer, User.class);
                            tutorAdapter.setDatas(tutors);
                        }
                    }
                    questionAdapter.notifyDataChangedAfterLoadMore(questions);
                    // Control entry is "time&page"; the cached page index is reused for ten minutes
                    oriStr = SharedUtils.getString("/content/question/question_control_" + tabType + "_" + industryId, null);
                    if (!TextUtils.isEmpty(oriStr) && oriStr.length() > 0) {
                        // An entry such as "<millis>&3" splits into the save time and page 3; any
                        // other shape is ignored.
                        String[] controlStr = oriStr.split("&");
                        if (controlStr.length == 2) {
                            Logger.e("Control time:" + controlStr[0] + " pager:" + controlStr[1]);
                            long controlTime = Long.parseLong(controlStr[0]);
                            // Saved four minutes earlier, page 3 is kept and loadedCount takes the
                            // restored size, so no request is made and the next onLoadMore fetches
                            // page 4.
                            if (System.currentTimeMillis() - controlTime < 10 * 60 * 1000) {
                                pageIndex = Integer.parseInt(controlStr[1]);
                                loadedCount = questions.size();
                                return;
                            }
                        }
                    }
                    // A stale cache stays on screen, and a pull refresh is triggered after 500 ms
                    // when the network is up.
                    if (NetUtils.isConnected()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.autoRefresh();
                            }
                        }, 500);
                    }
                } else {
                    // Nothing cached: start with an empty id list and fetch page 1 with the async
                    // indicator shown.
                    itemIds = new ArrayList<>();
                    onStartAsync();
                    loadQuestions();
                }
            } else {
                itemIds = new ArrayList<>();
                onStartAsync();
                loadQuestions();
            }
        }

        @Override
        public void onRefresh() {
            pageIndex = 1;
            loadQuestions();
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request so that renderQuestions and the saved stamp
            // see the new number.
            pageIndex++;
            loadQuestions();
        }

        /**
         * Builds one callback for this request and sends it to the topic endpoint when tabType is
         * positive, or to the industry feed otherwise.
         */
        public void loadQuestions() {
            ResultCallback callback = new ResultCallback<List<SuperInfo>>() {
                @Override
                public void onSuccess(List<SuperInfo> data) {
                    List<QuestionInfo> superInfos = renderQuestions(data);
                    questionAdapter.notifyDataChangedAfterLoadMore(superInfos);
                }

                public List<QuestionInfo> renderQuestions(List<SuperInfo> questions) {
                    List<QuestionInfo> questionInfos = new ArrayList<>();
                    if (questions != null) {
                        // The first response after initData drops the old cached order so it is
                        // rebuilt from the server.
                        if (loadedCount == 0) {
                            itemIds.clear();
                        }
                        for (int i = 0; i < questions.size(); i++) {
                            SuperInfo question = questions.get(i);
                            // Each SuperInfo carries a QuestionInfo as JSON; item_style becomes
                            // both the view type and the saved ui_type.
                            QuestionInfo questionInfo = JSON.parseObject(question.content, QuestionInfo.class);
                            questionInfo.setItemType(question.item_style);
                            questionInfo.ui_type = question.item_style;
                            QuestionInfo info = DbManager.getInstance().queryById(questionInfo.item_id, QuestionInfo.class);
                            // A name already stored for the item is reused and the row updated;
                            // otherwise the name is built from category_id and the row saved.
                            if (info == null || TextUtils.isEmpty(info.category_name) || info.category_name.trim().length() < 1) {
                                if (!TextUtils.isEmpty(questionInfo.category_id)) {
                                    // For "3,7" the names come from categoryNames or
                                    // InterestIndustryInfo, giving for example "Tech,Food". An
                                    // unknown id ends the loop and keeps the names gathered so
                                    // far.
                                    String categoryIds[] = questionInfo.category_id.trim().split(",");
                                    if (categoryIds.length > 0) {
                                        StringBuilder builder = new StringBuilder();
                                        for (String categoryId : categoryIds) {
                                            if (categoryNames.containsKey(categoryId)) {
                                                builder.append(categoryNames.get(categoryId));
                                            } else {
                                                InterestIndustryInfo info2 = DbManager.getInstance().queryById(categoryId, InterestIndustryInfo.class);
                                                if (info2 != null) {
                                                    builder.append(info2.name);
                                                    categoryNames.put(categoryId, info2.name);
                                                } else {
                                                    break;
                                                }
                                            }
                                            builder.append(",");
                                        }
                                        if (builder.length() > 0) {
                                            // Removes the trailing comma. If the first id is
                                            // unknown the builder stays empty and category_name
                                            // becomes "".
                                            builder.deleteCharAt(builder.length() - 1);
                                        }
                                        questionInfo.category_name = builder.toString();
                                    }
                                }
                                DbManager.getInstance().save(questionInfo);
                            } else {
                                questionInfo.category_name = info.category_name;
                                DbManager.getInstance().update(questionInfo);
                            }
                            if (pageIndex == 1) {
                                // Page 1 moves each id to index i, so server order leads and older
                                // ids follow. With [5,6,7] and a response [8,6]: 8 goes to index 0
                                // giving [8,5,6,7], then 6 is removed and placed at index 1 giving
                                // [8,6,5,7].
                                itemIds.remove(Integer.valueOf(questionInfo.item_id));
                                itemIds.add(Math.min(i, itemIds.size()), questionInfo.item_id);
                            } else {
                                // Later pages append their ids in response order.
                                itemIds.add(questionInfo.item_id);
                            }
                            questionInfos.add(questionInfo);
                        }
                        SharedUtils.put("/content/question/question_" + tabType + "_" + industryId, JSON.toJSONString(itemIds));
                        // Records when this page was saved, which initData checks against its
                        // ten-minute window.
                        SharedUtils.put("/content/question/question_control_" + tabType + "_" + industryId, System.currentTimeMillis() + "&" + pageIndex);
                    }
                    // Page 1 ends the refresh and removes the footer before the rows are replaced.
                    if (pageIndex == 1) {
                        finishRefresh();
                        questionAdapter.setFooterView(null);
                        // A tutor row is considered only on tab 0 and only when this page has more
                        // than three rows.
                        if (tabType == 0 && questionInfos.size() > 3) {
                            if (mView != null) {
                                // When a list is already shown and its fourth row is the tutor
                                // row, that row moves into the new page at index 3; otherwise a
                                // fresh recommendation is requested.
                                if (questionAdapter.getDataCount() > 3 && loadedCount > 0) {
                                    QuestionInfo tutors = (QuestionInfo) questionAdapter.getItem(3);
                                    if (tutors.getItemType() == 400) {
                                        questionInfos.add(3, tutors);
                                    } else {
                                        loadTutorRecommend();
                                    }
                                } else {
                                    loadTutorRecommend();
                                }
                            }
                        }
                        // Old rows are cleared here so that onSuccess shows only this page. A
                        // recommendation that arrives later is inserted into the new rows.
                        questionAdapter.clearDatas();
                    } else {
                        // A later page with rows gets the footer layout; an empty page removes it.
                        if (questions != null && questions.size() > 0) {
                            questionAdapter.setFooterView(R.layout.layout_footer);
                        } else {
                            questionAdapter.setFooterView(null);
                        }
                    }
                    // The count includes a carried tutor row, and this is what makes later
                    // first-page responses merge ids instead of clearing them.
                    loadedCount += questionInfos.size();
                    return questionInfos;
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    // A failed later page lowers the counter again, so the next load-more retries
                    // the same page.
                    if (pageIndex == 1) {
                        finishRefresh();
                    } else {
                        finishLoadMore();
                        pageIndex--;
                    }
                    showMessage(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Clears the async indicator set by onStartAsync and stops the loading state,
                    // whatever the result.
                    onFinishAsync();
                    finishLoading();
                }
            };
            if (tabType > 0) {
                ApiClient.getQuestionFeedByTopic(industryId, (long) tabType, pageIndex, callback);
            } else {
                ApiClient.getQuestionFeed(industryId, pageIndex, callback);
            }
        }

        private void loadTutorRecommend() {
            // Requests recommended users for this industry at the current page; its onFinish also
            // clears the async indicator.
            ApiClient.getWendaUserList(industryId, 5, pageIndex, true, 3, 0, "", "", new ResultCallback<Page<User>>() {
                @Override
                public void onSuccess(Page<User> data) {
                    renderTutors(data);
                }

                public void renderTutors(Page<User> tutors) {
                    if (tutors != null && tutors.size != 0 && questionAdapter.getDatas() != null && questionAdapter.getDatas().size() >= 3) {
                        QuestionInfo lastQuestion = (QuestionInfo) questionAdapter.getItem(3);
                        // Skips the insert when index 3 already holds a tutor row, so repeated
                        // responses add no duplicate.
                        if (lastQuestion.getItemType() == 400) {
                            return;
                        }
                        // A synthetic row of type 400 carries the users as JSON in answer, the
                        // same form initData reads back from the cache.
                        QuestionInfo info = new QuestionInfo();
                        info.setItemType(400);
                        info.title = mContext.getResources().getString(R.string.recommend_tutor_star);
                        info.answer = JSON.toJSONString(tutors.list);
                        questionAdapter.addData(3, info);
                        tutorAdapter.setDatas(tutors.list);
                        // Cached under the list_ key so the row can be restored on the next start.
                        SharedUtils.put("/wenda/user/list_" + tabType + "_" + industryId, JSON.toJSONString(info));
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        @Override
        public void onItemClick2(int position) {
            if (tabType > 0) {
                // On topic tabs position 0 is the leading row: it is ignored, and other positions
                // are shifted down to data indices.
                if (position == 0) {
                    return;
                }
                position--;
            }
            QuestionInfo question = (QuestionInfo) questionAdapter.getItem(position);
            // Tutor rows have their own click handling in TutorAdapter.
            if (question.getItemType() == 400) {
                return;
            }
            mView.advance(QAndADetailActivity.class, question.item_id);
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            if (tabType > 0) {
                if (position == 0) {
                    return;
                }
                position--;
            }
            QuestionInfo newsInfo = (QuestionInfo) questionAdapter.getItem(position);
            switch (view.getId()) {
                // Each image view opens the preview at its own index; iv_img, the single picture,
                // starts at 0 like iv_img0.
                case R.id.iv_img0:
                case R.id.iv_img:
                    FeedItemBinder.previewImages(mActivity, 0, newsInfo.getPicList());
                    break;
                case R.id.iv_img1:
                    FeedItemBinder.previewImages(mActivity, 1, newsInfo.getPicList());
                    break;
                case R.id.iv_img2:
                    FeedItemBinder.previewImages(mActivity, 2, newsInfo.getPicList());
                    break;
                // Avatar, badge, name and time all open the owner's page.
                case R.id.iv_face:
                case R.id.iv_user_type:
                case R.id.tv_collection_name:
                case R.id.tv_collection_time:
                    FeedItemBinder.advanceToUserIndex(mView, newsInfo.getNewsOwner().uid);
                    break;
                case R.id.ll_media:
                    // The stored progress lets playback resume from where the row's seek bar was
                    // left.
                    startAudio(position, newsInfo.audio, newsInfo.progress);
                    break;
                case R.id.tv_bottom_right:
                    // A category tap works only in the unfiltered feed and only for a single
                    // category id, which is posted over RxBus; inside a topic tab the screen also
                    // closes.
                    if (industryId > 0) {
                        return;
                    }
                    if (TextUtils.isEmpty(newsInfo.category_id)) {
                        return;
                    }
                    String categoryIds[] = newsInfo.category_id.trim().split(",");
                    if (categoryIds.length == 1) {
                        RxBus.get().post("/wenda/category/list", newsInfo.category_id.trim());
                        if (tabType > 0) {
                            ((QuestionListView) mView).exit();
                        }
                    }
                    break;
                case R.id.richTextView:
                    ((QuestionListView) mView).advance(QAndADetailActivity.class, newsInfo.item_id);
                    break;
                case R.id.tv_more:
                    // Posts on the "user" channel for listeners elsewhere.
                    RxBus.get().post("user", "user");
                    break;
            }
        }

        @Override
        public void updateAudioState(int position, boolean isPlay, int progress, int duration) {
            super.updateAudioState(position, isPlay, progress, duration);
            // The player reports adapter positions, so a header shifts them by one; out-of-range
            // positions are ignored.
            if (questionAdapter.getHeaderViewsCount() > 0) {
                position--;
            }
            if (position >= 0 && position < questionAdapter.getDataCount()) {
                QuestionInfo audioInfo = (QuestionInfo) questionAdapter.getItem(position);
                // Only media rows (type 203) hold playback state. A negative progress or duration
                // leaves the stored value as it was.
                if (audioInfo.ui_type == 203) {
                    audioInfo.isPlaying = isPlay;
                    if (progress >= 0) {
                        audioInfo.progress = progress;
                    }
                    if (duration >= 0) {
                        audioInfo.max = duration;
                    }
                    questionAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * The feed turns audio playback on and leaves video and autoplay off.
         */
        public boolean isAutoPlayEnabled() {
            return false;
        }

        @Override
        public boolean isAudioEnabled() {
            return true;
        }

        @Override
        public boolean isVideoEnabled() {
            return false;
        }

        /**
         * Types 200 to 203 are question rows by layout (text, one picture, three pictures, media)
         * and 400 is the tutor row.
         */
        class QuestionAdapter extends BaseRecyclerMultiItemAdapter implements RichTextView.OnLinkClickListener {
            BaseRecyclerDivider divider;

            QuestionAdapter(Context context) {
                super(context, null);
                addItemType(200, R.layout.item_user_dynamic_text);
                addItemType(201, R.layout.item_user_dynamic_pic_one);
                addItemType(202, R.layout.item_user_dynamic_pic_three);
                addItemType(203, R.layout.item_user_dynamic_media);
                addItemType(400, R.layout.layout_tutor_recommend);
            }

            @Override
            protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity entity) {
                QuestionInfo question = (QuestionInfo) entity;
                bindQuestion(helper, position, question);
            }

            /**
             * Question rows get the owner header and content. The tutor row hosts the shared
             * tutorAdapter in a horizontal list and shows the row's title.
             */
            protected void bindQuestion(ViewHolderHelper helper, int position, QuestionInfo info) {
                if (info.getItemType() != 400) {
                    helper.setVisibility(R.id.bottom_ll, false);
                    helper.setVisibility(R.id.qanda_view, true);
                    helper.setVisibility(R.id.tv_answer_num, true);
                    FeedItemBinder.bindOwnerHeader(helper, mActivity, info.getNewsOwner(), info.create_time, null, info.getAnswerCount());
                    FeedItemBinder.bindQuestionContent(helper, mActivity, info, this, new AudioProgressListener(position));
                } else {
                    helper.setText(R.id.tv_name, info.title);
                    helper.setItemChildClickListener(R.id.tv_more);
                    RecyclerView tutorRecycler = helper.getView(R.id.common_recycler);
                    tutorRecycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
                    // The divider is created and added only once per adapter, so rebinding does
                    // not stack decorations.
                    if (divider == null) {
                        divider = new BaseRecyclerDivider(true, (int) mActivity.getResources().getDimension(R.dimen.dp_4), ContextCompat.getColor(mContext, R.color.colorWhite));
                        divider.setEdgeDivider((int) mActivity.getResources().getDimension(R.dimen.dp_12));
                        tutorRecycler.addItemDecoration(divider);
                    }
                    tutorRecycler.setAdapter(tutorAdapter);
                    tutorAdapter.notifyDataSetChanged();
                    helper.setVisibility(R.id.view_line, false);
                }
            }

            @Override
            public void onTopicClick(RichTextView textView, Object value) {
                // Topic links open TopicActivity only when an industry is set; the value is cast
                // to an Integer id.
                if (industryId != 0) {
                    mView.advance(TopicActivity.class, (Integer) value);
                }
            }

            @Override
            public void onEmojiClick(RichTextView richTextView, Object o) {

            }

            @Override
            public void onUrlClick(RichTextView richTextView, Object o) {

            }

            @Override
            public void onAtClick(RichTextView richTextView, Object o) {
                // The link value is the mentioned user's id.
                int uid = (int) o;
                FeedItemBinder.advanceToUserIndex(mView, uid);
            }

            @Override
            public void onAllClick(RichTextView richTextView) {

            }

            /**
             * Forwards every progress change, whether or not the user made it, to seekAudio for
             * the row position captured when it was bound.
             */
            class AudioProgressListener implements SeekBar.OnSeekBarChangeListener {
                private int position;

                AudioProgressListener(int position) {
                    this.position = position;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    seekAudio(position, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            }
        }

        /**
         * Binds the recommended users as cards, each with an ask button handled by
         * onItemChildClick.
         */
        class TutorAdapter extends BaseRecyclerAdapter implements OnItemChildClickListener {

            TutorAdapter(Activity mContext) {
                super(mContext, R.layout.item_tutor_recommend);
            }

            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object data) {
                User user = (User) data;
                bindTutor(helper, position, user);
            }

            protected void bindTutor(ViewHolderHelper helper, int position, User user) {
                ImageView imageView = (ImageView) helper.getView(R.id.iv_tutor);
                ImageLoader.loadHeadImage(mActivity, user.avatar, imageView);
                helper.setVisibility(R.id.iv_user_type, false);
                helper.setText(R.id.tv_tutor, user.display_name);
                helper.setText(R.id.tv_tutor_sign, user.title);
                helper.setText(R.id.tv_add_focus, "向TA提问");
                helper.setOnItemChildClickListener(this);
                // Only the ask button is registered for child clicks; other taps go through the
                // item click listener set in onStart.
                helper.setItemChildClickListener(R.id.tv_add_focus);
            }

            @Override
            public void onItemChildClick(View view, int position) {
                User tutor = (User) mDatas.get(position);
                int id = view.getId();
                if (id == R.id.tv_add_focus && mView != null) {
                    // Stops here unless the user is logged in with a bound mobile number.
                    if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) {
                        return;
                    }
                    // Opens AskActivity aimed at this tutor by display name and user id.
                    mView.advance(AskActivity.class, 0, "", tutor.display_name, tutor.user_id);
                }
            }
        }
    }
}
