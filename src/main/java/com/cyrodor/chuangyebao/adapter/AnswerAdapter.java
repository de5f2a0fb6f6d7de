/*
 * Binds each AnswerItemInfo row through OldListAdapter's bind hook with a null icon, then passes
 * question title, answer content and time as the three text slots.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.AnswerItemInfo;

import java.util.List;

/**
 * 我的回答列表：问题、我的回答、时间
 */
public class AnswerAdapter extends OldListAdapter<AnswerItemInfo> {

    public AnswerAdapter(Context context, List<AnswerItemInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, AnswerItemInfo item) {
        setIcon(holder, null);
        setTexts(holder, item.getTitle(), item.getContent(), item.getTime());
    }
}
