/*
 * Runs a withdrawal screen. onStart takes the button and amount field from the view, wires the
 * button and requests withdrawal account info with type 2; that info is posted on the RxBus topic
 * "/ugc/withdrawDeposit/apply". A button press parses the amount and compares it with the balance
 * stored under "/ugc/my/balance". It then either shows a message or submits the withdrawal, whose
 * success is posted as "Success" on "/ugc/withdrawDeposit/save". Views are updated only by
 * subscribers of those topics, never by the presenter itself.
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

public interface WithdrawContract2 {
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
                    // Blank or unparseable input is ignored without a message. Only a balance
                    // below the amount is refused; balance 10 and amount 10 submits.
                    if (!TextUtils.isEmpty(amountInput.getText().toString().trim())) {
                        float amount;
                        try {
                            amount = Float.valueOf(amountInput.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (Float.valueOf(SharedUtils.getFloat("/ugc/my/balance"))
                                < amount) {
                            showMessage("该账户余额小于最低提现额");
                        } else {
                            submitWithdraw();
                        }
                    }
                }
            });

            // Requested once per onStart, after the click listener is in place.
            loadWithdrawInfo(2);
        }

        //提现提交保存
        private void submitWithdraw() {
            // The amount is parsed again from the field, as a Double, when the request is built.
            // The callback's start and finish hooks bracket the request with onStartAsync and
            // onFinishAsync.
            ApiClient.saveWithdraw(3, Double.valueOf(amountInput.getText().toString().trim()), new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    onSaveSuccess(result);
                }

                public void onSaveSuccess(String result) {
                    RxBus.get().post("/ugc/withdrawDeposit/save", "Success");
                }

                @Override
                public void onStart() {
                    super.onStart();

                    onStartAsync();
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

        //获取提现账户数据
        public void loadWithdrawInfo(int type) {
            ApiClient.applyWithdraw(type, new ResultCallback<AlipayWxWithDrawBean>() {
                @Override
                public void onSuccess(AlipayWxWithDrawBean result) {
                    onInfoLoaded(result);
                }

                public void onInfoLoaded(AlipayWxWithDrawBean data) {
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

    interface WithdrawView extends IView {
        Button getWithdrawButton();
        EditText getAmountInput();
    }
}
