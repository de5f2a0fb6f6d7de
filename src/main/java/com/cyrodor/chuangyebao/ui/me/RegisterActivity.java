/*
 * Runs the member registration screen, which has two forms: an account-name form, and a phone form
 * with an SMS verification code. It also has a QQ sign-in button. The register button picks a path
 * by whether the phone group is visible. Each path validates its inputs, shows the pop-up progress
 * bar and posts "mobile.user.sign.reg" through callRequest. When checkData accepts the reply, the
 * user info and login state are saved through the lazily built PublicUtils, the result is set to
 * RESULT_OK, and this screen plus every login or register screen on the AppManager stack are
 * finished. A successful code request starts a 60-second TimeCount on the get-code button, and
 * switching forms resets the agreement flag and clears the other form.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.core.AppManager;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.LoginInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.info.manager.WSData;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.utils.DensityUtil;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.PhoneUtils;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.StringUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Injected by xUtils from the layout along with the views below; tapping this one opens
     * LoginActivity on top of this screen.
     */
    @ViewInject(R.id.tv_account_number)
    TextView accountNumber;

    @ViewInject(R.id.et_common_username)
    EditText etCommonUserName;
    @ViewInject(R.id.et_common_passwrod)
    EditText etCommonPwd;
    @ViewInject(R.id.et_phone_username)
    EditText etPhoneUserName;
    @ViewInject(R.id.et_phone_password)
    EditText etPhonePwd;
    @ViewInject(R.id.et_common_phone)
    EditText etCommonPhone;
    @ViewInject(R.id.tv_phone_registr)
    TextView phoneRegistr;
    @ViewInject(R.id.tv_not_receive)
    TextView notReceive;
    @ViewInject(R.id.top_title)
    TextView tvTitle;
    @ViewInject(R.id.et_code)
    EditText etCode;
    @ViewInject(R.id.et_common_invite_code)
    EditText etCommonInviteCode;
    @ViewInject(R.id.et_phone_invite_code)
    EditText etPhoneInviteCode;
    @ViewInject(R.id.btn_get_code)
    Button btnGetCode;
    /**
     * The switch handlers show one of these two form containers and hide the other, and
     * clickBtnRegister looks only at groupPhone's visibility to choose a path.
     */
    @ViewInject(R.id.group_common)
    LinearLayout groupCommon;
    @ViewInject(R.id.group_phone)
    LinearLayout groupPhone;
    @ViewInject(R.id.iv_agree)
    ImageView ivAgree;
    /**
     * Set when a code request succeeds; onDestroy and the switch to the account form set it back
     * to null, but a timer that finishes on its own stays referenced.
     */
    TimeCount timeCount;

    private AppSetting setting;
    private PublicUtils utils;
    /**
     * Both register paths refuse to send while this is false; it is toggled by the agreement row
     * and reset to false on every form switch.
     */
    private boolean isClickAgree = false;//是否 同意协议

    /**
     * QQ登陆
     *
     * @param openID
     */
    final void QQLogin(JSONObject openID) {
        // Sends the JSON built in clickBtnQQLogin's onComplete as one string in "data", tagged
        // with type "qq", to the third-party sign-in method.
        final ApiRequest request = new ApiRequest("mobile.user.sign.thirdin");
        request.addParam("method", request.getMethod());
        request.addParam("type", "qq");
        request.addParam("data", openID.toString());
        request.addParam("source", getPublicUtils().getSource());

        // The spinner goes up before the call, and every callback hides it first, so failure or no
        // network also leaves the screen usable.
        this.setUIPopProgessBarVisible(View.VISIBLE);
        this.callRequest(request, new RequestCallback() {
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
                // The body is parsed into WSData<UserInfo> only when checkData accepts it;
                // otherwise nothing is saved and the screen stays open.
                if (checkData(result)) {
                    WSData<UserInfo> userInfo = JSONUtils.fromJson(result, new TypeToken<WSData<UserInfo>>() {
                    });
                    getPublicUtils().saveUserInfo(userInfo.getData());// 保存用户信息
                    getPublicUtils().saveLoginState();
                    // On success the screen closes and goes back through backToTheSource.
                    setResult(RESULT_OK);
                    AppManager.getInstance().finishActivity(mActivity);
                    backToTheSource();
                }
            }
        });

    }

    /**
     * Finishes every LoginActivity or RegisterActivity on the AppManager stack, so a LoginActivity
     * opened from clickTvAccountNumber is closed along with this screen.
     */
    final void backToTheSource() {
        Activity[] activitys = AppManager.getInstance().getActivityStack();
        for (int i = 0; i < activitys.length; i++) {
            if (activitys[i] instanceof LoginActivity || activitys[i] instanceof RegisterActivity) {
                AppManager.getInstance().finishActivity(activitys[i]);
            }
        }
    }

    /**
     * 一般注册
     */
    private void commonRegister() {
        // The account name only has to be non-empty; unlike the phone path, there is no format
        // check.
        final String userName = etCommonUserName.getText().toString();
        if (StringUtils.isEmpty(userName)) {
            ToastUtils.show(this, R.string.hint_comment_username);
            return;
        }
        final String password = etCommonPwd.getText().toString();
        // The length must be 6 to 15 inclusive and is counted untrimmed, so 5 characters fail, 6
        // pass, and spaces count toward the total.
        if (password.length() < 6 || password.length() > 15) {
            ToastUtils.show(this, R.string.prompt_pwd_length_error);
            return;
        }
        // The agreement is checked after the field checks, so a field error is reported first.
        if (!isClickAgree) {
            ToastUtils.show(mActivity, "请勾选注册协议");
            return;
        }
        //邀请码
        final String invite_code = etCommonInviteCode.getText().toString().trim();

        super.hideTheSoftKeyboard();
        this.setUIPopProgessBarVisible(View.VISIBLE);

        ApiRequest request = new ApiRequest("mobile.user.sign.reg");
        request.addParam("method", request.getMethod());
        request.addParam("account", userName);
        request.addParam("password", password);
        request.addParam("source", getPublicUtils().getSource());
        if (!StringUtils.isEmpty(invite_code)) {
            request.addParam("invitecode", invite_code);
        }
        super.callRequest(request, new RequestCallback() {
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
                    WSData<UserInfo> userInfo = JSONUtils.fromJson(result, new TypeToken<WSData<UserInfo>>() {
                    });
                    getPublicUtils().saveUserInfo(userInfo.getData());// 保存用户信息
                    getPublicUtils().saveLoginState();
                    // 保存帐号密码
                    getSetting().saveLoginInfo(mActivity, new LoginInfo(userName, password));
                    // When an invite code was saved earlier in AppSetting, it is passed to
                    // saveUserAccount with an empty first argument and false.
                    if (!StringUtils.isEmpty(getSetting().getSavedInviteCode(mActivity))) {
                        getPublicUtils().saveUserAccount("", getSetting().getSavedInviteCode(mActivity), false);
                    }
                    setResult(RESULT_OK);
                    AppManager.getInstance().finishActivity(mActivity);
                    backToTheSource();
                }
            }
        });
    }

    /**
     * Counts down on btnGetCode. clickBtnGetCode creates it with 60000 ms in total and 1000 ms
     * ticks, and when it ends it hands back to endTime.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            endTime();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick reapplies the countdown background and white text, replacing the grey
            // colour set when the timer started.
            btnGetCode.setBackground(getResources().getDrawable(R.drawable.verification_code_bg));
            btnGetCode.setTextColor(getResources().getColor(R.color.white));
            // The whole seconds left are found by integer division and padded to two digits: 59999
            // ms shows "59秒", and 9500 ms gives 9 and shows "09秒".
            if (millisUntilFinished / 1000 < 10) {
                btnGetCode.setText("0" + millisUntilFinished / 1000 + "秒");
            } else {
                btnGetCode.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, and onFinish is then called by hand so endTime restores
        // the button before the timer is dropped.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount.onFinish();
            timeCount = null;
        }
    }

    /**
     * 倒计时结束
     */
    final void endTime() {
        // Re-enables the button with the "send again" text. It runs when the countdown ends on its
        // own and whenever onFinish is called by hand.
        btnGetCode.setBackground(getResources().getDrawable(R.drawable.button_bg_red));
        btnGetCode.setTextColor(getResources().getColor(R.color.white));
        btnGetCode.setText(R.string.hint_send_again);
        btnGetCode.setEnabled(true);
    }

    /**
     * 获取公共工具，懒加载模式
     *
     * @return 返回公共工具对象
     */
    final PublicUtils getPublicUtils() {
        // Built on first use and then reused for the life of the activity.
        if (utils == null) {
            utils = new PublicUtils(this);
        }
        return utils;
    }

    /**
     * 获取基础设置功能，懒加载模式
     *
     * @return 返回基础设置对象
     */
    final AppSetting getSetting() {
        // Same lazy pattern: one AppSetting is created on demand and kept.
        if (setting == null) {
            setting = new AppSetting();
        }
        return setting;
    }

    /**
     * 手机号注册
     */
    private void phoneRegister() {
        final String phone = etPhoneUserName.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.hint_phone_username);
            return;
        }
        // The checks run in order (empty phone, phone format, password length, code, agreement),
        // and the first failure shows its toast and stops.
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, R.string.hint_phone_username_error);
            return;
        }
        final String password = etPhonePwd.getText().toString();
        if (password.length() < 6 || password.length() > 15) {
            ToastUtils.show(this, R.string.prompt_pwd_length_error);
            return;
        }
        // The code only has to be non-empty here; whether it is correct is left to the server.
        final String code = etCode.getText().toString();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show(this, R.string.hint_code);
            return;
        }

        if (!isClickAgree) {
            ToastUtils.show(mActivity, "请勾选注册协议");
            return;
        }
        //邀请码
        final String invite_code = etPhoneInviteCode.getText().toString().trim();


        super.hideTheSoftKeyboard();
        this.setUIPopProgessBarVisible(View.VISIBLE);

        ApiRequest request = new ApiRequest("mobile.user.sign.reg");
        request.addParam("method", request.getMethod());
        request.addParam("account", phone);
        request.addParam("password", password);
        // Compared with the account path, the only differences are that the phone number is the
        // account and "captcha" carries the SMS code.
        request.addParam("captcha", code);
        request.addParam("source", getPublicUtils().getSource());
        if (!StringUtils.isEmpty(invite_code)) {
            request.addParam("invitecode", invite_code);
        }
        super.callRequest(request, new RequestCallback() {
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
                    WSData<UserInfo> userInfo = JSONUtils.fromJson(result, new TypeToken<WSData<UserInfo>>() {
                    });
                    getPublicUtils().saveUserInfo(userInfo.getData());// 保存用户信息
                    getPublicUtils().saveLoginState();
                    // 保存帐号密码
                    getSetting().saveLoginInfo(mActivity, new LoginInfo(phone, password));
                    // As in the account path, a saved invite code is passed on only after a
                    // successful registration.
                    if (!StringUtils.isEmpty(getSetting().getSavedInviteCode(mActivity))) {
                        getPublicUtils().saveUserAccount("", getSetting().getSavedInviteCode(mActivity), false);
                    }
                    setResult(RESULT_OK);
                    AppManager.getInstance().finishActivity(mActivity);
                    backToTheSource();
                }
            }
        });
    }

    /**
     * Checks the phone number the same way phoneRegister does, then asks the server to send a code
     * to it.
     */
    @OnClick(R.id.btn_get_code)
    public void clickBtnGetCode(View view) {
        //获取验证码
        final String phone = etPhoneUserName.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.hint_phone_username);
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show(this, R.string.hint_phone_username_error);
            return;
        }
        super.hideTheSoftKeyboard();
        this.setUIPopProgessBarVisible(View.VISIBLE);
        ApiRequest apiRequest = new ApiRequest("mobile.tool.send.vercode");
        apiRequest.addParam("method", apiRequest.getMethod());
        apiRequest.addParam("account", phone);
        super.callRequest(apiRequest, new RequestCallback() {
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
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt gives 0 when "errcode" is absent, so a reply without that key is
                    // handled like a successful send.
                    int errorCode = object.optInt("errcode");
                    String errMsg = object.optString("errmsg");
                    if (errorCode == 0) {
                        // The button is disabled and greyed out until endTime re-enables it.
                        btnGetCode.setEnabled(false);
                        btnGetCode.setTextColor(Color.parseColor("#aaaaaa"));
                        timeCount = new TimeCount(60 * 1000, 1000);// 构造CountDownTimer对象
                        timeCount.start();// 开始计时
                    }
                    // The server's message is shown whether the send worked or not; a missing
                    // "errmsg" gives an empty string.
                    ToastUtils.show(mActivity, errMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.ll_agree, R.id.tv_protocol})
    public void clickBtnProtocol(View view) {
        switch (view.getId()) {
            case R.id.ll_agree:
                // Each tap flips the flag and swaps the checkbox image to match.
                if (isClickAgree) {
                    ivAgree.setImageResource(R.drawable.register_unselected);
                    isClickAgree = false;
                } else {
                    isClickAgree = true;
                    ivAgree.setImageResource(R.drawable.register_selected);
                }
                break;
            case R.id.tv_protocol:
                // 注册协议
                Intent intent = new Intent(mActivity, WebActivity.class);
                // Opens the agreement page in WebActivity, passing a WebInfo under the extra key
                // "TAG_WEB_INFO".
                intent.putExtra("TAG_WEB_INFO", new WebInfo("示例网站协议", "https://id.sample-site.example/v1/agreement/"));
                startActivity(intent);
                break;
        }
    }

    @OnClick(R.id.iv_qq_login)
    public void clickBtnQQLogin(View view) {
        // A new Tencent instance is created on every tap and stored in the inherited mTencent, and
        // login asks for the "all" scope.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
        mTencent.login(mActivity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                //得到openid和token
                try {
                    // Copies openid, access_token, expires_in and refresh_token from the SDK
                    // response into a new object, using "" for any key that is missing, and adds
                    // the app id.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject openID = new JSONObject();
                    openID.put("app_id", "YOUR_QQ_APP_ID");
                    openID.put("openid", jsonObject.optString("openid", ""));
                    openID.put("access_token", jsonObject.optString("access_token", ""));
                    openID.put("expires_in", jsonObject.optString("expires_in", ""));
                    openID.put("refresh_token", jsonObject.optString("refresh_token", ""));
                    QQLogin(openID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An error or a cancel sends no request and shows no message.
            @Override
            public void onError(UiError uiError) {
                //错误
            }

            @Override
            public void onCancel() {
                //取消
            }
        });
    }

    @OnClick(R.id.btn_register)
    public void clickBtnRegister(View view) {
        // Any visibility other than VISIBLE, including INVISIBLE, falls through to the
        // account-name path.
        if (groupPhone.getVisibility() == View.VISIBLE) {//手机号注册
            phoneRegister();
        } else {
            //一般注册
            commonRegister();
        }
    }

    @OnClick(R.id.tv_account_number)
    public void clickTvAccountNumber(View view) {
        //前往登录页面
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_not_receive)
    public void clicktvNotReceive(View view) {
        // Switches to the account form and clears the phone inputs. After these visibility
        // changes, the "not received" link ends hidden and the phone-register link ends shown.
        phoneRegistr.setVisibility(View.GONE);
        notReceive.setVisibility(View.VISIBLE);
        groupPhone.setVisibility(View.GONE);
        groupCommon.setVisibility(View.VISIBLE);
        etPhoneUserName.setText(null);
        etPhonePwd.setText(null);
        etCode.setText(null);
        // onFinish runs endTime and re-enables the button, and then its text is replaced with the
        // first-time send_code label.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount.onFinish();
            timeCount = null;
        }
        btnGetCode.setText(R.string.send_code);
        notReceive.setVisibility(View.GONE);
        phoneRegistr.setVisibility(View.VISIBLE);
        // Each switch clears the agreement, so it must be ticked again on the new form.
        isClickAgree = false;
        ivAgree.setImageResource(R.drawable.register_unselected);
    }

    @OnClick(R.id.tv_phone_registr)
    public void clicktvPhoneRegistr(View view) {
        // Switches to the phone form and clears the account inputs. The countdown, if one exists,
        // is left running.
        notReceive.setVisibility(View.GONE);
        phoneRegistr.setVisibility(View.VISIBLE);
        groupPhone.setVisibility(View.VISIBLE);
        groupCommon.setVisibility(View.GONE);
        etCommonUserName.setText(null);
        etCommonPwd.setText(null);
        etCommonPhone.setText(null);

        // After these visibility changes, the phone-register link ends hidden and the "not
        // received" link ends shown.
        phoneRegistr.setVisibility(View.GONE);
        notReceive.setVisibility(View.VISIBLE);
        isClickAgree = false;
        ivAgree.setImageResource(R.drawable.register_unselected);
    }

    @Override
    public void setBaseContentView() {
        this.setContentView(R.layout.activity_register);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        tvTitle.setText(R.string.member_register);
        // Adapts the code field first, then sets the get-code button to wrap its text in width and
        // take the code field's measured height.
        DensityUtil.adaptEditText(etCode);
        btnGetCode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, etCode.getMeasuredHeight()));
    }
}
