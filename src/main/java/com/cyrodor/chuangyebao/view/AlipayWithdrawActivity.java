/*
 * Alipay withdrawal screen. The user types an amount, and confirm is enabled only when that amount
 * is at least the minimum in the current withdrawBean. Account details and the minimum arrive as a
 * bus event on the apply tag, which replaces withdrawBean; until then the limit comes from a
 * freshly built bean. A bus event on the save tag shows a confirmation dialog whose button posts
 * on the apply tag and closes the screen. getWithdrawButton and getAmountInput expose the button
 * and the amount field through the view contract.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.AlipayWxWithDrawBean;
import com.cyrodor.chuangyebao.presenter.WithdrawContract;
import com.cyrodor.chuangyebao.utils.DecimalDigitsKeyListener;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.view.dialog.ConfirmAlertDialog;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

public class AlipayWithdrawActivity extends ActionbarActivity<WithdrawContract.WithdrawPresenter> implements WithdrawContract.WithdrawView {
    @BindView(R.id.cancel_iv)
    ImageView cancelIv;
    @BindView(R.id.et_withraw_amount)
    EditText etWithrawAmount;
    @BindView(R.id.alipay_account_tv)
    TextView alipayAccountTv;
    @BindView(R.id.alipay_name_tv)
    TextView alipayNameTv;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.min_draw_tv)
    TextView minDrawTv;
    /**
     * Last trimmed amount text, updated on every edit.
     */
    private String amount;
    private AlipayWxWithDrawBean withdrawBean = new AlipayWxWithDrawBean();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.alipay);
        TextWatcher amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear icon, and the button is then enabled only if the
                // value is not a lone dot and parses to at least the minimum. For example, with a
                // minimum of 10, "9.99" disables it and "10" enables it. Empty text disables the
                // button and hides the icon.
                if (s != null) {
                    amount = etWithrawAmount.getText().toString().trim();
                    if (!TextUtils.isEmpty(amount)) {
                        cancelIv.setVisibility(View.VISIBLE);
                        btnConfirm.setClickable(true);
                        btnConfirm.setBackgroundResource(R.drawable.shape_20_colortheme);
                        if (!".".equals(amount) && Float.parseFloat(amount) >= withdrawBean.getMinWithdrawalLimit()) {
                            btnConfirm.setClickable(true);
                            btnConfirm.setBackgroundResource(R.drawable.shape_20_colortheme);
                        } else {
                            btnConfirm.setClickable(false);
                            btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
                        }
                    } else {
                        btnConfirm.setClickable(false);
                        btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
                        cancelIv.setVisibility(View.GONE);
                    }
                }
            }
        };
        // DecimalDigitsKeyListener limits what can be typed; setFilters replaces any filters the
        // field already had.
        etWithrawAmount.setFilters(new InputFilter[]{new DecimalDigitsKeyListener()});
        etWithrawAmount.addTextChangedListener(amountWatcher);
        btnConfirm.setClickable(false);
        btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);

    }

    @OnClick(R.id.cancel_rl)
    @Override
    public void onClick(View v) {
        // Clearing the field fires the watcher, which disables confirm and hides the clear icon.
        if (v.getId() == R.id.cancel_rl) {
            etWithrawAmount.getText().clear();
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public Button getWithdrawButton() {
        return btnConfirm;
    }

    @Override
    public EditText getAmountInput() {
        return etWithrawAmount;
    }

    @Subscribe(tags = @Tag("/ugc/withdrawDeposit/save"), thread = ThreadMode.MAIN_THREAD)
    public void withDrawSuccess(String result) {
        ConfirmAlertDialog dialog = ConfirmAlertDialog.newInstance(getResources().getString(R.string.introduce_withdraw), null, 0);
        dialog.show(getMyFragmentManager(), "AlipayWithDrawActivity.showConfirmDialog");
        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int index) {
                RxBus.get().post("/ugc/withdrawDeposit/apply", "");
                finish();
            }
        });
    }

    @Subscribe(tags = @Tag("/ugc/withdrawDeposit/apply"), thread = ThreadMode.MAIN_THREAD)
    public void alipayWxIsBound(AlipayWxWithDrawBean bean) {
        // Later amount checks use this bean's minimum, but an amount already typed is not checked
        // again until the next edit. The minimum label changes only when the limit is positive.
        withdrawBean = bean;
        alipayAccountTv.setText(bean.getPhone());
        alipayNameTv.setText(bean.getName());
        if (bean.getMinWithdrawalLimit() > 0) {
            minDrawTv.setText("最低提现金额" + bean.getMinWithdrawalLimit() + "元");
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_alipay_withdraw;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }
}
