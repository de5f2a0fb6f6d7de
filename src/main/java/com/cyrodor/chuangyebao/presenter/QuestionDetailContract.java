/*
 * Drives a detail screen for either a question with its answers or, when the item type is 700 to
 * 703, an image-text post with its comments. onStart reads the item id, type, source id and origin
 * page from the view, builds both adapters, inflates one shared header view and calls loadData.
 * The detail request fills that header, then starts a first-page list load, which attaches the
 * header to the active adapter. The page number, the loaded question and the header widgets are
 * state shared by every callback, so list loads and most click handlers rely on the question
 * having arrived first. Follow, favorite, thumb, share, edit, sort and audio actions change the
 * question or a list item in place and then refresh the matching views.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.PlayerContract.PlayerPresenter;
import com.cyrodor.chuangyebao.presenter.PlayerContract.PlayerView;
import com.cyrodor.chuangyebao.bean.AnswerInfo;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.Question;
import com.cyrodor.chuangyebao.bean.User;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.NumberUtils;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AnswerDetailActivity;
import com.cyrodor.chuangyebao.view.AskActivity;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.SearchActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.dialog.CommentReplyDialog;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.cyrodor.chuangyebao.widget.AutoNextLineLinearLayout;
import com.cyrodor.chuangyebao.widget.MenuPopup;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.TimeUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.view.BaseActivity;

/**
 * Pairs the presenter with the view interface it drives; the presenter reaches the screen only
 * through QuestionDetailView and what PlayerPresenter supplies, such as mView, mActivity and the
 * list helpers.
 */
public interface QuestionDetailContract {

    /**
     * Presenter for one question or image-text post. It owns the header widgets, both list
     * adapters, paging and the sort menu, and it reacts to header clicks through
     * View.OnClickListener.
     */
    class QuestionDetailPresenter extends PlayerPresenter<QuestionDetailView> implements View.OnClickListener {

        /**
         * Header widgets. onStart looks each one up once from headView, and handleQuestion fills
         * them again every time a detail response arrives.
         */
        private ImageView userAvatar;
        private ImageView userTypeIcon;
        private TextView userName;
        private TextView collectionTime;
        private TextView addFocus;
        private TextView answerSort;
        private RichTextView questionText;
        private LinearLayout imageLayout;
        private AutoNextLineLinearLayout labelLayout;
        private ImageView image0;
        private ImageView image1;
        private ImageView image2;
        private LinearLayout mediaLayout;
        private ImageView mediaImage;
        private TextView audioTime;
        private ImageView mediaTypeIcon;
        private TextView currentTime;
        private SeekBar seekBar;

        /**
         * One-based list page. It is reset to 1 on refresh, raised by one on load-more, and
         * stepped back by one when a later page fails so that the same page is asked for again.
         */
        public int page = 1;
        /**
         * Set by the sort menu to "default" or "create_time". It stays null until the user picks
         * an entry.
         */
        private String sortType;

        private TextView answerNum;
        /**
         * Holds the label from the most recent category added. Each label's click listener
         * captures its own map entry, so overwriting this field does not change what earlier
         * labels open.
         */
        private TextView projectView;

        protected AnswerAdapter answerAdapter;
        private MenuPopup sortMenu;

        /**
         * Null until the first detail response. onStartRefresh uses null to choose between
         * fetching the detail again and fetching only the list.
         */
        private Question question;
        /**
         * Kept as a long but cast to int for every ApiClient call.
         */
        private long itemId;
        private String fromPage;

        /**
         * Primary category first, then the secondary one, both keyed by category id. A
         * LinkedHashMap keeps that order when the labels are added. If both ids are equal, the
         * second name replaces the first and only one label appears.
         */
        private Map<Integer, String> categoryMap;
        /**
         * Set once the labels are added, so reloading the question after a sort change or a
         * refresh does not add them to labelLayout a second time.
         */
        private boolean categoriesShown;

        protected CommentAdapter commentAdapter;
        /**
         * Appended after "&" to the RxBus follow, favorite and thumb events. For example,
         * following from source 42 posts "true&42".
         */
        private int sourceId;
        /**
         * Chosen by the view. The range 700 to 703 switches the header dates, the counts label,
         * the list source, share target and edit mode to the image-text variant.
         */
        private int itemType;

        /**
         * Binds one comment per row into item_comment_and_reply. It covers ad rows, consult rows
         * and ordinary comments, and registers the child views whose ids onItemChildClick2
         * switches on.
         */
        class CommentAdapter extends BaseRecyclerAdapter {

            /**
             * The post's item_type, stored by showComments once a non-empty page arrives. It goes
             * to CommentReplyDialog both as an argument and as the fragment tag.
             */
            private String replyType;

            public CommentAdapter(Activity activity) {
                super(activity, R.layout.item_comment_and_reply);
            }

            public void setReplyType(String replyType) {
                this.replyType = replyType;
            }

            /**
             * Chooses one of three row layouts: an image-only ad when isAd is set, a consult
             * button when changtantong is set, and otherwise the full comment with thumb, time and
             * reply count. A null comment leaves the recycled row unchanged.
             */
            protected void bindComment(ViewHolderHelper helper, int position, Comment comment) {

                if (comment == null)
                    return;

                NewsOwner owner = comment.from_user;
                if (owner != null) {
                    ImageView imageView = (ImageView) helper.getView(R.id.iv_head);
                    ImageLoader.loadHeadImage(mActivity, owner.getShowAvatar(), imageView);
                    int role = owner.getUserRole();
                    ImageView userTypeImage = (ImageView) helper.getView(R.id.iv_user_type);
                    FeedItemBinder.setLabelIcon(userTypeImage, role);
                    helper.setText(R.id.tv_name, owner.getShowName());
                }

                // isAd holds the image address shown in iv_ad. The text and all action views are
                // hidden, and no child click listeners are registered, so the ad row does not
                // react to the comment actions.
                if (comment.isAd != null) {
                    helper.setVisibility(R.id.tv_site, true);
                    helper.setVisibility(R.id.iv_ad, true);
                    helper.setVisibility(R.id.tv_comment, false);
                    helper.setVisibility(false, R.id.iv_zan, R.id.tv_zan_count, R.id.tv_time, R.id.tv_point, R.id.tv_reply);
                    RatioImageView imageView = (RatioImageView) helper.getView(R.id.iv_ad);
                    ImageLoader.loadRoundedImage(mActivity, comment.isAd, imageView, R.drawable.image_def);
                } else {
                    helper.setItemChildClickListener(R.id.iv_head);
                    helper.setItemChildClickListener(R.id.iv_user_type);
                    helper.setItemChildClickListener(R.id.tv_name);
                    helper.setItemChildClickListener(R.id.iv_zan);
                    helper.setItemChildClickListener(R.id.tv_zan_count);
                    helper.setItemChildClickListener(R.id.tv_consult);
                    helper.setItemChildClickListener(R.id.tv_reply);

                    helper.setVisibility(R.id.tv_site, false);
                    helper.setVisibility(R.id.iv_ad, false);
                    helper.setVisibility(R.id.tv_comment, true);
                    RichTextView textView = (RichTextView) helper.getView(R.id.tv_comment);
                    // The adapter position is stored on the text view so onAllClick can find the
                    // comment again. It subtracts one for the header row, so position 4 maps to
                    // getItem(3).
                    textView.setDataType(position);
                    // The comment text is collapsible and starts closed. The deviation value is
                    // handed to RichTextView for its own layout measuring.
                    textView.setExpandView(true);
                    textView.setExpandedOpen(false);
                    textView.setDeviationDP(R.dimen.dp_88);
                    textView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                        @Override
                        public void onAllClick(RichTextView richTextView) {
                            int dataType = richTextView.getDataType() - 1;
                            Comment comment = (Comment) getItem(dataType);
                            // Expanding the text opens the reply dialog for the whole comment,
                            // serialised to JSON, with replyType as both the argument and the tag.
                            CommentReplyDialog.newInstance(mView.getUserId(), JSON.toJSONString(comment), dataType, replyType).show(mView.getMyFragmentManager(), replyType);
                        }

                        @Override
                        public void onTopicClick(RichTextView richTextView, Object o) {

                        }

                        @Override
                        public void onUrlClick(RichTextView richTextView, Object o) {

                        }

                        @Override
                        public void onEmojiClick(RichTextView richTextView, Object o) {

                        }

                        @Override
                        public void onAtClick(RichTextView richTextView, Object o) {

                        }
                    });
                    textView.setText(comment.content);

