/*
 * Binds a mixed feed in a multi-type RecyclerView. The constructor registers one layout per item
 * type, and setMultiData routes each SuperInfo by its type to a FeedItemBinder call that receives
 * the item's content. The adapter itself handles link clicks inside RichTextView, opening screens
 * through the IView. Question rows get a ProgressSeekListener bound to their position, which
 * forwards SeekBar changes to whatever ProgressChangeListener is set at that moment.
 */
package com.cyrodor.chuangyebao.adapter;

import android.app.Activity;
import android.widget.SeekBar;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.view.AnswerDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.widget.RichTextView;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.mvp.IView;

public class NewsAdapter extends BaseRecyclerMultiItemAdapter implements RichTextView.OnLinkClickListener {

    protected Activity activity;
    protected IView view;
    protected ProgressChangeListener progressListener;

    @Override
    protected void setMultiData(ViewHolderHelper helper, int position, MultiItemEntity item) {
        // Every item must be a SuperInfo; any other MultiItemEntity fails this cast with
        // ClassCastException.
        bindItem(helper, position, (SuperInfo) item);
    }

    protected void bindItem(ViewHolderHelper helper, int position, SuperInfo item) {
        // Types 100–103 are news, 200–203 are questions and 300 is video, matching the
        // constructor's registrations; any type outside these ranges goes to bindDefaultItem.
        if (item.getItemType() >= 100 && item.getItemType() <= 103) {
            bindNewsItem(helper, position, item, false);
        } else if (item.getItemType() >= 200 && item.getItemType() <= 203) {
            bindQuestionItem(helper, position, item, null, false);
        } else if (item.getItemType() == 300) {
            bindVideoItem(helper, position, item, false, true);
        } else {
            bindDefaultItem(helper, position, item);
        }
    }

    public NewsAdapter(Activity activity, IView view) {
        // Passes null as the initial data.
        super(activity, null);
        this.activity = activity;
        this.view = view;

        addItemType(100, R.layout.item_news_text);
        addItemType(101, R.layout.item_news_right_pic);
        addItemType(102, R.layout.item_news_center_pic);
        addItemType(103, R.layout.item_news_three_pics);
        addItemType(200, R.layout.item_user_dynamic_text);
        addItemType(201, R.layout.item_user_dynamic_pic_one);
        addItemType(202, R.layout.item_user_dynamic_pic_three);
        addItemType(203, R.layout.item_user_dynamic_media);
        addItemType(300, R.layout.item_video_center_pic);
    }

    /**
     * Empty here; a subclass can override it to bind other types.
     */
    public void bindDefaultItem(ViewHolderHelper helper, int position, SuperInfo item) {

    }

    @Override
    protected int getDefItemViewType(int position) {
        // Positions past the data get view type 0x0333, which none of the registered item types
        // use.
        if(position >= getDataCount()) {
            return 0x0333;
        }

        return super.getDefItemViewType(position);
    }

    public NewsInfo bindNewsItem(ViewHolderHelper helper, int position, SuperInfo item, boolean showAuthor) {
        return FeedItemBinder.bindNewsItemFromJson(helper, activity, item.content, item.getItemType(), showAuthor);
    }

    public QuestionInfo bindQuestionItem(ViewHolderHelper helper, int position, SuperInfo item, String operateText, boolean showCategory) {
        // A new ProgressSeekListener is made on each bind, so it carries the position this holder
        // was last bound to.
        return FeedItemBinder.bindQuestionItemFromJson(helper, activity, item.content, item.getItemType(), operateText, showCategory, this, new ProgressSeekListener(position));
    }

    public VideoData bindVideoItem(ViewHolderHelper helper, int position, SuperInfo item, boolean bindAuthor, boolean isLargeVideo) {
        return FeedItemBinder.bindVideoItemFromJson(helper, activity, item.content, bindAuthor, isLargeVideo);
    }

    public void setOnProgressChangedListener(ProgressChangeListener listener) {
        progressListener = listener;
    }

    @Override
    public void onUrlClick(RichTextView widget, Object value) {

    }

    @Override
    public void onTopicClick(RichTextView widget, Object uid) {
        // The uid must be an Integer; any other type throws ClassCastException, both here and in
        // onAtClick.
        view.advance(TopicActivity.class, (Integer) uid);
    }

    @Override
    public void onAtClick(RichTextView widget, Object uid) {
        FeedItemBinder.advanceToUserIndex(view, (Integer) uid);
    }

    @Override
    public void onEmojiClick(RichTextView widget, Object message) {

    }

    @Override
    public void onAllClick(RichTextView widget) {
        // Data type 0 opens the question detail and 1 the answer detail; any other value opens the
        // question detail with extra arguments that include the type itself.
        switch (widget.getDataType()) {
            case 0:
                view.advance(QAndADetailActivity.class, (Integer) widget.getDataId());
                break;
            case 1:
                view.advance(AnswerDetailActivity.class, (Integer) widget.getDataId());
                break;
            default:
                view.advance(QAndADetailActivity.class, (Integer) widget.getDataId(), "cybwd-android", 0, widget.getDataType());
                break;
        }
    }

    public interface ProgressChangeListener {
        void onItemProgressChanged(int position, int progress, boolean fromUser);
    }

    /**
     * As an inner class it reads the adapter's progressListener at each callback, so a listener
     * set after binding still receives changes, and nothing is called while it is null.
     */
    public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        private int position;

        public ProgressSeekListener(int position) {
            this.position = position;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progressListener != null) {
                progressListener.onItemProgressChanged(position, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
