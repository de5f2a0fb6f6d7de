/*
 * Turns taps on a mixed feed into navigation, profile jumps, image previews and audio or video
 * playback. Each row is a SuperInfo whose item_style picks the kind (100–103 news, 200–203
 * questions, 300 video) and whose content is JSON, parsed into NewsInfo, QuestionInfo or VideoData
 * on each handled click. Changes such as hit counts or audio progress are saved by serializing
 * that object back into content and notifying the adapter. Player positions gain one slot when the
 * adapter has headers; updateAudioState takes it off again. Styles or views not handled here go to
 * empty hooks that subclasses can override.
 */
package com.cyrodor.chuangyebao.presenter;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.adapter.NewsAdapter;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.WebActivity;

public interface NewsListContract2 {

    interface NewsListView extends PlayerContract.PlayerView {

    }

    abstract class NewsListPresenter<T extends NewsListView> extends PlayerContract.PlayerPresenter<T> {

        /**
         * Feed adapter read by every click and audio callback below, so it must be set through
         * setSuperAdapter or setSuperAdapterWithLoadMore before any of them runs.
         */
        protected NewsAdapter superAdapter;

        @Override
        public void onStart() {
            super.onStart();
        }

        public void setSuperAdapter(NewsAdapter adapter) {
            setSuperAdapterWithLoadMore(adapter, true);
        }

        /**
         * Passes the adapter and loadMore on to the parent presenter, keeps the adapter as
         * superAdapter and attaches the seek listener.
         */
        public void setSuperAdapterWithLoadMore(NewsAdapter adapter, boolean loadMore) {
            super.setAdapterWithLoadMore(adapter, loadMore);
            this.superAdapter = adapter;
            bindProgressListener(adapter);
        }

        /**
         * Each seek-bar change in a row is forwarded to seekAudio, with the row position exactly
         * as the adapter reports it.
         */
        public void bindProgressListener(NewsAdapter newsAdapter) {
            newsAdapter.setOnProgressChangedListener(new NewsAdapter.ProgressChangeListener() {
                @Override
                public void onItemProgressChanged(int position, int progress, boolean fromUser) {
                    seekAudio(position, progress);
                }
            });
        }

        @Override
        public void onItemClick2(int position) {
            // Dispatches a row tap by item_style; any style outside the three groups goes to
            // onSuperItemClick.
            SuperInfo superInfo = (SuperInfo) superAdapter.getItem(position);
            switch (superInfo.item_style) {
                // 资讯
                case 100:
                case 101:
                case 102:
                case 103: {
                    NewsInfo bazaar = JSON.parseObject(superInfo.content, NewsInfo.class);
                    // An item_id of 0 gives no target, so the tap does nothing; the question and
                    // video groups make the same check.
                    if (bazaar.item_id == 0) return;

                    // Ads and plain links open in WebActivity with the item URL and
                    // getChannelId(); all other news opens its detail screen.
                    if (bazaar.is_ad || bazaar.is_link) {
                        mView.advance(WebActivity.class, "", bazaar.url, getChannelId(), false, bazaar.item_id);
                    } else {
                        // The hit count is raised on the parsed copy and serialized back into
                        // content before the adapter is notified, so the redrawn row shows the new
                        // count.
                        bazaar.addHits();
                        superInfo.content = JSON.toJSONString(bazaar);
                        superAdapter.notifyDataSetChanged();
                        mView.advance(NewsDetailActivity.class, bazaar.item_id);
                    }
                    break;
                }
                // 问答
                case 200:
                case 201:
                case 202:
                case 203: {
                    QuestionInfo question = JSON.parseObject(superInfo.content, QuestionInfo.class);
                    if (question.item_id == 0) return;
                    mView.advance(QAndADetailActivity.class, question.item_id);
                    break;
                }
                // 视频
                case 300: {
                    VideoData bean = JSON.parseObject(superInfo.content, VideoData.class);
                    if (bean.item_id == 0) return;
                    // Category 2 videos open TrainMediaDetailActivity with a fixed title and the
                    // id as a string; every other category opens VideoDetailActivity with the
                    // numeric id.
                    if (bean.category_id == 2)
                        mView.advance(TrainMediaDetailActivity.class, "视频详情", bean.item_id + "");
                    else
                        mView.advance(VideoDetailActivity.class, bean.item_id);
                    break;
                }
                default:
                    onSuperItemClick(position, superInfo);
                    break;
            }
        }


