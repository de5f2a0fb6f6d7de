// Part of the app's server stand-in (see ApiStandIn): the older screens' questions and answers, projects and user centre, /?method=mobile.….
// Here: the user centre (follows and fans, the black list, messages, the collection and footprints, experts, feedback,
// about, check-in) and the helpers that the older API's files share. The older API names the same
// things other than the newer one (user_id/username/avatar/intro for a user): the answers map them from the shared
// records.
package server;

import static server.Store.byLargest;
import static server.Store.newest;
import static server.Store.now;
import static server.Store.same;
import static server.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class OldCentre {

    static void register(ApiStandIn server) {
        OldQuestions.register(server);
        OldProjects.register(server);
        OldStories.register(server);

        server.method("mobile.user.follow.add", r -> {
            JSONObject me = r.user();
            JSONObject other = r.store.find("users", r.text("to_user_id"));
            if (other == null) {
                throw new Refusal("该用户不存在");
            }
            if (other == me) {
                throw new Refusal("不能关注自己");
            }
            if (!mark(r.store, "follows", me, "user", other.get("id"), true)) {
                return message("你已经关注过TA了");
            }
            return message("关注成功");
        });
        // type 1: whom the user follows, 2: the user's fans; with both counts (the screen's header reads them alone)
        server.method("mobile.user.follow.list", r -> {
            JSONObject me = r.user();
            boolean fans = "2".equals(r.text("type"));
            List<JSONObject> follows = fans ? fans(r.store, me.get("id")) : following(r.store, me.get("id"));
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject follow : follows) {
                JSONObject user = r.store.find("users", fans ? follow.get("uid") : follow.get("item_id"));
                if (user != null) {
                    JSONObject person = OldApi.connection(r.store, user, me);
                    person.put("is_read", fans ? follow.getIntValue("read") + "" : "1");
                    person.put("re_user_id", me.get("id"));
                    people.add(person);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("follow_num", following(r.store, me.get("id")).size());
            data.put("fans_num", fans(r.store, me.get("id")).size());
            data.put("list", r.slice(people));
            return data(data);
        });
        // the counts of a user (the app's own names: follow, fnas)
        server.method("mobile.user.get.follows", r -> {
            Object uid = r.text("uid").isEmpty() ? r.user().get("id") : r.text("uid");
            JSONObject data = new JSONObject(true);
            data.put("follow", following(r.store, uid).size());
            data.put("fnas", fans(r.store, uid).size());
            return data(data);
        });
        // a fan seen: the follow of target_id to the user is read
        server.method("mobile.user.read.fansfollow", r -> {
            JSONObject me = r.user();
            for (JSONObject follow : fans(r.store, me.get("id"))) {
                if (same(follow.get("uid"), r.text("target_id"))) {
                    follow.put("read", 1);
                }
            }
            return message("");
        });

        // the black list: the users this user shields (kind "shields": uid shields item_id)
        server.method("mobile.user.defriend.list", r -> {
            JSONObject me = r.user();
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject shield : r.store.where("shields", "uid", me.get("id"))) {
                JSONObject user = r.store.find("users", shield.get("item_id"));
                if (user != null) {
                    people.add(OldApi.connection(r.store, user, me));
                }
            }
            return data(r.slice(people));
        });
        // the app sends no one: the whole list goes (one user where to_user_id is sent)
        server.method("mobile.user.del.defriend", r -> {
            JSONObject me = r.user();
            for (JSONObject shield : r.store.where("shields", "uid", me.get("id"))) {
                if (r.text("to_user_id").isEmpty() || same(shield.get("item_id"), r.text("to_user_id"))) {
                    r.store.list("shields").remove(shield);
                }
            }
            return message("已移出黑名单");
        });

        // messages: the user's notices (kind "notices"), read when opened. A notice's type is the tab that lists it
        // (1 reminders, 2 system, 3 questions to the user, 4 follow-ups, 5 the user's questions; none: 2), its
        // action_type and target_id the screen a tap opens (none: 5, the message itself).
        server.method("mobile.user.mymessage.list210", r -> {
            JSONObject me = r.user();
            List<JSONObject> messages = new ArrayList<>();
            for (JSONObject notice : byLargest(r.store.where("notices", "uid", me.get("id")), "create_time")) {
                if (same(notice.containsKey("type") ? notice.get("type") : 2, r.text("type"))) {
                    messages.add(message(notice));
                }
            }
            return data(r.slice(messages));
        });
        server.method("moblie.push.message.state", r -> {
            notice(r, r.text("msgid")).put("read", 1);
            return message("");
        });
        server.method("mobile.user.mymessage.get", r -> {
            JSONObject notice = notice(r, r.text("pushmsg_id"));
            notice.put("read", 1);
            return data(message(notice));
        });
        server.method("mobile.user.mymessage.del", r -> {
            for (String id : r.text("msg_ids").split(",")) {
                r.store.list("notices").remove(notice(r, id.trim()));
            }
            return message("删除成功！");
        });
        // unread notices and chats sent to the user
        server.method("mobile.user.get.unreadmsg", r -> {
            JSONObject me = r.user();
            int num = 0;
            for (JSONObject notice : r.store.where("notices", "uid", me.get("id"))) {
                num += notice.getIntValue("read") == 0 ? 1 : 0;
            }
            for (JSONObject chat : r.store.where("chats", "to_uid", me.get("id"))) {
                num += chat.getIntValue("read") == 0 ? 1 : 0;
            }
            JSONObject data = new JSONObject(true);
            data.put("num", num);
            return data(data);
        });

        // the user centre's collection (favorites) and footprints (history) of projects
        projectMarks(server, "ucenter.myconcern", "ucenter.cancelmyconcern", "favorites", "取消收藏成功");
        projectMarks(server, "ucenter.myfoot", "ucenter.cancelmyfoot", "history", "删除成功");

        // experts: the users marked is_expert; type 2 (hot) by their fans, 1 (new) newest first
        server.method("mobile.user.expert.list", r -> {
            JSONObject me = r.userOrNull();
            List<JSONObject> experts = newest(r.store.where("users", "is_expert", 1));
            if ("2".equals(r.text("type"))) {
                experts.sort(Comparator.comparingInt(u -> -fans(r.store, u.get("id")).size()));
            }
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject user : experts) {
                people.add(OldApi.connection(r.store, user, me));
            }
            return data(r.slice(people));
        });

        server.method("mobile.user.feedback.post", r -> {
            if (r.text("content").isEmpty()) {
                throw new Refusal("请输入反馈内容");
            }
            JSONObject feedback = new JSONObject(true);
            feedback.put("uid", r.uid());
            feedback.put("content", r.text("content"));
            feedback.put("contact", r.text("mobile"));
            feedback.put("create_time", now());
            r.store.add("feedback", feedback);
            return message("谢谢您~反馈已经成功提交");
        });
        server.method("mobile.tool.about.get", r -> {
            JSONObject about = r.store.setting("about");
            JSONObject data = new JSONObject(true);
            data.put("introduce", about.getString("introduce"));
            data.put("adrress", about.getString("address"));
            data.put("tel", about.getString("tel"));
            data.put("email", about.getString("email"));
            return data(data);
        });

        // check-in: once a day (kind "checkins", date yyyy-MM-dd), each adds experience and coins to the user
        server.method("mobile.tool.check.in", r -> {
            JSONObject me = r.user();
            if (UserCentrePoints.checkedIn(r.store, me).contains(LocalDate.now().toString())) {
                throw new Refusal("今天已经签到过了");
            }
            JSONObject checkin = new JSONObject(true);
            checkin.put("uid", me.get("id"));
            checkin.put("date", LocalDate.now().toString());
            r.store.add("checkins", checkin);
            me.put("empirical", me.getIntValue("empirical") + CHECK_IN_EXPERIENCE);
            me.put("integral", me.getIntValue("integral") + CHECK_IN_COINS);
            JSONObject data = new JSONObject(true);
            data.put("exper", CHECK_IN_EXPERIENCE);
            data.put("coin", CHECK_IN_COINS);
            return data(data);
        });
        server.method("mobile.tool.check.search", r -> {
            JSONObject me = r.user();
            LocalDate today = LocalDate.now();
            Set<String> dates = UserCentrePoints.checkedIn(r.store, me);
            JSONArray month = new JSONArray();
            for (JSONObject checkin : r.store.where("checkins", "uid", me.get("id"))) {
                LocalDate date = LocalDate.parse(checkin.getString("date"));
                if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth()) {
                    month.add(date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + 12 * 3600);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("money", me.getIntValue("integral"));
            data.put("month_num", month.size());
            data.put("continuity_num", UserCentrePoints.run(dates));
            data.put("list", month);
            data.put("is_sign", dates.contains(today.toString()) ? 1 : 0);
            return data(data);
        });
    }

    /** A list of the user's marks of a kind on projects, newest first, and its cancel: one (projectid) or, with none sent, all. */
    private static void projectMarks(ApiStandIn server, String list, String cancel, String kind, String done) {
        server.method(list, r -> data(r.slice(OldProjects.items(r.store, kind, r.user()))));
        server.method(cancel, r -> {
            JSONObject me = r.user();
            String id = r.text("projectid");
            r.store.list(kind).removeAll(id.isEmpty() ? r.store.where(kind, "uid", me.get("id"), "item_type", "project")
                    : r.store.where(kind, "uid", me.get("id"), "item_type", "project", "item_id", id));
            return message(done);
        });
    }

    static final int CHECK_IN_EXPERIENCE = 10;
    static final int CHECK_IN_COINS = 5;

    /** The user's notice of this id; another's or none is refused. */
    private static JSONObject notice(Request r, String id) {
        JSONObject notice = r.store.find("notices", id);
        if (notice == null || !same(notice.get("uid"), r.user().get("id"))) {
            throw new Refusal("该消息不存在");
        }
        return notice;
    }

    /** A notice in the older names. */
    private static JSONObject message(JSONObject notice) {
        JSONObject message = new JSONObject(true);
        message.put("pushmsg_id", String.valueOf(notice.get("id")));
        message.put("msg_title", notice.getString("title"));
        message.put("msg_content", notice.getString("content"));
        message.put("send_time", time(notice.getLongValue("create_time")));
        message.put("is_read", String.valueOf(notice.getIntValue("read")));
        message.put("open_type", notice.getString("open_url") == null ? 0 : 1);
        message.put("open_url", text(notice.get("open_url")));
        message.put("action_type", notice.containsKey("action_type") ? notice.getIntValue("action_type") : 5);
        message.put("target_id", text(notice.get("target_id")));
        message.put("question_id", text(notice.get("question_id")));
        message.put("need_push", "1");
        return message;
    }

    // ===== shared by the older routes =====

    /** An answer carrying data. */
    static JSONObject data(Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("data", data);
        return answer;
    }

    /** An answer with only the message that the screen shows. */
    static JSONObject message(String errmsg) {
        JSONObject answer = new JSONObject(true);
        answer.put("errmsg", errmsg);
        return answer;
    }

    /** A time as the older screens show it. */
    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * Sets or clears the user's mark of a kind (thumbs, favorites, follows: {uid, item_type, item_id, create_time})
     * on an item; whether it changed.
     */
    static boolean mark(Store store, String kind, JSONObject user, String type, Object id, boolean on) {
        List<JSONObject> marks = store.where(kind, "uid", user.get("id"), "item_type", type, "item_id", id);
        if (on == !marks.isEmpty()) {
            return false;
        }
        if (on) {
            store.addMark(kind, user, type, id);
        } else {
            store.list(kind).removeAll(marks);
        }
        return true;
    }

    /** The follows of users by this user. */
    static List<JSONObject> following(Store store, Object uid) {
        return store.where("follows", "uid", uid, "item_type", "user");
    }

    /** The follows of this user by others (the user's fans). */
    static List<JSONObject> fans(Store store, Object uid) {
        return store.where("follows", "item_type", "user", "item_id", uid);
    }

    /** The name that others see: the nickname, else the user name. */
    static String name(JSONObject user) {
        return user.getString("nickname") != null ? user.getString("nickname")
                : user.getString("username") != null ? user.getString("username") : "用户" + user.get("id");
    }

    /** The ids in a comma list. */
    static List<String> ids(String list) {
        return Arrays.asList(list.replace(" ", "").split(","));
    }
}
