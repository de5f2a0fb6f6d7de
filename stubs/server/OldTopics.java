// Part of the app's server stand-in (see ApiStandIn): the older API's topics (circles) and the articles posted
// into them. A topic is a record of "topics" (its owner, the circle's master, in uid); joining is a
// follow of item_type "topic"; its articles are "contents" of item_type "article" with its topic_id; comments,
// agrees and collects are "comments", "thumbs" and "favorites" of item_type "article"; its questions are the
// "questions" with its topic_id. The older topic screens read {status: 0, objects, message}, the others
// errcode/errmsg/data: the topic routes answer both.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.OldCentre.data;
import static server.OldCentre.message;
import static server.OldCentre.time;
import static server.Store.byLargest;
import static server.Store.now;
import static server.Store.same;
import static server.Store.text;

class OldTopics {

    private static final Pattern IMAGE = Pattern.compile("<img[^>]+src=[\"']([^\"']+)[\"']");

    static void register(ApiStandIn server) {
        server.method("mobile.topic.list.get", r -> {
            JSONArray mine = new JSONArray();
            JSONArray hot = new JSONArray();
            for (JSONObject topic : byLargest(topics(r.store, r.userOrNull()), "join_num")) {
                (topic.getIntValue("is_join") == 1 ? mine : hot).add(topic);
            }
            JSONObject lists = new JSONObject(true);
            lists.put("my_list", mine);
            lists.put("hot_list", hot);
            return data(lists);
        });
        server.method("mobile.topic.cate.list", r -> {
            JSONArray categories = new JSONArray();
            for (Object o : r.store.list("topic_categories")) {
                JSONObject category = (JSONObject) ((JSONObject) o).clone();
                JSONArray topics = new JSONArray();
                for (JSONObject topic : r.store.where("topics", "category_id", category.get("id"))) {
                    topics.add(topic(r.store, topic, r.userOrNull()));
                }
                category.put("topic", topics);
                categories.add(category);
            }
            return data(categories);
        });
        // The guide's circles to choose from: eight topics (as many as a guide page shows) in a new order each time.
        server.method("mobile.topic.random.list", r -> {
            List<JSONObject> topics = OldApi.shuffled(topics(r.store, r.userOrNull()));
            return data(topics.subList(0, (int) Math.min(topics.size(), r.number("limit", 8))));
        });
        server.method("mobile.topic.my.circle", r -> {
            JSONArray mine = new JSONArray();
            for (JSONObject topic : topics(r.store, r.userOrNull())) {
                if (topic.getIntValue("is_join") == 1) {
                    mine.add(topic);
                }
            }
            return data(mine);
        });
        // The header (objects) for the topic screens, its first articles and questions (data) for its tabs.
        server.method("mobile.topic.detail.get", status(r -> {
            JSONObject topic = topicOf(r);
            JSONObject user = r.userOrNull();
            JSONObject header = topic(r.store, topic, user);
            header.put("is_sign", user != null && !checkins(r.store, user, topic).isEmpty() ? 1 : 0);
            JSONObject article = new JSONObject(true);
            article.put("top", new JSONArray()); // no article is pinned: nothing the app sends pins one
            article.put("list", r.slice(rows(r.store, newest(articles(r.store, topic)))));
            JSONObject lists = new JSONObject(true);
            lists.put("article", article);
            lists.put("question", r.slice(questions(r.store, topic)));
            JSONObject answer = data(lists);
            answer.put("objects", header);
            return answer;
        }));
        server.method("mobile.topic.get.questions", r -> data(r.slice(questions(r.store, topicOf(r)))));
        // Hot: most agreed and commented first, from one topic or (without topic_id) from all circles.
        server.method("mobile.topic.hot.article", r -> data(r.slice(rows(r.store, hottest(r.store, circleArticles(r))))));
        server.method("mobile.topic.new.article", r -> data(r.slice(rows(r.store, newest(circleArticles(r))))));
        server.method("mobile.topic.more.article", r -> data(r.slice(rows(r.store, newest(circleArticles(r))))));
        server.method("mobile.topic.mhn.article", r -> {
            List<JSONObject> articles = circleArticles(r);
            return data(r.slice(rows(r.store, "hot".equals(r.text("sign")) ? hottest(r.store, articles) : newest(articles))));
        });
        // Everybody's talk: type 0 the hot articles of all circles, 1 the newest.
        server.method("mobile.topic.article.list", r -> {
            List<JSONObject> articles = circleArticles(r);
            return data(r.slice(rows(r.store, "0".equals(r.text("type")) ? hottest(r.store, articles) : newest(articles))));
        });
        server.method("mobile.topic.member.list", status(r -> {
            JSONObject topic = topicOf(r);
            JSONObject me = r.userOrNull();
            JSONArray master = new JSONArray();
            JSONObject owner = r.store.find("users", topic.get("uid"));
            if (owner != null && r.number("page", 1) <= 1) {
                master.add(OldApi.connection(r.store, owner, me));
            }
            List<JSONObject> members = new ArrayList<>();
            for (JSONObject follow : r.store.about("follows", "topic", topic.get("id"))) {
                JSONObject user = r.store.find("users", follow.get("uid"));
                if (user != null && user != owner) {
                    members.add(OldApi.connection(r.store, user, me));
                }
            }
            JSONObject lists = new JSONObject(true);
            lists.put("master", master);
            lists.put("member", r.slice(members));
            JSONObject answer = new JSONObject(true);
            answer.put("objects", lists);
            answer.put("data", lists);
            return answer;
        }));
        server.method("mobile.topic.add.post", status(r -> {
            JSONObject user = r.user();
            JSONObject topic = topicOf(r);
            if (!joined(r.store, user, topic)) {
                r.store.addMark("follows", user, "topic", topic.get("id"));
            }
            return message("加入话题成功");
        }));
        // A joined user's check-in in a topic, once a day.
        server.method("mobile.topic.check.in", status(r -> {
            JSONObject user = r.user();
            JSONObject topic = topicOf(r);
            if (!joined(r.store, user, topic)) {
                throw new Refusal("请先加入该话题");
            }
            if (!checkins(r.store, user, topic).isEmpty()) {
                throw new Refusal("今天已经签到过了");
            }
            JSONObject checkin = new JSONObject(true);
            checkin.put("uid", user.get("id"));
            checkin.put("topic_id", topic.get("id"));
            checkin.put("date", LocalDate.now().toString());
            r.store.add("topic_checkins", checkin);
            return message("签到成功");
        }));
        server.method("mobile.topic.is.master", r -> {
            JSONObject user = r.userOrNull();
            JSONObject topic = r.store.find("topics", r.text("topic_id"));
            JSONObject answer = new JSONObject(true);
            answer.put("is_master", user != null && master(user, topic) ? 1 : 0);
            return data(answer);
        });
        // A comment on an article; with is_update 1, a new text for one's own comment art_answer_id.
        server.method("mobile.topic.comment.post", r -> {
            JSONObject user = r.user();
            if (r.text("content").isEmpty()) {
                throw new Refusal("请输入评论内容");
            }
            if ("1".equals(r.text("is_update"))) {
                JSONObject comment = r.store.find("comments", r.text("art_answer_id"));
                if (comment == null || !owns(user, comment)) {
                    throw new Refusal("只能修改自己的评论");
                }
                comment.put("content", r.text("content"));
                return message("修改成功");
            }
            JSONObject article = articleOf(r);
            JSONObject comment = new JSONObject(true);
            comment.put("item_type", "article");
            comment.put("item_id", article.get("id"));
            comment.put("uid", user.get("id"));
            comment.put("content", r.text("content"));
            comment.put("date_time", now());
            comment.put("reply_to", 0);
            r.store.add("comments", comment);
            return message("评论成功");
        });
        // Deletes one's own (or, for a circle's master, any) article (type 1), question (2), comment (3) or answer (4).
        server.method("mobile.topic.delet.article", r -> {
            JSONObject user = r.user();
            String kind = List.of("contents", "questions", "comments", "answers").get(Math.max(0, Math.min(3, (int) r.number("type", 1) - 1)));
            JSONObject target = r.store.find(kind, r.text("target_id"));
            if (target == null) {
                throw new Refusal("内容不存在或已删除");
            }
            if (!owns(user, target) && !master(user, r.store.find("topics", topicIdOf(r.store, kind, target)))) {
                throw new Refusal("只能删除自己发布的内容");
            }
            r.store.list(kind).remove(target);
            return message("删除成功");
        });
        articles(server);
    }

