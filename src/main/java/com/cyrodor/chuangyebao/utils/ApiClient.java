/*
 * Central HTTP client for the app: each public method builds the request for one server feature
 * and hands the result to a ResultCallback. Most feature methods fill a LinkedHashMap and pass it
 * to postEncrypted, which stamps a time, serializes to JSON, encrypts it and sends it through
 * postRawBody. A smaller group uses requestGetWithCache, which flattens the map into query
 * parameters for executeGet. Both paths attach the same version and channel values and the same
 * identity headers, all read from SharedUtils, so login state saved there changes every later
 * request. A few methods call outside hosts directly with OkGo and skip these shared headers and
 * parameters.
 */
package com.cyrodor.chuangyebao.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyrodor.chuangyebao.bean.AlipayWeiXinIsBoundBean;
import com.cyrodor.chuangyebao.bean.AlipayWxWithDrawBean;
import com.cyrodor.chuangyebao.bean.Answer;
import com.cyrodor.chuangyebao.bean.AnswerInfo;
import com.cyrodor.chuangyebao.bean.AudioDetail;
import com.cyrodor.chuangyebao.bean.BusinessBean;
import com.cyrodor.chuangyebao.bean.BusinessDetail;
import com.cyrodor.chuangyebao.bean.BusinessInfo;
import com.cyrodor.chuangyebao.bean.CauseInfoBean;
import com.cyrodor.chuangyebao.bean.ChatMessage;
import com.cyrodor.chuangyebao.bean.ChatSession;
import com.cyrodor.chuangyebao.bean.Column;
import com.cyrodor.chuangyebao.bean.Comment;
import com.cyrodor.chuangyebao.bean.CommentReply;
import com.cyrodor.chuangyebao.bean.EarnActionBean;
import com.cyrodor.chuangyebao.bean.Feedback;
import com.cyrodor.chuangyebao.bean.FeturedBean;
import com.cyrodor.chuangyebao.bean.HistoryInfo;
import com.cyrodor.chuangyebao.bean.IncomeExpenditureBean;
import com.cyrodor.chuangyebao.bean.IndexCloumn;
import com.cyrodor.chuangyebao.bean.IndexRecommend;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.InviteUserBean;
import com.cyrodor.chuangyebao.bean.MessageNum;
import com.cyrodor.chuangyebao.bean.MyArticleBean;
import com.cyrodor.chuangyebao.bean.MyComment;
import com.cyrodor.chuangyebao.bean.NewsInfo;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.Notice;
import com.cyrodor.chuangyebao.bean.NotificationInfo;
import com.cyrodor.chuangyebao.bean.Page;
import com.cyrodor.chuangyebao.bean.ProjectCategoryInfo;
import com.cyrodor.chuangyebao.bean.ProjectIndex;
import com.cyrodor.chuangyebao.bean.QARichInfo;
import com.cyrodor.chuangyebao.bean.Question;
import com.cyrodor.chuangyebao.bean.QuestionInfo;
import com.cyrodor.chuangyebao.bean.SearchProjectBean;
import com.cyrodor.chuangyebao.bean.ShopCategoryBean;
import com.cyrodor.chuangyebao.bean.ShopOrderBean;
import com.cyrodor.chuangyebao.bean.Subject;
import com.cyrodor.chuangyebao.bean.SubjectInfo;
import com.cyrodor.chuangyebao.bean.SuccessCase;
import com.cyrodor.chuangyebao.bean.SuperInfo;
import com.cyrodor.chuangyebao.bean.Topic;
import com.cyrodor.chuangyebao.bean.TrainColumn;
import com.cyrodor.chuangyebao.bean.TrainVideo;
import com.cyrodor.chuangyebao.bean.TrainVideoDetail;
import com.cyrodor.chuangyebao.bean.TrainingInfo;
import com.cyrodor.chuangyebao.bean.User;
import com.cyrodor.chuangyebao.bean.UserAnswer;
import com.cyrodor.chuangyebao.bean.UserData;
import com.cyrodor.chuangyebao.bean.UserFavorite;
import com.cyrodor.chuangyebao.bean.UserFriend;
import com.cyrodor.chuangyebao.bean.UserIndex;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.bean.UserInviteBean;
import com.cyrodor.chuangyebao.bean.UserLevelBean;
import com.cyrodor.chuangyebao.bean.UserSignInfo;
import com.cyrodor.chuangyebao.bean.VersionInfo;
import com.cyrodor.chuangyebao.bean.VideoData;
import com.cyrodor.chuangyebao.bean.WxInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.lorsanex.footstone.App;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.http.OkGo;
import org.lorsanex.footstone.http.callback.JsonCallback;
import org.lorsanex.footstone.http.callback.StringCallback;
import org.lorsanex.footstone.http.model.HttpParams;
import org.lorsanex.footstone.http.model.Response;
import org.lorsanex.footstone.http.request.PostRequest;
import org.lorsanex.footstone.http.request.base.Request;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.NetUtils;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * Stateless apart from the public static baseUrl, which getBaseUrl reads on every call, so a
 * change to it affects only requests built afterwards.
 */
public class ApiClient {
    /** 服务器地址；系统属性 api.base.url 可改（测试和本机运行指向 127.0.0.1） */
    public static String baseUrl = System.getProperty("api.base.url");

    public static String getBaseUrl() {
        // A non-null baseUrl, set from the system property or assigned later, always wins;
        // otherwise the fixed host string for the current build mode is returned. The result is
        // used as a prefix, so paths passed to postRawBody and postFiles start with "/".
        if (baseUrl != null) return baseUrl;
        return App.isDebug() ? "https://app.venture.example" : "https://app.venture.example";
    }

    /** 本应用的网页：与服务器或当前网页同一主机的 http/https 网页，只有它们留在带原生接口的网页里 */
    public static boolean isAppPage(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String page = view.getUrl();
        // Three conditions must all hold: a host exists, which rules out links such as "tel:" or
        // "mailto:"; the scheme is http or https, compared ignoring case; and the host equals the
        // server host or the host of the page already loaded. When the WebView has no URL yet,
        // only the server host matches.
        return host != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && (host.equalsIgnoreCase(Uri.parse(getBaseUrl()).getHost()) || page != null && host.equalsIgnoreCase(Uri.parse(page).getHost()));
    }

