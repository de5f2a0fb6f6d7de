/*
 * Saves the entered account, password and captcha to shared preferences, then sends the
 * password-reset request. The callback wraps the request in onStartAsync/onFinishAsync. On success
 * it shows a success message and closes the view with exit; on error it shows the error text.
 */
package com.cyrodor.chuangyebao.presenter;

import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import org.lorsanex.footstone.utils.SharedUtils;

public interface AccountContract {
    interface AccountView extends PresenterBase.LoginView {
    }

    class AccountPresenter extends PresenterBase.LoginPresenter<AccountView> {

        /**
         * The three values are stored before resetPassword is called, and that call receives only
         * the callback.
         */
        public void saveAccount(String userAccount, String userPassword, String userCaptcha) {
            SharedUtils.put("UserAccount", userAccount);
            SharedUtils.put("UserPassword", userPassword);
            SharedUtils.put("UserCaptcha", userCaptcha);
            ApiClient.resetPassword(new ResultCallback<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(Object data) {
                    showMessage("设置成功!");
                    mView.exit();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
            SharedUtils.put("UserPassword", null);   // the request above has read it: keep no plain password
        }

        /**
         * Empty and with no super call, so none of the inherited onStart work runs for this
         * presenter.
         */
        @Override
        public void onStart() {
        }
    }
}
