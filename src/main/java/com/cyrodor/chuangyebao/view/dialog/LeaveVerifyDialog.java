/*
 * Checks a phone number by SMS code for a guestbook entry. The username is shown read-only. The
 * verify-code button asks the server to send a code and starts a 60-second resend countdown, and
 * the confirm button submits the phone, the username and the typed code. Submit results go to the
 * ResultListener: success reports true and calls exit(), while failures report false with the
 * server's message or a fallback. The countdown timer is shared between the click handler, the
 * network callbacks and onDestroy.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.io.Serializable;

import org.lorsanex.footstone.utils.ToastUtils;

/**
 * Description: 留言验证弹窗
 */

public class LeaveVerifyDialog extends BaseDialog {

    @BindView(R.id.et_username)
    TextView etUsername;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.tv_verify_code)
    TextView tvVerifyCode;
    @BindView(R.id.tv_leave_hint)
    TextView tvLeaveHint;
    @BindView(R.id.tv_leave_confirm)
    TextView tvLeaveConfirm;
    @BindView(R.id.iv_leave_close)
    ImageView ivLeaveClose;

    /**
     * phone is read from argument p0 and username from p1. This class does not save either one
     * itself.
     */
    private String phone;
    private String username;
    /**
     * Created on the first verify-code click and reused by later clicks. It is cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    private ResultListener resultListener;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_leave_verify;
    }

    /**
     * Each argument is stored under "p" plus its position, so newInstance(phone, name) yields p0
     * and p1, which initView reads as strings. An argument that is not Serializable throws
     * ClassCastException at the cast.
     */
    public static LeaveVerifyDialog newInstance(Object... params) {
        LeaveVerifyDialog mDialog = new LeaveVerifyDialog();
        Bundle bundle = new Bundle();
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                bundle.putSerializable("p" + i, (Serializable) params[i]);
            }
        }
        mDialog.setArguments(bundle);
        return mDialog;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // Uses saved state when it holds them, and the arguments otherwise, both under the keys p0
        // and p1.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) {
            phone = getArguments().getString("p0");
            username = getArguments().getString("p1");
        } else {
            phone = savedInstanceState.getString("p0");
            username = savedInstanceState.getString("p1");
        }
        etUsername.setText(username);
        // The username is displayed but cannot be edited; only the code field takes input.
        etUsername.setEnabled(false);
    }

    @Override
    @OnClick({R.id.iv_leave_close, R.id.tv_leave_confirm, R.id.tv_verify_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_leave_close:
                exit();
                break;
            case R.id.tv_leave_confirm: {
                String vcode = etVerifyCode.getText().toString();
                // Exactly four characters are required. For example, "123" or "12345" shows the
                // toast and sends no request.
                if (TextUtils.isEmpty(vcode) || vcode.length() != 4) {
                    ToastUtils.show(getContext(), "请输入4位验证码");
                } else {
                    ApiClient.checkGuestbook(phone, username, vcode, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = JSON.parseObject(result);
                            // Only status "200" counts as success, and the listener is told before
                            // exit().
                            if (jsonObject.getString("status").equals("200")) {
                                if (resultListener != null) {
                                    resultListener.onResult(true, "留言成功");
                                }
                                exit();
                            } else if (resultListener != null) {
                                String msg = jsonObject.getString("message");
                                msg = TextUtils.isEmpty(msg) ? "手机验证失败，请重试" : msg;
                                resultListener.onResult(false, msg);
                            }
                        }

                        @Override
                        public void onError(final String errorMsg) {
                            super.onError(errorMsg);
                            if (resultListener != null) {
                                String msg = errorMsg;
                                // An empty error text falls back to the same retry message that
                                // the status branch uses.
                                msg = TextUtils.isEmpty(msg) ? "手机验证失败，请重试" : msg;
                                resultListener.onResult(false, msg);
                            }
                        }
                    });
                }
                break;
            }
            case R.id.tv_verify_code: {
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            millisUntilFinished = millisUntilFinished / 1000;
                            // Integer division drops the fraction, and seconds under 10 get a
                            // leading zero. For example, 9500 ms left gives 9 and "(09)", while
                            // 15000 ms gives "(15)".
                            String str = millisUntilFinished < 10 ? "重新发送(0" + millisUntilFinished + ")" : "重新发送(" + millisUntilFinished + ")";
                            tvVerifyCode.setText(str);
                            // This is set on every tick, so the button stays disabled for the
                            // whole countdown until onFinish re-enables it.
                            tvVerifyCode.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            tvVerifyCode.setText("获取验证码");
                            tvVerifyCode.setClickable(true);
                        }
                    };
                }
                tvVerifyCode.setText("正在发送中");
                // The button is disabled while the send request runs.
                tvVerifyCode.setClickable(false);
                ApiClient.checkSmCode(phone, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // A reply that arrives after the dialog closed is dropped.
                        if (!isAdded()) return;
                        // The countdown starts on any reply that arrives, whatever its status.
                        // Even a rejected request therefore locks the button for the full 60
                        // seconds.
                        countDownTimer.start();
                        String msg = "";
                        JSONObject jsonObject = JSON.parseObject(result);
                        Drawable drawable;
                        if (jsonObject.getString("status").equals("200")) {
                            msg = "验证码已发送，15分钟内有效";
                            drawable = getResources().getDrawable(R.drawable.icon_leave_success);
                        } else {
                            msg = jsonObject.getString("message");
                            msg = TextUtils.isEmpty(msg) ? "发送验证码失败，请重试" : msg;
                            drawable = getResources().getDrawable(R.drawable.icon_leave_error);
                        }
                        tvLeaveHint.setVisibility(View.VISIBLE);
                        // setCompoundDrawables draws with the drawable's own bounds, so the icon
                        // needs bounds set first. Here they come from its minimum width and
                        // height.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须为图片的左边和上边添加这段代码
                        tvLeaveHint.setCompoundDrawables(drawable, null, null, null);
                        tvLeaveHint.setText(msg);
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        super.onError(errorMsg);
                        if (!isAdded()) return;
                        String msg = errorMsg;
                        msg = TextUtils.isEmpty(msg) ? "发送验证码失败，请重试" : msg;
                        // Calling onFinish directly restores the label and clickability without
                        // starting the countdown, so the user can ask for a code again at once.
                        countDownTimer.onFinish();
                        tvLeaveHint.setVisibility(View.VISIBLE);
                        Drawable drawable = getResources().getDrawable(R.drawable.icon_leave_error);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须为图片的左边和上边添加这段代码
                        tvLeaveHint.setCompoundDrawables(drawable, null, null, null);
                        tvLeaveHint.setText(msg);
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops the ticks from updating the views after the dialog is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Only the confirm flow reports to this listener; the verify-code flow shows its result in
     * tvLeaveHint instead.
     */
    public void setOnItemListener(final ResultListener listener) {
        this.resultListener = listener;
    }


    /**
     * flag is true only after status 200, and msg carries the text to show.
     */
    public interface ResultListener {
        void onResult(boolean flag, String msg);
    }
}
