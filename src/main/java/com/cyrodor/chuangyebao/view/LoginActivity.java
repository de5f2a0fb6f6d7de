/*
 * Runs the login screen, which signs in by phone number with either a password or an SMS code, and
 * passes taps on the social sign-in options to the presenter. The two text watchers and
 * validatePhone keep pendingHints, a map of open problems keyed by number. updateSubmitState
 * enables the submit button only when that map is empty, and otherwise shows one hint. A valid
 * phone number starts checkPhoneRegistered on the presenter; the answer comes back through
 * showPhoneCheckResult, which can unlock the get-code button via showCountdown. Switching modes
 * saves both fields for the old mode, restores those of the new one and clears all hints.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.LoginContract;
import com.cyrodor.chuangyebao.utils.NumberUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ValidUtils;

/**
 * Acts as the view side of LoginContract: it owns the widgets and the hint bookkeeping, while each
 * network action (phone check, code sending, the login calls) goes through mPresenter.
 */
public class LoginActivity extends ActionbarActivity<LoginContract.LoginPresenter> implements LoginContract.LoginView {
    /**
     * Phone number field; its watcher rebuilds hints 1, 2, 3 and 8 on every change.
     */
    @BindView(R.id.et_username)
    EditText etUsername;
    // 密码输入框的对象，用于切换显示状态
    @BindView(R.id.et_password)
    EditText etPassword;
    // 常用按钮
    @BindView(R.id.btn_common)
    Button btnCommon;

    // 忘记密码
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;

    @BindView(R.id.tv_new_register)
    TextView tvNewRegister;

    /**
     * Social sign-in entries; taps go to the presenter, and the matching tips views below mark the
     * way last used, as set by switchLoginWay.
     */
    @BindView(R.id.iv_qq)
    TextView ivQq;
    @BindView(R.id.iv_weixin)
    TextView ivWeixin;
    @BindView(R.id.iv_weibo)
    TextView ivWeibo;
    @BindView(R.id.tv_sing_hint)
    TextView tvSingHint;
    /**
     * switchLoginWay hides this with GONE, while it makes the three social tips INVISIBLE so that
     * they keep their space.
     */
    @BindView(R.id.iv_mobile_tips)
    TextView ivMobileTips;
    @BindView(R.id.iv_qq_tips)
    TextView ivQqTips;
    @BindView(R.id.iv_weixin_tips)
    TextView ivWeixinTips;
    @BindView(R.id.iv_weibo_tips)
    TextView ivWeiboTips;

    /**
     * Tab label and underline pairs; showPasswordLogin and showCodeLogin color the active label
     * with colorAccent and show only its underline.
     */
    @BindView(R.id.tv_password_login)
    TextView tvPasswordLogin;
    @BindView(R.id.view_password_login)
    View viewPasswordLogin;
    @BindView(R.id.tv_verification_code_login)
    TextView tvVerificationCodeLogin;
    @BindView(R.id.view_verification_code_login)
    View viewVerificationCodeLogin;
    /**
     * Get-code button, shown only in code mode; showCountdown sets its label, clickability and
     * color.
     */
    @BindView(R.id.tv_verification_code)
    TextView tvVerificationCode;

    // true是密码登录,false是验证码登录
    private boolean passwordLoginMode = true;
    // 保存提交的条件
    private LinkedHashMap<Integer, String> pendingHints = new LinkedHashMap<>();
    /**
     * Field contents kept for each mode while the other mode is shown; onClick saves them before a
     * switch, and showPasswordLogin or showCodeLogin write them back. They start empty, so the
     * first switch into a mode clears both fields.
     */
    private String savedPasswordModeUsername = "";
    private String savedPasswordModePassword = "";
    private String savedCodeModeUsername = "";
    private String savedCodeModePassword = "";

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        setTitle(R.string.user_login);

        // The phone number comes from the launch extra "p0", or from the saved state when that
        // holds "p0". Either may be null, and setText shows null as empty.
        String phone;
        if (null == bundle || !bundle.containsKey("p0")) {
            phone = getIntent().getStringExtra("p0");
        }else {
            phone = bundle.getString("p0");
        }

