// Part of the app's server stand-in (see ApiStandIn): courses and training (videos, columns, subjects, audio),
// business TV and success cases. Kinds: training_videos, columns, subjects, audios (a lesson belongs to
// the subject named by its subject_id), training_banners, index_columns, tv_channels, tv_programmes,
// reservations, enrolments, cases (a case lists the contents whose case_id is its id), batch_turns.
// Content sold by the course (is_pay 1 or 2) stays locked until the user has a paid order for it or for its
// subject (UserCentreMoney's orders); the pay stand-ins never pay one.
package server;

import static server.Store.byLargest;
import static server.Store.now;
import static server.Store.same;
import static server.Store.sorted;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Training {

    /** Videos of each list on the training home, and of each "change batch". */
    private static final int BATCH = 4;

    static void register(ApiStandIn server) {
        schedule(server.store);
        server.route("/training/main/home", r -> {
            JSONObject home = new JSONObject(true);
            home.put("banner", sorted(r.store.all("training_banners")));
            home.put("column", subjects(r, sorted(r.store.all("subjects"))));
            home.put("re_comment", videoRows(r, Request.slice(videos(r, 0), 0, BATCH)));
            home.put("pay_comment", videoRows(r, Request.slice(videos(r, 1), 0, BATCH)));
            home.put("youhui_comment", videoRows(r, Request.slice(videos(r, 2), 0, BATCH)));
            return home;
        });
        // is_pay 1: the next batch of paid videos; else of the free ones
        server.route("/training/video/change", r -> {
            int isPay = r.number("is_pay", 0) == 1 ? 1 : 0;
            return videoRows(r, nextBatch(r, "video" + isPay, videos(r, isPay)));
        });
        // ApiClient sends the caller's type as "uid" and its uid as "type": uid -1 is every author, type 1 videos
        server.route("/training/video/list", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject video : videos(r, (int) r.number("is_pay", 0))) {
                if ((r.number("uid", -1) <= 0 || r.number("uid", -1) == video.getLongValue("uid"))
                        && (r.number("category_id", -1) <= 0 || r.number("category_id", -1) == video.getLongValue("category_id"))) {
                    found.add(video);
                }
            }
            return videoRows(r, r.slice(found));
        });
        server.route("/training/video/info", r -> videoDetail(r, r.store.found("training_videos", r.text("media_id"), "该视频不存在")));
        server.route("/training/column/info", r -> columnDetail(r, r.store.found("columns", r.text("column_id"), "该专栏不存在")));
        server.route("/training/column/list", r -> {
            JSONObject page = r.page(r.store.list("columns"));
            page.put("list", columns(r, page.getJSONArray("list")));
            return page;
        });
        server.route("/training/column/change", r -> {
            JSONArray answer = new JSONArray();
            for (Object item : nextBatch(r, "column", sorted(r.store.all("columns")))) {
                JSONObject column = (JSONObject) item;
                JSONObject row = new JSONObject(true);
                row.put("column_id", column.get("id"));
                row.put("title", column.get("title"));
                row.put("thumb_pic", column.get("thumb_pic"));
                row.put("des", column.get("des"));
                row.put("update_time", column.get("update_time"));
                answer.add(row);
            }
            return answer;
        });
        server.route("/training/subject/list", r -> subjects(r, r.slice(sorted(r.store.all("subjects")))));
        server.route("/training/subject/detail", r -> subject(r, r.store.found("subjects", r.text("sub_id"), "该专题不存在")));
        server.route("/training/subject/info", r -> {
            JSONObject subject = r.store.found("subjects", r.text("sub_id"), "该专题不存在");
            JSONArray answer = new JSONArray();
            for (Object lesson : r.slice(lessons(r.store, subject.get("id")))) {
                answer.add(lesson(r, (JSONObject) lesson));
            }
            return answer;
        });
        server.route("/training/audio/info", r -> audioDetail(r, r.store.found("audios", r.text("media_id"), "该音频不存在")));
        server.route("/ugc/my/payvideo", r -> videoRows(r, r.slice(paidVideos(r.store, r.user()))));
        // with a page: the user's bought courses (CommonListActivity's "已购课程"); without: the home's entries
        server.route("/rec/index/column", r -> r.params.containsKey("page") ? bought(r) : shownColumns(r));

        server.route("/live/chuangTv/info", r -> {
            List<JSONObject> channels = r.store.where("tv_channels", "type", r.text("type"));
            if (channels.isEmpty()) {
                throw new Refusal("直播间不存在");
            }
            return channels.get(0).getString("stream");
        });
        server.route("/live/chuangTv/list", r -> programmes(r));
        server.route("/live/chuangTv/detail", r -> {
            JSONObject programme = r.store.found("tv_programmes", r.text("id"), "节目不存在");
            JSONObject detail = new JSONObject(true);
            for (String key : List.of("summary", "des", "media_url", "media_logo", "changtantong")) {
                detail.put(key, programme.getString(key));
            }
            detail.put("url", r.store.url("/live/chuangTv/page?id=" + programme.get("id")));
            return detail;
        });
        // the programme's page that the detail screen shows under its player
        server.route("/live/chuangTv/page", r -> {
            JSONObject programme = r.store.found("tv_programmes", r.text("id"), "节目不存在");
            return new ApiStandIn.Raw("<html><body><h3>" + programme.getString("title") + "</h3><p>"
                    + programme.getString("summary") + "</p>" + programme.getString("des") + "</body></html>");
        });
        server.route("/live/chuangTv/reservation", r -> {
            JSONObject user = r.user();
            JSONObject programme = r.store.found("tv_programmes", r.text("tvp_id"), "节目不存在");
            if (status(programme) != 3) {
                throw new Refusal("节目已开播,无需预约");
            }
            if (!reserved(r.store, user, programme)) {
                JSONObject reservation = new JSONObject(true);
                reservation.put("uid", user.get("id"));
                reservation.put("tvp_id", programme.get("id"));
                reservation.put("create_time", now());
                r.store.add("reservations", reservation);
            }
            return true;
        });
        server.route("/live/chuangTv/enroll", r -> {
            if (!r.text("mobile").matches(Accounts.MOBILE)) {
                throw new Refusal("请填写手机号码,示例:15012345678");
            }
            if (r.number("category_id", 0) <= 0 || r.text("area").isEmpty() || r.text("content").isEmpty() || r.text("contacts").isEmpty()) {
                throw new Refusal("请填写完整的报名信息");
            }
            JSONObject user = r.userOrNull();
            JSONObject enrolment = new JSONObject(true);
            enrolment.put("uid", user == null ? 0 : user.get("id"));
            enrolment.put("category_id", r.number("category_id", 0));
            for (String key : List.of("area", "content", "contacts", "mobile")) {
                enrolment.put(key, r.text(key));
            }
            enrolment.put("create_time", now());
            r.store.add("enrolments", enrolment);
            return true;
        });

        server.route("/article/cybCase/caseList", r -> {
            long now = now();
            JSONArray answer = new JSONArray();
            for (Object item : r.slice(sorted(r.store.all("cases")))) {
                JSONObject row = new JSONObject(true);
                row.putAll((JSONObject) item);
                // a case put in within the last week is marked new
                row.put("isNew", now - row.getLongValue("input_time") < 7 * 24 * 3600);
                answer.add(row);
            }
            return answer;
        });
        server.route("/article/cybCase/List", r -> {
            JSONArray answer = new JSONArray();
            for (Object content : r.slice(r.store.where("contents", "case_id", r.number("case_id", 0)))) {
                answer.add(contentRow(r, (JSONObject) content));
            }
            return answer;
        });
    }

    /**
     * The data file gives each programme its start as seconds from the server's start (starts_in) and its
     * length, so that the schedule always has programmes played, one on air and some to come.
     */
    private static void schedule(Store store) {
        long now = now();
        for (Object item : store.list("tv_programmes")) {
            JSONObject programme = (JSONObject) item;
            if (programme.containsKey("starts_in")) {
                programme.put("st", now + programme.getLongValue("starts_in"));
                programme.put("et", programme.getLongValue("st") + programme.getLongValue("video_length"));
                programme.remove("starts_in");
            }
        }
    }

    /** 1 played, 2 on air, 3 to come (the app books only these). */
    private static int status(JSONObject programme) {
        long now = now();
        return programme.getLongValue("et") <= now ? 1 : programme.getLongValue("st") <= now ? 2 : 3;
    }

    private static boolean reserved(Store store, JSONObject user, JSONObject programme) {
        return user != null && !store.where("reservations", "uid", user.get("id"), "tvp_id", programme.get("id")).isEmpty();
    }

    /**
     * The schedule by start time, each programme with its index in it: those played and the one on air, and
     * of those to come as many as reach five past the index the app has shown (-1: none yet). The app puts
     * the played ones on its second tab and the rest on its first.
     */
    private static JSONArray programmes(Request r) {
        List<JSONObject> schedule = r.store.all("tv_programmes");
        schedule.sort(Comparator.comparingLong(p -> p.getLongValue("st")));
        JSONObject user = r.userOrNull();
        long now = now();
        int started = 0;
        for (JSONObject programme : schedule) {
            started += status(programme) == 3 ? 0 : 1;
        }
        long reach = Math.max(r.number("index", -1), started - 1) + 5;
        JSONArray answer = new JSONArray();
        for (int i = 0; i < schedule.size() && i <= reach; i++) {
            JSONObject programme = schedule.get(i);
            int status = status(programme);
            JSONObject row = new JSONObject(true);
            for (String key : List.of("projectid", "project_name", "custid", "custname", "title", "thumbnail", "area",
                    "investment", "desc", "st", "et", "video_length")) {
                row.put(key, programme.get(key));
            }
            row.put("tvp_id", String.valueOf(programme.get("id")));
            row.put("url", r.store.url("/live/chuangTv/page?id=" + programme.get("id")));
            row.put("status", status);
            row.put("index", i);
            row.put("remain_time", status == 2 ? programme.getLongValue("et") - now : status == 3 ? programme.getLongValue("st") - now : 0);
            row.put("is_reservation", reserved(r.store, user, programme));
            answer.add(row);
        }
        return answer;
    }

    /** The next batch of a list for a "change batch" tap: batches come round in turn, the turn kept in the store. */
    private static JSONArray nextBatch(Request r, String name, List<JSONObject> items) {
        List<JSONObject> turns = r.store.where("batch_turns", "name", name);
        JSONObject turn = turns.isEmpty() ? r.store.add("batch_turns", new JSONObject(true)) : turns.get(0);
        int batches = Math.max(1, (items.size() + BATCH - 1) / BATCH);
        turn.put("name", name);
        turn.put("turn", (turn.getIntValue("turn") + 1) % batches);
        return Request.slice(items, turn.getIntValue("turn") * BATCH, BATCH);
    }

    /** Training videos of this price kind (0 free, 1 sold, 2 on offer), newest first. */
    private static List<JSONObject> videos(Request r, int isPay) {
        return byLargest(r.store.where("training_videos", "is_pay", isPay), "publish_time");
    }

    /** Whether the user has a paid order for this item (an order names its item by kind; a column's is "column"). */
    private static boolean paid(Store store, JSONObject user, String type, Object id) {
        if (user == null) {
            return false;
        }
        for (JSONObject order : store.where("orders", "uid", user.get("id"))) {
            String ordered = order.getString("item_type");
            if (order.getIntValue("paid") == 1 && same(id, order.get("item_id"))
                    && (type.equals(ordered) || type.equals("special") && "column".equals(ordered))) {
                return true;
            }
        }
        return false;
    }

    /** 1 where the user may see all of this item: it is free, or it or its subject is paid for. */
    private static int open(Request r, JSONObject item, String type) {
        JSONObject user = r.userOrNull();
        return item.getIntValue("is_pay") == 0 || paid(r.store, user, type, item.get("id"))
                || item.getLongValue("subject_id") > 0 && paid(r.store, user, "subject", item.get("subject_id")) ? 1 : 0;
    }

    /** An item's counts as NewsCount reads them, from what users did to it (type: the topic_type the app sends). */
    private static JSONObject count(Request r, String type, JSONObject item) {
        JSONObject count = new JSONObject(true);
        count.put("comment", r.store.about("comments", type, item.get("id")).size());
        count.put("hits", item.getIntValue("hits"));
        count.put("play_times_total", item.getIntValue("hits"));
        count.put("thumb_up", r.store.about("thumbs", type, item.get("id")).size());
        count.put("favorite", r.store.about("favorites", type, item.get("id")).size());
        count.put("is_favorite", r.store.has("favorites", r.userOrNull(), type, item.get("id")));
        return count;
    }

    /** The prices and pay state of a sold item, with the subject it is sold with. */
    private static void prices(Request r, JSONObject answer, JSONObject item, String type) {
        for (String key : List.of("is_pay", "original_price", "discounts_price", "sales_channel", "project_id", "start_time", "end_time")) {
            answer.put(key, item.get(key) == null ? 0 : item.get(key));
        }
        answer.put("paid", item.getIntValue("is_pay") == 0 ? 0 : open(r, item, type));
        JSONObject subject = r.store.find("subjects", item.get("subject_id"));
        if (subject != null) {
            answer.put("subject", subject(r, subject));
        }
    }

    /** A training video as the feed rows' content (VideoData, and TrainVideo's names). */
    private static JSONObject video(Request r, JSONObject video) {
        JSONObject content = new JSONObject(true);
        for (String[] names : new String[][]{{"id", "item_id", "video_id", "media_id"}, {"title", "media_title"},
                {"logo", "media_logo", "thumb_pic"}, {"description", "info", "media_info", "desc"}, {"media_length", "length"},
                {"uid"}, {"category_id"}, {"publish_time"}, {"tags", "tagids"}}) {
            for (String name : names) {
                content.put(name, video.get(names[0]));
            }
        }
        content.put("item_type", "video");
        content.put("type", 1);
        prices(r, content, video, "video");
        content.remove("subject");
        content.put("owner", ContentViews.owner(r.store, video.get("uid"), r.userOrNull()));
        content.put("count", count(r, "video", video));
        return content;
    }

    private static JSONArray videoRows(Request r, List<?> videos) {
        JSONArray rows = new JSONArray();
        for (Object video : videos) {
            rows.add(row(300, video(r, (JSONObject) video)));
        }
        return rows;
    }

    /** A feed row (SuperInfo): its style, and its item as JSON text. */
    private static JSONObject row(int style, JSONObject content) {
        JSONObject row = new JSONObject(true);
        row.put("item_style", style);
        row.put("content", content.toJSONString());
        return row;
    }

    /** A content of a success case (the shared contents kind) as a feed row: an article (102 with its picture), or a video (300). */
    private static JSONObject contentRow(Request r, JSONObject item) {
        JSONObject content = new JSONObject(true);
        content.putAll(item);
        content.put("item_id", item.get("id"));
        content.put("owner", ContentViews.owner(r.store, item.get("uid"), r.userOrNull()));
        content.put("count", count(r, item.getString("item_type"), item));
        String thumbnail = item.getString("thumbnail");
        if ("video".equals(item.getString("item_type"))) {
            content.put("logo", thumbnail);
            return row(300, content);
        }
        content.put("thumbnails", thumbnail == null || thumbnail.isEmpty() ? "" : JSON.toJSONString(List.of(thumbnail)));
        return row(thumbnail == null || thumbnail.isEmpty() ? 100 : 102, content);
    }

    /** The lessons of a subject: its videos, audios and columns, in their order. */
    private static List<JSONObject> lessons(Store store, Object subjectId) {
        List<JSONObject> lessons = new ArrayList<>();
        for (String kind : List.of("training_videos", "audios", "columns")) {
            lessons.addAll(store.where(kind, "subject_id", subjectId));
        }
        lessons.sort(Comparator.comparingInt(o -> o.getIntValue("sort")));
        return lessons;
    }

    /** The topic_type that the app gives a lesson of each kind. */
    private static final Map<String, String> LESSONS = Map.of("training_videos", "video", "audios", "audio", "columns", "special");

    private static String type(Store store, JSONObject lesson) {
        for (Map.Entry<String, String> kind : LESSONS.entrySet()) {
            for (Object item : store.list(kind.getKey())) {
                if (item == lesson) {
                    return kind.getValue();
                }
            }
        }
        return "special";
    }

    /** A lesson as the course lists read it (SubjectInfo and AudioData: the item is topic_type/topic_id). */
    private static JSONObject lesson(Request r, JSONObject item) {
        String type = type(r.store, item);
        JSONObject lesson = new JSONObject(true);
        lesson.put("id", item.get("id"));
        lesson.put("topic_id", item.get("id"));
        lesson.put("topic_type", type);
        lesson.put("subject_id", item.getIntValue("subject_id"));
        lesson.put("title", item.get("title"));
        lesson.put("logo", item.get(type.equals("video") ? "logo" : type.equals("audio") ? "media_logo" : "thumb_pic"));
        lesson.put("create_time", item.getLongValue(type.equals("video") ? "publish_time" : "create_time"));
        lesson.put("sort", item.getIntValue("sort"));
        lesson.put("is_pay", item.getIntValue("is_pay"));
        lesson.put("paid", item.getIntValue("is_pay") == 0 ? 0 : open(r, item, type));
        lesson.put("original_price", item.get("original_price"));
        lesson.put("discounts_price", item.get("discounts_price"));
        lesson.put("media_length", String.valueOf(item.getIntValue("media_length")));
        return lesson;
    }

    /** Up to three other lessons of the item's subject, else other items of its kind. */
    private static JSONArray recommend(Request r, String kind, JSONObject item) {
        List<JSONObject> others = item.getLongValue("subject_id") > 0 ? lessons(r.store, item.get("subject_id")) : sorted(r.store.all(kind));
        JSONArray answer = new JSONArray();
        for (JSONObject other : others) {
            if (other != item && answer.size() < 3) {
                answer.add(lesson(r, other));
            }
        }
        return answer;
    }

    /** The previous and next lesson of the item in its subject (0: none). */
    private static long[] neighbours(Request r, JSONObject item, String kind) {
        List<JSONObject> list = sorted(item.getLongValue("subject_id") > 0
                ? r.store.where(kind, "subject_id", item.get("subject_id")) : r.store.all(kind));
        int at = list.indexOf(item);
        return new long[]{at > 0 ? list.get(at - 1).getLongValue("id") : 0, at + 1 < list.size() ? list.get(at + 1).getLongValue("id") : 0};
    }

    /** A training video's detail (TrainVideoDetail); locked, it carries only its trial clip. */
    private static JSONObject videoDetail(Request r, JSONObject video) {
        video.put("hits", video.getIntValue("hits") + 1);
        JSONObject detail = new JSONObject(true);
        detail.put("video_id", video.get("id"));
        detail.put("title", video.get("title"));
        detail.put("info", video.get("description"));
        detail.put("description", video.get("description"));
        detail.put("media_logo", video.get("logo"));
        detail.put("media_type", 1);
        detail.put("media_length", String.valueOf(video.getIntValue("media_length")));
        prices(r, detail, video, "video");
        detail.put("media_url", open(r, video, "video") == 1 ? video.get("media_url") : video.getString("trial_url"));
        long[] around = neighbours(r, video, "training_videos");
        detail.put("preId", around[0]);
        detail.put("nextId", around[1]);
        detail.put("is_favorite", count(r, "video", video).getBooleanValue("is_favorite"));
        detail.put("is_follow", r.store.has("follows", r.userOrNull(), "user", video.get("uid")));
        detail.put("recommend", recommend(r, "training_videos", video));
        return detail;
    }

    /** A column as the column lists read it (Column), without its text. */
    private static JSONObject column(Request r, JSONObject column) {
        JSONObject answer = new JSONObject(true);
        answer.putAll(column);
        answer.remove("content");
        answer.put("column_id", column.get("id"));
        answer.put("content_type", 1);
        prices(r, answer, column, "special");
        answer.put("count", count(r, "special", column));
        return answer;
    }

    private static JSONArray columns(Request r, JSONArray columns) {
        JSONArray answer = new JSONArray();
        for (Object column : columns) {
            answer.add(column(r, (JSONObject) column));
        }
        return answer;
    }

    /** A column's detail (Column); locked, its text is only its summary. */
    private static JSONObject columnDetail(Request r, JSONObject column) {
        column.put("hits", column.getIntValue("hits") + 1);
        JSONObject detail = column(r, column);
        detail.put("content", open(r, column, "special") == 1 ? column.get("content") : "<p>" + column.getString("des") + "</p>");
        detail.put("is_favorite", detail.getJSONObject("count").getBooleanValue("is_favorite"));
        detail.put("owner", ContentViews.owner(r.store, column.get("uid"), r.userOrNull()));
        detail.put("recommend", recommend(r, "columns", column));
        return detail;
    }

    /** A subject (Subject), with its lesson count and the user's pay state and favorite. */
    private static JSONObject subject(Request r, JSONObject subject) {
        JSONObject answer = new JSONObject(true);
        answer.putAll(subject);
        answer.put("course_num", lessons(r.store, subject.get("id")).size());
        answer.put("paid", subject.getIntValue("is_pay") == 0 ? 0 : open(r, subject, "subject"));
        answer.put("count", count(r, "subject", subject));
        return answer;
    }

    private static JSONArray subjects(Request r, List<?> subjects) {
        JSONArray answer = new JSONArray();
        for (Object subject : subjects) {
            answer.add(subject(r, (JSONObject) subject));
        }
        return answer;
    }

    /** An audio's detail (AudioDetail); locked, it carries no media. */
    private static JSONObject audioDetail(Request r, JSONObject audio) {
        audio.put("hits", audio.getIntValue("hits") + 1);
        JSONObject detail = new JSONObject(true);
        for (String key : List.of("id", "title", "info", "media_logo", "uid")) {
            detail.put(key, audio.get(key));
        }
        detail.put("audio_id", audio.get("id"));
        detail.put("media_length", String.valueOf(audio.getIntValue("media_length")));
        prices(r, detail, audio, "audio");
        detail.put("media_url", open(r, audio, "audio") == 1 ? audio.get("media_url") : "");
        long[] around = neighbours(r, audio, "audios");
        detail.put("last_id", around[0]);
        detail.put("next_id", around[1]);
        detail.put("count", count(r, "audio", audio));
        detail.put("recommend", recommend(r, "audios", audio));
        return detail;
    }

    /** The home's entry columns that are shown (IndexCloumn), in their order. */
    private static JSONArray shownColumns(Request r) {
        JSONArray answer = new JSONArray();
        for (JSONObject column : sorted(r.store.all("index_columns"))) {
            if (column.getIntValue("status") == 1) {
                answer.add(column);
            }
        }
        return answer;
    }

    /** The courses the user has bought, as rows of the bought-courses list (300 video, 301 audio, 800 subject, 900 column). */
    private static JSONArray bought(Request r) {
        JSONObject user = r.user();
        List<Object> rows = new ArrayList<>(videoRows(r, paidVideos(r.store, user)));
        for (JSONObject audio : r.store.all("audios")) {
            if (paid(r.store, user, "audio", audio.get("id"))) {
                rows.add(row(301, lesson(r, audio)));
            }
        }
        for (JSONObject subject : r.store.all("subjects")) {
            if (paid(r.store, user, "subject", subject.get("id"))) {
                rows.add(row(800, subject(r, subject)));
            }
        }
        for (JSONObject column : r.store.all("columns")) {
            if (paid(r.store, user, "special", column.get("id"))) {
                rows.add(row(900, column(r, column)));
            }
        }
        return r.slice(rows);
    }

    /** The training videos that the user has paid for. */
    private static List<JSONObject> paidVideos(Store store, JSONObject user) {
        List<JSONObject> bought = new ArrayList<>();
        for (JSONObject video : store.all("training_videos")) {
            if (paid(store, user, "video", video.get("id"))) {
                bought.add(video);
            }
        }
        return bought;
    }
}
