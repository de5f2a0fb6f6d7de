/*
 * Drives a withdrawal screen. onStart takes the button and amount field from the view, wires the
 * click check, and requests withdrawal info for platform 1. A click validates the amount against
 * the balance stored in SharedUtils and, if allowed, submits it. Both request results leave the
 * presenter through RxBus posts under their request paths rather than through view methods.
 */
package com.cyrodor.chuangyebao.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyrodor.chuangyebao.bean.AlipayWxWithDrawBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.SharedUtils;

public interface WithdrawContract {

    interface WithdrawView extends IView {
        Button getWithdrawButton();

        EditText getAmountInput();
    }

    /**
     * The button and field are cached in onStart; onStart must run before submitWithdraw reads the
     * field again.
     */
    class WithdrawPresenter extends BasePresenter<WithdrawView> {

        private Button withdrawButton;
        private EditText amountInput;

        @Override
        public void onStart() {
            withdrawButton = mView.getWithdrawButton();
            amountInput = mView.getAmountInput();

            withdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = amountInput.getText().toString().trim();

                    // Example: "" or "abc" shows the failure message; "50" against a stored
                    // balance of 30 shows the low-balance message; against a balance of 80 it
                    // submits.
                    if (TextUtils.isEmpty(value)) {
                        showMessage("提现失败");
                    } else {
                        float amount;
                        try {
                            amount = Float.valueOf(value);
                        } catch (NumberFormatException e) {
                            showMessage("提现失败");
                            return;
                        }
                        // The balance comes from the value stored locally under "/ugc/my/balance",
                        // not from the server. A balance equal to the amount is allowed.
                        if (Float.valueOf(SharedUtils.getFloat("/ugc/my/balance")) < amount) {
                            // 不可提现，不足提现额度
                            showMessage("该账户余额小于最低提现额");
                        } else {
                            submitWithdraw();
                        }
                    }
                }
            });

            loadWithdrawInfo(1);
        }

        /**
         * Re-reads and parses the field as a Double when the request is built, with platform fixed
         * at 1. onStartAsync and onFinishAsync bracket the request.
         */
        private void submitWithdraw() {
            ApiClient.saveWithdraw(1, Double.valueOf(amountInput.getText().toString().trim()), new ResultCallback<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(String data) {
                    onSaveSuccess(data);
                }

                // The response body is not used; subscribers receive the string "Success".
                public void onSaveSuccess(String data) {
                    RxBus.get().post("/ugc/withdrawDeposit/save", "Success");
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);

                    showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        /**
         * onStart calls this with platform 1. The result is not stored here; it is posted on RxBus
         * for subscribers, and errors are shown as messages.
         */
        public void loadWithdrawInfo(int platform) {
            ApiClient.applyWithdraw(platform, new ResultCallback<AlipayWxWithDrawBean>() {
                @Override
                public void onSuccess(AlipayWxWithDrawBean data) {
                    onApplySuccess(data);
                }

                public void onApplySuccess(AlipayWxWithDrawBean data) {
                    RxBus.get().post("/ugc/withdrawDeposit/apply", data);
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);

                    showMessage(errorMsg);
                }
            });
        }

    }
}
