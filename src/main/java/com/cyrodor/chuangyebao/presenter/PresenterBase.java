/*
 * Base for login-related screens. On start LoginPresenter requests the phone-state permission. It
 * also checks whether a phone is registered, sends SMS captchas with a 60-second resend countdown,
 * and supplies one reused login callback. On a successful login the callback stores the login way,
 * user id and tokens in shared preferences and saves the UserInfo to the database. It then binds
 * the push account when the push channel is on, clears chosen interests, marks the user logged in,
 * calls onUserLoggedIn and posts a login event on the RxBus. The countdown timer is shared between
 * sends and cancelled in onDestroy.
 */
package com.cyrodor.chuangyebao.presenter;

import android.Manifest;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.List;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.PermissionsPresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * 公共类
 */
public interface PresenterBase {

    interface LoginView extends IView {

        void showPhoneCheckResult(boolean isRegistered, String message);

        void showCountdown(String content, boolean isFinished);
    }

    abstract class LoginPresenter<T extends LoginView> extends PermissionsPresenter<T> {

        /**
         * Created lazily once and reused for every later login; only its login way changes per
         * call.
         */
        private ResultCallback<UserInfo> loginCallback;

        private CountDownTimer countDownTimer;

        @Override
        public void onStart() {
            // Only READ_PHONE_STATE is requested. onPermissionsSuccess is empty, so granting it
            // triggers nothing further here.
            questPermissions(new String[]{Manifest.permission.READ_PHONE_STATE});
        }

        @Override
        public void onPermissionsFailure(String msg) {
            super.onPermissionsFailure(msg);
        }

        @Override
        public void onPermissionsSuccess(final String[] permissions) {

        }

