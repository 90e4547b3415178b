/*
 * Stand-in for the app's backend server (part of stubs/server): leave, attendance and check-in
 * (SERVER-API §2.4). Leaves get their approvers from the department hierarchy when applied for; punches,
 * check records and location points are stored and counted.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.Store.str;

final class Attendance {
    private Attendance() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("leaveapprover", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : approvers(s, req.uid, days(req.get("starttime"), req.get("endtime")))) {
                JsonObject p = a.deepCopy();
                p.addProperty("content", 1);
                out.add(p);
            }
            return Routes.list(out);
        });
        r.handler("leaveapply", (req, opt) -> leaveApply(s, req));
        r.handler("leavelist", (req, opt) -> {
            String tab = req.get("type");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : s.all("leaves")) {
                boolean mine = req.uid.equals(str(l, "uid")), approver = false;
                for (JsonElement a : l.getAsJsonArray("applylist")) {
                    if (req.uid.equals(str(a.getAsJsonObject(), "id"))) approver = true;
                }
                if (!mine && !approver) continue;
                int state = state(l);
                if (tab.isEmpty() || tab.equals(String.valueOf(state))) out.add(view(s, l));
            }
            out.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
            return Routes.list(Routes.page(req, opt, out, true));
        });
        r.handler("leavedetail", (req, opt) -> {
            LocalDate day = LocalDate.of(Routes.parse(req.get("year"), 0), Routes.parse(req.get("month"), 1), Routes.parse(req.get("day"), 1));
            String uid = req.get("id").isEmpty() ? req.uid : req.get("id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : s.where("leaves", "uid", uid)) {
                LocalDateTime a = Store.time(str(l, "starttime")), b = Store.time(str(l, "endtime"));
                if (a != null && b != null && !day.isBefore(a.toLocalDate()) && !day.isAfter(b.toLocalDate())) out.add(view(s, l));
            }
            return Routes.list(out);
        });
        r.handler("approveleave", (req, opt) -> approve(s, req));
        r.handler("clockinlist", (req, opt) -> clockInList(s, req));
        r.handler("mystudentclockinlist", (req, opt) -> {
            String key = req.get("year") + req.get("month") + req.get("day");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : Account.myStudents(s, req.uid)) {
                for (JsonObject p : s.where("punches", "uid", str(u, "id"))) {
                    JsonObject row = punch(s, p);
                    if (key.equals(str(row, "key"))) out.add(row);
                }
            }
            out.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
            return Routes.list(Routes.page(req, opt, out, true));
        });
        r.handler("clockincountbymonth", (req, opt) -> {
            String prefix = req.get("year") + req.get("month");
            Map<Integer, Integer> count = new LinkedHashMap<>();
            for (JsonObject u : Account.myStudents(s, req.uid)) {
                for (JsonObject p : s.where("punches", "uid", str(u, "id"))) {
                    LocalDateTime t = Store.time(str(p, "time"));
                    if (t != null && prefix.equals("" + t.getYear() + t.getMonthValue())) count.merge(t.getDayOfMonth(), 1, Integer::sum);
                }
            }
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : count.entrySet()) {
                JsonObject c = new JsonObject();
                c.addProperty("day", String.valueOf(e.getKey()));
                c.addProperty("count", e.getValue());
                out.add(c);
            }
            out.sort((a, b) -> Integer.compare(Routes.parse(str(a, "day"), 0), Routes.parse(str(b, "day"), 0)));
            return Routes.list(out);
        });
        r.handler("checkin", (req, opt) -> checkIn(s, req, "4", req.get("activityid")));
        r.handler("checkwithlocation", (req, opt) -> {
            JsonElement last = Routes.err(1, "签到失败");
            for (String id : Store.csv(req.get("idlist"))) last = checkIn(s, req, "1", id);
            return last;
        });
        r.handler("mycheckrecord", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.where("checkrecords", "uid", req.uid)) out.add(checkRow(c));
            out.sort((a, b) -> str(b, "checkintime").compareTo(str(a, "checkintime")));
            return Routes.list(Routes.page(req, opt, out, true));
        });
        r.handler("trainingcheckrecord", (req, opt) -> {
            String tid = req.get("tid");
            JsonObject t = s.byId("trainings", tid);
            List<JsonObject> out = new ArrayList<>();
            for (String uid : Store.csv(str(t, "students"))) {
                JsonObject c = s.first("checkrecords", o -> uid.equals(str(o, "uid")) && tid.equals(str(o, "eventid")) && "1".equals(str(o, "eventtype")));
                JsonObject row = c == null ? new JsonObject() : checkRow(c);
                row.addProperty("name", Account.name(s, uid));
                row.addProperty("type", 1);
                out.add(row);
            }
            return Routes.list(Routes.page(req, opt, out, true));
        });
    }

    // ---- leave ----

    /** Days a leave covers, counting both end dates. */
    static long days(String start, String end) {
        LocalDateTime a = Store.time(start), b = Store.time(end);
        if (a == null || b == null) return 0;
        return ChronoUnit.DAYS.between(a.toLocalDate(), b.toLocalDate()) + 1;
    }

    /**
     * The approvers of a leave, by level: 1 the teachers of the applicant's department, 2 the base
     * secretaries (role 8) of the applicant's base, 3 the training office (role 6) for more than three
     * days. Empty levels are left out; with none at all the training office approves.
     */
    static List<JsonObject> approvers(Store s, String uid, long days) {
        JsonObject me = s.byId("users", uid);
        List<List<JsonObject>> levels = new ArrayList<>();
        levels.add(s.find("users", u -> "3".equals(str(u, "role")) && str(u, "deptid").equals(str(me, "deptid")) && !str(u, "id").equals(uid)));
        levels.add(s.find("users", u -> "8".equals(str(u, "role")) && str(u, "baseid").equals(str(me, "baseid")) && !str(u, "id").equals(uid)));
        if (days > 3) levels.add(s.find("users", u -> "6".equals(str(u, "role")) && !str(u, "id").equals(uid)));
        levels.removeIf(List::isEmpty);
        if (levels.isEmpty()) levels.add(s.find("users", u -> "6".equals(str(u, "role")) && !str(u, "id").equals(uid)));
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < levels.size(); i++) {
            for (JsonObject u : levels.get(i)) {
                JsonObject p = new JsonObject();
                p.addProperty("id", str(u, "id"));
                p.addProperty("name", str(u, "username"));
                p.addProperty("pic", str(u, "pic"));
                p.addProperty("level", i + 1);
                out.add(p);
            }
        }
        return out;
    }

    private static JsonElement leaveApply(Store s, StubServer.Req req) {
        long days = days(req.get("starttime"), req.get("endtime"));
        // the end must come after the start, as the form checks
        if (days <= 0 || !Store.time(req.get("endtime")).isAfter(Store.time(req.get("starttime")))) return Routes.err(1, "请选择正确的请假时间");
        if (s.byId("leavetypes", req.get("type")) == null) return Routes.err(1, "请选择请假类型");
        JsonObject l = new JsonObject();
        l.addProperty("uid", req.uid);
        l.addProperty("typeid", req.get("type"));
        l.addProperty("starttime", req.get("starttime"));
        l.addProperty("endtime", req.get("endtime"));
        l.addProperty("reason", req.get("reason"));
        l.addProperty("createtime", Routes.now());
        JsonArray list = new JsonArray();
        for (JsonObject a : approvers(s, req.uid, days)) {
            a.addProperty("content", 1);
            list.add(a);
        }
        l.add("applylist", list);
        s.insert("leaves", l);
        JsonObject out = Routes.ok();
        out.addProperty("msg", "提交成功");
        return out;
    }

    /** The highest approved level, or -1 once someone refused. */
    static int level(JsonObject l) {
        int level = 0;
        for (JsonElement e : l.getAsJsonArray("applylist")) {
            JsonObject a = e.getAsJsonObject();
            if ("3".equals(str(a, "content"))) return -1;
            if ("2".equals(str(a, "content"))) level = Math.max(level, Routes.parse(str(a, "level"), 0));
        }
        return level;
    }

    static int levels(JsonObject l) {
        int max = 0;
        for (JsonElement e : l.getAsJsonArray("applylist")) max = Math.max(max, Routes.parse(str(e.getAsJsonObject(), "level"), 0));
        return max;
    }

    /** 0 waiting, 1 approved, 2 refused (the tabs of the leave list). */
    static int state(JsonObject l) {
        int level = level(l);
        return level < 0 ? 2 : level >= levels(l) ? 1 : 0;
    }

    static JsonObject view(Store s, JsonObject l) {
        JsonObject v = l.deepCopy();
        JsonObject u = s.byId("users", str(l, "uid"));
        v.addProperty("userid", str(l, "uid"));
        v.addProperty("name", str(u, "username"));
        v.addProperty("pic", str(u, "pic"));
        v.addProperty("type", str(s.byId("leavetypes", str(l, "typeid")), "name"));
        v.addProperty("level", level(l));
        v.addProperty("time", String.valueOf(days(str(l, "starttime"), str(l, "endtime"))));
        return v;
    }

    private static JsonElement approve(Store s, StubServer.Req req) {
        JsonObject l = s.byId("leaves", req.get("leaveid"));
        if (l == null) return Routes.err(1, "记录不存在");
        String result = req.get("oppinon");
        if (!result.equals("2") && !result.equals("3")) return Routes.err(1, "参数错误");
        int next = level(l) + 1;
        if (next <= 0) return Routes.err(1, "该申请已被驳回");
        JsonObject mine = null;
        for (JsonElement e : l.getAsJsonArray("applylist")) {
            JsonObject a = e.getAsJsonObject();
            if (req.uid.equals(str(a, "id")) && String.valueOf(next).equals(str(a, "level")) && "1".equals(str(a, "content"))) mine = a;
        }
        if (mine == null) return Routes.err(1, "当前无需您审批");
        mine.addProperty("content", Integer.parseInt(result));
        mine.addProperty("time", Routes.now());
        mine.addProperty("reason", req.get("reason"));
        // one approver decides for the level: the others of that level need not act any more
        JsonArray kept = new JsonArray();
        for (JsonElement e : l.getAsJsonArray("applylist")) {
            JsonObject a = e.getAsJsonObject();
            if (a != mine && String.valueOf(next).equals(str(a, "level")) && "1".equals(str(a, "content"))) continue;
            kept.add(a);
        }
        l.add("applylist", kept);
        JsonObject out = Routes.ok();
        out.addProperty("msg", "审批成功");
        return out;
    }

    // ---- attendance ----

    /** A punch as an Attendance row, keyed by year+month+day without padding as the calendar keys it. */
    static JsonObject punch(Store s, JsonObject p) {
        JsonObject row = new JsonObject();
        JsonObject u = s.byId("users", str(p, "uid"));
        row.addProperty("type", Routes.parse(str(p, "type"), 1));
        row.addProperty("time", str(p, "time"));
        row.addProperty("address", str(p, "address").isEmpty() ? str(p, "addressdetail") : str(p, "address"));
        row.addProperty("name", str(u, "username"));
        row.addProperty("pic", str(u, "pic"));
        LocalDateTime t = Store.time(str(p, "time"));
        row.addProperty("key", t == null ? "" : "" + t.getYear() + t.getMonthValue() + t.getDayOfMonth());
        return row;
    }

    private static JsonElement clockInList(Store s, StubServer.Req req) {
        String uid = req.get("id").isEmpty() ? req.uid : req.get("id");
        int year = Routes.parse(req.get("year"), 0), month = Routes.parse(req.get("month"), 0);
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject p : s.where("punches", "uid", uid)) {
            LocalDateTime t = Store.time(str(p, "time"));
            if (t != null && t.getYear() == year && t.getMonthValue() == month) data.add(punch(s, p));
        }
        data.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
        LocalDate first = LocalDate.of(year, Math.max(1, Math.min(12, month)), 1), last = first.plusMonths(1).minusDays(1);
        JsonArray leaves = new JsonArray();
        for (JsonObject l : s.where("leaves", "uid", uid)) {
            LocalDateTime a = Store.time(str(l, "starttime")), b = Store.time(str(l, "endtime"));
            if (state(l) != 1 || a == null || b == null || a.toLocalDate().isAfter(last) || b.toLocalDate().isBefore(first)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("type", 0);
            row.addProperty("starttime", str(l, "starttime"));
            row.addProperty("endtime", str(l, "endtime"));
            // the calendar tells the leave kinds apart by the type id in reason (11 is going out)
            row.addProperty("reason", str(l, "typeid"));
            row.addProperty("name", str(s.byId("leavetypes", str(l, "typeid")), "name"));
            row.addProperty("address", str(l, "reason"));
            leaves.add(row);
        }
        JsonObject out = Routes.list(data);
        out.add("leavelist", leaves);
        return out;
    }

    // ---- check-in ----

    /**
     * The first scan of an event checks the user in, the next one out. The reply tells the app how many
     * location points to send (one per 15 minutes left of the event after a check-in, none after a
     * check-out).
     */
    static JsonElement checkIn(Store s, StubServer.Req req, String type, String eventId) {
        JsonObject event = type.equals("1") ? s.byId("trainings", eventId) : s.byId("activities", eventId);
        if (event == null) return Routes.err(1, "签到的活动不存在");
        JsonObject c = s.first("checkrecords", o -> req.uid.equals(str(o, "uid")) && eventId.equals(str(o, "eventid")) && type.equals(str(o, "eventtype")));
        String method = req.get("sourceuid").isEmpty() ? "1" : "2";
        int times = 0;
        JsonObject out = Routes.ok();
        if (c == null) {
            c = new JsonObject();
            c.addProperty("uid", req.uid);
            c.addProperty("eventtype", type);
            c.addProperty("eventid", eventId);
            c.addProperty("name", str(event, "name").isEmpty() ? str(event, "trainname") : str(event, "name"));
            c.addProperty("checkintime", Routes.now());
            c.addProperty("checkinmethod", method);
            s.insert("checkrecords", c);
            LocalDateTime end = Store.time(str(event, "endtime").isEmpty() ? str(event, "stoptime") : str(event, "endtime"));
            if (end != null) times = (int) Math.max(0, ChronoUnit.MINUTES.between(LocalDateTime.now(), end) / 15);
            out.addProperty("msg", "签到成功");
        } else if (str(c, "checkouttime").isEmpty()) {
            c.addProperty("checkouttime", Routes.now());
            c.addProperty("checkoutmethod", method);
            out.addProperty("msg", "签退成功");
        } else {
            return Routes.err(1, "您已签退");
        }
        out.addProperty("locationtimes", times);
        out.addProperty("eventid", Routes.parse(eventId, 0));
        out.addProperty("eventtype", Routes.parse(type, 0));
        return out;
    }

    static JsonObject checkRow(JsonObject c) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(c, "id"));
        row.addProperty("name", str(c, "name"));
        row.addProperty("type", Routes.parse(str(c, "eventtype"), 1));
        row.addProperty("checkintime", str(c, "checkintime"));
        row.addProperty("checkouttime", str(c, "checkouttime"));
        row.addProperty("checkinmethod", str(c, "checkinmethod"));
        row.addProperty("checkoutmethod", str(c, "checkoutmethod"));
        row.addProperty("checktype", str(c, "checkouttime").isEmpty() ? "1" : "2");
        row.addProperty("time", str(c, "checkouttime").isEmpty() ? str(c, "checkintime") : str(c, "checkouttime"));
        row.addProperty("checkmethod", str(c, "checkouttime").isEmpty() ? str(c, "checkinmethod") : str(c, "checkoutmethod"));
        return row;
    }
}