                    // A null changtantong marks an ordinary comment. Otherwise the thumb, time and
                    // reply views give way to a consult button labelled with btn_txt, whose click
                    // onItemChildClick2 sends to consult().
                    if (comment.changtantong == null) {
                        helper.setVisibility(true, R.id.iv_zan, R.id.tv_zan_count, R.id.tv_time, R.id.tv_reply, R.id.tv_point);
                        helper.setVisibility(false, R.id.tv_consult);
                        // A thumbed comment shows the red icon and red count. After thumbComment
                        // flips is_thumb and calls notifyDataSetChanged, this rebind redraws the
                        // row.
                        helper.setImageResource(R.id.iv_zan, comment.is_thumb ? R.drawable.praise_red : R.drawable.praise);
                        helper.setTextColorRes(R.id.tv_zan_count, comment.is_thumb ? R.color.messageRed : R.color.colorGray);
                        helper.setText(R.id.tv_zan_count, comment.getThumbCountString());
                        helper.setText(R.id.tv_time, TimeUtils.transformDate10(comment.date_time));
                        TextView reply = (TextView) helper.getView(R.id.tv_reply);
                        // With replies, the reply text becomes a padded pill with 12dp sides and a
                        // stroked background. With none, it has no side padding and a transparent
                        // background, so the count sits flush with the row.
                        int hightOffset = (int) mContext.getResources().getDimension(R.dimen.dp_4);
                        int widthOffset = (int) mContext.getResources().getDimension(R.dimen.dp_12);
                        if (comment.reply_count > 0) {
                            reply.setPadding(widthOffset, hightOffset, widthOffset, hightOffset);
                            reply.setBackgroundResource(R.drawable.shape_16_backgroundgray_stroke_line);
                        } else {
                            reply.setPadding(0, hightOffset, 0, hightOffset);
                            reply.setBackgroundColor(Color.TRANSPARENT);
                        }
                        reply.setText(comment.getReplyCountString());
                    } else {
                        helper.setVisibility(false, R.id.iv_zan, R.id.tv_zan_count, R.id.tv_time, R.id.tv_point, R.id.tv_reply);
                        helper.setVisibility(true, R.id.tv_consult);
                        helper.setText(R.id.tv_consult, comment.changtantong.btn_txt);
                    }
                }
            }

