/*
 * Handles sign-up on top of the shared login presenter. saveAndRegister stores the account,
 * password and captcha through SharedUtils and calls ApiClient.signUp with the name and the
 * inherited login callback built with argument 1. When onUserLoggedIn fires, the parent handling
 * runs first, and then a "__register" analytics event carrying the user id is sent.
 */
package com.cyrodor.chuangyebao.presenter;

import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.lorsanex.footstone.utils.SharedUtils;

public interface RegisterContract {

  interface RegisterView extends PresenterBase.LoginView {

  }

  class RegisterPresenter extends PresenterBase.LoginPresenter<RegisterView> {

    @Override public void onStart() {
      super.onStart();
    }

    public void saveAndRegister(String account, String password, String captcha, String name) {
      // Account, password and captcha are written before signUp runs, and signUp receives only the
      // name directly.
      SharedUtils.put("UserAccount", account);
      SharedUtils.put("UserPassword", password);
      SharedUtils.put("UserCaptcha", captcha);
      ApiClient.signUp(name, obtainLoginCallback(1));
      SharedUtils.put("UserPassword", null);   // the request above has read it: keep no plain password
    }

    @Override protected void onUserLoggedIn(UserInfo info) {
      super.onUserLoggedIn(info);
      Map<String, String> params = new HashMap<>();
      params.put("userid", info.uid);
      MobclickAgent.onEvent(mContext, "__register", params);
    }
  }
}
