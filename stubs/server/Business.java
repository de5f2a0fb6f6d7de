// Part of the app's server stand-in (see ApiStandIn): questions and answers. Projects.java holds the
// projects and the leads and customer-service chat hosts. Questions, answers and the wenda categories are this
// part's kinds; comments on answers, likes, collections and follows are ContentActions' kinds (comments, thumbs,
// favorites, follows), read and written here with their shared fields.
package server;

import static server.ContentViews.owner;
import static server.ContentViews.role;
import static server.Store.byLargest;
import static server.Store.newest;
import static server.Store.now;
import static server.Store.same;
import static server.Store.text;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class Business {

    /**
     * Projects' routes go in first; routes are kept in a map keyed by path, so a later route here
     * with the same path would replace one of them.
     */
    static void register(ApiStandIn server) {
        Projects.register(server);

        server.route("/wenda/category/list", r -> {
            JSONArray answer = new JSONArray();
            // parent_id defaults to 0, so a call without it lists the top-level categories; the
            // stored id goes out as categoryId.
            for (JSONObject category : r.store.where("wenda_categories", "parent_id", r.number("parent_id", 0))) {
                JSONObject info = new JSONObject(true);
                info.put("categoryId", category.get("id"));
                info.put("name", category.get("name"));
                info.put("parent_id", category.get("parent_id"));
                answer.add(info);
            }
            return answer;
        });

        server.route("/wenda/question/save", r -> {
            JSONObject user = r.user();
            // The empty-text check runs before anything is built, so a refused call stores
            // nothing.
            if (r.text("text").isEmpty()) {
                throw new Refusal("内容不能为空");
            }
            JSONObject question = new JSONObject(true);
            // Both title and text take the whole text param; no separate title is read.
            question.put("title", r.text("text"));
            question.put("text", r.text("text"));
            question.put("uid", user.get("id"));
            // The categories come from matching the text against top-level category names and
            // keywords, not from a param; categorize also picks the fallback when nothing matches.
            int[] categories = categorize(r.store, r.text("text"));
            question.put("category_id", categories[0]);
            question.put("sec_category_id", categories[1]);
            // images must be a JSON array of uploaded file names; any other value yields an empty
            // pic list.
            question.put("pic", urls(r.store, r.text("images")));
            question.put("audio", r.text("audio").isEmpty() ? "" : r.store.fileUrl(r.text("audio")));
            question.put("audio_length", r.number("audioLength", 0));
            question.put("rich", rich(r.text("richInfoList")));
            question.put("topic_id", r.number("topicId", 0));
            question.put("project_id", 0);
            question.put("is_counseling", r.number("is_counseling", 0));
            // Starts empty; /wenda/user/invite appends user ids to it and /ugc/wenda/list reads
            // them back.
            question.put("invited", new JSONArray());
            question.put("create_time", now());
            // The whole result is the id the store gave the new question.
            return r.store.add("questions", question).get("id");
        });

        // The Q&A tab's category lists: the questions of one category (0: all), newest first.
        server.route("/content/question/question", r -> feed(r, inCategory(r, r.store.list("questions"))));
        // The same by topic (the app sends its tab type as topicid; 0 keeps every topic).
        server.route("/content/question/list", r -> {
            // Filtered by category first and by topic below, keeping the newest-first order.
            List<JSONObject> questions = inCategory(r, r.store.list("questions"));
            long topic = r.number("topicid", 0);
            // A topic of 0 or less drops nothing; topicid 7 keeps only questions whose topic_id is
            // 7.
            questions.removeIf(q -> topic > 0 && q.getLongValue("topic_id") != topic);
            return feed(r, questions);
        });
        server.route("/content/question/detail",
                r -> question(r.store, r.store.found("questions", r.text("question_id"), "问题不存在"), r.userOrNull()));
        server.route("/content/answer/list", r -> {
            JSONObject viewer = r.userOrNull();
            JSONArray answer = new JSONArray();
            // Rows keep answersOf's order and are cut to the requested page by r.slice.
            for (Object a : r.slice(answersOf(r.store, r.number("question_id", 0)))) {
                answer.add(answerRow(r.store, (JSONObject) a, viewer));
            }
            return answer;
        });

        // The user's own questions ("我的提问").
        server.route("/ugc/wenda/question", r -> {
            JSONObject user = r.user();
            JSONArray answer = new JSONArray();
            // The viewer passed on is the owner, so every row's isMine is true.
            for (Object q : r.slice(newest(r.store.where("questions", "uid", user.get("id"))))) {
                answer.add(question(r.store, (JSONObject) q, user));
            }
            return answer;
        });
        // The user's answers (is_add true), or the questions the user was invited to and has not answered.
        server.route("/ugc/wenda/list", r -> {
            JSONObject user = r.user();
            List<JSONObject> rows = new ArrayList<>();
            // Only a value that parseBoolean reads as true ("true" in any case) picks the answers
            // branch; a missing or other value lists pending invitations.
            if (Boolean.parseBoolean(r.text("is_add"))) {
                for (JSONObject a : newest(r.store.where("answers", "uid", user.get("id")))) {
                    JSONObject q = r.store.find("questions", a.get("question_id"));
                    // An answer whose question record is gone is skipped rather than listed
                    // without a title.
                    if (q != null) {
                        JSONObject row = userAnswer(q);
                        // userAnswer sets answer_id to 0; here it is overwritten with the real
                        // answer's id.
                        row.put("answer_id", a.get("id"));
                        row.put("content", a.get("content"));
                        rows.add(row);
                    }
                }
            } else {
                for (JSONObject q : newest(r.store.all("questions"))) {
                    // A question leaves this list as soon as the user has any answer on it,
                    // although the user stays in its invited list.
                    if (invited(q).contains(user.getLong("id")) && !answered(r.store, q, user)) {
                        rows.add(userAnswer(q));
                    }
                }
            }
            // All rows are built first and paged afterwards.
            return r.slice(rows);
        });

        server.route("/wenda/question/del", r -> {
            JSONObject question = r.store.found("questions", r.text("id"), "问题不存在");
            if (!same(question.get("uid"), r.user().get("id"))) {
                throw new Refusal("只能删除自己的提问");
            }
            // The question's answers are removed along with it, so this route leaves no answer
            // pointing at the deleted question.
            r.store.list("questions").remove(question);
            r.store.list("answers").removeAll(r.store.where("answers", "question_id", question.get("id")));
            return "删除成功";
        });

        server.route("/wenda/answer/saveAnswer", r -> {
            JSONObject user = r.user();
            JSONObject question = r.store.found("questions", r.text("question_id"), "问题不存在");
            // Either text or audio is enough, so an answer with only a voice clip passes.
            if (r.text("text").isEmpty() && r.text("audio").isEmpty()) {
                throw new Refusal("内容不能为空");
            }
            JSONObject answer = new JSONObject(true);
            answer.put("question_id", question.get("id"));
            answer.put("uid", user.get("id"));
            answer.put("content", r.text("text"));
            // The image list comes from the param img here, whereas question/save reads images;
            // both go through urls.
            answer.put("pic", urls(r.store, r.text("img")));
            answer.put("audio", r.text("audio").isEmpty() ? "" : r.store.fileUrl(r.text("audio")));
            answer.put("audio_length", r.number("audioLength", 0));
            answer.put("rich", rich(r.text("richInfoList")));
            // New answers start unaccepted, so answersOf places them after an accepted answer.
            answer.put("accepted", 0);
            answer.put("create_time", now());
            return r.store.add("answers", answer).get("id");
        });
        server.route("/wenda/answer/del", r -> {
            JSONObject answer = r.store.found("answers", r.text("id"), "回答不存在");
            if (!same(answer.get("uid"), r.user().get("id"))) {
                throw new Refusal("只能删除自己的回答");
            }
            r.store.list("answers").remove(answer);
            return "删除成功";
        });

        // One answer as its detail screen shows it, with its question and the next answer's id.
        server.route("/wenda/question/getAnswer", r -> {
            JSONObject viewer = r.userOrNull();
            JSONObject a = r.store.found("answers", r.text("answerId"), "回答不存在");
            JSONObject q = r.store.find("questions", a.get("question_id"));
            // The row starts as the answerer's user fields, and the answer's own fields are added
            // on top.
            JSONObject answer = answerer(r.store, a.getLongValue("uid"));
            answer.put("answer_id", a.get("id"));
            answer.put("question_id", a.get("question_id"));
            answer.put("node", "answer");
            answer.put("relation_id", 0);
            answer.put("content", a.get("content"));
            answer.put("pic", a.get("pic"));
            answer.put("audio", a.get("audio"));
            answer.put("audioLength", a.getString("audio_length"));
            answer.put("richInfoList", a.get("rich"));
            answer.put("create_time", a.get("create_time"));
            answer.put("is_best", a.getIntValue("accepted"));
            answer.put("agree_num", r.store.about("thumbs", "answer", a.get("id")).size());
            answer.put("isZan", r.store.has("thumbs", viewer, "answer", a.get("id")));
            answer.put("isConcern", r.store.has("follows", viewer, "user", a.get("uid")));
            // Both counts cover top-level comments only (reply_to 0); replies inside threads are
            // not counted.
            answer.put("answer_num", comments(r.store, a.get("id"), 0).size());
            answer.put("comment_num", answer.get("answer_num"));
            // Without its question record the row has no title, question or nextAnswerId at all.
            if (q != null) {
                answer.put("title", q.get("title"));
                answer.put("questionRichInfoList", q.get("rich"));
                answer.put("question", question(r.store, q, viewer));
                List<JSONObject> all = answersOf(r.store, q.getLongValue("id"));
                int at = all.indexOf(a);
                // The next answer follows answersOf's order: with answers [A accepted, B, C],
                // viewing B gives C's id and viewing C gives 0.
                answer.put("nextAnswerId", at >= 0 && at + 1 < all.size() ? all.get(at + 1).get("id") : 0);
            }
            return answer;
        });

        // Comments on an answer (type "comment", answerId the answer) or the replies in a comment's thread
        // (type "reply", answerId the comment), oldest first.
        server.route("/wenda/question/commentList", r -> {
            JSONObject viewer = r.userOrNull();
            long id = r.number("answerId", 0);
            // For type "reply" the answerId param carries a comment id and the thread's replies
            // are found by reply_to; otherwise it is an answer id and only that answer's top-level
            // comments come back.
            List<JSONObject> found = "reply".equals(r.text("type")) ? r.store.where("comments", "reply_to", id)
                    : comments(r.store, id, 0);
            // Keeps only comments on answers, which matters for the reply branch, where the lookup
            // by reply_to alone does not check the item type.
            found.removeIf(c -> !"answer".equals(c.getString("item_type")));
            // Sorting by ascending id is what puts the list oldest first.
            found.sort(Comparator.comparingLong(c -> c.getLongValue("id")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : found) {
                rows.add(commentRow(r.store, c, viewer));
            }
            return r.page(rows);
        });
        // A comment on an answer (relation_id 0), or a reply in the thread of comment relation_id.
        server.route("/wenda/answer/saveComment", r -> {
            JSONObject user = r.user();
            // Empty text is refused before the answer or thread is looked up.
            if (r.text("text").isEmpty()) {
                throw new Refusal("请输入评论内容");
            }
            long thread = r.number("relation_id", 0);
            // A reply takes its answer id from the thread's comment, so a reply shares item_id
            // with its thread; a top-level comment needs answerId to name an existing answer.
            Object answerId = thread > 0 ? r.store.found("comments", thread, "评论不存在").get("item_id")
                    : r.store.found("answers", r.text("answerId"), "回答不存在").get("id");
            JSONObject comment = new JSONObject(true);
            comment.put("item_type", "answer");
            comment.put("item_id", answerId);
            comment.put("uid", user.get("id"));
            comment.put("content", r.text("text"));
            comment.put("date_time", now());
            // reply_to holds the thread's comment id, or 0 for a top-level comment, and comments()
            // and commentRow use it to tell the two apart.
            comment.put("reply_to", thread);
            r.store.add("comments", comment);
            return "评论成功";
        });

        // The users who may be asked or invited: tutors (user_group_id 3), those the user follows (type
        // "follow"), by name (keyword) and by good-at category; isSelected marks those invited to questionId.
        server.route("/wenda/user/list", r -> {
            JSONObject viewer = r.userOrNull();
            JSONObject question = r.store.find("questions", r.text("questionId"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject user : r.store.all("users")) {
                // Each line is one reason to skip a user, because && binds tighter than ||: the
                // viewer themself, non-tutors when user_group_id is 3, users the viewer does not
                // follow for type follow, nicknames without the keyword, and users not good at
                // categoryId.
                if (viewer != null && same(user.get("id"), viewer.get("id"))
                        || r.number("user_group_id", -1) == 3 && !tutor(user)
                        || "follow".equals(r.text("type")) && !r.store.has("follows", viewer, "user", user.get("id"))
                        || !r.text("keyword").isEmpty() && !String.valueOf(user.get("nickname")).contains(r.text("keyword"))
                        || r.number("categoryId", 0) > 0 && !goodAt(user).contains(r.text("categoryId"))) {
                    continue;
                }
                JSONObject row = answerer(r.store, user.getLongValue("id"));
                row.put("title", user.getString("title"));
                row.put("signature", user.getString("brief_intro"));
                // answer_num also sets the order below, with the users who have the most answers
                // first.
                row.put("answer_num", r.store.where("answers", "uid", user.get("id")).size());
                row.put("fans_num", r.store.about("follows", "user", user.get("id")).size());
                row.put("is_follow", r.store.has("follows", viewer, "user", user.get("id")));
                // isSelected is false when questionId names no stored question.
                row.put("isSelected", question != null && invited(question).contains(user.getLong("id")));
                JSONArray goodAt = new JSONArray();
                // Good-at ids whose category no longer exists are left out of good_at.
                for (String id : goodAt(user)) {
                    JSONObject category = r.store.find("wenda_categories", id);
                    if (category != null) {
                        JSONObject item = new JSONObject(true);
                        item.put("category_id", id);
                        item.put("name", category.get("name"));
                        goodAt.add(item);
                    }
                }
                row.put("good_at", goodAt);
                rows.add(row);
            }
            return r.page(byLargest(rows, "answer_num"));
        });
        server.route("/wenda/user/invite", r -> {
            r.user();
            JSONObject question = r.store.found("questions", r.text("question_id"), "问题不存在");
            JSONObject invitee = r.store.found("users", r.text("user_id"), "用户不存在");
            // invited() runs first and creates the array when a question lacks one, so the add
            // below always has an array to append to; a user who is already invited is not added
            // twice.
            if (!invited(question).contains(invitee.getLong("id"))) {
                question.getJSONArray("invited").add(invitee.getLong("id"));
            }
            return "已发送邀请";
        });
    }

    /** A question's category and second category: the top-level categories whose name or keywords its text holds, else the first. */
    static int[] categorize(Store store, String text) {
        // Only top-level categories (parent_id 0) are candidates, taken in store order.
        List<JSONObject> categories = store.where("wenda_categories", "parent_id", 0);
        // The defaults are the first category's id and 0, or 0 and 0 when there are no categories;
        // each match overwrites these from slot 0 on.
        int[] found = {categories.isEmpty() ? 0 : categories.get(0).getIntValue("id"), 0};
        int n = 0;
        for (JSONObject category : categories) {
            // A category without keywords is matched on its name alone.
            List<Object> words = new ArrayList<>(category.getJSONArray("keywords") == null ? List.of() : category.getJSONArray("keywords"));
            words.add(category.getString("name"));
            // At most two matches count. With categories 1, 2 and 3, text matching the words of 2
            // and 3 gives [2, 3], matching only 3 gives [3, 0], and matching none gives [1, 0].
            if (n < 2 && words.stream().anyMatch(w -> text.contains(String.valueOf(w)))) {
                found[n++] = category.getIntValue("id");
            }
        }
        return found;
    }

    private static List<JSONObject> inCategory(Request r, List<?> questions) {
        long category = r.number("category_id", 0);
        List<JSONObject> found = new ArrayList<>();
        for (Object o : questions) {
            JSONObject q = (JSONObject) o;
            // A category of 0 or less keeps every question; otherwise a question matches on either
            // its first or its second category.
            if (category <= 0 || q.getLongValue("category_id") == category || q.getLongValue("sec_category_id") == category) {
                found.add(q);
            }
        }
        return newest(found);
    }

    /** Feed rows of questions: the row's style (200 text, 201 one picture, 202 more, 203 voice) and the question as JSON text. */
    private static JSONArray feed(Request r, List<JSONObject> questions) {
        JSONObject viewer = r.userOrNull();
        JSONArray rows = new JSONArray();
        // Only the requested slice is turned into rows.
        for (Object q : r.slice(questions)) {
            JSONObject question = question(r.store, (JSONObject) q, viewer);
            JSONObject row = new JSONObject(true);
            int pics = question.getJSONArray("pic").size();
            // Audio wins over pictures, so a voice question with three pictures is 203. Without
            // audio, one picture gives 201, three give 202 and none give 200. This relies on
            // question() always giving a pic array and an audio text.
            row.put("item_style", !question.getString("audio").isEmpty() ? 203 : pics == 1 ? 201 : pics > 1 ? 202 : 200);
            row.put("is_top", 0);
            // The question goes out as JSON text inside the row, not as a nested object.
            row.put("content", JSON.toJSONString(question));
            rows.add(row);
        }
        return rows;
    }

    /**
     * A question as the app's Question and QuestionInfo beans read it (the latter takes owner, pic, count and
     * richInfoList as JSON text, which the parser makes of them). Other parts may answer questions with it too.
     */
    static JSONObject question(Store store, JSONObject q, JSONObject viewer) {
        JSONObject answer = new JSONObject(true);
        Object id = q.get("id");
        answer.put("question_id", id);
        answer.put("item_id", id);
        answer.put("item_type", "question");
        answer.put("title", q.get("title"));
        answer.put("text", q.get("text"));
        answer.put("uid", q.get("uid"));
        answer.put("owner", owner(store, q.getLongValue("uid"), viewer));
        JSONObject user = store.find("users", q.get("uid"));
        // When the author's record is gone, display_name and user_role become empty text rather
        // than null.
        answer.put("display_name", user == null ? "" : user.get("nickname"));
        answer.put("user_role", user == null ? "" : role(user));
        answer.put("isMine", viewer != null && same(viewer.get("id"), q.get("uid")));
        answer.put("category_id", q.getIntValue("category_id"));
        answer.put("category_name", name(store, "wenda_categories", q.get("category_id")));
        answer.put("sec_category_id", q.getIntValue("sec_category_id"));
        answer.put("sec_category_name", name(store, "wenda_categories", q.get("sec_category_id")));
        answer.put("pic", q.getJSONArray("pic") == null ? new JSONArray() : q.getJSONArray("pic"));
        answer.put("audio", text(q.get("audio")));
        answer.put("audioLength", q.getString("audio_length"));
        answer.put("richInfoList", q.getJSONArray("rich") == null ? new JSONArray() : q.getJSONArray("rich"));
        answer.put("topic_id", q.getLongValue("topic_id"));
        answer.put("topic_name", name(store, "topics", q.get("topic_id")));
        answer.put("create_time", q.get("create_time"));
        answer.put("publish_time", q.get("create_time"));
        answer.put("is_verify", 1);
        // answer_num and count.wd_answer both hold this question's answer count, while
        // count.comment is always 0.
        int answers = answersOf(store, q.getLongValue("id")).size();
        answer.put("answer_num", answers);
        answer.put("collectCount", store.about("favorites", "question", id).size());
        answer.put("is_favorite", store.has("favorites", viewer, "question", id));
        answer.put("is_thumb", store.has("thumbs", viewer, "question", id));
        JSONObject count = new JSONObject(true);
        count.put("wd_answer", answers);
        count.put("favorite", answer.get("collectCount"));
        count.put("thumb_up", store.about("thumbs", "question", id).size());
        count.put("comment", 0);
        count.put("hits", q.getIntValue("hits"));
        // The isConcern under count is about following the question's topic, not its author.
        count.put("isConcern", store.has("follows", viewer, "topic", q.get("topic_id")));
        answer.put("count", count);
        JSONObject project = store.find("projects", q.get("project_id"));
        answer.put("project_id", q.getIntValue("project_id"));
        answer.put("projectid", q.getIntValue("project_id"));
        // project is added only when project_id names a stored project; project_id and projectid
        // carry the same number either way.
        if (project != null) {
            answer.put("project", Projects.brief(project));
        }
        return answer;
    }

    /** An answer as a row of its question's answer list. */
    private static JSONObject answerRow(Store store, JSONObject a, JSONObject viewer) {
        JSONObject row = new JSONObject(true);
        row.put("answer_id", a.get("id"));
        row.put("item_id", a.get("id"));
        row.put("item_type", "answer");
        row.put("question_id", a.get("question_id"));
        row.put("uid", a.get("uid"));
        row.put("user_id", a.get("uid"));
        row.put("owner", owner(store, a.getLongValue("uid"), viewer));
        row.put("content", a.get("content"));
        row.put("pic", a.get("pic"));
        row.put("audio", a.get("audio"));
        row.put("audioLength", a.getString("audio_length"));
        row.put("richInfoList", a.get("rich"));
        row.put("create_time", a.get("create_time"));
        row.put("is_best", a.getIntValue("accepted"));
        row.put("isZan", store.has("thumbs", viewer, "answer", a.get("id")));
        JSONObject count = new JSONObject(true);
        count.put("thumb_up", store.about("thumbs", "answer", a.get("id")).size());
        // The comment count covers top-level comments only, the same as in
        // /wenda/question/getAnswer.
        count.put("comment", comments(store, a.get("id"), 0).size());
        row.put("count", count);
        return row;
    }

    /** A comment or reply on an answer, as the answer detail's comment list (the Answer bean) reads it. */
    private static JSONObject commentRow(Store store, JSONObject c, JSONObject viewer) {
        // A record with a positive reply_to is a reply in a thread, and thumbs on replies and on
        // comments are kept under separate kinds, wd_reply and wd_comment.
        boolean reply = c.getLongValue("reply_to") > 0;
        String thumb = reply ? "wd_reply" : "wd_comment";
        JSONObject row = answerer(store, c.getLongValue("uid"));
        row.put("answer_id", c.get("id"));
        // For both a comment and its replies, relation_id is the thread's comment id, the value
        // saveComment expects back to post into that thread.
        row.put("relation_id", reply ? c.get("reply_to") : c.get("id"));
        row.put("node", "comment");
        row.put("isReply", reply);
        row.put("content", c.get("content"));
        row.put("create_time", c.get("date_time"));
        // Only top-level comments carry a reply count; replies get 0.
        row.put("comment_num", reply ? 0 : store.where("comments", "reply_to", c.get("id")).size());
        row.put("agree_num", store.about("thumbs", thumb, c.get("id")).size());
        row.put("isZan", store.has("thumbs", viewer, thumb, c.get("id")));
        JSONObject answer = store.find("answers", c.get("item_id"));
        // question_id is 0 when the commented answer is gone.
        row.put("question_id", answer == null ? 0 : answer.get("question_id"));
        return row;
    }

    /** A question as a row of the user's answer lists (UserAnswer). */
    private static JSONObject userAnswer(JSONObject q) {
        JSONObject row = new JSONObject(true);
        // 0 marks a question the user has not answered; the answered list replaces it with the
        // answer's id.
        row.put("answer_id", 0);
        row.put("question_id", q.get("id"));
        row.put("title", q.get("title"));
        row.put("richInfoList", q.get("rich"));
        row.put("topic_id", q.getIntValue("topic_id"));
        row.put("project_id", q.getIntValue("project_id"));
        row.put("is_verify", 1);
        row.put("reason", "");
        return row;
    }

    /** A user as the Answer and User beans read one: user_id, display_name, avatar, user_role, brief_intro. */
    private static JSONObject answerer(Store store, long uid) {
        // Only five fields are taken from owner, and avatar comes from its avatar_l.
        JSONObject owner = owner(store, uid, null);
        JSONObject row = new JSONObject(true);
        row.put("user_id", uid);
        row.put("display_name", owner.get("nickname"));
        row.put("avatar", owner.get("avatar_l"));
        row.put("user_role", owner.get("user_role"));
        row.put("brief_intro", owner.get("brief_intro"));
        return row;
    }

    private static boolean tutor(JSONObject user) {
        // role(user) is read as JSON text of labels keyed by group id; an empty role means no
        // labels.
        JSONObject labels = role(user).isEmpty() ? new JSONObject() : JSON.parseObject(role(user));
        // Labels "3" and "5" both count as a tutor, although the route's filter value is 3.
        return labels.containsKey("3") || labels.containsKey("5");
    }

    /** The wenda categories a user is good at, as /ugc/goodat/update/ sends them (category_id "2,3"). */
    private static List<String> goodAt(JSONObject user) {
        String ids = user.getString("category_id");
        // "2,3" gives ["2", "3"], and a missing or empty field gives an empty list.
        return ids == null || ids.isEmpty() ? List.of() : Arrays.asList(ids.split(","));
    }

    private static List<Long> invited(JSONObject question) {
        // A missing invited array is created and stored on the record itself, so even a read
        // changes the question.
        if (question.getJSONArray("invited") == null) {
            question.put("invited", new JSONArray());
        }
        // toJavaList builds a new list, so adding to the result does not change the record;
        // /wenda/user/invite adds through getJSONArray for that reason.
        return question.getJSONArray("invited").toJavaList(Long.class);
    }

    private static boolean answered(Store store, JSONObject question, JSONObject user) {
        // This is true once any answer on the question is by this user.
        return answersOf(store, question.getLongValue("id")).stream().anyMatch(a -> same(a.get("uid"), user.get("id")));
    }

    /** A question's answers: the accepted first, then the newest. */
    static List<JSONObject> answersOf(Store store, long questionId) {
        // getAnswer's nextAnswerId walks this same order, so changing the order changes which
        // answer counts as next.
        return byLargest(newest(store.where("answers", "question_id", questionId)), "accepted");
    }

    /** The comments on an answer with this reply_to (0: the comments themselves). */
    private static List<JSONObject> comments(Store store, Object answerId, long replyTo) {
        // item_type is fixed to answer, so only comments on answers are counted. A replyTo of 0
        // selects the top-level comments.
        return store.where("comments", "item_type", "answer", "item_id", answerId, "reply_to", replyTo);
    }

    /** The name of a record of a kind (a category, a topic), "" where there is none. */
    static String name(Store store, String kind, Object id) {
        JSONObject record = store.find(kind, id);
        return record == null ? "" : text(record.get("name"));
    }

    private static JSONArray urls(Store store, String names) {
        JSONArray urls = new JSONArray();
        // Only JSON array text is read: ["a.jpg","b.jpg"] gives two URLs from store.fileUrl, while
        // "" or a bare name gives an empty array.
        if (names.startsWith("[")) {
            for (Object name : JSON.parseArray(names)) {
                urls.add(store.fileUrl(String.valueOf(name)));
            }
        }
        return urls;
    }

    /** The @user and #topic# marks of a text, as the app sends them (JSON text, "null" for none). */
    private static JSONArray rich(String text) {
        // Any text that does not start with "[", such as "null" or "", becomes an empty array; an
        // array is kept as the app sent it.
        return text.startsWith("[") ? JSON.parseArray(text) : new JSONArray();
    }
}