    private static void articles(ApiStandIn server) {
        // A new article in a topic, or (with article_id) a new title and text for one's own.
        server.method("mobile.article.article.add", r -> {
            JSONObject user = r.user();
            JSONObject topic = topicOf(r);
            if (r.text("title").isEmpty() || r.text("content").isEmpty()) {
                throw new Refusal("请输入帖子标题和内容");
            }
            JSONObject article;
            if (!r.text("article_id").isEmpty()) {
                article = articleOf(r);
                if (!owns(user, article)) {
                    throw new Refusal("只能编辑自己的帖子");
                }
            } else {
                article = new JSONObject(true);
                article.put("item_type", "article");
                article.put("uid", user.get("id"));
                article.put("category_id", 0);
                article.put("publish_time", now());
                article.put("status", 1);
                r.store.add("contents", article);
            }
            String content = r.text("content");
            Matcher image = IMAGE.matcher(content);
            String text = content.replaceAll("<[^>]*>", "").trim();
            article.put("title", r.text("title"));
            article.put("content", content);
            article.put("description", text.length() > 100 ? text.substring(0, 100) : text);
            article.put("thumbnail", image.find() ? image.group(1) : "");
            article.put("topic_id", topic.get("id"));
            JSONObject posted = new JSONObject(true);
            posted.put("article_id", article.get("id"));
            JSONObject answer = data(posted);
            answer.put("errmsg", r.text("article_id").isEmpty() ? "发帖成功" : "修改成功");
            return answer;
        });
        server.method("mobile.article.img.upload", r -> {
            r.user();
            if (r.files.isEmpty()) {
                throw new Refusal("请选择图片");
            }
            return data(OldApi.upload(r.store, r.files.values().iterator().next()));
        });
        // The card: the article as the reader sees it, its topic and its comments (oldest first).
        server.method("mobile.article.detail.get", r -> {
            JSONObject article = articleOf(r);
            JSONObject user = r.userOrNull();
            JSONObject card = row(r.store, article);
            card.put("content", article.getString("content"));
            card.put("user_home", "");
            card.put("share_url", "");
            card.put("reason", "");
            card.put("state", article.getString("status") == null ? "1" : article.getString("status"));
            List<String> pics = new ArrayList<>();
            Matcher image = IMAGE.matcher(String.valueOf(article.getString("content")));
            while (image.find()) {
                pics.add(image.group(1));
            }
            card.put("pics", pics);
            card.put("is_agree", r.store.has("thumbs", user, "article", article.get("id")) ? 1 : 0);
            card.put("is_collect", r.store.has("favorites", user, "article", article.get("id")) ? 1 : 0);
            JSONObject topic = r.store.find("topics", article.get("topic_id"));
            JSONObject about = new JSONObject(true);
            about.put("topic_id", topic == null ? 0 : topic.getIntValue("id"));
            about.put("title", topic == null ? "" : topic.getString("name"));
            JSONArray comments = new JSONArray();
            List<JSONObject> all = byLargest(r.store.about("comments", "article", article.get("id")), "date_time");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject comment = all.get(i);
                JSONObject row = OldApi.oldUser(author(r.store, comment));
                row.put("comment_id", comment.getIntValue("id"));
                row.put("user_id", comment.getString("uid"));
                row.put("content", comment.getString("content"));
                row.put("time", time(comment.getLongValue("date_time")));
                row.put("state", "1");
                comments.add(row);
            }
            JSONObject detail = new JSONObject(true);
            detail.put("article", card);
            detail.put("topic", about);
            detail.put("comment", comments);
            return data(detail);
        });
        // Agreeing again takes the agree back.
        server.method("mobile.article.agree.post", r -> {
            JSONObject user = r.user();
            JSONObject article = articleOf(r);
            JSONObject thumb = r.store.mark("thumbs", user, "article", article.get("id"));
            if (thumb != null) {
                r.store.list("thumbs").remove(thumb);
                return message("已取消点赞");
            }
            r.store.addMark("thumbs", user, "article", article.get("id"));
            return message("点赞成功");
        });
        // type 1 takes the collect back.
        server.method("mobile.article.collect.post", r -> {
            JSONObject user = r.user();
            JSONObject article = articleOf(r);
            JSONObject favorite = r.store.mark("favorites", user, "article", article.get("id"));
            if ("1".equals(r.text("type"))) {
                r.store.list("favorites").remove(favorite);
                return message("取消收藏成功！");
            }
            if (favorite == null) {
                r.store.addMark("favorites", user, "article", article.get("id"));
            }
            return message("收藏成功！");
        });
        server.method("mobile.article.mycollect.list", r -> {
            List<JSONObject> collected = new ArrayList<>();
            for (JSONObject favorite : byLargest(r.store.where("favorites", "uid", r.user().get("id")), "create_time")) {
                JSONObject article = r.store.find("contents", favorite.get("item_id"));
                if ("article".equals(favorite.getString("item_type")) && article != null) {
                    collected.add(row(r.store, article));
                }
            }
            return list(r, collected);
        });
        server.method("mobile.article.mypublish.list", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject article : newest(r.store.where("contents", "uid", r.user().get("id")))) {
                if ("article".equals(article.getString("item_type"))) {
                    mine.add(row(r.store, article));
                }
            }
            return list(r, mine);
        });
        server.method("mobile.article.mycomment.list", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject comment : byLargest(r.store.where("comments", "uid", r.user().get("id")), "date_time")) {
                JSONObject article = r.store.find("contents", comment.get("item_id"));
                if ("article".equals(comment.getString("item_type")) && article != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("arc_id", article.getIntValue("id"));
                    row.put("title", article.getString("title"));
                    row.put("content", comment.getString("content"));
                    row.put("time", time(comment.getLongValue("date_time")));
                    mine.add(row);
                }
            }
            return list(r, mine);
        });
    }

    /** A route whose answer the status readers understand too: status 0 and message, or status 1 with the refusal's message. */
    private static ApiStandIn.Route status(ApiStandIn.Route route) {
        return r -> {
            try {
                JSONObject answer = (JSONObject) route.answer(r);
                answer.put("status", 0);
                answer.putIfAbsent("message", text(answer.get("errmsg")));
                return answer;
            } catch (Refusal refusal) {
                JSONObject answer = new JSONObject(true);
                answer.put("errcode", refusal.errcode());
                answer.put("errmsg", refusal.getMessage());
                answer.put("status", 1);
                answer.put("message", refusal.getMessage());
                return answer;
            }
        };
    }

    /** A paged list inside data, as the user's own lists read it. */
    private static JSONObject list(Request r, List<JSONObject> rows) {
        JSONObject page = new JSONObject(true);
        page.put("list", r.slice(rows));
        return data(page);
    }

    /** Every topic as the older topic lists read it (InterestTopic). */
    private static List<JSONObject> topics(Store store, JSONObject user) {
        List<JSONObject> topics = new ArrayList<>();
        for (Object o : store.list("topics")) {
            topics.add(topic(store, (JSONObject) o, user));
        }
        return topics;
    }

    /** A topic under the older names: circle_id, notice, counts of articles and members, whether the user joined. */
    static JSONObject topic(Store store, JSONObject topic, JSONObject user) {
        JSONObject row = new JSONObject(true);
        JSONObject owner = store.find("users", topic.get("uid"));
        int articles = articles(store, topic).size();
        int members = store.about("follows", "topic", topic.get("id")).size();
        row.put("circle_id", topic.getString("id"));
        row.put("id", topic.getString("id"));
        row.put("name", topic.getString("name"));
        row.put("logo", topic.getString("logo"));
        row.put("notice", topic.getString("intro"));
        row.put("intro", topic.getString("intro"));
        row.put("circle_type_id", topic.getString("category_id"));
        row.put("arc_num", articles);
        row.put("join_num", members);
        row.put("display_info", "帖子 " + articles + " · 成员 " + members);
        row.put("create_time", topic.getString("create_time"));
        row.put("cp_userid", topic.getString("uid"));
        row.put("cp_username", owner == null ? "" : OldCentre.name(owner));
        row.put("is_join", joined(store, user, topic) ? 1 : 0);
        return row;
    }

    private static boolean joined(Store store, JSONObject user, JSONObject topic) {
        return store.has("follows", user, "topic", topic.get("id"));
    }

    private static boolean master(JSONObject user, JSONObject topic) {
        return topic != null && same(user.get("id"), topic.get("uid"));
    }

    private static boolean owns(JSONObject user, JSONObject record) {
        return same(user.get("id"), record.get("uid"));
    }

    /** The topic that a deletable record is in: its own topic_id, or its article's or question's. */
    private static Object topicIdOf(Store store, String kind, JSONObject target) {
        JSONObject parent = "comments".equals(kind) ? store.find("contents", target.get("item_id"))
                : "answers".equals(kind) ? store.find("questions", target.get("question_id")) : target;
        return parent == null ? null : parent.get("topic_id");
    }

    private static List<JSONObject> checkins(Store store, JSONObject user, JSONObject topic) {
        return store.where("topic_checkins", "uid", user.get("id"), "topic_id", topic.get("id"), "date", LocalDate.now().toString());
    }

    private static JSONObject topicOf(Request r) {
        return r.store.found("topics", r.text("topic_id"), "话题不存在");
    }

    private static JSONObject articleOf(Request r) {
        return r.store.found("contents", r.text("article_id"), "帖子不存在或已删除");
    }

    private static List<JSONObject> articles(Store store, JSONObject topic) {
        return store.where("contents", "topic_id", topic.get("id"), "item_type", "article");
    }

    /** The articles of the topic the call names, or of every circle where it names none. */
    private static List<JSONObject> circleArticles(Request r) {
        if (!r.text("topic_id").isEmpty()) {
            return articles(r.store, topicOf(r));
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject article : r.store.where("contents", "item_type", "article")) {
            if (article.getLongValue("topic_id") != 0) {
                found.add(article);
            }
        }
        return found;
    }

    /** Articles (contents) by their publish_time, the newest first. */
    static List<JSONObject> newest(List<JSONObject> articles) {
        return byLargest(articles, "publish_time");
    }

    /** Most agrees and comments first; the newer first among equals. */
    private static List<JSONObject> hottest(Store store, List<JSONObject> articles) {
        List<JSONObject> sorted = newest(articles);
        sorted.sort((a, b) -> Integer.compare(heat(store, b), heat(store, a)));
        return sorted;
    }

    private static int heat(Store store, JSONObject article) {
        return store.about("thumbs", "article", article.get("id")).size() + store.about("comments", "article", article.get("id")).size();
    }

    private static List<JSONObject> rows(Store store, List<JSONObject> articles) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject article : articles) {
            rows.add(row(store, article));
        }
        return rows;
    }

    /** An article as the older lists read it: article_id/arc_id, its author, time, counts of agrees and comments. */
    static JSONObject row(Store store, JSONObject article) {
        JSONObject row = OldApi.oldUser(author(store, article));
        int agrees = store.about("thumbs", "article", article.get("id")).size();
        int comments = store.about("comments", "article", article.get("id")).size();
        String pic = text(article.get("thumbnail"));
        row.put("user_id", article.getString("uid"));
        row.put("article_id", article.getIntValue("id"));
        row.put("arc_id", article.getIntValue("id"));
        row.put("title", article.getString("title"));
        row.put("time", time(article.getLongValue("publish_time")));
        row.put("agree_num", agrees);
        row.put("answer_num", comments);
        row.put("pic", pic);
        row.put("is_pic", pic.isEmpty() ? 0 : 1);
        row.put("is_new", now() - article.getLongValue("publish_time") < 24 * 3600 ? 1 : 0);
        row.put("is_hot", agrees + comments >= 10 ? 1 : 0); // ten agrees and comments make a hot article
        row.put("topic_id", article.getLongValue("topic_id"));
        return row;
    }

    /** A question as the older lists read it (TopicDetailQuestionInfo, SearchWendaInfo). */
    static JSONObject questionRow(Store store, JSONObject question) {
        JSONObject row = OldApi.oldUser(author(store, question));
        List<JSONObject> answers = byLargest(store.where("answers", "question_id", question.get("id")), "create_time");
        JSONArray pics = question.getJSONArray("pic");
        row.put("user_id", question.getString("uid"));
        row.put("question_id", question.getString("id"));
        row.put("title", question.getString("title"));
        row.put("answer_num", answers.size());
        row.put("circle_id", question.getString("topic_id"));
        row.put("last_answer_time", time(answers.isEmpty() ? question.getLongValue("create_time") : answers.get(0).getLongValue("create_time")));
        row.put("state", OldQuestions.accepted(answers) ? "1" : "0");
        row.put("pic", pics == null || pics.isEmpty() ? "" : pics.getString(0));
        row.put("is_pic", pics == null || pics.isEmpty() ? "0" : "1");
        row.put("views", question.getIntValue("views"));
        return row;
    }

    private static List<JSONObject> questions(Store store, JSONObject topic) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject question : byLargest(store.where("questions", "topic_id", topic.get("id")), "create_time")) {
            rows.add(questionRow(store, question));
        }
        return rows;
    }

    /** The author of a record (uid); one with the default avatar where the user is gone. */
    private static JSONObject author(Store store, JSONObject record) {
        JSONObject user = store.find("users", record.get("uid"));
        if (user != null) {
            return user;
        }
        JSONObject gone = new JSONObject(true);
        gone.put("id", record.get("uid"));
        gone.put("nickname", "已注销用户");
        gone.put("avatar_l", store.setting("config").getString("default_avatar"));
        return gone;
    }
}
