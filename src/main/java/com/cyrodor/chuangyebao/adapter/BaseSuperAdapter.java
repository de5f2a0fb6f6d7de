/*
 * Binds a multi-type list of SuperInfo items by mapping numeric item types to layouts, then
 * sending each bind to a news, question or video helper in UserUtils, or to an empty default hook
 * for any other type. Question rows receive this adapter as their rich-text link listener, so taps
 * on mentions, topics and the whole text come back here and become navigation through the IView.
 * Each question row also gets a SeekProgressListener tied to its position, which forwards seek-bar
 * changes to the optional OnItemProgressListener.
 */
package com.cyrodor.chuangyebao.adapter;

import android.app.Activity;
import android.widget.SeekBar;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.view.AnswerDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.mvp.IView;

/**
 * 多布局满足
 */
public class BaseSuperAdapter extends BaseRecyclerMultiItemAdapter implements RichTextView.OnLinkClickListener {

    /**
     * Null until setOnProgressChangedListener is called; SeekProgressListener checks for null
     * before forwarding, so having no listener is allowed.
     */
    protected OnItemProgressListener progressListener;
    protected Activity activity;
    protected IView view;

    @Override
    protected void setMultiData(ViewHolderHelper holder, int virtualPos, MultiItemEntity data) {
        // Every item in the data must be a SuperInfo; any other MultiItemEntity throws
        // ClassCastException at this cast.
        bindItem(holder, virtualPos, (SuperInfo) data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Positions at or beyond the data count get view type 819, which none of the addItemType
        // calls below registers; positions inside the data use the library's per-item type.
        if (position >= getDataCount()) {
            return 819;
        } else {
            return super.getDefItemViewType(position);
        }
    }

    public BaseSuperAdapter(Activity activity, IView view) {
        super(activity, null);
        this.activity = activity;
        this.view = view;
        // Codes 100 to 103 are the news layouts; bindItem routes the same ranges, so a new code
        // added here also needs a branch there.
        addItemType(100, R.layout.item_news_text);
        addItemType(101, R.layout.item_news_right_pic);
        addItemType(102, R.layout.item_news_center_pic);
        addItemType(103, R.layout.item_news_three_pics);
        //问答
        addItemType(200, R.layout.item_user_dynamic_text);
        addItemType(201, R.layout.item_user_dynamic_pic_one);
        addItemType(202, R.layout.item_user_dynamic_pic_three);
        addItemType(203, R.layout.item_user_dynamic_media);
        //微课
        addItemType(300, R.layout.item_video_center_pic);
    }

    protected void bindItem(ViewHolderHelper holder, int virtualPos, SuperInfo entity) {
        // Dispatch uses closed ranges, so a code such as 104 or 204 falls through to
        // bindDefaultItem, which draws nothing unless overridden.
        if (entity.getItemType() >= 100 && entity.getItemType() <= 103) {
            bindNewsItem(holder, virtualPos, entity, false);
        } else if (entity.getItemType() >= 200 && entity.getItemType() <= 203) {
            // The default path passes no operateText and showCategory false; callers needing
            // other values call bindQuestionItem directly.
            bindQuestionItem(holder, virtualPos, entity, null, false);
        } else if (entity.getItemType() == 300) {
            bindVideoItem(holder, virtualPos, entity, false, true);
        } else {
            bindDefaultItem(holder, virtualPos, entity);
        }
    }

    /**
     * Empty hook for item types outside the ranges above; subclasses override it to fill extra
     * layouts.
     */
    public void bindDefaultItem(ViewHolderHelper holder, int position, SuperInfo entity) {
    }

    public NewsInfo bindNewsItem(ViewHolderHelper holder, int position, SuperInfo newsInfo, boolean showAuthor) {
        return UserUtils.setNewsView(holder, activity, newsInfo.content, newsInfo.getItemType(), showAuthor);
    }

    public QuestionInfo bindQuestionItem(ViewHolderHelper holder, int position, SuperInfo questionInfo, String operateText, boolean showCategory) {
        // Passes this adapter as the link-click listener and a fresh SeekProgressListener holding
        // position, so later taps and seek changes report this row.
        QuestionInfo info = UserUtils.setQuestionView(holder, activity,
                questionInfo.content, questionInfo.getItemType(), operateText, showCategory, this, new SeekProgressListener(position));
        return info;
    }

    public VideoData bindVideoItem(ViewHolderHelper holder, int position, SuperInfo videoInfo, boolean bindAuthor, boolean isLargeVideo) {
        return UserUtils.setVideoView(holder, activity, videoInfo.content, bindAuthor, isLargeVideo);
    }

    public interface OnItemProgressListener {
        /**
         * 点击条目的SeekBar
         *
         * @param position The item position.
         * @param progress The current progress level.
         * @param fromUser True if the progress change was initiated by the user.
         */
        void onItemProgressChanged(int position, int progress, boolean fromUser);
    }

    public void setOnProgressChangedListener(OnItemProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Fixed when the row is bound; a rebind creates a new listener that carries the new
         * position.
         */
        private int position;

        public SeekProgressListener(int position) {
            this.position = position;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progressListener != null) progressListener.onItemProgressChanged(position, progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }


    @Override
    public void onEmojiClick(RichTextView richTextView, Object object) {

    }

    @Override
    public void onAllClick(RichTextView richTextView) {
        // Data type 0 opens the question detail and 1 opens the answer detail, both with the
        // item's data id; any other type does nothing.
        switch (richTextView.getDataType()) {
            case 0:
                view.advance(QAndADetailActivity.class, (int) richTextView.getDataId());
                break;
            case 1:
                view.advance(AnswerDetailActivity.class, (int) richTextView.getDataId());
                break;
        }
    }

    @Override
    public void onAtClick(RichTextView richTextView, Object object) {
        // object must be a non-null Integer user id; the cast throws ClassCastException for any
        // other type and NullPointerException for null.
        UserUtils.advanceUserPage(view, (int) object);
    }

    @Override
    public void onTopicClick(RichTextView richTextView, Object object) {
        // Same rule as onAtClick: object must be a non-null Integer, here used as the topic id.
        int id = (int) object;
        view.advance(TopicActivity.class, id);
    }

    @Override
    public void onUrlClick(RichTextView richTextView, Object object) {

    }
}
