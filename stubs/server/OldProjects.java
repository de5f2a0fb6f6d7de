// Part of the app's server stand-in (see ApiStandIn): the older screens' projects, on the shared kinds
// "projects", "project_categories" (parent_id 0: the industries), "favorites" (item_type "project") and "guestbook"
// (the messages and free calls left on a project, and the private custom form's leads, project_id 0). The investment
// filter's levels are the data file's "project_investments" ({val, name}; a project's investment is one of the names).
// A signed-in user's view of a project's detail is their footprint ("history", item_type "project"); the project
// searches are counted in "searches" {keyword, count}, whose most counted are the hot keywords.
package server;

import static server.OldCentre.data;
import static server.OldCentre.ids;
import static server.OldCentre.message;
import static server.OldCentre.time;
import static server.Store.date;
import static server.Store.now;
import static server.Store.sorted;
import static server.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class OldProjects {

    static void register(ApiStandIn server) {
        // the industries, marked where the user chose them (the user's catid list)
        server.method("mobile.project.trade.list", r -> {
            JSONObject me = r.userOrNull();
            List<String> mine = ids(me == null ? "" : text(me.get("catid")));
            JSONArray trades = new JSONArray();
            for (JSONObject category : r.store.where("project_categories", "parent_id", 0)) {
                JSONObject trade = new JSONObject(true);
                trade.put("categoryid", String.valueOf(category.get("id")));
                trade.put("name", category.getString("name"));
                trade.put("is_my", mine.contains(String.valueOf(category.get("id"))) ? 1 : 0);
                trades.add(trade);
            }
            return data(trades);
        });
        // an industry's projects (all where none is sent)
        server.method("mobile.project.recommend.list", r -> data(r.slice(projects(r, r.text("catid"), ""))));
        server.method("mobile.project.list.get_206", r -> data(r.slice(projects(r, r.text("catid"), r.text("investment")))));
        // the filters under an industry: its sub-categories and the investment levels
        server.method("mobile.project.condition.get", r -> {
            JSONObject data = new JSONObject(true);
            data.put("category", children(r.store, r.text("catid")));
            data.put("investment", r.store.list("project_investments"));
            return data(data);
        });
        server.method("mobile.project.content.get", r -> {
            JSONObject project = project(r, r.text("projectid"));
            project.put("pv", project.getIntValue("pv") + 1);
            footprint(r, project);
            JSONObject category = r.store.find("project_categories", project.get("catid"));
            JSONObject parent = category == null ? null : r.store.find("project_categories", category.get("parent_id"));
            JSONObject detail = item(project);
            detail.put("brand_name", text(project.get("brand_name")));
            detail.put("introduce", text(project.get("content")));
            detail.put("joinWay", text(project.get("join_way")));
            detail.put("cus_introduce", text(project.get("cus_introduce")));
            detail.put("createTime", project.containsKey("create_time") ? date(project.getLongValue("create_time")) : "");
            detail.put("businessCategory", parent == null ? text(project.get("cat_name")) : parent.getString("name"));
            detail.put("isconcern", r.store.has("favorites", r.userOrNull(), "project", project.get("id")) ? "1" : "0");
            return data(detail);
        });
        // the project's pictures: its album where it has one, else its big image
        server.method("mobile.project.album.list", r -> {
            JSONObject project = project(r, r.text("projectid"));
            JSONArray album = new JSONArray();
            JSONArray pictures = project.getJSONArray("album");
            for (int i = 0; pictures != null && i < pictures.size(); i++) {
                JSONObject picture = new JSONObject(true);
                picture.put("title", pictures.getJSONObject(i).getString("title"));
                picture.put("description", text(pictures.getJSONObject(i).get("description")));
                picture.put("url", pictures.getJSONObject(i).getString("url"));
                album.add(picture);
            }
            if (album.isEmpty() && project.getString("big_img") != null) {
                JSONObject picture = new JSONObject(true);
                picture.put("title", project.getString("project_name"));
                picture.put("description", text(project.get("summary")));
                picture.put("url", project.getString("big_img"));
                album.add(picture);
            }
            return data(album);
        });
        // the market analysis, with the articles (contents) that name the project's category
        server.method("mobile.project.scfx.get", r -> {
            JSONObject project = project(r, r.text("projectid"));
            String word = text(project.get("cat_name"));
            JSONArray articles = new JSONArray();
            for (JSONObject content : r.store.where("contents", "item_type", "article")) {
                if (!word.isEmpty() && (text(content.get("title")) + text(content.get("description"))).contains(word) && articles.size() < 5) {
                    JSONObject article = new JSONObject(true);
                    article.put("title", content.getString("title"));
                    article.put("time", time(content.getLongValue("publish_time")));
                    article.put("wapurl", r.store.url("/article/" + content.get("id")));
                    articles.add(article);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("scfx", text(project.get("scfx")));
            data.put("article_list", articles);
            return data(data);
        });
        server.method("mobile.project.wenda.list", r -> {
            JSONObject project = project(r, r.text("projectid"));
            JSONArray questions = new JSONArray();
            for (JSONObject question : r.store.where("questions", "project_id", project.get("id"))) {
                questions.add(OldQuestions.wenda(r.store, question, project));
            }
            return data(questions);
        });

        server.method("mobile.project.mycollect.add", r -> {
            JSONObject project = project(r, r.text("project_id"));
            OldCentre.mark(r.store, "favorites", r.user(), "project", project.get("id"), true);
            return message("收藏成功");
        });
        server.method("mobile.project.mycollect.delete", r -> {
            JSONObject me = r.user();
            for (String id : ids(r.text("project_ids"))) {
                OldCentre.mark(r.store, "favorites", me, "project", id, false);
            }
            return message("取消收藏成功");
        });
        server.method("mobile.project.mycollect.get", r -> data(r.slice(items(r.store, "favorites", r.user()))));

        server.method("mobile.tool.free.call", r -> freeCall(r, r.text("project_id")));
        server.method("mobile.tool.guestbook.set", r -> {
            JSONObject project = project(r, r.text("itemid"));
            if (r.text("contents").isEmpty()) {
                throw new Refusal("请输入您想咨询的内容");
            }
            if (r.text("username").isEmpty()) {
                throw new Refusal("请输入您的姓名");
            }
            leave(r, project.get("id"), r.text("username"), r.text("mobile"), r.text("contents"));
            return message("留言成功");
        });
        screens(server);
    }

    /** The older home's project screens (project.*) and their free call (common.freecall). */
    private static void screens(ApiStandIn server) {
        // the sub-categories of an industry
        server.method("project.category", r -> data(children(r.store, r.text("categoryid"))));
        // an industry's projects, narrowed to a sub-category and an investment level where they are sent
        server.method("project.list", r -> {
            String catid = r.text("sec_categoryid").isEmpty() ? r.text("categoryid") : r.text("sec_categoryid");
            return data(r.slice(projects(r, catid, r.text("investment"))));
        });
        // the pick of all projects: the most collected first, then the most viewed
        server.method("project.competitive", r -> data(r.slice(ranked(r.store, projects(r, "", ""), true))));
        // an industry's ranking: the most viewed first
        server.method("project.ranking", r -> data(r.slice(ranked(r.store, projects(r, r.text("categoryid"), ""), false))));
        // for me: an industry's projects; with none sent, those of the industries the user chose (all where none)
        server.method("project.formeshard", r -> {
            JSONObject me = r.userOrNull();
            String mine = me == null ? "" : text(me.get("catid"));
            return data(r.slice(projects(r, r.text("categoryid").isEmpty() ? mine : r.text("categoryid"), "")));
        });
        // a word in a project's name, brand, summary or category; each search is counted in "searches" (keyword, count)
        server.method("project.search", r -> {
            String kw = r.text("kw");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject project : r.store.all("projects")) {
                if (!kw.isEmpty() && (text(project.get("project_name")) + text(project.get("brand_name")) + text(project.get("summary"))
                        + text(project.get("cat_name"))).contains(kw)) {
                    found.add(item(project));
                }
            }
            if (!kw.isEmpty() && r.number("page", 1) <= 1) {
                Content.countSearch(r.store, kw);
            }
            return data(r.slice(found));
        });
        // the hot keywords: the ten most searched
        server.method("project.keywords", r -> {
            JSONArray words = new JSONArray();
            for (Object word : Content.hotWords(r.store)) {
                words.add(Collections.singletonMap("name", String.valueOf(word)));
            }
            return data(words);
        });
        // the private custom form: a lead in the guestbook with no project, its choices kept beside it
        server.method("project.findproject", r -> {
            if (r.text("username").isEmpty()) {
                throw new Refusal("请输入您的真实姓名");
            }
            JSONObject lead = leave(r, 0, r.text("username"), r.text("phone"), "私人定制：" + r.text("industry"));
            for (String key : List.of("industry", "investment", "shop", "exp", "sex", "email", "address")) {
                lead.put(key, r.text(key));
            }
            return message("提交成功，稍后将有专人与您联系");
        });
        server.method("common.freecall", r -> freeCall(r, r.text("projectid")));
    }

    /** The sub-categories of a category in their order (sort, then id), as the filters read them (ChildCategoryInfo). */
    private static JSONArray children(Store store, String catid) {
        JSONArray children = new JSONArray();
        for (JSONObject category : sorted(store.where("project_categories", "parent_id", catid))) {
            JSONObject child = new JSONObject(true);
            child.put("id", String.valueOf(category.get("id")));
            child.put("catid", String.valueOf(category.get("id")));
            child.put("name", category.getString("name"));
            children.add(child);
        }
        return children;
    }

    /** Project rows, the most viewed first; with collects, the most collected (favorites) before them. */
    private static List<JSONObject> ranked(Store store, List<JSONObject> rows, boolean collects) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingInt((JSONObject row) -> collects
                        ? -store.about("favorites", "project", row.get("projectid")).size() : 0)
                .thenComparingInt(row -> -row.getIntValue("pv")));
        return sorted;
    }

    /** A signed-in user's view of a project: their footprint ("history", item_type "project"), the latest first. */
    private static void footprint(Request r, JSONObject project) {
        JSONObject me = r.userOrNull();
        if (me != null) {
            OldCentre.mark(r.store, "history", me, "project", project.get("id"), false);
            OldCentre.mark(r.store, "history", me, "project", project.get("id"), true);
        }
    }

    /** Stores a message on a project (guestbook: id, project_id, name, mobile, content, create_time; uid where signed in). */
    private static JSONObject leave(Request r, Object projectId, String name, String mobile, String content) {
        if (!mobile.matches(Accounts.MOBILE)) {
            throw new Refusal("您输入的手机号码有误");
        }
        JSONObject entry = new JSONObject(true);
        entry.put("project_id", projectId);
        entry.put("name", name);
        entry.put("mobile", mobile);
        entry.put("content", content);
        entry.put("create_time", now());
        entry.put("uid", r.uid());
        return r.store.add("guestbook", entry);
    }

    private static JSONObject project(Request r, String id) {
        return r.store.found("projects", id, "该项目不存在");
    }

    /** A free call asked for on a project: kept in the guestbook with the number to call back. */
    private static JSONObject freeCall(Request r, String projectId) {
        leave(r, project(r, projectId).get("id"), "", r.text("phone"), "免费通话");
        return message("提交成功，稍后将有专人与您联系");
    }

    /** The projects that the user has a record of a kind (favorites, history) about, newest first, as items. */
    static List<JSONObject> items(Store store, String kind, JSONObject user) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject mark : store.where(kind, "uid", user.get("id"), "item_type", "project")) {
            JSONObject project = store.find("projects", mark.get("item_id"));
            if (project != null) {
                items.add(item(project));
            }
        }
        return items;
    }

    /**
     * The projects in the industries or sub-categories of the comma list catids (all where it is empty), at this
     * investment level (any where empty).
     */
    private static List<JSONObject> projects(Request r, String catids, String investment) {
        List<String> cats = ids(catids);
        String level = "";
        for (JSONObject each : r.store.where("project_investments", "val", investment)) {
            level = each.getString("name");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject project : r.store.all("projects")) {
            JSONObject category = r.store.find("project_categories", project.get("catid"));
            boolean inCategory = catids.isEmpty() || cats.contains(String.valueOf(project.get("catid")))
                    || category != null && cats.contains(String.valueOf(category.get("parent_id")));
            if (inCategory && (investment.isEmpty() || level.equals(project.getString("investment")))) {
                found.add(item(project));
            }
        }
        return found;
    }

    /** A project as the older lists read it (ProjectItemInfo, MyCollectionInfo). */
    static JSONObject item(JSONObject project) {
        JSONObject item = new JSONObject(true);
        item.put("projectid", String.valueOf(project.get("id")));
        item.put("project_name", project.getString("project_name"));
        item.put("summary", text(project.get("summary")));
        item.put("investment", text(project.get("investment")));
        item.put("logo", text(project.get("logo")));
        item.put("businessSubCategory", text(project.get("cat_name")));
        item.put("wapurl", text(project.get("wapurl")));
        item.put("custid", String.valueOf(project.getIntValue("custid")));
        item.put("pv", project.getIntValue("pv"));
        item.put("state", 0);
        return item;
    }

}
