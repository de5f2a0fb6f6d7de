/*
 * Lists the other answers under a question and lets the asker accept one. bind fills each row from
 * AnswerInfo, using 匿名 in place of the user name when is_anonymous is "1", and shows the 采纳 button
 * only when canAccept is 1. A click sends mobile.answers.accept.post with the adapter's questionId
 * and the row's answer_id through PublicUtils. It forwards start, raw response, failure and
 * no-network to the AnswerActionListener.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.AnswerInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.PublicUtils;

import java.util.List;

/**
 * 问题详情下的其他回答：头像、回答者、内容、时间；提问者可以“采纳”一条
 */
public class AnswerListAdapter extends OldListAdapter<AnswerInfo> {
    /** 1：当前用户是提问者，问题已审核且还没有最佳回答，可以采纳 */
    private final int canAccept;
    /**
     * The question every accepted answer belongs to; sent as question_id with each accept request.
     */
    private final String questionId;
    private AnswerActionListener answerActionListener;

    public AnswerListAdapter(Context context, List<AnswerInfo> list, int canAccept, String questionId,
                             String menuType, int isMaster) {
        super(context, list);
        this.canAccept = canAccept;
        this.questionId = questionId;
    }

    public void setAnswerActionListener(AnswerActionListener answerActionListener) {
        this.answerActionListener = answerActionListener;
    }

    @Override
    protected void bind(RowHolder holder, final AnswerInfo item) {
        setIcon(holder, item.getAvatar());
        setTexts(holder, "1".equals(item.getIs_anonymous()) ? "匿名" : item.getUser_name(), item.getContent(),
                item.getTime());
        // canAccept is fixed for the whole adapter, so the button appears on every row or on none.
        holder.action.setVisibility(canAccept == 1 ? View.VISIBLE : View.GONE);
        holder.action.setText("采纳");
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept(item);
            }
        });
    }

    /** 采纳一条回答，应答原文交给 onSuccess */
    private void accept(AnswerInfo item) {
        // answerActionListener is dereferenced without a check, so setAnswerActionListener must be
        // called before any row is clicked; start fires before the request is built, and the
        // outcome arrives later through the RequestCallback.
        answerActionListener.onDacceptStart();
        ApiRequest request = new ApiRequest("mobile.answers.accept.post");
        request.addParam("question_id", questionId);
        request.addParam("answer_id", item.getAnswer_id());
        new PublicUtils(context).send(request, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                answerActionListener.onSuccess(result);
            }

            @Override
            public void onFailure() {
                answerActionListener.onFailure();
            }

            @Override
            public void onNoNetwork() {
                answerActionListener.onNoNetwork();
            }
        });
    }
}
