/*
 * Shows one answer with a comment box and like and comment controls, loading it through the
 * presenter by an id taken from the launching intent or from saved state. The bottom button has
 * two roles. While the comment box is empty, the like/comment bar shows and the button moves to
 * the next answer. Once text is typed, the bar hides and the button submits the comment. The
 * presenter calls back into setNextAnswerId, setAgreeNum, setZan, showCommentCount and showAnswer
 * to update the page, and audio is paused whenever the activity pauses.
 */
package com.cyrodor.chuangyebao.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.Answer;
import com.cyrodor.chuangyebao.presenter.AnswerDetailContract;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.NumberUtils;

import org.lorsanex.footstone.utils.SoftKeyboardUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.DrawableEditText;

public class AnswerDetailActivity extends BaseRefreshActivity<AnswerDetailContract.AnswerDetailPresenter> implements AnswerDetailContract.AnswerDetailView {

    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    @BindView(R.id.iv_zan)
    ImageView ivZan;
    @BindView(R.id.et_comment)
    DrawableEditText etComment;
    @BindView(R.id.tv_zan_count)
    TextView tvZanCount;
    @BindView(R.id.rl_comment_zan)
    RelativeLayout rlCommentZan;
    @BindView(R.id.tv_answer_next)
    TextView tvAnswerNext;
    /**
     * Id of the answer on screen; read in initView and saved under "p0" so a recreated activity
     * loads the same answer.
     */
    private int answerId;
    /**
     * Despite its name, holds the next answer's id as passed to setNextAnswerId; any value above 0
     * means a next answer exists and is handed to advance.
     */
    private int nextAnswerCount;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // A fresh launch reads the intent extra, defaulting to 0; a recreated activity restores
        // what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            answerId = getIntent().getIntExtra("p0", 0);
        } else {
            answerId = savedInstanceState.getInt("p0");
        }
        setTitle(R.string.answer_detail);
        loadingImage.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorLight));

        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // If the login and mobile check fails when the box gains focus, focus is dropped
                // and the keyboard hidden, so no text can be entered.
                if (hasFocus && !FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager())) {
                    etComment.clearFocus();
                    SoftKeyboardUtils.stopSoftKeybord(etComment);
                }
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only transitions are handled. The first non-empty text hides the bar and
                // restyles the button as a white, theme-coloured, unpadded publish button.
                // Clearing the text restores the bar, the outlined padded style and the next or
                // last label. The visibility checks stop each keystroke from redoing the styling.
                if (!TextUtils.isEmpty(s.toString()) && rlCommentZan.getVisibility() == View.VISIBLE) {
                    rlCommentZan.setVisibility(View.GONE);
                    tvAnswerNext.setText(R.string.publish);
                    tvAnswerNext.setBackgroundColor(Color.WHITE);
                    tvAnswerNext.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                    tvAnswerNext.setPadding(0, 0, 0, 0);
                } else if (TextUtils.isEmpty(s.toString()) && rlCommentZan.getVisibility() != View.VISIBLE) {
                    rlCommentZan.setVisibility(View.VISIBLE);
                    tvAnswerNext.setTextColor(ContextCompat.getColor(mActivity, R.color.colorDark));
                    tvAnswerNext.setText(nextAnswerCount > 0 ? R.string.next_answer : R.string.last_answer);
                    tvAnswerNext.setBackgroundResource(R.drawable.shape_4_backgroundgray_stroke_line);
                    // Padding is 6dp vertical and 10dp horizontal, converted to pixels for this
                    // display.
                    int padding_v = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_6);
                    int padding_h = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_10);
                    tvAnswerNext.setPadding(padding_h, padding_v, padding_h, padding_v);
                }
            }
        });
        // The extra menu icon triggers the presenter's share action.
        addMenuIcon(R.drawable.news_more_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.share();
            }
        });
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
        // Loading uses answerId, so it depends on initView having read it.
        mPresenter.loadAnswer(answerId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.pauseAudio();
    }

    @Override
    @OnClick({R.id.iv_zan, R.id.iv_comment, R.id.tv_answer_next, R.id.tv_consult})
    public void onClick(View v) {
        // When isCanClick rejects the click, nothing happens.
        if (!isCanClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_consult:
                mPresenter.shareQuestion();
                break;
            case R.id.tv_answer_next:
                // A visible bar means the box is empty, so the button navigates. For example,
                // nextAnswerCount 42 opens another AnswerDetailActivity with 42, while 0 shows a
                // toast instead. A hidden bar means text is present, and the button submits it.
                if (rlCommentZan.getVisibility() == View.VISIBLE) {
                    if (nextAnswerCount > 0) {
                        advance(AnswerDetailActivity.class, nextAnswerCount);
                    } else {
                        ToastUtils.show(mActivity, "这是最后一个回答");
                    }
                } else {
                    mPresenter.submitComment(etComment);
                }
                break;
            case R.id.iv_comment:
                // Brings list position 1, the item after the first, into view.
                recyclerView.scrollToPosition(1);
                break;
            case R.id.iv_zan:
                mPresenter.restoreAnswer();
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key the intent extra used, so initView reads both cases the same way.
        outState.putInt("p0", answerId);
    }

    @Override
    public String getPageId() {
        return String.valueOf(answerId);
    }

    @Override
    public int getReplyPosition() {
        // Sum of the action bar's and content layout's measured heights in pixels; both are 0
        // until layout has measured them.
        return actionbarLayout.getMeasuredHeight() + contentLayout.getMeasuredHeight();
    }

    @Override
    public long getAnswerId() {
        return answerId;
    }

    @Override
    public void setAgreeNum(int num) {
        tvZanCount.setText(NumberUtils.formatCount(num));
        // Counts of 0 or less hide the label entirely.
        tvZanCount.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setZan(boolean isAgree) {
        ivZan.setImageResource(isAgree ? R.drawable.praise_red_big : R.drawable.praise_bb);
    }

    @Override
    public void showCommentCount(int count) {
        // Clearing the box also fires afterTextChanged, which restores the like/comment bar and
        // the next-answer label if the bar was hidden.
        etComment.setText("");
        FeedItemBinder.hideKeyboard(mActivity, etComment);
        tvCommentCount.setText(NumberUtils.formatCount(count));
        tvCommentCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextAnswerId(int nextAnswerId) {
        // The stored value is read again by the text watcher and onClick, so later restores and
        // clicks use the latest next answer.
        nextAnswerCount = nextAnswerId;
        tvAnswerNext.setText(nextAnswerId > 0 ? R.string.next_answer : R.string.last_answer);
    }

    @Override
    public void showEmpty(boolean isEmpty) {
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_answer_detail;
    }

    @Override
    public int getPageType() {
        return 8;
    }

    @Override
    public void showAnswer(Answer answer) {
        etComment.setHint("回复@" + answer.display_name);
    }
}
