/*
 * Handles user login for the login screen, through account and password, SMS captcha, or QQ,
 * WeChat or Weibo authorization, all ending in the same login callback from obtainLoginCallback.
 * Each start method records a loginType code before handing off to the provider SDK. For QQ and
 * Weibo, the provider result comes back through onActivityResult, which uses loginType to pick the
 * SDK that should parse it, and the parsed result reaches the matching loginWith method. On
 * success, onUserLoggedIn reports an analytics event and may redirect the user to mobile binding.
 * sendCode drives a 60-second resend countdown shown by the view.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.BindMobileActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public interface LoginContract {

    interface LoginView extends PresenterBase.LoginView {
    }

    class LoginPresenter extends PresenterBase.LoginPresenter<LoginView> {
        /**
         * Set only from the Weibo authorization bundle and read back on the UI thread in the same
         * callback.
         */
        private Oauth2AccessToken accessToken;
        /**
         * Kept in a field because onActivityResult must forward the Weibo SSO result to the same
         * handler that started the authorization.
         */
        private SsoHandler ssoHandler;
        /**
         * Login method code: 1 password, 2 QQ, 3 WeChat, 4 Weibo, 5 SMS captcha. Start methods set
         * it, obtainLoginCallback receives it, and onActivityResult switches on it.
         */
        private int loginType;
        /**
         * Created lazily on the first send and then reused, so each later send restarts the same
         * 60-second timer.
         */
        private CountDownTimer countDownTimer2;

        @Override
        public void onStart() {
            super.onStart();
        }

        public void loginByPassword(String userName, String password) {
            loginType = 1;
            // passwordLogin is given only the callback, so the account and password go into
            // SharedUtils before the call.
            SharedUtils.put("UserAccount", userName);
            SharedUtils.put("UserPassword", password);
            ApiClient.passwordLogin(obtainLoginCallback(loginType));
            SharedUtils.put("UserPassword", null);   // the request above has read it: keep no plain password
        }

        public void loginWithQq(String info) {
            // Passes the current loginType, which startQqLogin set to 2 before the QQ SDK called
            // back.
            ApiClient.qqLogin(info, obtainLoginCallback(loginType));
        }

        public void loginWithWechat(String code) {
            ApiClient.weixinLogin(code, obtainLoginCallback(loginType));
        }

        public void loginWithWeibo(Object userId, Object accessToken, Object accessTokenExpire, Object refreshToken, Object refreshTokenExpire) {
            ApiClient.sinaLogin(userId, accessToken, accessTokenExpire, refreshToken, refreshTokenExpire, obtainLoginCallback(loginType));
        }

        public void loginByCaptcha(String userName, String password) {
            loginType = 5;
            SharedUtils.put("UserAccount", userName);
            SharedUtils.put("UserCaptcha", password);
            // Like the password path, smsLogin takes only the callback, and the account and
            // captcha are placed in SharedUtils first.
            ApiClient.smsLogin(obtainLoginCallback(loginType));
        }

        @Override
        public void sendCode(final String userName) {
            ApiClient.sendSmsCaptcha(userName, new ResultCallback<String>() {
                @Override
                public void onSuccess(String o) {
                    onCodeSent(o);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (countDownTimer2 == null) {
                        // Counts down 60 seconds and ticks once per second.
                        countDownTimer2 = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Whole seconds left are padded to two digits. For example, 9500
                                // ms gives x = 9 and the label "(09)", while 42000 ms gives
                                // "(42)".
                                long x = (millisUntilFinished / 1000);
                                String str = (x < 10) ? "重新发送(0" + x + ")" : "重新发送(" + x + ")";
                                if (mView != null)
                                    mView.showCountdown(str, false);
                            }

                            @Override
                            public void onFinish() {
                                if (mView != null)
                                    mView.showCountdown(null, true);
                            }
                        };
                    }
                    // Shown as soon as the request starts, before the server confirms, and it
                    // disables the button until the countdown or the error path takes over.
                    mView.showCountdown("正在发送中", false);
                }

                public void onCodeSent(String message) {
                    // The countdown starts only once the server reports the code as sent.
                    countDownTimer2.start();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    // Calls the finish handler directly so the view is re-enabled at once after a
                    // failed send.
                    countDownTimer2.onFinish();
                }
            });
        }

        public void startQqLogin() {
            loginType = 2;
            // Creates a new Tencent instance for each login. The result returns through
            // onActivityResult case 2.
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);//创建对象
            mTencent.login(mActivity, "all", new QqLoginListener());//第二个参数为初始的权限
        }

        public void startWechatLogin() {
            loginType = 3;
            String APP_ID = "YOUR_WECHAT_APP_ID";
            // The WeChat request is sent from here, but its authorization code does not come back
            // through onActivityResult. loginWithWechat takes that code.
            final IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID, false);
            api.registerApp(APP_ID);

            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_CYB";
            api.sendReq(req);
        }

        public void startWeiboLogin() {
            loginType = 4;
            String APP_KEY = "YOUR_WEIBO_APP_KEY";
            String redirectURL = "https://api.weibo.com/oauth2/default.html";
            String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
            AuthInfo authInfo = new AuthInfo(mActivity, APP_KEY, redirectURL, SCOPE);
            // Built before authorize so that authorizeCallBack in onActivityResult has a handler
            // to deliver to.
            ssoHandler = new SsoHandler(mActivity, authInfo);
            ssoHandler.authorize(new WeiboLoginListener());
        }

        @Override
        protected void onUserLoggedIn(UserInfo userInfo) {
            super.onUserLoggedIn(userInfo);
            Map<String, String> map = new HashMap<>();
            map.put("userid", userInfo.uid);
            // Sends the analytics event "__login" with the user id before any redirect.
            MobclickAgent.onEvent(mContext, "__login", map);

            // A mobile_verify of 0 sends the user to BindMobileActivity.
            if (userInfo.mobile_verify == 0) {
                mView.advance(BindMobileActivity.class);
            }
        }

        class QqLoginListener implements IUiListener {
            @Override
            public void onComplete(Object o) {
                Logger.e("QQ登录回调");
                // The SDK's result object is passed to the server as its string form.
                loginWithQq(o.toString());
            }

            @Override
            public void onError(UiError uiError) {
                onErrorAsync("QQ登录，onError");
            }

            @Override
            public void onCancel() {
                onErrorAsync("QQ登录，onCancel");
            }
        }

        class WeiboLoginListener implements WeiboAuthListener {

            @Override
            public void onComplete(Bundle values) {
                accessToken = Oauth2AccessToken.parseAccessToken(values);
                Logger.e("新浪登录：onSuccess");

                // The SDK callback may not be on the main thread, so the validity check and the
                // login request are posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (accessToken.isSessionValid()) {
                            // The access-token expiry time is passed for both expiry arguments.
                            loginWithWeibo(accessToken.getUid(), accessToken.getToken(), accessToken.getExpiresTime(), accessToken.getRefreshToken(), accessToken.getExpiresTime());
                        } else {
                            onErrorAsync("新浪登录，onError");
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                Logger.e("新浪登录：cancel");
                // Cancelling only shows a toast and does not go through onErrorAsync, unlike the
                // QQ listener.
                ToastUtils.show(mContext, "取消登录");
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Logger.e("新浪登录：onFailure:" + e.getMessage());
                ToastUtils.show(mContext, e.getMessage());
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only QQ (2) and Weibo (4) need the activity result. Every other login type ignores
            // it.
            switch (loginType) {
                case 2:
                    Tencent.onActivityResultData(requestCode, resultCode, data, new QqLoginListener());
                    break;
                case 4:
                    if (ssoHandler != null) {
                        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }
}
