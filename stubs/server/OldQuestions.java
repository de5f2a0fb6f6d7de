// Part of the app's server stand-in (see ApiStandIn): the older screens' questions and answers, on the
// shared kinds "questions" and "answers" (agrees are "thumbs" of item_type "answer"). A question asked of a person
// keeps them as to_uid; the follow-ups under an answer (追问/追答) are the older API's own kind "appends"
// {id, answer_id, question_id, uid, atype (1 the asker's, 2 the answerer's), content, create_time}.
package server;

import static server.OldCentre.data;
import static server.OldCentre.message;
import static server.OldCentre.name;
import static server.OldCentre.time;
import static server.Store.now;
import static server.Store.same;
import static server.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OldQuestions {

    private static final Pattern IMAGE = Pattern.compile("<img[^>]*\\ssrc=[\"']([^\"']+)[\"']");

    static void register(ApiStandIn server) {
        // a new question, or (question_id sent) the asker's edit of one
        server.method("mobile.questions.add.question", r -> {
            JSONObject me = r.user();
            if (r.text("title").length() < 5) {
                throw new Refusal("问题描述不能少于5个字");
            }
            JSONObject question;
            if (!r.text("question_id").isEmpty()) {
                question = question(r);
                if (!same(question.get("uid"), me.get("id"))) {
                    throw new Refusal("只能修改自己的提问");
                }
            } else {
                question = new JSONObject(true);
                question.put("uid", me.get("id"));
                question.put("category_id", 0);
                question.put("audio", "");
                question.put("audio_length", 0);
                question.put("create_time", now());
                question.put("topic_id", r.number("circle_id", 0));
                question.put("project_id", r.number("project_id", 0));
                question.put("to_uid", r.number("uid", 0));
                question.put("views", 0);
                r.store.add("questions", question);
            }
            question.put("title", r.text("title"));
            question.put("text", r.text("content"));
            question.put("tel", r.text("tel"));
            List<String> pics = new ArrayList<>();
            for (Matcher m = IMAGE.matcher(r.text("content")); m.find(); ) {
                pics.add(m.group(1));
            }
            question.put("pic", pics);
            JSONObject answer = message("提问成功");
            answer.put("data", Collections.singletonMap("question_id", String.valueOf(question.get("id"))));
            return answer;
        });
        server.method("mobile.questions.detail.get", r -> {
            JSONObject question = r.store.find("questions", r.text("question_id"));
            if (question == null) {
                JSONObject gone = message("该内容已被删除或不存在");
                gone.put("errcode", "9"); // the screen's "deleted" page
                return gone;
            }
            JSONObject me = r.userOrNull();
            question.put("views", question.getIntValue("views") + 1);
            JSONArray answers = new JSONArray();
            for (JSONObject answer : answers(r.store, question)) {
                answers.add(answer(r.store, answer, me));
            }
            JSONObject data = new JSONObject(true);
            data.put("questions", details(r.store, question, me));
            data.put("answers", answers);
            return data(data);
        });
        // the follow-ups under one answer
        server.method("mobile.questions.detail.getappend", r -> {
            JSONObject me = r.userOrNull();
            JSONObject answer = answerOf(r, r.text("answer_id"));
            JSONObject question = r.store.find("questions", answer.get("question_id"));
            JSONObject asker = r.store.find("users", question.get("uid"));
            JSONArray appends = new JSONArray();
            for (JSONObject append : appends(r.store, answer)) {
                JSONObject user = r.store.find("users", append.get("uid"));
                JSONObject item = new JSONObject(true);
                item.put("answer_id", String.valueOf(append.get("id")));
                item.put("atype", append.getString("atype"));
                item.put("content", append.getString("content"));
                item.put("time", time(append.getLongValue("create_time")));
                item.put("user_id", String.valueOf(append.get("uid")));
                item.put("user_name", user == null ? "" : name(user));
                item.put("avatar", user == null ? "" : r.store.publicUser(user).getString("avatar_l"));
                item.put("is_mine", me != null && same(append.get("uid"), me.get("id")) ? "1" : "0");
                item.put("is_verify", "1");
                appends.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("question_user_name", asker == null ? "" : name(asker));
            data.put("is_question_self", me != null && same(question.get("uid"), me.get("id")) ? "1" : "0");
            data.put("is_answer_self", me != null && same(answer.get("uid"), me.get("id")) ? "1" : "0");
            data.put("is_answer", "1");
            data.put("is_edit", "0");
            JSONObject last = appends.isEmpty() ? null : appends.getJSONObject(appends.size() - 1);
            data.put("last_answer_id", last == null ? "0" : last.getString("answer_id"));
            data.put("last_atype", last == null ? "0" : last.getString("atype"));
            data.put("relation_id", String.valueOf(answer.get("id")));
            data.put("target_id", String.valueOf(answer.get("uid")));
            data.put("is_ask", data.get("is_question_self"));
            data.put("appends", appends);
            return data(data);
        });
        // an answer (one a user, not the asker's own question), or with atype a follow-up under the answer relation_id
        server.method("mobile.questions.answer.question", r -> {
            JSONObject me = r.user();
            if (r.text("content").isEmpty()) {
                throw new Refusal("请输入回答内容");
            }
            if (!r.text("atype").isEmpty()) {
                return append(r, me);
            }
            JSONObject question = question(r);
            if (same(question.get("uid"), me.get("id"))) {
                throw new Refusal("你不能回复自己提出的问题");
            }
            if (!r.store.where("answers", "question_id", question.get("id"), "uid", me.get("id")).isEmpty()) {
                throw new Refusal("你已经回答过这个问题了");
            }
            JSONObject answer = new JSONObject(true);
            answer.put("question_id", question.get("id"));
            answer.put("uid", me.get("id"));
            answer.put("content", r.text("content"));
            answer.put("create_time", now());
            answer.put("accepted", 0);
            r.store.add("answers", answer);
            JSONObject notice = new JSONObject(true);
            notice.put("uid", question.get("uid"));
            notice.put("title", "你的提问有了新回答");
            notice.put("content", name(me) + "回答了你的提问：" + question.getString("title"));
            notice.put("create_time", now());
            notice.put("read", 0);
            notice.put("type", 5); // the asker's "my questions" messages; a tap opens the question
            notice.put("action_type", 1);
            notice.put("target_id", String.valueOf(question.get("id")));
            r.store.add("notices", notice);
            return message("回答成功");
        });
        // type 0 all, 1 with an accepted answer, 2 answered but none accepted, 3 unanswered; 4 (in review) and
        // 5 (not passed) find none, as every question here is passed
        server.method("mobile.questions.my.get", r -> {
            JSONObject me = r.user();
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject question : r.store.where("questions", "uid", me.get("id"))) {
                List<JSONObject> answers = answers(r.store, question);
                boolean accepted = accepted(answers);
                String type = r.text("type").isEmpty() ? "0" : r.text("type");
                if (type.equals("0") || type.equals("1") && accepted || type.equals("2") && !answers.isEmpty() && !accepted
                        || type.equals("3") && answers.isEmpty()) {
                    mine.add(item(r.store, question));
                }
            }
            return data(r.slice(mine));
        });
        // the questions asked of the user
        server.method("mobile.questions.my.answers", r -> {
            JSONObject me = r.user();
            List<JSONObject> asked = new ArrayList<>();
            for (JSONObject question : r.store.where("questions", "to_uid", me.get("id"))) {
                asked.add(item(r.store, question));
            }
            return data(r.slice(asked));
        });

        // the asker takes one answer as the best, once
        server.method("mobile.answers.accept.post", r -> {
            JSONObject me = r.user();
            JSONObject answer = answerOf(r, r.text("answer_id"));
            JSONObject question = r.store.find("questions", answer.get("question_id"));
            if (!same(question.get("uid"), me.get("id"))) {
                throw new Refusal("只有提问者可以采纳回答");
            }
            if (accepted(answers(r.store, question))) {
                throw new Refusal("该问题已经采纳过回答了");
            }
            answer.put("accepted", 1);
            return message("采纳成功");
        });
        // a toggle: agreed, or the agree taken back
        server.method("mobile.answers.agree.post", r -> {
            JSONObject me = r.user();
            JSONObject answer = answerOf(r, r.text("answer_id"));
            if (OldCentre.mark(r.store, "thumbs", me, "answer", answer.get("id"), true)) {
                return message("点赞成功");
            }
            OldCentre.mark(r.store, "thumbs", me, "answer", answer.get("id"), false);
            return message("已取消点赞");
        });
        server.method("mobile.answers.answer.update", r -> {
            JSONObject me = r.user();
            JSONObject answer = answerOf(r, r.text("answer_id"));
            if (!same(answer.get("uid"), me.get("id"))) {
                throw new Refusal("只能修改自己的回答");
            }
            if (r.text("content").length() < 5) {
                throw new Refusal("回答内容不能少于5个字");
            }
            answer.put("content", r.text("content"));
            return message("修改成功");
        });
        // type 0 and 1 (passed): all the user's answers; 2 (in review) and 3 (not passed) none
        server.method("mobile.answers.my.get", r -> {
            JSONObject me = r.user();
            List<JSONObject> mine = new ArrayList<>();
            if (r.text("type").isEmpty() || r.text("type").equals("0") || r.text("type").equals("1")) {
                for (JSONObject answer : r.store.where("answers", "uid", me.get("id"))) {
                    JSONObject question = r.store.find("questions", answer.get("question_id"));
                    JSONObject item = new JSONObject(true);
                    item.put("question_id", String.valueOf(answer.get("question_id")));
                    item.put("title", question == null ? "" : question.getString("title"));
                    item.put("content", answer.getString("content"));
                    item.put("time", time(answer.getLongValue("create_time")));
                    mine.add(item);
                }
            }
            return data(r.slice(mine));
        });
    }

    /** A follow-up under the answer relation_id, by its asker (atype 1) or answerer (2); answer_id sent: an edit of one's own. */
    private static JSONObject append(Request r, JSONObject me) {
        JSONObject answer = answerOf(r, r.text("relation_id"));
        JSONObject question = r.store.find("questions", answer.get("question_id"));
        String atype = same(question.get("uid"), me.get("id")) ? "1" : same(answer.get("uid"), me.get("id")) ? "2" : null;
        if (atype == null) {
            throw new Refusal("只有提问者和回答者可以追问追答");
        }
        JSONObject append = r.text("answer_id").isEmpty() ? null : r.store.find("appends", r.text("answer_id"));
        if (append != null && same(append.get("uid"), me.get("id"))) {
            append.put("content", r.text("content"));
            return message("修改成功");
        }
        append = new JSONObject(true);
        append.put("answer_id", answer.get("id"));
        append.put("question_id", question.get("id"));
        append.put("uid", me.get("id"));
        append.put("atype", atype);
        append.put("content", r.text("content"));
        append.put("create_time", now());
        r.store.add("appends", append);
        return message("1".equals(atype) ? "追问成功" : "追答成功");
    }

    private static JSONObject question(Request r) {
        return r.store.found("questions", r.text("question_id"), "该问题不存在");
    }

    private static JSONObject answerOf(Request r, String id) {
        return r.store.found("answers", id, "该回答不存在");
    }

    static List<JSONObject> answers(Store store, JSONObject question) {
        return store.where("answers", "question_id", question.get("id"));
    }

    /** Whether one of these answers is accepted. */
    static boolean accepted(List<JSONObject> answers) {
        for (JSONObject answer : answers) {
            if (answer.getIntValue("accepted") == 1) {
                return true;
            }
        }
        return false;
    }

    /** The follow-ups under an answer, oldest first. */
    private static List<JSONObject> appends(Store store, JSONObject answer) {
        List<JSONObject> appends = store.where("appends", "answer_id", answer.get("id"));
        Collections.reverse(appends);
        return appends;
    }

    /** A question as the details screen reads it (QuestionDetailsInfo). */
    private static JSONObject details(Store store, JSONObject question, JSONObject me) {
        JSONObject asker = store.find("users", question.get("uid"));
        JSONObject topic = store.find("topics", question.get("topic_id"));
        JSONObject project = store.find("projects", question.get("project_id"));
        List<JSONObject> answers = answers(store, question);
        JSONArray pics = question.getJSONArray("pic") == null ? new JSONArray() : question.getJSONArray("pic");
        JSONObject details = new JSONObject(true);
        details.put("question_id", String.valueOf(question.get("id")));
        details.put("title", question.getString("title"));
        details.put("content", text(question.get("text")));
        details.put("user_id", String.valueOf(question.get("uid")));
        details.put("user_name", asker == null ? "" : name(asker));
        details.put("user_avatar", asker == null ? "" : store.publicUser(asker).getString("avatar_l"));
        details.put("user_home", "");
        details.put("level_id", "");
        details.put("is_anonymous", "0");
        details.put("is_verify", "1");
        details.put("state", "1");
        details.put("is_answer", answers.isEmpty() ? "0" : "1");
        details.put("is_best", accepted(answers) ? "1" : "0");
        details.put("answer_num", String.valueOf(answers.size()));
        details.put("create_time", time(question.getLongValue("create_time")));
        details.put("pic", pics.isEmpty() ? "" : pics.getString(0));
        details.put("pics", pics);
        details.put("wapurl", "");
        details.put("project_id", project == null ? "0" : String.valueOf(project.get("id")));
        details.put("project_name", project == null ? "" : project.getString("project_name"));
        details.put("circle_id", topic == null ? "0" : String.valueOf(topic.get("id")));
        details.put("circle_name", topic == null ? "" : topic.getString("name"));
        details.put("circle_logo", topic == null ? "" : topic.getString("logo"));
        details.put("is_question_self", me != null && same(question.get("uid"), me.get("id")) ? "1" : "0");
        boolean answered = me != null && !store.where("answers", "question_id", question.get("id"), "uid", me.get("id")).isEmpty();
        details.put("is_answered_user", answered ? "1" : "0");
        return details;
    }

    /** An answer as the details screen reads it (AnswerInfo), with its first five follow-ups. */
    private static JSONObject answer(Store store, JSONObject answer, JSONObject me) {
        JSONObject user = store.find("users", answer.get("uid"));
        JSONObject item = new JSONObject(true);
        item.put("answer_id", String.valueOf(answer.get("id")));
        item.put("user_id", String.valueOf(answer.get("uid")));
        item.put("user_name", user == null ? "" : name(user));
        item.put("avatar", user == null ? "" : store.publicUser(user).getString("avatar_l"));
        item.put("level_id", "");
        item.put("user_home", "");
        item.put("content", answer.getString("content"));
        item.put("time", time(answer.getLongValue("create_time")));
        item.put("agree_num", String.valueOf(store.about("thumbs", "answer", answer.get("id")).size()));
        item.put("is_agree", store.has("thumbs", me, "answer", answer.get("id")) ? "1" : "0");
        item.put("is_anonymous", "0");
        item.put("is_best", answer.getIntValue("accepted") == 1 ? "1" : "0");
        item.put("is_mine", me != null && same(answer.get("uid"), me.get("id")) ? "1" : "0");
        item.put("is_verify", "1");
        List<JSONObject> appends = appends(store, answer);
        JSONArray arr = new JSONArray();
        for (JSONObject append : appends.subList(0, Math.min(5, appends.size()))) {
            JSONObject shown = new JSONObject(true);
            shown.put("atype", append.getString("atype"));
            shown.put("atype_str", "1".equals(append.getString("atype")) ? "追问：" : "追答：");
            shown.put("content", append.getString("content"));
            arr.add(shown);
        }
        item.put("append_arr", arr);
        item.put("show_append_more", appends.size() > 5 ? "1" : "0");
        return item;
    }

    /** A question as the lists read it (QuestionItemInfo). */
    private static JSONObject item(Store store, JSONObject question) {
        List<JSONObject> answers = answers(store, question);
        String status = accepted(answers) ? "已采纳" : answers.isEmpty() ? "待回答" : "待采纳";
        JSONObject item = new JSONObject(true);
        item.put("question_id", question.get("id"));
        item.put("title", question.getString("title"));
        item.put("time", time(question.getLongValue("create_time")));
        item.put("view", question.getIntValue("views"));
        item.put("answer_num", answers.size());
        item.put("answer_status", status);
        item.put("status_str", status);
        item.put("state", 1);
        item.put("is_verify", 1);
        return item;
    }

    /** A project's question as its questions page reads it (HomeWenda). */
    static JSONObject wenda(Store store, JSONObject question, JSONObject project) {
        JSONObject asker = store.find("users", question.get("uid"));
        List<JSONObject> answers = answers(store, question);
        JSONObject item = new JSONObject(true);
        item.put("question_id", String.valueOf(question.get("id")));
        item.put("title", question.getString("title"));
        item.put("answer_num", String.valueOf(answers.size()));
        long last = answers.isEmpty() ? question.getLongValue("create_time") : answers.get(0).getLongValue("create_time");
        item.put("last_answer_time", time(last));
        item.put("views", String.valueOf(question.getIntValue("views")));
        item.put("user_id", String.valueOf(question.get("uid")));
        item.put("username", asker == null ? "" : name(asker));
        item.put("avatar", asker == null ? "" : store.publicUser(asker).getString("avatar_l"));
        item.put("project_name", project.getString("project_name"));
        item.put("home_url", "");
        return item;
    }
}
