/*
 * Search result rows: the asker's avatar, the title, the asker and answer count joined by two
 * spaces, and the time of the last answer.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.SearchWendaInfo;

import java.util.List;

/**
 * 搜索到的问答：头像、标题、提问者和回答数、最后回答时间
 */
public class WendaListAdapter extends OldListAdapter<SearchWendaInfo> {

    public WendaListAdapter(Context context, List<SearchWendaInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, SearchWendaInfo item) {
        setIcon(holder, item.getAvatar());
        // Username "u" with answer count "3" gives "u  3个回答".
        setTexts(holder, item.getTitle(), item.getUsername() + "  " + item.getAnswer_num() + "个回答", item.getLast_answer_time());
    }
}
