// Part of the app's server stand-in (see ApiStandIn): one call as the app sent it, its params (query, form
// or decrypted body), files and signed-in user.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    /** A file part of a multipart form. */
    public static final class Upload {
        public final String name;
        public final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    public final Store store;
    public final JSONObject params = new JSONObject(true);
    public final Map<String, Upload> files = new LinkedHashMap<>();
    private final Headers headers;
    boolean old;
    String message = "ok";

    Request(Store store, Headers headers) {
        this.store = store;
        this.headers = headers;
    }

    /** The signed-in user, found by the uid/token headers (older API: the user_id/access_token fields), or null. */
    public JSONObject userOrNull() {
        return store.userByToken(old ? params.getString("user_id") : headers.getFirst("uid"), token());
    }

    /** The signed-in user's id, or 0 for a guest (for what guests may send too). */
    public Object uid() {
        JSONObject user = userOrNull();
        return user == null ? 0 : user.get("id");
    }

    /** The message that the newer API's answer carries (the app shows some, or titles a row with them). */
    public void message(String text) {
        message = text;
    }

    /** A header of the call, or null. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The session token that the call carries. */
    public String token() {
        return old ? params.getString("access_token") : headers.getFirst("token");
    }

    /** The signed-in user; without one the call is refused with "sign in again". */
    public JSONObject user() {
        JSONObject user = userOrNull();
        if (user == null) {
            throw new Refusal(Refusal.SIGN_IN, "请先登录");
        }
        return user;
    }

    /** A param's text, or "" where the app sent none. */
    public String text(String name) {
        String value = params.getString(name);
        return value == null ? "" : value.trim();
    }

    /** A param as a number, or def where the app sent none or no number. */
    public long number(String name, long def) {
        try {
            return Long.parseLong(text(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The page size that the app asks for (limit; 10 where it sends none). */
    public int limit() {
        return (int) Math.max(1, number("limit", 10));
    }

    /** The page of items that the page/limit params ask for, as the app's Page reads it. */
    public JSONObject page(List<?> items) {
        int limit = limit();
        int page = (int) Math.max(1, number("page", 1));
        JSONObject answer = new JSONObject(true);
        JSONArray list = slice(items, (page - 1) * limit, limit);
        answer.put("page", page);
        answer.put("limit", limit);
        answer.put("totalCount", items.size());
        answer.put("lastPageNo", Math.max(1, (items.size() + limit - 1) / limit));
        answer.put("size", list.size());
        answer.put("list", list);
        return answer;
    }

    /** Only the list of that page, for the calls that answer a plain list. */
    public JSONArray slice(List<?> items) {
        return slice(items, (int) (Math.max(1, number("page", 1)) - 1) * limit(), limit());
    }

    /** Up to count items from the index from. */
    static JSONArray slice(List<?> items, long from, int count) {
        JSONArray list = new JSONArray();
        for (long i = Math.max(0, from); i < items.size() && i < from + count; i++) {
            list.add(items.get((int) i));
        }
        return list;
    }
}
