/*
 * Defines the account-security screen's view contract and a presenter that fetches which login
 * methods the user has bound and shows them as a list of header and method rows in a two-type
 * adapter. onStart builds the adapter, the method labels and the lists, then loadData calls
 * loadSafeData, whose callback turns the server reply into bindFlags and rebuilds safeList.
 * Tapping a row's bind control records its position in bindPositions and starts the QQ, WeChat or
 * Weibo SDK. The QQ and Weibo results come back through onActivityResult, which routes them by
 * loginType, and the SDK callbacks send the tokens to the server through the shared bind callback.
 * On a reported bind success, the dialog marks the stored row as bound and refreshes the adapter.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.UserSafeBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.BindMobileActivity;
import com.cyrodor.chuangyebao.view.BindMobileSuccessActivity;
import com.cyrodor.chuangyebao.view.ForgetPwdActivity;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.json.JSONException;

public interface AccountSafeContract {

    /**
     * Adds nothing to the base view; the presenter relies only on its advance and
     * getMyFragmentManager methods.
     */
    interface AccountSafeView extends BaseListContract.BaseView {
    }

    class AccountSafePresenter extends BaseListContract.BasePresenter2<AccountSafeView> {

        /**
         * safeList holds every row the adapter shows, headers included; unboundList is rebuilt on
         * each reply with the registration method first and the other four after it.
         */
        private List<UserSafeBean> safeList, unboundList;
        /**
         * Read from SharedUtils under "/user/sso/bind" in onStart. It is passed to the
         * mobile-bound screen, shown masked on the phone row, and whether it is empty decides if a
         * password can be set.
         */
        public String bindUrl;
        /**
         * Maps a method label to the adapter position whose bind button was tapped. Each put is
         * preceded by clear, so the map holds at most one entry.
         */
        private HashMap<String, Integer> bindPositions;
        /**
         * Labels in the same index order as iconIds and bindFlags: phone, QQ, WeChat, Weibo, login
         * password. The server's sign value indexes all three arrays.
         */
        private String[] loginMethods;

        private int[] iconIds = {R.drawable.iphone_icon, R.drawable.qq_icon, R.drawable.wechat_icon, R.drawable.micro_blog_icon,
                R.drawable.password_icon};

        /**
         * All entries stay false until a reply carries all five keys; a reply missing any of them
         * leaves the previous flags in place.
         */
        private boolean[] bindFlags = new boolean[5]; // 绑定标识，顺序与iconIds一致

        /**
         * Set to 1 by loginQQ, 2 by loginWeChat and 3 by loginWeibo. onActivityResult acts only on
         * 1 and 3.
         */
        private int loginType;

        private Oauth2AccessToken accessToken;
        /**
         * Stays null until loginWeibo runs. It is kept in a field so that onActivityResult can
         * hand the SSO result back to the same handler.
         */
        private SsoHandler ssoHandler;
        private AccountSafePresenter.SafeAdapter safeAdapter;

        @Override
        public void onStart() {
            // The labels and lists are created before loadData, because the reply callback indexes
            // loginMethods and fills both lists.
            super.onStart();
            safeAdapter = new AccountSafePresenter.SafeAdapter(mContext);
            loginMethods = new String[] {mActivity.getResources().getString(R.string.phone),
                    mActivity.getResources().getString(R.string.qq), mActivity.getResources().getString(R.string.weixin),
                    mActivity.getResources().getString(R.string.weibo), mActivity.getResources().getString(R.string.login_password)};
            safeList = new ArrayList<>();
            unboundList = new ArrayList<>();
            bindPositions = new HashMap<>();

            bindUrl = SharedUtils.getString("/user/sso/bind");

            setAdapter(safeAdapter);
            loadData();
        }


        @Override
        public void loadData() {
            super.loadData();
            loadSafeData();
        }

        @Override
        public void onItemClick2(int position) {
            super.onItemClick2(position);

            // Only row 1, the registration-method row, reacts, and only when its label is 手机号: a
            // bound number opens the success screen with bindUrl, and an unbound one opens the
            // bind screen.
            if (position == 1) {
                UserSafeBean bean = (UserSafeBean) safeAdapter.getDatas().get(position);
                if (bean.loginMethod.equals("手机号")) {
                    if (mView != null) {
                        if (bean.isBind) {
                            mView.advance(BindMobileSuccessActivity.class, bindUrl);
                        } else {
                            mView.advance(BindMobileActivity.class);
                        }
                    }
                }
            }
        }

        public void loadSafeData() {
            // Asynchronous. onStart and onFinish bracket the request with onStartAsync and
            // onFinishAsync. onFinish also ends the list's loading state, while onError shows the
            // message and calls onFinishAsync itself.
            ApiClient.getBindInfo(new ResultCallback<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    onStartAsync();
                }

                @Override
                public void onSuccess(String o) {
                    parseBindInfo(o);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    finishLoading();
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                    onFinishAsync();
                }

                // sign selects the registration method and must lie in 0 to 4. Example: sign 0 and
                // list {mobile:true, qq:false, weixin:true, sina:false, pass:true} gives bindFlags
                // [T,F,T,F,T] and unboundList phone, QQ, WeChat, Weibo, password, so safeList
                // becomes 注册账号, phone, 其他登录方式, QQ, WeChat, Weibo, password.
                private void parseBindInfo(String response) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    int sign = jsonObject.getIntValue("sign");
                    JSONObject listObject = jsonObject.getJSONObject("list");
                    Boolean pass = listObject.getBoolean("pass");
                    Boolean mobile = listObject.getBoolean("mobile");
                    Boolean qq = listObject.getBoolean("qq");
                    Boolean sina = listObject.getBoolean("sina");
                    Boolean weixin = listObject.getBoolean("weixin");
                    // The Boolean values are unboxed only when all five are present; otherwise
                    // bindFlags keeps what the last complete reply set.
                    if (mobile != null && pass != null && qq != null && sina != null && weixin != null) {
                        bindFlags[0] = mobile;
                        bindFlags[1] = qq;
                        bindFlags[2] = weixin;
                        bindFlags[3] = sina;
                        bindFlags[4] = pass;
                    }
                    // Both lists are cleared so that a reload replaces the rows instead of
                    // appending a second copy.
                    unboundList.clear();
                    safeList.clear();
                    UserSafeBean bean = new UserSafeBean(bindFlags[sign],
                            loginMethods[sign], iconIds[sign]);
                    unboundList.add(bean);
                    // Appends the other four methods in index order. For sign 0 that is indices 1
                    // to 4.
                    addUnboundMethods(loginMethods[sign]);
                    // The resulting rows are: header at 0, registration method at 1, the "其他登录方式"
                    // header at 2, and the four other methods at 3 to 6. safeList is cleared above
                    // before it is refilled.
                    if (null != unboundList) {
                        UserSafeBean headerBean = new UserSafeBean("注册账号");
                        safeList.add(headerBean);
                        for (int i = 0; i < unboundList.size(); i++) {
                            bean = unboundList.get(i);
                            // The second header goes in just before the second bean, which
                            // separates the registration method from the rest.
                            if (i == 1) {
                                headerBean = new UserSafeBean("其他登录方式");
                                safeList.add(headerBean);
                            }
                            // Type 1 makes SafeAdapter draw the bean with the
                            // item_user_safe_content layout and the method bindings.
                            bean.setItemType(1);
                            safeList.add(unboundList.get(i));
                        }
                        safeAdapter.setDatas(safeList);
                    }
                }
            });
        }

        private void addUnboundMethods(String boundMethod) {
            // Matching is by label text, so every index whose label differs from boundMethod is
            // added with its current flag and icon.
            for (int i = 0; i < loginMethods.length; i++) {
                if (!loginMethods[i].equals(boundMethod)) {
                    unboundList.add(new UserSafeBean(bindFlags[i], loginMethods[i], iconIds[i]));
                }
            }
        }

        // 绑定
        public void queryBindInfo(String userId) {
            // Sends the given user id with an empty second argument through the shared bind
            // callback. loginWeChat itself sends no server request; this is the only WeChat bind
            // call here.
            ApiClient.bindWeixin(userId, "", callback);
        }


        // 绑定回调监听
        ResultCallback callback = new ResultCallback() {
            // This shared callback receives the results of the bindQq, bindSina and bindWeixin
            // requests, and it brackets each one with onStartAsync and onFinishAsync.
            @Override
            public void onStart() {
                super.onStart();
                onStartAsync();
            }

            @Override
            public void onSuccess(Object data) {
                // The raw result is cast to List; onBindSuccess does not read its contents.
                onBindSuccess((List) data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onFinishAsync();
            }

            @Override
            public void onError(final String message) {
                // The error dialog is posted to the UI thread with runOnUiThread, and only while a
                // view is attached.
                super.onError(message);
                if (mView != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = AlertDialog.newInstance("", message, "取消", "确定", false);
                            alertDialog.show(mView.getMyFragmentManager(), "");
                        }
                    });
                }
            }

            /**
             * 绑定成功回调
             */
            public void onBindSuccess(List<String> deviceList) {
                // The dialog's button handler ignores which button was pressed. It checks the QQ,
                // then WeChat, then Weibo label in bindPositions and marks the first matching
                // safeList row as bound. Since the map holds at most one entry, no more than one
                // row changes.
                if (mView != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = AlertDialog.newInstance("", "绑定成功", "取消", "确定", false);
                            alertDialog.setClickListener(new AlertDialog.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(int which) {
                                    if (bindPositions.containsKey(mActivity.getResources().getString(R.string.qq))) {
                                        safeList.get(bindPositions.get(mActivity.getResources().getString(R.string.qq))).isBind = true;
                                    } else if (bindPositions.containsKey(mActivity.getResources().getString(R.string.weixin))) {
                                        safeList.get(bindPositions.get(mActivity.getResources().getString(R.string.weixin))).isBind = true;
                                    } else if (bindPositions.containsKey(mActivity.getResources().getString(R.string.weibo))) {
                                        safeList.get(bindPositions.get(mActivity.getResources().getString(R.string.weibo))).isBind = true;
                                    }

                                    // The row's isBind field changed in place, so the adapter must
                                    // redraw to show the bound state.
                                    safeAdapter.notifyDataSetChanged();
                                }
                            });
                            alertDialog.show(mView.getMyFragmentManager(), "");
                        }
                    });
                }
            }
        };

        // qq登录
        public void loginQQ() {
            // loginType is set before login so that onActivityResult forwards the result to the
            // Tencent SDK.
            loginType = 1;
            String appid = "YOUR_QQ_APP_ID";// 自己申请的
            // A new Tencent instance is created on every call; no instance is kept between calls.
            Tencent mTencent = Tencent.createInstance(appid, mActivity);
            mTencent.login(mActivity, "all", new AccountSafePresenter.QQAuthCallback());
        }

        /**
         * The response is read as an org.json object, not a fastjson one. If openid, access_token
         * or expires_in is missing, the JSONException is only printed and no bind request is sent.
         */
        class QQAuthCallback implements IUiListener {

            @Override
            public void onComplete(Object response) {
                Logger.e("QQ登录回调:" + response.toString());
                try {
                    String openID = ((org.json.JSONObject) response).getString("openid");
                    ApiClient.bindQq(((org.json.JSONObject) response).getString("access_token"), openID,
                            ((org.json.JSONObject) response).getString("expires_in"), callback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError error) {
                // Both the error and the cancel cases report through onErrorAsync with a fixed
                // text; no bind is attempted.
                onErrorAsync("QQ登录，onError");
            }

            @Override
            public void onCancel() {
                onErrorAsync("QQ登录，onCancel");
            }
        }

        // 微信登录
        public void loginWeChat() {
            // The app is registered before sendReq. The SDK returns the state string with its
            // response, but that response does not pass through onActivityResult here.
            loginType = 2;
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_CYB";
            api.sendReq(req);
        }


        // 微博登录
        public void loginWeibo() {
            loginType = 3;
            AuthInfo authInfo = new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // The handler is stored in a field so that onActivityResult can route the SSO result
            // back to it.
            ssoHandler = new SsoHandler(mActivity, authInfo);
            ssoHandler.authorize(new AccountSafePresenter.WeiboAuthCallback());
        }

        class WeiboAuthCallback implements WeiboAuthListener {

            @Override
            public void onComplete(Bundle values) {
                // Replaces any earlier token on each completion. The validity check and the bind
                // call then run on the UI thread.
                accessToken = Oauth2AccessToken.parseAccessToken(values);
                Logger.e("新浪登录：" + "onSuccess:" + accessToken.toString());

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bind request is sent only for a valid session. An invalid token shows
                        // an error instead.
                        if (accessToken.isSessionValid()) {
                            String uid = accessToken.getUid();
                            String token = accessToken.getToken();
                            // getExpiresTime is sent twice: once as expires_in and once as the
                            // last argument before the callback.
                            long expires_in = accessToken.getExpiresTime();
                            ApiClient.bindSina(uid, token, expires_in, accessToken.getRefreshToken(),
                                    accessToken.getExpiresTime(), callback);
                        } else {
                            onErrorAsync("新浪登录，onError");
                        }
                    }
                });
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // Unlike the QQ path, Weibo failure and cancel only log and show a toast; they do
                // not call onErrorAsync.
                Logger.e("新浪登录：" + "onFailure:" + e.getMessage());
                ToastUtils.show(mContext, e.getMessage());
            }

            @Override
            public void onCancel() {
                Logger.e("新浪登录：" + "cancel");
                ToastUtils.show(mContext, "取消登录");
            }
        }

        // 各第三方登录回调接收
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The hosting screen must forward its results here. QQ results get a fresh
            // QQAuthCallback, Weibo results go to the stored handler, and any other loginType,
            // including 2, is ignored.
            switch (loginType) {
                case 1:
                    Tencent.onActivityResultData(requestCode, resultCode, data, new AccountSafePresenter.QQAuthCallback());
                    break;
                case 3:
                    if (ssoHandler != null) {
                        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    }
                    break;
            }
        }


        /**
         * Type 0 rows use the header layout and type 1 rows use the method layout. The adapter
         * also serves as its own child-click listener for the arrow and bind controls.
         */
        class SafeAdapter extends BaseRecyclerMultiItemAdapter implements OnItemChildClickListener {

            public SafeAdapter(Context context) {
                super(context, null);
                addItemType(0, R.layout.item_user_safe_header);
                addItemType(1, R.layout.item_user_safe_content);
            }

            @Override
            protected void setMultiData(ViewHolderHelper viewHolderHelper, int position, MultiItemEntity multiItemEntity) {
                convertItem(viewHolderHelper, position, (UserSafeBean) multiItemEntity);
            }

            protected void convertItem(ViewHolderHelper helper, int position, UserSafeBean item) {

                switch (item.getItemType()) {
                    case 0:
                        helper.setText(R.id.item_safe_header_tv, item.headerTitle);
                        break;
                    case 1:
                        // Each method row registers arrow_view and bind_tv so that their taps
                        // reach onItemChildClick with the row position.
                        helper.setOnItemChildClickListener(this);
                        helper.setItemChildClickListener(R.id.arrow_view);
                        helper.setItemChildClickListener(R.id.bind_tv);
                        helper.setImageResource(R.id.login_style_iv, item.resId);
                        helper.setText(R.id.style_tv, item.loginMethod);
                        // By default the group is shown for a bound method and the bind button for
                        // an unbound one; the position checks below override this.
                        helper.setVisibility(R.id.group, item.isBind);
                        helper.setVisibility(R.id.bind_tv, !item.isBind);

                        // In rows other than 1 the group reads 已绑定, and the last row always shows
                        // the group with 已设置 or 未设置 and no bind button. Row 1 shows the group only
                        // when the method is unbound.
                        if (position != 1) {
                            helper.setText(R.id.is_setting_tv, "已绑定");
                            if (position == safeList.size() - 1) {
                                helper.setVisibility(R.id.group, true);
                                helper.setVisibility(R.id.bind_tv, false);
                                helper.setText(R.id.is_setting_tv, item.isBind ? "已设置" : "未设置");
                            }
                        } else {
                            helper.setVisibility(R.id.group, !item.isBind);
                        }

                        // On the phone row, characters 3 to 6 of bindUrl are replaced with four
                        // asterisks, so "12345678901" is shown as "123****8901". Other rows hide
                        // this field.
                        if (item.loginMethod.contains(mActivity.getResources().getString(R.string.phone))) {
                            if (!TextUtils.isEmpty(bindUrl)) {
                                StringBuilder sb = new StringBuilder(bindUrl);
                                sb.replace(3, 7, "****");
                                helper.setText(R.id.account_id_tv, sb.toString());
                                helper.setVisibility(R.id.account_id_tv, true);
                            }
                        } else {
                            helper.setVisibility(R.id.account_id_tv, false);
                        }
                        break;
                }
            }

            @Override
            public void onItemChildClick(View childView, int position) {
                // An empty or missing data list returns at once, before any indexing by position.
                if (mDatas == null || mDatas.size() == 0) {
                    return;
                }

                // Dispatch is by the row's label text. A label that matches none of the cases does
                // nothing.
                switch (((UserSafeBean) mDatas.get(position)).loginMethod) {
                    case "手机号":
                        if (mView != null) {
                            if (childView.getId() == R.id.arrow_view) {
                                mView.advance(BindMobileSuccessActivity.class, bindUrl);
                            } else if (childView.getId() == R.id.bind_tv) {
                                mView.advance(BindMobileActivity.class);
                            }
                        }
                        break;
                    case "QQ":
                        if (childView.getId() == R.id.bind_tv) {
                            // Clearing first leaves only this row pending, so the later success
                            // dialog marks exactly one position.
                            bindPositions.clear();
                            bindPositions.put("QQ", position);
                            loginQQ();
                        } else if (childView.getId() == R.id.arrow_view) {
                        }
                        break;
                    case "微信":
                        if (childView.getId() == R.id.bind_tv) {
                            bindPositions.clear();
                            bindPositions.put("微信", position);
                            loginWeChat();
                        } else if (childView.getId() == R.id.arrow_view) {
                        }
                        break;
                    case "微博":
                        if (childView.getId() == R.id.bind_tv) {
                            bindPositions.clear();
                            bindPositions.put("微博", position);
                            loginWeibo();
                        } else if (childView.getId() == R.id.arrow_view) {
                        }
                        break;
                    // Only the arrow reacts here. An unset password opens the set-password screen
                    // if bindUrl is non-empty and otherwise asks the user to bind a phone; a set
                    // password opens the reset screen.
                    case "登录密码": // 重置密码
                        if (childView.getId() == R.id.arrow_view) {
                            if (!((UserSafeBean) mDatas.get(position)).isBind) {
                                if (!TextUtils.isEmpty(bindUrl)) {
                                    if (mView != null) {
                                        mView.advance(ForgetPwdActivity.class, "设置密码");
                                    }
                                } else {
                                    showBindDialog("请先绑定手机号", "取消", "确定", 4);
                                }
                            } else {
                                mView.advance(ForgetPwdActivity.class, "重置密码");
                            }
                        }
                        break;
                }
            }
        }

        private void showBindDialog(String title, String leftTxt, String rightTxt, int  type) {
            // Only which == 1 acts. Type 4 opens BindMobileActivity, and other types close the
            // dialog with no further effect.
            AlertDialog alertDialog = AlertDialog.newInstance("", title, leftTxt, rightTxt, false);
            alertDialog.setClickListener(new AlertDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int which) {
                    if (which == 1) {
                        switch (type) {
                            case 4:
                                if (mView != null) {
                                    mView.advance(BindMobileActivity.class);
                                }
                                break;
                        }
                    }
                }
            });
            alertDialog.show(mView.getMyFragmentManager(), "bindDialog()");
        }

    }

}