    /** 不是本应用网页的链接交给系统（浏览器等）打开，返回 true；本应用的网页返回 false，由网页自己加载 */
    public static boolean openOutside(WebView view, String url) {
        // Links that belong to the app return false at once and start nothing.
        if (isAppPage(view, url)) return false;
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the Intent start even when the WebView's context is not
            // an Activity.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
        }
        // This is reached both after a successful launch and after a failure inside the try, so
        // the WebView never loads an outside link itself.
        return true;
    }

    public static String getUserAgent() {
        String instance = "";
        // WebSettings.getDefaultUserAgent exists only from API 17. Before that, or if it throws,
        // the JVM's "http.agent" property is used.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                instance = WebSettings.getDefaultUserAgent(App.app());
            } catch (Exception e) {
                instance = System.getProperty("http.agent");
            }
        } else {
            instance = System.getProperty("http.agent");
        }

        StringBuffer sb = new StringBuffer();
        final int length = instance.length();
        for (int i = 0; i < length; i++) {
            char c = instance.charAt(i);
            // The range covers control characters 0x00 to 0x1f and everything from DEL (0x7f)
            // upward, including all non-Latin text.
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        // The suffixes name the app version, the current network type and the locale. For a device
        // set to Chinese in China, the last part reads " Language/zh_CN".
        sb.append(" ChuangYeBao/").append(ApkUtils.getVersionName());
        sb.append(" NetType/").append(NetUtils.getNetworkTypeName());
        sb.append(" Language/").append(Locale.getDefault().getLanguage()).append("_").append(Locale.getDefault().getCountry());
        return sb.toString();
    }

    /**
     * The returned JSON string is sent as the "facility" field by the login and sign-up methods
     * and as "sign_up_source" by checkVersion, so every key added here reaches those endpoints.
     */
    public static String getDeviceInfoJson() {
        HashMap<String, Object> deviceInfo = ApkUtils.getPhoneAllInfo();
        // The same map is put together with MAC values from NetUtils, the Bluetooth value and two
        // identifiers. InstallationId supplies the same value that executeGet sends as the "UUID"
        // header.
        deviceInfo.put("wlan_mac", NetUtils.getWlanMac());
        deviceInfo.put("mobi_mac", NetUtils.getMobiMac());
        deviceInfo.put("bule_mac", getBluetoothMac());
        deviceInfo.put("UUID", InstallationId.getInstallationId(App.app()));
        deviceInfo.put("alideviceid", SharedUtils.getString("UserDeviceId"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ApkUtils.lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
            deviceInfo.put("IMEI2", ApkUtils.getPhoneGsmIMEI());
            deviceInfo.put("MEID", ApkUtils.getPhoneCdmaMEID());
        }
        // fastjson serializes the map to a single JSON object string. That string then sits as one
        // string value inside the outer request map, so it is encoded twice on the way to the
        // server.
        return JSON.toJSONString(deviceInfo);
    }

    private static String getBluetoothMac() {
        // Every path that fails returns an empty string rather than null, so the "bule_mac" key in
        // getDeviceInfoJson always holds a string.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth.
            if (adapter == null) return "";

            // Reads the adapter's internal service through reflection
            Object bluetoothManagerService = new reflection.helper.base.util.Reflector().on(adapter).field().get("mService");
            if (bluetoothManagerService == null) return "";

            Object address = new reflection.helper.base.util.Reflector().on(bluetoothManagerService).method().named("getAddress").invoke();
            // The instanceof test already rules out null; any non-String result is treated like a
            // missing value.
            if (address != null && address instanceof String) {
                return (String) address;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static <T> void executeGet(String url, HttpParams httpParams, JsonCallback<T> jsonCallback) {
        // These puts change the caller's HttpParams object, so a params object reused across calls
        // keeps version and ch from the first call.
        httpParams.put("version", ApkUtils.getVersionName());
        httpParams.put("ch", ApkUtils.getMetaData(App.app(), "UMENG_CHANNEL").toString());
        // The url is used exactly as given, so callers pass a full address, for example
        // getBaseUrl() + "/user/sso/logout". The default User-Agent header is removed first so
        // that only the value from getUserAgent is sent.
        OkGo.<T>get(url).tag(url)
                .removeHeader("User-Agent")
                .headers("User-Agent", getUserAgent())
                .headers("uid", SharedUtils.getString("UserOpenId", ""))
                .headers("token", SharedUtils.getString("UserAccessToken", ""))
                .headers("UUID", InstallationId.getInstallationId(App.app()))
                .headers("deviceid", SharedUtils.getString("UserDeviceId", ""))
                .params(httpParams).execute(jsonCallback);
    }

    public static <T> void requestGetWithCache(String url, HashMap<String, Object> map, ResultCallback<?> callback) {
        // The callback is given the tag 1, the URL and the map as JSON before the request is sent.
        // For a null map, fastjson gives the text "null".
        ResponseJsonCallback responseJsonCallback = new ResponseJsonCallback();
        responseJsonCallback.setup(1, url, JSON.toJSONString(map), callback);
        HttpParams params = new HttpParams();
        // Entries with a null key or value are dropped and every value is turned into text with
        // toString. For example, {"page": 2, "kw": null} becomes the single query parameter
        // page=2.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, Object> temp : map.entrySet()) {
                if (temp != null && temp.getKey() != null && temp.getValue() != null) {
                    params.put(temp.getKey(), temp.getValue().toString());
                }
            }
        }
        executeGet(url, params, responseJsonCallback);
    }

    public static <T> void postRawBody(String url, String paramsJson, JsonCallback<T> jsonCallback) {
        // Unlike executeGet, url here is a path joined onto getBaseUrl, and version and ch go into
        // the query string because the body carries only the raw string. For version 3.1 this
        // gives BASE/path?version=3.1&ch=CHANNEL.
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl()).append(url).append("?")
                .append("version").append("=").append(ApkUtils.getVersionName())
                .append("&ch=").append(ApkUtils.getMetaData(App.app(), "UMENG_CHANNEL").toString());
        // The full URL, query included, serves as the tag. upString sends paramsJson as the whole
        // request body.
        OkGo.<T>post(sb.toString()).tag(sb.toString())
                .removeHeader("User-Agent")
                .headers("User-Agent", getUserAgent())
                .headers("uid", SharedUtils.getString("UserOpenId", ""))
                .headers("token", SharedUtils.getString("UserAccessToken", ""))
                .headers("UUID", InstallationId.getInstallationId(App.app()))
                .headers("deviceid", SharedUtils.getString("UserDeviceId", ""))
                .upString(paramsJson).execute(jsonCallback);
    }

    public static void postEncrypted(String path, LinkedHashMap<String, Object> map, ResultCallback<?> callback) {
        // Seconds since the epoch, put after the caller's own keys. The caller's map is changed,
        // and an existing "encrypt_time" entry is overwritten.
        map.put("encrypt_time", System.currentTimeMillis() / 1000);
        // A LinkedHashMap keeps insertion order, so the JSON fields appear in the order the caller
        // put them, with encrypt_time last.
        String paramsJson = JSON.toJSONString(map);
        // Only the path is logged, not the JSON text, despite the label.
        Logger.e("paramsJson:" + path);
        String encrypted = AesUtils.encrypt(paramsJson);
        ResponseJsonCallback responseJsonCallback = new ResponseJsonCallback();
        // The callback receives the plain JSON, not the encrypted text, together with the tag 2
        // and the path.
        responseJsonCallback.setup(2, path, paramsJson, callback);
        // Only the encrypted string travels as the body; version and ch are added to the URL by
        // postRawBody.
        postRawBody(path, encrypted, responseJsonCallback);
    }

    public static <T> void postFiles(String path, List<File> fileList, JsonCallback<T> jsonCallback) {
        StringBuilder sb = new StringBuilder();
        // The URL is built the same way as in postRawBody, so path must start with "/".
        sb.append(getBaseUrl()).append(path).append("?")
                .append("version").append("=").append(ApkUtils.getVersionName())
                .append("&ch=").append(ApkUtils.getMetaData(App.app(), "UMENG_CHANNEL").toString());
        PostRequest<T> request = OkGo.<T>post(sb.toString()).tag(sb.toString())
                .removeHeader("User-Agent")
                .headers("User-Agent", getUserAgent())
                .headers("uid", SharedUtils.getString("UserOpenId", ""))
                .headers("token", SharedUtils.getString("UserAccessToken", ""))
                .headers("UUID", InstallationId.getInstallationId(App.app()))
                .headers("deviceid", SharedUtils.getString("UserDeviceId", ""));
        // Parts are named by list position: three files go up as file0, file1 and file2. An empty
        // list sends a request with no file parts.
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            request.params("file" + i, file);
        }
        request.execute(jsonCallback);
    }

    public static void uploadFiles(List<File> fileList, ResultCallback<?> callback) {
        // Absolute paths are collected only to describe the upload to the callback as a JSON array
        // with the tag 3; the File objects themselves are what gets sent.
        List<String> paths = new ArrayList<>();
        for (File file : fileList) {
            paths.add(file.getAbsolutePath());
        }
        ResponseJsonCallback responseJsonCallback = new ResponseJsonCallback();
        responseJsonCallback.setup(3, "/upload/file/upload", JSON.toJSONString(paths), callback);
        postFiles("/upload/file/upload", fileList, responseJsonCallback);
    }

    public static void uploadFile(File file, ResultCallback<?> callback) {
        // Wraps the single file in a one-element list, so it goes up as part "file0" to the same
        // endpoint.
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        uploadFiles(fileList, callback);
    }

    public static void getDirect(String url, HashMap<String, Object> map, ResultCallback<?> callback) {
        // This path uses FileDownloadCallback instead of ResponseJsonCallback, and sends no
        // User-Agent or identity headers, only query parameters.
        FileDownloadCallback fileDownloadCallback = new FileDownloadCallback();
        fileDownloadCallback.setCallback(callback);
        HttpParams params = new HttpParams();
        // Entries are filtered and turned into text the same way as in requestGetWithCache.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, Object> temp : map.entrySet()) {
                if (temp != null && temp.getKey() != null && temp.getValue() != null) {
                    params.put(temp.getKey(), temp.getValue().toString());
                }
            }
        }
        // version and ch are put after the caller's entries.
        params.put("version", ApkUtils.getVersionName());
        params.put("ch", ApkUtils.getMetaData(App.app(), "UMENG_CHANNEL").toString());

        OkGo.<File>get(url).tag(url).params(params).execute(fileDownloadCallback);
    }

    public static void qqLogin(String openIdMap, ResultCallback<UserInfo> callback) {
        // Parsing into a LinkedHashMap keeps the key order of the given JSON text. The anonymous
        // TypeReference subclass carries the generic type through to fastjson.
        LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) JSON.parseObject(openIdMap, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        // Device details are added after the parsed keys, so any "facility" key already in
        // openIdMap is replaced.
        map.put("facility", getDeviceInfoJson());
        postEncrypted("/user/qq/login", map, callback);
    }

    public static void weixinLogin(String code, ResultCallback<UserInfo> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The code from the weixin sign-in flow is sent as given, together with the device
        // details.
        map.put("code", code);
        map.put("facility", getDeviceInfoJson());
        postEncrypted("/user/weixin/login", map, callback);
    }

    public static void sinaLogin(Object uid, Object access_token, Object expires_in, Object refresh_token, Object expires_time, ResultCallback<UserInfo> callback) {
        // The five sign-in values are passed through untyped, so whatever objects the caller holds
        // are serialized by fastjson as they are.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("uid", uid);
        map.put("access_token", access_token);
        map.put("expires_in", expires_in);
        map.put("refresh_token", refresh_token);
        map.put("expires_time", expires_time);
        map.put("facility", getDeviceInfoJson());
        postEncrypted("/user/sina/login", map, callback);
    }

    public static void smsLogin(ResultCallback<UserInfo> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Mobile number and captcha are read from SharedUtils, not from parameters, so the screen
        // must store "UserAccount" and "UserCaptcha" before calling.
        map.put("mobile", SharedUtils.getString("UserAccount"));
        map.put("captcha", SharedUtils.getString("UserCaptcha"));
        map.put("facility", getDeviceInfoJson());
        postEncrypted("/user/sso/smslogin", map, callback);
    }

    public static void passwordLogin(ResultCallback<UserInfo> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Password sign-in reads "UserAccount" and "UserPassword" from SharedUtils the same way.
        map.put("mobile", SharedUtils.getString("UserAccount"));
        map.put("password", SharedUtils.getString("UserPassword"));
        map.put("facility", getDeviceInfoJson());
        postEncrypted("/user/sso/login", map, callback);
    }

    public static void logout(ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Logout sends a GET with an empty parameter map; the identity headers from executeGet
        // tell the server which session to end.
        requestGetWithCache(getBaseUrl() + "/user/sso/logout", map, callback);
    }

    public static void signUp(String invite, ResultCallback<UserInfo> callback) {
        // Account, captcha and password come from SharedUtils; only the invite value is passed in.
        // Device details are sent as with the login methods.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("mobile", SharedUtils.getString("UserAccount"));
        map.put("captcha", SharedUtils.getString("UserCaptcha"));
        map.put("password", SharedUtils.getString("UserPassword"));
        map.put("invite", invite);
        map.put("facility", getDeviceInfoJson());
        postEncrypted("/user/sso/signup", map, callback);
    }

    public static void bindPhone(ResultCallback<Object> callback) {
        // Binding sends no password, only the mobile number and captcha stored in SharedUtils.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("mobile", SharedUtils.getString("UserAccount"));
        map.put("captcha", SharedUtils.getString("UserCaptcha"));
        postEncrypted("/user/sso/bind", map, callback);
    }

    public static void resetPassword(ResultCallback<Object> callback) {
        // Uses the same three stored values as signUp, minus the invite and device details.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("mobile", SharedUtils.getString("UserAccount"));
        map.put("captcha", SharedUtils.getString("UserCaptcha"));
        map.put("password", SharedUtils.getString("UserPassword"));
        postEncrypted("/user/sso/resetpassword", map, callback);
    }

    public static void sendSmsCaptcha(String mobile, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The mobile number is a parameter here, unlike the login methods, so a captcha can be
        // requested before anything is stored.
        map.put("mobile", mobile);
        postEncrypted("/captcha/sms/send", map, callback);
    }

    public static void checkUserExists(String mobile, ResultCallback<Boolean> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The result type is Boolean; the request carries only the mobile number.
        map.put("mobile", mobile);
        postEncrypted("/user/sso/exists", map, callback);
    }

    public static void getUserInfo(ResultCallback<UserInfo> callback) {
        // A null map means no query parameters beyond version and ch; the callback is still given
        // the text "null" as its description.
        HashMap map = null;
        requestGetWithCache(getBaseUrl() + "/user/sso/userinfo", map, callback);
    }

    public static void getUserProfile(ResultCallback<UserData> callback) {
        // Same pattern as getUserInfo against the profile endpoint, with the result read as
        // UserData.
        HashMap map = null;
        requestGetWithCache(getBaseUrl() + "/user/sso/profile", map, callback);
    }

    public static void updateUserInfo(String user_name, String nickname, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // uid and access_token go into the encrypted body here, in addition to the uid and token
        // headers that postRawBody sends.
        map.put("uid", SharedUtils.getString("UserOpenId"));
        map.put("access_token", SharedUtils.getString("UserAccessToken"));
        // A null argument leaves its key out, so a caller can change only the nickname by passing
        // null for user_name.
        if (user_name != null) {
            map.put("user_name", user_name);
        }
        if (nickname != null) {
            map.put("nickname", nickname);
        }
        postEncrypted("/user/sso/updateuserinfo", map, callback);
    }

    public static void updateProfile(String[] keys, Object[] values, ResultCallback<String> callback) {
        // Null or mismatched arrays end with onError and no request; onStart and onFinish are not
        // called on this path.
        if (keys == null || values == null || keys.length != values.length) {
            callback.onError("参数错误");
            return;
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("uid", SharedUtils.getString("UserOpenId"));
        map.put("access_token", SharedUtils.getString("UserAccessToken"));
        // Keys and values are paired by position, for example {"sex","city"} with {1,"X"} gives
        // sex=1 and city=X. A repeated key keeps its last value, and a key named "uid" or
        // "access_token" replaces the value set just above.
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        postEncrypted("/user/sso/updateprofile", map, callback);
    }

    public static void getAnswerList(boolean isAdd, int page, ResultCallback<List<UserAnswer>> callback) {
        // is_add goes as a JSON boolean, and every page holds 10 items.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("is_add", isAdd);
        map.put("limit", 10);
        map.put("page", page);
        postEncrypted("/ugc/wenda/list", map, callback);
    }

    public static void getQuestionList(int page, ResultCallback<List<Question>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // A fixed page size of 10; page is passed through as given.
        map.put("limit", 10);
        map.put("page", page);
        postEncrypted("/ugc/wenda/question", map, callback);
    }

    public static void getFollowList(String type, int page, ResultCallback<List<UserFriend>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        // The only list in this file that uses a page size of 15.
        map.put("limit", 15);
        map.put("page", page);
        postEncrypted("/ugc/follow/list", map, callback);
    }

    public static void getFavoriteList(int page, ResultCallback<List<UserFavorite>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Same paging scheme as the other lists, at 10 items per page.
        map.put("limit", 10);
        map.put("page", page);
        postEncrypted("/ugc/favorite/list", map, callback);
    }

    public static void getUploadConfig(ResultCallback<String> callback) {
        // A null map again, so the GET carries only version and ch.
        HashMap map = null;
        requestGetWithCache(getBaseUrl() + "/upload/file/config", map, callback);
    }

    public static void getArticleDetail(int article_id, ResultCallback<NewsInfo> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Sends just the id; the result is read as NewsInfo.
        map.put("article_id", article_id);
        postEncrypted("/content/article/detail", map, callback);
    }

    public static void getWendaCategories(long parent_id, ResultCallback<List<InterestIndustryInfo>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // parent_id selects the level of the category tree to load.
        map.put("parent_id", parent_id);
        postEncrypted("/wenda/category/list", map, callback);
    }

    /**
     * 问答用户列表
     *
     * @param keyword      搜索关键字
     */
    public static void getWendaUserList(int categoryId, int number, int page, boolean verifyLogin, int userGroupId, int questionId, String keyword, String type, ResultCallback<Page<User>> callback) {
        // questionId is sent as a string while the other ids are numbers. fastjson leaves out null
        // values by default, so a null keyword or type is simply not sent.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("categoryId", categoryId);
        map.put("limit", number);
        map.put("page", page);
        map.put("verify_login", verifyLogin);
        map.put("user_group_id", userGroupId);
        map.put("questionId", String.valueOf(questionId));
        map.put("keyword", keyword);
        map.put("type", type);
        postEncrypted("/wenda/user/list", map, callback);
    }

    public static void getQuestionFeed(int categoryId, int page, ResultCallback<List<SuperInfo>> callback) {
        // Topic-free question feed; getQuestionFeedByTopic adds a "topicid" key and uses a
        // different endpoint.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("category_id", categoryId);
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/content/question/question", map, callback);
    }

    public static void getQuestionFeedByTopic(int categoryId, long topic_id, int page, ResultCallback<List<SuperInfo>> callback) {
        // The topic key is spelled "topicid", not "topic_id".
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("category_id", categoryId);
        map.put("topicid", topic_id);
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/content/question/list", map, callback);
    }

    public static void getQuestionDetail(int question_id, ResultCallback<QuestionInfo> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Sends just the question_id.
        map.put("question_id", question_id);
        postEncrypted("/content/question/detail", map, callback);
    }

    public static void saveQuestion(String text, List<String> images, String audio, List<QARichInfo> richInfoList, long topic_id, int audioLength, boolean isCounseling, ResultCallback<Object> callback) {
        // images and richInfoList are turned into JSON strings first and then serialized again
        // inside the map, so the server sees them as string fields, for example
        // "images":"[\"a.jpg\"]".
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("text", text);
        map.put("images", JSON.toJSONString(images));
        map.put("audio", audio);
        map.put("richInfoList", JSON.toJSONString(richInfoList));
        map.put("topicId", topic_id);
        // source_id is always 5 here, as in saveAnswer and saveAnswerComment.
        map.put("source_id", 5);
        map.put("audioLength", audioLength);
        // The boolean is sent as 1 or 0, not as true or false.
        map.put("is_counseling", isCounseling ? 1 : 0);
        postEncrypted("/wenda/question/save", map, callback);
    }

    public static void deleteQuestion(long id, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Same endpoint as deleteQuestionById, but with a numeric id.
        map.put("id", id);
        postEncrypted("/wenda/question/del", map, callback);
    }

    public static void getAnswers(int question_id, int page, ResultCallback<List<AnswerInfo>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Answers to one question, 10 per page.
        map.put("question_id", question_id);
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/content/answer/list", map, callback);
    }

    public static void getAnswer(long id, ResultCallback<Answer> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The key is "answerId", in camel case, unlike most keys here.
        map.put("answerId", id);
        postEncrypted("/wenda/question/getAnswer", map, callback);
    }

    public static void saveAnswer(long question_id, String text, List<String> images, String audio, List<QARichInfo> richInfoList, int audioLength, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The images key is "img" here, while saveQuestion uses "images".
        map.put("question_id", question_id);
        map.put("text", text);
        map.put("img", JSON.toJSONString(images));
        map.put("audio", audio);
        // richInfoList is sent only when it has items, whereas saveQuestion always sends it, even
        // if empty or null.
        if (richInfoList != null && richInfoList.size() > 0) {
            map.put("richInfoList", JSON.toJSONString(richInfoList));
        }
        map.put("source_id", 5);
        map.put("audioLength", audioLength);
        postEncrypted("/wenda/answer/saveAnswer", map, callback);
    }

    public static void getAnswerComments(int answerId, int page, String type, String node, ResultCallback<Page<Answer>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // type and node are passed through untouched; a null value is left out when serialized.
        map.put("answerId", answerId);
        map.put("limit", 10);
        map.put("page", page);
        map.put("type", type);
        map.put("node", node);
        postEncrypted("/wenda/question/commentList", map, callback);
    }

    public static void saveAnswerComment(long answer_id, String text, long relation_id, String node, int question_id, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The key order here differs from the parameter order, and the JSON follows the order of
        // the puts.
        map.put("question_id", question_id);
        map.put("answerId", answer_id);
        map.put("text", text);
        map.put("relation_id", relation_id);
        map.put("source_id", 5);
        map.put("node", node);
        postEncrypted("/wenda/answer/saveComment", map, callback);
    }

    public static void followTopic(int topicId, String topicType, boolean isFollow, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // is_add as a boolean picks between following and unfollowing.
        map.put("topic_id", topicId);
        map.put("is_add", isFollow);
        map.put("topic_type", topicType);
        postEncrypted("/ugc/follow/do", map, callback);
    }

    public static void thumbTopic(String ugcContType, int ugcContId, boolean isAdd, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("topic_type", ugcContType);
        map.put("topic_id", ugcContId);
        // thumb is always 1; is_add decides whether the thumb is added or removed.
        map.put("thumb", 1);
        map.put("is_add", isAdd);
        postEncrypted("/ugc/thumb/do", map, callback);
    }

    public static void favoriteTopic(String ugcContType, long ugcContId, boolean isAdd, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Same key scheme as thumbTopic, without the thumb flag; the id is a long here.
        map.put("topic_type", ugcContType);
        map.put("topic_id", ugcContId);
        map.put("is_add", isAdd);
        postEncrypted("/ugc/favorite/do", map, callback);
    }

    public static void getComments(String topicType, int topicId, int page, int limit, ResultCallback<List<Comment>> callback) {
        // The caller picks the page size here instead of the usual fixed 10.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("topic_type", topicType);
        map.put("topic_id", topicId);
        map.put("page", page);
        map.put("limit", limit);
        postEncrypted("/ugc/comment/list", map, callback);
    }

    public static void addComment(String topicType, int topicId, String content, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // topic_type and topic_id name the item being commented on.
        map.put("topic_type", topicType);
        map.put("topic_id", topicId);
        map.put("content", content);
        postEncrypted("/ugc/comment/add", map, callback);
    }

    public static void deleteComment(int id, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The int id is sent under the key "comment_id".
        map.put("comment_id", id);
        postEncrypted("/ugc/comment/del", map, callback);
    }

    public static void getCommentReplies(int comment_id, int page, ResultCallback<List<CommentReply>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Replies under one comment, 10 per page.
        map.put("comment_id", comment_id);
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/CommentReply/list", map, callback);
    }

    public static void addCommentReply(String replyType, int replyId, int comment_id, int to_uid, String content, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // reply_type and reply_id name what is being replied to; to_uid names the user who
        // receives the reply.
        map.put("reply_type", replyType);
        map.put("reply_id", replyId);
        map.put("comment_id", comment_id);
        map.put("to_uid", to_uid);
        map.put("content", content);
        postEncrypted("/ugc/CommentReply/add", map, callback);
    }

    public static void deleteCommentReply(int id, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The int id is sent under the key "reply_id".
        map.put("reply_id", id);
        postEncrypted("/ugc/CommentReply/del", map, callback);
    }

    public static void getTrainingHome(ResultCallback<TrainingInfo> callback) {
        // An empty map still gets encrypt_time, so the body is never empty.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/training/main/home", map, callback);
    }

    public static void getTrainingVideos(int is_pay, int type, int uid, int page, int category_id, ResultCallback<List<SuperInfo>> callback) {
        // The int filters are passed through as given; the page size is fixed at 10.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("uid", uid);
        map.put("type", type);
        map.put("page", page);
        map.put("is_pay", is_pay);
        map.put("limit", 10);
        map.put("category_id", category_id);
        postEncrypted("/training/video/list", map, callback);
    }

    public static void getTrainVideoDetail(int media_id, ResultCallback<TrainVideoDetail> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // media_id names the training video to fetch.
        map.put("media_id", media_id);
        postEncrypted("/training/video/info", map, callback);
    }

    public static void getVideoDetail(int video_id, ResultCallback<VideoData> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // A content video, fetched from a different endpoint than the training video detail.
        map.put("video_id", video_id);
        postEncrypted("/content/video/detail", map, callback);
    }

    public static void getTrainColumn(int column_id, ResultCallback<Column> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Same endpoint and key as getTrainColumnDetail.
        map.put("column_id", column_id);
        postEncrypted("/training/column/info", map, callback);
    }

    /**
     * 专栏列表
     */
    public static void getColumns(int page, ResultCallback<Page<Column>> callback) {
        // Unlike getSubjects, the result is wrapped in Page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/training/column/list", map, callback);
    }

    /**
     * 培训首页专栏换一换
     */
    public static void getTrainColumns(ResultCallback<List<TrainColumn>> callback) {
        // No parameters apart from the stamped time; each call may return a different set of
        // columns.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/training/column/change", map, callback);
    }

    /**
     * 培训首页视频换一换：is_pay 为 1 换付费（限时）视频，其余换推荐视频
     */
    public static void getTrainVideos(int is_pay, ResultCallback<List<TrainVideo>> callback) {
        // Wraps the caller's callback so the SuperInfo list from changeTrainingVideo arrives
        // already turned into TrainVideo objects. The start, error and finish events are passed on
        // unchanged.
        changeTrainingVideo(is_pay, new ResultCallback<List<SuperInfo>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<SuperInfo> infos) {
                // A null list stays null instead of reaching toTrainVideos, which would fail on
                // it.
                callback.onSuccess(infos == null ? null : toTrainVideos(infos));
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    /**
     * 培训视频在 SuperInfo 的 content 里是 JSON
     */
    public static List<TrainVideo> toTrainVideos(List<SuperInfo> infos) {
        // Output order and size match the input: three SuperInfo items give three TrainVideo
        // objects, each parsed from the item's content JSON text.
        List<TrainVideo> videos = new ArrayList<>();
        for (SuperInfo info : infos) {
            videos.add(JSON.parseObject(info.content, TrainVideo.class));
        }
        return videos;
    }

    /**
     * 培训首页的专栏（Subject）作 TrainColumn：id 即专栏 id，name 即标题
     */
    public static List<TrainColumn> toTrainColumns(List<Subject> subjects) {
        // Copies four fields from each Subject into a new TrainColumn; anything else on
        // TrainColumn keeps its default value.
        List<TrainColumn> columns = new ArrayList<>();
        for (Subject subject : subjects) {
            TrainColumn column = new TrainColumn();
            column.column_id = subject.id;
            column.title = subject.name;
            column.thumb_pic = subject.thumb;
            column.des = subject.des;
            columns.add(column);
        }
        return columns;
    }

    public static void getHotSearch(ResultCallback<List<String>> callback) {
        // Hot search terms are fetched by GET with no extra parameters.
        HashMap map = null;
        requestGetWithCache(getBaseUrl() + "/search/search/hot", map, callback);
    }

    public static void getRecommendList(int num, int page, ResultCallback<List<SuperInfo>> callback) {
        // limit is always 3, no matter what num asks for.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("num", num);
        map.put("page", page);
        map.put("limit", 3);
        // Only logged-out users send category_id; logged-in users leave it out.
        if (!SharedUtils.getBoolean("UserIsLogin", false)) {
            List<InterestIndustryInfo> list = DbManager.getInstance().query(InterestIndustryInfo.class);
            StringBuffer sb = new StringBuffer();
            // Builds a comma-separated list of the checked categories. If rows 3 and 7 are
            // checked, the buffer holds "3,7," and becomes "3,7".
            for (InterestIndustryInfo temp : list) {
                if (temp.isChecked) {
                    sb.append(temp.categoryId).append(",");
                }
            }
            // Any non-empty result ends with a comma after at least one digit, so its length is at
            // least 2. When nothing is checked the buffer stays empty and category_id is sent as
            // "".
            if (sb.length() > 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            map.put("category_id", sb.toString());
        }
        postEncrypted("/rec/index/list", map, callback);
    }

    public static void getFollowDynamics(int page, ResultCallback<List<SuperInfo>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Dynamics from users the current user follows, 10 per page.
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/dynamic/MyFollowDynamic", map, callback);
    }

    public static void getDynamicUsers(ResultCallback<List<NewsOwner>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // No parameters apart from the stamped time.
        postEncrypted("/ugc/dynamic/user", map, callback);
    }

    public static void getProjectDynamics(int page, ResultCallback<List<SuperInfo>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Project dynamics, paged the same way.
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/dynamic/projectDynamic", map, callback);
    }

    public static void getHomeDynamics(int uid, int page, ResultCallback<List<SuperInfo>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The uid names whose home page is shown, not the logged-in user.
        map.put("uid", uid);
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/home/dynamic", map, callback);
    }

    public static void getFeedbackList(int page, ResultCallback<List<Feedback>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The user's own feedback items, 10 per page.
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/feedback/list", map, callback);
    }

    public static void addFeedback(String content, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The text goes under the short key "cont".
        map.put("cont", content);
        postEncrypted("/ugc/feedback/add", map, callback);
    }

    public static void inviteUserToQuestion(int uid, int question_id, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The uid parameter is sent as "user_id".
        map.put("user_id", uid);
        map.put("question_id", question_id);
        postEncrypted("/wenda/user/invite", map, callback);
    }

    public static void getUserHome(int uid, ResultCallback<UserIndex> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Home page header data for the given user.
        map.put("uid", uid);
        postEncrypted("/ugc/home/info", map, callback);
    }

    public static void shareTopic(String topicType, int topicId, int share_type, String share_remark, int cause_id, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Keys are renamed for the server: share_type becomes "is_type", share_remark becomes
        // "cont" and cause_id becomes "cause".
        map.put("topic_type", topicType);
        map.put("topic_id", topicId);
        map.put("is_type", share_type);
        map.put("cont", share_remark);
        map.put("cause", cause_id);
        postEncrypted("/ugc/share/add", map, callback);
    }

    public static void blockUser(int uid, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Sends just the uid of the user to block.
        map.put("uid", uid);
        postEncrypted("/ugc/chatting/shield", map, callback);
    }

    public static void isUserBlocked(String uid, ResultCallback<Boolean> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Here the uid is a String, while blockUser takes an int.
        map.put("uid", uid);
        postEncrypted("/ugc/chatting/isshield", map, callback);
    }

    public static void getChatSessions(ResultCallback<List<ChatSession>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Chat sessions of the logged-in user, with no parameters.
        postEncrypted("/ugc/chatting/concat", map, callback);
    }

    public static void getChatMessages(int uid, ResultCallback<List<ChatMessage>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Messages exchanged with the given user.
        map.put("uid", uid);
        postEncrypted("/ugc/chatting/msglist", map, callback);
    }

    public static void sendChatMessage(int uid, String msg, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Sends the recipient uid and the message text.
        map.put("uid", uid);
        map.put("msg", msg);
        postEncrypted("/ugc/chatting/send", map, callback);
    }

    public static void getCustomerServiceCode(int project_id, int company_id, String source, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // source is passed through as given; the result is read as a string.
        map.put("project_id", project_id);
        map.put("company_id", company_id);
        map.put("source", source);
        postEncrypted("/changtantong/code/getcode", map, callback);
    }

    public static void updateGoodAt(int industryCategory, String category_ids, int budget, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Each field is sent only when set: a positive industryCategory, a non-empty category_ids
        // and a positive budget. Zero or empty values leave the current ones as they are.
        if (industryCategory > 0) {
            map.put("cy_state", industryCategory);
        }
        if (!TextUtils.isEmpty(category_ids)) {
            map.put("category_id", category_ids);
        }
        if (budget > 0) {
            map.put("investment_budget", budget);
        }
        // The path ends with a slash, unlike the others.
        postEncrypted("/ugc/goodat/update/", map, callback);
    }

    public static void shareUser(String type, int _id, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        map.put("id", _id);
        postEncrypted("/ugc/user/share", map, callback);
    }

    public static void shareMonopoly(int activity_id, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // This GET also carries uid as a query parameter, besides the uid header from executeGet,
        // and defaults to "" when no user is stored.
        map.put("uid", SharedUtils.getString("UserOpenId", ""));
        map.put("activity_id", activity_id);
        requestGetWithCache(getBaseUrl() + "/Monopoly/Share", map, callback);
    }

    public static void getNotices(int page, ResultCallback<List<Notice>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Notices, 10 per page.
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/chatting/note", map, callback);
    }

    public static void getMessageCount(ResultCallback<MessageNum> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Unread counts for the logged-in user.
        postEncrypted("/ugc/my/mymsgnum", map, callback);
    }

    public static void getNotifications(int page, ResultCallback<List<NotificationInfo>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Notifications, 10 per page.
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/my/note", map, callback);
    }

    public static void getPushList(int page, ResultCallback<List<FeturedBean>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Push list, 10 per page.
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/push/list", map, callback);
    }

    public static void markPushRead(int _id, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Marks one push item, sent under the key "id".
        map.put("id", _id);
        postEncrypted("/ugc/push/read", map, callback);
    }

    public static void markNoteRead(int _id, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The id is sent under the key "chatting_id".
        map.put("chatting_id", _id);
        postEncrypted("/ugc/chatting/noteRead", map, callback);
    }

    public static void getWxInfo(ResultCallback<WxInfo> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // An empty map rather than null, so the callback's description is "{}".
        requestGetWithCache(getBaseUrl() + "/about/about/wxinfo", map, callback);
    }

    public static void getContentList(String column_type, String uid, String keyword, int page, String flag, String type, String category_id, String tagId, ResultCallback<List<SuperInfo>> callback) {
        // column_type is always sent, as "item_type". The other String filters go in only when
        // non-null, and page size is 10.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("item_type", column_type);
        if (uid != null)
            map.put("uid", uid);
        if (keyword != null)
            map.put("keyword", keyword);
        map.put("page", page);
        map.put("limit", 10);
        if (flag != null)
            map.put("flag", flag);
        if (type != null)
            map.put("type", type);
        if (category_id != null)
            map.put("category_id", category_id);
        if (tagId != null)
            map.put("tagid", tagId);
        postEncrypted("/content/content/list", map, callback);
    }

    public static void checkVersion(String market, ResultCallback<VersionInfo> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // platfrom is always 1 here; the key is sent exactly as spelled.
        map.put("platfrom", 1);
        map.put("market", market);
        // Device details go under "sign_up_source" here, not "facility".
        map.put("sign_up_source", getDeviceInfoJson());
        postEncrypted("/version/update/get", map, callback);
    }

    public static void clickAdScreen(int id, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The id of the clicked ad.
        map.put("id", id);
        postEncrypted("/ad/insertScreen/click", map, callback);
    }

    public static void getHistory(int page, ResultCallback<List<HistoryInfo>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // uid and token in the body as well as in the headers.
        map.put("uid", SharedUtils.getString("UserOpenId"));
        map.put("access_token", SharedUtils.getString("UserAccessToken"));
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/dynamic/history", map, callback);
    }

    public static void clearHistory(ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Clears the whole history of the user; only the identity values are sent.
        map.put("uid", SharedUtils.getString("UserOpenId"));
        map.put("access_token", SharedUtils.getString("UserAccessToken"));
        postEncrypted("/ugc/dynamic/delhistory", map, callback);
    }

    /**
     * 位置上报
     *
     * @param location  用户当前城市信息
     * @param longitude 经度
     * @param latitude  纬度
     */
    public static void addPosition(String location, double longitude, double latitude, ResultCallback<Object> callback) {
        // Device id, city text and coordinates are sent together with the stored uid; the doubles
        // are serialized as JSON numbers.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("uid", SharedUtils.getString("UserOpenId"));
        map.put("alideviceid", SharedUtils.getString("UserDeviceId"));
        map.put("location", location);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        postEncrypted("/ugc/position/add", map, callback);
    }

    public static void getMyComments(int page, ResultCallback<List<MyComment>> callback) {
        // The user's own comments, with identity values in the body, 10 per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("uid", SharedUtils.getString("UserOpenId"));
        map.put("access_token", SharedUtils.getString("UserAccessToken"));
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/my/comment", map, callback);
    }

    public static void getProjectUsers(ResultCallback<List<NewsOwner>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // No parameters apart from the stamped time.
        postEncrypted("/rec/user/project", map, callback);
    }

    public static void getIndexRecommend(ResultCallback<IndexRecommend> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Home recommendation data in one call.
        postEncrypted("/rec/index/recommend", map, callback);
    }

    public static void getBusinessDetail(String id, ResultCallback<BusinessDetail> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // A string id selects the program.
        map.put("id", id);
        postEncrypted("/live/chuangTv/detail", map, callback);
    }

    /**
     * 创业TV信息：直播间 id
     */
    public static void getTvInfo(String type, ResultCallback<String> callback) {
        // type is passed through as given; the result is read as a string.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        postEncrypted("/live/chuangTv/info", map, callback);
    }

    /**
     * 创业TV节目单，index 为已显示的最后一个节目（无则 -1）
     */
    public static void getPrograms(int index, ResultCallback<List<BusinessInfo>> callback) {
        // -1 asks for the list from the start; a later index continues after that program.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("index", index);
        postEncrypted("/live/chuangTv/list", map, callback);
    }

    /**
     * 节目预约
     */
    public static void reserveProgram(int index, String tvp_id, ResultCallback<Boolean> callback) {
        // Reserves a program by its position and its tvp_id; the result is a Boolean.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("index", index);
        map.put("tvp_id", tvp_id);
        postEncrypted("/live/chuangTv/reservation", map, callback);
    }

    /**
     * 创业TV报名
     *
     * @param categoryId 所属行业
     * @param area       所在城市
     * @param content    想要报导的内容
     * @param contacts   联系人
     * @param mobile     手机号
     */
    public static void submitEnroll(int categoryId, String area, String content, String contacts, String mobile, ResultCallback<Object> callback) {
        // All five form fields are sent under snake_case or short keys.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("category_id", categoryId);
        map.put("area", area);
        map.put("content", content);
        map.put("contacts", contacts);
        map.put("mobile", mobile);
        postEncrypted("/live/chuangTv/enroll", map, callback);
    }

    public static void saveArticle(String title, String content, int status, int id, int type_id, ResultCallback<Object> callback) {
        // status is passed through as given.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("status", status);
        // id is included only when positive, so 0 or less saves a new article. type_id is sent as
        // "topic_id".
        if (id > 0)
            map.put("id", id);
        map.put("topic_id", type_id);
        postEncrypted("/article/article/save", map, callback);
    }

    public static void getAppConfig(ResultCallback<String> callback) {
        // App configuration, read as a raw string.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/app/conf/list", map, callback);
    }

    public static void getUploadSignature(ResultCallback<String> callback) {
        // Fetched by GET with a null map, like getUploadConfig.
        HashMap map = null;
        requestGetWithCache(getBaseUrl() + "/video/upload/uploadSignature", map, callback);
    }

    public static void saveVideo(String title, String media_id, String media_url, int media_length, ResultCallback<Object> callback) {
        // media_length is sent as an int next to the media id and URL.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("title", title);
        map.put("media_id", media_id);
        map.put("media_url", media_url);
        map.put("media_length", media_length);
        postEncrypted("/video/video/save", map, callback);
    }

    public static void editVideo(String id, String title, ResultCallback<Object> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Changes only the title of an existing video.
        map.put("id", id);
        map.put("title", title);
        postEncrypted("/video/video/edit", map, callback);
    }

    public static void getMyArticles(int auditStatus, int page, ResultCallback<List<MyArticleBean>> callback) {
        // status filters by review state; 10 items per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("status", auditStatus);
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/my/article", map, callback);
    }

    public static void getMyVideos(int auditStatus, int page, ResultCallback<List<MyArticleBean>> callback) {
        // Same filters as getMyArticles, for videos.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("status", auditStatus);
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/my/video", map, callback);
    }

    public static void deleteArticle(int id, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Deletes one article by id.
        map.put("id", id);
        postEncrypted("/article/article/delete", map, callback);
    }

    public static void deleteVideo(int id, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Deletes one video by id.
        map.put("id", id);
        postEncrypted("/video/video/delete", map, callback);
    }

    public static void getIncomeBills(int page, int limit, int category, ResultCallback<List<IncomeExpenditureBean>> callback) {
        // The caller picks limit; category is passed through as given.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("limit", limit);
        map.put("page", page);
        map.put("category", category);
        postEncrypted("/ugc/my/bill", map, callback);
    }

    public static void getBalance(ResultCallback<Object> callback) {
        // No parameters; the result is read as Object.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/ugc/my/balance", map, callback);
    }

    public static void withdrawAlipay(String account, String name, String captcha, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // account, name and captcha go under "account_phone", "name" and "code".
        map.put("account_phone", account);
        map.put("name", name);
        map.put("code", captcha);
        postEncrypted("/ugc/withdrawDeposit/aliPay", map, callback);
    }

    public static void saveWithdraw(int type, double amount, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // amount is a double and is sent under "amt".
        map.put("type", type);
        map.put("amt", amount);
        postEncrypted("/ugc/withdrawDeposit/save", map, callback);
    }

    public static void withdrawWeixin(String captcha, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Only the captcha, under "code".
        map.put("code", captcha);
        postEncrypted("/ugc/withdrawDeposit/weixin", map, callback);
    }

    public static void getWithdrawStatus(ResultCallback<AlipayWeiXinIsBoundBean> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Reports binding state for both withdrawal channels.
        postEncrypted("/ugc/withdrawDeposit/status", map, callback);
    }

    public static void applyWithdraw(int type, ResultCallback<AlipayWxWithDrawBean> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // type is passed through as given.
        map.put("type", type);
        postEncrypted("/ugc/withdrawDeposit/apply", map, callback);
    }

    public static void getProjectCategories(ResultCallback<List<ProjectCategoryInfo>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Project category tree, with no parameters.
        postEncrypted("/project/category/categoryList", map, callback);
    }

    public static void getProjectDetail(String id, int page, int limit, int index, ResultCallback<BusinessBean> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // A project detail comes with its own paging of related items.
        map.put("limit", limit);
        map.put("page", page);
        map.put("id", id);
        map.put("index", index);
        postEncrypted("/project/project/detail", map, callback);
    }

    public static void getContactUs(ResultCallback<String> callback) {
        // A raw LinkedHashMap with an empty map, sent by GET.
        LinkedHashMap map = new LinkedHashMap<>();
        requestGetWithCache(getBaseUrl() + "/about/about/contactUs", map, callback);
    }

    public static void getScreenAds(ResultCallback<String> callback) {
        // The list of full-screen ads, read as a raw string.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/ad/insertScreen/list", map, callback);
    }

    public static void reportAdClick(long wpid, String adtag, String pn, int pt, String iid, String nid, String vid, ResultCallback<String> callback) {
        // Sent as a GET through requestGetWithCache to a full statistics URL, so it also gets the
        // identity headers plus version and ch.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("wpid", wpid);
        // uv and jid fall back to "0" when nothing is stored.
        map.put("uv", SharedUtils.getString("UserDeviceId", "0"));
        map.put("jid", SharedUtils.getString("UserOpenId", "0"));
        // When NetUtils.getNetworkType() returns 1 the WLAN MAC value is used, otherwise the
        // mobile one; it is sent under the key "ip".
        map.put("ip", NetUtils.getNetworkType() == 1 ? NetUtils.getWlanMac() : NetUtils.getMobiMac());
        map.put("adtag", adtag);
        map.put("source", "0");
        map.put("page", "0");
        map.put("pn", pn);
        map.put("pt", pt);
        map.put("iid", iid);
        map.put("nid", nid);
        map.put("vid", vid);
        map.put("aid", 0);
        map.put("site", "cyb-android");
        map.put("ua", getUserAgent());
        // Current milliseconds, so two calls never send the same query string.
        map.put("r", System.currentTimeMillis());
        // Added only when ApkUtils.lacksPermission returns true for READ_PHONE_STATE.
        if (ApkUtils.lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
            map.put("imei", ApkUtils.getPhoneIMEI());
        }
        requestGetWithCache("http://stats.venture.example/a/0.gif", map, callback);
    }

    public static void reportTime(long wpid, long sdt, long edt, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Start and end times are passed through as given, with r set to the current milliseconds.
        map.put("wpid", wpid);
        map.put("sdt", sdt);
        map.put("edt", edt);
        map.put("r", System.currentTimeMillis());
        requestGetWithCache("http://stats.venture.example/t/0.gif", map, callback);
    }

    public static void reportShare(long wpid, String nid, String vid, int share_type, String sharePlat, boolean share_is, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("wpid", wpid);
        // Uses the same endpoint as reportTime with sdt and edt set to 0, plus the share fields.
        map.put("sdt", 0);
        map.put("edt", 0);
        map.put("r", System.currentTimeMillis());
        map.put("share_jid", SharedUtils.getString("UserOpenId", ""));
        map.put("share_aid", 0);
        map.put("share_nid", nid);
        map.put("share_vid", vid);
        map.put("share_type", share_type);
        map.put("share_targer", sharePlat);
        // The boolean goes as 1 or 0; the platform goes under "share_targer", spelled as the
        // server expects.
        map.put("share_is", share_is ? 1 : 0);
        requestGetWithCache("http://stats.venture.example/t/0.gif", map, callback);
    }

    public static void searchProjects(String keyword, int categoryId, int areaId, int limit, int page, int investment, ResultCallback<SearchProjectBean> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // categoryId and areaId are sent as "catid" and "areaid".
        map.put("keyword", keyword);
        map.put("catid", categoryId);
        map.put("areaid", areaId);
        map.put("limit", limit);
        map.put("page", page);
        map.put("investment", investment);
        postEncrypted("/project/project/list", map, callback);
    }

    public static void getProjectIndex(ResultCallback<String> callback) {
        // Same endpoint as getProjectList, but without "num".
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/project/index/list", map, callback);
    }

    public static void getProjectCeping(ResultCallback<String> callback) {
        // No parameters; the result is a raw string.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/project/index/ceping", map, callback);
    }

    public static void getArticleMessages(ResultCallback<List<String>> callback) {
        // Messages for the article area, read as a list of strings.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/article/article/msg", map, callback);
    }

    public static void getArticleList(String item_type, String category_id, int page, ResultCallback<List<SuperInfo>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // item_type goes under "action". category_id, when non-null, goes under "tagid".
        map.put("action", item_type);
        if (category_id != null) {
            map.put("tagid", category_id);
        }
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/content/article/list", map, callback);
    }

    public static void getVideoList(String item_type, int page, ResultCallback<List<SuperInfo>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Same "action" key as getArticleList, 10 per page.
        map.put("action", item_type);
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/content/video/list", map, callback);
    }

    public static void changeTrainingVideo(int is_pay, ResultCallback<List<SuperInfo>> callback) {
        // is_pay is passed through; getTrainVideos converts the result.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("is_pay", is_pay);
        postEncrypted("/training/video/change", map, callback);
    }

    public static void submitGuestbook(int newsId, int index, String addTvName, int addTvId, String ajaxInputName, String ajaxInputPhoneNumber, String ajaxInputMessageContent, String ajaxYanzheng, ResultCallback<String> callback) {
        // A plain GET to an outside host: no identity headers, no version or ch, no encryption.
        HttpParams params = new HttpParams();
        params.put("username", ajaxInputName);
        params.put("mobile", ajaxInputPhoneNumber);
        params.put("contents", ajaxInputMessageContent);
        // A random number between 10 and 1000 from FeedItemBinder.randomInRange.
        params.put("r", FeedItemBinder.randomInRange(10, 1000));
        params.put("gb_referer", "");
        params.put("domainid", 1);
        params.put("sdomain", "app.venture.example");
        params.put("siteid", "0");
        params.put("userid", "0");
        params.put("itemid", index);
        params.put("s_itemid", "0");
        params.put("itemname", addTvName);
        params.put("typeid", addTvId);
        // site joins a fixed prefix with the newsId, for example "cybzx-android-42".
        params.put("site", "cybzx-android-" + newsId);
        params.put("sem", "0");
        params.put("referurl", "");
        params.put("adcode", ajaxYanzheng);
        params.put("zipcode", "0");
        params.put("phone", "0");
        params.put("newsid", newsId);
        params.put("aid", "0");
        params.put("retype", "json");
        // Only onSuccess and onError are passed on; onStart and onFinish are never called on the
        // caller's callback.
        OkGo.<String>get("https://leads.venture.example/showcn/guestbook/addguest.do").tag("https://leads.venture.example/showcn/guestbook/addguest.do")
                .params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The error text passed on is response.message().
                callback.onError(response.message());
            }
        });
    }

    public static void getString(String url, ResultCallback<String> callback) {
        // Fetches any URL as text with none of the shared headers or parameters.
        OkGo.<String>get(url).tag(url).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The raw body is handed over as is, with no JSON parsing.
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onError(response.message());
            }
        });
    }

    public static void checkSmCode(String filecode, ResultCallback<String> callback) {
        // Sends only filecode to the outside endpoint.
        HttpParams params = new HttpParams();
        params.put("filecode", filecode);
        OkGo.<String>get("http://leads.venture.example/showcn/sm/sm.do").tag("http://leads.venture.example/showcn/sm/sm.do")
                .params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onError(response.message());
            }
        });
    }

    public static void checkGuestbook(String filecodes, String phone, String random, ResultCallback<String> callback) {
        // yztype is always 1; the other three values are passed through.
        HttpParams params = new HttpParams();
        params.put("filecode", filecodes);
        params.put("phone", phone);
        params.put("random", random);
        params.put("yztype", 1);
        OkGo.<String>get("https://leads.venture.example/showcn/guestbook/chkmguest.do").tag("https://leads.venture.example/showcn/guestbook/chkmguest.do")
                .params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onError(response.message());
            }
        });
    }

    /**
     * 优惠券列表
     */
    public static void getCoupons(ResultCallback<String> callback) {
        HttpParams params = new HttpParams();
        // A POST with an empty HttpParams. Unlike the other direct calls it passes onFinish on,
        // though not onStart.
        OkGo.<String>post("https://mini.venture.example/5/coupon/couponlist-platform-2").tag("https://mini.venture.example/5/coupon/couponlist-platform-2")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // super.onError runs first, then the message is passed on.
                        super.onError(response);
                        callback.onError(response.message());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }
                });
    }

    /**
     * 领取优惠券
     */
    public static void receiveCoupon(String couponId, String prizeName, ResultCallback<String> callback) {
        // Unlike the other direct calls, this one needs a cookie built from two values stored in
        // SharedUtils.
        HttpParams params = new HttpParams();
        params.put("couponid",couponId);
        params.put("prize_name",prizeName);
        // The new client is a copy of the global one with a different CookieJar. Response cookies
        // are dropped, and every request gets one host-only "CDTSC" cookie whose value joins token
        // and token_sign.
        OkHttpClient okHttpClient = OkGo.getInstance().getOkHttpClient().newBuilder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                List<Cookie> mList = new ArrayList<>();
                mList.add(new Cookie.Builder()
                        .hostOnlyDomain(httpUrl.host())
                        .name("CDTSC")
                        .value("token=" + SharedUtils.getString("UserAuthToken")
                                 + "&token_sign=" + SharedUtils.getString("UserAuthTokenSig"))
                        .build());
                return mList;
            }
        }).build();
        // The client with the cookie sends this request only; the others keep the client without it.
        OkHttpClient previous = OkGo.getInstance().getOkHttpClient();
        // The global client is swapped for this one right before the request is built and
        // executed.
        OkGo.getInstance().setOkHttpClient(okHttpClient);
        OkGo.<String>post("https://mini.venture.example/5/coupon/receivecoupon-original-4").tag("https://mini.venture.example/5/coupon/receivecoupon-original-4")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The only direct call here that passes onStart on.
                        callback.onStart();
                    }
                    @Override
                    public void onSuccess(Response<String> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onError(response.message());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        callback.onFinish();
                    }
                });
        // The previous client is put back as soon as execute returns.
        OkGo.getInstance().setOkHttpClient(previous);
    }

    public static void getIntegralList(int limit, int page, int type, ResultCallback<List<UserLevelBean>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The caller picks the page size; type is passed through.
        map.put("limit", limit);
        map.put("page", page);
        map.put("type", type);
        postEncrypted("/user/integral/list", map, callback);
    }

    public static void getExperienceList(int limit, int page, int type, ResultCallback<List<UserLevelBean>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Same shape as getIntegralList, against the empirical endpoint.
        map.put("limit", limit);
        map.put("page", page);
        map.put("type", type);
        postEncrypted("/user/empirical/list", map, callback);
    }

    public static void getIntegralActions(ResultCallback<List<EarnActionBean>> callback) {
        // Actions that earn integral points, with no parameters.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/user/integral/action", map, callback);
    }

    public static void getExperienceActions(ResultCallback<List<EarnActionBean>> callback) {
        // Actions that earn experience, with no parameters.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/user/empirical/action", map, callback);
    }

    public static void bindQq(Object access_token, Object openid, Object expires_in, ResultCallback<List<String>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Binds a qq account to the logged-in user; the three values are sent untyped.
        map.put("access_token", access_token);
        map.put("openid", openid);
        map.put("expires_in", expires_in);
        postEncrypted("/user/qq/bind", map, callback);
    }

    public static void bindWeixin(String code, String signUpSource, ResultCallback<List<String>> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // signUpSource is passed in here rather than built with getDeviceInfoJson.
        map.put("code", code);
        map.put("sign_up_source",signUpSource);
        postEncrypted("/user/weixin/bind", map, callback);
    }

    public static void bindSina(Object uid, Object access_token, Object expires_in, Object refresh_token, Object expires_time, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Same five fields as sinaLogin, without device details.
        map.put("uid", uid);
        map.put("access_token", access_token);
        map.put("expires_in", expires_in);
        map.put("refresh_token", refresh_token);
        map.put("expires_time", expires_time);
        postEncrypted("/user/sina/bind", map, callback);
    }

    /**
     * 专家入驻报名
     *
     * @param realName    真实姓名
     * @param idCard      身份证
     * @param skill       技能
     * @param statusQuo   创业现状
     * @param categoryId  所属行业
     * @param area        所在城市
     * @param address     详细地址
     * @param weiXin      微信
     * @param mobileNo    手机号
     * @param qq          qq
     * @param email       邮箱
     * @param contact     其他联系方式
     */
    public static void submitExpertEnter(String realName, String idCard, String skill, String statusQuo, String categoryId, String area, String address, String weiXin, String mobileNo, String qq, String email, String contact, ResultCallback<String> callback) {
        // Twelve form fields are mapped one for one to snake_case keys; null values are left out.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("real_name", realName);
        map.put("id_card", idCard);
        map.put("skill", skill);
        map.put("status_quo", statusQuo);
        map.put("category_id", categoryId);
        map.put("area", area);
        map.put("address", address);
        map.put("weixin", weiXin);
        map.put("mobile_no", mobileNo);
        map.put("qq", qq);
        map.put("email", email);
        map.put("contact", contact);
        postEncrypted("/ugc/expert/enter",map, callback);
    }

    public static void getBindInfo(ResultCallback<String> callback) {
        // No parameters; the result is a raw string.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/user/sso/bindinfo", map, callback);
    }

    /**
     * 热门推荐列表
     */
    public static void getHotRecommend(int page, ResultCallback<List<SuperInfo>> callback) {
        // Hot recommendations, 10 per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/rec/index/hot", map, callback);
    }

    /**
     * 创业案例列表
     */
    public static void getCaseList(int page, ResultCallback<List<SuccessCase>> callback) {
        // Cases, 10 per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/article/cybCase/caseList", map, callback);
    }

    public static void getCaseDetails(int cid, int page, ResultCallback<List<SuperInfo>> callback) {
        // cid is sent as "case_id".
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("case_id", cid);
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/article/cybCase/List", map, callback);
    }

    /**
     * 删除回答
     */
    public static void deleteAnswer(String id, ResultCallback<String> callback) {
        // The id is a String here.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        postEncrypted("/wenda/answer/del", map, callback);
    }

    /**
     * 置顶
     */
    public static void setTop(String topic_type, int topic_id, int is_top, ResultCallback<String> callback) {
        // is_top is passed through as given.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("topic_type", topic_type);
        map.put("topic_id", topic_id);
        map.put("is_top", is_top);
        postEncrypted("/ugc/home/isTop", map, callback);
    }

    public static void searchCpc(String keyword, ResultCallback<String> callback) {
        // Sends only the keyword.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("keyword", keyword);
        postEncrypted("/search/search/cpc", map, callback);
    }

    public static void deleteQuestionById(String id, ResultCallback<String> callback) {
        // Same endpoint as deleteQuestion, with a String id.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        postEncrypted("/wenda/question/del", map, callback);
    }

    public static void getArticleContents(String article_ids, ResultCallback<List<NewsInfo>> callback) {
        // The ids string goes as it is, under "ids".
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("ids", article_ids);
        postEncrypted("/content/article/content", map, callback);
    }

    /**
     * 根据视频id获取所属项目id
     */
    public static void getVideoProjectId(int video_id, ResultCallback<Integer> callback) {
        // The result is read as Integer.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("video_id", video_id);
        postEncrypted("/content/video/projectid", map, callback);
    }
    /**
     * 邀请首页
     */
    public static void getInviteIndex(ResultCallback<UserInviteBean> callback) {
        // No parameters.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/ugc/UserInvite/Index", map, callback);
    }

    /**
     * 获取用户所属项目
     */
    public static void getUserProject(int uid, ResultCallback<ProjectIndex> callback) {
        // Project of the given user.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("uid", uid);
        postEncrypted("/ugc/home/project", map, callback);
    }

    public static void getVideoListTwo(String type, int page, ResultCallback<List<SuperInfo>> callback) {
        // type is passed through; 10 items per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        map.put("page", page);
        map.put("limit",10 );
        postEncrypted("/content/video/listTwo", map, callback);
    }

    /**
     * 邀请列表
     */
    public static void getInviteList(int page, ResultCallback<List<InviteUserBean>> callback) {
        // Invited users, 10 per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("limit", 10);
        map.put("page", page);
        postEncrypted("/ugc/UserInvite/List", map, callback);
    }

    /**
     * 根据项目ID获取该项目相关的问答
     */
    public static void getProjectQuestions(String projectid, ResultCallback<List<ProjectIndex.Wenda>> callback) {
        // projectid is a String.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("projectid", projectid);
        postEncrypted("/ugc/home/remProQuestion", map, callback);
    }

    public static void getShareCauses(ResultCallback<List<CauseInfoBean>> callback) {
        // No parameters; returns the list of share reasons.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/ugc/share/cause", map, callback);
    }

    /**
     * 创建订单
     */
    public static void createOrder(int id, int goods_type, ResultCallback<Integer> callback) {
        // The key is spelled "Id", with a capital letter.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("Id", id);
        map.put("goods_type", goods_type);
        postEncrypted("/pay/order/order", map, callback);
    }

    /**
     * 订单支付
     */
    public static void payOrder(int order_id, String payType, ResultCallback<String> callback) {
        // The order id returned by createOrder goes under "order_id".
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("order_id", order_id);
        map.put("payType", payType);
        postEncrypted("/pay/order/pay", map, callback);
    }
    /**
     * 获取已付费的视频列表
     */
    public static void getPaidVideos(int page, ResultCallback<List<SuperInfo>> callback) {
        // Paid videos, 10 per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/ugc/my/payvideo", map, callback);
    }

    /**
     * 支付状态查询接口
     */
    public static void checkOrder(int orderId, int goods_type, ResultCallback<List<String>> callback) {
        // orderId is sent as "id", along with goods_type.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("id", orderId);
        map.put("goods_type", goods_type);
        postEncrypted("/pay/order/succes", map, callback);
    }

    /**
     * 首页项目栏目接口
     */
    public static void getIndexColumns(ResultCallback<List<IndexCloumn>> callback) {
        // Both getIndexColumns overloads use the same endpoint; this one sends no page and reads
        // IndexCloumn.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/rec/index/column", map, callback);
    }

    public static void getIndexColumns(int page, ResultCallback<List<SuperInfo>> callback) {
        // This overload adds page and reads the result as SuperInfo.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("page", page);
        postEncrypted("/rec/index/column", map, callback);
    }
    /**
     * 电商分类列表
     */
    public static void getShopCategories(ResultCallback<List<ShopCategoryBean>> callback) {
        // No parameters.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/ugc/my/shopCreatory", map, callback);
    }
    /**
     * 电商订单列表
     */
    public static void getShopOrders(int type, int page, ResultCallback<List<ShopOrderBean>> callback) {
        // type is passed through; 10 orders per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        map.put("page", page);
        map.put("limit",10);
        postEncrypted("/ugc/my/shop", map, callback);
    }

    public static void getCheckInInfo(ResultCallback<UserSignInfo> callback) {
        // Uses the /check endpoint; isCheckedIn uses /ischeck. Both read UserSignInfo.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/ugc/user/check", map, callback);
    }

    public static void isCheckedIn(ResultCallback<UserSignInfo> callback) {
        // No parameters.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/ugc/user/ischeck", map, callback);
    }

    public static void markAllPushRead(ResultCallback<String> callback) {
        // Marks every push item read.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/ugc/push/allRead", map, callback);
    }
    public static void markAllChatRead(ResultCallback<String> callback) {
        // Marks every chat item read.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        postEncrypted("/ugc/chatting/allRead", map, callback);
    }

    public static void markChatRead(int id, ResultCallback<String> callback) {
        // Marks one chat item read by id.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        postEncrypted("/ugc/chatting/read", map, callback);
    }

    public static void markMyRead(int chatting_id, ResultCallback<Boolean> callback) {
        // chatting_id is sent as "id".
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("id", chatting_id);
        postEncrypted("/ugc/my/read", map, callback);
    }

    public static void getProjectList(int num, ResultCallback<String> callback) {
        // Same endpoint as getProjectIndex, with "num" added.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("num", num);
        postEncrypted("/project/index/list", map, callback);
    }

    public static void deletePush(int id, ResultCallback<String> callback) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Deletes one push item by id.
        map.put("id", id);
        postEncrypted("/ugc/push/delete", map, callback);
    }

    /**
     * 删除私信
     */
    public static void deleteChat(int chatting_id, ResultCallback<Boolean> callback) {
        // chatting_id is sent as "id"; the result is Boolean.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("id", chatting_id);
        postEncrypted("/ugc/chatting/delete", map, callback);
    }

    /**
     * 培训专栏
     */
    public static void getSubjects(int page, ResultCallback<List<Subject>> callback) {
        // Subjects, 10 per page; toTrainColumns can turn them into TrainColumn.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/training/subject/list", map, callback);
    }

    /**
     * 培训专栏详情
     */
    public static void getSubjectDetail(String sub_id, ResultCallback<Subject> callback) {
        // sub_id is a String.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("sub_id", sub_id);
        postEncrypted("/training/subject/detail", map, callback);
    }

    /**
     * 培训专栏详情列表
     */
    public static void getSubjectInfos(String sub_id, int page, ResultCallback<List<SubjectInfo>> callback) {
        // Items of one subject, 10 per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("sub_id", sub_id);
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/training/subject/info", map, callback);
    }

    /**
     * 音频详情
     */
    public static void getAudioDetail(int media_id, ResultCallback<AudioDetail> callback) {
        // media_id names the audio item.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("media_id", media_id);
        postEncrypted("/training/audio/info", map, callback);
    }

    public static void getBanners(int page, ResultCallback<List<IndexRecommend.Banner>> callback) {
        // Uses the /hoting endpoint, 10 per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("page", page);
        map.put("limit", 10);
        postEncrypted("/rec/index/hoting", map, callback);
    }

    public static void getTopicDetail(int topic_id, ResultCallback<Topic> callback) {
        // Sends just the topic_id.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("topic_id", topic_id);
        postEncrypted("/content/topic/detail", map, callback);
    }

    public static void getTopicContents(int page, int topic_id, String flag, ResultCallback<List<SuperInfo>> callback) {
        // flag is passed through; 10 items per page.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("page", page);
        map.put("topic_id", topic_id);
        map.put("flag", flag);
        map.put("limit", 10);
        postEncrypted("/content/topic/contList", map, callback);
    }

    /**
     * 保存图文
     */
    public static void saveImageText(int topic_id, String text, List<String> pictures, ResultCallback<String> callback) {
        // pictures is turned into a JSON string first and sent under "pic".
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("topic_id", topic_id);
        map.put("text", text);
        map.put("pic", JSON.toJSONString(pictures));
        postEncrypted("/imageText/imageText/save", map, callback);
    }
    /**
     * 图文详情
     */
    public static void getImageTextDetail(int imageText_id, ResultCallback<String> callback) {
        // imageText_id is sent as given; the result is a raw string.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("imageText_id", imageText_id);
        postEncrypted("/content/imageText/detail", map, callback);
    }


    public static void getTrainColumnDetail(int columnId, ResultCallback<Column> callback) {
        // Same endpoint and key as getTrainColumn.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("column_id", columnId);
        postEncrypted("/training/column/info", map, callback);
    }

    public static void checkCustomerService(int itemId, int cid, ResultCallback<String> callback) {
        // Plain GET to an outside host with only itemid and cid; onStart and onFinish are not
        // passed on.
        HttpParams params = new HttpParams();
        params.put("itemid",itemId);
        params.put("cid",cid);
        OkGo.<String>get("https://im.venture.example/crkf_check.do").tag("https://im.venture.example/crkf_check.do")
                .params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onError(response.message());
            }
        });
    }


}
