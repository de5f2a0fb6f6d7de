/*
 * Lets the user change their password. The click handler checks the three fields locally and stops
 * at the first failure with a toast. Only then does it send the old and new password in one API
 * request while a progress overlay is shown. The callback shows the server's message and closes
 * the screen on success, and onFinished hides the overlay.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：原密码不能为空，新密码 6 到 15 位（同注册），两次输入的新密码要一致；成功后提示并关闭
 */
public class UpdatePasswordActivity extends BaseActivity {
    @ViewInject(R.id.top_title)
    TextView titleView;
    @ViewInject(R.id.et_old_password)
    EditText etOldPassword;
    @ViewInject(R.id.et_new_password)
    EditText etNewPassword;
    @ViewInject(R.id.et_confirm_password)
    EditText etConfirmPassword;

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_update_password);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        titleView.setText("修改密码");
    }

    @OnClick(R.id.btn_update_password)
    public void clickBtnUpdate(View view) {
        // Fields are read as typed, without trimming, so spaces count toward the length check
        // below.
        String oldPassword = etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        if (oldPassword.length() == 0) {
            ToastUtils.show(this, "请输入原密码");
            return;
        }
        // Both bounds are inclusive: 6 and 15 characters pass, 5 or 16 fail. The confirm field is
        // compared only once the new password is in range.
        if (newPassword.length() < 6 || newPassword.length() > 15) {
            ToastUtils.show(this, R.string.prompt_pwd_length_error);
            return;
        }
        if (!newPassword.equals(etConfirmPassword.getText().toString())) {
            ToastUtils.show(this, "两次输入的新密码不一致");
            return;
        }
        hideTheSoftKeyboard();
        setUIPopProgessBarVisible(View.VISIBLE);
        // The method name is also sent as the "method" parameter, read back from the request so
        // the two always agree.
        ApiRequest request = new ApiRequest("mobile.user.password.update");
        request.addParam("method", request.getMethod());
        request.addParam("oldpassword", oldPassword);
        request.addParam("newpassword", newPassword);
        callRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Shows errmsg when the reply has one, otherwise the default success text. An
                    // unparseable reply is only logged, and the screen still closes because
                    // finish() sits outside the try.
                    ToastUtils.show(mActivity, new JSONObject(result).optString("errmsg", "修改成功"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onFinished() {
                // Hides the overlay shown before the request; onSuccess never hides it itself.
                setUIPopProgessBarVisible(View.GONE);
            }

            @Override
            public void onNoNetwork() {
                ToastUtils.show(mActivity, R.string.nonet);
            }
        });
    }
}
