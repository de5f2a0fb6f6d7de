/*
 * Shows each follow-up in a question thread as an item_old_list row: avatar, a line with the kind
 * and the speaker, the content and the time.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.QuestionCloselyInfo;

import java.util.List;

/**
 * 追问追答的对话：头像、“追问”或“追答”和说话人、内容、时间。
 * scanType 为 3 时看的人既不是提问者也不是回答者，自己的话不标“我”
 */
public class QuestionCloselyAdapter extends OldListAdapter<QuestionCloselyInfo> {
    /**
     * Only compared with 3, which turns off the "我" label.
     */
    private final int scanType;

    public QuestionCloselyAdapter(Context context, List<QuestionCloselyInfo> list, int scanType) {
        super(context, list);
        this.scanType = scanType;
    }

    @Override
    protected void bind(RowHolder holder, QuestionCloselyInfo item) {
        setIcon(holder, item.getAvatar());
        // is_mine "1" gives "我" unless scanType is 3. For example, atype "1", is_mine "1" and
        // scanType 1 give the title "追问  我".
        String who = scanType != 3 && "1".equals(item.getIs_mine()) ? "我" : item.getUser_name();
        // Any atype other than "1", null included, counts as 追答.
        String type = "1".equals(item.getAtype()) ? "追问" : "追答";
        setTexts(holder, type + "  " + who, item.getContent(), item.getTime());
    }
}
