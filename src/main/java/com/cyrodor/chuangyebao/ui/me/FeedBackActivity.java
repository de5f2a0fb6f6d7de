/*
 * Collects feedback text and a contact number and posts both to the server. On submit it checks
 * the content, then that the phone is present and passes both PhoneUtils checks. It then disables
 * the button while the request runs. Failure, no network or a reply that checkData rejects
 * re-enables the button. An accepted reply shows the server's message, or a thank-you, and closes
 * the screen. The keyboard opens 300 ms after layout setup.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.PhoneUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    @ViewInject(R.id.top_title)
    TextView tvTitle;
    @ViewInject(R.id.btn_commint)
    Button btnSubmit;
    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.et_phone)
    EditText etPhone;

    final void showInput() {
        InputMethodManager imm = (InputMethodManager) etContent.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etContent, 0);
    }

    @OnClick({R.id.btn_commint})
    public void clickBtnSubmit(View view) {
        String content = etContent.getText().toString();
        // The keyboard is hidden before validation, so even a rejected attempt closes it.
        super.hideTheSoftKeyboard();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.show(this, "请输入反馈内容");
        } else {
            String phone = etPhone.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.show(this, "请输入您的联系方式");
            } else if (!PhoneUtils.isValidNumber(phone) || !PhoneUtils.isValidContact(phone)) {
                ToastUtils.show(this, "请输入正确联系方式");
            } else {
                // Disabling blocks a second submit while the request is pending. Each callback
                // path that keeps the screen open turns it back on.
                btnSubmit.setEnabled(false);
                setUIPopProgessBarVisible(View.VISIBLE);
                ApiRequest getUrl = new ApiRequest("mobile.user.feedback.post");
                getUrl.addParam("method", getUrl.getMethod());
                getUrl.addParam("content", content);
                getUrl.addParam("mobile", phone);
                super.callRequest(getUrl, new RequestCallback() {
                    @Override
                    public void onFailure() {
                        setUIPopProgessBarVisible(View.GONE);
                        ToastUtils.showRes(mActivity, R.string.data_commit_failed);
                        btnSubmit.setEnabled(true);
                    }

                    @Override
                    public void onNoNetwork() {
                        setUIPopProgessBarVisible(View.GONE);
                        ToastUtils.showRes(mActivity, R.string.data_commit_failed);
                        btnSubmit.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String result) {
                        setUIPopProgessBarVisible(View.GONE);
                        if (checkData(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A server errmsg takes precedence over the default thank-you
                                // text.
                                String message = jsonObject.optString(
                                        "errmsg", "谢谢您~反馈已经成功提交");
                                ToastUtils.show(mActivity, message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Finishes even if the reply could not be parsed as JSON, since
                            // checkData already accepted it.
                            AppManager.getInstance().finishActivity(mActivity);
                        } else {
                            btnSubmit.setEnabled(true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        tvTitle.setText(R.string.feed_back);
        btnSubmit.setVisibility(View.VISIBLE);
        etContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInput();
            }
        }, 300L);
    }

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_feed_back);
    }
}
