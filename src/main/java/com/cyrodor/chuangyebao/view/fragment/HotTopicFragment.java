/*
 * Lists hot topics in a refreshable RecyclerView whose adapter, topicAdapter, belongs to the
 * presenter. Follow, favourite and thumb events arrive on the bus as "flag&position" strings. Each
 * handler parses the item's JSON content into NewsInfo for types 100-103 or QuestionInfo for types
 * 200-203 and 700-703, changes it, writes the JSON back and notifies the adapter. Argument p0 is
 * returned by getMode and p1 by getCategory, and visibility changes are passed on to the
 * presenter.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.TopicListContract;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SuperInfo;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.widget.PullToRefreshView;

/**
 * 热门话题
 */
public class HotTopicFragment extends BaseRecyclerFragment<TopicListContract.TopicListPresenter> implements TopicListContract.TopicListView {
    private int categoryId;
    private PullToRefreshView refreshView;
    private RecyclerView recyclerView;
    private int topicId;
    /**
     * Returned by getListType; nothing in this class changes it from true.
     */
    private boolean autoLoad = true;
    private boolean visibleToUser = false; // Fragment 是否可见
    /**
     * Holds the data indexes collected by onFollowStateChanged; the header count is added to each
     * when it is notified.
     */
    private List<Integer> updatedPositions; // 关注或取关后需要更新界面的 position 集合

