// Part of the app's server stand-in (see ApiStandIn): accounts, uploads and the calls the app makes as it
// starts (version, config, screen ads, statistics, the customer-service check).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each route reads the request's text params, checks or changes the shared Store, and either
 * returns a result for the server's envelope or throws Refusal, which becomes the error answer.
 * Sign-up, SMS sign-in, password reset and binding need the code that /captcha/sms/send stored,
 * and passwords are compared as plain stored text. All six third-party paths refuse. The counting
 * routes add one to a field of an ad or of the stats setting and answer with the new count.
 */
class Accounts {

    static final String THIRD_PARTY = "暂不支持第三方账号，请用手机号登录";
    /** A mainland mobile number, as the account and lead forms take it. */
    static final String MOBILE = "1\\d{10}";

    static void register(ApiStandIn server) {
        server.route("/captcha/sms/send", r -> {
            if (!r.text("mobile").matches(MOBILE)) {
                throw new Refusal("请输入正确的手机号");
            }
            r.store.sendCode(r.text("mobile"));
            return "验证码已发送";
        });
        server.route("/user/sso/exists", r -> r.store.userByMobile(r.text("mobile")) != null);
        server.route("/user/sso/signup", r -> {
            checkCode(r);
            if (r.store.userByMobile(r.text("mobile")) != null) {
                throw new Refusal("该手机号已注册,请直接登录");
            }
            if (r.text("password").length() < 6) {
                throw new Refusal("密码至少6位");
            }
            JSONObject user = r.store.newUser(r.text("mobile"), r.text("password"));
            UserCentrePoints.invited(r.store, r.text("invite"), user);
            return r.store.signIn(user);
        });
        server.route("/user/sso/login", r -> {
            JSONObject user = r.store.userByMobile(r.text("mobile"));
            if (user == null || !r.text("password").equals(user.getString("password"))) {
                throw new Refusal("账号或密码错误");
            }
            return r.store.signIn(user);
        });
        server.route("/user/sso/smslogin", r -> {
            JSONObject user = registered(r);
            checkCode(r);
            return r.store.signIn(user);
        });
        server.route("/user/sso/resetpassword", r -> {
            JSONObject user = registered(r);
            checkCode(r);
            if (r.text("password").length() < 6) {
                throw new Refusal("密码至少6位");
            }
            user.put("password", r.text("password"));
            return true;
        });
        server.route("/user/sso/bind", r -> {
            JSONObject user = r.user();
            JSONObject other = r.store.userByMobile(r.text("mobile"));
            if (other != null && other != user) {
                throw new Refusal("该手机号已绑定其他账号");
            }
            checkCode(r);
            user.put("mobile", r.text("mobile"));
            user.put("mobile_verify", 1);
            return true;
        });
        server.route("/user/sso/logout", r -> {
            r.user();
            r.store.signOut(r.token());
            return true;
        });
        server.route("/user/sso/userinfo", r -> {
            JSONObject answer = r.store.publicUser(r.user());
            answer.put("access_token", r.token());
            answer.put("token", r.token());
            return answer;
        });
        server.route("/user/sso/profile", r -> r.store.publicUser(r.user()));
        server.route("/user/sso/updateuserinfo", r -> update(r, List.of("user_name", "nickname")));
        server.route("/user/sso/updateprofile", r -> {
            List<String> keys = new ArrayList<>(r.params.keySet());
            keys.removeAll(List.of("uid", "access_token", "encrypt_time"));
            return update(r, keys);
        });
        server.route("/user/sso/bindinfo", r -> {
            JSONObject user = r.user();
            JSONObject list = new JSONObject(true);
            list.put("pass", user.getString("password") != null);
            list.put("mobile", user.getString("mobile") != null);
            list.put("qq", false);
            list.put("sina", false);
            list.put("weixin", false);
            JSONObject answer = new JSONObject(true);
            answer.put("sign", 0);
            answer.put("list", list);
            return answer;
        });
        for (String path : List.of("/user/qq/login", "/user/weixin/login", "/user/sina/login",
                "/user/qq/bind", "/user/weixin/bind", "/user/sina/bind")) {
            server.route(path, r -> {
                throw new Refusal(THIRD_PARTY);
            });
        }

        server.route("/upload/file/config", r -> r.store.setting("upload"));
        server.route("/upload/file/upload", r -> {
            r.user();
            JSONArray answer = new JSONArray();
            for (Request.Upload file : r.files.values()) {
                JSONObject info = new JSONObject(true);
                info.put("filename", r.store.saveFile(file.name, file.bytes));
                info.put("preview_url", r.store.fileUrl(info.getString("filename")));
                answer.add(info);
            }
            return answer;
        });
        server.route("/version/update/get", r -> r.store.setting("version"));
        server.route("/app/conf/list", r -> r.store.setting("config").getJSONObject("app"));
        server.route("/ad/insertScreen/list", r -> r.store.list("ads").isEmpty() ? null : r.store.list("ads").get(0));
        server.route("/ad/insertScreen/click", r -> count(r.store.find("ads", r.text("id")), "clicks"));
        server.route("/a/0.gif", r -> count(r.store.setting("stats"), "ad_clicks"));
        server.route("/t/0.gif", r -> count(r.store.setting("stats"), r.number("share_type", -1) >= 0 ? "shares" : "times"));
        server.route("/crkf_check.do", r -> {
            JSONObject project = r.store.find("projects", r.text("itemid"));
            count(r.store.setting("stats"), "service_checks");
            return new ApiStandIn.Raw(project != null && project.getIntValue("custid") > 0 ? "1" : "0");
        });
    }

    private static void checkCode(Request r) {
        if (!r.store.checkCode(r.text("mobile"), r.text("captcha"))) {
            throw new Refusal("验证码错误");
        }
    }

    private static JSONObject registered(Request r) {
        JSONObject user = r.store.userByMobile(r.text("mobile"));
        if (user == null) {
            throw new Refusal("该手机号还未注册,请先注册");
        }
        return user;
    }

    /** Stores the sent fields on the user; an uploaded file's name becomes its URL. The stored fields come back. */
    private static JSONObject update(Request r, List<String> keys) {
        JSONObject user = r.user();
        JSONObject answer = new JSONObject(true);
        for (String key : keys) {
            if (!r.params.containsKey(key)) {
                continue;
            }
            Object value = r.params.get(key);
            if (key.equals("profile_photo") || key.equals("bg_img")) {
                value = r.store.fileUrl(String.valueOf(value));
            }
            if (key.equals("profile_photo")) {
                user.put("avatar_l", value);
                user.put("avatar_s", value);
                user.put("avatar_hd", value);
            }
            user.put(key, value);
            answer.put(key, value);
        }
        return answer;
    }

    /** Adds one to a counter of a record; the new count, as text (the callers read a String). */
    private static String count(JSONObject record, String counter) {
        if (record == null) {
            throw new Refusal("不存在");
        }
        record.put(counter, record.getIntValue(counter) + 1);
        return record.getString(counter);
    }
}
