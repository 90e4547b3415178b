/*
 * Stand-in for the app's backend server (part of stubs/server): messages, notices, to-dos and feedback
 * (SERVER-API §2.17). A message is stored once per recipient (type 0 system, 1 training, 2 activity) and
 * read or unread; a message to a user group fans out to its members. Unread counts, the per-type
 * summary and the to-dos (the activities waiting for the user's approval level) are computed from the
 * stored records.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.Store.csv;
import static stub.Store.str;

final class Messages {
    private Messages() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("announcementlist", (req, opt) -> {
            String type = req.get("type");
            List<JsonObject> mine = mine(s, req.uid, type);
            List<JsonObject> rows = new ArrayList<>();
            int unread = 0;
            for (JsonObject m : mine) if ("0".equals(str(m, "status"))) unread++;
            for (JsonObject m : Routes.page(req, opt, mine, true)) rows.add(msg(m));
            JsonObject out = Routes.list(rows);
            out.addProperty("count", unread);
            return out;
        });
        r.handler("readanno", (req, opt) -> {
            JsonObject m = s.byId("messages", req.get("aid"));
            if (m == null || !req.uid.equals(str(m, "uid"))) return Routes.err(1, "消息不存在");
            m.addProperty("status", "1");
            return Routes.ok();
        });
        r.handler("announcement", (req, opt) -> {
            JsonObject out = Routes.ok();
            JsonArray types = new JsonArray();
            String[] keys = {"sysmsg", "trainingmsg", "activitymsg"};
            for (int t = 0; t < keys.length; t++) {
                List<JsonObject> mine = mine(s, req.uid, String.valueOf(t));
                int unread = 0;
                for (JsonObject m : mine) if ("0".equals(str(m, "status"))) unread++;
                JsonObject type = new JsonObject();
                type.addProperty("type", t);
                type.addProperty("lastmsg", mine.isEmpty() ? "" : str(mine.get(0), "content"));
                type.addProperty("lasttime", mine.isEmpty() ? "" : str(mine.get(0), "creattime"));
                type.addProperty("unread", unread);
                types.add(type);
                JsonArray last = new JsonArray();
                if (!mine.isEmpty()) last.add(msg(mine.get(0)));
                out.add(keys[t], last);
            }
            out.add("data", types);
            return out;
        });
        r.handler("homemessage", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : mine(s, req.uid, "")) {
                JsonObject row = Skill.simple(str(m, "id"), str(m, "name"));
                row.addProperty("content", str(m, "content"));
                row.addProperty("time", str(m, "creattime"));
                row.addProperty("uid", str(m, "senderid"));
                rows.add(row);
            }
            return Routes.list(rows);
        });
        r.handler("todolist", (req, opt) -> {
            List<JsonObject> all = todos(s, req.uid);
            int pending = 0;
            for (JsonObject t : all) if (Store.num(t, "status") == 0) pending++;
            JsonObject out = Routes.list(Routes.page(req, opt, all, true));
            out.addProperty("count", pending);
            return out;
        });
        r.handler("sendmessage", (req, opt) -> {
            JsonObject g = s.byId("groups", req.get("groupid"));
            if (g == null) return Routes.err(1, "请选择接收人群");
            if (req.get("title").trim().isEmpty() || req.get("content").trim().isEmpty()) return Routes.err(1, "请填写标题和内容");
            JsonObject sent = new JsonObject();
            sent.addProperty("userid", req.uid);
            sent.addProperty("groupid", str(g, "id"));
            sent.addProperty("title", req.get("title"));
            sent.addProperty("content", req.get("content"));
            sent.addProperty("time", Routes.now());
            s.insert("sentmessages", sent);
            sent.addProperty("messageid", Long.parseLong(str(sent, "id")));
            int n = 0;
            for (String uid : csv(str(g, "members"))) {
                send(s, uid, req.uid, req.get("title"), req.get("content"), 0, "", "");
                n++;
            }
            return Teaching.done("已发送给" + n + "人");
        });
        r.handler("msgmodel", (req, opt) -> {
            long after = Routes.parse(req.get("messageid"), 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.where("sentmessages", "userid", req.uid)) {
                if (Store.num(m, "messageid") <= after) continue;
                JsonObject row = new JsonObject();
                row.addProperty("messageid", (long) Store.num(m, "messageid"));
                row.addProperty("userid", str(m, "userid"));
                row.addProperty("title", str(m, "title"));
                row.addProperty("content", str(m, "content"));
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(b.get("messageid").getAsLong(), a.get("messageid").getAsLong()));
            return Routes.list(rows);
        });
        r.handler("feedback", (req, opt) -> {
            if (req.get("content").trim().isEmpty() && req.fileParts.isEmpty()) return Routes.err(1, "请填写反馈内容");
            JsonObject f = new JsonObject();
            for (String k : new String[]{"title", "content", "params", "type"}) f.addProperty(k, req.get(k));
            f.addProperty("uid", req.uid);
            f.addProperty("createtime", Routes.now());
            JsonArray imgs = new JsonArray();
            for (Map.Entry<String, String> p : req.fileParts.entrySet()) imgs.add(p.getValue());
            f.add("imgs", imgs);
            s.insert("feedback", f);
            JsonObject out = Routes.list(feedback(s, req.uid, "0"));
            out.addProperty("msg", "提交成功");
            return out;
        });
        // type is the tab: 0 the user's own feedback, 1 the common questions (answered feedback of all users)
        r.handler("myfeedback", (req, opt) -> Routes.list(Routes.page(req, opt, feedback(s, req.uid, req.get("type")), true)));
    }

    /** Stores one message for one recipient. */
    static JsonObject send(Store s, String to, String from, String title, String content, int type, String eventcode, String eventid) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", to);
        m.addProperty("senderid", from);
        m.addProperty("name", title);
        m.addProperty("content", content);
        m.addProperty("type", String.valueOf(type));
        m.addProperty("eventcode", eventcode);
        m.addProperty("eventid", eventid);
        m.addProperty("status", "0");
        m.addProperty("creattime", Routes.now());
        return s.insert("messages", m);
    }

    /** The user's messages of one type (all when empty or -1, as the message centre asks), newest first. */
    static List<JsonObject> mine(Store s, String uid, String type) {
        List<JsonObject> l = s.find("messages", m -> uid.equals(str(m, "uid")) && (type.isEmpty() || type.equals("-1") || type.equals(str(m, "type"))));
        l.sort((a, b) -> str(b, "creattime").compareTo(str(a, "creattime")));
        return l;
    }

    static JsonObject msg(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "content", "creattime", "eventcode", "modelid", "modelpath"}) o.addProperty(k, str(m, k));
        o.addProperty("status", Routes.parse(str(m, "status"), 0));
        o.addProperty("eventid", Routes.parse(str(m, "eventid"), 0));
        o.addProperty("modelsize", (long) Store.num(m, "modelsize"));
        o.addProperty("ck", 0);
        return o;
    }

    /**
     * The to-dos of a user: the activities at the user's approval level (pending, status 0) and those the
     * user has decided (status 1); the trainings (A01) and practice applications (A06) the user is to
     * approve; for the admin, the requests to clear an annual-exam score (E02); then the stored to-dos
     * addressed to the user; newest first.
     */
    static List<JsonObject> todos(Store s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        int mine = Teaching.approverLevel(s, uid);
        boolean admin = "1".equals(str(s.byId("users", uid), "role"));
        if (mine > 0) {
            for (JsonObject a : s.all("activities")) {
                String id = str(a, "id");
                boolean decided = s.first("approvals", d -> id.equals(str(d, "activityid")) && uid.equals(str(d, "uid"))) != null;
                boolean pending = Teaching.state(a) == 0 && (admin || Teaching.level(s, id) + 1 == mine);
                if (!decided && !pending) continue;
                JsonObject t = todo(s, id, str(a, "name"), str(a, "creatorid"), str(a, "applytime"), pending && !decided ? 0 : 1, Teaching.code(str(a, "activitytype")));
                t.addProperty("eventstarttime", str(a, "starttime"));
                t.addProperty("eventaddress", str(a, "address"));
                out.add(t);
            }
        }
        for (JsonObject t : s.where("trainings", "approver", uid)) {
            out.add(todo(s, str(t, "id"), str(t, "trainname"), str(t, "creator"), str(t, "createtime"), "0".equals(str(t, "status")) ? 0 : 1, "A01"));
        }
        for (JsonObject p : s.where("practices", "spuid", uid)) {
            out.add(todo(s, str(p, "id"), str(p, "content"), str(p, "applyuid"), str(p, "sqtime"), "0".equals(str(p, "state")) ? 0 : 1, "A06"));
        }
        if (admin) {
            for (JsonObject e : s.all("annualerrors")) {
                JsonObject t = todo(s, str(e, "eid"), str(e, "applyreason"), str(e, "applicant"), str(e, "applytime"), Store.num(e, "result") == 0 ? 0 : 1, "E02");
                t.addProperty("eventid2", Routes.parse(str(e, "id"), 0));
                out.add(t);
            }
        }
        for (JsonObject t : s.where("todos", "uid", uid)) out.add(t.deepCopy());
        out.sort((a, b) -> str(b, "creattime").compareTo(str(a, "creattime")));
        return out;
    }

    /** A to-do row (type 1, an approval) about one event, started by the initiator. */
    private static JsonObject todo(Store s, String eventId, String name, String initiator, String time, int status, String code) {
        JsonObject creator = s.byId("users", initiator);
        JsonObject t = new JsonObject();
        t.addProperty("id", eventId);
        t.addProperty("name", name);
        t.addProperty("content", str(creator, "username") + "申请了" + name);
        t.addProperty("creattime", time);
        t.addProperty("status", status);
        t.addProperty("eventcode", code);
        t.addProperty("eventid", Routes.parse(eventId, 0));
        t.addProperty("eventid2", 0);
        t.addProperty("eventname", name);
        t.addProperty("initiatorid", Routes.parse(str(creator, "id"), 0));
        t.addProperty("initiatorname", str(creator, "username"));
        t.addProperty("initiatorgonghao", str(creator, "gonghao"));
        t.addProperty("initiatordept", str(creator, "keshi"));
        t.addProperty("type", 1);
        t.addProperty("ck", 0);
        return t;
    }

    static List<JsonObject> feedback(Store s, String uid, String tab) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : s.find("feedback", o -> "1".equals(tab) ? !str(o, "reply").isEmpty() : uid.equals(str(o, "uid")))) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"content", "createtime", "reply", "replytime"}) row.addProperty(k, str(f, k));
            row.add("imgs", f.has("imgs") ? f.get("imgs").deepCopy() : new JsonArray());
            row.add("replyimgs", f.has("replyimgs") ? f.get("replyimgs").deepCopy() : new JsonArray());
            out.add(row);
        }
        out.sort((a, b) -> str(b, "createtime").compareTo(str(a, "createtime")));
        return out;
    }
}
