/*
 * Rows without an icon: the title, the answer count followed by the status text, and the time.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.QuestionItemInfo;

import java.util.List;

/**
 * 我的提问列表：标题、回答数和状态、时间
 */
public class QuestionItemAdapter extends OldListAdapter<QuestionItemInfo> {

    public QuestionItemAdapter(Context context, List<QuestionItemInfo> list) {
        super(context, list);
    }

    @Override
    protected void bind(RowHolder holder, QuestionItemInfo item) {
        setIcon(holder, null);
        // An answer count of 2 with status s gives "2个回答  s".
        setTexts(holder, item.getTitle(), item.getAnswer_num() + "个回答  " + item.getStatus_str(), item.getTime());
    }
}