        etUsername.setText(phone);
        // 光标指定到用户名输入框
        etUsername.requestFocus();
        // 对用户名的输入进行判断
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In code mode any edit to the number resets the get-code button to its default
                // label and disables it, so a code can't be requested until the number passes the
                // registration check again.
                if (!passwordLoginMode){
                    showCountdown("", false);
                }
                if (null == editable){
                    return;
                }
                String username = editable.toString();
                if (!TextUtils.isEmpty(username)) {
                    // 移除必填
                    pendingHints.remove(1);
                    // Example: "13800000000" has 11 characters and, if NumberUtils.isMobile
                    // accepts it, clears hint 2 and starts a server check; "1380000" puts hint 2
                    // instead, and no check runs.
                    if (11 == username.length() && NumberUtils.isMobile(username)) {

                        // 移除11位数字
                        pendingHints.remove(2);
                        if (NetUtils.isConnected()) {
                            pendingHints.remove(8);
                            // Hint 3 blocks submit while the check runs; showPhoneCheckResult
                            // removes it when the answer arrives.
                            pendingHints.put(3, "正在验证您的手机号码");
                            mPresenter.checkPhoneRegistered(username);
                            // 网络判断异常
                        } else {
                            pendingHints.put(8, "网络异常,请检查网络");
                        }
                    } else {
                        // 11位数字
                        pendingHints.put(2, "请填写正确的手机号码");
                    }
                } else {
                    // 必填
                    pendingHints.put(1, "请输入您的手机号码");
                }
                // Runs on every edit, so the button and the hint text always follow the latest
                // map.
                updateSubmitState();
            }
        });
        // 对验证码或密码输入进行判断
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (null == editable){
                    return;
                }
                String password = editable.toString();
                if (!TextUtils.isEmpty(password)) {
                    if (passwordLoginMode) {
                        // 密码登录
                        // 移除必填
                        pendingHints.remove(5);
                        // Checks length only: "abc12" (5 characters) and any 17-character entry
                        // put hint 6, while "abc123" clears it; the hint's mention of digits and
                        // letters is not checked here.
                        if (password.length() >= 6 && password.length() <= 16) {
                            pendingHints.remove(6);
                        } else {
                            pendingHints.put(6, "登录密码为6-16位的数字和字母组合");
                        }
                    } else {
                        // 验证码登录
                        // 移除必填
                        pendingHints.remove(11);
                        // A code must be exactly four digits: "1234" passes, while "123" or "12a4"
                        // keeps hint 11.
                        if (4 == password.length() && ValidUtils.isNumber(password)) {
                            pendingHints.remove(11);
                        } else {
                            pendingHints.put(11, "请输入您收到的手机验证码");
                        }
                    }
                } else {
                    // An empty field gets the required hint of the current mode only, so this
                    // branch never adds hint 5 and hint 11 together.
                    if (passwordLoginMode) {
                        pendingHints.put(5, "请输入您的登录密码");
                    } else {
                        pendingHints.put(11, "请输入验证码");
                    }
                }
                updateSubmitState();
            }
        });

        // 设置必填
        pendingHints.put(5, "请输入您的登录密码");
        // Added after setText above has already run the username watcher, so hint 1 comes back
        // even for a valid launch number; validatePhone below takes it out again.
        pendingHints.put(1, "请输入您的手机号码");
        // Submit starts disabled to match the non-empty map, without waiting for
        // updateSubmitState.
        btnCommon.setClickable(false);
        btnCommon.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);


        // The stored way defaults to 0, which matches no case in switchLoginWay, so the screen
        // stays in password mode with hints 5 and 1 set.
        switchLoginWay(SharedUtils.getInt("UserLoginWay", 0));


        validatePhone(phone);

    }

    /**
     * Mirrors the username watcher for a given number, but does nothing at all, not even a hint
     * update, when the number is null or empty, and never touches the get-code button.
     */
    private void validatePhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // 移除必填
            pendingHints.remove(1);
            if (phone.length() == 11 && NumberUtils.isMobile(phone)) {

                // 移除11位数字
                pendingHints.remove(2);
                if (NetUtils.isConnected()) {
                    pendingHints.remove(8);
                    pendingHints.put(3, "正在验证您的手机号码");
                    mPresenter.checkPhoneRegistered(phone);
                    // 网络判断异常
                } else {
                    pendingHints.put(8, "网络异常,请检查网络");
                }
            } else {
                // 11位数字
                pendingHints.put(2, "请填写正确的手机号码");
            }
            updateSubmitState();
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    /**
     * 更新提交的状态
     */
    public void updateSubmitState() {
        // Hint keys: 1 phone required, 2 phone format, 3 check running, 4 check result, 5 password
        // required, 6 password length, 8 network, 11 code required or code format.
        if (pendingHints.isEmpty()) {
            btnCommon.setClickable(true);
            btnCommon.setBackgroundResource(R.drawable.shape_20_colortheme);
            tvSingHint.setVisibility(View.GONE);
        } else {
            btnCommon.setClickable(false);
            btnCommon.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
            // Each entry overwrites the text, so the hint shown is the last key in insertion
            // order; putting a key that is already present keeps its old place. Example: after
            // initView puts 5 and then 1, an empty form shows hint 1, the phone prompt.
            for (Map.Entry<Integer, String> entry : pendingHints.entrySet()) {
                tvSingHint.setText(entry.getValue());
            }
            tvSingHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the stored login way: 1 and 5 switch the mode and fill the number with the saved
     * account, 2 to 4 only mark the matching social option, and any other value changes nothing
     * beyond hiding all marks.
     */
    public void switchLoginWay(int loginWay) {
        ivMobileTips.setVisibility(View.GONE);
        ivQqTips.setVisibility(View.INVISIBLE);
        ivWeixinTips.setVisibility(View.INVISIBLE);
        ivWeiboTips.setVisibility(View.INVISIBLE);
        String account = SharedUtils.getString("UserAccount");
        switch (loginWay) {
            case 1:
                showPasswordLogin();
                // Runs after showPasswordLogin has cleared the hints, so the username watcher
                // rebuilds the phone hints for the account number.
                etUsername.setText(account);
                break;
            case 2:
                ivQqTips.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivWeixinTips.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivWeiboTips.setVisibility(View.VISIBLE);
                break;
            case 5:
                showCodeLogin();
                etUsername.setText(account);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the code posted on this bus tag and passes it to the presenter's WeChat login;
     * MAIN_THREAD delivers it on the UI thread.
     */
    @Subscribe(tags = {@Tag("/user/weixin/login")}, thread = ThreadMode.MAIN_THREAD)
    public void rxLoginToWX(String code) {
        mPresenter.loginWithWechat(code);
    }

    /**
     * Any post on this tag closes the screen; the message itself is ignored.
     */
    @Subscribe(tags = {@Tag("UserIsLogin")}, thread = ThreadMode.MAIN_THREAD)
    public void rxIsLogin(String msg) {
        exit();
    }

    @OnClick({R.id.iv_qq,
            R.id.iv_weibo,
            R.id.btn_common,
            R.id.iv_weixin,
            R.id.tv_new_register,
            R.id.tv_verification_code,
            R.id.tv_forget_pwd,
            R.id.rl_password_login,
            R.id.rl_verification_code_login})
    @Override
    public void onClick(View view) {
        // When isCanClick rejects the tap, nothing happens.
        if (!isCanClick(view)) {
            return;
        }
        int i = view.getId();
        if (i == R.id.btn_common) {
            String username = etUsername.getText().toString();
            String password = etPassword.getText().toString();
            // The second field carries the password in password mode and the SMS code in code
            // mode; the button is clickable only when no hints remain.
            if (passwordLoginMode) {
                mPresenter.loginByPassword(username, password);
            } else {
                mPresenter.loginByCaptcha(username, password);
            }
        } else if (i == R.id.iv_qq) {
            mPresenter.startQqLogin();
        } else if (i == R.id.iv_weibo) {
            mPresenter.startWeiboLogin();
        } else if (i == R.id.iv_weixin) {
            mPresenter.startWechatLogin();
        } else if (i == R.id.tv_verification_code) {
            String username = etUsername.getText().toString();
            mPresenter.sendCode(username);
        } else if (i == R.id.rl_password_login) {
            // Tapping the tab that is already active does nothing; otherwise the current fields
            // are saved for code mode before password mode restores its own.
            if (!passwordLoginMode) {
                savedCodeModePassword = etPassword.getText().toString();
                savedCodeModeUsername = etUsername.getText().toString();
                showPasswordLogin();
            }
        } else if (i == R.id.rl_verification_code_login) {
            //验证码登录
            if (passwordLoginMode) {

                savedPasswordModePassword = etPassword.getText().toString();
                savedPasswordModeUsername = etUsername.getText().toString();
                showCodeLogin();
            }
        } else if (i == R.id.tv_forget_pwd) {
            advance(ForgetPwdActivity.class, "找回密码");
        } else if (i == R.id.tv_new_register) {
            advance(RegisterActivity.class);
        }
    }

    /**
     * Switches to password mode; the flag is set first so that the watchers run by the setText
     * calls below judge the text as a password.
     */
    private void showPasswordLogin() {
        passwordLoginMode = true;
        etUsername.setFocusable(true);
        etUsername.requestFocus();
        etPassword.setHint("请输入登录密码");
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        tvPasswordLogin.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPassword.setText(savedPasswordModePassword);
        // Drops every hint from the previous mode; the setText on the username below runs the
        // username watcher again, so the phone hints are rebuilt from the restored number.
        pendingHints.clear();

        etUsername.setText(savedPasswordModeUsername);
        // Puts the cursor at the end of the restored number.
        etUsername.setSelection(savedPasswordModeUsername.length());


        viewPasswordLogin.setVisibility(View.VISIBLE);
        tvVerificationCodeLogin.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGray));
        viewVerificationCodeLogin.setVisibility(View.INVISIBLE);
        tvVerificationCode.setVisibility(View.GONE);
        Drawable right = getResources().getDrawable(R.drawable.icon_password);
        // setCompoundDrawables draws nothing without bounds, so the icon's minimum size is set
        // first; the icon goes in the left slot.
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        etPassword.setCompoundDrawables(right, null, null, null);
    }

    private void showCodeLogin() {
        passwordLoginMode = false;
        etUsername.setFocusable(true);
        etUsername.requestFocus();
        // Numeric keypad and no masking, since the field now holds an SMS code.
        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPassword.setHint("请输入验证码");
        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etPassword.setText(savedCodeModePassword);
        pendingHints.clear();

        etUsername.setText(savedCodeModeUsername);
        etUsername.setSelection(savedCodeModeUsername.length());

        tvPasswordLogin.setTextColor(ContextCompat.getColor(mActivity, R.color.colorGray));
        viewPasswordLogin.setVisibility(View.INVISIBLE);
        tvVerificationCodeLogin.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
        viewVerificationCodeLogin.setVisibility(View.VISIBLE);
        tvVerificationCode.setVisibility(View.VISIBLE);
        Drawable right = getResources().getDrawable(R.drawable.icon_code);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        etPassword.setCompoundDrawables(right, null, null, null);
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling, so the presenter also sees each result and permission
        // answer for this screen.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showPhoneCheckResult(boolean isRegister, String message) {
        // The check is over, so hint 3 goes whatever the outcome; the network is tested again
        // because it may have dropped while the request ran.
        pendingHints.remove(3);
        if (NetUtils.isConnected()) {
            pendingHints.remove(8);
            if (isRegister) {
                pendingHints.remove(4);
                // Only a registered number enables the get-code button.
                showCountdown("", true);

                // Setting the same text runs the password watcher again, so the password or code
                // hints and the button state are rebuilt before focus moves to that field.
                etPassword.setText(etPassword.getText().toString());
                etPassword.setFocusable(true);
                etPassword.requestFocus();
            } else {
                // Keeps submit blocked with the presenter's message until a later check reports
                // the number as registered, or a mode switch clears all hints.
                pendingHints.put(4, message);
            }
        } else {
            pendingHints.put(8, "网络异常,请检查网络");
        }
        updateSubmitState();
    }

    @Override
    public void showCountdown(String countdown, boolean enable) {
        // An empty countdown restores the default get-code label; any other text is shown as
        // given.
        if (TextUtils.isEmpty(countdown)){
            tvVerificationCode.setText(R.string.code_get);
        }else {
            tvVerificationCode.setText(countdown);
        }
        tvVerificationCode.setClickable(enable);
        // Blue when clickable, dark when not.
        tvVerificationCode.setTextColor(ContextCompat.getColor(mActivity, enable ? R.color.colorBlue : R.color.colorDark));
    }
}
