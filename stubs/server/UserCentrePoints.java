// Part of the app's server stand-in (see ApiStandIn and UserCentre): points and level. The daily
// check-in, the tasks of the data file, the points (integral) and experience (empirical) records that each
// action adds (the user's totals follow them), invitations and the coupon host that points buy coupons at.
package server;

import static server.Store.date;
import static server.Store.now;
import static server.Store.same;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


class UserCentrePoints {

    static void register(ApiStandIn server) {
        server.route("/ugc/user/ischeck", r -> {
            JSONObject me = r.user();
            JSONObject answer = signInfo(r.store, me);
            answer.put("integral", me.getIntValue("integral"));
            answer.put("empirical", me.getIntValue("empirical"));
            return answer;
        });
        server.route("/ugc/user/check", r -> {
            JSONObject me = r.user();
            String today = LocalDate.now().toString();
            if (checkedIn(r.store, me).contains(today)) {
                throw new Refusal("今天已经签到过了，明天再来吧");
            }
            JSONObject checkin = new JSONObject(true);
            checkin.put("uid", me.get("id"));
            checkin.put("date", today);
            r.store.add("checkins", checkin);
            JSONObject given = award(r.store, me, "checkin", checkin.get("id"));
            // the check-in answers what it gave
            JSONObject answer = signInfo(r.store, me);
            answer.put("integral", given == null ? 0 : given.getIntValue("integral"));
            answer.put("empirical", given == null ? 0 : given.getIntValue("empirical"));
            return answer;
        });

        // the tasks in their groups, in the data file's order (EarnTaskContract opens a row by its position)
        server.route("/user/integral/action", r -> tasks(r.store, r.user()));
        server.route("/user/empirical/action", r -> tasks(r.store, r.user()));
        // the same tasks in one list as IntegralTaskBean reads them (each had once in its period), with the
        // user's points and those had today of the tasks' points
        server.route("/user/integral/task", r -> {
            JSONObject me = r.user();
            JSONArray list = new JSONArray();
            int offered = 0;
            for (Object group : tasks(r.store, me)) {
                for (Object o : ((JSONObject) group).getJSONArray("list")) {
                    JSONObject task = (JSONObject) o;
                    task.put("num", 1);
                    task.put("complete_num", task.getIntValue("state"));
                    offered += task.getIntValue("integral");
                    list.add(task);
                }
            }
            int today = 0;
            for (JSONObject record : r.store.where("integral_records", "uid", me.get("id"), "type", 1)) {
                if (date(record.getLongValue("create_time")).equals(LocalDate.now().toString())) {
                    today += record.getIntValue("number");
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("integral", me.getIntValue("integral"));
            answer.put("today_integral", offered);
            answer.put("today_complete_num_integral", today);
            answer.put("list", list);
            return answer;
        });
        // type 1: what was earned, -1: what was spent
        server.route("/user/integral/list", r -> records(r, "integral_records"));
        server.route("/user/empirical/list", r -> records(r, "empirical_records"));

        server.route("/ugc/UserInvite/Index", r -> {
            JSONObject me = r.user();
            JSONObject task = task(r.store, "invite");
            JSONObject invite = r.store.setting("invite");
            JSONObject answer = new JSONObject(true);
            answer.put("invite_count", r.store.where("invites", "uid", me.get("id")).size());
            answer.put("integral", task == null ? 0 : task.getIntValue("integral"));
            answer.put("empirical", task == null ? 0 : task.getIntValue("empirical"));
            answer.put("invite_code", inviteCode(me));
            answer.put("qr_code", invite.getString("qr_code"));
            answer.put("url", invite.getString("url") + inviteCode(me));
            return answer;
        });
        server.route("/ugc/UserInvite/List", r -> {
            JSONArray answer = new JSONArray();
            for (JSONObject invite : r.store.where("invites", "uid", r.user().get("id"))) {
                if (r.store.find("users", invite.get("invited_uid")) == null) {
                    continue;
                }
                JSONObject owner = ContentViews.owner(r.store, invite.get("invited_uid"), null);
                // InviteUserBean's owner reads user_role as an object: it is left out
                owner.remove("user_role");
                JSONObject row = new JSONObject(true);
                row.put("uid", invite.get("invited_uid"));
                row.put("owner", owner);
                row.put("integral", invite.get("integral"));
                row.put("empirical", invite.get("empirical"));
                row.put("create_time", invite.get("create_time"));
                answer.add(row);
            }
            return r.slice(answer);
        });

        // the coupon host answers {errcode, errmsg, data} as it is; the user comes in the CDTSC cookie
        server.route("/5/coupon/couponlist-platform-2", r -> {
            JSONObject answer = coupon(0, "");
            answer.put("data", r.store.list("coupons"));
            return new ApiStandIn.Raw(answer.toJSONString());
        });
        server.route("/5/coupon/receivecoupon-original-4", r -> {
            JSONObject me = cookieUser(r);
            JSONObject coupon = r.store.find("coupons", r.text("couponid"));
            if (me == null) {
                return new ApiStandIn.Raw(coupon(1, "请先登录").toJSONString());
            }
            if (coupon == null) {
                return new ApiStandIn.Raw(coupon(1, "代金券不存在").toJSONString());
            }
            if (!r.store.where("coupon_receipts", "uid", me.get("id"), "coupon_id", coupon.get("id")).isEmpty()) {
                return new ApiStandIn.Raw(coupon(1, "您已兑换过该代金券").toJSONString());
            }
            int cost = coupon.getIntValue("jifen");
            if (me.getIntValue("integral") < cost) {
                return new ApiStandIn.Raw(coupon(1, "积分不足").toJSONString());
            }
            JSONObject receipt = new JSONObject(true);
            receipt.put("uid", me.get("id"));
            receipt.put("coupon_id", coupon.get("id"));
            receipt.put("create_time", now());
            r.store.add("coupon_receipts", receipt);
            record(r.store, me, "integral", -cost, 0, "兑换" + coupon.getString("money") + "元代金券", coupon.get("id"));
            return new ApiStandIn.Raw(coupon(0, "").toJSONString());
        });
    }

    /**
     * Gives the user the points and experience of the task with this action, once in its period (period 1:
     * once a day, 0: once, other: each time); what it gave (integral, empirical), or null where it was had already.
     */
    static JSONObject award(Store store, JSONObject user, String action, Object itemId) {
        JSONObject task = task(store, action);
        if (task == null || done(store, user, task)) {
            return null;
        }
        record(store, user, "integral", task.getIntValue("integral"), task.getLongValue("id"), task.getString("msg"), itemId);
        record(store, user, "empirical", task.getIntValue("empirical"), task.getLongValue("id"), task.getString("msg"), itemId);
        JSONObject given = new JSONObject(true);
        given.put("integral", task.getIntValue("integral"));
        given.put("empirical", task.getIntValue("empirical"));
        return given;
    }

    /** Adds a record of points (field "integral") or experience ("empirical") and moves the user's total. */
    static void record(Store store, JSONObject user, String field, int number, long actionId, String msg, Object itemId) {
        if (number == 0) {
            return;
        }
        int before = user.getIntValue(field);
        JSONObject record = new JSONObject(true);
        record.put("uid", user.get("id"));
        record.put("action_id", actionId);
        record.put("number", Math.abs(number));
        record.put("type", number > 0 ? 1 : -1);
        record.put("add_before", before);
        record.put("add_after", before + number);
        record.put("msg", msg);
        record.put("item_id", String.valueOf(itemId));
        record.put("create_time", now());
        store.add(field + "_records", record);
        user.put(field, before + number);
    }

    private static JSONObject task(Store store, String action) {
        List<JSONObject> found = store.where("tasks", "action", action);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Whether the task's award was had in its period (0: ever, 1: today; other tasks are had each time). */
    private static boolean done(Store store, JSONObject user, JSONObject task) {
        if (task.getIntValue("period") > 1) {
            return false;
        }
        String today = LocalDate.now().toString();
        for (String kind : List.of("integral_records", "empirical_records")) {
            for (JSONObject record : store.where(kind, "uid", user.get("id"))) {
                if (same(record.get("action_id"), task.get("id"))
                        && (task.getIntValue("period") == 0 || date(record.getLongValue("create_time")).equals(today))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The days (yyyy-MM-dd) that the user checked in on ("checkins", which the older check-in keeps too). */
    static Set<String> checkedIn(Store store, JSONObject user) {
        Set<String> dates = new HashSet<>();
        for (JSONObject checkin : store.where("checkins", "uid", user.get("id"))) {
            dates.add(checkin.getString("date"));
        }
        return dates;
    }

    /** The check-in state as UserSignInfo reads it: today's, the run of days, that run's week, the level. */
    private static JSONObject signInfo(Store store, JSONObject user) {
        Set<String> dates = checkedIn(store, user);
        boolean today = dates.contains(LocalDate.now().toString());
        int run = run(dates);
        // the week of seven days starts again after each seventh day
        int week = run == 0 ? 0 : (run - 1) % 7 + 1;
        JSONArray check = new JSONArray();
        for (int i = 0; i < 7; i++) {
            check.add(i < week);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("uid", user.get("id"));
        answer.put("is_check", today);
        answer.put("num", run);
        answer.put("check", check);
        int level = 0;
        for (Object least : store.setting("points").getJSONArray("levels")) {
            level += user.getIntValue("empirical") >= ((Number) least).intValue() ? 1 : 0;
        }
        answer.put("level", level);
        return answer;
    }

    /** How many days in a row of these the user checked in, up to today (or up to yesterday where not yet today). */
    static int run(Set<String> dates) {
        LocalDate day = LocalDate.now();
        if (!dates.contains(day.toString())) {
            day = day.minusDays(1);
        }
        int run = 0;
        while (dates.contains(day.toString())) {
            run++;
            day = day.minusDays(1);
        }
        return run;
    }

    /** The tasks grouped as EarnActionBean reads them, each with whether the user had it in its period. */
    private static JSONArray tasks(Store store, JSONObject user) {
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        List<JSONObject> tasks = store.all("tasks");
        tasks.sort((a, b) -> Long.compare(a.getLongValue("id"), b.getLongValue("id")));
        for (JSONObject task : tasks) {
            JSONObject row = new JSONObject(true);
            row.putAll(task);
            row.remove("group");
            row.put("state", done(store, user, task) ? 1 : 0);
            groups.computeIfAbsent(task.getString("group"), g -> new JSONArray()).add(row);
        }
        JSONArray answer = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put("name", group.getKey());
            row.put("list", group.getValue());
            answer.add(row);
        }
        return answer;
    }

    private static JSONArray records(Request r, String kind) {
        JSONArray found = new JSONArray();
        for (JSONObject record : r.store.where(kind, "uid", r.user().get("id"))) {
            if (record.getIntValue("type") == (r.number("type", 1) == -1 ? -1 : 1)) {
                found.add(record);
            }
        }
        return r.slice(found);
    }

    private static String inviteCode(JSONObject user) {
        return String.format("CY%05d", user.getIntValue("id"));
    }

    /** A new user signed up with an invite code: the inviter's invitation, and the invite task's award. */
    static void invited(Store store, String code, JSONObject user) {
        JSONObject inviter = code.matches("CY\\d+") ? store.find("users", Integer.parseInt(code.substring(2))) : null;
        if (inviter == null) {
            return;
        }
        JSONObject given = award(store, inviter, "invite", user.get("id"));
        JSONObject invite = new JSONObject(true);
        invite.put("uid", inviter.get("id"));
        invite.put("invited_uid", user.get("id"));
        invite.put("integral", given == null ? 0 : given.get("integral"));
        invite.put("empirical", given == null ? 0 : given.get("empirical"));
        invite.put("create_time", now());
        store.add("invites", invite);
    }

    private static JSONObject coupon(int errcode, String errmsg) {
        JSONObject answer = new JSONObject(true);
        answer.put("errcode", errcode);
        answer.put("errmsg", errmsg);
        return answer;
    }

    /** The user of the coupon host's cookie "CDTSC=token=...&token_sign=...". */
    private static JSONObject cookieUser(Request r) {
        String cookie = r.header("Cookie");
        int start = cookie == null ? -1 : cookie.indexOf("CDTSC=token=");
        if (start < 0) {
            return null;
        }
        String token = cookie.substring(start + 12).split("&token_sign=|;")[0].trim();
        for (JSONObject user : r.store.all("users")) {
            if (r.store.userByToken(String.valueOf(user.get("id")), token) != null) {
                return user;
            }
        }
        return null;
    }
}
