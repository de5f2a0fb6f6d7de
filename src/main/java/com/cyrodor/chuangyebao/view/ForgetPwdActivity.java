/*
 * Runs the password-reset form with fields for phone number, SMS code, new password and its
 * confirmation. Each field's TextWatcher checks the text and adds or removes an error message in
 * the shared hints map under a fixed integer key. updateSubmitState then enables submit only when
 * the map is empty, and otherwise shows one message. A well-formed 11-digit phone starts a
 * presenter check whose answer comes back through showPhoneCheckResult, the only place in this
 * class that makes the send-code button clickable. Button clicks go to the presenter to send the
 * code or save the new password.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.AccountContract;
import com.cyrodor.chuangyebao.utils.NumberUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ValidUtils;

/**
 * 登录密码找回向导页面
 */

public class ForgetPwdActivity extends ActionbarActivity<AccountContract.AccountPresenter> implements AccountContract.AccountView {

    @BindView(R.id.et_username) EditText etUsername;
    @BindView(R.id.et_check_code) EditText etCheckCode;
    @BindView(R.id.btn_send_code) TextView btnSendCode;
    @BindView(R.id.et_password) EditText etPassword;
    @BindView(R.id.et_password_confirm) EditText etPasswordConfirm;
    @BindView(R.id.btn_confirm) Button btnConfirm;//提交
    @BindView(R.id.tv_sing_hint) TextView tvSingHint;

