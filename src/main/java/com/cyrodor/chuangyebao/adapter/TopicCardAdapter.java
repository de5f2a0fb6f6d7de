/*
 * Puts pinned posts ahead of the regular posts in one list of item_old_list rows by offsetting
 * positions past topList.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.TopicDetailCardInfo;

import java.util.List;

/**
 * 话题的帖子列表：置顶帖（topList）排在前，标题前标“[置顶]”；layout 是列表所在页的布局，行仍用 item_old_list
 */
public class TopicCardAdapter extends OldListAdapter<TopicDetailCardInfo> {
    private final List<TopicDetailCardInfo> topList;

    public TopicCardAdapter(Context context, int layout, List<TopicDetailCardInfo> list, List<TopicDetailCardInfo> topList) {
        super(context, list);
        this.topList = topList;
    }

    @Override
    public int getCount() {
        // topList must be non-null; a null regular list adds 0 through super.getCount.
        return topList.size() + super.getCount();
    }

    @Override
    public TopicDetailCardInfo getItem(int position) {
        // With 2 pinned posts, position 1 is topList.get(1) and position 3 is list.get(1).
        return position < topList.size() ? topList.get(position) : list.get(position - topList.size());
    }

    @Override
    protected void bind(RowHolder holder, TopicDetailCardInfo item) {
        setIcon(holder, null);
        // The tag depends on contains, which uses equals, not on the position, so a regular post
        // equal to a pinned one is tagged as well.
        setTexts(holder, (topList.contains(item) ? "[置顶] " : "") + item.getTitle(),
                item.getUsername() + "  " + item.getAnswer_num() + "条评论", item.getTime());
    }
}
