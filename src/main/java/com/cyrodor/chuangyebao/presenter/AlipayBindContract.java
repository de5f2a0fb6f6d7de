/*
 * Lets a login-capable view bind an Alipay account. On start the presenter attaches a click
 * handler to the view's submit button. Each click reads and trims the account, real-name and
 * captcha inputs into fields, then sends them in one API request. The request's start and finish
 * drive the presenter's async hooks, and errors are shown as messages. On success the server
 * message is posted on the RxBus under the withdraw-deposit Alipay tag. onStart must run before
 * any click, since the button is looked up and wired there.
 */
package com.cyrodor.chuangyebao.presenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyrodor.chuangyebao.presenter.PresenterBase.LoginPresenter;
import com.cyrodor.chuangyebao.presenter.PresenterBase.LoginView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;

/**
 * 支付宝账号绑定
 */
public interface AlipayBindContract {

    interface AlipayBindView extends LoginView {
        EditText getAccountInput();

        EditText getNameInput();

        EditText getCodeInput();

        Button getSubmitButton();
    }

    class AlipayBindPresenter extends LoginPresenter<AlipayBindView> {

        private String aliAccount = "";
        private String realName = "";
        private String captcha = "";

        private Button submitButton;

        @Override
        public void onStart() {
            // The LoginPresenter start requests the READ_PHONE_STATE permission before the button
            // is wired.
            super.onStart();

            submitButton = mView.getSubmitButton();

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fields are overwritten on every click, so each submission uses the
                    // current text. No emptiness check is made before sending.
                    aliAccount = mView.getAccountInput().getText().toString().trim();
                    realName = mView.getNameInput().getText().toString().trim();
                    captcha = mView.getCodeInput().getText().toString().trim();

                    submitAlipayBinding();
                }
            });

        }

        /**
         * 绑定支付宝账号
         */
        private void submitAlipayBinding() {
            ApiClient.withdrawAlipay(aliAccount, realName, captcha, new ResultCallback<String>() {
                @Override
                public void onError(String msg) {
                    super.onError(msg);

                    showMessage(msg);
                }

                @Override
                public void onSuccess(String msg) {
                    postBindResult(msg);
                }

                private void postBindResult(String msg) {
                    // Other components receive the server message by subscribing to this tag; the
                    // presenter itself does not update the view on success.
                    RxBus.get().post("/ugc/withdrawDeposit/aliPay", msg);
                }

                @Override
                public void onStart() {
                    super.onStart();

                    onStartAsync();
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    onFinishAsync();
                }
            });
        }
    }

}
