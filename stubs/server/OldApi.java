// Part of the app's server stand-in (see ApiStandIn): the older screens' API, /?method=mobile.…: accounts, topics and circles, their articles, search, push and complaints.
// The older API names the same things as the newer one under other field names; the routes map them from the
// same records (users, topics, contents, comments, thumbs, favorites, follows, questions, projects).
package server;

import static server.OldCentre.data;
import static server.OldCentre.message;
import static server.Store.now;
import static server.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class OldApi {

    static void register(ApiStandIn server) {
        accounts(server);
        OldTopics.register(server);
        search(server);
        server.method("mobile.push.bind", r -> {
            JSONObject device = device(r);
            device.put("uid", r.uid());
            device.put("push_user_id", r.text("push_user_id"));
            device.put("channel_id", r.text("channel_id"));
            device.put("device_type", r.text("device_type"));
            return null;
        });
        // The pushes sent since the device last asked: to everyone (uid 0) or to its user.
        server.method("mobile.push.get.list", r -> {
            JSONObject device = device(r);
            JSONObject user = r.userOrNull();
            JSONArray list = new JSONArray();
            long last = device.getLongValue("last_push");
            for (Object o : r.store.list("pushes")) {
                JSONObject push = (JSONObject) o;
                long uid = push.getLongValue("uid");
                if (push.getLongValue("id") > last && (uid == 0 || user != null && uid == user.getLongValue("id"))) {
                    JSONObject message = new JSONObject(true);
                    message.put("id", push.get("id"));
                    message.put("message_title", push.getString("title"));
                    message.put("message", push.getString("body"));
                    list.add(message);
                    device.put("last_push", Math.max(device.getLongValue("last_push"), push.getLongValue("id")));
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("list", list);
            return answer;
        });
        // The older splash's picture link: the first screen ad, opened as a web page (type 3).
        server.method("mobile.tool.link.page", r -> {
            JSONArray ads = r.store.list("ads");
            if (ads.isEmpty()) {
                return data(null);
            }
            JSONObject ad = ads.getJSONObject(0);
            JSONObject page = new JSONObject(true);
            page.put("title", ad.getString("title"));
            page.put("type", ad.getString("link_type") == null ? "3" : ad.getString("link_type"));
            page.put("url", ad.getString("url"));
            return data(page);
        });
        server.method("mobile.user.complaint.reason", r -> data(r.store.list("complaint_reasons")));
        server.method("mobile.user.com.plaint", r -> {
            JSONObject complaint = new JSONObject(true);
            complaint.put("uid", r.user().get("id"));
            for (String key : List.of("aim_user_id", "reason", "desc", "source", "source_id")) {
                complaint.put(key, r.text(key));
            }
            complaint.put("create_time", now());
            r.store.add("complaints", complaint);
            return message("谢谢您~举报已经成功提交");
        });
    }

    private static void accounts(ApiStandIn server) {
        server.method("mobile.tool.send.vercode", r -> {
            if (!r.text("account").matches(Accounts.MOBILE)) {
                throw new Refusal("请输入正确的手机号");
            }
            r.store.sendCode(r.text("account"));
            return message("验证码已发送");
        });
        // An account that is a mobile number signs up with the code texted to it; any other is a user name.
        server.method("mobile.user.sign.reg", r -> {
            String account = r.text("account");
            boolean mobile = account.matches(Accounts.MOBILE);
            if (account.isEmpty()) {
                throw new Refusal("请输入账号");
            }
            if (r.text("password").length() < 6) {
                throw new Refusal("密码至少6位");
            }
            if (byAccount(r.store, account) != null) {
                throw new Refusal("该账号已注册,请直接登录");
            }
            if (mobile && !r.store.checkCode(account, r.text("captcha"))) {
                throw new Refusal("验证码错误");
            }
            JSONObject user = r.store.newUser(mobile ? account : "", r.text("password"));
            if (!mobile) {
                user.remove("mobile");
                user.put("mobile_verify", 0);
                user.put("username", account);
                user.put("nickname", account);
            }
            if (!r.text("invitecode").isEmpty()) {
                user.put("invitecode", r.text("invitecode"));
            }
            return session(r.store, user, "注册成功");
        });
        server.method("mobile.user.sign.in", r -> {
            JSONObject user = byAccount(r.store, r.text("account"));
            if (user == null || !r.text("password").equals(user.getString("password"))) {
                throw new Refusal("账号或密码错误");
            }
            return session(r.store, user, "登录成功");
        });
        server.method("mobile.user.sign.thirdin", r -> {
            throw new Refusal(Accounts.THIRD_PARTY);
        });
        server.method("mobile.user.password.update", r -> {
            JSONObject user = r.user();
            if (!r.text("oldpassword").equals(user.getString("password"))) {
                throw new Refusal("原密码错误");
            }
            if (r.text("newpassword").length() < 6) {
                throw new Refusal("新密码至少6位");
            }
            user.put("password", r.text("newpassword"));
            return message("密码修改成功");
        });
        server.method("mobile.user.mobile.bind", r -> {
            JSONObject user = r.user();
            String mobile = r.text("mobile");
            JSONObject other = r.store.userByMobile(mobile);
            if (other != null && other != user) {
                throw new Refusal("该手机号已绑定其他账号");
            }
            if (!r.store.checkCode(mobile, r.text("code"))) {
                throw new Refusal("验证码错误");
            }
            user.put("mobile", mobile);
            user.put("mobile_verify", 1);
            return message("绑定成功");
        });
        // The avatar comes as the file part "portrait"; it becomes the user's avatar in every size.
        server.method("mobile.user.personal.update", r -> {
            JSONObject user = r.user();
            Request.Upload file = r.files.get("portrait");
            if (file == null) {
                throw new Refusal("请选择头像");
            }
            JSONObject image = upload(r.store, file);
            for (String size : List.of("avatar_l", "avatar_s", "avatar_hd")) {
                user.put(size, image.getString("url"));
            }
            return data(image);
        });
        server.method("mobile.user.intro.modifiy", r -> {
            r.user().put("brief_intro", r.text("intro"));
            return message("修改成功");
        });
        // The identity and interests chosen in the guide; the interests come back as the older user's catid.
        server.method("mobile.user.init.add", r -> {
            JSONObject user = r.user();
            user.put("status_id", r.text("status_id"));
            user.put("catid", r.text("circle_id"));
            return null;
        });
    }

    /** Search over the store: type 1 projects, 2 articles, 3 questions, 4 companies, 5 users; kw in their names or text. */
    private static void search(ApiStandIn server) {
        server.method("mobile.search.list.get", r -> {
            String kw = r.text("kw");
            String type = r.text("type");
            JSONObject user = r.userOrNull();
            List<JSONObject> found = new ArrayList<>();
            if ("1".equals(type) || "4".equals(type)) {
                List<Object> companies = new ArrayList<>();
                for (Object o : r.store.list("projects")) {
                    JSONObject project = (JSONObject) o;
                    String cust = project.getString("custid");
                    if ("1".equals(type) && has(kw, project, "project_name", "summary", "brand_name", "cat_name")) {
                        found.add(OldProjects.item(project));
                    } else if ("4".equals(type) && has(kw, project, "brand_name") && !companies.contains(cust)) {
                        companies.add(cust);
                        found.add(company(project));
                    }
                }
            } else if ("2".equals(type)) {
                for (JSONObject article : OldTopics.newest(r.store.where("contents", "item_type", "article"))) {
                    if (has(kw, article, "title", "description")) {
                        found.add(OldTopics.row(r.store, article));
                    }
                }
            } else if ("3".equals(type)) {
                for (Object o : r.store.list("questions")) {
                    if (has(kw, (JSONObject) o, "title", "text")) {
                        found.add(OldTopics.questionRow(r.store, (JSONObject) o));
                    }
                }
            } else if ("5".equals(type)) {
                for (Object o : r.store.list("users")) {
                    if (has(kw, (JSONObject) o, "nickname", "username")) {
                        found.add(connection(r.store, (JSONObject) o, user));
                    }
                }
            }
            JSONObject lists = new JSONObject(true);
            String[] keys = {"xiangmu", "article", "wenda", "qiye", "users"};
            for (int i = 0; i < keys.length; i++) {
                lists.put(keys[i], String.valueOf(i + 1).equals(type) ? r.slice(found) : new JSONArray());
            }
            lists.put("totle_size", found.size());
            return data(lists);
        });
    }

    private static boolean has(String kw, JSONObject record, String... fields) {
        for (String field : fields) {
            String value = record.getString(field);
            if (value != null && value.contains(kw)) {
                return true;
            }
        }
        return false;
    }

    /** The company behind a project (SearchQiyeInfo): its customer id and brand, and the project's page as its homepage. */
    private static JSONObject company(JSONObject project) {
        JSONObject row = new JSONObject(true);
        row.put("custid", project.getString("custid"));
        row.put("custname", project.getString("brand_name"));
        row.put("logo", project.getString("logo"));
        row.put("trade", project.getString("catid"));
        row.put("trade_name", project.getString("cat_name"));
        row.put("areaid", project.getString("areaid"));
        row.put("address", project.getString("area"));
        row.put("description", project.getString("summary"));
        row.put("homepage", project.getString("url"));
        return row;
    }

    /** A user in the older people lists (MyConnectionsInfo), with whether the signed-in user follows them. */
    static JSONObject connection(Store store, JSONObject user, JSONObject me) {
        JSONObject row = oldUser(user);
        row.put("wapurl", "");
        row.put("is_follow", store.has("follows", me, "user", user.get("id")) ? 1 : 0);
        return row;
    }

    /** A user as others see them under the older API's names: user_id, username/account, avatar, intro. */
    static JSONObject oldUser(JSONObject user) {
        JSONObject old = new JSONObject(true);
        String name = OldCentre.name(user);
        old.put("user_id", user.getIntValue("id"));
        old.put("username", name);
        old.put("account", name);
        old.put("avatar", user.getString("avatar_l"));
        old.put("intro", text(user.get("brief_intro")));
        old.put("home_url", "");
        old.put("level", "");
        return old;
    }

    /** The signed-in older user: the user with their number, interests, coins and the session's access_token and expires_in. */
    private static JSONObject session(Store store, JSONObject user, String message) {
        JSONObject session = store.signIn(user);
        JSONObject old = oldUser(user);
        old.put("phone", text(user.get("mobile")));
        old.put("catid", text(user.get("catid")));
        old.put("coin", user.getIntValue("integral"));
        old.put("access_token", session.getString("access_token"));
        old.put("expires_in", session.getString("expires_in"));
        JSONObject answer = data(old);
        answer.put("errmsg", message);
        return answer;
    }

    /** The user whose mobile number or user name this account is. */
    private static JSONObject byAccount(Store store, String account) {
        JSONObject user = store.userByMobile(account);
        List<JSONObject> named = store.where("users", "username", account);
        return user != null || account.isEmpty() ? user : named.isEmpty() ? null : named.get(0);
    }

    /** The push binding of the device that the call names by its imei (made on its first call). */
    private static JSONObject device(Request r) {
        List<JSONObject> found = r.store.where("push_devices", "imei", r.text("imei"));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        JSONObject device = new JSONObject(true);
        device.put("imei", r.text("imei"));
        device.put("last_push", 0);
        device.put("create_time", now());
        return r.store.add("push_devices", device);
    }

    /** An uploaded image as the older API answers it (UploadImgInfo): its name and URL. */
    static JSONObject upload(Store store, Request.Upload file) {
        JSONObject image = new JSONObject(true);
        image.put("name", store.saveFile(file.name, file.bytes));
        image.put("url", store.fileUrl(image.getString("name")));
        return image;
    }

    static List<JSONObject> shuffled(List<JSONObject> records) {
        List<JSONObject> list = new ArrayList<>(records);
        Collections.shuffle(list);
        return list;
    }
}
