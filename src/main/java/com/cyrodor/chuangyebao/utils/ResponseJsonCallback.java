/*
 * Adapts the HTTP library's JSON callback to the app's ResultCallback. It unwraps the AbsObject
 * envelope, routes the code to success, token refresh, login event or error, and forwards start,
 * finish and progress events. setup must run before the request starts, because every override
 * uses the stored callback. On code 10001 it refreshes the tokens and replays the original request
 * from the stored requestType, url and params, passing ApiClient the same ResultCallback.
 */
package com.cyrodor.chuangyebao.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyrodor.chuangyebao.bean.AbsObject;
import com.cyrodor.chuangyebao.bean.UserToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.lorsanex.footstone.bean.AbsT;
import org.lorsanex.footstone.http.callback.JsonCallback;
import org.lorsanex.footstone.http.model.Progress;
import org.lorsanex.footstone.http.model.Response;
import org.lorsanex.footstone.http.request.base.Request;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;

@SuppressWarnings("ALL")
public class ResponseJsonCallback extends JsonCallback<AbsObject> {


    private String url;
    private String params;
    private ResultCallback callback;
    /**
     * Selects how refreshTokenAndRetry replays the request. 1 is a GET with a map parsed from
     * params, 2 is an encrypted POST with an ordered map, and 3 is an upload where params is a
     * JSON array of file paths.
     */
    private int requestType;


    public void setup(int requestType, String url, String params, ResultCallback<?> callback) {
        this.requestType = requestType;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }


    @Override
    public void onStart(Request<AbsObject, ? extends Request> request) {
        super.onStart(request);
        callback.onStart();
    }


    @Override
    public void onSuccess(Response<AbsObject> response) {
        AbsObject body = response.body();
        if (body != null) {
            // The message is set before branching, so the callback has it in every outcome below.
            callback.setMsg(body.msg);
            if (body.isCodeSuccess()) {
                // An absent or empty result counts as success with null data.
                if (body.result == null || TextUtils.isEmpty(body.result.toString()) || body.result.toString().length() == 0) {
                    callback.onSuccess(null);
                } else {
                    try {
                        // A result whose text starts with { or [ is parsed into callback.type.
                        // Anything else, such as 42, is passed on unparsed.
                        if (body.result.toString().startsWith("{") || body.result.toString().startsWith("[")) {
                            callback.onSuccess(JSON.parseObject(body.result.toString(), callback.type));
                        } else {
                            callback.onSuccess(body.result);
                        }
                    } catch (Exception e) {
                        Logger.e("数据解析错误：" + e.getMessage());
                        // A parse failure reports an empty error message. The exception text goes
                        // only to the log.
                        callback.onError("");
                    }
                }
            } else if (body.code == 10001) {//刷新Token后重试
                refreshTokenAndRetry();
            } else if (body.code == 10002) {//跳转登录
                // Posts the server message on RxBus under the login path tag, and the callback
                // receives an empty error message.
                RxBus.get().post("/user/sso/login", body.getMsg());
                callback.onError("");
            } else {
                callback.onError(body.getMsg());
            }
        } else {
            callback.onError("暂无数据");
        }
    }


    /**
     * Posts the stored refresh token to the refresh endpoint. Only a successful reply with a
     * result saves both new tokens and replays the request, and a requestType outside 1–3 replays
     * nothing. The other outcomes end in callback.onError.
     */
    public void refreshTokenAndRetry() {
        JsonCallback refreshCallback = new JsonCallback<AbsT<UserToken>>() {
            @Override
            public void onSuccess(Response<AbsT<UserToken>> response) {
                AbsT<UserToken> body = response.body();
                if (body != null) {
                    callback.setMsg(body.msg);
                    if (body.isCodeSuccess()) {
                        if (body.result != null) {
                            SharedUtils.put("UserRefreshToken", body.result.refresh_token);
                            SharedUtils.put("UserAccessToken", body.result.access_token);
                            switch (requestType) {
                                case 1:
                                    HashMap<String, Object> getMap = JSON.parseObject(params, new TypeReference<HashMap<String, Object>>() {
                                    });
                                    ApiClient.requestGetWithCache(url, getMap, callback);
                                    break;
                                case 2:
                                    LinkedHashMap<String, Object> map = JSON.parseObject(params, new TypeReference<LinkedHashMap<String, Object>>() {
                                    });
                                    ApiClient.postEncrypted(url, map, callback);
                                    break;
                                case 3:
                                    List<String> files = JSON.parseArray(params, String.class);
                                    List<File> fs = new ArrayList<>();
                                    for (String f : files) {
                                        fs.add(new File(f));
                                    }
                                    ApiClient.uploadFiles(fs, callback);
                                    break;
                            }
                        } else {
                            callback.onError("数据异常,请稍后重试.");
                        }
                    } else if (body.code == 10002) { //跳转登录
                        RxBus.get().post("/user/sso/login", body.getMsg());
                        callback.onError("");
                    } else {
                        callback.onError(body.getMsg());
                    }
                } else {
                    callback.onError("暂无数据");
                }
            }

            @Override
            public void onError(Response<AbsT<UserToken>> response) {
                super.onError(response);
                if (NetUtils.isConnected()) {
                    callback.onError("请求失败");
                } else {
                    callback.onError("请检查网络设置");
                }
            }
        };
        LinkedHashMap<String, Object> tokenParams = new LinkedHashMap<>();
        tokenParams.put("uid", SharedUtils.getString("UserOpenId", ""));
        tokenParams.put("refresh_token", SharedUtils.getString("UserRefreshToken", ""));
        // The timestamp is in whole seconds, e.g. 12345678 ms becomes 12345.
        tokenParams.put("encrypt_time", System.currentTimeMillis() / 1000);
        tokenParams.put("facility", ApiClient.getDeviceInfoJson());
        // The whole parameter map is serialised to JSON and passed through AesUtils.encrypt before
        // it is posted as the raw body.
        ApiClient.postRawBody("/user/sso/refreshtoken", AesUtils.encrypt(JSON.toJSONString(tokenParams)), refreshCallback);
    }


    @Override
    public void onError(Response<AbsObject> response) {
        // The message depends only on the current connectivity, not on the failed response.
        if (NetUtils.isConnected()) {
            callback.onError("请求失败");
        } else {
            callback.onError("请检查网络设置");
        }
    }


    @Override
    public void onCacheSuccess(Response<AbsObject> response) {
        // A cached response is never delivered as data. It is reported as an error instead.
        callback.onError("缓存失败");
    }


    @Override
    public void onFinish() {
        callback.onFinish();
    }


    @Override
    public void uploadProgress(Progress progress) {
        super.uploadProgress(progress);
        // Upload and download progress both map to the same onLoading call.
        callback.onLoading(progress.currentSize, progress.totalSize, progress.fraction, progress.speed);
    }


    @Override
    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
        callback.onLoading(progress.currentSize, progress.totalSize, progress.fraction, progress.speed);
    }
}
