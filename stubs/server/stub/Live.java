/*
 * Stand-in for the app's backend server (part of stubs/server): live broadcasts and videos (SERVER-API
 * §2.18). The stream status follows from now against the start and stop times; the audience is the
 * users who entered and have not left; watch counts, bookings and comments are stored per event and
 * counted. The stream itself is not served: the URLs are those stored with the broadcast.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static stub.Store.num;
import static stub.Store.str;

final class Live {
    private Live() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("getlive", (req, opt) -> {
            String type = req.get("type");
            // -1 is the "全部" tab, -2 the "其他" tab: the lives of no listed category
            List<JsonObject> rows = rows(s, req.uid, l -> isPublic(l, req.uid) && (type.isEmpty() || type.equals("-1") || type.equals(str(l, "type"))
                    || type.equals("-2") && s.byId("livetypes", str(l, "type")) == null));
            rows.sort((a, b) -> str(b, "starttime").compareTo(str(a, "starttime")));
            return Routes.list(Routes.page(req, opt, rows, true));
        });
        r.handler("livelist", (req, opt) -> Routes.list(list(s, req.uid, opt.get("list"))));
        r.handler("livehome", (req, opt) -> {
            JsonObject data = new JsonObject();
            data.add("currentvideo", Store.array(rows(s, req.uid, l -> isPublic(l, req.uid) && status(l) == 1)));
            data.add("hotvideo", Store.array(list(s, req.uid, "hot")));
            data.add("historyvideo", Store.array(list(s, req.uid, "history")));
            data.addProperty("canorder", list(s, req.uid, "canorder").size());
            JsonObject out = Routes.ok();
            out.add("data", data);
            return out;
        });
        r.handler("createlive", (req, opt) -> {
            if (req.get("name").trim().isEmpty()) return Routes.err(1, "请填写直播主题");
            if (Store.time(req.get("starttime")) == null || Store.time(req.get("endtime")) == null) return Routes.err(1, "请选择直播时间");
            JsonObject l = new JsonObject();
            for (String k : new String[]{"type", "name", "address", "starttime", "teacherid", "devices", "score", "public"}) l.addProperty(k, Store.stamp(req.get(k)));
            l.addProperty("stoptime", Store.stamp(req.get("endtime")));
            l.addProperty("desc", req.get("content"));
            l.addProperty("creatorid", req.uid);
            l.addProperty("createtime", Routes.now());
            s.insert("lives", l);
            JsonObject out = Teaching.done("创建成功");
            out.addProperty("id", str(l, "id"));
            return out;
        });
        r.handler("liveevent", (req, opt) -> {
            JsonObject l = s.byId("lives", req.get("liveid"));
            if (l == null) return Routes.err(1, "直播不存在");
            String action = opt.get("action");
            if (action.equals("order") || action.equals("cancelorder")) {
                if (status(l) != 0) return Routes.err(1, "直播已开始，不能预约");
                JsonObject o = s.first("liveorders", x -> str(l, "id").equals(str(x, "liveid")) && req.uid.equals(str(x, "uid")));
                if (action.equals("order")) {
                    if (o != null) return Routes.err(1, "您已预约");
                    o = new JsonObject();
                    o.addProperty("liveid", str(l, "id"));
                    o.addProperty("uid", req.uid);
                    o.addProperty("time", Routes.now());
                    s.insert("liveorders", o);
                    return Teaching.done("预约成功");
                }
                if (o == null) return Routes.err(1, "您未预约");
                s.remove("liveorders", str(o, "id"));
                return Teaching.done("已取消预约");
            }
            JsonObject e = new JsonObject();
            e.addProperty("liveid", str(l, "id"));
            e.addProperty("uid", req.uid);
            e.addProperty("action", action);
            e.addProperty("time", Routes.now());
            s.insert("liveevents", e);
            return Routes.ok();
        });
        r.handler("liveaudience", (req, opt) -> {
            JsonObject l = s.byId("lives", req.get("liveid"));
            if (l == null) return Routes.err(1, "直播不存在");
            JsonObject data = new JsonObject();
            data.addProperty("streamstatus", status(l));
            data.addProperty("audience", audience(s, l));
            LocalDateTime start = Store.time(str(l, "starttime"));
            data.addProperty("pushstarttime", status(l) == 0 || start == null ? 0 : Duration.between(start, LocalDateTime.now()).getSeconds());
            JsonObject out = Routes.ok();
            out.add("data", data);
            return out;
        });
    }

    static boolean isPublic(JsonObject l, String uid) {
        return !"1".equals(str(l, "public")) || uid.equals(str(l, "creatorid")) || uid.equals(str(l, "teacherid"));
    }

    /** 0 not started, 1 live, 2 ended. */
    static int status(JsonObject l) {
        return Store.phase(str(l, "starttime"), str(l, "stoptime")) - 1;
    }

    static int count(Store s, JsonObject l, String action) {
        return s.find("liveevents", e -> str(l, "id").equals(str(e, "liveid")) && action.equals(str(e, "action"))).size();
    }

    /** The users in the room: entries less exits. */
    static int audience(Store s, JsonObject l) {
        return Math.max(0, count(s, l, "in") - count(s, l, "leave"));
    }

    static List<JsonObject> rows(Store s, String uid, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.find("lives", p)) out.add(row(s, l, uid));
        return out;
    }

    /** The list kinds of the @Url list route. */
    static List<JsonObject> list(Store s, String uid, String kind) {
        List<JsonObject> rows;
        switch (kind) {
            case "hot":
                rows = rows(s, uid, l -> isPublic(l, uid) && status(l) == 2);
                rows.sort(Comparator.comparingDouble((JsonObject o) -> num(o, "watchtimes")).reversed());
                return rows;
            case "history":
                rows = rows(s, uid, l -> isPublic(l, uid) && status(l) == 2);
                break;
            case "guess": {
                // the ended ones of the kinds the user has watched, not yet seen by the user
                List<String> kinds = new ArrayList<>();
                for (JsonObject e : s.where("liveevents", "uid", uid)) kinds.add(str(s.byId("lives", str(e, "liveid")), "type"));
                rows = rows(s, uid, l -> isPublic(l, uid) && status(l) == 2
                        && (kinds.isEmpty() || kinds.contains(str(l, "type")))
                        && s.first("liveevents", e -> uid.equals(str(e, "uid")) && str(l, "id").equals(str(e, "liveid"))) == null);
                rows.sort(Comparator.comparingDouble((JsonObject o) -> num(o, "watchtimes")).reversed());
                return rows;
            }
            case "myorder":
                rows = rows(s, uid, l -> status(l) != 2 && s.first("liveorders", o -> uid.equals(str(o, "uid")) && str(l, "id").equals(str(o, "liveid"))) != null);
                rows.sort(Comparator.comparing(o -> str(o, "starttime")));
                return rows;
            case "canorder":
                rows = rows(s, uid, l -> isPublic(l, uid) && status(l) == 0);
                rows.sort(Comparator.comparing(o -> str(o, "starttime")));
                return rows;
            default:
                rows = rows(s, uid, l -> uid.equals(str(l, "creatorid")));
                break;
        }
        rows.sort((a, b) -> str(b, "starttime").compareTo(str(a, "starttime")));
        return rows;
    }

    /** A LiveRecord row. */
    static JsonObject row(Store s, JsonObject l, String uid) {
        String teacher = Account.name(s, str(l, "teacherid"));
        LocalDateTime a = Store.time(str(l, "starttime")), b = Store.time(str(l, "stoptime"));
        String id = str(l, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", Routes.parse(id, 0));
        for (String k : new String[]{"name", "desc", "starttime", "stoptime", "coverimage", "thumb", "thumbnailimage", "rtmpurl1", "rtmpurl2", "url1", "url2", "videourl"}) {
            o.addProperty(k, str(l, k));
        }
        o.addProperty("presenter", teacher);
        o.addProperty("teacher", teacher);
        o.addProperty("time", a == null || b == null ? 0 : (int) Duration.between(a, b).getSeconds());
        o.addProperty("status", status(l));
        o.addProperty("order", s.first("liveorders", x -> id.equals(str(x, "liveid")) && uid.equals(str(x, "uid"))) == null ? 0 : 1);
        o.addProperty("ordernum", String.valueOf(s.where("liveorders", "liveid", id).size()));
        o.addProperty("audience", String.valueOf(audience(s, l)));
        o.addProperty("watchtimes", String.valueOf(count(s, l, "watch") + count(s, l, "in")));
        o.addProperty("videotime", (int) num(l, "videotime"));
        return o;
    }
}
