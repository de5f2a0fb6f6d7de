// Part of the app's server stand-in (see ApiStandIn): the older screens' circles' posts and stories. A circle
// is a record of "topics"; a user is in one by a follow of item_type "topic"; its posts are the "contents" of
// item_type "article" with its topic_id (their agrees and comments: "thumbs" and "comments" of item_type "article").
// A story (the rising screen's startup stories, each opened as a web page) is a "contents" record of item_type "story"
// in a circle (topic_id): its title, description (the intro), thumbnail (the picture) and content (the page).
package server;

import static server.OldCentre.data;
import static server.OldCentre.time;
import static server.OldTopics.newest;
import static server.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class OldStories {

    static void register(ApiStandIn server) {
        // the forum: one circle's posts, or (no topic_id) those of the user's circles (of every circle where in none)
        server.method("mobile.topic.community.list_209", r -> {
            List<JSONObject> posts = r.text("topic_id").isEmpty() ? myCirclesPosts(r)
                    : inCircle(r.store, "article", r.text("topic_id"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject post : posts) {
                rows.add(post(r.store, post));
            }
            return data(r.slice(rows));
        });

        // the story tabs: the circles that have stories
        server.method("story.CircleType", r -> {
            JSONArray circles = new JSONArray();
            for (JSONObject topic : r.store.all("topics")) {
                if (!inCircle(r.store, "story", topic.get("id")).isEmpty()) {
                    JSONObject circle = new JSONObject(true);
                    circle.put("circle_id", String.valueOf(topic.get("id")));
                    circle.put("name", topic.getString("name"));
                    circles.add(circle);
                }
            }
            return data(circles);
        });
        server.method("story.list", r -> data(r.slice(stories(r.store, inCircle(r.store, "story", r.text("circle_id"))))));
        // a word of a story's title or intro
        server.method("story.search", r -> {
            List<JSONObject> found = new ArrayList<>();
            String keyword = r.text("keyword");
            for (JSONObject story : newest(r.store.where("contents", "item_type", "story"))) {
                if (!keyword.isEmpty() && (text(story.get("title")) + text(story.get("description"))).contains(keyword)) {
                    found.add(story);
                }
            }
            return data(r.slice(stories(r.store, found)));
        });
        // a story's page, where its url leads
        server.route("/m/story", r -> {
            JSONObject story = r.store.find("contents", r.text("id"));
            if (story == null || !"story".equals(story.getString("item_type"))) {
                return new ApiStandIn.Raw("<html><body><p>该故事不存在</p></body></html>");
            }
            return new ApiStandIn.Raw("<html><head><meta charset=\"utf-8\"><title>" + text(story.get("title"))
                    + "</title></head><body><h1>" + text(story.get("title")) + "</h1>" + text(story.get("content")) + "</body></html>");
        });
    }

    /** The posts of the circles the signed-in user is in (of every circle where none), newest first. */
    private static List<JSONObject> myCirclesPosts(Request r) {
        JSONObject me = r.userOrNull();
        List<JSONObject> all = new ArrayList<>();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject post : r.store.where("contents", "item_type", "article")) {
            if (post.getLongValue("topic_id") != 0 && r.store.find("topics", post.get("topic_id")) != null) {
                all.add(post);
                if (r.store.has("follows", me, "topic", post.get("topic_id"))) {
                    mine.add(post);
                }
            }
        }
        return newest(mine.isEmpty() ? all : mine);
    }

    /** The contents of an item_type in a circle, newest first. */
    private static List<JSONObject> inCircle(Store store, String type, Object circle) {
        return newest(store.where("contents", "item_type", type, "topic_id", circle));
    }

    /** A post as the forum reads it (BBSArticleInfo): its author, time, picture, agrees and comments. */
    private static JSONObject post(Store store, JSONObject post) {
        JSONObject author = store.find("users", post.get("uid"));
        String pic = text(post.get("thumbnail"));
        JSONObject row = new JSONObject(true);
        row.put("article_id", post.getIntValue("id"));
        row.put("title", post.getString("title"));
        row.put("user_id", String.valueOf(post.get("uid")));
        row.put("username", author == null ? "" : OldCentre.name(author));
        row.put("avatar", author == null ? store.setting("config").getString("default_avatar")
                : store.publicUser(author).getString("avatar_l"));
        row.put("home_url", "");
        row.put("time", time(post.getLongValue("publish_time")));
        row.put("pic", pic);
        row.put("is_pic", pic.isEmpty() ? 0 : 1);
        row.put("agree_num", String.valueOf(store.about("thumbs", "article", post.get("id")).size()));
        row.put("answer_num", String.valueOf(store.about("comments", "article", post.get("id")).size()));
        row.put("is_art", 1);
        row.put("is_company", 0);
        row.put("is_enterprise", 0);
        row.put("is_promote", 0);
        row.put("promote_id", 0);
        row.put("promote_url", "");
        return row;
    }

    /** Stories as their lists read them (StoryInfo): title, intro, picture and the page's url. */
    private static List<JSONObject> stories(Store store, List<JSONObject> contents) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject story : contents) {
            JSONObject row = new JSONObject(true);
            row.put("title", story.getString("title"));
            row.put("intro", text(story.get("description")));
            row.put("pic", text(story.get("thumbnail")));
            row.put("url", store.url("/m/story?id=" + story.get("id")));
            rows.add(row);
        }
        return rows;
    }

}
