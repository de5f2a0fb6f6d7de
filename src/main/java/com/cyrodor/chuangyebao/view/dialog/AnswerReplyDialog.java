/*
 * Shows a reply thread for one answer in a full-width dialog with a list and an input box, and
 * gives the presenter its RecyclerView. Its inputs are the positional arguments p0 to p3: comment
 * id, answer JSON, request type and reply target. initView reads them, from saved state if it
 * holds p0, and parses the JSON into the Answer the presenter gets through getReplyAnswer. Sending
 * checks the text here and hands the EditText to the presenter, which reports back through
 * showCommentCount and showReplyTarget.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.ReplyContract;
import com.cyrodor.chuangyebao.bean.Answer;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;

import java.io.Serializable;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;

public class AnswerReplyDialog extends BaseDialog<ReplyContract.ReplyPresenter> implements ReplyContract.ReplyView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.common_recycler)
    RecyclerView commonRecycler;
    @BindView(R.id.common_nodata_content)
    TextView commonNodataContent;
    @BindView(R.id.common_nodata_icon)
    ImageView commonNodataIcon;
    @BindView(R.id.common_nodata_subtitle)
    TextView commonNodataSubtitle;
    @BindView(R.id.common_nodata)
    RelativeLayout commonNodata;
    @BindView(R.id.common_recycler_layout)
    RelativeLayout commonRecyclerLayout;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_send)
    TextView tvSend;

    /**
     * Each argument is stored under "p" plus its index, so (id, json, type, name) gives p0 to p3.
     * Every argument must be Serializable or the cast throws, and null or no arguments give an
     * empty bundle.
     */
    public static AnswerReplyDialog newInstance(Object... params) {
        AnswerReplyDialog fragment = new AnswerReplyDialog();
        Bundle bundle = new Bundle();
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                bundle.putSerializable("p" + i, (Serializable) params[i]);
            }
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });
        // Saved state is used only when it holds p0; otherwise the arguments supply the values,
        // with 0 for missing ints.
        if (savedInstanceState != null && savedInstanceState.containsKey("p0")) {
            commentId = savedInstanceState.getInt("p0", 0);
            commentJson = savedInstanceState.getString("p1");
            requestType = savedInstanceState.getInt("p2", 0);
            replyTo = savedInstanceState.getString("p3");
        } else {
            commentId = getArguments().getInt("p0", 0);
            commentJson = getArguments().getString("p1");
            requestType = getArguments().getInt("p2", 0);
            replyTo = getArguments().getString("p3");
        }
        Logger.e("commentJson:" + commentJson);
        // This parsed Answer is what getReplyAnswer returns to the presenter.
        answer = JSON.parseObject(commentJson, Answer.class);
        // Resize mode shrinks the window above the keyboard so the input stays visible. The hidden
        // state keeps the keyboard closed when the dialog opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void initPresenter() {
        presenter.initPresenter(this);
    }

    @Override
    @OnClick(value = {R.id.et_content, R.id.tv_send})
    public void onClick(View view) {
        if (!isValidClick(view)) return;
        switch (view.getId()) {
            case R.id.et_content:
                // Tapping the input first goes through checkLoginAndBindMobile with this dialog's
                // fragment manager; a false result stops handling here.
                if (!FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager()))
                    return;
                break;
            case R.id.tv_send:
                String trim = etContent.getText().toString();
                // Whitespace-only text such as "   " counts as empty and only shows a toast.
                // Otherwise the EditText itself, not its string, goes to the presenter.
                if (TextUtils.isEmpty(trim) ||
                        trim.trim().length() == 0) {
                    ToastUtils.show(activity, "请输入评论内容");
                } else {
                    presenter.submitComment(etContent);
                }
                break;
        }
    }

    /**
     * Sets the window to full screen width and content height. onResume calls this, so it is
     * applied each time the dialog returns to the foreground.
     */
    private void setFullWidth(boolean bindMobileEvent) {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        setFullWidth(true);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_comment_reply;
    }

    private Answer answer;//回复的回答
    private int commentId;
    private int requestType;
    private String commentJson;//回复的评论
    private String replyTo;

    @Override
    public RecyclerView getRecyclerView() {
        return commonRecycler;
    }

    @Override
    public void showCommentCount(int count) {
        // Clears the input and hides the keyboard along with the new count; for example, count 3
        // shows "3条回复".
        etContent.setText("");
        FeedItemBinder.hideKeyboard(activity, etContent);//隐藏键盘
        tvTitle.setText(count + "条回复");
    }

    @Override
    public void showEmpty(boolean isEmpty) {

    }

    @Override
    public Answer getReplyAnswer() {
        return answer;
    }

    @Override
    public void showBackToTop(boolean show) {

    }

    @Override
    public PullToRefreshView getPullToRefreshView() {
        return null;
    }

    @Override
    public void showReplyTarget(String name) {
        // The hint is "回复" followed by the name, so name X shows "回复X".
        etContent.setHint("回复" + name);
    }
}
