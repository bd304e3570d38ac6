/*
 * Part of the stand-in for the app's API server (and for its SMS gateway): the endpoints' logic
 * over the content of the JSON data file, with users, tokens, favourites, footprints, tags,
 * avatars and ad logs kept in memory. ApiServer does the HTTP side.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns each request into a JSON-ready answer built from LinkedHashMaps, so every field comes out
 * in the order of the m(...) arguments. The constructor prefixes base to every string value of the
 * data that starts with "/", and to each "\"/files/" inside a string, so later answers carry
 * absolute URLs. answer serves the fixed paths first and hands the rest to userAnswer, which gives
 * null for unknown paths and needs a token from login; login in turn needs the code smsSend stored
 * for that phone. Feed, category, search, collection and footprint lists all go through match,
 * page and row, so their rows share one shape, and each detail call raises the article's readCount
 * in the shared data. Nothing here is synchronized; ApiServer holds its lock around every call.
 */
final class Api {
    /** Items of a feed page: INDEX_LIST / CATEGORY_LIST give page 0, pagecount n gives page n. */
    static final int PAGE = 5;
    private static final Pattern USER_ITEM = Pattern.compile("/appuser/([^/]+)/(collection|delFootPrint)/([^/]+)");
    private static final Pattern USER_LIST = Pattern.compile("/appuser/(collectedArticles|footArticles)/([^/]+)");

    /** One request: method, path (doubled slashes collapsed), query + form/JSON body values. */
    static final class Req {
        /** HTTP status of the answer: 401 for a missing or unknown token, so the app's onError runs. */
        int status = 200;
        String method;
        String path;
        String token;
        final Map<String, String> p = new HashMap<>();
        JsonObject json;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private static final class User {
        String id, phone, name, head;
        List<String> tags = new ArrayList<>();
        final List<String> collects = new ArrayList<>();
        final List<String> foots = new ArrayList<>();
    }

    private final JsonObject data;
    private final List<JsonObject> articles = new ArrayList<>();
    private final Map<String, JsonObject> ads = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final List<Map<String, Object>> clickLogs = new ArrayList<>();
    final List<Map<String, Object>> playLogs = new ArrayList<>();
    boolean failLogs;
    private final SecureRandom random = new SecureRandom();

    /** Relative URLs of the data ("/files/x.png", also inside HTML) are answered under base. */
    Api(String json, String base) {
        data = abs(new Gson().fromJson(json, JsonObject.class), base).getAsJsonObject();
        for (JsonElement a : data.getAsJsonArray("articles")) articles.add(a.getAsJsonObject());
        for (JsonElement a : data.getAsJsonArray("ads")) ads.put(str(a.getAsJsonObject(), "id"), a.getAsJsonObject());
    }

