// Part of the app's server stand-in (see ApiStandIn): messages and chats, points and level, income and withdrawals, orders, shop, coupons, feedback and the user centre's other calls.
// This file: chats, blocks, notices, notifications, pushes, the message count, shop notices, feedback, goodat,
// expert applications and the about pages; UserCentrePoints and UserCentreMoney hold the rest.
package server;

import static server.Store.byLargest;
import static server.Store.now;
import static server.Store.same;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserCentre {

    static void register(ApiStandIn server) {
        UserCentrePoints.register(server);
        UserCentreMoney.register(server);

        // chats between users: one record a message; a user who deletes a conversation no longer sees it
        server.route("/ugc/chatting/concat", r -> {
            JSONObject me = r.user();
            Map<String, JSONObject> latest = new LinkedHashMap<>();
            Map<String, Boolean> unread = new LinkedHashMap<>();
            for (JSONObject chat : chatsOf(r.store, me)) {
                String other = other(chat, me);
                if (!latest.containsKey(other) || chat.getLongValue("create_time") > latest.get(other).getLongValue("create_time")) {
                    latest.put(other, chat);
                }
                unread.merge(other, isUnreadFor(chat, me), Boolean::logicalOr);
            }
            JSONArray answer = new JSONArray();
            for (Map.Entry<String, JSONObject> entry : latest.entrySet()) {
                JSONObject chat = entry.getValue();
                JSONObject session = new JSONObject(true);
                session.put("from_uid", chat.get("from_uid"));
                session.put("to_uid", chat.get("to_uid"));
                // ChatSession keeps the other user as JSON text
                session.put("owner", ContentViews.owner(r.store, entry.getKey(), null).toJSONString());
                session.put("msg", chat.get("msg"));
                session.put("create_time", chat.get("create_time"));
                session.put("status", unread.get(entry.getKey()) ? 2 : 1);
                answer.add(session);
            }
            answer.sort(Comparator.comparingLong(s -> -((JSONObject) s).getLongValue("create_time")));
            return answer;
        });
        server.route("/ugc/chatting/msglist", r -> {
            JSONObject me = r.user();
            String other = r.text("uid");
            List<JSONObject> messages = new ArrayList<>();
            for (JSONObject chat : chatsOf(r.store, me)) {
                if (other.equals(other(chat, me))) {
                    messages.add(chat);
                }
            }
            // oldest first: the chat shows the last as the newest
            messages.sort(Comparator.comparingLong(c -> c.getLongValue("id")));
            JSONArray answer = new JSONArray();
            for (JSONObject chat : messages) {
                if (isUnreadFor(chat, me)) {
                    chat.put("read", 1);
                }
                JSONObject message = new JSONObject(true);
                message.put("msg_id", chat.get("id"));
                message.put("msg", chat.get("msg"));
                message.put("mine_id", String.valueOf(chat.get("from_uid")));
                message.put("to_id", String.valueOf(chat.get("to_uid")));
                message.put("create_time", chat.get("create_time"));
                message.put("is_mine", same(chat.get("from_uid"), me.get("id")));
                answer.add(message);
            }
            return answer;
        });
        server.route("/ugc/chatting/send", r -> {
            JSONObject me = r.user();
            JSONObject to = r.store.find("users", r.text("uid"));
            if (to == null || same(to.get("id"), me.get("id"))) {
                throw new Refusal("用户不存在");
            }
            if (r.text("msg").isEmpty()) {
                throw new Refusal("请输入内容！");
            }
            if (blocked(r.store, me, to.get("id"))) {
                throw new Refusal("抱歉，您已拉黑该用户，暂不能发私信");
            }
            if (blocked(r.store, to, me.get("id"))) {
                throw new Refusal("对方已拒收您的私信");
            }
            JSONObject chat = new JSONObject(true);
            chat.put("from_uid", me.get("id"));
            chat.put("to_uid", to.get("id"));
            chat.put("msg", r.text("msg"));
            chat.put("create_time", now());
            chat.put("read", 0);
            return r.store.add("chats", chat).get("id");
        });
        server.route("/ugc/chatting/read", r -> {
            JSONObject me = r.user();
            for (JSONObject chat : chatsOf(r.store, me)) {
                if (r.text("id").equals(other(chat, me)) && isUnreadFor(chat, me)) {
                    chat.put("read", 1);
                }
            }
            return "ok";
        });
        server.route("/ugc/chatting/allRead", r -> {
            JSONObject me = r.user();
            for (JSONObject chat : chatsOf(r.store, me)) {
                if (isUnreadFor(chat, me)) {
                    chat.put("read", 1);
                }
            }
            return "ok";
        });
        server.route("/ugc/chatting/delete", r -> {
            JSONObject me = r.user();
            for (JSONObject chat : chatsOf(r.store, me)) {
                if (r.text("id").equals(other(chat, me))) {
                    deletedBy(chat).add(me.get("id"));
                }
            }
            return true;
        });
        server.route("/ugc/chatting/shield", r -> {
            JSONObject me = r.user();
            JSONObject other = r.store.find("users", r.text("uid"));
            if (other == null || same(other.get("id"), me.get("id"))) {
                throw new Refusal("用户不存在");
            }
            if (!blocked(r.store, me, other.get("id"))) {
                JSONObject block = new JSONObject(true);
                block.put("uid", me.get("id"));
                block.put("blocked_uid", other.get("id"));
                block.put("create_time", now());
                r.store.add("blocks", block);
            }
            return true;
        });
        server.route("/ugc/chatting/isshield", r -> blocked(r.store, r.user(), r.text("uid")));

        // notices (公告) are the user's own records; noteRead marks one read
        server.route("/ugc/chatting/note", r -> {
            JSONObject me = r.user();
            JSONArray answer = new JSONArray();
            for (JSONObject notice : r.store.where("notices", "uid", me.get("id"))) {
                JSONObject row = new JSONObject(true);
                row.put("chatting_id", notice.get("id"));
                row.put("log_id", notice.get("id"));
                row.put("title", notice.get("title"));
                row.put("msg", notice.get("content"));
                row.put("create_time", notice.get("create_time"));
                row.put("is_read", notice.getIntValue("read") == 1);
                answer.add(row);
            }
            return r.slice(answer);
        });
        server.route("/ugc/chatting/noteRead", r -> {
            JSONObject notice = r.store.find("notices", r.text("chatting_id"));
            if (notice == null || !same(notice.get("uid"), r.user().get("id"))) {
                throw new Refusal("公告不存在");
            }
            notice.put("read", 1);
            return true;
        });

        // notifications (通知): the server's own records for the user, answers to the user's questions and
        // comments on the user's contents; those newer than the user's last look count as unread
        server.route("/ugc/my/note", r -> {
            JSONObject me = r.user();
            List<JSONObject> list = notifications(r.store, me);
            if (r.number("page", 1) == 1) {
                me.put("note_read_time", now());
            }
            return r.slice(list);
        });

        // pushes (精选) go to every user; each keeps whom they were read or deleted by
        server.route("/ugc/push/list", r -> {
            JSONObject me = r.user();
            JSONArray answer = new JSONArray();
            for (JSONObject push : pushesFor(r.store, me)) {
                JSONObject row = new JSONObject(true);
                row.putAll(push);
                row.remove("read_by");
                row.remove("deleted_by");
                row.put("is_read", readBy(push).contains(me.get("id")));
                answer.add(row);
            }
            return r.slice(answer);
        });
        server.route("/ugc/push/read", r -> {
            JSONObject me = r.user();
            JSONObject push = r.store.found("pushes", r.text("id"), "消息不存在");
            if (!readBy(push).contains(me.get("id"))) {
                readBy(push).add(me.get("id"));
            }
            return true;
        });
        server.route("/ugc/push/allRead", r -> {
            JSONObject me = r.user();
            for (JSONObject push : pushesFor(r.store, me)) {
                if (!readBy(push).contains(me.get("id"))) {
                    readBy(push).add(me.get("id"));
                }
            }
            return "ok";
        });
        server.route("/ugc/push/delete", r -> {
            JSONObject me = r.user();
            JSONObject push = r.store.found("pushes", r.text("id"), "消息不存在");
            deletedBy(push).add(me.get("id"));
            return "ok";
        });

        // shop notices (订单), by the categories of the data file
        server.route("/ugc/my/shopCreatory", r -> {
            JSONObject me = r.user();
            JSONArray answer = new JSONArray();
            for (JSONObject category : r.store.all("shop_categories")) {
                JSONObject row = new JSONObject(true);
                row.putAll(category);
                int unread = 0;
                long last = 0;
                for (JSONObject notice : shopNotices(r.store, me, category.get("type"))) {
                    unread += notice.getIntValue("status") == 2 ? 1 : 0;
                    last = Math.max(last, notice.getLongValue("create_time"));
                }
                row.put("num", unread);
                row.put("create_time", last);
                answer.add(row);
            }
            return answer;
        });
        server.route("/ugc/my/shop", r -> r.slice(shopNotices(r.store, r.user(), r.text("type"))));
        server.route("/ugc/my/read", r -> {
            JSONObject notice = r.store.find("shop_notices", r.text("id"));
            if (notice == null || !same(notice.get("to_uid"), r.user().get("id"))) {
                throw new Refusal("消息不存在");
            }
            notice.put("status", 1);
            return true;
        });

        // what the user tab, the home and the Q&A tabs show as unread
        server.route("/ugc/my/mymsgnum", r -> {
            JSONObject me = r.user();
            int chats = 0;
            for (JSONObject chat : chatsOf(r.store, me)) {
                chats += isUnreadFor(chat, me) ? 1 : 0;
            }
            int notices = 0;
            for (JSONObject notice : r.store.where("notices", "uid", me.get("id"))) {
                notices += notice.getIntValue("read") == 1 ? 0 : 1;
            }
            int pushes = 0;
            for (JSONObject push : pushesFor(r.store, me)) {
                pushes += readBy(push).contains(me.get("id")) ? 0 : 1;
            }
            int notified = 0;
            for (JSONObject note : notifications(r.store, me)) {
                notified += note.getLongValue("create_time") > me.getLongValue("note_read_time") ? 1 : 0;
            }
            int shop = 0;
            for (JSONObject notice : r.store.where("shop_notices", "to_uid", me.get("id"))) {
                shop += notice.getIntValue("status") == 2 ? 1 : 0;
            }
            JSONObject answer = new JSONObject(true);
            answer.put("msg_num", chats);
            answer.put("note_num", notices);
            answer.put("push_num", pushes);
            answer.put("notify_num", notified);
            answer.put("shop_num", shop);
            answer.put("total_num", chats + notices + pushes + notified + shop);
            answer.put("wenda_num", 0);
            answer.put("comment_num", 0);
            return answer;
        });

        server.route("/ugc/feedback/add", r -> {
            JSONObject me = r.user();
            if (r.text("cont").isEmpty()) {
                throw new Refusal("请输入反馈内容后再提交");
            }
            JSONObject feedback = new JSONObject(true);
            feedback.put("uid", me.get("id"));
            feedback.put("content", r.text("cont"));
            feedback.put("contact", me.getString("mobile"));
            feedback.put("create_time", now());
            r.store.add("feedback", feedback);
            UserCentrePoints.award(r.store, me, "feedback", feedback.get("id"));
            return feedback.get("id");
        });
        server.route("/ugc/feedback/list", r -> {
            JSONObject me = r.user();
            JSONArray answer = new JSONArray();
            for (JSONObject feedback : r.store.where("feedback", "uid", me.get("id"))) {
                JSONObject row = new JSONObject(true);
                row.put("cont", feedback.get("content"));
                row.put("creat_time", feedback.get("create_time"));
                row.put("remark", feedback.getString("remark"));
                row.put("user_id", me.get("id"));
                row.put("user_name", me.getString("username"));
                row.put("nickname", me.getString("nickname"));
                row.put("avatar_hd", me.getString("avatar_hd"));
                answer.add(row);
            }
            return r.slice(answer);
        });

        // the business stage, fields and budget, kept on the user as the profile shows them
        server.route("/ugc/goodat/update/", r -> {
            JSONObject me = r.user();
            if (r.params.containsKey("cy_state")) {
                me.put("chuangye_stage", (int) r.number("cy_state", 0));
            }
            if (r.params.containsKey("category_id")) {
                JSONArray fields = new JSONArray();
                for (String id : r.text("category_id").split(",")) {
                    if (id.trim().matches("\\d+")) {
                        fields.add(Integer.parseInt(id.trim()));
                    }
                }
                me.put("expert_in_field", fields);
            }
            if (r.params.containsKey("investment_budget")) {
                me.put("investment_budget", (int) r.number("investment_budget", 0));
            }
            // the task is had once something was chosen (the user tab sends an empty update where nothing was)
            if (me.getIntValue("chuangye_stage") > 0 || (me.getJSONArray("expert_in_field") != null && !me.getJSONArray("expert_in_field").isEmpty())
                    || me.getIntValue("investment_budget") > 0) {
                UserCentrePoints.award(r.store, me, "goodat", me.get("id"));
            }
            return true;
        });

        // the tutor application, stored as sent (category_id holds the expertise's category ids, comma-separated)
        server.route("/ugc/expert/enter", r -> {
            JSONObject me = r.user();
            for (JSONObject application : r.store.where("expert_applications", "uid", me.get("id"))) {
                if (application.getIntValue("status") == 0) {
                    throw new Refusal("您的申请正在审核中，请耐心等待");
                }
            }
            if (r.text("real_name").isEmpty() || r.text("id_card").isEmpty()) {
                throw new Refusal("请填写真实姓名和身份证号");
            }
            JSONObject application = new JSONObject(true);
            application.put("uid", me.get("id"));
            for (String key : List.of("real_name", "id_card", "skill", "status_quo", "category_id", "area", "address",
                    "weixin", "mobile_no", "qq", "email", "contact")) {
                application.put(key, r.text(key));
            }
            application.put("status", 0);
            application.put("create_time", now());
            return String.valueOf(r.store.add("expert_applications", application).get("id"));
        });

        server.route("/about/about/wxinfo", r -> r.store.setting("about").getJSONObject("wxinfo"));
        server.route("/about/about/contactUs", r -> r.store.setting("about").getJSONObject("contact_us"));
    }

    /** The chats the user sent or got and has not deleted. */
    private static List<JSONObject> chatsOf(Store store, JSONObject me) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject chat : store.all("chats")) {
            if ((same(chat.get("from_uid"), me.get("id")) || same(chat.get("to_uid"), me.get("id")))
                    && !deletedBy(chat).contains(me.get("id"))) {
                found.add(chat);
            }
        }
        return found;
    }

    private static String other(JSONObject chat, JSONObject me) {
        return String.valueOf(same(chat.get("from_uid"), me.get("id")) ? chat.get("to_uid") : chat.get("from_uid"));
    }

    private static boolean isUnreadFor(JSONObject chat, JSONObject me) {
        return same(chat.get("to_uid"), me.get("id")) && chat.getIntValue("read") == 0;
    }

    /** Whom a chat or push was deleted by (the users who no longer see it). */
    private static JSONArray deletedBy(JSONObject record) {
        if (record.getJSONArray("deleted_by") == null) {
            record.put("deleted_by", new JSONArray());
        }
        return record.getJSONArray("deleted_by");
    }

    /** Whether the user has blocked this other user. */
    private static boolean blocked(Store store, JSONObject me, Object other) {
        return !store.where("blocks", "uid", me.get("id"), "blocked_uid", other).isEmpty();
    }

    private static List<JSONObject> pushesFor(Store store, JSONObject me) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject push : store.all("pushes")) {
            if (!deletedBy(push).contains(me.get("id"))) {
                found.add(push);
            }
        }
        return found;
    }

    private static JSONArray readBy(JSONObject push) {
        if (push.getJSONArray("read_by") == null) {
            push.put("read_by", new JSONArray());
        }
        return push.getJSONArray("read_by");
    }

    private static List<JSONObject> shopNotices(Store store, JSONObject me, Object type) {
        return store.where("shop_notices", "to_uid", me.get("id"), "type", type);
    }

    /** The user's notifications as NotificationInfo reads them, newest first. */
    private static List<JSONObject> notifications(Store store, JSONObject me) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject note : store.where("notifications", "uid", me.get("id"))) {
            JSONObject topic = new JSONObject(true);
            topic.put("title", note.get("title"));
            topic.put("topic_type", note.get("topic_type"));
            topic.put("topic_id", note.get("topic_id"));
            topic.put("pic", note.get("pic"));
            found.add(notification(store, me, note.get("owner_uid"), note.getString("content_type"),
                    note.getString("content"), topic, note.getLongValue("create_time")));
        }
        for (JSONObject question : store.where("questions", "uid", me.get("id"))) {
            for (JSONObject answer : store.where("answers", "question_id", question.get("id"))) {
                if (!same(answer.get("uid"), me.get("id"))) {
                    JSONObject topic = new JSONObject(true);
                    topic.put("title", question.get("title"));
                    topic.put("topic_type", "question");
                    topic.put("topic_id", question.get("id"));
                    found.add(notification(store, me, answer.get("uid"), "回答了你的问题", answer.getString("content"),
                            topic, answer.getLongValue("create_time")));
                }
            }
        }
        for (JSONObject comment : store.all("comments")) {
            JSONObject content = store.find("contents", comment.get("item_id"));
            if (content != null && same(content.get("item_type"), comment.get("item_type")) && same(content.get("uid"), me.get("id"))
                    && !same(comment.get("uid"), me.get("id"))) {
                JSONObject topic = new JSONObject(true);
                topic.put("title", content.get("title"));
                topic.put("topic_type", content.get("item_type"));
                topic.put("topic_id", content.get("id"));
                topic.put("pic", content.get("thumbnail"));
                found.add(notification(store, me, comment.get("uid"), "评论了你", comment.getString("content"),
                        topic, comment.getLongValue("date_time")));
            }
        }
        return byLargest(found, "create_time");
    }

    private static JSONObject notification(Store store, JSONObject me, Object from, String type, String text, JSONObject topic, long time) {
        JSONObject row = new JSONObject(true);
        row.put("to_id", me.get("id"));
        row.put("content_type", type);
        JSONObject content = new JSONObject(true);
        content.put("content", text == null ? "" : text);
        content.put("richInfoList", new JSONArray());
        row.put("content", content);
        row.put("create_time", time);
        row.put("topic", topic);
        row.put("owner", from == null ? null : ContentViews.owner(store, from, null));
        return row;
    }
}
