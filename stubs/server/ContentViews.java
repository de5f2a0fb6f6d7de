// Part of the app's server stand-in (see ApiStandIn): the store's records as the app's beans read
// them (NewsOwner, NewsInfo, VideoData, QuestionInfo, Topic, the feed's rows), and what users did to them.
// A feed row is a SuperInfo: item_style picks its layout, content is the item's bean as JSON text.
package server;

import static server.Store.newest;
import static server.Store.same;
import static server.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ContentViews {

    /** A content is shown to others once published: 9 draft, 0 waiting for review, -2 refused, 1 (or none) published. */
    static boolean published(JSONObject content) {
        return !content.containsKey("status") || content.getIntValue("status") == 1;
    }

    /** The published contents of these item types, newest first. */
    static List<JSONObject> contents(Store store, List<String> types) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject content : store.all("contents")) {
            if (published(content) && types.contains(content.getString("item_type"))) {
                found.add(content);
            }
        }
        return newest(found);
    }

    /** Removes the records of these kinds about an item that is gone. */
    static void forget(Store store, String type, Object id, String... kinds) {
        for (String kind : kinds) {
            store.list(kind).removeAll(store.about(kind, type, id));
        }
    }

    // ---- users ----

    /** A user as NewsOwner reads it, with the viewer's follow flag; an unknown user gets the default avatar. */
    static JSONObject owner(Store store, Object uid, JSONObject viewer) {
        JSONObject user = store.find("users", uid);
        JSONObject owner = new JSONObject(true);
        String avatar = store.setting("config").getString("default_avatar");
        owner.put("uid", user == null ? (int) number(uid) : user.getIntValue("id"));
        owner.put("nickname", user == null ? "" : text(user.get("nickname")));
        owner.put("name", user == null ? "" : text(user.get("username")));
        owner.put("avatar_l", user == null || user.get("avatar_l") == null ? avatar : user.get("avatar_l"));
        owner.put("avatar_s", user == null || user.get("avatar_s") == null ? avatar : user.get("avatar_s"));
        owner.put("avatar_hd", user == null || user.get("avatar_hd") == null ? avatar : user.get("avatar_hd"));
        owner.put("user_role", user == null ? "" : role(user));
        owner.put("brief_intro", user == null ? "" : text(user.get("brief_intro")));
        owner.put("user_type", user == null ? 0 : user.getIntValue("user_type"));
        owner.put("fans_num", store.about("follows", "user", owner.get("uid")).size());
        owner.put("is_follow", store.has("follows", viewer, "user", owner.get("uid")));
        owner.put("changtantong", user == null ? "" : text(user.get("changtantong")));
        owner.put("project_id", user == null ? 0 : user.getIntValue("project_id"));
        return owner;
    }

    /** The user's labels as the app reads them: a JSON map such as {"3":"导师"}; anything else counts as none. */
    static String role(JSONObject user) {
        String role = user.getString("user_role");
        return role != null && role.trim().startsWith("{") ? role : "";
    }

    static long number(Object value) {
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- contents (articles, videos, image-texts) ----

    /** The counts the screens show (NewsCount), computed from what users did. */
    static JSONObject count(Store store, String type, JSONObject record) {
        Object id = record.get("id");
        JSONObject count = new JSONObject(true);
        int comments = 0;
        for (JSONObject comment : store.about("comments", type, id)) {
            comments += comment.getLongValue("reply_to") == 0 ? 1 : 0;
        }
        count.put("comment", comments);
        count.put("hits", record.getIntValue("hits"));
        count.put("play_times_total", record.getIntValue("hits"));
        count.put("thumb_up", store.about("thumbs", type, id).size());
        count.put("favorite", store.about("favorites", type, id).size());
        count.put("follow", store.about("follows", type, id).size());
        return count;
    }

    /** The pictures of a content: its pic list, else its thumbnail. */
    static JSONArray pictures(JSONObject content) {
        JSONArray pictures = new JSONArray();
        JSONArray pic = content.get("pic") instanceof JSONArray ? content.getJSONArray("pic") : null;
        if (pic != null) {
            pictures.addAll(pic);
        } else if (!text(content.get("thumbnail")).isEmpty()) {
            pictures.add(content.get("thumbnail"));
        }
        return pictures;
    }

    /** An article (or image-text) as NewsInfo reads it; full adds its body, project and related articles. */
    static JSONObject news(Store store, JSONObject content, JSONObject viewer, boolean full) {
        Object id = content.get("id");
        String type = text(content.get("item_type"));
        JSONObject news = new JSONObject(true);
        JSONObject owner = owner(store, content.get("uid"), viewer);
        news.put("item_id", id);
        news.put("item_type", type);
        news.put("uid", content.get("uid"));
        news.put("category_id", content.getIntValue("category_id"));
        news.put("publish_time", content.getLongValue("publish_time"));
        news.put("title", text(content.get("title")));
        news.put("description", text(content.get("description")));
        news.put("thumbnail", text(content.get("thumbnail")));
        news.put("thumbnails", pictures(content).toJSONString());
        news.put("writer", owner.get("nickname"));
        news.put("source", text(content.get("source")));
        news.put("keywords", text(content.get("keywords")));
        news.put("flag", text(content.get("flag")));
        news.put("url", store.url("/m/" + type + "/" + id));
        news.put("mobi_url", news.get("url"));
        news.put("web_url", news.get("url"));
        news.put("owner", owner.toJSONString());
        news.put("count", count(store, type, content).toJSONString());
        news.put("is_thumb", store.has("thumbs", viewer, type, id));
        news.put("is_favorite", store.has("favorites", viewer, type, id));
        news.put("topic_id", content.getIntValue("topic_id"));
        JSONObject project = store.find("projects", content.get("project_id"));
        news.put("projectid", project == null ? 0 : project.getIntValue("id"));
        if (full) {
            news.put("content", text(content.get("content")));
            if (project != null) {
                news.put("custid", project.getIntValue("custid"));
                news.put("projectName", project.get("project_name"));
                news.put("project", Projects.brief(project).toJSONString());
            }
            news.put("recommend", related(store, content).toJSONString());
        }
        return news;
    }

    /** Up to three other published articles, those of the same category first (the detail's 编辑推荐). */
    private static JSONArray related(Store store, JSONObject content) {
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject other : contents(store, List.of("article"))) {
            if (!same(other.get("id"), content.get("id"))) {
                others.add(other);
            }
        }
        others.sort(Comparator.comparing((JSONObject other) -> !same(other.get("category_id"), content.get("category_id"))));
        JSONArray related = new JSONArray();
        for (JSONObject other : others.subList(0, Math.min(3, others.size()))) {
            JSONObject item = new JSONObject(true);
            item.put("article_id", other.get("id"));
            item.put("title", other.get("title"));
            related.add(item);
        }
        return related;
    }

    /** A video as VideoData reads it; full adds the other videos it recommends. */
    static JSONObject video(Store store, JSONObject content, JSONObject viewer, boolean full) {
        Object id = content.get("id");
        JSONObject video = new JSONObject(true);
        video.put("item_id", id);
        video.put("video_id", id);
        video.put("item_type", "video");
        video.put("title", text(content.get("title")));
        video.put("category_id", content.getIntValue("category_id"));
        video.put("uid", content.get("uid"));
        video.put("logo", text(content.get("thumbnail")));
        video.put("description", text(content.get("description")));
        video.put("url", text(content.get("url")));
        video.put("media_url", text(content.get("url")));
        video.put("length", content.getIntValue("duration"));
        video.put("publish_time", content.getLongValue("publish_time"));
        video.put("type", 1);
        video.put("flag", text(content.get("flag")));
        video.put("project_id", content.getIntValue("project_id"));
        video.put("web_url", store.url("/m/video/" + id));
        video.put("mobi_url", video.get("web_url"));
        video.put("owner", owner(store, content.get("uid"), viewer).toJSONString());
        video.put("count", count(store, "video", content).toJSONString());
        video.put("is_thumb", store.has("thumbs", viewer, "video", id));
        video.put("is_favorite", store.has("favorites", viewer, "video", id));
        if (full) {
            JSONArray others = new JSONArray();
            for (JSONObject other : contents(store, List.of("video"))) {
                if (!same(other.get("id"), id) && others.size() < 4) {
                    others.add(video(store, other, viewer, false));
                }
            }
            video.put("recommend", others.toJSONString());
        }
        return video;
    }

    /** An image-text as QuestionInfo reads it in lists (owner, count and pic as JSON text). */
    static JSONObject imageText(Store store, JSONObject content, JSONObject viewer) {
        Object id = content.get("id");
        JSONObject item = new JSONObject(true);
        item.put("item_id", id);
        item.put("item_type", "imageText");
        item.put("uid", content.get("uid"));
        item.put("title", text(content.get("title")));
        item.put("text", text(content.get("content")));
        item.put("pic", pictures(content).toJSONString());
        item.put("owner", owner(store, content.get("uid"), viewer).toJSONString());
        item.put("count", count(store, "imageText", content).toJSONString());
        item.put("create_time", content.getLongValue("publish_time"));
        item.put("publish_time", content.getLongValue("publish_time"));
        item.put("topic_id", content.getLongValue("topic_id"));
        item.put("topic_name", Business.name(store, "topics", content.get("topic_id")));
        item.put("is_thumb", store.has("thumbs", viewer, "imageText", id));
        item.put("is_favorite", store.has("favorites", viewer, "imageText", id));
        return item;
    }

    /** A question (Business' record) as QuestionInfo reads it in lists. */
    static JSONObject question(Store store, JSONObject question, JSONObject viewer) {
        Object id = question.get("id");
        JSONObject item = new JSONObject(true);
        item.put("item_id", id);
        item.put("item_type", "question");
        item.put("uid", question.get("uid"));
        item.put("title", text(question.get("title")));
        item.put("text", text(question.get("text")));
        item.put("pic", pictures(question).toJSONString());
        item.put("audio", text(question.get("audio")));
        item.put("audioLength", text(question.get("audio_length")));
        item.put("owner", owner(store, question.get("uid"), viewer).toJSONString());
        JSONObject count = count(store, "question", question);
        count.put("wd_answer", store.where("answers", "question_id", id).size());
        item.put("count", count.toJSONString());
        item.put("category_id", text(question.get("category_id")));
        item.put("category_name", Business.name(store, "wenda_categories", question.get("category_id")));
        item.put("create_time", question.getLongValue("create_time"));
        item.put("publish_time", question.getLongValue("create_time"));
        item.put("topic_id", question.getLongValue("topic_id"));
        item.put("topic_name", Business.name(store, "topics", question.get("topic_id")));
        item.put("projectid", question.getIntValue("project_id"));
        item.put("is_thumb", store.has("thumbs", viewer, "question", id));
        item.put("is_favorite", store.has("favorites", viewer, "question", id));
        return item;
    }

    /** A topic as Topic reads it: its discussions and followers counted. */
    static JSONObject topic(Store store, JSONObject topic, JSONObject viewer) {
        Object id = topic.get("id");
        JSONObject item = new JSONObject(true);
        int discussions = inTopic(store, id).size();
        int followers = store.about("follows", "topic", id).size();
        item.put("topic_id", id);
        item.put("name", text(topic.get("name")));
        item.put("logo", text(topic.get("logo")));
        item.put("intro", text(topic.get("intro")));
        item.put("project_id", topic.getIntValue("project_id"));
        item.put("follow_num", followers);
        item.put("question_num", discussions);
        item.put("isConcern", store.has("follows", viewer, "topic", id));
        JSONObject count = new JSONObject(true);
        count.put("wd_question", discussions);
        count.put("follow", followers);
        count.put("isConcern", item.get("isConcern"));
        item.put("count", count);
        return item;
    }

    /** What was posted in a topic: its published contents and its questions, newest first. */
    static List<JSONObject> inTopic(Store store, Object topicId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject content : contents(store, List.of("article", "imageText", "video"))) {
            if (same(content.get("topic_id"), topicId)) {
                found.add(content);
            }
        }
        found.addAll(newest(store.where("questions", "topic_id", topicId)));
        return found;
    }

    // ---- feed rows (SuperInfo) ----

    static JSONObject row(int style, JSONObject content) {
        JSONObject row = new JSONObject(true);
        row.put("item_style", style);
        row.put("content", content.toJSONString());
        return row;
    }

    /**
     * A content or question as a feed row: an article 100 (no picture), 101 (one or two), 103 (three or
     * more); a video 300; a question 200 (text), 201 (one picture), 202 (more), 203 (audio); an image-text
     * as a question, or 700-702 where the list is a topic's (TopicListContract).
     */
    static JSONObject row(Store store, JSONObject record, JSONObject viewer, boolean topicList) {
        int pictures = pictures(record).size();
        if (!record.containsKey("item_type")) {
            int style = !text(record.get("audio")).isEmpty() ? 203 : 200 + Math.min(pictures, 2);
            return row(style, question(store, record, viewer));
        }
        String type = record.getString("item_type");
        if (type.equals("video")) {
            return row(300, video(store, record, viewer, false));
        }
        if (type.equals("imageText")) {
            return row((topicList ? 700 : 200) + Math.min(pictures, 2), imageText(store, record, viewer));
        }
        return row(pictures == 0 ? 100 : pictures < 3 ? 101 : 103, news(store, record, viewer, false));
    }

    static JSONArray rows(Store store, List<?> records, JSONObject viewer) {
        JSONArray rows = new JSONArray();
        for (Object record : records) {
            rows.add(row(store, (JSONObject) record, viewer, false));
        }
        return rows;
    }

    /** The item that a thumb, favorite, comment or history record is about: {title, pic, uid, category_id}, or null. */
    static JSONObject target(Store store, String type, Object id) {
        JSONObject record;
        JSONObject target = new JSONObject(true);
        switch (type) {
            case "video":
                // the app collects a course's video as "video" too: video_type 2 opens it as a course, 1 as content
                JSONObject course = store.find("contents", id) == null ? store.find("training_videos", id) : null;
                target.put("video_type", course == null ? 1 : 2);
                if (course != null) {
                    record = course;
                    target.put("title", text(course.get("title")));
                    target.put("pic", text(course.get("logo")));
                    break;
                }
            case "article":
            case "imageText":
                record = store.find("contents", id);
                if (record != null) {
                    target.put("title", text(record.get(type.equals("imageText") && text(record.get("title")).isEmpty() ? "content" : "title")));
                    JSONArray pictures = pictures(record);
                    target.put("pic", pictures.isEmpty() ? "" : pictures.get(0));
                }
                break;
            case "question":
                record = store.find("questions", id);
                if (record != null) {
                    target.put("title", text(record.get("title")));
                    JSONArray pictures = pictures(record);
                    target.put("pic", pictures.isEmpty() ? "" : pictures.get(0));
                }
                break;
            case "answer":
                record = store.find("answers", id);
                if (record != null) {
                    target.put("title", text(record.get("content")));
                }
                break;
            case "project":
                record = store.find("projects", id);
                if (record != null) {
                    target.put("title", text(record.get("project_name")));
                    target.put("pic", text(record.get("logo")));
                    target.put("uid", record.get("custid"));
                }
                break;
            default:
                // the courses of part B2: audios, subjects, columns (专栏, the app's "special") and their videos
                String kind = Map.of("audio", "audios", "subject", "subjects", "special", "columns").get(type);
                record = kind == null ? null : store.find(kind, id);
                if (record != null) {
                    target.put("title", text(record.get(record.containsKey("title") ? "title" : "name")));
                    target.put("pic", text(record.get(record.containsKey("media_logo") ? "media_logo" : record.containsKey("thumb") ? "thumb" : "logo")));
                }
        }
        if (record == null) {
            return null;
        }
        target.putIfAbsent("uid", record.get("uid"));
        target.putIfAbsent("pic", "");
        target.put("category_id", record.getIntValue("category_id"));
        return target;
    }
}
