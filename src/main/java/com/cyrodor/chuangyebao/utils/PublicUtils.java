/*
 * Request plumbing and login state for the older screens. send checks the network, then fills the
 * form with shared parameters through prepareRequest and addCommonParams. It POSTs to the URL from
 * buildUrl and reports through RequestCallback. The logged-in user lives as a single UserInfo row
 * in the xUtils database and is re-read on each request; the SharedUtils flag "UserIsLogin"
 * mirrors that row.
 */
package com.cyrodor.chuangyebao.utils;

import android.content.Context;
import android.content.Intent;

import com.cyrodor.chuangyebao.MyUpdateService;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.lorsanex.footstone.utils.SharedUtils;

/**
 * 旧页面的请求和登录状态：请求发到 {@link ApiClient#getBaseUrl()} 的同一个服务器，
 * 接口方法名在地址的 method 参数和表单里，登录用户的 user_id、access_token 随表单发出
 */
public class PublicUtils {
    /** 旧页面的数据库，登录用户存在这里 */
    public static final String DB_NAME = "3158cn";
    private static final String SOURCE = "android";

    private final Context context;

    public PublicUtils(Context context) {
        this.context = context;
    }

    /**
     * 请求地址：服务器地址 + /?method=接口方法名，再接上参数
     */
    public String buildUrl(String method, String queryString) {
        StringBuilder sb = new StringBuilder(ApiClient.getBaseUrl()).append("/?method=").append(method);
        // A null or empty queryString adds nothing. With one, ("a.b", "x=1") gives base +
        // "/?method=a.b&x=1".
        if (queryString != null && queryString.length() > 0) {
            sb.append('&').append(queryString);
        }
        return sb.toString();
    }

    public String getRequestUrl(String method, String queryString) {
        return buildUrl(method, queryString);
    }

    public String getSource() {
        return SOURCE;
    }

    /**
     * 表单里补上接口方法名、来源和版本，已登录时再补上 user_id、access_token、expires_in
     */
    public void addCommonParams(ApiRequest request) {
        // addIfAbsent keeps values the caller has already set, so a request may override any of
        // these.
        addIfAbsent(request, "method", request.getMethod());
        addIfAbsent(request, "source", SOURCE);
        addIfAbsent(request, "version", AppUtils.getVersionName(context));
        // The user is read from the database on each call, so a logout is seen by the next
        // request.
        UserInfo user = getUser();
        // Without a stored user, the request goes out with no user fields.
        if (user != null) {
            addIfAbsent(request, "user_id", user.getUser_id());
            addIfAbsent(request, "access_token", user.getAccess_token());
            addIfAbsent(request, "expires_in", user.getExpires_in());
        }
    }

    private static void addIfAbsent(ApiRequest request, String key, Object value) {
        if (!request.hasParam(key)) {
            request.addParam(key, value);
        }
    }

    public void prepareRequest(ApiRequest request) {
        addCommonParams(request);
    }

    /**
     * 补上公共参数后 POST 出去；没有网络时只调 onNoNetwork
     */
    public void send(final ApiRequest request, final RequestCallback callback) {
        // When offline, only onNoNetwork is called: onFinished is not called and no parameters are
        // added.
        if (!isNetworkConnected()) {
            callback.onNoNetwork();
            return;
        }
        prepareRequest(request);
        // The ApiRequest itself is passed as the request parameters, and the URL carries the
        // method name again beside the form field.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, buildUrl(request.getMethod(), null), request,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // On both paths, onFinished comes before onSuccess or onFailure.
                        callback.onFinished();
                        callback.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFinished();
                        callback.onFailure();
                    }
                });
    }

    public boolean isNetworkConnected() {
        return AppUtils.isNetworkConnected(context);
    }

    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    // ===== 登录用户 =====

    private DbUtils getDb() {
        return DbUtils.create(context, DB_NAME);
    }

    /** 当前登录的用户；未登录时为 null */
    private UserInfo getUser() {
        try {
            // The first row is the user; a database error counts as logged out.
            return getDb().findFirst(UserInfo.class);
        } catch (DbException e) {
            return null;
        }
    }

    public void saveUserInfo(UserInfo userInfo) {
        // A null user is ignored, and a DbException is only printed.
        if (userInfo == null) return;
        try {
            getDb().saveOrUpdate(userInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** 只存一个登录用户，删掉它就是删掉全部 */
    public void deleteUserInfo(UserInfo userInfo) {
        try {
            getDb().deleteAll(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** 记下已登录，新旧页面都按它判断 */
    public void saveLoginState() {
        SharedUtils.put("UserIsLogin", true);
    }

    /** 按数据库里有没有登录用户更新登录状态 */
    public void refreshLoginState() {
        // The flag is set from the database, so it turns false after deleteUserInfo.
        SharedUtils.put("UserIsLogin", getUser() != null);
    }

    /**
     * 记下账号；keepInviteCode 为 false 时邀请码已用过，不再保存
     */
    public void saveUserAccount(String account, String inviteCode, boolean keepInviteCode) {
        // The invite code is written even when the account is empty or null. An empty account does
        // not overwrite the stored one.
        new AppSetting().saveInviteCode(context, keepInviteCode ? inviteCode : "");
        if (account != null && account.length() > 0) {
            SharedUtils.put("UserAccount", account);
        }
    }

    /**
     * 提交选中的身份和兴趣行业；needLogin 为 true 时只在已登录时提交；服务器的应答交给 callback
     */
    public void submitInterest(String statusId, String interestIds, boolean needLogin, RequestCallback callback) {
        // Interest ids are stored locally first, even when the request is then skipped.
        new AppSetting().saveInterestIds(context, interestIds);
        // When the request is skipped, the callback is never called.
        if (needLogin && getUser() == null) return;
        ApiRequest request = new ApiRequest("mobile.user.init.add");
        request.addParam("status_id", statusId);
        request.addParam("circle_id", interestIds);
        send(request, callback);
    }

    /**
     * 检查新版本：由更新服务去查，有新版本时弹出升级提示
     *
     * @param from 从哪里发起（2：设置页）
     */
    public void checkUpdate(int from) {
        // The check and the prompt happen in the update service; this call only starts it.
        context.startService(new Intent(context, MyUpdateService.class));
    }
}