    /**
     * Open validation errors keyed by fixed codes: 1/2 phone empty or malformed, 3 phone check
     * running, 4 phone rejected by the presenter, 5/6/12 password empty, wrong length or wrong
     * characters, 9/10/13 the same for the confirmation, 11 mismatch, 7/8 code empty or malformed,
     * 14 no network. Insertion order decides which message is shown, and a key already present
     * keeps its place when put again.
     */
    private LinkedHashMap<Integer, String> hints = new LinkedHashMap<>();

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The phone number comes from the saved state when it holds "p0", else from the launch
        // intent, under the same "p0" key in both cases.
        String username = savedInstanceState == null || !savedInstanceState.containsKey("p0") ? getIntent().getStringExtra("p0") : savedInstanceState.getString("p0");
        // The title bar shows the phone number passed in, not a fixed caption.
        setTitleText(username);
        etPassword.setHint("请设置6-16位字母和数字组合的密码");
        etPasswordConfirm.setHint("请再次输入您的新密码");
        TextWatcher etPhoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String str = s.toString();
                    if (TextUtils.isEmpty(str)) {
                        hints.put(1, "请输入您的手机号码");
                        // Clearing the phone disables the send-code button but keeps its current
                        // text, so a running countdown label stays visible.
                        showCountdown(btnSendCode.getText().toString(), false);
                    } else {
                        hints.remove(1);
                        // Length is tested first, so a 10-digit entry gets key 2 without calling
                        // isMobileNumber.
                        if (str.length() == 11 && NumberUtils.isMobileNumber(str)) {
                            hints.remove(2);
                            // Even a valid number leaves the send-code button disabled until
                            // showPhoneCheckResult accepts it.
                            showCountdown(btnSendCode.getText().toString(), false);
                            if (NetUtils.isConnected()) {//检查网络
                                hints.remove(14);
                                hints.put(3, "正在验证您的手机号码");
                                // Key 3 blocks submit while the check runs, and
                                // showPhoneCheckResult removes it.
                                mPresenter.checkPhoneRegistered(str);//检查手机号码
                            } else {//网络异常
                                // When offline, no check is started and key 3 is not added.
                                hints.put(14, "网络异常,请检查网络");
                            }
                        } else {
                            hints.put(2, "请填写正确的手机号码");
                            showCountdown(btnSendCode.getText().toString(), false);
                        }
                    }
                    // Every branch ends here, so the button and hint match the map after each
                    // edit.
                    updateSubmitState();
                }
            }
        };
        etUsername.addTextChangedListener(etPhoneWatcher);
        TextWatcher etPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String str = s.toString();
                    if (TextUtils.isEmpty(str)) {
                        hints.put(5, "请输入您的登录密码");
                    } else {
                        hints.remove(5);
                        // Length must be 6 to 16 inclusive. With 5 characters the field gets key 6
                        // and the character test is skipped.
                        if (str.length() >= 6 && str.length() <= 16) {
                            hints.remove(6);
                            if (NumberUtils.isLetterAndDigit(str)) {
                                hints.remove(12);
                                if (!hints.containsKey(9) && !hints.containsKey(10)) {//排除两处同时失败时冲突
                                    // Key 11 is only touched when the confirmation has no empty or
                                    // length error. For example, password "abc123" against
                                    // confirmation "abc12" leaves key 11 unchanged, because key 10
                                    // already reports the short confirmation.
                                    String strConfirm = etPasswordConfirm.getText().toString();
                                    if (str.equals(strConfirm)) {
                                        hints.remove(11);
                                    } else {
                                        hints.put(11, "两次输入登录密码不一致");
                                    }
                                }
                            } else {
                                hints.put(12, "登录密码为6-16位的数字和字母组合");
                            }
                        } else {
                            hints.put(6, "登录密码为6-16位的数字和字母组合");
                        }
                    }
                    updateSubmitState();
                }
            }
        };
        etPassword.addTextChangedListener(etPasswordWatcher);
        TextWatcher etCheckCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String str = s.toString();
                    if (TextUtils.isEmpty(str)) {
                        hints.put(7, "请输入您的验证码");
                    } else {
                        hints.remove(7);
                        // The code must be exactly 4 characters and numeric, so both "12a4" and
                        // "123" put key 8.
                        if (str.length() == 4 && ValidUtils.isNumber(str)) {
                            hints.remove(8);
                        } else {
                            hints.put(8, "请输入您收到的手机验证码");
                        }
                    }
                    updateSubmitState();
                }
            }
        };
        etCheckCode.addTextChangedListener(etCheckCodeWatcher);
        TextWatcher etPasswordConfirmWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String str = s.toString();
                    if (TextUtils.isEmpty(str)) {
                        hints.put(9, "请再次输入您的登录密码");
                    } else {
                        hints.remove(9);
                        if (str.length() >= 6 && str.length() <= 16) {
                            hints.remove(10);
                            if (NumberUtils.isLetterAndDigit(str)) {
                                hints.remove(13);
                                // This mirrors the password watcher: the comparison runs only
                                // while the password has no empty or length error, and whichever
                                // field changes last sets or clears the shared key 11.
                                if (!hints.containsKey(5) && !hints.containsKey(6)) {//排除两处同时失败时冲突
                                    String strConfirm = etPassword.getText().toString();
                                    if (strConfirm.equals(str)) {
                                        hints.remove(11);
                                    } else {
                                        hints.put(11, "两次输入登录密码不一致");
                                    }
                                }
                            } else {
                                hints.put(13, "登录密码为6-16位的数字和字母组合");
                            }
                        } else {
                            hints.put(10, "登录密码为6-16位的数字和字母组合");
                        }
                    }
                    updateSubmitState();
                }
            }
        };
        etPasswordConfirm.addTextChangedListener(etPasswordConfirmWatcher);
        //初始提示文本
        hints.put(9, "请再次输入您的登录密码");//密码确认
        hints.put(5, "请输入您的登录密码");//密码
        hints.put(7, "请输入您的验证码");//验证码
        hints.put(1, "请输入您的手机号码");//手机号码为空
        // Submit starts disabled because the four initial hints leave the map non-empty.
        // updateSubmitState is not run here, so the hint text is first set by a watcher.
        btnConfirm.setClickable(false);
        btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
        // The send-code button starts with its default label and is not clickable.
        showCountdown(null, false);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    /**
     * Submit is enabled only for an empty map. Otherwise each loop pass overwrites the text,
     * leaving the message of the last entry. Starting from keys 9, 5, 7, 1, typing "1" as the
     * phone removes key 1 and adds key 2, giving 9, 5, 7, 2, so key 2's message is shown.
     */
    public void updateSubmitState() {
        if (hints.isEmpty()) {
            btnConfirm.setClickable(true);
            btnConfirm.setBackgroundResource(R.drawable.shape_20_colortheme);
            tvSingHint.setVisibility(View.GONE);
        } else {
            btnConfirm.setClickable(false);
            btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
            for (Map.Entry<Integer, String> item: hints.entrySet()) {
                tvSingHint.setText(item.getValue());
            }
            tvSingHint.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.btn_send_code, R.id.btn_confirm})
    public void clickCode(View view) {
        // isCanClick from the base class can stop the click before anything reaches the presenter.
        if (!isCanClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_send_code://发送验证码
                // Sends the code to the trimmed phone text. In this class the button only becomes
                // clickable through showCountdown(null, true) in showPhoneCheckResult.
                mPresenter.sendCode(etUsername.getText().toString().trim());
                break;
            case R.id.btn_confirm://提交
                // The arguments go in the order phone, password, code, each trimmed.
                mPresenter.saveAccount(etUsername.getText().toString().trim(), etPassword.getText().toString().trim(),
                        etCheckCode.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the base handling, so the presenter also receives the permission
        // results.
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showPhoneCheckResult(boolean available, String hint) {
        // The pending-check key 3 is dropped whatever the outcome.
        hints.remove(3);
        // Connectivity is checked again when the answer arrives. If offline, key 14 is set and the
        // result is ignored.
        if (NetUtils.isConnected()) {//本地网络检查
            hints.remove(14);
            if (available) {//手机号码验证通过
                hints.remove(4);
                // An accepted number enables the send-code button and restores its default label.
                showCountdown(null, true);
            } else {
                // A rejected number stores the presenter's message under key 4, which stays until
                // a later accepted result removes it.
                hints.put(4, hint);
            }
        } else {//网络异常
            hints.put(14, "网络异常,请检查网络");
        }
        updateSubmitState();
    }

    @Override
    public void showCountdown(String content, boolean clickable) {
        // Null or empty content restores the R.string.code_get label, and any other text, such as
        // a countdown, is shown as given. The colour follows clickability: blue when clickable,
        // dark otherwise.
        if (TextUtils.isEmpty(content)) {
            btnSendCode.setText(R.string.code_get);
        } else {
            btnSendCode.setText(content);
        }
        btnSendCode.setClickable(clickable);
        btnSendCode.setTextColor(ContextCompat.getColor(mActivity, clickable ? R.color.colorBlue : R.color.colorDark));
    }
}
