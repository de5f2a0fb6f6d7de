/*
 * Rows without an icon: the title, the answer count and the time; an empty time line is hidden.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.QuestionItemInfo;

import java.util.List;

/**
 * 向我提问的问题列表：标题、回答数、时间
 */
public class QuestionListAdapter extends OldListAdapter<QuestionItemInfo> {

    public QuestionListAdapter(Context context, List<QuestionItemInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, QuestionItemInfo item) {
        setIcon(holder, null);
        // An answer count of 3 gives "3个回答".
        setTexts(holder, item.getTitle(), item.getAnswer_num() + "个回答", item.getTime());
    }
}
