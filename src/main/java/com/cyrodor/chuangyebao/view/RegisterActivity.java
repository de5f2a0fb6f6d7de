/*
 * Runs the phone-number registration form. Three text watchers check the phone, password and
 * verification-code fields as the user types, and each one records every unmet rule in a shared
 * hint map keyed by check number. refreshSubmitState enables the submit button only when that map
 * is empty. A valid phone number with a network connection starts a registration check through the
 * presenter; its answer arrives in showPhoneCheckResult and decides whether the send-code button
 * is enabled. Button taps hand the field values to the presenter, and a "UserIsLogin" bus event
 * closes the screen.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.RegisterContract;
import com.cyrodor.chuangyebao.utils.NumberUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ValidUtils;

/**
 * 注册
 */
public class RegisterActivity extends ActionbarActivity<RegisterContract.RegisterPresenter> implements RegisterContract.RegisterView{

    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_check_code)
    EditText etCheckCode;
    @BindView(R.id.btn_send_code)
    TextView btnSendCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_invitate_code)
    EditText etInvitateCode;
    @BindView(R.id.btn_common)
    Button btnCommon;
    @BindView(R.id.tv_sing_hint)
    TextView tvSingHint;

    /**
     * Unmet rules keyed by check number: 1 empty phone, 2 malformed phone, 3 check in progress, 4
     * phone reported registered, 5 empty password, 6 wrong length, 9 rejected characters, 7 empty
     * code, 8 malformed code, 10 offline. Insertion order is kept, and putting an existing key
     * again does not move it, so this order decides which message refreshSubmitState shows.
     */
    private LinkedHashMap<Integer,String> hintMessages = new LinkedHashMap<>();//提示的队列

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_register;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.new_register);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                if (edit == null) {
                    return;
                }

                String phoneNum = edit.toString();
                // Any edit disables the send-code button and resets its label. Only a check result
                // saying the number is unregistered enables it again.
                showCountdown(null, false);
                //第一阶段判断 输入是否有值 CHECK TYPE = 1
                if (!TextUtils.isEmpty(phoneNum)) {
                    hintMessages.remove(1);
                    //第二阶段判断 输入的手机号 CHECK TYPE = 2
                    if (phoneNum.length() == 11 && NumberUtils.isPhone(phoneNum)) {
                        hintMessages.remove(2);
                        //第三阶段 CHECK TYPE = 3 CHECK TYPE = 10
                        if (NetUtils.isConnected()) {
                            hintMessages.remove(10);
                            hintMessages.put(3, "\u6b63\u5728\u9a8c\u8bc1\u60a8\u7684\u624b\u673a\u53f7\u7801");//正在进行手机号校验

                            // Key 3 stays in the map and blocks submit until showPhoneCheckResult
                            // removes it.
                            mPresenter.checkPhoneRegistered(phoneNum);
                        } else {
                            hintMessages.put(10, "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc");
                        }
                    } else {
                        hintMessages.put(2, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
                    }
                } else {
                    hintMessages.put(1, "\u8bf7\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u7801");
                }
                refreshSubmitState();
            }
        };
        etUsername.addTextChangedListener(watcher);

        TextWatcher pswWatcher = new TextWatcher() {//设置输入密码监听器
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {//输入内容为空时
                    return;
                }

                String psw = s.toString();//密码字符串
                if (!TextUtils.isEmpty(psw)) {//判断输入是否有值
                    hintMessages.remove(5);
                    //密码规则，6-16位
                    if (psw.length() >= 6 && psw.length() <= 16) {
                        hintMessages.remove(6);
                        //密码非法字符判断
                        if (NumberUtils.isPassword(psw)) {
                            hintMessages.remove(9);
                        } else {
                            hintMessages.put(9, "\u767b\u5f55\u5bc6\u7801\u4e3a6-16\u4f4d\u7684\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u5408");
                        }
                    } else {
                        hintMessages.put(6, "\u767b\u5f55\u5bc6\u7801\u4e3a6-16\u4f4d\u7684\u6570\u5b57\u548c\u5b57\u6bcd\u7ec4\u5408");
                    }
                } else {
                    hintMessages.put(5, "\u8bf7\u8f93\u5165\u60a8\u7684\u767b\u5f55\u5bc6\u7801");
                }
                refreshSubmitState();
            }
        };
        etPassword.addTextChangedListener(pswWatcher);

        TextWatcher checkCodeWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {//输入内容为空时
                    return;
                }

                String checkCode = s.toString();//验证码字符串
                if (!TextUtils.isEmpty(checkCode)) {//判断输入是否有值
                    hintMessages.remove(7);
                    // The code must be exactly 4 characters that ValidUtils.isNumber accepts;
                    // "123" or "12a4" sets key 8.
                    if (checkCode.length()==4 && ValidUtils.isNumber(checkCode)) {
                        hintMessages.remove(8);
                    } else {
                        hintMessages.put(8, "\u8bf7\u8f93\u5165\u60a8\u6536\u5230\u7684\u624b\u673a\u9a8c\u8bc1\u7801");
                    }
                } else {
                    hintMessages.put(7, "\u8bf7\u8f93\u5165\u60a8\u7684\u9a8c\u8bc1\u7801");
                }
                refreshSubmitState();
            }
        };

        etCheckCode.addTextChangedListener(checkCodeWatcher);



        //预先填充隐藏的提示信息
        hintMessages.put(5, "\u8bf7\u8f93\u5165\u60a8\u7684\u767b\u5f55\u5bc6\u7801");
        // The three empty-field hints are seeded so submit stays blocked before any typing.
        // Because the order is 5, 7, 1, key 1 is the last entry.
        hintMessages.put(7, "\u8bf7\u8f93\u5165\u60a8\u7684\u9a8c\u8bc1\u7801");
        hintMessages.put(1, "\u8bf7\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u7801");

        //默认设置提交按钮为不可用
        btnCommon.setClickable(false);
        // Matches the blocked state of refreshSubmitState, since no watcher has run yet.
        btnCommon.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);

        showCountdown(null, false);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }


    //刷新提交按钮的状态
    public void refreshSubmitState() {
        //刷新提交按钮状态
        if (hintMessages.isEmpty()) {
            btnCommon.setClickable(true);
            btnCommon.setBackgroundResource(R.drawable.shape_20_colortheme);
            tvSingHint.setVisibility(View.GONE);
        } else {
            btnCommon.setClickable(false);
            btnCommon.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
            for(Map.Entry<Integer,String> entry: hintMessages.entrySet()){
                tvSingHint.setText(entry.getValue());
            }
            tvSingHint.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(thread = ThreadMode.MAIN_THREAD,
            tags = {@Tag(value = "UserIsLogin")})
    public void rxIsLogin(String msg){//已登录时关闭注册页面
        exit();
    }

    @OnClick({R.id.btn_send_code, R.id.btn_common})
    @Override
    public void onClick(View view) {
        // Taps that isCanClick rejects are dropped before any presenter call.
        if (!isCanClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_send_code:
                mPresenter.sendCode(etUsername.getText().toString());
                break;
            case R.id.btn_common:
                // Only the invitation code is trimmed; the phone, password and code are passed
                // exactly as typed.
                mPresenter.saveAndRegister(etUsername.getText().toString(), etPassword.getText().toString(), etCheckCode.getText().toString(),
                        etInvitateCode.getText().toString().trim());
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Super runs first, then the presenter receives the same result arrays.
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showPhoneCheckResult(boolean isRegistered, String result) {
        // Key 3 is removed whatever the outcome. Connectivity is checked again when the answer
        // arrives: offline sets key 10 and leaves key 4 as it was. Online and unregistered clears
        // key 4 and enables send-code. Registered sets key 4, which keeps submit blocked and
        // leaves send-code disabled as the watcher left it.
        hintMessages.remove(3);
        if(NetUtils.isConnected()) {
            hintMessages.remove(10);
            if(!isRegistered) {
                hintMessages.remove(4);
                showCountdown(null, true);
            }else{
                hintMessages.put(4, "\u8be5\u624b\u673a\u53f7\u5df2\u6ce8\u518c,\u8bf7\u76f4\u63a5\u767b\u5f55");
            }
        }else{
            hintMessages.put(10, "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u68c0\u67e5\u7f51\u7edc");
        }
        refreshSubmitState();
    }

    @Override
    public void showCountdown(String str, boolean isEnable) {
        // A null or empty str restores the default code_get label; any other str is shown as
        // given. Clickability and colour follow isEnable, colorBlue when true and colorDark when
        // false.
        if (TextUtils.isEmpty(str)) {
            btnSendCode.setText(R.string.code_get);
        } else {
            btnSendCode.setText(str);
        }

        btnSendCode.setClickable(isEnable);
        btnSendCode.setTextColor(androidx.core.content.ContextCompat.getColor(isEnable ? mActivity : mActivity, isEnable ? R.color.colorBlue : R.color.colorDark));
    }
}
