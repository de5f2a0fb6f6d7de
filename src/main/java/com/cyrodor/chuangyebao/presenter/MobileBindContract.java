/*
 * Binds a phone number to the logged-in user. bindMobile first stores the phone and captcha in
 * shared preferences, then calls ApiClient.bindPhone, which takes only the callback. On success it
 * finds the cached UserInfo row by the stored open id, sets its mobile and verified flag, and
 * saves it. It then marks the mobile as verified in preferences, opens the success screen with the
 * phone, and closes this view. Errors are shown as messages, and the request's start and finish
 * drive the async hooks.
 */
package com.cyrodor.chuangyebao.presenter;

import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.presenter.PresenterBase.LoginPresenter;
import com.cyrodor.chuangyebao.presenter.PresenterBase.LoginView;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.BindMobileSuccessActivity;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * 绑定手机号码
 */
public interface MobileBindContract {

    interface BindMobileView extends LoginView {

    }

    class BindMobilePresenter extends LoginPresenter<BindMobileView> {

        @Override
        public void onStart() {
            // The inherited start requests the READ_PHONE_STATE permission.
            super.onStart();
        }

        public void bindMobile(final String phone, String captcha) {
            // Written before the request starts, so these values stay stored even when binding
            // fails.
            SharedUtils.put("UserAccount", phone);
            SharedUtils.put("UserCaptcha", captcha);

            ApiClient.bindPhone(new ResultCallback<Object>() {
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

                @Override
                public void onError(String message) {
                    super.onError(message);

                    showMessage(message);
                }

                @Override
                public void onSuccess(Object obj) {
                    if (mView == null) return;

                    // UserOpenId is written by the login callback in PresenterBase, so this lookup
                    // depends on a prior login through that callback.
                    String openId = SharedUtils.getString("UserOpenId");

                    UserInfo userInfo = DbManager.getInstance().queryById(openId, UserInfo.class);
                    userInfo.mobile = phone;
                    // 1 is the value the login path reads as verified when it sets
                    // UserMobileVerify.
                    userInfo.mobile_verify = 1;

                    DbManager.getInstance().update(userInfo);

                    SharedUtils.put("UserMobileVerify", true);

                    // The bound phone is passed to the success screen, and then this view is
                    // closed.
                    mView.advance(BindMobileSuccessActivity.class, phone);

                    mView.exit();
                }
            });
        }
    }

}
