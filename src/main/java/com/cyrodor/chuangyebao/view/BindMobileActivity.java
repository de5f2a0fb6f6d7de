/*
 * Screen that binds a phone number to the account or, when a number arrives under "p0", verifies
 * identity with that number. Two text watchers keep the shared `hints` map current, adding a keyed
 * message for each unmet condition and removing it once fixed. refreshHintState turns that map
 * into the submit button's state and the hint line. A well-formed number with a live network
 * starts the presenter's registration check, whose answer returns through showPhoneCheckResult.
 * showCountdown is the single place that sets the send-code button's label and clickability.
 */
package com.cyrodor.chuangyebao.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.MobileBindContract;
import com.cyrodor.chuangyebao.utils.CheckUtils;
import com.cyrodor.chuangyebao.view.dialog.HasBindMobileDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.ValidUtils;

/**
 * description : 绑定手机号
 */
public class BindMobileActivity extends ActionbarActivity<MobileBindContract.BindMobilePresenter>
        implements MobileBindContract.BindMobileView {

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

    //提示
    @BindView(R.id.tv_sing_hint)
    TextView tvSingHint;
    @BindView(R.id.tv_why)
    TextView tvWhy;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    /**
     * Holds an empty string until initView runs; a missing extra or saved value makes it null,
     * which TextUtils.isEmpty also treats as the bind case.
     */
    private String phone = "";


    /**
     * Open validation problems keyed by number: 1 empty phone, 2 malformed phone, 3 check in
     * progress, 4 already bound, 7 empty code, 8 malformed code, 14 no network. The submit button
     * is enabled only while this map is empty. Iteration follows first insertion order, and
     * putting an existing key again keeps its old position.
     */
    private LinkedHashMap<Integer, String> hints = new LinkedHashMap<>();

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_register;
    }


    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);

        // "p0" is read from the restored state when that holds it, otherwise from the intent.
        if (bundle == null || !bundle.containsKey("p0")) {
            phone = getIntent().getStringExtra("p0");
        } else {
            phone = bundle.getString("p0");
        }

        // A non-empty number means identity verification: the number becomes the title, the button
        // gets the verification label, and the explanatory views are hidden.
        if (!TextUtils.isEmpty(phone)) {
            setTitleText(phone);
            btnCommon.setText(R.string.authentication_now);
            tvSingHint.setVisibility(View.VISIBLE);
            tvSingHint.setText("该手机仅用于身份验证，不作为登录账号");
            tvWhy.setVisibility(View.GONE);
            tvIntroduce.setVisibility(View.GONE);
        } else {
            setTitle(R.string.bind_phone);
            btnCommon.setText(R.string.bind_now);

            tvWhy.setVisibility(View.VISIBLE);
            tvIntroduce.setVisibility(View.VISIBLE);
            String str = tvIntroduce.getText().toString();
            SpannableString spannable = new SpannableString(str);
            // The span runs from 《 through 》 inclusive, and setSpan's end is exclusive, hence end
            // + 1; with the brackets at indices 3 and 6 the span covers 3 up to 7, so characters 3
            // to 6 are coloured.
            int start = str.indexOf("《");
            int end = str.indexOf("》");
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#e54219")),
                    start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvIntroduce.setText(spannable);
        }

        // The layout holds password and invitation fields that this screen does not use.
        etPassword.setVisibility(View.GONE);
        etInvitateCode.setVisibility(View.GONE);

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit recomputes the phone keys. Empty text sets key 1 and locks send-code;
                // any other value must be exactly 11 characters and pass CheckUtils.isMobile
                // before any network work happens.
                if (null != s) {
                    String str = s.toString();
                    if (TextUtils.isEmpty(str)) {
                        hints.put(1, "请输入您的手机号码");
                        showCountdown(null, false);
                    }else {
                        hints.remove(1);

                        if (str.length() == 11 && CheckUtils.isMobile(str)) {
                            hints.remove(2);

                            // Without a connection only key 14 is set and no check runs. With one,
                            // key 3 stays until showPhoneCheckResult removes it, so submit stays
                            // disabled while the check is pending.
                            if (NetUtils.isConnected()) {
                                hints.remove(14);
                                hints.put(3, "正在验证您的手机号码");

                                //验证手机号是否被绑定
                                mPresenter.checkPhoneRegistered(str);
                            } else {
                                hints.put(14, "网络异常,请检查网络");
                            }
                        } else {
                            hints.put(2, "请填写正确的手机号码");
                            showCountdown(null, false);
                        }
                    }

                    refreshHintState();
                }
            }
        });

        etCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s) {
                    String str = s.toString();
                    if (TextUtils.isEmpty(str)) {
                        hints.put(7, "请输入您的验证码");
                    } else {
                        hints.remove(7);

                        // A valid code is exactly 4 characters that ValidUtils.isNumber accepts;
                        // anything else keeps key 8 and the button disabled.
                        if (str.length() == 4 && ValidUtils.isNumber(str)) {
                            hints.remove(8);
                        } else {
                            hints.put(8, "请输入您收到的手机验证码");
                        }
                    }

                    refreshHintState();
                }
            }
        });

        // Seeded so submit starts blocked before any typing; 7 goes in before 1, so key 1's
        // message iterates last until it is removed. initView never calls refreshHintState, so the
        // button state is set directly below.
        hints.put(7, "请输入您的验证码");
        hints.put(1, "请输入您的手机号码");

        btnCommon.setClickable(false);
        btnCommon.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);

        showCountdown(null, false);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    /**
     * Called after every change to hints. With none left, the button becomes clickable with the
     * theme background and the hint line hides.
     */
    public void refreshHintState() {
        if (hints.isEmpty()) {
            btnCommon.setClickable(true);
            btnCommon.setBackgroundResource(R.drawable.shape_20_colortheme);
            tvSingHint.setVisibility(View.GONE);
        } else {
            btnCommon.setClickable(false);
            btnCommon.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);

            // the most recently added hint is shown
            String str = null;
            // Ends on the last entry in insertion order, which is not always the last key put:
            // with 7 and then 1 present, putting 7 again still leaves key 1's message shown.
            for (Map.Entry<Integer, String> entry : hints.entrySet()) {
                str = entry.getValue();
            }
            tvSingHint.setText(str);

            tvSingHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bus handler for the "UserIsLogin" tag, delivered on the main thread; whatever string
     * arrives, the screen closes.
     */
    @Subscribe(tags = {@Tag("UserIsLogin")}, thread = ThreadMode.MAIN_THREAD)
    public void rxIsLogin(String str) {
        exit();
    }

    @OnClick({R.id.btn_common, R.id.btn_send_code, R.id.tv_introduce})
    @Override
    public void onClick(View view) {
        // Clicks that the base class's isCanClick rejects are dropped before any presenter call.
        if (!isCanClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_common:
                // Passes the raw field texts; nothing is trimmed here.
                mPresenter.bindMobile(etUsername.getText().toString(), etCheckCode.getText().toString());
                break;
            case R.id.btn_send_code:
                mPresenter.sendCode(etUsername.getText().toString());
                break;

            case R.id.tv_introduce:
                // Opens the agreement page in WebActivity, with an empty string as the second
                // argument.
                advance(WebActivity.class, "", "https://w.service-site.example/xieyi/");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Called when the registration check finishes. Key 3 is always cleared. With network, key 14
     * goes and send-code is enabled; if the title is not the identity-verification one, a
     * registered number then adds key 4, locks send-code again and shows HasBindMobileDialog.
     * Without network only key 14 is set, and send-code keeps its state.
     */
    @Override
    public void showPhoneCheckResult(boolean isRegistered, String message) {
        hints.remove(3);

        if (NetUtils.isConnected()) {
            hints.remove(14);

            showCountdown(null, true);

            if (!getTitleText().equals("身份验证")) {//根据当前界面判断
                if (!isRegistered) {
                    //手机号未被绑定
                    hints.remove(4);
                } else {
                    hints.put(4, "该手机号已绑定");
                    showCountdown(null, false);

                    HasBindMobileDialog dialog = HasBindMobileDialog.newInstance("");
                    dialog.setClickListener(new HasBindMobileDialog.ChoiceListener() {
                        @Override
                        public void onChoice(int position) {
                            // Choice 0 opens LoginActivity with the trimmed number. Choice 1
                            // reopens this screen with the authentication string and closes the
                            // current one. Any other position does nothing.
                            if (position == 0) {
                                advance(LoginActivity.class, etUsername.getText().toString().trim());
                            } else if (position == 1) {
                                advance(BindMobileActivity.class, getResources().getString(R.string.authentication));
                                exit();
                            }
                        }
                    });
                    dialog.show(getMyFragmentManager(), "hasBindDialog()");
                }
            }
        } else {
            hints.put(14, "网络异常,请检查网络");
        }

        refreshHintState();
    }

    @Override
    public void showCountdown(String countdown, boolean isCanClick) {
        if (TextUtils.isEmpty(countdown)) {
            btnSendCode.setText(R.string.code_get);
        } else {
            btnSendCode.setText(countdown);
        }
        btnSendCode.setClickable(isCanClick);
        btnSendCode.setTextColor(ContextCompat.getColor(mActivity, isCanClick ? R.color.colorBlue : R.color.colorDark));
    }


    @Override
    public boolean useRxBus() {
        return true;
    }
}
