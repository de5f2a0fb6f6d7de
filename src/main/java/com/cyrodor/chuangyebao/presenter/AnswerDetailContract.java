/*
 * Runs an answer detail screen: a header view above the comment list shows the answer, the
 * question it belongs to and an optional audio clip, and tapping it plays that audio. onStart
 * inflates the header and binds its views, and it must run before loadAnswer, because bindAnswer
 * writes into those views. loadAnswer fetches the answer by id, and bindAnswer stores it as both
 * targetAnswer and currentAnswer, fills the header and loads the first page of comments. A tap on
 * a comment moves targetAnswer to that comment. restoreAnswer points it back at the loaded answer
 * before toggling the answer's zan. Each click in the header goes through one onClick switch on
 * the view id.
 */
package com.cyrodor.chuangyebao.presenter;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.czt.mp3recorder.MP3Player;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Answer;
import com.cyrodor.chuangyebao.bean.Question;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AskActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.dialog.AnswerReplyDialog;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.cyrodor.chuangyebao.widget.RichTextView;

import java.util.List;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.view.BaseActivity;

public interface AnswerDetailContract {

    /**
     * Screen contract. getAnswerId supplies the id that refresh reloads, and the setters receive
     * the answer's zan state, agree count and next answer id after each bind.
     */
    interface AnswerDetailView extends CommentContract.View2 {

        int getReplyPosition();

        void showShareResult(int resultCode, String errorMsg, boolean shareToTalk);

        void showAnswer(Answer answer);

        void setZan(boolean isZan);

        long getAnswerId();

        void setAgreeNum(int num);

        void setNextAnswerId(int nextId);

    }

    /**
     * targetAnswer is the item that zan and reply actions apply to. currentAnswer keeps the answer
     * loaded from the server, so restoreAnswer can return to it.
     */
    class AnswerDetailPresenter extends CommentContract.CommentPresenter<AnswerDetailView> implements View.OnClickListener {

        private RichTextView questionNameText;
        private ImageView answerUserImage;
        private ImageView questionUserTypeImage;
        private ImageView answerTypeImage;
        private TextView questionUserNameText;
        private TextView answerNameText;
        private TextView answerTimeText;
        private TextView addFocusText;
        private ImageView firstImage;
        private ImageView secondImage;
        private RichTextView contentText;
        private ImageView thirdImage;
        private LinearLayout imageLayout;
        private TextView answerNumText;
        private LinearLayout mediaLayout;
        private ImageView mediaImage;
        private TextView audioTimeText;
        private ImageView mediaTypeImage;
        private SeekBar seekBar;
        private TextView currentTimeText;
        private ImageView questionUserHeadImage;
        private ImageView questionUserAvatarImage;
        private TextView collectionTimeText;
        private ImageView questionImage0;
        private ImageView questionImage1;
        private ImageView questionImage2;
        private LinearLayout questionImageLayout;

        /**
         * Created on the first tap on the media row and released in onDestroy. It stays null if no
         * audio is ever played.
         */
        private MP3Player mp3Player;
        /**
         * True between a startPlay call and the next pause, completion or error. playAudio uses it
         * to choose between pausing and starting.
         */
        private boolean isPlaying;
        /**
         * Stays null until an answer arrives with an embedded question. The question-related click
         * cases return early while it is null.
         */
        private Question question;