        @Override
        public void onItemChildClick2(View view, int position) {
            // Each group first parses the row JSON and then picks an action by the clicked view
            // id; unmatched ids go to that group's hook, and unknown styles go to
            // onSuperChildClick.
            SuperInfo superInfo = (SuperInfo) superAdapter.getItem(position);
            switch (superInfo.item_style) {
                case 100:
                case 101:
                case 102:
                case 103: {
                    NewsInfo bazaar = JSON.parseObject(superInfo.content, NewsInfo.class);
                    switch (view.getId()) {
                        case R.id.iv_face:
                        case R.id.iv_user_type:
                        case R.id.tv_collection_name:
                        case R.id.tv_collection_time: {
                            // The avatar, user type, name and time views all open the author's
                            // profile with request code 10001, the same in every group.
                            FeedItemBinder.advanceToUserIndexForResult(mView, bazaar.uid, 10001);
                            break;
                        }
                        default:
                            onNewsChildClick(view.getId(), position, bazaar);
                            break;
                    }
                    break;
                }
                case 200:
                case 201:
                case 202:
                case 203: {
                    QuestionInfo question = JSON.parseObject(superInfo.content, QuestionInfo.class);
                    switch (view.getId()) {
                        case R.id.iv_face:
                        case R.id.iv_user_type:
                        case R.id.tv_collection_name:
                        case R.id.tv_collection_time:
                            // Question authors come from getNewsOwner(), not from a uid field on
                            // the question itself.
                            FeedItemBinder.advanceToUserIndexForResult(mView, question.getNewsOwner().uid, 10001);
                            break;
                        case R.id.iv_img:
                        case R.id.iv_img0:
                            // Picture views map to fixed indexes: iv_img and iv_img0 open the
                            // preview at 0, iv_img1 at 1 and iv_img2 at 2, each over the full
                            // getPicList().
                            FeedItemBinder.previewImages(mActivity, 0, question.getPicList());
                            break;
                        case R.id.iv_img1:
                            FeedItemBinder.previewImages(mActivity, 1, question.getPicList());
                            break;
                        case R.id.iv_img2:
                            FeedItemBinder.previewImages(mActivity, 2, question.getPicList());
                            break;
                        case R.id.ll_media: {
                            // Resumes from the progress saved on the item. Like the player, the
                            // position includes the header so updateAudioState can subtract it.
                            int audioPosition = position;
                            if (superAdapter.getHeaderViewsCount() > 0) audioPosition++;
                            startAudio(audioPosition, question.audio, question.progress);
                            break;
                        }
                        case R.id.richTextView: {
                            mView.advance(QAndADetailActivity.class, question.item_id);
                            break;
                        }
                        default:
                            onQuestionChildClick(view.getId(), position, question);
                            break;
                    }
                    break;
                }
                case 300: {
                    VideoData bean = JSON.parseObject(superInfo.content, VideoData.class);
                    switch (view.getId()) {
                        case R.id.iv_face:
                        case R.id.iv_user_type:
                        case R.id.tv_collection_name:
                        case R.id.tv_collection_time:
                            FeedItemBinder.advanceToUserIndexForResult(mView, bean.uid, 10001);
                            break;
                        case R.id.iv_player:
                            // As with audio, the position is raised by one when headers exist, and
                            // bean.currentPosition lets playback resume where it stopped.
                            int newPosition = position;
                            if (superAdapter.getHeaderViewsCount() > 0) newPosition++;
                            startPlayer(newPosition, bean.video_id, bean.url, bean.logo, bean.currentPosition);
                            break;
                        default:
                            onVideoChildClick(view.getId(), position, bean);
                            break;
                    }
                    break;

                }
                default:
                    onSuperChildClick(view.getId(), position, superInfo);
                    break;
            }
        }

        @Override
        public void updateAudioState(int newPosition, boolean playing, int progress, int duration) {
            // The parent gets the header-adjusted position. The local copy is shifted back so that
            // getItem reads the row that was tapped: a tap on row 4 with a header starts playback
            // at 5 and arrives here again as 4.
            super.updateAudioState(newPosition, playing, progress, duration);
            if (superAdapter.getHeaderViewsCount() > 0) newPosition--;
            SuperInfo superInfo = (SuperInfo) superAdapter.getItem(newPosition);
            // 仅处理音频问答项
            if (superInfo.item_style == 203) {
                QuestionInfo question = JSON.parseObject(superInfo.content, QuestionInfo.class);
                question.isPlaying = playing;
                // A negative progress or duration keeps the stored value, so a caller can pass one
                // to change only the playing flag.
                if (progress >= 0)
                    question.progress = progress;
                if (duration >= 0)
                    question.max = duration;
                // Serializing back is what saves the state: the next parse, such as the one in the
                // ll_media click, reads its progress from this JSON.
                superInfo.content = JSON.toJSONString(question);
                superAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Empty hooks for subclasses. Each one gets the view id, the row position and the item
         * that was already parsed.
         */
        public void onQuestionChildClick(int resId, int position, QuestionInfo question) {

        }

        public void onNewsChildClick(int resId, int position, NewsInfo news) {

        }

        public void onVideoChildClick(int resId, int position, VideoData data) {

        }

        public void onSuperChildClick(int resId, int position, SuperInfo superInfo) {

        }

        public void onSuperItemClick(int position, SuperInfo superInfo) {

        }

        // 默认开启音频播放功能
        @Override
        public boolean isAudioEnabled() {
            return true;
        }

        /**
         * Fixed channel id passed to WebActivity when an ad or link row is opened; subclasses may
         * override it.
         */
        public String getChannelId() {
            return "cybggsyxxl-android";
        }
    }
}
