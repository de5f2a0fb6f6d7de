/*
 * Defines list presenters on top of the recycler and player contracts. BaseListPresenter turns
 * taps on feed rows into navigation or typed callbacks. Taps arrive through onItemClick2 and
 * onItemChildClick2, which first call the base handler, then check the position against the data
 * count and pass on only SuperInfo rows. The row's item type picks the class its JSON content is
 * parsed into with fastjson. It then picks either the detail screen to open or the typed hook a
 * subclass overrides.
 */
package com.cyrodor.chuangyebao.presenter;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;

/**
 * 列表契约：BasePresenter2/BaseView 是普通列表，BaseListPresenter/BaseListView 是
 * 资讯、问答、微课混排的信息流列表（可在条目内播放）。
 */
public interface BaseListContract {

    interface BaseView extends RecyclerListContract.RecyclerListView {
    }

    class BasePresenter2<T extends BaseView> extends RecyclerListContract.RecyclerListPresenter<T> {
    }

    interface BaseListView extends PlayerContract.PlayerView {
    }

    /**
     * Rows are SuperInfo wrappers whose item type is the item_style: 100–103 news, 200–203
     * questions, 300 videos. Clicks are parsed from the wrapper's JSON content and handed to the
     * typed hooks.
     */
    class BaseListPresenter<T extends BaseListView> extends PlayerContract.PlayerPresenter<T> {

        // 列表是否带头部视图
        public boolean hasHeader() {
            // The default is false, so header views count as content only in subclasses that
            // override this.
            return false;
        }

        @Override
        public void checkEmpty() {
            // A list with a header counts the header as content.
            if (adapter != null && mView != null) {
                // Example: with no data rows, hasHeader true and one header view, showEmpty gets
                // false. With hasHeader false the same list shows as empty.
                mView.showEmpty(adapter.getDataCount() == 0 && !(hasHeader() && adapter.getHeaderViewsCount() > 0));
            }
        }

        /**
         * 网络改变：断网时暂停播放
         */
        @Override
        public void onNetworkChanged(boolean connected) {
            // The base handling runs in both cases; a disconnect also pauses playback.
            super.onNetworkChanged(connected);
            if (!connected) {
                pausePlayback();
            }
        }

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);
            // Out-of-range positions, e.g. -1 or one past the last data row, are dropped after the
            // base handler has already run.
            if (adapter == null || position < 0 || position >= adapter.getDataCount()) return;
            Object item = adapter.getItem(position);
            if (item instanceof SuperInfo) {
                onSuperItemClick(position, (SuperInfo) item);
            }
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            super.onItemChildClick2(view, position);
            if (adapter == null || position < 0 || position >= adapter.getDataCount()) return;
            Object item = adapter.getItem(position);
            if (item instanceof SuperInfo) {
                onSuperChildClick(view.getId(), position, (SuperInfo) item);
            }
        }

        /**
         * 条目点击：按类型打开资讯、问答或视频详情
         */
        public void onSuperItemClick(int position, SuperInfo data) {
            int type = data.getItemType();
            // The ranges are inclusive, so 100 to 103 and 200 to 203 each cover four styles. Any
            // other type, such as 104 or 301, opens nothing.
            if (type >= 100 && type <= 103) {
                NewsInfo newsInfo = JSON.parseObject(data.content, NewsInfo.class);
                // The detail screen receives the parsed item's item_id.
                mView.advance(NewsDetailActivity.class, newsInfo.item_id);
            } else if (type >= 200 && type <= 203) {
                QuestionInfo questionInfo = JSON.parseObject(data.content, QuestionInfo.class);
                mView.advance(QAndADetailActivity.class, questionInfo.item_id);
            } else if (type == 300) {
                VideoData videoData = JSON.parseObject(data.content, VideoData.class);
                // 分类2是培训视频
                if (videoData.category_id == 2) {
                    // The training screen gets a title plus the id turned into a string. The other
                    // screens get item_id as parsed.
                    mView.advance(TrainMediaDetailActivity.class, "视频详情", "" + videoData.item_id);
                } else {
                    mView.advance(VideoDetailActivity.class, videoData.item_id);
                }
            }
        }

        /**
         * 条目子view点击：解析内容后交给对应类型的回调
         */
        public void onSuperChildClick(int viewId, int position, SuperInfo data) {
            int type = data.getItemType();
            // Uses the same type ranges as onSuperItemClick, so row taps and child taps classify a
            // row the same way.
            if (type >= 100 && type <= 103) {
                onNewsChildClick(viewId, position, JSON.parseObject(data.content, NewsInfo.class));
            } else if (type >= 200 && type <= 203) {
                onQuestionChildClick(viewId, position, JSON.parseObject(data.content, QuestionInfo.class));
            } else if (type == 300) {
                onVideoChildClick(viewId, position, JSON.parseObject(data.content, VideoData.class));
            }
        }

        /**
         * These hooks are empty by default. Subclasses override the one for a row type to react to
         * its child taps.
         */
        public void onNewsChildClick(int viewId, int position, NewsInfo data) {
        }

        public void onQuestionChildClick(int viewId, int position, QuestionInfo data) {
        }

        public void onVideoChildClick(int viewId, int position, VideoData data) {
        }
    }
}