        @Override
        public void onStart() {
            super.onStart();
            // With a null parent the inflated root has no layout params, so the next line sets
            // them to give the header full width and wrap-content height.
            View headView = mActivity.getLayoutInflater().inflate(R.layout.layout_answer_detail_head, null);
            headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headView.findViewById(R.id.ll_answer_me).setOnClickListener(this);
            headView.findViewById(R.id.ll_answer_check).setOnClickListener(this);
            headView.findViewById(R.id.ll_user_head).setOnClickListener(this);
            questionNameText = headView.findViewById(R.id.tv_question_name);
            answerUserImage = headView.findViewById(R.id.iv_answer_user);
            answerTypeImage = headView.findViewById(R.id.iv_answer_type);
            answerNameText = headView.findViewById(R.id.tv_answer_name);
            answerTimeText = headView.findViewById(R.id.tv_answer_time);
            questionUserNameText = headView.findViewById(R.id.tv_collection_name);
            addFocusText = headView.findViewById(R.id.tv_add_focus);
            questionUserHeadImage = headView.findViewById(R.id.iv_user_head);
            // Both fields look up iv_user_head, so they refer to the same ImageView.
            questionUserAvatarImage = headView.findViewById(R.id.iv_user_head);
            collectionTimeText = headView.findViewById(R.id.tv_collection_time);
            contentText = headView.findViewById(R.id.richTextView);
            questionUserTypeImage = headView.findViewById(R.id.iv_user_type);
            firstImage = headView.findViewById(R.id.iv_img0);
            secondImage = headView.findViewById(R.id.iv_img1);
            thirdImage = headView.findViewById(R.id.iv_img2);

            questionImage0 = headView.findViewById(R.id.iv_question_img0);
            questionImage1 = headView.findViewById(R.id.iv_question_img1);
            questionImage2 = headView.findViewById(R.id.iv_question_img2);
            questionImageLayout = headView.findViewById(R.id.ll_question_img);

            answerUserImage.setOnClickListener(this);
            questionUserTypeImage.setOnClickListener(this);
            answerNameText.setOnClickListener(this);
            firstImage.setOnClickListener(this);
            secondImage.setOnClickListener(this);
            thirdImage.setOnClickListener(this);

            questionImage0.setOnClickListener(this);
            questionImage1.setOnClickListener(this);
            questionImage2.setOnClickListener(this);
            questionUserHeadImage.setOnClickListener(this);
            questionUserNameText.setOnClickListener(this);

            imageLayout = headView.findViewById(R.id.ll_img);
            answerNumText = headView.findViewById(R.id.tv_answer_num);
            mediaLayout = headView.findViewById(R.id.ll_media);
            mediaImage = headView.findViewById(R.id.iv_media);
            audioTimeText = headView.findViewById(R.id.tv_audio_time);
            mediaTypeImage = headView.findViewById(R.id.iv_media_type);
            mediaLayout.setOnClickListener(this);

            seekBar = headView.findViewById(R.id.seekbar);
            currentTimeText = headView.findViewById(R.id.tv_current_time);
            // Progress is in milliseconds, because playback sets the max to the player's duration.
            // For example, progress 65000 is passed to formatDuration as 65 seconds.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The guard skips updates before an answer is bound. This listener also fires
                    // when playback calls setProgress, which writes back the same value.
                    if (mView != null && targetAnswer != null) {
                        targetAnswer.progress = seekBar.getProgress();
                        currentTimeText.setText(DateUtils.formatDuration(targetAnswer.progress / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            addFocusText.setOnClickListener(this);
            // One listener serves both the question title and the answer body. The @ and topic
            // callbacks cast the link object to int, so any other object type throws
            // ClassCastException.
            RichTextView.OnLinkClickListener linkClickListener = new RichTextView.OnLinkClickListener() {
                @Override
                public void onAllClick(RichTextView textView) {

                }

                @Override
                public void onAtClick(RichTextView textView, Object object) {
                    FeedItemBinder.advanceToUserIndex(mView, (int) object);
                }

                @Override
                public void onTopicClick(RichTextView textView, Object object) {
                    mView.advance(TopicActivity.class, (int) object);
                }

                @Override
                public void onEmojiClick(RichTextView textView, Object object) {

                }

                @Override
                public void onUrlClick(RichTextView textView, Object object) {

                }
            };
            questionNameText.setOnLinkClickListener(linkClickListener);
            contentText.setOnLinkClickListener(linkClickListener);

            // The header takes adapter position 0. onItemClicked and onItemReplyClicked skip that
            // position and subtract one to reach a comment.
            adapter.setHeaderView(headView);
            recyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.backgroundGray));
        }

        @Override
        public void checkEmpty() {
            super.checkEmpty();
            // The comment-count label is hidden while the list has no data.
            answerNumText.setVisibility(adapter.getDataCount() == 0 ? View.GONE : View.VISIBLE);
            if (mView != null) {
                mView.showCommentCount(adapter.getDataCount());
            }
            if (mActivity != null) {
                // setEmptyView is posted through runOnUiThread, so it runs on the main thread
                // whichever thread calls checkEmpty.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setEmptyView(R.layout.layout_news_no_comment, true);
                    }
                });
            }
        }

        @Override
        public void refresh() {
            super.refresh();
            // super.refresh runs first. bindAnswer then resets pageIndex and reloads comments once
            // the answer arrives.
            loadAnswer(mView.getAnswerId());
        }

        public void shareQuestion() {
            // Both the answer and its question must be loaded, because the share uses the
            // question's project_id.
            if (targetAnswer == null || question == null) {
                return;
            }
            FeedItemBinder.loadTalkAndOpen(this, mView, question.project_id, 0, "cybwd-android");
        }

        public void loadAnswer(long id) {
            // The request is asynchronous. onStart and onFinish wrap it with onStartAsync and
            // onFinishAsync, and on error the message goes to showMessage.
            ApiClient.getAnswer(id, new ResultCallback<Answer>() {
                @Override
                public void onSuccess(Answer response) {
                    bindAnswer(response);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                public void bindAnswer(Answer answer) {
                    // A null response or a detached view leaves the screen unchanged.
                    if (answer == null || mView == null) {
                        return;
                    }
                    mView.showAnswer(answer);
                    // Both pointers are set to the fetched answer, which undoes any switch made by
                    // an earlier comment tap. The page resets to 1 and comments reload before the
                    // header is filled.
                    targetAnswer = answer;
                    currentAnswer = targetAnswer;
                    pageIndex = 1;
                    loadComments();
                    questionNameText.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    questionNameText.getPaint().setFakeBoldText(true);
                    questionNameText.setExpandView(false);
                    questionNameText.setRichText(answer.title, answer.questionRichInfoList);
                    // Without an embedded question the question block keeps its earlier contents,
                    // and the question field keeps its previous value.
                    if (answer.question != null) {
                        question = answer.question;
                        ImageLoader.loadHeadImageWithPlaceholder(mActivity, answer.question.owner.avatar_s, questionUserHeadImage, R.drawable.head_image);
                        collectionTimeText.setText(DateUtils.formatTime(answer.question.create_time));
                        questionUserNameText.setText(answer.question.owner.getShowName());
                        ImageLoader.loadHeadImageWithPlaceholder(mActivity, answer.question.owner.avatar_s, questionUserAvatarImage, R.drawable.head_image);
                        showImages(answer.question.pic, questionImage0, questionImage1, questionImage2, questionImageLayout);
                        FeedItemBinder.setLabelIcon(questionUserTypeImage, answer.question.owner.getUserRole());
                    }
                    ImageLoader.loadHeadImageWithPlaceholder(mActivity, answer.avatar, answerUserImage, R.drawable.head_image);
                    FeedItemBinder.setLabelIconFromJson(answerTypeImage, answer.user_role);
                    answerNameText.setText(answer.display_name);
                    answerTimeText.setText(DateUtils.formatTime(answer.create_time));
                    // When the logged-in open id equals the author's user_id as a string, the
                    // follow button is made INVISIBLE, which keeps its space in the layout.
                    // Otherwise the button is drawn from isConcern.
                    if (SharedUtils.getString("UserOpenId").equals(String.valueOf(answer.user_id))) {
                        addFocusText.setVisibility(View.INVISIBLE);
                    } else {
                        updateFocus();
                    }
                    contentText.setExpandView(false);
                    contentText.setRichText(answer.content, answer.richInfoList);
                    // The rich text is set even when it is empty. An empty content string hides
                    // the view completely.
                    contentText.setVisibility(TextUtils.isEmpty(answer.content) ? View.GONE : View.VISIBLE);
                    List<String> images = answer.pic;
                    showImages(images, firstImage, secondImage, thirdImage, imageLayout);
                    if (!TextUtils.isEmpty(answer.audio)) {
                        mediaLayout.setVisibility(View.VISIBLE);
                        // a plain seconds value is shown as "00:ss"
                        String length = TextUtils.isEmpty(answer.audioLength) || answer.audioLength.contains(":") ? answer.audioLength : "00:" + (Integer.valueOf(answer.audioLength) > 9 ? answer.audioLength : "0" + answer.audioLength);
                        // Examples: "7" becomes "00:07", "42" stays "42" and becomes "00:42", and
                        // "01:30" is kept as is. A non-empty value with no colon that is not an
                        // integer makes Integer.valueOf throw NumberFormatException.
                        audioTimeText.setText(length);
                        // The author avatar is the cover image in both branches, even while the
                        // media row is hidden.
                        ImageLoader.loadImageWithPlaceholder(mActivity, answer.avatar, mediaImage, R.drawable.image_def);
                    } else {
                        mediaLayout.setVisibility(View.GONE);
                        ImageLoader.loadImageWithPlaceholder(mActivity, answer.avatar, mediaImage, R.drawable.image_def);
                    }
                    mView.setZan(targetAnswer.isZan);
                    mView.setAgreeNum(answer.agree_num);
                    // The comment count shown here comes from answer_num. checkEmpty later
                    // replaces it with the adapter's count.
                    mView.showCommentCount(answer.answer_num);
                    mView.setNextAnswerId(answer.nextAnswerId);
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * Fills up to three image slots from a URL list, and ignores any URLs past the third. With
         * two URLs, slots 0 and 1 load and the third becomes INVISIBLE, so the row keeps its
         * spacing. A list that fails isNotNull hides the whole row with GONE.
         */
        private void showImages(List<String> images, ImageView firstImage, ImageView secondImage, ImageView thirdImage, LinearLayout imageLayout) {
            if (isNotNull(images)) {
                imageLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mActivity, images.get(0), firstImage);
                if (images.size() > 1) {
                    ImageLoader.loadImage(mActivity, images.get(1), secondImage);
                    if (images.size() > 2) {
                        ImageLoader.loadImage(mActivity, images.get(2), thirdImage);
                    } else {
                        thirdImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    secondImage.setVisibility(View.INVISIBLE);
                    thirdImage.setVisibility(View.INVISIBLE);
                }
            } else {
                imageLayout.setVisibility(View.GONE);
            }
        }

        public void share() {
            if (targetAnswer == null) {
                return;
            }
            // The dialog's arguments, in order, are the type "answer", the answer id, 1, the
            // title, the content and the avatar URL.
            ShareDialog dialog = ShareDialog.newInstance(new Object[]{"answer", targetAnswer.answer_id, 1, targetAnswer.title, targetAnswer.content, targetAnswer.avatar});
            dialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                @Override
                public void onShared(int platform, int resultCode, String errorMsg, boolean shareToTalk) {
                    // The share result is passed on only while the view is still attached.
                    if (mView != null) {
                        mView.showShareResult(resultCode, errorMsg, shareToTalk);
                    }
                }
            });
            dialog.show(mView.getMyFragmentManager(), "Shared");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Destroying and clearing the player means that a later playAudio would build a new
            // one.
            if (mp3Player != null) {
                mp3Player.destroy();
                mp3Player = null;
            }
        }

        /**
         * Three cases. The first call creates the player, registers the listener once and starts.
         * Later calls pause while isPlaying is true, and call startPlay again otherwise. isPlaying
         * is updated after each call.
         */
        private void playAudio(String url) {
            if (mp3Player == null) {
                mp3Player = new MP3Player();
                mp3Player.setOnMP3PlayerListener(new MP3Player.OnMP3PlayerListener() {
                    @Override
                    public void onStart(MediaPlayer mp) {
                        Logger.e("duration:" + mp3Player.getMediaPlayer().getDuration());
                        // The seek bar's max is the duration in milliseconds, which matches the
                        // millisecond progress written in updateProgress.
                        seekBar.setMax(mp3Player.getMediaPlayer().getDuration());
                    }

                    @Override
                    public void updateProgress(int current, int duration) {
                        Logger.e("currentPosition:" + mp3Player.getMediaPlayer().getCurrentPosition());
                        // Progress is recorded only while playing. The text and seek bar updates
                        // are posted to the main thread with runOnUiThread.
                        if (isPlaying) {
                            targetAnswer.progress = mp3Player.getMediaPlayer().getCurrentPosition();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    currentTimeText.setText(DateUtils.formatDuration(targetAnswer.progress / 1000));
                                    seekBar.setProgress(targetAnswer.progress);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Logger.e("MediaPlayer onCompletion:");
                        isPlaying = false;
                        targetAnswer.progress = 0;
                        seekBar.setProgress(0);
                        currentTimeText.setText("00:00");
                        mediaTypeImage.setImageResource(R.drawable.icon_media_audio);
                    }

                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        Logger.e("MediaPlayer onSeekComplete:");
                    }

                    @Override
                    public void onError(MediaPlayer mp) {
                        // Reuses the completion reset so the UI returns to idle before the error
                        // message is shown.
                        onCompletion(mp);
                        showMessage("播放错误,请稍候再试");
                        isPlaying = false;
                    }
                });
                mp3Player.startPlay(url, null);
                isPlaying = true;
            } else if (isPlaying) {
                pauseAudio();
                isPlaying = false;
            } else {
                mp3Player.startPlay(url, null);
                isPlaying = true;
            }
        }

        /**
         * Both steps check for null, so this can be called before playback or before onStart has
         * bound the icon. It does not change isPlaying.
         */
        public void pauseAudio() {
            if (mp3Player != null) {
                mp3Player.pause();
            }
            if (mediaTypeImage != null) {
                mediaTypeImage.setImageResource(R.drawable.icon_media_audio);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap is ignored when the activity's isCanClick rejects this view.
            if (!((BaseActivity) mActivity).isCanClick(v)) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_answer_user:
                case R.id.iv_answer_type:
                case R.id.tv_answer_name:
                    if (targetAnswer == null) {
                        return;
                    }
                    FeedItemBinder.advanceToUserIndex(mView, targetAnswer.user_id);
                    break;
                case R.id.iv_user_head:
                case R.id.tv_collection_name:
                    if (question == null) {
                        return;
                    }
                    FeedItemBinder.advanceToUserIndex(mView, question.user_id);
                    break;
                case R.id.iv_question_img0:
                    if (question == null) {
                        return;
                    }
                    FeedItemBinder.previewImages(mActivity, 0, question.pic);
                    break;
                case R.id.iv_question_img1:
                    if (question == null) {
                        return;
                    }
                    FeedItemBinder.previewImages(mActivity, 1, question.pic);
                    break;
                case R.id.iv_question_img2:
                    if (question == null) {
                        return;
                    }
                    FeedItemBinder.previewImages(mActivity, 2, question.pic);
                    break;
                case R.id.iv_img0:
                    if (targetAnswer == null) {
                        return;
                    }
                    FeedItemBinder.previewImages(mActivity, 0, targetAnswer.pic);
                    break;
                case R.id.iv_img1:
                    if (targetAnswer == null) {
                        return;
                    }
                    FeedItemBinder.previewImages(mActivity, 1, targetAnswer.pic);
                    break;
                case R.id.iv_img2:
                    if (targetAnswer == null) {
                        return;
                    }
                    FeedItemBinder.previewImages(mActivity, 2, targetAnswer.pic);
                    break;
                case R.id.ll_answer_me:
                    // Requires a loaded answer and a logged-in user with a bound mobile number.
                    // AskActivity receives a minimal Question JSON built from the answer's
                    // question id, title and rich info, together with the value 1.
                    if (targetAnswer == null || !FeedItemBinder.checkLoginAndBindMobile(mView.getMyFragmentManager())) {
                        return;
                    }
                    Question question = new Question();
                    question.question_id = targetAnswer.question_id;
                    question.title = targetAnswer.title;
                    question.richInfoList = targetAnswer.questionRichInfoList;
                    mView.advance(AskActivity.class, 1, JSON.toJSONString(question));
                    break;
                case R.id.ll_answer_check:
                    if (targetAnswer == null) {
                        return;
                    }
                    mView.advance(QAndADetailActivity.class, targetAnswer.question_id);
                    break;
                case R.id.tv_add_focus:
                    if (targetAnswer == null) {
                        return;
                    }
                    if (!FeedItemBinder.checkLogin()) {
                        return;
                    }
                    // Sends the negation of the current isConcern, so a followed author is
                    // unfollowed. The local flag flips only on success.
                    ApiClient.followTopic(targetAnswer.user_id, "user", !targetAnswer.isConcern, new ResultCallback<Object>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartAsync();
                        }

                        @Override
                        public void onSuccess(Object response) {
                            // The toast is chosen before the flip. isConcern true means the
                            // request was an unfollow, and false means a follow.
                            ToastUtils.show(mContext, targetAnswer.isConcern ? "取消关注" : "关注成功");
                            targetAnswer.isConcern = !targetAnswer.isConcern;
                            updateFocus();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            showMessage(msg);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            onFinishAsync();
                        }
                    });
                    break;
                case R.id.ll_media:
                    if (targetAnswer == null) {
                        return;
                    }
                    playAudio(targetAnswer.audio);
                    // The icon reflects the state after playAudio: playing shows the stop icon,
                    // and paused or not started shows the audio icon.
                    mediaTypeImage.setImageResource(mp3Player != null && isPlaying ? R.drawable.stop_video_l : R.drawable.icon_media_audio);
                default:
            }
        }

        @Override
        protected void onItemClicked(int position) {
            super.onItemClicked(position);
            // Position 0 is the header. Tapping position 3, for example, selects comment index 2
            // as the new targetAnswer.
            if (adapter.getDataCount() == 0 || position == 0) {
                return;
            }
            targetAnswer = (Answer) adapter.getItem(position - 1);
        }

        @Override
        public void onItemReplyClicked(int position) {
            super.onItemReplyClicked(position);
            if (adapter.getDataCount() == 0 || position == 0) {
                return;
            }
            // The dialog gets the view's reply position and the tapped comment as JSON, using the
            // same minus-one offset as onItemClicked.
            AnswerReplyDialog.newInstance(new Object[]{mView.getReplyPosition(), JSON.toJSONString(adapter.getItem(position - 1))}).show(mView.getMyFragmentManager(), "Reply");
        }

        public void restoreAnswer() {
            // Points the target back at the loaded answer so that the zan toggle applies to the
            // answer and not to a comment.
            targetAnswer = currentAnswer;
            toggleZan("answer");
        }

        private void updateFocus() {
            FeedItemBinder.setFollowButton(mActivity, targetAnswer.isConcern, addFocusText);
        }

        @Override
        protected void updateZanState(String type, Answer answer) {
            // super always receives targetAnswer, whatever the answer argument is. The "answer"
            // type refreshes the header's zan state and count from the argument, and any other
            // type redraws the list.
            super.updateZanState(type, targetAnswer);
            if (type.equals("answer")) {
                mView.setZan(answer.isZan);
                mView.setAgreeNum(answer.agree_num);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

}
