/*
 * Binds each post's avatar, title and time, and builds the middle line from username and answer
 * count, e.g. author "abc" with 5 answers gives "abc  5条评论".
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.EveryBodyInfo;
import com.cyrodor.chuangyebao.info.UserInfo;

import java.util.List;

/**
 * 大家说的帖子：头像、标题、作者和评论数、时间
 */
public class EveryBodyAdapter extends OldListAdapter<EveryBodyInfo> {

    public EveryBodyAdapter(Context context, List<EveryBodyInfo> list, UserInfo userInfo) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, EveryBodyInfo item) {
        setIcon(holder, item.getAvatar());
        setTexts(holder, item.getTitle(), item.getUsername() + "  " + item.getAnswer_num() + "条评论", item.getTime());
    }
}
