// Part of the app's server stand-in (see ApiStandIn): what users do to content and to each other:
// follows, likes and collections (each a toggle), comments and their replies, the history of what they
// opened, shares, reports and position reports.
package server;

import static server.ContentViews.owner;
import static server.Store.date;
import static server.Store.newest;
import static server.Store.now;
import static server.Store.same;
import static server.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ContentActions {

    static void register(ApiStandIn server) {
        server.route("/ugc/follow/do", r -> {
            JSONObject user = r.user();
            if (same(r.text("topic_type"), "user") && same(r.text("topic_id"), user.get("id"))) {
                throw new Refusal("不能关注自己");
            }
            return toggle(r, "follows", user);
        });
        server.route("/ugc/thumb/do", r -> toggle(r, "thumbs", r.user()));
        server.route("/ugc/favorite/do", r -> toggle(r, "favorites", r.user()));

        server.route("/ugc/follow/list", r -> {
            // my_friend: the users one follows; my_fans: those who follow one; my_follow_topic: the topics one follows
            JSONObject user = r.user();
            String type = r.text("type");
            List<JSONObject> follows = new ArrayList<>();
            for (JSONObject follow : r.store.all("follows")) {
                boolean mine = same(follow.get("uid"), user.get("id"));
                if (type.equals("my_fans") ? same(follow.get("item_type"), "user") && same(follow.get("item_id"), user.get("id"))
                        : mine && same(follow.get("item_type"), type.equals("my_follow_topic") ? "topic" : "user")) {
                    follows.add(follow);
                }
            }
            JSONArray friends = new JSONArray();
            for (Object follow : r.slice(newest(follows))) {
                JSONObject friend = friend(r.store, (JSONObject) follow, type, user);
                if (friend != null) {
                    friends.add(friend);
                }
            }
            return friends;
        });
        server.route("/ugc/favorite/list", r -> {
            JSONObject user = r.user();
            JSONArray favorites = new JSONArray();
            for (Object record : r.slice(newest(r.store.where("favorites", "uid", user.get("id"))))) {
                JSONObject favorite = (JSONObject) record;
                JSONObject target = ContentViews.target(r.store, text(favorite.get("item_type")), favorite.get("item_id"));
                if (target == null) {
                    continue;
                }
                JSONObject author = owner(r.store, target.get("uid"), user);
                JSONObject item = new JSONObject(true);
                item.put("topic_id", favorite.get("item_id"));
                item.put("topic_type", favorite.get("item_type"));
                item.put("title", target.get("title"));
                item.put("pic", target.get("pic"));
                item.put("video_type", target.get("video_type"));
                item.put("date_time", favorite.getLongValue("create_time"));
                item.put("nickname", author.get("nickname"));
                item.put("avatar_s", author.get("avatar_s"));
                item.put("user_role", author.get("user_role"));
                favorites.add(item);
            }
            return favorites;
        });

        // comments ({id, item_type, item_id, uid, content, date_time, reply_to}) and their replies (reply_to: the comment)
        server.route("/ugc/comment/list", r -> {
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject comment : r.store.about("comments", r.text("topic_type"), r.text("topic_id"))) {
                if (comment.getLongValue("reply_to") == 0) {
                    comments.add(comment);
                }
            }
            JSONArray answer = new JSONArray();
            for (Object comment : r.slice(newest(comments))) {
                answer.add(comment(r.store, (JSONObject) comment, r.userOrNull()));
            }
            return answer;
        });
        server.route("/ugc/comment/add", r -> {
            JSONObject user = r.user();
            String type = r.text("topic_type");
            if (List.of("article", "video", "imageText").contains(type) && r.store.find("contents", r.text("topic_id")) == null) {
                throw new Refusal("内容不存在");
            }
            JSONObject comment = posted(r, user, type, r.text("topic_id"));
            comment.put("reply_to", 0);
            return comment(r.store, r.store.add("comments", comment), user);
        });
        server.route("/ugc/comment/del", r -> {
            JSONObject comment = own(r, r.text("comment_id"), "评论不存在");
            for (JSONObject reply : r.store.where("comments", "reply_to", comment.get("id"))) {
                r.store.list("comments").remove(reply);
                ContentViews.forget(r.store, "reply", reply.get("id"), "thumbs");
            }
            r.store.list("comments").remove(comment);
            ContentViews.forget(r.store, "comment", comment.get("id"), "thumbs");
            return "删除成功";
        });
        server.route("/ugc/CommentReply/list", r -> {
            JSONArray replies = new JSONArray();
            List<JSONObject> found = r.store.where("comments", "reply_to", r.text("comment_id"));
            found.sort((a, b) -> Long.compare(a.getLongValue("id"), b.getLongValue("id")));
            for (Object reply : r.slice(found)) {
                replies.add(reply(r.store, (JSONObject) reply, r.userOrNull()));
            }
            return replies;
        });
        server.route("/ugc/CommentReply/add", r -> {
            // reply_type "comment": to the comment itself; "reply": to the reply reply_id
            JSONObject user = r.user();
            JSONObject comment = r.store.find("comments", r.text("comment_id"));
            if (comment == null || comment.getLongValue("reply_to") != 0) {
                throw new Refusal("评论不存在");
            }
            JSONObject to = r.text("reply_type").equals("reply") ? r.store.find("comments", r.text("reply_id")) : comment;
            if (to == null || !same(to.get("id"), comment.get("id")) && !same(to.get("reply_to"), comment.get("id"))) {
                throw new Refusal("回复的评论不存在");
            }
            JSONObject reply = posted(r, user, text(comment.get("item_type")), comment.get("item_id"));
            reply.put("reply_to", comment.get("id"));
            reply.put("to_reply", to == comment ? 0 : to.get("id"));
            reply.put("to_uid", to.get("uid"));
            return reply(r.store, r.store.add("comments", reply), user);
        });
        server.route("/ugc/CommentReply/del", r -> {
            JSONObject reply = own(r, r.text("reply_id"), "回复不存在");
            r.store.list("comments").remove(reply);
            ContentViews.forget(r.store, "reply", reply.get("id"), "thumbs");
            return "删除成功";
        });
        server.route("/ugc/my/comment", r -> {
            JSONObject user = r.user();
            JSONArray mine = new JSONArray();
            for (JSONObject record : newest(r.store.where("comments", "uid", user.get("id")))) {
                JSONObject item = myComment(r.store, record, user);
                if (item != null) {
                    mine.add(item);
                }
            }
            return r.slice(mine);
        });

        // the history of opened details (Content's details keep it), grouped by day
        server.route("/ugc/dynamic/history", r -> {
            JSONObject user = r.user();
            List<JSONObject> visits = new ArrayList<>();
            for (JSONObject visit : newest(r.store.where("history", "uid", user.get("id")))) {
                if (ContentViews.target(r.store, text(visit.get("item_type")), visit.get("item_id")) != null) {
                    visits.add(visit);
                }
            }
            Map<String, Integer> perDay = new LinkedHashMap<>();
            for (JSONObject visit : visits) {
                perDay.merge(date(visit.getLongValue("create_time")), 1, Integer::sum);
            }
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (Object record : r.slice(visits)) {
                JSONObject visit = (JSONObject) record;
                JSONObject group = groups.computeIfAbsent(date(visit.getLongValue("create_time")), time -> {
                    JSONObject created = new JSONObject(true);
                    created.put("time", time);
                    created.put("num", perDay.get(time));
                    created.put("info", new JSONArray());
                    return created;
                });
                JSONObject item = r.store.find(same(visit.get("item_type"), "question") ? "questions" : "contents", visit.get("item_id"));
                group.getJSONArray("info").add(ContentViews.row(r.store, item, user, false));
            }
            return new JSONArray(new ArrayList<>(groups.values()));
        });
        server.route("/ugc/dynamic/delhistory", r -> {
            JSONObject user = r.user();
            r.store.list("history").removeAll(r.store.where("history", "uid", user.get("id")));
            return "清除成功";
        });

        // shares, reports (举报, with the causes the app offers) and position reports are kept
        server.route("/ugc/share/cause", r -> {
            JSONArray causes = new JSONArray();
            for (JSONObject cause : r.store.all("share_causes")) {
                JSONObject item = new JSONObject(true);
                item.put("id", cause.get("id"));
                item.put("cont", cause.get("cont"));
                causes.add(item);
            }
            return causes;
        });
        server.route("/ugc/share/add", r -> {
            if (r.number("cause", -1) > 0 && r.store.find("share_causes", r.text("cause")) == null) {
                throw new Refusal("请选择举报原因");
            }
            JSONObject report = record(r, r.text("topic_type"), r.text("topic_id"));
            report.put("is_type", r.number("is_type", 0));
            report.put("cont", r.text("cont"));
            report.put("cause", r.number("cause", 0));
            r.store.add("reports", report);
            return null;
        });
        server.route("/ugc/user/share", r -> {
            // the page a share links to
            r.store.add("shares", record(r, r.text("type"), r.text("id")));
            return r.store.url("/m/" + r.text("type") + "/" + r.text("id"));
        });
        server.route("/Monopoly/Share", r -> {
            r.store.add("shares", record(r, "activity", r.text("activity_id")));
            return "分享成功";
        });
        server.route("/ugc/position/add", r -> {
            JSONObject position = record(r, "position", 0);
            for (String field : List.of("alideviceid", "location", "longitude", "latitude")) {
                position.put(field, r.text(field));
            }
            r.store.add("positions", position);
            return null;
        });
        server.route("/ugc/home/isTop", r -> {
            // a user sets one of their own posts at the top of their home page
            JSONObject user = r.user();
            JSONObject post = r.store.find(same(r.text("topic_type"), "question") ? "questions" : "contents", r.text("topic_id"));
            if (post == null || !same(post.get("uid"), user.get("id"))) {
                throw new Refusal("只能置顶自己的内容");
            }
            post.put("is_top", r.number("is_top", 0) == 1 ? 1 : 0);
            return post.getIntValue("is_top") == 1 ? "置顶成功" : "取消置顶";
        });
    }

    /**
     * A follow, like or collection: is_add true adds the user's record about topic_type/topic_id (once),
     * false removes it; the item's new count.
     */
    private static int toggle(Request r, String kind, JSONObject user) {
        String type = r.text("topic_type");
        String id = r.text("topic_id");
        if (type.isEmpty() || id.isEmpty()) {
            throw new Refusal("参数错误");
        }
        if (List.of("article", "video", "imageText").contains(type) && r.store.find("contents", id) == null
                || type.equals("user") && r.store.find("users", id) == null || type.equals("topic") && r.store.find("topics", id) == null) {
            throw new Refusal("内容不存在");
        }
        JSONObject mine = r.store.mark(kind, user, type, id);
        boolean add = r.text("is_add").equals("true") || r.text("is_add").equals("1");
        if (add && mine == null) {
            r.store.addMark(kind, user, type, r.number("topic_id", 0));
        } else if (!add && mine != null) {
            r.store.list(kind).remove(mine);
        }
        return r.store.about(kind, type, id).size();
    }

    /** A new record {uid, item_type, item_id, create_time} of the caller (0 for a guest). */
    private static JSONObject record(Request r, String type, Object id) {
        JSONObject record = new JSONObject(true);
        record.put("uid", r.uid());
        record.put("item_type", type);
        record.put("item_id", id);
        record.put("create_time", now());
        return record;
    }

    /** A comment or reply that the user writes (not yet stored): its text checked. */
    private static JSONObject posted(Request r, JSONObject user, String type, Object id) {
        if (r.text("content").isEmpty()) {
            throw new Refusal("请输入评论内容");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("item_type", type);
        comment.put("item_id", id);
        comment.put("uid", user.get("id"));
        comment.put("content", r.text("content"));
        comment.put("date_time", now());
        return comment;
    }

    /** The user's own comment or reply; another's is refused. */
    private static JSONObject own(Request r, String id, String missing) {
        JSONObject user = r.user();
        JSONObject comment = r.store.find("comments", id);
        if (comment == null) {
            throw new Refusal(missing);
        }
        if (!same(comment.get("uid"), user.get("id"))) {
            throw new Refusal("只能删除自己的评论");
        }
        return comment;
    }

    /** A comment as Comment reads it. */
    private static JSONObject comment(Store store, JSONObject comment, JSONObject viewer) {
        JSONObject item = new JSONObject(true);
        item.put("comment_id", comment.get("id"));
        item.put("content", comment.get("content"));
        item.put("from_uid", comment.get("uid"));
        item.put("from_user", owner(store, comment.get("uid"), viewer));
        item.put("thumb_count", store.about("thumbs", "comment", comment.get("id")).size());
        item.put("is_thumb", store.has("thumbs", viewer, "comment", comment.get("id")));
        item.put("reply_count", store.where("comments", "reply_to", comment.get("id")).size());
        item.put("date_time", comment.getLongValue("date_time"));
        return item;
    }

    /** A reply as CommentReply reads it; a reply to a reply carries that one's text and writer. */
    private static JSONObject reply(Store store, JSONObject reply, JSONObject viewer) {
        JSONObject item = new JSONObject(true);
        item.put("comment_id", reply.get("reply_to"));
        item.put("reply_id", reply.get("id"));
        item.put("from_uid", reply.get("uid"));
        item.put("to_uid", reply.get("to_uid"));
        item.put("from_user", owner(store, reply.get("uid"), viewer));
        item.put("content", reply.get("content"));
        item.put("date_time", reply.getLongValue("date_time"));
        item.put("thumb_count", store.about("thumbs", "reply", reply.get("id")).size());
        item.put("is_thumb", store.has("thumbs", viewer, "reply", reply.get("id")));
        JSONObject to = store.find("comments", reply.get("to_reply"));
        if (to != null) {
            JSONObject replied = new JSONObject(true);
            replied.put("content", to.get("content"));
            replied.put("to_user", owner(store, to.get("uid"), viewer));
            item.put("reply_obj", replied);
        }
        return item;
    }

    /** One of the user's comments or replies as MyComment reads it, with what it is about; null where that is gone. */
    private static JSONObject myComment(Store store, JSONObject record, JSONObject user) {
        String type = text(record.get("item_type"));
        JSONObject target = ContentViews.target(store, type, record.get("item_id"));
        if (target == null) {
            return null;
        }
        boolean reply = record.getLongValue("reply_to") != 0;
        JSONObject item = new JSONObject(true);
        item.put("id", record.get("id"));
        item.put("type", reply ? "comment_reply" : "comment");
        item.put("content", record.get("content"));
        item.put("date_time", record.getLongValue("date_time"));
        item.put("thumb_count", store.about("thumbs", reply ? "reply" : "comment", record.get("id")).size());
        item.put("is_thumb", store.has("thumbs", user, reply ? "reply" : "comment", record.get("id")));
        item.put("topic_id", record.get("item_id"));
        item.put("topic_type", type);
        JSONObject topic = new JSONObject(true);
        topic.put("topic_id", record.get("item_id"));
        topic.put("topic_type", type);
        topic.put("uid", text(target.get("uid")));
        topic.put("title", target.get("title"));
        topic.put("pic", target.get("pic"));
        topic.put("category_id", target.get("category_id"));
        topic.put("url", store.url("/m/" + type + "/" + record.get("item_id")));
        item.put("topic", topic);
        if (reply) {
            JSONObject comment = store.find("comments", record.get("reply_to"));
            if (comment == null) {
                return null;
            }
            JSONObject parent = new JSONObject(true);
            parent.put("id", comment.get("id"));
            parent.put("type", "comment");
            parent.put("content", comment.get("content"));
            parent.put("date_time", comment.getLongValue("date_time"));
            item.put("comment", parent);
        }
        return item;
    }

    /** A follow as the friends list reads it (UserFriend): the followed user or topic, or the follower. */
    private static JSONObject friend(Store store, JSONObject follow, String type, JSONObject user) {
        JSONObject friend = new JSONObject(true);
        friend.put("date_time", follow.getLongValue("create_time"));
        if (type.equals("my_follow_topic")) {
            JSONObject topic = store.find("topics", follow.get("item_id"));
            if (topic == null) {
                return null;
            }
            friend.put("topic_id", topic.get("id"));
            friend.put("topic_type", "topic");
            friend.put("nickname", text(topic.get("name")));
            friend.put("brief_intro", text(topic.get("intro")));
            friend.put("user_role", "");
            for (String size : List.of("avatar_s", "avatar_l", "avatar_hd")) {
                friend.put(size, text(topic.get("logo")));
            }
            friend.put("status", true);
            return friend;
        }
        boolean fans = type.equals("my_fans");
        Object uid = fans ? follow.get("uid") : follow.get("item_id");
        if (store.find("users", uid) == null) {
            return null;
        }
        JSONObject other = owner(store, uid, user);
        friend.put("topic_id", uid);
        friend.put("topic_type", "user");
        friend.put("from_uid", uid);
        for (String field : List.of("nickname", "brief_intro", "user_role", "avatar_s", "avatar_l", "avatar_hd")) {
            friend.put(field, other.get(field));
        }
        friend.put("status", other.getBooleanValue("is_follow"));
        return friend;
    }
}
