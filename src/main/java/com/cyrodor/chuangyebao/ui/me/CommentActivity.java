/*
 * Lets the user write a comment or reply and posts it as "mobile.topic.comment.post". It reads the
 * target ids and any prefilled text from the Intent and needs a stored user. Without one it opens
 * LoginActivity, then rebuilds the layout when login returns RESULT_OK. Cancel, a tap outside and
 * Back all return RESULT_CANCELED with the current text under "cache_cancel", so the caller can
 * refill the editor next time. A post that passes checkData returns RESULT_OK. Weibo share
 * responses also come here; each shows a toast and closes the screen.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements
        IWeiboHandler.Response {
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private static final int REQUESTCODE = 1;

    /**
     * First UserInfo row from the local database; null is treated as not logged in.
     */
    private UserInfo userInfo;

    /**
     * Draft handed back by the caller; it overrides content because it is applied later in
     * initializationLayout.
     */
    private String cache_cancel;
    private String card_id;
    private String art_answer_id;
    private String is_update;
    private String content;
    private String source;
    private String share_url;
    private String title;


    @ViewInject(R.id.et_comment)     //评论内容
            EditText etComment;
    @ViewInject(R.id.tv_submit)     //确定按钮
            TextView tvSubmit;
    @ViewInject(R.id.comment_out_btn)
    View comment_out_btn;



    /**
     * Needs etComment attached and focusable, which is why initializationLayout calls it after a
     * 300 ms delay.
     */
    final void showInput() {
        InputMethodManager manager = (InputMethodManager) etComment
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(etComment, 0);
    }

    @OnClick({R.id.comment_out_btn, R.id.tv_cancel})
    public void btnClick(View view) {
        // Only the extra matters here; setResult sends this Intent back to the caller and nothing
        // is started with it.
        Intent intent = new Intent(CommentActivity.this,
                CardDetailActivity.class);
        intent.putExtra("cache_cancel", etComment.getText().toString());
        setResult(RESULT_CANCELED, intent);
        switch (view.getId()) {
            case R.id.comment_out_btn:
                AppManager.getInstance().finishActivity(mActivity);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;
            case R.id.tv_cancel:
                AppManager.getInstance().finishActivity(mActivity);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_submit)
    public void clickBtnPublish(View view) {
        sendComment();
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        try {
            // Read with getStringExtra, so it survives an Intent with no extras, while the
            // getExtras() calls below would throw and leave the remaining fields null.
            cache_cancel = getIntent().getStringExtra("cache_cancel");
            card_id = getIntent().getExtras().getString("card_id");
            art_answer_id = getIntent().getExtras().getString("art_answer_id");
            is_update = getIntent().getExtras().getString("is_update");
            content = getIntent().getExtras().getString("content");
            source = getIntent().getExtras().getString("source");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            userInfo = super.getDbUtils(this).findFirst(
                    UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Without a stored user, the login screen opens first and the keyboard is not shown.
        if (userInfo == null) {
            Intent startIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(startIntent, REQUESTCODE);
        } else {
            etComment.postDelayed(new Runnable() {
                public void run() {
                    showInput();
                }
            }, 300);
        }
        etComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        etComment.setOnEditorActionListener(onEditorActionListener);
        // A non-empty art_answer_id means an existing answer is being edited, so its text is
        // loaded into the editor.
        if (!StringUtils.isEmpty(art_answer_id)) {
            etComment.setText(content);
            etComment.requestFocus();
        }
        if (!StringUtils.isEmpty(cache_cancel)) {
            etComment.setText(cache_cancel);
            etComment.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Login cancelled does nothing, so the editor stays open without a user.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    // Running the setup again re-reads the Intent and the database, so the new
                    // user is found and the keyboard opens.
                    initializationLayout();
                    break;

                default:
                    break;
            }
        }
    }


    /**************************************************             所有的单击事件                   ****************************************************/
    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_NULL:
                case EditorInfo.IME_ACTION_SEND:
                    // An action from the soft keyboard comes with a null event; a hardware Enter
                    // sends both down and up events, so only the down event posts and the comment
                    // is sent once.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        sendComment();
                    }
                    break;
            }
            // Returning false leaves the event to the default handling as well.
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the cancel button and hands back the draft.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(CommentActivity.this,
                    CardDetailActivity.class);
            intent.putExtra("cache_cancel", etComment.getText().toString());
            setResult(RESULT_CANCELED, intent);
            AppManager.getInstance().finishActivity(mActivity);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
            // Returning true consumes Back so the default handling does not finish the activity a
            // second time.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**************************************************             所有的回调事件                   ****************************************************/


    @Override
    public void onResponse(BaseResponse baseResp) {
        int result = 0;

        // Weibo error codes 0, 1 and 2 map to the success, cancel and fail messages.
        switch (baseResp.errCode) {
            case 0:
                result = R.string.errcode_success;
                break;
            case 1:
                result = R.string.errcode_cancel;
                break;
            case 2:
                result = R.string.errcode_fail;
                break;
            default:
                break;
        }

        ToastUtils.show(mActivity, result);
        // The screen closes after any share response, whatever its code.
        AppManager.getInstance().finishActivity(mActivity);
    }

    /**************************************************             所有的请求回调                   ****************************************************/
    protected void sendComment() {
        // The trimmed text must have at least 5 characters; for example "  abcd " trims to "abcd",
        // which has 4 and is rejected before any request is sent.
        String m = etComment.getText().toString().trim();
        if (m.length() < 5) {
            ToastUtils.show(mActivity, "请至少输入5个字符");
            return;
        }
        super.hideTheSoftKeyboard();
        setUIPopProgessBarVisible(View.VISIBLE);
        ApiRequest requestComment = new ApiRequest("mobile.topic.comment.post");
        requestComment.addParam("method", requestComment.getMethodName());
        // Optional ids are sent only when present, while source is always added, even if the
        // Intent had none.
        if (!StringUtils.isEmpty(card_id)) {
            requestComment.addParam("article_id", card_id);
        }
        if (!StringUtils.isEmpty(art_answer_id)) {
            requestComment.addParam("art_answer_id", art_answer_id);
        }
        if (!StringUtils.isEmpty(is_update)) {
            requestComment.addParam("is_update", is_update);
        }
        requestComment.addParam("content", m);
        requestComment.addParam("source", source);

        super.callRequest(requestComment, new RequestCallback() {
            @Override
            public void onNoNetwork() {
                setUIPopProgessBarVisible(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                setUIPopProgessBarVisible(View.GONE);
                if (checkData(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The server's errmsg is shown when present, otherwise a default success
                        // text. If parsing throws, the activity still finishes but without
                        // RESULT_OK.
                        String tip = json.optString("errmsg", "跟帖成功！请耐心等待审核");
                        ToastUtils.show(mActivity, tip);
                        setResult(RESULT_OK);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Finishes after any response that passes checkData, even when parsing failed
                    // and no result was set.
                    AppManager.getInstance().finishActivity(mActivity);
                }
            }

            @Override
            public void onFailure() {
                setUIPopProgessBarVisible(View.GONE);
            }
        });
    }

    @Override
    public void setBaseContentView() {
        super.setContentView(R.layout.activity_comment);
    }

}
