// Part of the app's server stand-in (see ApiStandIn): what users publish: articles (published or
// kept as drafts), videos and image-texts, edited and deleted by their writer, listed as their manuscripts.
// There is no reviewer here: a published article or video goes out at once (status 1).
package server;

import static server.Store.newest;
import static server.Store.now;
import static server.Store.same;
import static server.Store.text;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ContentPublish {

    private static final Pattern IMAGE = Pattern.compile("<img[^>]*src=\"([^\"]+)\"");
    /** The app's video statuses for the stored ones: draft 9 and refused -2 as 4, waiting 0 as 1, published 1 as 3. */
    private static final int[][] VIDEO_STATUS = {{9, 4}, {-2, 4}, {0, 1}, {1, 3}};

    static void register(ApiStandIn server) {
        server.route("/article/article/save", r -> {
            // status 9 keeps a draft; 0 publishes, within the title and length limits of the app's config
            JSONObject user = r.user();
            boolean draft = r.number("status", 0) == 9;
            String title = r.text("title");
            String words = r.text("content").replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
            if (!draft) {
                within(r, "article_title", title.length(), "标题");
                within(r, "article_content", words.length(), "正文");
            } else if (title.isEmpty() && words.isEmpty()) {
                throw new Refusal("草稿没有内容");
            }
            JSONObject article = r.number("id", 0) > 0 ? own(r, user, r.text("id"), "article") : new JSONObject(true);
            article.put("item_type", "article");
            article.put("title", title);
            article.put("content", r.text("content"));
            article.put("description", words.length() > 60 ? words.substring(0, 60) : words);
            JSONArray pictures = new JSONArray();
            Matcher image = IMAGE.matcher(r.text("content"));
            while (image.find()) {
                pictures.add(image.group(1));
            }
            article.put("pic", pictures);
            article.put("thumbnail", pictures.isEmpty() ? "" : pictures.get(0));
            article.put("uid", user.get("id"));
            article.putIfAbsent("category_id", 0);
            article.put("topic_id", Math.max(0, r.number("topic_id", 0)));
            article.put("publish_time", now());
            article.put("status", draft ? 9 : 1);
            if (!article.containsKey("id")) {
                r.store.add("contents", article);
            }
            r.message("发布成功");
            return article.get("id");
        });
        server.route("/article/article/delete", r -> delete(r, "article"));
        server.route("/article/article/msg", r -> {
            // the messages a reader may pick for a project's guestbook under an article
            JSONArray messages = new JSONArray();
            for (Object message : r.store.list("leave_messages")) {
                messages.add(((JSONObject) message).get("text"));
            }
            return messages;
        });

        server.route("/video/upload/uploadSignature", r -> {
            // what the video cloud's upload would check: who uploads, until when
            JSONObject user = r.user();
            String plain = "uid=" + user.get("id") + "&currentTimeStamp=" + now() + "&expireTime=" + (now() + 3600);
            return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
        });
        server.route("/video/video/save", r -> {
            JSONObject user = r.user();
            within(r, "video_title", r.text("title").length(), "标题");
            if (r.text("media_url").isEmpty()) {
                throw new Refusal("视频还没有上传");
            }
            JSONObject video = new JSONObject(true);
            video.put("item_type", "video");
            video.put("title", r.text("title"));
            video.put("description", "");
            video.put("url", r.text("media_url"));
            video.put("media_id", r.text("media_id"));
            video.put("duration", r.number("media_length", 0));
            video.put("thumbnail", "");
            video.put("uid", user.get("id"));
            video.put("category_id", 0);
            video.put("topic_id", 0);
            video.put("publish_time", now());
            video.put("status", 1);
            return r.store.add("contents", video).get("id");
        });
        server.route("/video/video/edit", r -> {
            JSONObject video = own(r, r.user(), r.text("id"), "video");
            within(r, "video_title", r.text("title").length(), "标题");
            video.put("title", r.text("title"));
            return video.get("id");
        });
        server.route("/video/video/delete", r -> delete(r, "video"));

        // the user's manuscripts by the app's status filter (articles: 11 all; videos: 0 all)
        server.route("/ugc/my/article", r -> manuscripts(r, "article", r.number("status", 11) == 11 ? null : (int) r.number("status", 11)));
        server.route("/ugc/my/video", r -> {
            Integer wanted = null;
            for (int[] status : VIDEO_STATUS) {
                wanted = status[1] == r.number("status", 0) ? Integer.valueOf(status[1]) : wanted;
            }
            return manuscripts(r, "video", wanted);
        });

        server.route("/imageText/imageText/save", r -> {
            JSONObject user = r.user();
            if (r.text("text").isEmpty()) {
                throw new Refusal("内容不能为空");
            }
            JSONArray pictures = r.text("pic").startsWith("[") ? JSON.parseArray(r.text("pic")) : new JSONArray();
            JSONObject post = new JSONObject(true);
            post.put("item_type", "imageText");
            post.put("title", "");
            post.put("content", r.text("text"));
            post.put("pic", pictures);
            post.put("thumbnail", pictures.isEmpty() ? "" : pictures.get(0));
            post.put("uid", user.get("id"));
            post.put("category_id", 0);
            post.put("topic_id", Math.max(0, r.number("topic_id", 0)));
            post.put("publish_time", now());
            post.put("status", 1);
            r.store.add("contents", post);
            return "发布成功";
        });
    }

    /** Refuses a length outside the range "min,max" that the app's config (/app/conf/list) sets for this field. */
    private static void within(Request r, String field, int length, String name) {
        String[] range = text(r.store.setting("config").getJSONObject("app").get(field)).split(",");
        if (range.length == 2 && (length < Integer.parseInt(range[0].trim()) || length > Integer.parseInt(range[1].trim()))) {
            throw new Refusal(name + "需" + range[0].trim() + "-" + range[1].trim() + "字");
        }
    }

    /** The user's own content of this type; another's (or none) is refused. */
    private static JSONObject own(Request r, JSONObject user, String id, String type) {
        JSONObject content = r.store.find("contents", id);
        if (content == null || !same(content.get("item_type"), type)) {
            throw new Refusal("内容不存在");
        }
        if (!same(content.get("uid"), user.get("id"))) {
            throw new Refusal("只能修改自己的内容");
        }
        return content;
    }

    /** Deletes the user's own content with what others did to it. */
    private static String delete(Request r, String type) {
        JSONObject content = own(r, r.user(), r.text("id"), type);
        r.store.list("contents").remove(content);
        ContentViews.forget(r.store, type, content.get("id"), "comments", "thumbs", "favorites", "history");
        return "删除成功";
    }

    /** MyArticleBean rows of the user's contents of this type whose app status is wanted (null: all). */
    private static JSONArray manuscripts(Request r, String type, Integer wanted) {
        JSONObject user = r.user();
        JSONArray rows = new JSONArray();
        for (JSONObject content : newest(r.store.where("contents", "uid", user.get("id")))) {
            int stored = content.containsKey("status") ? content.getIntValue("status") : 1;
            int status = stored;
            for (int[] map : type.equals("video") ? VIDEO_STATUS : new int[0][]) {
                status = map[0] == stored ? map[1] : status;
            }
            if (same(content.get("item_type"), type) && (wanted == null || wanted == status)) {
                JSONObject row = new JSONObject(true);
                row.put("id", content.get("id"));
                row.put("title", text(content.get("title")));
                row.put("content", text(content.get("content")));
                row.put("media_url", text(content.get("url")));
                row.put("status", status);
                row.put("money", content.getDoubleValue("money"));
                row.put("create_time", content.getLongValue("publish_time"));
                rows.add(row);
            }
        }
        return r.slice(rows);
    }
}
