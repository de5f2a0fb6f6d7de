// Part of the app's server stand-in (see ApiStandIn): the store, in memory for the server's life, first
// filled from data.json beside the server (the system property server.data names another file). Records are
// JSON objects in lists by kind, each with an id; "{base}" in the file stands for the server's address. The
// helpers that every part reads records with (where, about, mark, newest, now, same, text...) are here too.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** Where uploads (and the files beside the data file: images, the ad page, the app package) are served from. */
    static final String FILES = "/upload/files/";
    private static final Path DIR = Paths.get("stubs", "server");

    private final JSONObject data;
    private final String base;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Object> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Store(JSONObject data, String base) {
        this.data = data;
        this.base = base;
    }

    static Store load(String base) {
        Path file = Paths.get(System.getProperty("server.data", DIR.resolve("data.json").toString()));
        try {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", base);
            return new Store(JSON.parseObject(text, Feature.OrderedField), base);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The records of a kind, newest first (an empty list where the data file has none). */
    public JSONArray list(String kind) {
        JSONArray list = data.getJSONArray(kind);
        if (list == null) {
            list = new JSONArray();
            data.put(kind, list);
        }
        return list;
    }

    /** One of the data file's settings (config, upload, version...). */
    public JSONObject setting(String name) {
        return data.getJSONObject(name);
    }

    /** The record of a kind with this id, or null. */
    public JSONObject find(String kind, Object id) {
        List<JSONObject> found = where(kind, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The records of a kind whose fields have these values (field, value, field, value...; compared as text). */
    public List<JSONObject> where(String kind, Object... pairs) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : all(kind)) {
            boolean all = true;
            for (int i = 0; i < pairs.length; i += 2) {
                all &= same(record.get((String) pairs[i]), pairs[i + 1]);
            }
            if (all) {
                found.add(record);
            }
        }
        return found;
    }

    /** The records of a kind, in the store's order, as a list of one's own. */
    public List<JSONObject> all(String kind) {
        return list(kind).toJavaList(JSONObject.class);
    }

    /** The record of a kind with this id; where there is none, the call is refused with this message. */
    public JSONObject found(String kind, Object id, String missing) {
        JSONObject record = find(kind, id);
        if (record == null) {
            throw new Refusal(missing);
        }
        return record;
    }

    /** The records of a kind (thumbs, favorites, follows, comments, history...) about this item {item_type, item_id}. */
    public List<JSONObject> about(String kind, String type, Object id) {
        return where(kind, "item_type", type, "item_id", id);
    }

    /** The user's record of a kind about this item, or null (also for no user). */
    public JSONObject mark(String kind, JSONObject user, String type, Object id) {
        List<JSONObject> found = user == null ? List.of() : where(kind, "uid", user.get("id"), "item_type", type, "item_id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean has(String kind, JSONObject user, String type, Object id) {
        return mark(kind, user, type, id) != null;
    }

    /** Stores the user's new record of a kind {uid, item_type, item_id, create_time} about this item. */
    public JSONObject addMark(String kind, JSONObject user, String type, Object id) {
        JSONObject mark = new JSONObject(true);
        mark.put("uid", user.get("id"));
        mark.put("item_type", type);
        mark.put("item_id", id);
        mark.put("create_time", now());
        return add(kind, mark);
    }

    /** Stores a new record of a kind, first in its list, with the next id. */
    public JSONObject add(String kind, JSONObject record) {
        long id = 0;
        for (int i = 0; i < list(kind).size(); i++) {
            id = Math.max(id, list(kind).getJSONObject(i).getLongValue("id"));
        }
        record.put("id", id + 1);
        list(kind).add(0, record);
        return record;
    }

    /** The server's own address, with a path. */
    public String url(String path) {
        return base + path;
    }

    /** An upload's URL, from the name that /upload/file/upload gave it (a full URL stays as it is). */
    public String fileUrl(String name) {
        return name.startsWith("http") ? name : url(FILES + name);
    }

    /** Keeps an upload; its name, served at FILES + name. */
    public String saveFile(String fileName, byte[] bytes) {
        int dot = fileName.lastIndexOf('.');
        String name = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : fileName.substring(dot));
        files.put(name, bytes);
        return name;
    }

    /** An upload, or one of the files beside the data file; null where there is neither. */
    byte[] file(String name) {
        if (files.containsKey(name)) {
            return files.get(name);
        }
        Path path = DIR.resolve("files").resolve(name).normalize();
        try {
            return path.startsWith(DIR.resolve("files")) && Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Makes a text-message code (four digits, as the code forms take) for this number and prints it, as the message would carry it. */
    public String sendCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        ApiStandIn.say("SMS to " + mobile + ": code " + code);
        return code;
    }

    /** Whether code is the last code sent to this number; a right code is used up. */
    public boolean checkCode(String mobile, String code) {
        if (mobile == null || code == null || !code.trim().equals(codes.get(mobile.trim()))) {
            return false;
        }
        codes.remove(mobile.trim());
        return true;
    }

    public JSONObject userByMobile(String mobile) {
        List<JSONObject> found = where("users", "mobile", mobile == null ? "" : mobile.trim());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The user that this id and token were given to at sign-in, or null. */
    public JSONObject userByToken(String uid, String token) {
        Object id = token == null ? null : sessions.get(token);
        return id != null && String.valueOf(id).equals(uid) ? find("users", id) : null;
    }

    /** A new user with this number and password, with the data file's default avatar. */
    public JSONObject newUser(String mobile, String password) {
        JSONObject user = new JSONObject(true);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("mobile_verify", 1);
        String avatar = setting("config").getString("default_avatar");
        user.put("avatar_l", avatar);
        user.put("avatar_s", avatar);
        user.put("avatar_hd", avatar);
        user.put("created", now());
        add("users", user);
        user.put("nickname", "用户" + user.get("id"));
        return user;
    }

    /** Signs the user in: the user as others see it, with the new session's tokens. */
    public JSONObject signIn(JSONObject user) {
        JSONObject answer = publicUser(user);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("id"));
        answer.put("access_token", token);
        answer.put("token", token);
        answer.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        answer.put("expires_in", 30 * 24 * 3600);
        answer.put("expires_time", now() + 30 * 24 * 3600);
        return answer;
    }

    /** Ends the session of this token. */
    public void signOut(String token) {
        sessions.remove(token);
    }

    /** The user as answers carry it: no password, with its id as uid and user_id too. */
    public JSONObject publicUser(JSONObject user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(user);
        copy.remove("password");
        copy.put("uid", String.valueOf(user.get("id")));
        copy.put("user_id", user.get("id"));
        return copy;
    }

    /** Now, in unix seconds (the times that records keep). */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The day (yyyy-MM-dd, here) of a time in unix seconds. */
    static String date(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    /** Whether two values are the same as text (ids come as numbers or text). */
    static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    /** A value as text, "" for none. */
    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Records by their id, newest (highest) first. */
    static List<JSONObject> newest(List<JSONObject> records) {
        return byLargest(records, "id");
    }

    /** Records by their sort field, then by id. */
    static List<JSONObject> sorted(List<JSONObject> records) {
        List<JSONObject> list = new ArrayList<>(records);
        list.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("sort")).thenComparingLong(o -> o.getLongValue("id")));
        return list;
    }

    /** Records in the order of a number field, largest first (those equal in their order). */
    static List<JSONObject> byLargest(List<JSONObject> records, String field) {
        List<JSONObject> sorted = new ArrayList<>(records);
        sorted.sort((a, b) -> Long.compare(b.getLongValue(field), a.getLongValue(field)));
        return sorted;
    }
}