        /**
         * 检查用户是否已被注册过
         */
        public void checkPhoneRegistered(String phone) {

            ApiClient.checkUserExists(phone, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean exists) {
                    onPhoneChecked(exists);
                }

                private void onPhoneChecked(Boolean exists) {
                    // With exists=true the view gets isRegistered true and a prompt to log in;
                    // with false, a prompt to register first.
                    if (mView != null)
                        mView.showPhoneCheckResult(exists, exists ? "该手机号已注册,请直接登录" : "该手机号还未注册,请先注册");
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // A failed request is reported to the view as not registered, with the error
                    // text as the message.
                    if (mView != null)
                        mView.showPhoneCheckResult(false, msg);
                }
            });
        }

        /**
         * 向用户的手机发送短信验证码..
         */
        public void sendCode(String mobile) {

            ApiClient.sendSmsCaptcha(mobile, new ResultCallback<String>() {

                @Override
                public void onStart() {
                    super.onStart();

                    // The timer is built on the first send and reused, so every send shares the
                    // same 60-second countdown with 1-second ticks.
                    if (countDownTimer == null)
                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                // Integer division floors the value: 9500 ms left gives 9, shown
                                // zero-padded as 09; 15000 ms gives 15.
                                long seconds = millisUntilFinished / 1000;

                                String msg = (seconds < 10)
                                        ? "重新发送(0" + seconds + ")"
                                        : "重新发送(" + seconds + ")";

                                if (mView != null)
                                    mView.showCountdown(msg, false);
                            }

                            @Override
                            public void onFinish() {
                                // null content with isFinished true signals the end of the
                                // countdown to the view.
                                if (mView != null)
                                    mView.showCountdown(null, true);
                            }
                        };

                    // Shown when the request starts, before any countdown tick.
                    mView.showCountdown("正在发送中", false);
                }

                @Override
                public void onSuccess(String message) {
                    startCountdown(message);
                }

                private void startCountdown(String message) {
                    // The countdown starts only after the server accepts the send; the server
                    // message is not used.
                    countDownTimer.start();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // On error the timer's onFinish is invoked directly, so the view receives the
                    // finished state at once.
                    countDownTimer.onFinish();
                }
            });
        }

        /**
         * Empty by default. The login callback runs it after all login state is saved and before
         * the RxBus login event is posted.
         */
        protected void onUserLoggedIn(UserInfo userInfo) {

        }

        /**
         * Because the instance is shared, the login way of the latest call is the one saved as
         * UserLoginWay. For example, calling with 1 and then with 2 returns the same object
         * carrying 2.
         */
        public ResultCallback<UserInfo> obtainLoginCallback(int loginWay) {
            if (loginCallback == null) {
                loginCallback = new ResultCallback<UserInfo>(loginWay) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        saveLoginInfo(userInfo);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        onStartAsync();
                    }

                    private void saveLoginInfo(UserInfo userInfo) {

                        // data holds the login way given to obtainLoginCallback.
                        SharedUtils.put("UserLoginWay", data);    // 保存最近一次登录方式

                        // Other presenters look up this user's database row by this key;
                        // MobileBindContract is one example.
                        SharedUtils.put("UserOpenId", userInfo.uid);

                        SharedUtils.put("UserRefreshToken", userInfo.refresh_token);
                        SharedUtils.put("UserAccessToken", userInfo.access_token);

                        SharedUtils.put("UserAuthToken", userInfo.token);
                        SharedUtils.put("UserAuthTokenSig", userInfo.token_sig);
                        SharedUtils.put("/user/sso/bind", userInfo.mobile);

                        DbManager.getInstance().save(userInfo);

                        //绑定阿里云推送账号
                        PushServiceFactory.getCloudPushService().checkPushChannelStatus(new CommonCallback() {
                            @Override
                            public void onSuccess(String status) {
                                Logger.e("checkPushChannelStatus：" + status);
                                // Binding happens only when the channel status is "on". A failed
                                // binding is only logged.
                                if (status.equals("on")) {
                                    // The id is read back from preferences, where it was stored
                                    // above, and an empty value skips binding.
                                    final String uid = SharedUtils.getString("UserOpenId");
                                    if (!TextUtils.isEmpty(uid)) {
                                        PushServiceFactory.getCloudPushService().bindAccount(uid, new CommonCallback() {
                                            @Override
                                            public void onSuccess(String s) {
                                                Logger.e("阿里云推送绑定账号成功");
                                            }

                                            @Override
                                            public void onFailed(String s, String s1) {
                                                Logger.e("阿里云推送绑定账号失败");
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String s, String s1) {
                            }
                        });

                        // 重置用户已选择的"行业领域"
                        if (SharedUtils.getString("UserOpenId", null) != null)
                            resetUserInterests();

                        // 初始化登录完成之后的状态
                        SharedUtils.put("UserMobileVerify", userInfo.mobile_verify == 1);
                        // The mobile-verified flag follows the server value, where 1 means
                        // verified. The logged-in flag is set before the hook, so overrides of the
                        // hook see the user as logged in.
                        SharedUtils.put("UserIsLogin", true);

                        onUserLoggedIn(userInfo);

                        // Subscribers to the UserIsLogin tag are notified only after every login
                        // value above is stored.
                        RxBus.get().post("UserIsLogin", "true");
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);

                        // Login errors go to onErrorAsync instead of showMessage.
                        onErrorAsync(message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        onFinishAsync();
                    }
                };
            } else {
                // The existing callback is reused, and only its login way is replaced.
                loginCallback.setData(loginWay);
            }
            return loginCallback;
        }

        public void resetUserInterests() {
            // Resets the business period to 0 and unchecks every stored industry interest before
            // saving the list back. With no stored interests the loop does nothing.
            SharedUtils.put("UserBusinessPeriod", 0);

            List<InterestIndustryInfo> interests = DbManager.getInstance().query(InterestIndustryInfo.class);

            for (InterestIndustryInfo interest : interests)
                if (interest.isChecked)
                    interest.isChecked = false;

            DbManager.getInstance().save(interests);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            // Stops pending ticks so no countdown updates reach the view after destruction. The
            // timer is null when no code was ever sent.
            if (countDownTimer != null)
                countDownTimer.cancel();
        }

    }

}