    public static HotTopicFragment newInstance(Object ... ps) {
        HotTopicFragment fragment = new HotTopicFragment();
        fragment.setArguments(buildArguments(ps));
        return fragment;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        categoryId = bundle.getInt("p0", -1);
        topicId = bundle.getInt("p1", -1);

        // Both views come from layout_recycler_refresh and are handed out through
        // getPullToRefreshView and getRecyclerView.
        refreshView = (PullToRefreshView) getView(R.id.common_refresh);
        recyclerView = (RecyclerView) getView(R.id.common_recycler);

        updatedPositions = new ArrayList<>();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("p0", categoryId);
        outState.putInt("p1", topicId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_recycler_refresh;
    }

    /**
     * 更新关注状态
     *
     * @param isFollowed 是否关注
     * @param position   被操作条目在列表中的位置
     */
    @Override
    public void onFollowStateChanged(boolean isFollowed, int position) {
        // Positions at or past the data count are ignored, so an event for a row the list no
        // longer has changes nothing.
        if (mPresenter == null || mPresenter.topicAdapter == null || mPresenter.topicAdapter.getDataCount() <= position) return;

        List<SuperInfo> superInfoList = mPresenter.topicAdapter.getDatas();
        SuperInfo superInfo = superInfoList.get(position);

        // 找到列表中 是同一个作者的文章
        for (int i = 0; i < superInfoList.size(); i++) {
            SuperInfo info = superInfoList.get(i);
            if (superInfo.getItemType() >= 100 && superInfo.getItemType() <= 103) {
                // 该类型是 图文咨询
                NewsInfo newsInfo = com.alibaba.fastjson.JSON.parseObject(superInfo.content, NewsInfo.class);
                NewsInfo other = (info.getItemType() >= 100 && info.getItemType() <= 103) ? com.alibaba.fastjson.JSON.parseObject(info.content, NewsInfo.class) : null;
                // Every news item whose owner uid equals the clicked item's owner uid gets the new
                // follow state.
                if (other != null && other.getNewsOwner().uid == newsInfo.getNewsOwner().uid) {
                    other.getNewsOwner().is_follow = isFollowed;
                    info.content = com.alibaba.fastjson.JSON.toJSONString(other);
                }
                // When i equals position, info is the clicked item itself, and this rewrite from
                // newsInfo gives it the same follow value. Index i is recorded for every row the
                // loop reaches on this branch.
                newsInfo.getNewsOwner().is_follow = isFollowed;
                superInfo.content = com.alibaba.fastjson.JSON.toJSONString(newsInfo);
                updatedPositions.add(i);
            } else if ((superInfo.getItemType() >= 200 && superInfo.getItemType() <= 203)
                    || (superInfo.getItemType() >= 700 && superInfo.getItemType() <= 703)) {
                // 该类型是 创业问答
                QuestionInfo questionInfo = com.alibaba.fastjson.JSON.parseObject(superInfo.content, QuestionInfo.class);
                QuestionInfo other = ((info.getItemType() >= 200 && info.getItemType() <= 203) || (info.getItemType() >= 700 && info.getItemType() <= 703)) ? com.alibaba.fastjson.JSON.parseObject(info.content, QuestionInfo.class) : null;

                if (other != null && other.getNewsOwner().uid == questionInfo.getNewsOwner().uid) {
                    other.getNewsOwner().is_follow = isFollowed;
                    info.content = com.alibaba.fastjson.JSON.toJSONString(other);
                }
                questionInfo.getNewsOwner().is_follow = isFollowed;
                superInfo.content = com.alibaba.fastjson.JSON.toJSONString(questionInfo);
                updatedPositions.add(i);
            }
        }

        for (int i = 0; i < updatedPositions.size(); i++) {
            // Data index plus header views gives the adapter position: index 5 with one header
            // notifies position 6. The "updateFocus" payload lets the adapter do a partial rebind.
            mPresenter.topicAdapter.notifyItemChanged(updatedPositions.get(i) + mPresenter.topicAdapter.getHeaderViewsCount(), "updateFocus");
        }
    }

    @Override
    public boolean getListType() {
        return autoLoad;
    }

    @Override
    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    @Override
    public PullToRefreshView getPullToRefreshView() {
        return refreshView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored before the presenter is told, so onVisibilityChanged reads the new
        // value through isVisibleToUser. The presenter may still be null if the hint arrives
        // before setup.
        this.visibleToUser = isVisibleToUser;
        if (mPresenter != null) mPresenter.onVisibilityChanged();
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public int getCategory() {
        return topicId;
    }

    @Override
    public int getMode() {
        return categoryId;
    }

    @Subscribe(tags = {@Tag("usertopic")}, thread = ThreadMode.MAIN_THREAD)
    public void rxFollowUser(String name) {
        // "true&4" follows the owner of the item at position 4; any first field other than the
        // exact text "true" unfollows.
        String[] data = name.split("&");
        if (String.valueOf(data[0]).equals("true")) {
            onFollowStateChanged(true, Integer.valueOf(data[1]));
        } else {
            onFollowStateChanged(false, Integer.valueOf(data[1]));
        }
    }

    @Subscribe(tags = {@Tag("/wenda/question/savetopic")}, thread = ThreadMode.MAIN_THREAD)
    public void rxCollected(String name) {
        // For example, "false&3" clears the favourite on position 3; the flag goes through
        // Boolean.valueOf, which accepts "true" in any case.
        String[] data = name.split("&");
        if (String.valueOf(data[0]).equals("true")) {
            updateFavoriteState(Boolean.valueOf(data[0]), Integer.valueOf(data[1]));
        } else {
            updateFavoriteState(Boolean.valueOf(data[0]), Integer.valueOf(data[1]));
        }
    }

    @Subscribe(tags = {@Tag("topic/ugc/thumb/do")}, thread = ThreadMode.MAIN_THREAD)
    public void rxThumb(String name) {
        // For example, "true&2" thumbs position 2; the flag is parsed with Boolean.valueOf in the
        // same way as for favourites.
        String[] data = name.split("&");
        if (String.valueOf(data[0]).equals("true")) {
            updateThumbState(Boolean.valueOf(data[0]), Integer.valueOf(data[1]));
        } else {
            updateThumbState(Boolean.valueOf(data[0]), Integer.valueOf(data[1]));
        }
    }

    /**
     * 点赞刷新
     */
    private void updateThumbState(boolean isThumb, int position) {
        if (mPresenter == null || mPresenter.topicAdapter == null) return;

        // The position indexes the data list directly, with no range check or header offset, so it
        // must lie within that list. Items of any other type are left unchanged and only get the
        // full refresh.
        SuperInfo superInfo = (SuperInfo) mPresenter.topicAdapter.getDatas().get(position);
        if (superInfo.getItemType() >= 100 && superInfo.getItemType() <= 103) {
            // 该类型是 图文咨询
            NewsInfo newsInfo = com.alibaba.fastjson.JSON.parseObject(superInfo.content, NewsInfo.class);
            newsInfo.is_thumb = isThumb;
            // The count moves by one: thumb_up 10 becomes 11 on a thumb and 9 when it is removed.
            newsInfo.getNewsCount().thumb_up = isThumb ? newsInfo.getNewsCount().thumb_up + 1 : newsInfo.getNewsCount().thumb_up - 1;
            superInfo.content = com.alibaba.fastjson.JSON.toJSONString(newsInfo);
        } else if ((superInfo.getItemType() >= 200 && superInfo.getItemType() <= 203)
                || (superInfo.getItemType() >= 700 && superInfo.getItemType() <= 703)) {
            // 该类型是 创业问答
            QuestionInfo questionInfo = com.alibaba.fastjson.JSON.parseObject(superInfo.content, QuestionInfo.class);
            questionInfo.is_thumb = isThumb;
            questionInfo.getNewsCount().thumb_up = isThumb ? questionInfo.getNewsCount().thumb_up + 1 : questionInfo.getNewsCount().thumb_up - 1;
            superInfo.content = com.alibaba.fastjson.JSON.toJSONString(questionInfo);
        }
        // Every row is rebound, not just the changed position.
        mPresenter.topicAdapter.notifyDataSetChanged();
    }

    /**
     * 收藏刷新
     */
    private void updateFavoriteState(boolean isFavorite, int position) {
        if (mPresenter == null || mPresenter.topicAdapter == null) return;

        SuperInfo superInfo = (SuperInfo) mPresenter.topicAdapter.getDatas().get(position);
        if (superInfo.getItemType() >= 100 && superInfo.getItemType() <= 103) {
            // 该类型是 图文咨询
            NewsInfo newsInfo = com.alibaba.fastjson.JSON.parseObject(superInfo.content, NewsInfo.class);
            newsInfo.is_favorite = isFavorite;
            // Same rule as thumbs: a favourite count of 4 becomes 5 when added and 3 when removed.
            newsInfo.getNewsCount().favorite = isFavorite ? newsInfo.getNewsCount().favorite + 1 : newsInfo.getNewsCount().favorite - 1;
            superInfo.content = com.alibaba.fastjson.JSON.toJSONString(newsInfo);
        } else if ((superInfo.getItemType() >= 200 && superInfo.getItemType() <= 203)
                || (superInfo.getItemType() >= 700 && superInfo.getItemType() <= 703)) {
            // 该类型是 创业问答
            QuestionInfo questionInfo = com.alibaba.fastjson.JSON.parseObject(superInfo.content, QuestionInfo.class);
            questionInfo.is_favorite = isFavorite;
            questionInfo.getNewsCount().favorite = isFavorite ? questionInfo.getNewsCount().favorite + 1 : questionInfo.getNewsCount().favorite - 1;
            superInfo.content = com.alibaba.fastjson.JSON.toJSONString(questionInfo);
        }
        // Every row is rebound, so the changed item shows its new favourite state and count.
        mPresenter.topicAdapter.notifyDataSetChanged();
    }
}