    private static JsonElement abs(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            return new JsonPrimitive((s.startsWith("/") ? base + s : s).replace("\"/files/", "\"" + base + "/files/"));
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(abs(x, base));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) out.add(x.getKey(), abs(x.getValue(), base));
            return out;
        }
        return e;
    }

    /** The answer to r, or null when no endpoint has its path. */
    Object answer(Req r) {
        switch (r.path) {
            case "/index/item": {
                List<Object> tabs = new ArrayList<>();
                for (JsonElement t : data.getAsJsonArray("homeTabs")) tabs.add(m("label", t.getAsString()));
                return ok(tabs);
            }
            case "/index/list":
                return ok(withAds(page(match(r.get("tags"), r.get("fav")), 0), "feedAds"));
            case "/index/more":
            case "/category/more":
                return ok(page(match(r.get("tags"), r.get("fav")), num(r.get("pagecount"))));
            case "/category/item": {
                List<String> names = new ArrayList<>();
                for (JsonElement c : data.getAsJsonArray("categories")) names.add(str(c.getAsJsonObject(), "name"));
                return ok(names);
            }
            case "/category/list": return categoryList(r.get("tags"), r.get("fav"));
            case "/search/list": return search(r.get("keyword"), r.get("page"));
            case "/sys/upgrade": return upgrade(r.get("version"));
            case "/video/detail": return detail(r.get("id"), tokens.get(r.token));
            case "/sms/send": return smsSend(r.get("phone"));
            case "/auth/login": return login(r.get("phone"), r.get("code"));
            case "/ad/putclicklog": return log(r, clickLogs);
            case "/ad/playlog": return log(r, playLogs);
            case "/appuser/headPortrait": {
                List<String> list = new ArrayList<>();
                for (JsonElement a : data.getAsJsonArray("avatars")) list.add(a.getAsString());
                return ok(m("imgList", list));
            }
            case "/appuser/getFav": {
                User u = tokens.get(r.token);
                List<Object> list = new ArrayList<>();
                for (JsonElement t : data.getAsJsonArray("preferenceTags")) {
                    list.add(m("name", t.getAsString(), "selected", u != null && u.tags.contains(t.getAsString())));
                }
                return ok(list);
            }
            default:
                return userAnswer(r);
        }
    }

    /** Endpoints for a logged-in user: a missing or unknown token gets HTTP 401 and code 401. */
    private Object userAnswer(Req r) {
        Matcher item = USER_ITEM.matcher(r.path);
        Matcher list = USER_LIST.matcher(r.path);
        boolean known = item.matches() || list.matches() || Arrays.asList("/auth/logout", "/appuser/getuser",
                "/appuser/modifyHeadPortrait", "/appuser/setfav", "/appuser/collect", "/appuser/addFootPrint").contains(r.path);
        if (!known) return null;
        User u = tokens.get(r.token);
        if (u == null) {
            r.status = 401;
            return res(401, "请先登录");
        }
        if (item.matches() || list.matches()) {
            if (!u.id.equals(item.matches() ? item.group(1) : list.group(2))) return res(403, "无权访问");
            if (list.matches()) {
                boolean collects = "collectedArticles".equals(list.group(1));
                List<Object> rows = new ArrayList<>();
                for (String id : collects ? u.collects : u.foots) rows.add(row(article(id)));
                return ok(m(collects ? "collectedArticles" : "footArticles", rows));
            }
            List<String> from = "collection".equals(item.group(2)) ? u.collects : u.foots;
            return from.remove(item.group(3)) ? ok(null) : res(404, "记录不存在");
        }
        switch (r.path) {
            case "/auth/logout":
                tokens.remove(r.token);
                return res(200, "退出成功");
            case "/appuser/getuser":
                return ok(m("userName", u.name, "headAddress", u.head, "bindPhone", true, "bindWeChart", false, "likeTags", u.tags));
            case "/appuser/modifyHeadPortrait":
                if (r.get("headPortraitUrl").isEmpty()) return res(400, "缺少头像地址");
                u.head = r.get("headPortraitUrl");
                return ok(m("newHeadPortrait", u.head));
            case "/appuser/setfav": {
                List<String> tags = new ArrayList<>();
                JsonElement likeTags = r.json == null ? null : r.json.get("likeTags");
                if (likeTags != null && likeTags.isJsonArray()) {
                    for (JsonElement t : likeTags.getAsJsonArray()) tags.add(t.getAsString());
                }
                u.tags = tags;
                return ok(tags);
            }
            default: {
                // An article collected already answers code 401, which the app shows as collected.
                String id = r.get("articlesId");
                if (article(id) == null) return res(404, "视频不存在");
                List<String> to = "/appuser/collect".equals(r.path) ? u.collects : u.foots;
                if (to == u.collects && to.contains(id)) return res(401, "已收藏");
                to.remove(id);
                to.add(0, id);
                return ok(null);
            }
        }
    }

    /** "推荐" gives the articles with any of the fav tags ("a|b|c"), or all without fav. */
    private List<JsonObject> match(String tags, String fav) {
        List<String> wanted = "推荐".equals(tags) ? Arrays.asList(fav.split("\\|")) : Arrays.asList(tags);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : articles) {
            boolean hit = "推荐".equals(tags) && fav.isEmpty();
            for (JsonElement t : a.getAsJsonArray("tags")) hit |= wanted.contains(t.getAsString());
            if (hit) out.add(a);
        }
        return out;
    }

    private List<Object> page(List<JsonObject> list, int n) {
        List<Object> rows = new ArrayList<>();
        for (int i = n * PAGE; i >= 0 && i < list.size() && i < (n + 1) * PAGE; i++) rows.add(row(list.get(i)));
        return rows;
    }

    /** Inserts the ad entries of a placement group ([{position, ads:[ad ids]}]) into a non-empty list. */
    private List<Object> withAds(List<Object> rows, String group) {
        if (rows.isEmpty() || !data.has(group)) return rows;
        for (JsonElement e : data.getAsJsonArray(group)) {
            JsonObject p = e.getAsJsonObject();
            List<Object> list = ads(p.getAsJsonArray("ads"));
            rows.add(Math.min(p.get("position").getAsInt(), rows.size()),
                    m("type", "1", "id", "ad-" + p.getAsJsonArray("ads").get(0).getAsString(), "ads", list));
        }
        return rows;
    }

    private List<Object> ads(JsonArray ids) {
        List<Object> list = new ArrayList<>();
        for (JsonElement id : ids) list.add(ads.get(id.getAsString()));
        return list;
    }

    private Object categoryList(String tags, String fav) {
        List<JsonObject> all = match(tags, fav);
        List<Object> hot = new ArrayList<>();
        for (JsonObject a : all) {
            if (hot.size() < 4 && a.has("hot") && a.get("hot").getAsBoolean()) hot.add(row(a));
        }
        String img = "";
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (tags.equals(str(c.getAsJsonObject(), "name"))) img = str(c.getAsJsonObject(), "headerImg");
        }
        return ok(m("hotArticles", hot, "articles", page(all, 0), "defaultImg", img));
    }

    /** Articles whose title or description hold keyword: all of them, or page n (from 1) when given. */
    private Object search(String keyword, String page) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : articles) {
            if (!keyword.isEmpty() && (str(a, "title").contains(keyword) || str(a, "desc").contains(keyword))) found.add(a);
        }
        return ok(page.isEmpty() ? page(found, 0, found.size()) : page(found, num(page) - 1));
    }

    private List<Object> page(List<JsonObject> list, int from, int to) {
        List<Object> rows = new ArrayList<>();
        for (int i = from; i < to; i++) rows.add(row(list.get(i)));
        return rows;
    }

    /**
     * Code 200 with the latest version when the asked one is older; otherwise code 200 with datas
     * null and msg "已是最新版本" (no update).
     */
    private Object upgrade(String version) {
        JsonObject latest = data.getAsJsonObject("latestVersion");
        if (compare(version, str(latest, "version")) >= 0) return m("code", 200, "msg", "已是最新版本", "datas", null);
        return ok(m("version", str(latest, "version"), "desc", str(latest, "desc"), "mandatory", latest.get("mandatory").getAsBoolean()));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** Counts a read, and marks isFav for the token's user (a guest gets false). An article's own "detailAds" replace the shared ones. */
    private Object detail(String id, User u) {
        JsonObject a = article(id);
        if (a == null) return res(404, "视频不存在");
        a.addProperty("readCount", a.get("readCount").getAsInt() + 1);
        JsonObject share = data.getAsJsonObject("share");
        Map<String, Object> article = m("showTitle", str(a, "title"), "desc", str(a, "desc"), "content", str(a, "content"),
                "videoUrl", str(a, "videoUrl"), "readCount", a.get("readCount").getAsInt(), "isFav", u != null && u.collects.contains(id),
                "share", m("img", share.has("img") ? str(share, "img") : str(a, "videoImg"), "url", str(share, "url").replace("{id}", id),
                        "title", str(a, "title"), "desc", str(a, "desc")));
        List<JsonObject> recommend = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (JsonObject o : articles) {
                boolean shared = false;
                for (JsonElement t : o.getAsJsonArray("tags")) shared |= a.getAsJsonArray("tags").contains(t);
                if (recommend.size() < 4 && o != a && !recommend.contains(o) && (shared || pass == 1)) recommend.add(o);
            }
        }
        JsonObject d = a.has("detailAds") ? a.getAsJsonObject("detailAds") : data.getAsJsonObject("detailAds");
        List<Object> videoAd = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("videoAd")) {
            JsonObject v = e.getAsJsonObject(), o = ads.get(str(v, "ad")).deepCopy();
            for (String k : new String[]{"position", "startTime", "endTime", "width", "height"}) o.add(k, v.get(k));
            videoAd.add(o);
        }
        return ok(m("article", article, "recommend", withAds(page(recommend, 0, recommend.size()), "recommendAds"),
                "adPosition", m("firstAd", ads(d.getAsJsonArray("firstAd")), "articleBottom", ads(d.getAsJsonArray("articleBottom")),
                        "videoAd", videoAd, "floatLayerAd", ads(d.getAsJsonArray("floatLayerAd")))));
    }

    private Object smsSend(String phone) {
        if (!phone.matches("1\\d{10}")) return res(400, "手机号格式错误");
        String code = String.valueOf(100000 + random.nextInt(900000));
        pendingCodes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return res(200, "ok");
    }

    /** A right code is used up; the first login of a phone creates its user. */
    private Object login(String phone, String code) {
        if (code.isEmpty() || !code.equals(pendingCodes.get(phone))) return res(401, "验证码错误");
        pendingCodes.remove(phone);
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(10001 + users.size());
            u.phone = phone;
            u.name = "用户" + phone.substring(phone.length() - 4);
            u.head = data.getAsJsonArray("avatars").get(0).getAsString();
            users.put(phone, u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok(m("token", token, "userInfo", m("userId", u.id, "headAddress", u.head, "userName", u.name,
                "bindPhone", true, "bindWeChart", false)));
    }

    /** Stores the records of the body {"data":[...]}; with failLogs it answers 500 and stores none. */
    @SuppressWarnings("unchecked")
    private Object log(Req r, List<Map<String, Object>> into) {
        if (failLogs) return res(500, "日志服务不可用");
        if (r.json != null && r.json.has("data")) {
            for (JsonElement e : r.json.getAsJsonArray("data")) into.add(new Gson().fromJson(e, Map.class));
        }
        return res(200, "ok");
    }

    JsonObject article(String id) {
        for (JsonObject a : articles) {
            if (str(a, "id").equals(id)) return a;
        }
        return null;
    }

    /** One article as every list row reads it (feed, category, search, collections, footprints). */
    private static Map<String, Object> row(JsonObject a) {
        return m("type", "0", "id", str(a, "id"), "title", str(a, "title"), "desc", str(a, "desc"), "seoQA", str(a, "desc"),
                "videoTime", str(a, "videoTime"), "videoImg", str(a, "videoImg"), "listImg", str(a, "listImg"),
                "readCount", a.get("readCount").getAsInt());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(Object datas) {
        return m("code", 200, "msg", "ok", "datas", datas);
    }

    static Map<String, Object> res(int code, String msg) {
        return m("code", code, "msg", msg);
    }
}
