/*
 * Shows a mixed list of two question types as item_old_list rows. bind checks each item's class,
 * pulls the same five fields from either type, and show fills the icon and the three text lines.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.HomeWenda;
import com.cyrodor.chuangyebao.info.TopicDetailQuestionInfo;

import java.util.List;

/**
 * 问题列表（项目的问答、话题的问答）：提问者头像、标题、提问者和回答数、最后回答时间。
 * 一项是 HomeWenda 或 TopicDetailQuestionInfo
 */
public class QuestionAdapter extends OldListAdapter<Object> {

    @SuppressWarnings("unchecked")
    public QuestionAdapter(Context context, List<?> list) {
        // The list is only read through getItem, so viewing it as List<Object> adds no writes to
        // it.
        super(context, (List<Object>) list);
    }

    /** layout 是列表所在页的布局，行仍用 item_old_list */
    public QuestionAdapter(Context context, int layout, List<?> list) {
        this(context, list);
    }

    @Override
    protected void bind(RowHolder holder, Object item) {
        if (item instanceof HomeWenda) {
            HomeWenda wenda = (HomeWenda) item;
            show(holder, wenda.getAvatar(), wenda.getTitle(), wenda.getUsername(), wenda.getAnswer_num(),
                    wenda.getLast_answer_time());
        } else {
            // Anything that is not HomeWenda is cast here, so every item must be one of the two
            // types.
            TopicDetailQuestionInfo question = (TopicDetailQuestionInfo) item;
            show(holder, question.getAvatar(), question.getTitle(), question.getUsername(), question.getAnswer_num(),
                    question.getLast_answer_time());
        }
    }

    private void show(RowHolder holder, String avatar, String title, String username, String answerNum, String time) {
        setIcon(holder, avatar);
        // The content line joins the name and the count with two spaces, for example username "u"
        // and answerNum "3" give "u  3个回答".
        setTexts(holder, title, username + "  " + answerNum + "个回答", time);
    }
}
