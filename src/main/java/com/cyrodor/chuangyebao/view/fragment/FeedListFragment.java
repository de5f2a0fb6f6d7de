/*
 * Shows a pull-to-refresh list and patches rows that are already loaded when event-bus messages
 * report a follow, favorite or thumb change. The presenter asks this view for a mode, a category,
 * its visibility and the two views it owns. Mode and category come from argument keys p0 and p1,
 * are saved back under the same keys, and survive recreation through initView. Each bus payload
 * has the form flag&index, and the index picks an entry of the presenter's adapter list. That
 * entry's JSON content is parsed with fastjson, edited and written back before the adapter is told
 * to redraw.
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

import java.util.List;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class FeedListFragment extends BaseRecyclerFragment<TopicListContract.TopicListPresenter> implements TopicListContract.TopicListView {

    /**
     * Never reassigned in this class, so getListType always reports true.
     */
    private boolean refreshEnabled = true;
    private int type;
    private int position;
	/**
	 * Written by setUserVisibleHint and read back by isVisibleToUser; it stays false until the
	 * first hint arrives.
	 */
	private boolean visibleToUser = false;
    private PullToRefreshView refreshView;
    private RecyclerView recyclerView;

    public static FeedListFragment newInstance(Object... params) {
        FeedListFragment feed = new FeedListFragment();
        feed.setArguments(buildArguments(params));
        return feed;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Saved state wins over arguments, so on first creation the values come from the arguments
        // made by newInstance; -1 marks a missing key.
        if (savedInstanceState == null) savedInstanceState = getArguments();
        type = savedInstanceState.getInt("p0", -1);
        position = savedInstanceState.getInt("p1", -1);
        refreshView = getView(R.id.common_refresh);
        recyclerView = getView(R.id.common_recycler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that initView reads, so a recreated fragment gets back its mode and
        // category.
        outState.putInt("p0", type);
        outState.putInt("p1", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_recycler_refresh;
    }

    @Override
    public boolean isStatEnabled() {
        return false;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }
	
	@Override
    public void onFollowStateChanged(boolean follow, int index) {
        // Events that arrive before the presenter or its adapter exist are dropped.
        if (mPresenter == null || mPresenter.topicAdapter == null) return;
        List<SuperInfo> news = mPresenter.topicAdapter.getDatas();
        // index must be a valid position in the adapter list, since List.get throws otherwise.
        SuperInfo target = news.get(index);
        // Every row of the same kind whose owner uid equals the target's gets the new follow flag.
        // Example: the target is type 101 with owner uid 7; a row of type 100 with uid 7 is
        // updated, but a row of type 201 with uid 7 is not, because its kind differs and _newsInfo
        // stays null.
        for (int i = 0; i < news.size(); i++) {
            SuperInfo info = news.get(i);
            if (target.getItemType() >= 100 && target.getItemType() <= 103) {
                // Rows store their payload as a JSON string, so every change is a parse, edit and
                // re-serialise round trip.
                NewsInfo newsInfo = JSON.parseObject(target.content, NewsInfo.class);
                NewsInfo _newsInfo = (info.getItemType() >= 100 && info.getItemType() <= 103) ? JSON.parseObject(info.content, NewsInfo.class) : null;
                if (_newsInfo != null && _newsInfo.getNewsOwner().uid == newsInfo.getNewsOwner().uid) {
                    _newsInfo.getNewsOwner().is_follow = follow;
                    info.content = JSON.toJSONString(_newsInfo);
                }
                newsInfo.getNewsOwner().is_follow = follow;
                target.content = JSON.toJSONString(newsInfo);
            } else if ((target.getItemType() >= 200 && target.getItemType() <= 203) || (target.getItemType() >= 700 && target.getItemType() <= 703)) {
                QuestionInfo qinfo = JSON.parseObject(target.content, QuestionInfo.class);
                QuestionInfo _qInfo = ((info.getItemType() >= 200 && info.getItemType() <= 203) || (info.getItemType() >= 700 && info.getItemType() <= 703)) ? JSON.parseObject(info.content, QuestionInfo.class) : null;
                if (_qInfo != null && _qInfo.getNewsOwner().uid == qinfo.getNewsOwner().uid) {
                    _qInfo.getNewsOwner().is_follow = follow;
                    info.content = JSON.toJSONString(_qInfo);
                }
                qinfo.getNewsOwner().is_follow = follow;
                target.content = JSON.toJSONString(qinfo);
            }
        }

        // Redraws the whole list because any number of rows may have changed.
        mPresenter.topicAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean getListType() {
        return refreshEnabled;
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
        // Set before the presenter is called so that isVisibleToUser already returns the new value
        // inside onVisibilityChanged.
        visibleToUser = isVisibleToUser;
        if (null != mPresenter)
            mPresenter.onVisibilityChanged();
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

	/**
	 * Reports the p1 argument, while getMode reports p0.
	 */
	@Override
    public int getCategory() {
        return position;
    }
	
	@Override
    public int getMode() {
        return type;
    }

    /**
     * Payload example: "true&3" splits into ["true","3"] and calls onFollowStateChanged(true, 3);
     * any other first part sets the flag to false. A payload without & or with a non-numeric
     * second part throws.
     */
    @Subscribe(tags = {@Tag("usertopic")}, thread = ThreadMode.MAIN_THREAD)
    public void rxFollowUser(String data) {
        String[] parts = data.split("&");
        if (String.valueOf(parts[0]).equals("true")) {
            onFollowStateChanged(true, Integer.valueOf(parts[1]));
        } else {
            onFollowStateChanged(false, Integer.valueOf(parts[1]));
        }

    }

    /**
     * Both branches make the same call, so the favorite flag is Boolean.valueOf(parts[0])
     * whichever branch runs; the payload follows the flag&index form.
     */
    @Subscribe(tags = {@Tag("/wenda/question/savetopic")}, thread = ThreadMode.MAIN_THREAD)
    public void rxCollected(String data) {
        String[] parts = data.split("&");
        if (String.valueOf(parts[0]).equals("true")) {
            updateFavorite(Boolean.valueOf(parts[0]), Integer.valueOf(parts[1]));
        } else {
            updateFavorite(Boolean.valueOf(parts[0]), Integer.valueOf(parts[1]));
        }

    }

    /**
     * Takes the same flag&index payload as the favorite event and routes it to updateThumb.
     */
    @Subscribe(tags = {@Tag("topic/ugc/thumb/do")}, thread = ThreadMode.MAIN_THREAD)
    public void rxThumb(String data) {
        String[] parts = data.split("&");
        if (String.valueOf(parts[0]).equals("true")) {
            updateThumb(Boolean.valueOf(parts[0]), Integer.valueOf(parts[1]));
        } else {
            updateThumb(Boolean.valueOf(parts[0]), Integer.valueOf(parts[1]));
        }
    }

    /**
     * Sets the row's thumb flag and moves its thumb_up count by one in the same direction: with
     * thumb_up 5, status true stores 6 and false stores 4. Rows whose type is outside the news and
     * question ranges are left as they are, but the adapter is still refreshed.
     */
    private void updateThumb(boolean status, int index) {
        if (mPresenter == null || mPresenter.topicAdapter == null) return;
        SuperInfo dataEntry = (SuperInfo) mPresenter.topicAdapter.getDatas().get(index);
        if (dataEntry.getItemType() >= 100 && dataEntry.getItemType() <= 103) {
            NewsInfo news = JSON.parseObject(dataEntry.content, NewsInfo.class);
            news.is_thumb = status;
            news.getNewsCount().thumb_up = status ? news.getNewsCount().thumb_up + 1 : news.getNewsCount().thumb_up - 1;
            dataEntry.content = JSON.toJSONString(news);
        } else if ((dataEntry.getItemType() >= 200 && dataEntry.getItemType() <= 203) || (dataEntry.getItemType() >= 700 && dataEntry.getItemType() <= 703)) {
            QuestionInfo question = JSON.parseObject(dataEntry.content, QuestionInfo.class);
            question.is_thumb = status;
            question.getNewsCount().thumb_up = status ? question.getNewsCount().thumb_up + 1 : question.getNewsCount().thumb_up - 1;
            dataEntry.content = JSON.toJSONString(question);
        }
        mPresenter.topicAdapter.notifyDataSetChanged();
    }

    /**
     * Works like updateThumb on the favorite flag and favorite count: a favorite count of 2
     * becomes 3 for true and 1 for false.
     */
    private void updateFavorite(boolean status, int index) {
        if (mPresenter == null || mPresenter.topicAdapter == null) return;
        SuperInfo dataEntry = (SuperInfo) mPresenter.topicAdapter.getDatas().get(index);
        if (dataEntry.getItemType() >= 100 && dataEntry.getItemType() <= 103) {
            NewsInfo news = JSON.parseObject(dataEntry.content, NewsInfo.class);
            news.is_favorite = status;
            news.getNewsCount().favorite = status ? news.getNewsCount().favorite + 1 : news.getNewsCount().favorite - 1;
            dataEntry.content = JSON.toJSONString(news);

        } else if ((dataEntry.getItemType() >= 200 && dataEntry.getItemType() <= 203) || (dataEntry.getItemType() >= 700 && dataEntry.getItemType() <= 703)) {
            QuestionInfo question = JSON.parseObject(dataEntry.content, QuestionInfo.class);
            question.is_favorite = status;
            question.getNewsCount().favorite = status ? question.getNewsCount().favorite + 1 : question.getNewsCount().favorite - 1;
            dataEntry.content = JSON.toJSONString(question);
        }
        mPresenter.topicAdapter.notifyDataSetChanged();
    }

}
