// Part of the app's server stand-in (see ApiStandIn): feeds, articles, videos and image-texts, topics, and what users do to content.
// This file: the feeds and lists, the details, topics, users' home pages and search; ContentActions: what
// users do (follows, likes, collections, comments, history, shares); ContentPublish: what users publish.
package server;

import static server.ContentViews.contents;
import static server.ContentViews.owner;
import static server.ContentViews.row;
import static server.ContentViews.rows;
import static server.Store.byLargest;
import static server.Store.newest;
import static server.Store.same;
import static server.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class Content {

    private static final List<String> FEED = List.of("article", "video");

    static void register(ApiStandIn server) {
        ContentActions.register(server);
        ContentPublish.register(server);

        // the home channels: 推荐 (recommendations), 资讯 (articles), 视频 (videos), 项目 (projects' news)
        server.route("/rec/index/list", r -> {
            // an interest the app sends (category ids, for a guest) puts its contents first
            List<String> interests = Arrays.asList(r.text("category_id").split(","));
            List<JSONObject> items = contents(r.store, FEED);
            items.sort(Comparator.comparing((JSONObject item) -> !interests.contains(text(item.get("category_id")))));
            int limit = r.limit();
            long shown = r.number("num", 0);
            if (r.number("page", 1) <= 1) {
                // page 1 with rows shown is a refresh: only what came since the reader's last first page
                return rows(r.store, shown > 0 ? since(r, "recommend", items, limit) : first(r, "recommend", items, limit), r.userOrNull());
            }
            // later pages by page and limit: num counts the side rows that the app splices in, so it is no offset
            return rows(r.store, r.slice(items), r.userOrNull());
        });
        server.route("/content/article/list", r -> upOrDown(r, "article", inCategories(r.text("tagid"), contents(r.store, List.of("article")))));
        server.route("/content/video/list", r -> upOrDown(r, "video", contents(r.store, List.of("video"))));
        server.route("/content/video/listTwo", r -> {
            // "recommend" lists every video; another type (cywlx, 创业万里行) the videos flagged with it
            List<JSONObject> videos = new ArrayList<>();
            for (JSONObject video : contents(r.store, List.of("video"))) {
                if (r.text("type").equals("recommend") || same(video.get("flag"), r.text("type"))) {
                    videos.add(video);
                }
            }
            return rows(r.store, r.slice(videos), r.userOrNull());
        });
        server.route("/ugc/dynamic/projectDynamic", r -> {
            List<JSONObject> news = new ArrayList<>();
            for (JSONObject content : contents(r.store, FEED)) {
                if (r.store.find("projects", content.get("project_id")) != null) {
                    news.add(content);
                }
            }
            return rows(r.store, r.slice(news), r.userOrNull());
        });
        server.route("/rec/index/hot", r -> rows(r.store, r.slice(byLargest(contents(r.store, FEED), "hits")), r.userOrNull()));
        server.route("/content/article/content", r -> {
            JSONArray articles = new JSONArray();
            for (String id : r.text("ids").split(",")) {
                JSONObject content = r.store.find("contents", id.trim());
                if (content != null && ContentViews.published(content)) {
                    articles.add(ContentViews.news(r.store, content, r.userOrNull(), true));
                }
            }
            return articles;
        });
        server.route("/rec/index/recommend", r -> {
            JSONObject answer = new JSONObject(true);
            JSONArray banners = new JSONArray();
            for (JSONObject content : contents(r.store, FEED)) {
                if (text(content.get("flag")).contains("banner")) {
                    banners.add(banner(content));
                }
            }
            answer.put("banner", banners);
            answer.put("reyi", topicBanners(Request.slice(mostDiscussed(r.store), 0, 5)));
            answer.put("recommend", rows(r.store, Request.slice(byLargest(contents(r.store, FEED), "hits"), 0, 4), r.userOrNull()));
            return answer;
        });
        server.route("/rec/index/hoting", r -> topicBanners(r.slice(mostDiscussed(r.store))));
        server.route("/rec/user/project", r -> {
            r.message("推荐项目");
            // each project as the account that runs it (its custid), the project's name and logo shown
            JSONArray owners = new JSONArray();
            for (JSONObject project : newest(r.store.all("projects"))) {
                JSONObject owner = owner(r.store, project.get("custid"), r.userOrNull());
                owner.put("nickname", text(project.get("project_name")));
                owner.put("avatar_l", text(project.get("logo")));
                owner.put("avatar_s", text(project.get("logo")));
                owner.put("brief_intro", text(project.get("summary")));
                owner.put("user_role", "{\"6\":\"项目方\"}");
                owner.put("project_id", project.get("id"));
                owners.add(owner);
            }
            return owners;
        });

        // details: opening one counts a read and, for a signed-in user, goes into the history
        server.route("/content/article/detail", r -> {
            JSONObject article = found(r, "article", r.text("article_id"), "文章不存在");
            return ContentViews.news(r.store, article, r.userOrNull(), true);
        });
        server.route("/content/video/detail", r -> {
            JSONObject video = found(r, "video", r.text("video_id"), "视频不存在");
            return ContentViews.video(r.store, video, r.userOrNull(), true);
        });
        server.route("/content/imageText/detail", r -> imageTextDetail(r, found(r, "imageText", r.text("imageText_id"), "内容不存在")));
        server.route("/content/video/projectid", r -> {
            JSONObject video = r.store.find("contents", r.text("video_id"));
            return video == null ? 0 : video.getIntValue("project_id");
        });

        // topics
        server.route("/content/topic/detail",
                r -> ContentViews.topic(r.store, r.store.found("topics", r.text("topic_id"), "话题不存在"), r.userOrNull()));
        server.route("/content/topic/contList", r -> {
            List<JSONObject> posts = ContentViews.inTopic(r.store, r.text("topic_id"));
            if (r.text("flag").equals("h")) {
                // 最热: the most liked and discussed first
                posts.sort(Comparator.comparingInt((JSONObject post) -> -heat(r.store, post)));
            }
            JSONArray rows = new JSONArray();
            for (Object post : r.slice(posts)) {
                rows.add(row(r.store, (JSONObject) post, r.userOrNull(), true));
            }
            return rows;
        });

        // users' pages and the dynamics of whom one follows
        server.route("/ugc/home/info", r -> home(r, r.store.found("users", r.text("uid"), "用户不存在")));
        server.route("/ugc/home/dynamic", r -> {
            JSONArray rows = new JSONArray();
            for (Object post : r.slice(byLargest(byUser(r.store, r.text("uid")), "is_top"))) {
                JSONObject row = row(r.store, (JSONObject) post, r.userOrNull(), false);
                row.put("is_top", ((JSONObject) post).getIntValue("is_top"));
                rows.add(row);
            }
            return rows;
        });
        server.route("/ugc/dynamic/MyFollowDynamic", r -> {
            // what the users and topics one follows posted, and one's own posts
            JSONObject user = r.user();
            List<JSONObject> posts = new ArrayList<>();
            Set<String> followed = new LinkedHashSet<>();
            followed.add(text(user.get("id")));
            for (JSONObject follow : r.store.where("follows", "uid", user.get("id"), "item_type", "user")) {
                followed.add(text(follow.get("item_id")));
            }
            for (JSONObject post : byAll(r.store)) {
                if (followed.contains(text(post.get("uid"))) || r.store.has("follows", user, "topic", post.get("topic_id"))) {
                    posts.add(post);
                }
            }
            return rows(r.store, r.slice(posts), user);
        });
        server.route("/ugc/dynamic/user", r -> {
            // users to follow: those most followed first, not the viewer
            JSONObject viewer = r.userOrNull();
            List<JSONObject> owners = new ArrayList<>();
            for (JSONObject user : r.store.all("users")) {
                if (viewer == null || !same(user.get("id"), viewer.get("id"))) {
                    owners.add(owner(r.store, user.get("id"), viewer));
                }
            }
            return Request.slice(byLargest(owners, "fans_num"), 0, 10);
        });

        // search: keyword search over the store's titles, the words searched most, suggestions
        server.route("/content/content/list", Content::search);
        server.route("/search/search/hot", r -> new JSONArray(hotWords(r.store)));
        server.route("/search/search/cpc", r -> {
            Set<String> titles = new LinkedHashSet<>();
            String keyword = r.text("keyword");
            for (JSONObject post : byAll(r.store)) {
                if (!keyword.isEmpty() && text(post.get("title")).contains(keyword) && titles.size() < 10) {
                    titles.add(text(post.get("title")));
                }
            }
            return new JSONArray(new ArrayList<>(titles));
        });
    }

    /**
     * The articles or videos channels: DOWN asks for a page; UP (a pull to refresh) for what came since
     * the reader's last first page.
     */
    private static JSONArray upOrDown(Request r, String list, List<JSONObject> items) {
        int limit = r.limit();
        if (r.text("action").equals("UP")) {
            return rows(r.store, since(r, list, items, limit), r.userOrNull());
        }
        if (r.number("page", 1) <= 1) {
            return rows(r.store, first(r, list, items, limit), r.userOrNull());
        }
        return rows(r.store, r.slice(items), r.userOrNull());
    }

    /** A list's first page; the reader (signed-in user, else any guest) has now seen its newest item. */
    private static List<JSONObject> first(Request r, String list, List<JSONObject> items, int limit) {
        seen(r, list, items);
        return items.subList(0, Math.min(limit, items.size()));
    }

    /** What came into a list since the reader's last first page (the first page where there was none). */
    private static List<JSONObject> since(Request r, String list, List<JSONObject> items, int limit) {
        JSONObject mark = feedMark(r, list);
        List<JSONObject> newer = new ArrayList<>();
        for (JSONObject item : items) {
            if (mark == null || item.getLongValue("id") > mark.getLongValue("last")) {
                newer.add(item);
            }
        }
        seen(r, list, items);
        return newer.subList(0, Math.min(limit, newer.size()));
    }

    private static void seen(Request r, String list, List<JSONObject> items) {
        JSONObject mark = feedMark(r, list);
        if (mark == null) {
            mark = new JSONObject(true);
            mark.put("reader", r.uid());
            mark.put("list", list);
            r.store.add("feed_marks", mark);
        }
        long last = mark.getLongValue("last");
        for (JSONObject item : items) {
            last = Math.max(last, item.getLongValue("id"));
        }
        mark.put("last", last);
    }

    private static JSONObject feedMark(Request r, String list) {
        for (JSONObject mark : r.store.where("feed_marks", "list", list)) {
            if (same(mark.get("reader"), r.uid())) {
                return mark;
            }
        }
        return null;
    }

    /** The items whose category is among these ids (all where none are given). */
    private static List<JSONObject> inCategories(String ids, List<JSONObject> items) {
        if (ids.isEmpty()) {
            return items;
        }
        List<String> categories = Arrays.asList(ids.replace(" ", "").split(","));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            if (categories.contains(text(item.get("category_id")))) {
                found.add(item);
            }
        }
        return found;
    }

    private static int heat(Store store, JSONObject post) {
        String type = post.containsKey("item_type") ? post.getString("item_type") : "question";
        JSONObject count = ContentViews.count(store, type, post);
        return count.getIntValue("thumb_up") + count.getIntValue("comment") + count.getIntValue("hits");
    }

    /** Every published article and video, then every question. */
    private static List<JSONObject> byAll(Store store) {
        List<JSONObject> posts = new ArrayList<>(contents(store, FEED));
        posts.addAll(newest(store.all("questions")));
        return posts;
    }

    /** A user's published articles and videos and questions, newest first. */
    private static List<JSONObject> byUser(Store store, Object uid) {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : byAll(store)) {
            if (same(post.get("uid"), uid)) {
                posts.add(post);
            }
        }
        return posts;
    }

    /** A content of this type shown to the viewer (a draft only to its writer): its read counted and kept in the history. */
    private static JSONObject found(Request r, String type, String id, String missing) {
        JSONObject content = r.store.find("contents", id);
        JSONObject viewer = r.userOrNull();
        if (content == null || !same(content.get("item_type"), type)
                || !ContentViews.published(content) && (viewer == null || !same(viewer.get("id"), content.get("uid")))) {
            throw new Refusal(missing);
        }
        content.put("hits", content.getIntValue("hits") + 1);
        if (viewer != null) {
            r.store.list("history").remove(r.store.mark("history", viewer, type, content.get("id")));
            r.store.addMark("history", viewer, type, content.get("id"));
        }
        return content;
    }

    /** An image-text as its detail reads it (Question: owner, count and pic as objects). */
    private static JSONObject imageTextDetail(Request r, JSONObject content) {
        JSONObject viewer = r.userOrNull();
        JSONObject item = ContentViews.imageText(r.store, content, viewer);
        JSONObject owner = owner(r.store, content.get("uid"), viewer);
        item.put("owner", owner);
        item.put("count", ContentViews.count(r.store, "imageText", content));
        item.put("pic", ContentViews.pictures(content));
        item.put("title", text(content.get("content")));
        item.put("user_role", owner.get("user_role"));
        item.put("display_name", owner.get("nickname"));
        item.put("isMine", viewer != null && same(viewer.get("id"), content.get("uid")));
        return item;
    }

    private static JSONObject banner(JSONObject content) {
        JSONObject banner = new JSONObject(true);
        banner.put("id", content.get("id"));
        banner.put("position_id", 1);
        banner.put("content_id", content.get("id"));
        banner.put("recommend_type", same(content.get("item_type"), "video") ? 3 : 1);
        banner.put("title", text(content.get("title")));
        banner.put("description", text(content.get("description")));
        banner.put("thumb_url", text(content.get("thumbnail")));
        banner.put("status", 1);
        banner.put("create_time", content.getLongValue("publish_time"));
        return banner;
    }

    /** The topics, those discussed most first (the home's 热议 and its list). */
    private static List<JSONObject> mostDiscussed(Store store) {
        List<JSONObject> topics = store.all("topics");
        topics.sort(Comparator.comparingInt((JSONObject topic) -> -ContentViews.inTopic(store, topic.get("id")).size()));
        return topics;
    }

    /** Topics as banners that open them (recommend_type 7). */
    private static JSONArray topicBanners(List<?> topics) {
        JSONArray banners = new JSONArray();
        for (Object item : topics) {
            JSONObject topic = (JSONObject) item;
            JSONObject banner = new JSONObject(true);
            banner.put("id", topic.get("id"));
            banner.put("position_id", 2);
            banner.put("content_id", topic.get("id"));
            banner.put("recommend_type", 7);
            banner.put("title", text(topic.get("name")));
            banner.put("description", text(topic.get("intro")));
            banner.put("thumb_url", text(topic.get("logo")));
            banner.put("status", 1);
            banners.add(banner);
        }
        return banners;
    }

    /** A user's home page (UserIndex): the profile with what the viewer and others did. */
    private static JSONObject home(Request r, JSONObject user) {
        JSONObject viewer = r.userOrNull();
        JSONObject home = r.store.publicUser(user);
        home.remove("mobile");
        home.put("user_role", user.get("user_role"));
        home.put("follow_num", r.store.where("follows", "uid", user.get("id")).size());
        home.put("fans_num", r.store.about("follows", "user", user.get("id")).size());
        home.put("is_follow", r.store.has("follows", viewer, "user", user.get("id")));
        JSONObject project = r.store.find("projects", user.get("project_id"));
        home.put("is_project", project != null);
        home.put("project_id", project == null ? 0 : project.get("id"));
        home.put("contact", text(user.get("contact")));
        home.put("title", text(user.get("title")));
        home.put("topic_id", user.getIntValue("topic_id"));
        return home;
    }

    /**
     * The list behind the search and the content channels: item_type (comma-separated; "all" is every
     * kind) filtered by uid, keyword (in titles and names), category_id and tagid as the app sends them.
     */
    private static Object search(Request r) {
        List<String> types = Arrays.asList(r.text("item_type").split(","));
        if (types.contains("all")) {
            types = List.of("article", "video", "question", "project", "user");
        }
        String keyword = r.text("keyword");
        if (!keyword.isEmpty() && r.number("page", 1) <= 1) {
            countSearch(r.store, keyword);
        }
        JSONObject viewer = r.userOrNull();
        List<JSONObject> rows = new ArrayList<>();
        List<String> contentTypes = new ArrayList<>(types);
        contentTypes.retainAll(List.of("article", "video", "imageText"));
        for (JSONObject content : contents(r.store, contentTypes)) {
            if (matches(r, content, "uid", "category_id") && (keyword.isEmpty() || (text(content.get("title")) + text(content.get("description"))).contains(keyword))
                    && (r.text("tagid").isEmpty() || Arrays.asList(r.text("tagid").split(",")).contains(text(content.get("tagid"))))) {
                rows.add(row(r.store, content, viewer, false));
            }
        }
        if (types.contains("question")) {
            for (JSONObject question : newest(r.store.all("questions"))) {
                if (matches(r, question, "uid", "category_id") && text(question.get("title")).contains(keyword)) {
                    rows.add(row(r.store, question, viewer, false));
                }
            }
        }
        if (types.contains("project")) {
            for (JSONObject project : newest(r.store.all("projects"))) {
                if ((text(project.get("project_name")) + text(project.get("brand_name")) + text(project.get("summary"))).contains(keyword)) {
                    rows.add(row(600, project(project)));
                }
            }
        }
        if (types.contains("user")) {
            for (JSONObject user : newest(r.store.all("users"))) {
                if (text(user.get("nickname")).contains(keyword) && matches(r, user, "id", null)) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", user.get("id"));
                    item.put("uid", user.get("id"));
                    item.put("item_id", user.get("id"));
                    item.put("item_type", "user");
                    item.put("is_follow", r.store.has("follows", viewer, "user", user.get("id")));
                    item.put("owner", owner(r.store, user.get("id"), viewer));
                    rows.add(row(400, item));
                }
            }
        }
        if (types.contains("topic")) {
            for (JSONObject topic : newest(r.store.all("topics"))) {
                if ((text(topic.get("name")) + text(topic.get("intro"))).contains(keyword)) {
                    rows.add(row(0, ContentViews.topic(r.store, topic, viewer)));
                }
            }
        }
        return r.slice(rows);
    }

    /** Whether a record passes the uid and category filters that the app sent (where it sent them). */
    private static boolean matches(Request r, JSONObject record, String uidField, String categoryField) {
        boolean user = r.text("uid").isEmpty() || same(record.get(uidField), r.text("uid"));
        boolean category = categoryField == null || r.text("category_id").isEmpty()
                || Arrays.asList(r.text("category_id").split(",")).contains(text(record.get(categoryField)));
        return user && category;
    }

    /** Counts a search of this keyword in "searches" {keyword, count}. */
    static void countSearch(Store store, String keyword) {
        List<JSONObject> searches = store.where("searches", "keyword", keyword);
        if (searches.isEmpty()) {
            JSONObject search = new JSONObject(true);
            search.put("keyword", keyword);
            searches.add(store.add("searches", search));
        }
        searches.get(0).put("count", searches.get(0).getIntValue("count") + 1);
    }

    /** The keywords of the ten searches counted most. */
    static List<Object> hotWords(Store store) {
        List<Object> words = new ArrayList<>();
        for (Object search : Request.slice(byLargest(store.all("searches"), "count"), 0, 10)) {
            words.add(((JSONObject) search).get("keyword"));
        }
        return words;
    }

    /** A project (Projects' record) as the search's SearchProject reads it. */
    private static JSONObject project(JSONObject project) {
        JSONObject item = new JSONObject(true);
        for (String field : List.of("project_name", "brand_name", "catid", "cat_name", "logo", "investment", "area", "areaid",
                "custid", "summary", "big_img", "create_time")) {
            item.put(field, project.get(field));
        }
        item.put("projectid", project.get("id"));
        item.put("online", 1);
        JSONObject count = new JSONObject(true);
        count.put("hits", project.getIntValue("hits"));
        count.put("good_rate", text(project.get("good_rate")));
        item.put("count", count);
        return item;
    }
}
