/*
 * Pinned post rows that show only the title, with the icon hidden.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.TopicDetailCardInfo;

import java.util.List;

/**
 * 话题详情的置顶帖：标题
 */
public class TopicDetailTopAdapter extends OldListAdapter<TopicDetailCardInfo> {

    public TopicDetailTopAdapter(Context context, List<TopicDetailCardInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, TopicDetailCardInfo item) {
        setIcon(holder, null);
        // setTexts hides the null content and time, leaving a single line.
        setTexts(holder, item.getTitle(), null, null);
    }
}
