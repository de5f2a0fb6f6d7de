/*
 * Screen for binding an Alipay account. It prefills the stored user's phone number, collects a
 * code, an account and a name, and enables confirm only when no validation error is pending. Each
 * problem is an entry in errorMap under a small integer key. The three text watchers and the phone
 * check reported through showPhoneCheckResult add or remove keys and then call
 * refreshConfirmState, which enables the button when the map is empty and otherwise shows one
 * message. Tapping send-code hands the phone number to the presenter. A bus event on the binding
 * tag shows a success dialog whose first button closes this screen and opens the withdraw screen.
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
import com.cyrodor.chuangyebao.presenter.AlipayBindContract;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.view.dialog.ConfirmAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ValidUtils;

public class AlipayBindingActivity extends ActionbarActivity<AlipayBindContract.AlipayBindPresenter> implements AlipayBindContract.AlipayBindView {
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.et_alipay_account)
    EditText etAlipayAccount;
    @BindView(R.id.et_account_name)
    EditText etAccountName;
    @BindView(R.id.et_check_code)
    EditText etCheckCode;
    @BindView(R.id.tv_sing_hint)
    TextView tvSingHint;
    @BindView(R.id.introduce_tv)
    TextView introduceTv;
    /**
     * Pending validation errors by key: 3 for the phone check, 4 and 5 for the code, 6 and 7 for
     * the account, 8 and 9 for the name, 10 for the network. Insertion order matters because
     * refreshConfirmState shows the last entry. Removing a key and putting it again moves it to
     * the end, while putting a key that is already present keeps its place.
     */
    private LinkedHashMap<Integer, String> errorMap = new LinkedHashMap<>();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.binding_alipay);
        // The stored open id is the key for the cached UserInfo row, and that row's mobile fills
        // the phone field.
        String userName = SharedUtils.getString("UserOpenId");
        UserInfo userInfo = DbManager.getInstance().queryById(userName, UserInfo.class);
        etPhoneNumber.setText(userInfo.mobile);
        TextWatcher checkCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text sets key 4. Otherwise key 4 is cleared and key 5 checks the format,
                // which needs exactly four characters that ValidUtils.isNumber accepts. For
                // example, "123" is non-empty but only three long, so key 5 is set and the button
                // stays disabled.
                if (s != null) {
                    String code = s.toString();
                    if (!TextUtils.isEmpty(code)) {
                        errorMap.remove(4);
                        if (code.length() == 4 && ValidUtils.isNumber(code)) {
                            errorMap.remove(5);
                        } else {
                            errorMap.put(5, "请输入您收到的手机验证码");
                        }
                    } else {
                        errorMap.put(4, "请输入您的验证码");
                    }
                    refreshConfirmState();
                }
            }
        };
        etCheckCode.addTextChangedListener(checkCodeWatcher);
        TextWatcher alipayAccountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String accountStr = s.toString();
                    // Empty text sets key 6; any non-empty account clears keys 6 and 7.
                    if (!TextUtils.isEmpty(accountStr)) {
                        errorMap.remove(6);
                        if (accountStr.length() > 0) {
                            errorMap.remove(7);
                        } else {
                            errorMap.put(7, "请输入支付宝账号");
                        }
                    } else {
                        errorMap.put(6, "请输入支付宝账号");
                    }
                    refreshConfirmState();
                }
            }
        };
        etAlipayAccount.addTextChangedListener(alipayAccountWatcher);
        TextWatcher accountNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String nameStr = s.toString();
                    // A name needs at least two characters: "a" clears key 8 but sets key 9, while
                    // "ab" clears both.
                    if (!TextUtils.isEmpty(nameStr)) {
                        errorMap.remove(8);
                        if (nameStr.length() >= 2) {
                            errorMap.remove(9);
                        } else {
                            errorMap.put(9, "请输入你的姓名");
                        }
                    } else {
                        errorMap.put(8, "请输入你的姓名");
                    }
                    refreshConfirmState();
                }
            }
        };
        etAccountName.addTextChangedListener(accountNameWatcher);
        // Seeds the three empty-field errors so the button starts disabled before any typing; in
        // this order key 4, the code message, is the last entry.
        errorMap.put(8, "请输入您的姓名");
        errorMap.put(6, "请输入您的支付宝账号");
        errorMap.put(4, "请输入您的验证码");
        // The button state is set directly instead of through refreshConfirmState, so the hint and
        // introduction views keep their layout defaults until the first edit.
        btnConfirm.setClickable(false);
        btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
        // Resets the send-code control to its default label and makes it tappable.
        showCountdown(null, true);
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    /**
     * The loop overwrites the hint on each entry, so the message left showing is the last one in
     * insertion order. For example, with keys 8, 6 and 4 pending, the code message is shown.
     */
    public void refreshConfirmState() {
        if (errorMap.isEmpty()) {
            btnConfirm.setClickable(true);
            btnConfirm.setBackgroundResource(R.drawable.shape_20_colortheme);
            tvSingHint.setVisibility(View.GONE);
            introduceTv.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setClickable(false);
            btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
            for (Map.Entry<Integer, String> entry : errorMap.entrySet()) {
                tvSingHint.setText(entry.getValue());
            }
            tvSingHint.setVisibility(View.VISIBLE);
            introduceTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPhoneCheckResult(boolean isSuccess, String message) {
        if (isSuccess) {
            errorMap.remove(3);
        } else {
            errorMap.put(3, message);
        }
        if (NetUtils.isConnected()) {
            errorMap.remove(10);
        } else {
            errorMap.put(10, "网络异常,请检查网络");
        }
        refreshConfirmState();
    }

    @Override
    public void showCountdown(String text, boolean canSend) {
        if (TextUtils.isEmpty(text)) {
            tvSendCode.setText(R.string.code_get);
        } else {
            tvSendCode.setText(text);
        }
        tvSendCode.setClickable(canSend);
        tvSendCode.setTextColor(ContextCompat.getColor(canSend ? mActivity : mActivity, canSend ? R.color.colorBlue : R.color.colorDark));
    }

    @OnClick({R.id.tv_send_code})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_code) {
            // Sends the phone number exactly as shown in the field, without trimming.
            mPresenter.sendCode(etPhoneNumber.getText().toString());
        }
    }

    @Override
    public EditText getCodeInput() {
        return etCheckCode;
    }

    @Override
    public EditText getAccountInput() {
        return etAlipayAccount;
    }

    @Override
    public EditText getNameInput() {
        return etAccountName;
    }

    /**
     * Runs on the main thread when the bus posts on the binding tag; the payload string is not
     * read.
     */
    @Subscribe(tags = @Tag("/ugc/withdrawDeposit/aliPay"), thread = ThreadMode.MAIN_THREAD)
    public void bindingAlipayResult(String result) {
        ConfirmAlertDialog dialog = ConfirmAlertDialog.newInstance("您已成功绑定支付宝账号", null, 0);
        dialog.show(getMyFragmentManager(), "AlipayBindingActivity.showConfirmDialog");
        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int index) {
                // Only button 0 acts, closing this screen and then opening the withdraw screen;
                // other indexes do nothing here.
                if (index == 0) {
                    finish();
                    advance(AlipayWithdrawActivity.class);
                }
            }
        });
    }

    @Override
    public Button getSubmitButton() {
        return btnConfirm;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_alipay_binding;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

}
