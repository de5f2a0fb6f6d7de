// Part of the app's server stand-in (see ApiStandIn): projects, their categories and the find-projects tab,
// and the two other hosts that the project screens call: the leads host (leave a message, checked by
// a text-message code) and the customer-service chat host. Projects are the kind "projects" (id = projectid);
// the chat host's agents are the kind "chat_services" ({id, custid, realname, online}).
package server;

import static server.Store.byLargest;
import static server.Store.newest;
import static server.Store.now;
import static server.Store.same;
import static server.Store.text;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

class Projects {

    /** The search's investment filter: its ids 1..6 stand for these ranges (0: any). */
    private static final List<String> INVESTMENTS = List.of("1万以下", "1-5万", "5-10万", "10-20万", "20-50万", "50万以上");

    static void register(ApiStandIn server) {
        server.route("/project/category/categoryList", r -> {
            JSONArray answer = new JSONArray();
            for (JSONObject top : r.store.where("project_categories", "parent_id", 0)) {
                JSONObject info = category(top);
                JSONArray sons = new JSONArray();
                for (JSONObject son : r.store.where("project_categories", "parent_id", top.get("id"))) {
                    sons.add(category(son));
                }
                info.put("list", sons.toJSONString());
                answer.add(info);
            }
            return answer;
        });

        // The find-projects tab: its banners (projects with a banner picture), its ads and the recommended
        // projects (num of them where the app sends num).
        server.route("/project/index/list", r -> {
            JSONArray banners = new JSONArray();
            JSONArray list = new JSONArray();
            for (JSONObject project : recommended(r.store)) {
                if (project.getString("banner") != null) {
                    JSONObject banner = new JSONObject(true);
                    banner.put("project_id", project.get("id"));
                    banner.put("project_name", project.get("project_name"));
                    banner.put("photo", project.get("banner"));
                    banner.put("area", project.get("area"));
                    banner.put("hits", project.getIntValue("hits"));
                    banner.put("find_project_id", project.get("id"));
                    banners.add(banner);
                }
                if (list.size() < r.number("num", Integer.MAX_VALUE)) {
                    list.add(info(project));
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("banner", banners);
            answer.put("recommend", r.store.list("project_ads"));
            answer.put("list", list);
            return answer;
        });
        server.route("/project/index/ceping", r -> r.store.setting("project_settings").getString("ceping_url"));

        // The search: keyword, category (catid, a top category takes its sub-categories), area and
        // investment range; other projects are recommended on the page that ends the results.
        server.route("/project/project/list", r -> {
            List<JSONObject> found = new ArrayList<>();
            List<JSONObject> others = new ArrayList<>();
            for (JSONObject project : recommended(r.store)) {
                (matches(r, project) ? found : others).add(project);
            }
            JSONArray seach = new JSONArray();
            for (Object project : r.slice(found)) {
                seach.add(info((JSONObject) project));
            }
            JSONArray recom = new JSONArray();
            if (seach.size() < r.limit()) {
                for (JSONObject project : others.subList(0, Math.min(4, others.size()))) {
                    recom.add(info(project));
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("aboutProject", found.isEmpty() ? "" : "更多相关项目");
            answer.put("seach", seach);
            answer.put("recom", recom);
            return answer;
        });

        server.route("/project/project/detail", r -> {
            JSONObject project = r.store.found("projects", r.text("id"), "项目不存在");
            project.put("hits", project.getIntValue("hits") + 1);
            return detail(r, project);
        });

        // A project account's page (uid is the project's user) and the questions asked about a project.
        server.route("/ugc/home/project", r -> {
            List<JSONObject> found = r.store.where("projects", "uid", r.text("uid"));
            if (found.isEmpty()) {
                throw new Refusal("项目不存在");
            }
            return index(found.get(0));
        });
        server.route("/ugc/home/remProQuestion", r -> {
            JSONObject viewer = r.userOrNull();
            JSONArray answer = new JSONArray();
            for (JSONObject q : newest(r.store.where("questions", "project_id", r.text("projectid")))) {
                JSONObject wenda = new JSONObject(true);
                wenda.put("question", Business.question(r.store, q, viewer));
                JSONArray answers = new JSONArray();
                for (JSONObject a : Business.answersOf(r.store, q.getLongValue("id"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("answer_id", a.get("id"));
                    row.put("question_id", q.get("id"));
                    row.put("uid", a.get("uid"));
                    row.put("content", a.get("content"));
                    row.put("create_time", a.get("create_time"));
                    row.put("owner", ContentViews.owner(r.store, a.getLongValue("uid"), viewer));
                    answers.add(row);
                }
                wenda.put("answer", answers);
                answer.add(wenda);
            }
            return answer;
        });

        // The customer-service chat page of a project's company (none where the project has no company).
        server.route("/changtantong/code/getcode", r -> {
            JSONObject project = r.store.find("projects", r.text("project_id"));
            long company = r.number("company_id", 0) > 0 ? r.number("company_id", 0) : project == null ? 0 : project.getLongValue("custid");
            if (company <= 0) {
                return "";
            }
            return r.store.setting("project_settings").getString("chat_url") + "?g=" + company + "&itemid="
                    + (project == null ? 0 : project.get("id")) + "&source=" + r.text("source");
        });

        leads(server);
        chat(server);
    }

    /**
     * The leads host: a message left about a project is stored; a number not yet checked gets a filecode and
     * must be checked by the four-digit code that sm.do texts to its number (printed), which chkmguest.do takes.
     */
    private static void leads(ApiStandIn server) {
        server.route("/showcn/guestbook/addguest.do", r -> {
            if (r.text("username").isEmpty()) {
                return raw(status("201", "请填写姓名"));
            }
            if (!r.text("mobile").matches(Accounts.MOBILE)) {
                return raw(status("201", "请填写正确的手机号"));
            }
            if (r.text("contents").isEmpty()) {
                return raw(status("201", "请输入留言内容"));
            }
            boolean known = r.store.where("guestbook", "mobile", r.text("mobile")).stream().anyMatch(g -> g.getIntValue("verified") == 1);
            JSONObject message = new JSONObject(true);
            message.put("project_id", r.number("itemid", 0));
            message.put("name", r.text("username"));
            message.put("mobile", r.text("mobile"));
            message.put("content", r.text("contents"));
            message.put("create_time", now());
            message.put("verified", known ? 1 : 0);
            message.put("filecode", UUID.randomUUID().toString().replace("-", ""));
            r.store.add("guestbook", message);
            JSONObject answer = status("200", "留言成功");
            answer.put("yztype", known ? 0 : 1);
            answer.put("filecode", message.get("filecode"));
            return raw(answer);
        });
        server.route("/showcn/sm/sm.do", r -> {
            List<JSONObject> found = r.store.where("guestbook", "filecode", r.text("filecode"));
            if (found.isEmpty()) {
                return raw(status("201", "留言不存在，请重新留言"));
            }
            r.store.sendCode(found.get(0).getString("mobile"));
            return raw(status("200", ""));
        });
        server.route("/showcn/guestbook/chkmguest.do", r -> {
            List<JSONObject> found = r.store.where("guestbook", "filecode", r.text("filecode"));
            if (found.isEmpty() || !r.store.checkCode(found.get(0).getString("mobile"), r.text("random"))) {
                return raw(status("201", "验证码错误"));
            }
            found.get(0).put("verified", 1);
            return raw(status("200", "留言成功"));
        });
    }

    /** The chat host: which agents of a company (A0 of the base64 poll body) are online, and their names. */
    private static void chat(ApiStandIn server) {
        server.route("/visitor/poll.do", r -> {
            JSONObject body = JSON.parseObject(new String(Base64.getDecoder().decode(r.text("d").replace(' ', '+')), StandardCharsets.UTF_8));
            JSONArray online = new JSONArray();
            for (JSONObject agent : r.store.where("chat_services", "custid", body.getString("A0"))) {
                if (agent.getIntValue("online") == 1) {
                    online.add(new JSONArray(List.of(agent.get("id"), 1)));
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("A0", body.get("A0"));
            answer.put("B", online);
            return new ApiStandIn.Raw(body.getString("cb") + "(" + answer.toJSONString() + ")");
        });
        server.route("/kf/list.do", r -> {
            JSONArray agents = new JSONArray();
            for (JSONObject agent : r.store.where("chat_services", "custid", r.text("g"))) {
                JSONObject row = new JSONObject(true);
                row.put("uid", agent.get("id"));
                row.put("realname", agent.get("realname"));
                row.put("iskf", 1);
                agents.add(row);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("默认", agents);
            return new ApiStandIn.Raw(answer.toJSONString());
        });
    }

    private static JSONObject status(String status, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private static ApiStandIn.Raw raw(JSONObject answer) {
        return new ApiStandIn.Raw(answer.toJSONString());
    }

    private static JSONObject category(JSONObject record) {
        JSONObject info = new JSONObject(true);
        info.put("id", record.get("id"));
        info.put("name", record.get("name"));
        info.put("parent_id", record.get("parent_id"));
        info.put("sort", record.getIntValue("sort"));
        info.put("is_hot", record.getBooleanValue("is_hot"));
        return info;
    }

    /** The projects in the order the tab recommends them (their recommend number, then the newest). */
    private static List<JSONObject> recommended(Store store) {
        return byLargest(newest(store.all("projects")), "recommend");
    }

    private static boolean matches(Request r, JSONObject project) {
        String keyword = r.text("keyword");
        long category = r.number("catid", 0);
        JSONObject own = r.store.find("project_categories", project.get("catid"));
        long investment = r.number("investment", 0);
        return (keyword.isEmpty() || (project.getString("project_name") + project.getString("brand_name")
                        + project.getString("summary") + project.getString("cat_name")).contains(keyword))
                && (category <= 0 || project.getLongValue("catid") == category
                        || own != null && own.getLongValue("parent_id") == category)
                && (r.number("areaid", 0) <= 0 || project.getLongValue("areaid") == r.number("areaid", 0))
                && (investment <= 0 || INVESTMENTS.indexOf(project.getString("investment")) + 1 == investment);
    }

    /** A project as the lists read it (ProjectInfo, SearchProjectListBean, RecommendBean). */
    static JSONObject info(JSONObject project) {
        JSONObject info = brief(project);
        for (String key : List.of("custid", "cid", "catid", "cat_name", "brand_name", "investment", "area", "areaid",
                "big_img", "is_pay", "create_time", "storenum")) {
            info.put(key, project.get(key));
        }
        info.put("a_name", project.get("area"));
        info.put("online", project.getIntValue("online"));
        info.put("find_project_id", project.get("id"));
        JSONObject count = new JSONObject(true);
        count.put("hits", project.getIntValue("hits"));
        count.put("good_rate", project.getString("good_rate"));
        info.put("count", count);
        return info;
    }

    /** The project fields that a question's or answer's project card reads (NewsProject). */
    static JSONObject brief(JSONObject project) {
        JSONObject brief = new JSONObject(true);
        brief.put("projectid", project.get("id"));
        brief.put("project_name", project.get("project_name"));
        brief.put("logo", project.get("logo"));
        brief.put("img_s", project.get("img_s"));
        brief.put("img_m", project.get("big_img"));
        brief.put("summary", project.get("summary"));
        return brief;
    }

    /** A project's detail (BusinessBean), with other projects of its category as the guesses. */
    private static JSONObject detail(Request r, JSONObject project) {
        JSONObject detail = info(project);
        for (String key : List.of("cust_name", "storearea", "market_analysis", "join_way", "poster_content", "url")) {
            detail.put(key, text(project.get(key)));
        }
        detail.put("introduce", project.getString("content"));
        detail.put("project_title", project.get("project_name"));
        detail.put("cate_name", project.get("cat_name"));
        detail.put("is_authentication", project.getIntValue("custid") > 0);
        detail.put("flag", project.getJSONArray("flag") == null ? new JSONArray() : project.getJSONArray("flag"));
        detail.put("imgs", project.getJSONArray("imgs") == null ? new JSONArray() : project.getJSONArray("imgs"));
        // the modes of joining and the people it suits, as the detail's tags read them ({"1": "单店加盟"})
        detail.put("pattern", project.getJSONObject("pattern") == null ? new JSONObject() : project.getJSONObject("pattern"));
        detail.put("target", project.getJSONObject("target") == null ? new JSONObject() : project.getJSONObject("target"));
        JSONObject vod = new JSONObject(true);
        vod.put("media_url", text(project.get("video_url")));
        vod.put("media_logo", project.get("big_img"));
        vod.put("project_id", project.get("id"));
        detail.put("vod", vod);
        detail.put("video", index(project));
        JSONObject count = detail.getJSONObject("count");
        // Follows and collections of the project are ContentActions' kinds.
        count.put("follow", r.store.about("follows", "project", project.get("id")).size()
                + r.store.about("favorites", "project", project.get("id")).size());
        detail.put("is_favorite", r.store.has("favorites", r.userOrNull(), "project", project.get("id")));
        JSONArray guesses = new JSONArray();
        for (JSONObject other : recommended(r.store)) {
            if (other != project && same(other.get("catid"), project.get("catid")) && guesses.size() < 4) {
                JSONObject guess = info(other);
                guess.put("online", String.valueOf(other.getIntValue("online")));
                guesses.add(guess);
            }
        }
        detail.put("recommend", guesses);
        return detail;
    }

    /** A project's own page (ProjectIndex): its figures and the pictures and videos of its shops, products, brand and interview. */
    private static JSONObject index(JSONObject project) {
        JSONObject index = new JSONObject(true);
        index.put("projectid", project.get("id"));
        index.put("custid", project.get("custid"));
        index.put("project_name", project.get("project_name"));
        index.put("storenum", project.get("storenum"));
        index.put("storearea", text(project.get("storearea")));
        index.put("description", project.get("summary"));
        index.put("category_name", new JSONArray(List.of(String.valueOf(project.get("cat_name")))));
        for (String part : List.of("shop", "product", "pingpai", "Interview")) {
            index.put(part, project.get(part));
        }
        index.put("banner", new JSONArray());
        return index;
    }
}