            /**
             * The base adapter hands each row's object here; every element in commentAdapter is a
             * Comment.
             */
            @Override
            protected void setItemData(ViewHolderHelper holderHelper, int position, Object o) {
                bindComment(holderHelper, position, (Comment) o);
            }
        }

        /**
         * Order matters here. The ids from the view must be read before the list type is chosen,
         * and every header widget and listener must exist before loadData, because the detail
         * callback writes straight into them.
         */
        @Override
        public void onStart() {
            super.onStart();

            itemId = mView.getItemId();
            fromPage = mView.getFromPage();
            itemType = mView.getItemType();
            sourceId = mView.getSourceId();

            // answerAdapter is built even for image-text posts, because addExtraItem and
            // onItemClick2 read its counts and items in both modes.
            answerAdapter = new AnswerAdapter(mActivity);
            commentAdapter = new CommentAdapter(mActivity);
            // The adapter set last is the one shown: commentAdapter for types 700 to 703,
            // answerAdapter otherwise.
            setAdapter(answerAdapter);

            if (itemType >= 700 && itemType <= 703)
                setAdapter(commentAdapter);
            else
                setAdapter(answerAdapter);

            // The header is inflated without a parent, so the XML root loses its layout params.
            // They are set explicitly further down before the header is attached to an adapter.
            headView = mActivity.getLayoutInflater().inflate(R.layout.layout_qanda_detail_head, null);
            userAvatar = headView.findViewById(R.id.iv_collection_user);
            userTypeIcon = headView.findViewById(R.id.iv_user_type);
            userName = headView.findViewById(R.id.tv_collection_name);
            collectionTime = headView.findViewById(R.id.tv_collection_time);
            addFocus = headView.findViewById(R.id.tv_add_focus);
            questionText = headView.findViewById(R.id.richTextView);
            labelLayout = headView.findViewById(R.id.label_ll);
            image0 = headView.findViewById(R.id.iv_img0);
            image1 = headView.findViewById(R.id.iv_img1);
            image2 = headView.findViewById(R.id.iv_img2);
            answerNum = headView.findViewById(R.id.tv_answer_num);
            answerSort = headView.findViewById(R.id.tv_answer_sort);
            imageLayout = headView.findViewById(R.id.ll_img);
            mediaLayout = headView.findViewById(R.id.ll_media);
            mediaImage = headView.findViewById(R.id.iv_media);
            audioTime = headView.findViewById(R.id.tv_audio_time);
            mediaTypeIcon = headView.findViewById(R.id.iv_media_type);
            mediaLayout.setOnClickListener(this);
            seekBar = headView.findViewById(R.id.seekbar);
            currentTime = headView.findViewById(R.id.tv_current_time);
            // Only changes made by the user reach seekAudio. Slot 0 stands for the question's own
            // audio.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser)
                        return;
                    // Progress is kept in thousandths of a second. For example, 65000 shows as
                    // formatDuration(65), and the same value is stored on the question so a later
                    // rebind or play resumes from there.
                    question.progress = seekBar.getProgress();
                    currentTime.setText(DateUtils.formatDuration(question.progress / 1000));
                    seekAudio(0, question.progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Sort, follow, the three thumbnails, the user row and the media block all go through
            // this presenter's onClick, which switches on the view id.
            answerSort.setOnClickListener(this);

            addFocus.setOnClickListener(this);
            image0.setOnClickListener(this);
            image1.setOnClickListener(this);
            image2.setOnClickListener(this);

            headView.findViewById(R.id.rl_user).setOnClickListener(this);
            headView.findViewById(R.id.ll_user_head).setOnClickListener(this);

            headView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The sort menu must exist before the first click on answerSort, because onClick calls
            // sortMenu.show without a null check.
            initSortMenu();

            // Starts the chain: detail request, then header fill, then onStartRefresh, then the
            // first list page.
            loadData();
        }

        /**
         * Adds one label per map entry to the given group, in map order. Tapping a label opens
         * SearchActivity with the category name as its argument. An empty map adds nothing but
         * still sets categoriesShown.
         */
        private void addCategoryViews(final Map<Integer, String> categoryMap, ViewGroup viewGroup) {
            for (final Map.Entry<Integer, String> entry : categoryMap.entrySet()) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View project = inflater.inflate(R.layout.item_project_introduce, null);
                projectView = project.findViewById(R.id.tv_project);
                projectView.setText(entry.getValue().toString());
                viewGroup.addView(project);

                projectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mView.advance(SearchActivity.class, entry.getValue());
                    }
                });
            }
            categoriesShown = true;
        }

        private View headView;

        /**
         * Runs the base presenter's loading first, then asks for the detail again. The sort menu
         * also calls this after changing sortType.
         */
        @Override
        public void loadData() {
            super.loadData();
            loadQuestion();
        }

        /**
         * A refresh before any detail has loaded retries the detail request, which then reaches
         * loadList through handleQuestion. Once the question exists, only page 1 of the list is
         * fetched again.
         */
        @Override
        public void onStartRefresh() {
            page = 1;
            if (question == null)
                loadQuestion();
            else
                loadList();
        }

        /**
         * page is raised before the request. A failure steps it back, so the next load-more asks
         * for the same page again.
         */
        @Override
        public void onStartLoadMore() {
            page++;
            loadList();
        }

        public void loadList() {
            // item types 700-703 are image-text posts, which list comments instead of answers
            if (itemType >= 700 && itemType <= 703)
                loadCommentList();
            else
                loadAnswerList();
        }

        /**
         * Fetches ten comments per page for the post, using question.item_type as the target kind.
         * question must already be set, which holds because loadList is only reached after
         * handleQuestion.
         */
        public void loadCommentList() {
            ApiClient.getComments(question.item_type, (int) itemId, page, 10, new ResultCallback<List<Comment>>() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(List<Comment> data) {
                    handleComments(data);
                }

                public void handleComments(List<Comment> comments) {
                    // The header is attached on the first page and only once. A later refresh sees
                    // a header count of 1 and skips this.
                    if (page == 1 && commentAdapter.getHeaderViewsCount() == 0)
                        commentAdapter.setHeaderView(headView);
                    showComments(comments);
                }

                // showComments(null) still ends the refresh or load-more and shows the empty view.
                // Stepping page back means that if page 3 fails, page stays 2, so the next
                // load-more requests 3 again.
                @Override
                public void onError(String error) {
                    super.onError(error);
                    showMessage(error);
                    showComments(null);
                    if (page > 1)
                        page--;
                }

                // Comment loads end both the loading state and the refresh here; answer loads rely
                // on showAnswers to end the refresh.
                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    finishRefresh();
                }
            });
        }

        public void loadQuestion() {
            // One callback serves both the image-text and question endpoints. The loading state
            // begun in onStart is ended by the list request's onFinish on success, and here on
            // failure or an empty response.
            ResultCallback callback = new ResultCallback<Question>() {

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Question data) {
                    handleQuestion(data);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    showMessage(error);
                    onFinishAsync();
                }

                // Fills every header widget from the response, then starts the first list page. A
                // null response ends the loading state and the refresh, so the spinner does not
                // hang.
                public void handleQuestion(Question q) {
                    if (q == null) {
                        onFinishAsync();
                        finishRefresh();
                        return;
                    }
                    // If the screen is already closing or detached, the response is dropped
                    // without touching views.
                    if (mActivity == null || mView == null || mActivity.isFinishing())
                        return;
                    question = q;
                    mView.showQuestion(question);
                    ImageLoader.loadHeadImageWithPlaceholder(mActivity, question.owner.avatar_s, userAvatar, R.drawable.head_image);
                    FeedItemBinder.setLabelIcon(userTypeIcon, question.getUserRole());
                    userName.setText(question.owner.nickname);

                    // Image-text posts show their publish time, questions their creation time;
                    // both are formatted with transformDate10.
                    if (itemType >= 700 && itemType <= 703) {
                        collectionTime.setText(TimeUtils.transformDate10(question.publish_time));
                    } else {
                        collectionTime.setText(TimeUtils.transformDate10(question.create_time));
                    }
                    // The follow button is hidden for the user's own post, a post with no author
                    // id (uid 0) and anonymous posts. INVISIBLE keeps its space in the row.
                    if (question.isMine || question.uid == 0 || question.is_anonymous == 1)
                        addFocus.setVisibility(View.INVISIBLE);
                    else
                        refreshFollowState();
                    question.setTopic();

                    // The question text is drawn bold in black, without an expand toggle. Topic
                    // taps open TopicActivity and @ taps open the user's page, both with the
                    // Integer id the text view supplies.
                    questionText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    questionText.getPaint().setFakeBoldText(true);
                    questionText.setExpandView(false);
                    questionText.setRichText(question.title, question.richInfoList);
                    questionText.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                        @Override
                        public void onTopicClick(RichTextView textView, Object item) {
                            mView.advance(TopicActivity.class, (Integer) item);
                        }

                        @Override
                        public void onAllClick(RichTextView richTextView) {

                        }

                        @Override
                        public void onUrlClick(RichTextView richTextView, Object o) {
                        }

                        @Override
                        public void onEmojiClick(RichTextView richTextView, Object o) {
                        }

                        @Override
                        public void onAtClick(RichTextView richTextView, Object item) {
                            FeedItemBinder.advanceToUserIndex(mView, (Integer) item);
                        }
                    });
                    // At most three thumbnails are shown. With one picture, slots 1 and 2 become
                    // INVISIBLE so the first keeps its width; with none, the whole row is GONE.
                    // Previews still receive the full pic list.
                    List<String> pics = question.pic;
                    if (isNotNull(pics)) {
                        ImageLoader.loadImage(mActivity, question.pic.get(0), image0);
                        if (pics.size() > 1) {
                            ImageLoader.loadImage(mActivity, question.pic.get(1), image1);

                            if (pics.size() > 2) {
                                ImageLoader.loadImage(mActivity, question.pic.get(2), image2);
                            } else {
                                image2.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            image1.setVisibility(View.INVISIBLE);
                            image2.setVisibility(View.INVISIBLE);
                        }
                    } else
                        imageLayout.setVisibility(View.GONE);

                    // Lengths that already contain ":" are shown as they are. A bare number of
                    // seconds is padded, so "7" becomes "00:07" and "42" becomes "00:42". A value
                    // that is not a number would throw in Integer.valueOf.
                    if (!TextUtils.isEmpty(question.audio)) {
                        String length;
                        if (TextUtils.isEmpty(question.audioLength) || question.audioLength.contains(":"))
                            length = question.audioLength;
                        else
                            length = "00:" + (Integer.valueOf(question.audioLength) > 9 ? question.audioLength : ("0" + question.audioLength));
                        audioTime.setText(length);
                        currentTime.setText(DateUtils.formatDuration(question.progress / 1000));
                        // When no usable length is known, or the saved progress has reached it,
                        // the bar resets to 0 on a scale of 100. For example, max 30000 and
                        // progress 12000 keep those values, while max 0 shows an empty bar.
                        if (question.max <= 0 || question.max <= question.progress) {
                            seekBar.setProgress(0);
                            seekBar.setMax(100);
                        } else {
                            seekBar.setMax(question.max);
                            seekBar.setProgress(question.progress);
                        }
                        // The audio block uses the owner's avatar as its cover, and its icon
                        // follows isPlaying, so a reload during playback still shows the stop
                        // icon.
                        ImageLoader.loadImageWithPlaceholder(mActivity, question.owner.avatar_s, mediaImage, R.drawable.head_image);
                        mediaTypeIcon.setImageResource(question.isPlaying ? R.drawable.stop_video_l : R.drawable.icon_media_audio);
                    } else
                        mediaLayout.setVisibility(View.GONE);

                    refreshFavoriteState();
                    refreshThumbState();

                    // A fresh map is built on every load from whichever category names are
                    // non-empty, but labels are only added the first time.
                    categoryMap = new LinkedHashMap<>();
                    if (!TextUtils.isEmpty(question.category_name))
                        categoryMap.put(question.category_id, question.category_name);
                    if (!TextUtils.isEmpty(question.sec_category_name))
                        categoryMap.put(question.sec_category_id, question.sec_category_name);
                    if (!categoriesShown)
                        addCategoryViews(categoryMap, labelLayout);

                    // Page becomes 1 and, since question is now set, loadList fetches the first
                    // page of comments or answers.
                    onStartRefresh();
                }
            };

            // Both endpoints share the callback above; the item type alone picks the detail
            // endpoint.
            if (itemType >= 700 && itemType <= 703) {
                ApiClient.getImageTextDetail((int) itemId, callback);
            } else {
                ApiClient.getQuestionDetail((int) itemId, callback);
            }
        }

        /**
         * The counts line also includes thumbs, so it is rewritten before the view's thumb state
         * is updated.
         */
        private void refreshThumbState() {
            refreshCountText();
            mView.setThumbState(question.is_thumb);
        }

        /**
         * is_favorite is passed through Boolean.valueOf to match the view's Boolean parameter.
         */
        private void refreshFavoriteState() {
            refreshCountText();
            mView.setFavoriteState(Boolean.valueOf(question.is_favorite));
        }

        /**
         * Writes one line with favorite, comment-or-answer and thumb counts, each passed through
         * NumberUtils.formatCount. The middle count is comment for image-text posts and wd_answer
         * for questions.
         */
        private void refreshCountText() {
            if (itemType >= 700 && itemType <= 703)
                answerNum.setText("收藏 " + NumberUtils.formatCount(question.count.favorite) + "     评论 " + NumberUtils.formatCount(question.count.comment) + "     赞 " + NumberUtils.formatCount(question.count.thumb_up));
            else
                answerNum.setText("收藏 " + NumberUtils.formatCount(question.count.favorite) + "     回答 " + NumberUtils.formatCount(question.count.wd_answer) + "     赞 " + NumberUtils.formatCount(question.count.thumb_up));
        }

        /**
         * Fetches answers for the current page; the page size is left to ApiClient. onFinish ends
         * only the loading state, while showAnswers ends the refresh or load-more.
         */
        public void loadAnswerList() {
            ApiClient.getAnswers((int) itemId, page, new ResultCallback<List<AnswerInfo>>() {

                @Override
                public void onSuccess(List<AnswerInfo> data) {
                    handleAnswers(data);
                }

                public void handleAnswers(List<AnswerInfo> data) {

                    // Same one-time header rule as the comment list: only page 1 attaches it, and
                    // only while the adapter has no header.
                    if (page == 1 && answerAdapter.getHeaderViewsCount() == 0)
                        answerAdapter.setHeaderView(headView);
                    showAnswers(data);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    showMessage(error);
                    showAnswers(null);
                    if (page > 1)
                        page--;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Page 1 clears the list and ends the refresh; later pages end load-more and close it.
         * Non-empty data is appended and retyped by markItemTypes. An empty or failed page shows
         * the no-answer view. The extra row is tried only on page 1 with a non-null list.
         */
        private void showAnswers(List<AnswerInfo> adapter) {
            if (page == 1) {
                finishRefresh();
                answerAdapter.clearDatas();
            } else {
                finishLoadMore();
                answerAdapter.closeLoadMore();
            }
            if (adapter != null && adapter.size() > 0) {
                answerAdapter.notifyDataChangedAfterLoadMore(adapter);
                markItemTypes();
            } else {
                answerAdapter.setEmptyView(R.layout.layout_no_answer, true);
                answerAdapter.notifyDataSetChanged();
            }
            // The data count is read after appending, so a first page of 2 or more answers
            // qualifies, for example 10 answers leads to one inserted row.
            if (page == 1 && adapter != null && answerAdapter.getDataCount() >= 2) {
                addExtraItem();
            }
        }

        /**
         * Mirrors showAnswers for comments. On a non-empty page it also stores the post's
         * item_type in the adapter for the reply dialog.
         */
        private void showComments(List<Comment> adapter) {
            if (page == 1) {
                finishRefresh();
                commentAdapter.clearDatas();
            } else {
                finishLoadMore();
                commentAdapter.closeLoadMore();
            }
            if (adapter != null && adapter.size() > 0) {
                commentAdapter.notifyDataChangedAfterLoadMore(adapter);
                commentAdapter.setReplyType(question.item_type);
            } else {
                commentAdapter.setEmptyView(R.layout.layout_news_no_comment, true);
                commentAdapter.notifyDataSetChanged();
            }
            // Calls addExtraItem, which checks answerAdapter's count rather than commentAdapter's
            // before inserting.
            if (page == 1 && adapter != null && commentAdapter.getDataCount() >= 2) {
                addExtraItem();
            }
        }

        /**
         * Inserts one synthetic row at data index 2, after the first two answers. A linked project
         * wins over a consultant; with neither, nothing is added. Fewer than two answers or no
         * question also add nothing.
         */
        private void addExtraItem() {
            if (question == null || answerAdapter.getDataCount() < 2)
                return;
            if (question.project != null && question.project.projectid > 0) {
                AnswerInfo info = new AnswerInfo();
                NewsOwner owner = new NewsOwner();
                // Type 4 rows are bound from owner and content by bindItem's case 4 and opened
                // through answer_id, so these are the only fields filled.
                info.setItemType(4);
                owner.avatar_l = question.project.img_s;
                owner.nickname = question.project.project_name;
                owner.user_role = "{\"6\":\"项目号\"}";
                info.owner = owner;
                info.content = question.project.summary;
                // answer_id carries the project id. onItemClick2 passes it to
                // BusinessDetailsActivity, and AnswerAdapter.onItemChildClick passes it to
                // loadTalkAndOpen.
                info.answer_id = question.project.projectid;
                answerAdapter.addData(2, info);
            } else if (question.consult != null) {
                AnswerInfo info = new AnswerInfo();
                // A type 3 row carries no data of its own; bindItem reads the consultant from
                // question.consult at bind time.
                info.setItemType(3);
                answerAdapter.addData(2, info);
            }
        }

        /**
         * Sets a layout type on every answer except the synthetic 3 and 4 rows. Audio gives type
         * 1. Without audio, pictures give 2 and a project then overrides with 5, so an answer with
         * both pictures and a project becomes 5. Anything else keeps its current type.
         */
        private void markItemTypes() {
            for (AnswerInfo item : (List<AnswerInfo>) answerAdapter.getDatas()) {
                if (item.getItemType() != 3 && item.getItemType() != 4) {
                    if (!TextUtils.isEmpty(item.audio)) {
                        item.setItemType(1);
                    } else {
                        if (isNotNull(item.pic))
                            item.setItemType(2);
                        if (item.project != null)
                            item.setItemType(5);
                    }
                }
            }
        }

        /**
         * Menu positions follow the addAction order below: 0 is default sorting, 1 is by time.
         * Picking one updates the label, stores sortType, shows loading and reloads from the
         * detail request.
         */
        private void initSortMenu() {
            sortMenu = new MenuPopup(mActivity);
            sortMenu.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
                @Override
                public void onItemClick(String itemClick, int position) {
                    answerSort.setText(itemClick);
                    switch (position) {
                        case 0:
                            sortType = "default";
                            break;
                        case 1:
                            sortType = "create_time";
                            break;
                    }
                    onStartAsync();
                    loadData();
                }
            });
            sortMenu.addAction(mActivity.getString(R.string.sort_default));
            sortMenu.addAction(mActivity.getString(R.string.sort_time));
            // Lets the view restore whatever it changed in onSortMenuOpen. The null check covers a
            // dismissal after the view has gone.
            sortMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mView != null)
                        mView.onPopupDismiss();
                }
            });
        }

        /**
         * The popup is dismissed and dropped before the base cleanup, so it is not left showing
         * over a destroyed activity.
         */
        @Override
        public void onDestroy() {
            if (sortMenu != null) {
                sortMenu.dismiss();
                sortMenu = null;
            }

            super.onDestroy();
        }

        /**
         * Every header click first passes the activity's isCanClick check. Most branches read
         * question, so they assume the detail has loaded.
         */
        @Override
        public void onClick(View v) {
            if (!((BaseActivity) mActivity).isCanClick(v))
                return;

            switch (v.getId()) {
                case R.id.tv_answer_sort:
                    mView.onSortMenuOpen();
                    sortMenu.show(v);
                    break;

                // Both the user row and the avatar open the author's page by uid.
                case R.id.rl_user:
                case R.id.ll_user_head:
                    FeedItemBinder.advanceToUserIndex(mView, question.uid);
                    break;

                // Each thumbnail opens the previewer on the full picture list at its own index: 0,
                // 1 or 2.
                case R.id.iv_img0:
                    FeedItemBinder.previewImages(mActivity, 0, question.pic);
                    break;

                case R.id.iv_img1:
                    FeedItemBinder.previewImages(mActivity, 1, question.pic);
                    break;

                case R.id.iv_img2:
                    FeedItemBinder.previewImages(mActivity, 2, question.pic);
                    break;

                case R.id.ll_media:
                    // Slot 0 is the question's audio. The saved progress lets playback resume
                    // where the bar was left.
                    startAudio(0, question.audio, question.progress);
                    break;

                case R.id.tv_add_focus:
                    if (!FeedItemBinder.checkLogin())
                        return;
                    // Asks for the opposite of the current follow state. The toast is chosen from
                    // the old state before it is flipped, so following shows the success text.
                    ApiClient.followTopic(question.uid, "user", !question.owner.is_follow, new ResultCallback<Object>() {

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
                        public void onSuccess(Object result) {
                            ToastUtils.show(mContext, question.owner.is_follow ? "取消关注" : "关注成功");

                            question.owner.is_follow = !question.owner.is_follow;
                            refreshFollowState();
                            // Other screens receive the new state with the source id, for example
                            // "false&42" after unfollowing.
                            RxBus.get().post("usertopic", question.owner.is_follow + "&" + sourceId);
                        }

                        @Override
                        public void onError(String result) {
                            super.onError(result);
                            showMessage(result);
                        }
                    });
                    break;
            }
        }

        /**
         * The follow button's text and style come entirely from FeedItemBinder.setFollowButton.
         */
        private void refreshFollowState() {
            FeedItemBinder.setFollowButton(mActivity, question.owner.is_follow, addFocus);
        }

        /**
         * Shares as "imageText" for 700 to 703 and "question" otherwise. The third argument is 2
         * for the user's own post and 1 otherwise. Nothing happens before the detail has loaded.
         */
        public void share() {
            if (question == null)
                return;
            String target = "question";
            if (itemType >= 700 && itemType <= 703)
                target = "imageText";
            ShareDialog dialog = ShareDialog.newInstance(target, question.question_id, question.isMine ? 2 : 1, question.title, question.display_name, question.owner.avatar_s);
            dialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int shareType, int resultCode, String data, boolean isLocalShare) {
                    if (mView != null) {
                        mView.showShareResult(resultCode, data, isLocalShare);
                    }
                }
            });
            dialog.show(mView.getMyFragmentManager(), "Shared");
        }

        /**
         * Opens AskActivity with request code 2000. Image-text posts pass mode 5 and the item id
         * with blank fields; questions pass mode 1 and the whole question as JSON. The login and
         * mobile check comes first.
         */
        public void editQuestion(int itemType) {
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager()))
                return;
            if (itemType >= 700 && itemType <= 703)
                mView.advanceForResult(AskActivity.class, 2000, 5, "", "", 0, "", question.item_id);
            else
                mView.advanceForResult(AskActivity.class, 2000, 1, JSON.toJSONString(question));
        }

        /**
         * Favorites or unfavorites by the given type and id. On success, the flag and count change
         * locally by one, for example 10 becomes 11 when selected, an event with the source id is
         * posted, and the counts line is redrawn.
         */
        public void collectQuestion(String colectType, int item_Id, boolean isSelected) {
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager()))
                return;
            if (question == null)
                return;
            ApiClient.favoriteTopic(colectType, item_Id, isSelected, new ResultCallback<Object>() {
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
                public void onSuccess(Object result) {
                    ToastUtils.show(mContext, isSelected ? "收藏成功" : "取消收藏");
                    question.is_favorite = isSelected;
                    question.count.favorite = isSelected ? question.count.favorite + 1 : question.count.favorite - 1;
                    RxBus.get().post("/wenda/question/savetopic", isSelected + "&" + sourceId);
                    refreshFavoriteState();
                }

                @Override
                public void onError(String result) {
                    super.onError(result);
                    showMessage(result);
                }
            });
        }

        /**
         * Opens the consult flow for the question's project id, tagged with the page the screen
         * was opened from. It does nothing before the detail has loaded.
         */
        public void consult() {
            if (question != null) {
                FeedItemBinder.loadTalkAndOpen(this, mView, question.project_id, 0, fromPage);
            }
        }

        /**
         * Called with a player slot. Slot 0 is the header audio, and a slot above 0 is an answer's
         * adapter position. Negative progress or length leave the stored value unchanged, and view
         * updates go through runOnUiThread, so the call may arrive on any thread.
         */
        @Override
        public void updateAudioState(int position, boolean isPlaying, int progress, int length) {
            super.updateAudioState(position, isPlaying, progress, length);
            if (position > 0) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Subtracting one skips the header, so slot 3 updates data item 2. Only
                        // type 1 rows hold audio, so other rows are ignored.
                        AnswerInfo item = (AnswerInfo) answerAdapter.getItem(position - 1);
                        if (item.getItemType() == 1) {
                            item.isPlaying = isPlaying;
                            if (progress >= 0)
                                item.progress = progress;
                            if (length >= 0)
                                item.max = length;
                            Logger.e("Logger changeMediaState notifyDataSetChanged");
                            answerAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // The header state is changed only when the question has audio, and the widgets
                // are then redrawn from the stored values.
                if (!TextUtils.isEmpty(question.audio)) {
                    question.isPlaying = isPlaying;
                    if (progress >= 0)
                        question.progress = progress;
                    if (length >= 0)
                        question.max = length;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mediaTypeIcon.setImageResource(question.isPlaying ? R.drawable.stop_video_l : R.drawable.icon_media_audio);
                            currentTime.setText(DateUtils.formatDuration(question.progress / 1000));
                            seekBar.setMax(question.max);
                            seekBar.setProgress(question.progress);
                        }
                    });
                }
            }
        }

        /**
         * Position 0 is the header, and the data index is one less. Type 3 opens consulting, type
         * 4 opens the project page with its id carried in answer_id, and any other row opens the
         * answer detail with the question as JSON.
         */
        @Override
        public void onItemClick2(int position) {
            if (answerAdapter.getDataCount() == 0 || position == 0) {
                return;
            }
            AnswerInfo item = (AnswerInfo) answerAdapter.getItem(position - 1);
            if (item.getItemType() == 3) {
                consult();
            } else if (item.getItemType() == 4) {
                mView.advance(BusinessDetailsActivity.class, String.valueOf(item.answer_id),"cybggwdxm-android",item.answer_id);
            } else {
                mView.advance(AnswerDetailActivity.class, item.answer_id, JSON.toJSONString(question));
            }
        }

        /**
         * Handles comment row child clicks. The header row is skipped, and the comment is found by
         * subtracting the header count, so with one header position 3 is comment 2.
         */
        @Override
        public void onItemChildClick2(View convertView, int position) {
            super.onItemChildClick2(convertView, position);

            if (commentAdapter.getHeaderViewsCount() != 0 && position == 0) {
                return;
            }
            Comment comment = (Comment) commentAdapter.getItem(position - commentAdapter.getHeaderViewsCount());

            switch (convertView.getId()) {
                case R.id.iv_head:
                case R.id.tv_name:
                    FeedItemBinder.advanceToUserIndex(mView, comment.from_uid);
                    break;
                case R.id.iv_zan:
                case R.id.tv_zan_count:
                    // The adapter position goes in as dataType, so a successful thumb can find and
                    // update the same comment.
                    thumbComment("comment", comment.comment_id, !comment.is_thumb, position);
                    break;
                case R.id.tv_consult:
                    consult();
                    break;
                case R.id.tv_reply:
                    // The data index is passed so the reply dialog can refer back to this
                    // comment's slot.
                    CommentReplyDialog.newInstance(mView.getUserId(), JSON.toJSONString(comment), position - commentAdapter.getHeaderViewsCount(), question.item_type).show(mView.getMyFragmentManager(), question.item_type);
                    break;
            }
        }

        /**
         * Thumbs a comment or the post itself. dataType travels with the callback and comes back
         * as data: -1 means the post, and any other value is an adapter position in
         * commentAdapter.
         */
        public void thumbComment(String targetType, int itemId, boolean isSelected, int dataType) {
            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager()))
                return;
            ApiClient.thumbTopic(targetType, itemId, isSelected, new ResultCallback<Object>(dataType) {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object result) {
                    int position = (int) data;
                    ToastUtils.show(mContext, isSelected ? "点赞成功" : "取消点赞");
                    // For a comment, the flag flips and the count moves by one, for example 5
                    // becomes 6, and the list is redrawn. For the post, the counts line and view
                    // state are refreshed and an RxBus event is posted.
                    if (position != -1) {
                        Comment item = (Comment) commentAdapter.getItem(position - commentAdapter.getHeaderViewsCount());
                        item.is_thumb = isSelected;
                        item.thumb_count = item.is_thumb ? item.thumb_count + 1 : item.thumb_count - 1;
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        question.is_thumb = isSelected;
                        question.count.thumb_up = question.is_thumb ? question.count.thumb_up + 1 : question.count.thumb_up - 1;
                        refreshThumbState();
                        RxBus.get().post("topic/ugc/thumb/do", isSelected + "&" + sourceId);
                    }
                }

                @Override
                public void onError(String result) {
                    super.onError(result);
                    showMessage(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Multi-type answer list. Type 0 is plain text, 1 audio, 2 pictures, 3 the consultant row,
         * 4 the project row and 5 text with a project card. Types 3 and 4 share one layout, and 5
         * reuses the text layout.
         */
        class AnswerAdapter extends BaseRecyclerMultiItemAdapter implements OnItemChildClickListener {

            public AnswerAdapter(Context mContext) {
                super(mContext, null);
                addItemType(0, R.layout.item_answer_text);
                addItemType(2, R.layout.item_answer_pic_three);
                addItemType(1, R.layout.item_answer_media);
                addItemType(3, R.layout.item_tutor_online);
                addItemType(4, R.layout.item_tutor_online);
                addItemType(5, R.layout.item_answer_text);
            }

            @Override
            protected void setMultiData(ViewHolderHelper holderHelper, int position, MultiItemEntity multiItemEntity) {
                bindItem(holderHelper, position, (AnswerInfo) multiItemEntity);
            }

            /**
             * Resets the name color to gray first, because rows are recycled and types 3 and 4
             * turn it red. It then binds by the type that markItemTypes or addExtraItem set.
             */
            protected void bindItem(ViewHolderHelper holderHelper, int position, AnswerInfo item) {
                holderHelper.setOnItemChildClickListener(this);
                holderHelper.setTextColor(R.id.tv_collection_name, ContextCompat.getColor(mActivity, R.color.colorGray));
                switch (item.getItemType()) {
                    case 0:

                        bindUserHeader(holderHelper, position, item);
                        break;
                    case 2:
                        holderHelper.setItemChildClickListener(R.id.iv_img0);
                        holderHelper.setItemChildClickListener(R.id.iv_img1);
                        holderHelper.setItemChildClickListener(R.id.iv_img2);

                        bindUserHeader(holderHelper, position, item);
                        LinearLayout img = (LinearLayout) holderHelper.getView(R.id.ll_img);
                        ImageView img1 = (ImageView) holderHelper.getView(R.id.iv_img0);
                        ImageView img2 = (ImageView) holderHelper.getView(R.id.iv_img1);
                        ImageView img3 = (ImageView) holderHelper.getView(R.id.iv_img2);

                        List<String> pics = item.pic;

                        // Same one-to-three thumbnail rule as the header. Each slot is made
                        // VISIBLE again explicitly, because a recycled row may have hidden it.
                        if (QuestionDetailPresenter.this.isNotNull(pics)) {
                            img.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mActivity, item.pic.get(0), img1);

                            if (pics.size() > 1) {
                                img2.setVisibility(View.VISIBLE);
                                ImageLoader.loadImage(mActivity, item.pic.get(1), img2);

                                if (pics.size() > 2) {
                                    img3.setVisibility(View.VISIBLE);
                                    ImageLoader.loadImage(mActivity, item.pic.get(2), img3);
                                } else {
                                    img3.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                img2.setVisibility(View.INVISIBLE);
                                img3.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            img.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        ImageView mediaImage = (ImageView) holderHelper.getView(R.id.iv_media);
                        ImageLoader.loadImageWithPlaceholder(mActivity, item.owner.avatar_l, mediaImage, R.drawable.head_image);
                        holderHelper.setImageResource(R.id.iv_media_type, item.isPlaying ? R.drawable.stop_video_l : R.drawable.icon_media_audio);
                        // Same length formatting as the header audio: "5" shows "00:05", and
                        // values with ":" pass through. An empty length leaves whatever text the
                        // recycled row had.
                        if (!TextUtils.isEmpty(item.audioLength)) {
                            if (item.audioLength.contains(":"))
                                holderHelper.setText(R.id.tv_audio_time, item.audioLength);
                            else
                                holderHelper.setText(R.id.tv_audio_time, "00:" + (Integer.valueOf(item.audioLength) > 9 ? item.audioLength : ("0" + item.audioLength)));
                        }

                        holderHelper.setText(R.id.tv_current_time, DateUtils.formatDuration(item.progress / 1000));
                        SeekBar seekBar = (SeekBar) holderHelper.getView(R.id.seekbar);
                        // A new listener carrying this row's position is set on each bind, so
                        // seeks on a recycled bar go to the answer now shown.
                        seekBar.setOnSeekBarChangeListener(new MediaSeekListener(position));
                        if (item.max <= 0 || item.max <= item.progress) {
                            seekBar.setProgress(0);
                            seekBar.setMax(100);
                        } else {
                            seekBar.setMax(item.max);
                            seekBar.setProgress(item.progress);
                        }
                        holderHelper.setItemChildClickListener(R.id.ll_media);

                        bindUserHeader(holderHelper, position, item);
                        break;
                    // The project row draws its recommend button and owner fields from what
                    // addExtraItem filled in. It hides the time and registers only the recommend
                    // button for clicks.
                    case 4:

                        TextView tvRecommend = (TextView) holderHelper.getView(R.id.tv_recommend);
                        tvRecommend.setTextColor(ContextCompat.getColor(mActivity, R.color.messageRed));
                        tvRecommend.setBackgroundResource(R.drawable.shape_3_trans_stroke_messagerad);
                        int px8dp = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                        int px4dp = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_4);
                        tvRecommend.setPadding(px8dp, px4dp, px8dp, px4dp);
                        tvRecommend.setText(R.string.consult_online);
                        holderHelper.setItemChildClickListener(R.id.tv_recommend);

                        ImageView headImage = (ImageView) holderHelper.getView(R.id.iv_user_head);
                        ImageLoader.loadHeadImage(mActivity, item.owner.avatar_l, headImage);
                        FeedItemBinder.setLabelIcon((ImageView) holderHelper.getView(R.id.iv_user_type), item.owner.getUserRole());
                        holderHelper.setTextColor(R.id.tv_collection_name, ContextCompat.getColor(mActivity, R.color.messageRed));
                        holderHelper.setText(R.id.tv_collection_name, item.owner.nickname);
                        holderHelper.setVisibility(R.id.tv_collection_time, false);
                        holderHelper.setText(R.id.tv_subtitile, item.content);
                        break;
                    // The consultant row is drawn from question.consult rather than the row item.
                    // If consult is null, the bind stops after styling, and the name and texts
                    // keep what the recycled row showed.
                    case 3:
                        holderHelper.setItemChildClickListener(R.id.iv_user_head);
                        holderHelper.setItemChildClickListener(R.id.iv_user_type);
                        holderHelper.setItemChildClickListener(R.id.tv_collection_name);
                        holderHelper.setTextColor(R.id.tv_collection_name, ContextCompat.getColor(mActivity, R.color.messageRed));

                        TextView tvRecommend2 = (TextView) holderHelper.getView(R.id.tv_recommend);
                        tvRecommend2.setTextColor(ContextCompat.getColor(mActivity, R.color.messageRed));
                        tvRecommend2.setBackgroundResource(R.drawable.shape_3_trans_stroke_messagerad);
                        int px8dp2 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                        int px4dp2 = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_4);
                        tvRecommend2.setPadding(px8dp2, px4dp2, px8dp2, px4dp2);
                        holderHelper.setText(R.id.tv_recommend, R.string.consult_online);

                        User user = question.consult;
                        if (user == null)
                            return;
                        ImageView imageView2 = (ImageView) holderHelper.getView(R.id.iv_user_head);
                        ImageLoader.loadHeadImage(mActivity, user.getShowAvatar(), imageView2);
                        holderHelper.setText(R.id.tv_collection_name, user.getShowName());
                        holderHelper.setText(R.id.tv_collection_time, user.getGoodAtString());
                        holderHelper.setText(R.id.tv_subtitile, user.brief_intro);
                        break;
                    // Adds a project card below the user header and swaps the divider lines.
                    // Tapping the card opens the project page through onItemChildClick.
                    case 5:
                        bindUserHeader(holderHelper, position, item);
                        holderHelper.setVisibility(R.id.item_project, true);
                        holderHelper.setVisibility(R.id.line, false);
                        holderHelper.setVisibility(R.id.project_line, true);
                        holderHelper.setItemChildClickListener(R.id.item_project);
                        ImageView projectImg = (ImageView) holderHelper.getView(R.id.iv_img);
                        ImageLoader.loadImage(mActivity, item.project.img_s, projectImg);
                        RichTextView projectTitle = (RichTextView) holderHelper.getView(R.id.prtv_title);
                        projectTitle.setWebsite(true);
                        projectTitle.setRichText("  " + item.project.project_name, null);
                        holderHelper.setText(R.id.tv_content, item.project.summary);
                        break;
                }
            }

            /**
             * Shared answer header and footer: avatar, role icon, name, relative time, answer
             * text, and thumb and comment counts. It registers the child views that
             * onItemChildClick handles. Empty content hides the text view entirely.
             */
            private void bindUserHeader(ViewHolderHelper holderHelper, int position, AnswerInfo item) {
                holderHelper.setVisibility(R.id.tv_collection_time, View.GONE);
                ImageView headImage = (ImageView) holderHelper.getView(R.id.iv_user_head);
                ImageLoader.loadHeadImage(mActivity, item.owner.avatar_l, headImage);
                FeedItemBinder.setLabelIcon((ImageView) holderHelper.getView(R.id.iv_user_type), item.owner.getUserRole());
                holderHelper.setText(R.id.tv_collection_name, item.owner.nickname);
                holderHelper.setItemChildClickListener(R.id.iv_user_head);
                holderHelper.setItemChildClickListener(R.id.iv_user_type);
                holderHelper.setItemChildClickListener(R.id.tv_collection_name);
                holderHelper.setItemChildClickListener(R.id.tv_bottom_commend);
                holderHelper.setItemChildClickListener(R.id.tv_bottom_comment);
                holderHelper.setText(R.id.tv_recommend_right, DateUtils.formatRelativeTime(item.create_time));
                holderHelper.setItemChildClickListener(R.id.richTextView);
                RichTextView textView = (RichTextView) holderHelper.getView(R.id.richTextView);
                textView.setExpandView(false);
                // is_best equal to 1 is passed to the rich text view's best-answer flag.
                textView.setBast(item.is_best == 1);
                textView.setRichText(item.content, item.richInfoList);
                textView.setVisibility(TextUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);
                textView.setOnLinkClickListener(new RichTextView.OnLinkClickListener() {
                    @Override
                    public void onTopicClick(RichTextView textView, Object item) {
                        mView.advance(TopicActivity.class, (Integer) item);
                    }

                    @Override
                    public void onAllClick(RichTextView richTextView) {

                    }

                    @Override
                    public void onUrlClick(RichTextView richTextView, Object o) {
                    }

                    @Override
                    public void onEmojiClick(RichTextView richTextView, Object o) {
                    }

                    @Override
                    public void onAtClick(RichTextView richTextView, Object item) {
                        FeedItemBinder.advanceToUserIndex(mView, (Integer) item);
                    }
                });

                holderHelper.setVisibility(false, R.id.tv_settop, R.id.tv_recommend, R.id.tv_recommend_red);

                TextView recommend = (TextView) holderHelper.getView(R.id.tv_bottom_commend);
                holderHelper.setVisibility(R.id.tv_bottom_commend, true);
                holderHelper.setVisibility(R.id.tv_bottom_comment, true);
                holderHelper.setVisibility(R.id.tv_bottom_left, false);

                // setCompoundDrawables draws nothing unless bounds are set, so they are taken from
                // the drawable's minimum size. A thumbed answer gets the pressed icon and a
                // highlighted count color.
                Drawable drawable;
                if (item.isZan) {
                    drawable = mContext.getResources().getDrawable(R.drawable.htxq_icon_good_pre);
                    recommend.setTextColor(ContextCompat.getColor(mContext, R.color.colorTopicVideo));
                } else {
                    drawable = mContext.getResources().getDrawable(R.drawable.htxq_icon_good);
                    recommend.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                recommend.setCompoundDrawables(drawable, null, null, null);

                recommend.setText(NumberUtils.formatCount(item.count.thumb_up));
                holderHelper.setText(R.id.tv_bottom_comment, NumberUtils.formatCount(item.count.comment));
            }

            /**
             * Position 0 is the header, so data item position minus 1 is used. Any child click on
             * a type 4 row opens the consult flow for the project id in answer_id, whichever child
             * was hit.
             */
            @Override
            public void onItemChildClick(View view, int position) {
                if (position == 0) {
                    return;
                }
                AnswerInfo item = (AnswerInfo) mDatas.get(position - 1);

                if (item.getItemType() == 4) {
                    FeedItemBinder.loadTalkAndOpen(QuestionDetailPresenter.this, mView, item.answer_id, 0, fromPage);
                } else {
                    switch (view.getId()) {
                        case R.id.iv_img0:
                            FeedItemBinder.previewImages(mActivity, 0, item.pic);
                            break;
                        case R.id.iv_img1:
                            FeedItemBinder.previewImages(mActivity, 1, item.pic);
                            break;
                        case R.id.iv_img2:
                            FeedItemBinder.previewImages(mActivity, 2, item.pic);
                            break;
                        case R.id.iv_user_head:
                        case R.id.iv_user_type:
                        case R.id.tv_collection_name:
                            // A type 3 row is the synthetic consultant row that addExtraItem puts
                            // at data index 2, after the header at 0 and the first two answers at
                            // 1 and 2. Its avatar and name open the consultant from
                            // question.consult instead of the row's own user_id. Type 4 rows never
                            // reach this branch because they are handled above.
                            FeedItemBinder.advanceToUserIndex(mView, item.getItemType() == 3 ? question.consult.user_id : item.user_id);
                            break;
                        case R.id.tv_bottom_commend:
                            if (!FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) {
                                return;
                            }
                            // Sends the opposite of isZan. On success the flag flips and the count
                            // moves by one, for example 3 becomes 4. The update is skipped if the
                            // view has gone.
                            ApiClient.thumbTopic("answer", item.answer_id, !item.isZan, new ResultCallback<Object>() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    onStartAsync();
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    if (mView == null) {
                                        return;
                                    }
                                    item.isZan = !item.isZan;

                                    item.count.thumb_up = item.isZan ? item.count.thumb_up + 1 : item.count.thumb_up - 1;
                                    ToastUtils.show(mContext, item.isZan ? "点赞成功" : "取消点赞");
                                    answerAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(String result) {
                                    super.onError(result);
                                    showMessage(result);
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    onFinishAsync();
                                }
                            });
                            break;
                        case R.id.tv_bottom_comment:
                            // The comment count opens the answer detail with only the answer id,
                            // without the question JSON that a row tap passes.
                            mView.advance(AnswerDetailActivity.class, item.answer_id);
                            break;
                        case R.id.item_project:
                            mView.advance(BusinessDetailsActivity.class, String.valueOf(item.project.projectid),"cybwd-android");
                            break;
                        case R.id.ll_media:
                            // The adapter position doubles as the player slot, which
                            // updateAudioState maps back with position minus 1.
                            startAudio(position, item.audio, item.progress);
                            break;
                        case R.id.iv_media_type:
                            answerAdapter.notifyDataSetChanged();
                            break;
                        case R.id.richTextView:
                            // Tapping the answer text acts like tapping the row.
                            QuestionDetailPresenter.this.onItemClick2(position);
                            break;

                        default:
                            break;
                    }
                }
            }

            /**
             * Seek listener for one answer row. Only user drags call seekAudio, with the row's
             * adapter position as the slot, so programmatic setProgress calls during a rebind
             * cause no seeks.
             */
            class MediaSeekListener implements SeekBar.OnSeekBarChangeListener {

                private int position;

                public MediaSeekListener(int position) {
                    this.position = position;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser)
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
         * Tells the PlayerPresenter base that this screen plays audio but not video.
         */
        @Override
        public boolean isAudioEnabled() {
            return true;
        }

        @Override
        public boolean isVideoEnabled() {
            return false;
        }
    }

    /**
     * Screen side of the contract. It supplies the ids and origin the presenter reads in onStart,
     * and receives question, favorite, thumb, share and sort menu updates.
     */
    interface QuestionDetailView extends PlayerView {

        /**
         * Receives the share dialog's result code, data and whether the share was local.
         */
        void showShareResult(int resultCode, String data, boolean isLocalShare);

        void showQuestion(Question question);

        void setFavoriteState(Boolean isFavorite);

        void setThumbState(boolean isThumb);

        /**
         * Read once in onStart as the question or post id; the presenter casts it to int for
         * requests.
         */
        int getItemId();

        String getFromPage();

        /**
         * Called just before the sort menu opens; onPopupDismiss is called when it closes.
         */
        void onSortMenuOpen();

        void onPopupDismiss();

        /**
         * The 700 to 703 range selects image-text mode throughout the presenter.
         */
        int getItemType();

        int getSourceId();

        /**
         * Passed to CommentReplyDialog along with the comment.
         */
        int getUserId();
    }
}
