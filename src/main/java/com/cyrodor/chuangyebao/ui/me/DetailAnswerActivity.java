/*
 * Lets the user write a new answer to a question, or edit an existing one, and post it to the
 * server. initializationLayout reads the intent extras: "type" picks the mode (1 posts for
 * question_id, 2 updates answer_id), the field is prefilled from a saved draft or the existing
 * answer, and "source" is passed along. With no stored user it first opens the login screen, and
 * it runs setup again once that returns RESULT_OK. Cancel, the outside area and Back all return
 * RESULT_CANCELED with the typed text under "cache_cancel" so the caller can restore the draft. A
 * submit the server accepts sets RESULT_OK when its reply parses, then finishes.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAnswerActivity extends BaseActivity {
    /**
     * Request code for the login screen; onActivityResult reruns setup only for this code.
     */
    private static final int REQUESTCODE = 1;
    private UserInfo userInfo;
    @ViewInject(R.id.et_comment)
    EditText etComment;
    @ViewInject(R.id.comment_out_btn)
    View comment_out_btn;

    /**
     * Text of the answer being edited. submitEditAnswer calls equals on it, so type 2 needs the
     * answer_content extra.
     */
    private String answerContent;
    /**
     * Draft text handed back by the caller, restored into the field during setup.
     */
    private String cache_cancel;
    /**
     * Passed through unchanged as the "source" parameter of a new answer.
     */
    private String source;
    private String question_id;
    private String content;
    @ViewInject(R.id.tv_submit)
    TextView tvSubmit;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    /**
     * Asks the input method to show the keyboard for the comment field; setup schedules it 300 ms
     * later rather than calling it directly.
     */
    final void showInput() {
        InputMethodManager imm = (InputMethodManager) etComment.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etComment, 0);
    }

    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // An Enter key that reports no specific action also submits. Returning false lets the
            // default editor handling run as well.
            if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                // The mode is re-read from the extras on every action, so getExtras must not be
                // null here; a type other than 1 or 2 does nothing.
                if (getIntent().getExtras().getInt("type") == 1) submitMyAnswer();
                else if (getIntent().getExtras().getInt("type") == 2) submitEditAnswer();
            }
            return false;
        }
    };

    @OnClick({R.id.comment_out_btn, R.id.tv_cancel})
    public void btnClick(View view) {
        // Both exits build the same result: the text typed so far goes back as cache_cancel with
        // RESULT_CANCELED. It is set before finishing so the caller receives it.
        Intent data = new Intent(DetailAnswerActivity.this, PutQuestionDetailsActivity.class);
        data.putExtra("cache_cancel", etComment.getText().toString());
        setResult(RESULT_CANCELED, data);
        switch (view.getId()) {
            case R.id.tv_cancel:
                AppManager.getInstance().finishActivity(mActivity);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;
            case R.id.comment_out_btn:
                AppManager.getInstance().finishActivity(mActivity);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;
        }
    }

    // type 1：发布新回答，type 2：修改已有回答
    @OnClick({R.id.tv_submit})
    public void clickBtnPublish(View view) {
        if (getIntent().getExtras().getInt("type") == 1) submitMyAnswer();
        else if (getIntent().getExtras().getInt("type") == 2) submitEditAnswer();
    }

    /**
     * onActivityResult calls this again after a successful login, so the extras are re-read and
     * the listener and prefill steps repeat.
     */
    @Override
    public void initializationLayout() {
        super.initializationLayout();
        tvTitle.setText(R.string.title_to_answer);

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Each key is checked first, so a missing extra leaves the field null instead of
                // overwriting it.
                if (bundle.containsKey("answer_content")) {
                    answerContent = getIntent().getExtras().getString("answer_content");
                }
                if (bundle.containsKey("question_id")) {
                    question_id = getIntent().getExtras().getString("question_id");
                }
            }
            // getStringExtra gives null when the key is absent. Any exception here is only
            // printed, and setup continues with whatever fields were already set.
            cache_cancel = getIntent().getStringExtra("cache_cancel");
            content = getIntent().getExtras().getString("content");
            source = getIntent().getExtras().getString("source");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The first stored UserInfo row is taken as the logged-in user; null means nobody is
            // logged in.
            userInfo = super.getDbUtils(DetailAnswerActivity.this).findFirst(UserInfo.class);
        } catch (DbException e1) {
            e1.printStackTrace();
        }

        // Without a user, the login screen opens and the keyboard is not shown.
        if (userInfo == null) {
            startActivityForResult(new Intent(DetailAnswerActivity.this, LoginActivity.class), REQUESTCODE);
        } else {
            etComment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInput();
                }
            }, 300L);
        }
        // The Send action puts a Send key on the keyboard, which onEditorActionListener treats as
        // submit.
        etComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etComment.setOnEditorActionListener(onEditorActionListener);
        if (!StringUtils.isEmpty(cache_cancel)) {
            etComment.setText(cache_cancel);
            etComment.requestFocus();
        }
        // The existing answer is set after the draft, so it wins when both are present. For
        // example, draft "abc" and answer "hello world" leave "hello world" with the cursor at 11.
        if (!StringUtils.isEmpty(answerContent)) {
            etComment.setText(answerContent);
            etComment.setSelection(answerContent.length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the login leaves this screen open with userInfo still null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    initializationLayout();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the draft like btnClick and consumes the key (true). Every other key gets
        // the default handling.
        boolean isexit;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent data = new Intent(DetailAnswerActivity.this, PutQuestionDetailsActivity.class);
                data.putExtra("cache_cancel", etComment.getText().toString());
                setResult(RESULT_CANCELED, data);
                AppManager.getInstance().finishActivity(mActivity);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                isexit = true;
                break;
            default:
                isexit = super.onKeyDown(keyCode, event);
        }
        return isexit;
    }

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_comment);
    }

    /**
     * Checks run in order: unchanged, empty, then under 5 characters. The text is not trimmed, so
     * "abcd" is rejected but "   ab" (5 chars) passes.
     */
    final void submitEditAnswer() {
        String content = etComment.getText().toString();
        if (answerContent.equals(content)) {
            ToastUtils.show(DetailAnswerActivity.this, "您没有修改任何内容");
        } else if (StringUtils.isEmpty(content)) {
            ToastUtils.show(DetailAnswerActivity.this, "请输入回答内容");
        } else if (content.length() < 5) {
            ToastUtils.show(DetailAnswerActivity.this, "问题描述不能少于5个字");
        } else {
            setUIPopProgessBarVisible(View.VISIBLE);
            super.hideTheSoftKeyboard();

            // Updates the answer named by the answer_id extra with the new text.
            ApiRequest getUrl = new ApiRequest("mobile.answers.answer.update");
            getUrl.addParam("method", getUrl.getMethod());
            getUrl.addParam("answer_id", getIntent().getStringExtra("answer_id"));
            getUrl.addParam("content", content);
            super.callRequest(getUrl, new RequestCallback() {
                @Override
                public void onFailure() {
                    setUIPopProgessBarVisible(View.GONE);
                }

                @Override
                public void onNoNetwork() {
                    setUIPopProgessBarVisible(View.GONE);
                }

                @Override
                public void onSuccess(String result) {
                    setUIPopProgessBarVisible(View.GONE);
                    // checkData decides whether the reply counts as success; otherwise the screen
                    // stays open. The server's errmsg is shown when present, else the default
                    // text.
                    if (checkData(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.optString("errmsg", "修改成功！请耐心等待审核");
                            ToastUtils.show(mActivity, message);
                            setResult(RESULT_OK);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Subscribers get the "upate_ok" event even when the JSON parse failed and
                        // no result was set.
                        EventBus.getDefault().post("upate_ok");
                        AppManager.getInstance().finishActivity(mActivity);
                    }
                }
            });
        }
    }

    protected void submitMyAnswer() {
        // Trimmed before the length check, so "  ab  " counts as 2 and is rejected, as is an empty
        // field.
        String content = etComment.getText().toString().trim();
        if (content.length() < 5) {
            ToastUtils.show(mActivity, "请至少输入5个字符");
        } else {
            super.hideTheSoftKeyboard();
            setUIPopProgessBarVisible(View.VISIBLE);

             ApiRequest getUrl = new ApiRequest("mobile.questions.answer.question");
             getUrl.addParam("method", getUrl.getMethod());
             getUrl.addParam("question_id", question_id);
             getUrl.addParam("content", content);
             getUrl.addParam("source", source);

            // Same handling as the edit path, except that no EventBus event is posted on success.
            super.callRequest(getUrl, new RequestCallback() {
                @Override
                public void onFailure() {
                    setUIPopProgessBarVisible(View.GONE);
                }

                @Override
                public void onNoNetwork() {
                    setUIPopProgessBarVisible(View.GONE);
                }

                @Override
                public void onSuccess(String result) {
                    setUIPopProgessBarVisible(View.GONE);
                    if (checkData(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String message = jsonObject.optString("errmsg", "回答成功！请耐心等待审核");
                            ToastUtils.show(mActivity, message);
                            setResult(RESULT_OK);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppManager.getInstance().finishActivity(mActivity);
                    }


                }
            });
        }
    }
}
