/*
 * Topic post rows without an icon: the title, the author and comment count joined by two spaces,
 * and the time.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.TopicDetailCardInfo;

import java.util.List;

/**
 * 话题详情的帖子列表：标题、作者和评论数、时间
 */
public class TopicDetailBottomAdapter extends OldListAdapter<TopicDetailCardInfo> {

    public TopicDetailBottomAdapter(Context context, List<TopicDetailCardInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, TopicDetailCardInfo item) {
        setIcon(holder, null);
        // Username "u" with a count of 4 gives "u  4条评论".
        setTexts(holder, item.getTitle(), item.getUsername() + "  " + item.getAnswer_num() + "条评论", item.getTime());
    }
}
