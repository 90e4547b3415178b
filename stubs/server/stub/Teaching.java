/*
 * Stand-in for the app's backend server (part of stubs/server): teaching activities (SERVER-API §2.12):
 * rounds, case discussions, lectures, community education and entry training, their two-level
 * approval, membership, comments, conclusions and ward-round records. Every list row is computed from
 * the stored activities: the state from the approval status and the times, count and join from the
 * participants, evaluatecount from the stored comments.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.Store.csv;
import static stub.Store.str;

final class Teaching {
    /** The approval levels of an activity: 1 the teaching secretaries (role 8), 2 the education office (role 6). */
    static final String[] APPROVER_ROLES = {"8", "6"};

    private Teaching() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("roundlist", (req, opt) -> roundList(s, req));
        r.handler("roundapply", (req, opt) -> apply(r, s, req));
        r.handler("rounddetail", (req, opt) -> detail(r, s, req, req.get("roundid")));
        r.handler("joinactivity", (req, opt) -> {
            JsonObject a = s.byId("activities", req.get("activityid"));
            if (a == null) return Routes.err(1, "活动不存在");
            if (Store.phase(str(a, "starttime"), str(a, "endtime")) == 3) return Routes.err(1, "活动已结束");
            Set<String> m = new LinkedHashSet<>(csv(str(a, "members")));
            m.add(req.uid);
            a.addProperty("members", String.join(",", m));
            return done("加入成功");
        });
        r.handler("leaveactivity", (req, opt) -> {
            JsonObject a = s.byId("activities", req.get("activityid"));
            if (a == null) return Routes.err(1, "活动不存在");
            a.addProperty("members", without(str(a, "members"), req.uid));
            a.addProperty("students", without(str(a, "students"), req.uid));
            return done("已退出");
        });
        r.handler("cancelactivity", (req, opt) -> {
            JsonObject a = s.byId("activities", req.get("activityid"));
            if (a == null) return Routes.err(1, "活动不存在");
            if (!req.uid.equals(str(a, "creatorid")) && !req.uid.equals(str(a, "teacherid"))) return Routes.err(1, "只有发起人可以撤销");
            if (state(a) >= 2) return Routes.err(1, "活动已开始，不能撤销");
            a.addProperty("status", "5");
            return done("已撤销");
        });
        r.handler("approveactivity", (req, opt) -> approve(s, req));
        r.handler("addsupervisor", (req, opt) -> {
            JsonObject a = s.byId("activities", req.get("activityid"));
            if (a == null) return Routes.err(1, "活动不存在");
            JsonObject u = s.byId("users", req.get("id"));
            if (u == null) return Routes.err(1, "请选择督导人");
            a.addProperty("supervisorid", req.get("id"));
            a.addProperty("supervisor_score", req.get("score"));
            a.addProperty("supervisor_forteacher", req.get("forteacher"));
            a.addProperty("supervisortime", Routes.now());
            return done("设置成功");
        });
        r.handler("evaluationstudents", (req, opt) -> {
            JsonObject a = s.byId("activities", req.get("activityid"));
            List<JsonObject> out = new ArrayList<>();
            for (String id : participants(a)) {
                JsonObject u = s.byId("users", id);
                if (u == null) continue;
                JsonObject row = Account.joinStudent(u);
                row.addProperty("score", Osce.mark(s, "3", str(a, "id"), id, req.uid));
                out.add(row);
            }
            return Routes.list(out);
        });
        r.handler("activitycomment", (req, opt) -> comment(s, req, opt.get("kind"), req.get(opt.get("target"))));
        r.handler("activitycomments", (req, opt) -> comments(s, req, opt.get("kind"), req.get(opt.get("target"))));
        r.handler("conclusion", (req, opt) -> {
            JsonObject a = s.byId("activities", req.get("activityid"));
            if (a == null) return Routes.err(1, "活动不存在");
            a.addProperty("conclision", 1);
            a.addProperty("conclisioncontent", req.get("conclisioncontent"));
            s.find("files", f -> str(a, "id").equals(str(f, "activityid")) && "discuss".equals(str(f, "usage")))
                    .forEach(f -> s.remove("files", str(f, "id")));
            for (Map.Entry<String, String> f : req.fileParts.entrySet()) {
                Uploads.save(r, req, str(a, "id"), "discuss", f.getValue(), null);
            }
            return done("提交成功");
        });
        r.handler("discussimages", (req, opt) -> Routes.list(Uploads.files(s, req.get("activityid"), "discuss")));
        r.handler("recorddetail", (req, opt) -> {
            JsonObject rec = s.byId("records", req.get("recordid"));
            if (rec == null) return Routes.err(1, "记录不存在");
            JsonObject out = Routes.ok();
            for (Map.Entry<String, JsonElement> e : rec.entrySet()) out.add(e.getKey(), e.getValue().deepCopy());
            out.addProperty("status", 0);
            out.addProperty("msg", "");
            out.addProperty("recordid", Routes.parse(str(rec, "id"), 0));
            out.addProperty("doctorid", Routes.parse(str(rec, "doctorid"), 0));
            out.addProperty("doctorname", Account.name(s, str(rec, "doctorid")));
            out.addProperty("creatorname", Account.name(s, str(rec, "creatorid")));
            return out;
        });
        r.handler("activitycheckrecord", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.find("checkrecords", o -> req.get("activityid").equals(str(o, "eventid")) && "4".equals(str(o, "eventtype")))) {
                JsonObject row = Attendance.checkRow(c);
                row.addProperty("name", Account.name(s, str(c, "uid")));
                out.add(row);
            }
            out.sort((a, b) -> str(b, "checkintime").compareTo(str(a, "checkintime")));
            return Routes.list(Routes.page(req, opt, out, true));
        });
    }

    static JsonObject done(String msg) {
        JsonObject o = Routes.ok();
        o.addProperty("msg", msg);
        return o;
    }

    static String without(String list, String id) {
        List<String> l = csv(list);
        l.remove(id);
        return String.join(",", l);
    }

    /** The students named at the application and those who joined later. */
    static Set<String> participants(JsonObject a) {
        Set<String> p = new LinkedHashSet<>(csv(str(a, "students")));
        p.addAll(csv(str(a, "members")));
        return p;
    }

    /** 0 awaiting approval, 1 not started, 2 running, 3 ended, 4 rejected, 5 withdrawn. */
    static int state(JsonObject a) {
        String st = str(a, "status");
        if (st.equals("0") || st.equals("4") || st.equals("5")) return Integer.parseInt(st);
        return Store.phase(str(a, "starttime"), str(a, "endtime"));
    }

    /** The module code of an activity type, the event code of its messages and to-dos. */
    static String code(String activitytype) {
        switch (activitytype) {
            case "1":
                return "B05";
            case "2":
                return "B06";
            case "3":
                return "B08";
            case "4":
                return "B04";
            case "7":
                return "B07";
            case "8":
                return "E01";
            default:
                return "";
        }
    }

    /** A Rounds row. */
    static JsonObject round(Store s, JsonObject a, String uid) {
        JsonObject teacher = s.byId("users", str(a, "teacherid"));
        Set<String> p = participants(a);
        JsonObject o = new JsonObject();
        o.addProperty("id", Routes.parse(str(a, "id"), 0));
        o.addProperty("state", state(a));
        o.addProperty("count", p.size());
        o.addProperty("join", p.contains(uid) ? 2 : 1);
        o.addProperty("teacherid", Routes.parse(str(a, "teacherid"), 0));
        o.addProperty("recorderid", Routes.parse(str(a, "recorderid"), 0));
        o.addProperty("supervisorid", str(a, "supervisorid"));
        o.addProperty("pic", str(teacher, "pic"));
        o.addProperty("teachername", str(teacher, "username"));
        o.addProperty("starttime", str(a, "starttime"));
        o.addProperty("endtime", str(a, "endtime"));
        o.addProperty("name", str(a, "name"));
        o.addProperty("address", str(a, "address"));
        o.addProperty("evaluatecount", s.find("comments", c -> "activity".equals(str(c, "kind")) && str(a, "id").equals(str(c, "target"))).size());
        o.addProperty("creatorid", Routes.parse(str(a, "creatorid"), 0));
        return o;
    }

    /**
     * type 0 all, 1 the ones the user started or teaches, 2 the ones the user takes part in; entry training
     * (activitytype 4) filters by state instead (-1 all).
     */
    private static JsonElement roundList(Store s, StubServer.Req req) {
        String kind = req.get("activitytype");
        String type = req.get("type");
        String uid = req.uid;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : s.where("activities", "activitytype", kind)) {
            boolean mine = uid.equals(str(a, "creatorid")) || uid.equals(str(a, "teacherid"));
            boolean in = participants(a).contains(uid) || uid.equals(str(a, "recorderid")) || uid.equals(str(a, "supervisorid"));
            if (kind.equals("4")) {
                if (!type.equals("-1") && !type.isEmpty() && Routes.parse(type, -1) != state(a)) continue;
            } else if (type.equals("1") && !mine) {
                continue;
            } else if (type.equals("2") && !in) {
                continue;
            }
            // an activity awaiting approval, rejected or withdrawn is seen by those it concerns and the approvers
            if (state(a) == 0 || state(a) >= 4) {
                if (!mine && !in && approverLevel(s, uid) == 0) continue;
            }
            rows.add(round(s, a, uid));
        }
        rows.sort((x, y) -> str(y, "starttime").compareTo(str(x, "starttime")));
        return Routes.list(Routes.page(req, Routes.options(""), rows, true));
    }

    private static JsonElement apply(Routes r, Store s, StubServer.Req req) {
        if (req.get("name").isEmpty()) return Routes.err(1, "请填写活动名称");
        JsonObject a = new JsonObject();
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            if (!Routes.isSystem(p.getKey())) a.addProperty(p.getKey(), Store.stamp(p.getValue()));
        }
        a.remove("teacher");
        a.remove("recorder");
        a.remove("supervisor_id");
        a.addProperty("teacherid", req.get("teacher"));
        a.addProperty("teachername", Account.name(s, req.get("teacher")));
        a.addProperty("recorderid", req.get("recorder"));
        a.addProperty("supervisorid", req.get("supervisor_id"));
        a.addProperty("creatorid", req.uid);
        a.addProperty("applytime", Routes.now());
        a.addProperty("status", "0");
        a.addProperty("members", "");
        s.insert("activities", a);
        for (Map.Entry<String, String> f : req.fileParts.entrySet()) {
            Uploads.save(r, req, str(a, "id"), "1", f.getValue(), null);
        }
        JsonObject out = done("提交成功，等待审批");
        out.addProperty("id", str(a, "id"));
        return out;
    }

    /** The approval level the user acts at: 1 a teaching secretary, 2 the education office or the admin, else 0. */
    static int approverLevel(Store s, String uid) {
        String role = str(s.byId("users", uid), "role");
        if (role.equals("1")) return APPROVER_ROLES.length;
        for (int i = 0; i < APPROVER_ROLES.length; i++) if (APPROVER_ROLES[i].equals(role)) return i + 1;
        return 0;
    }

    /** The highest level passed so far, or -1 once rejected. */
    static int level(Store s, String activityId) {
        int level = 0;
        for (JsonObject d : s.where("approvals", "activityid", activityId)) {
            if ("3".equals(str(d, "content"))) return -1;
            level = Math.max(level, Routes.parse(str(d, "level"), 0));
        }
        return level;
    }

    private static JsonElement approve(Store s, StubServer.Req req) {
        JsonObject a = s.byId("activities", req.get("activityid"));
        if (a == null) return Routes.err(1, "活动不存在");
        if (state(a) != 0) return Routes.err(1, "该活动不在审批中");
        int next = level(s, str(a, "id")) + 1;
        int mine = approverLevel(s, req.uid);
        if (mine == 0 || (mine != next && !"1".equals(str(s.byId("users", req.uid), "role")))) return Routes.err(1, "当前不是您的审批环节");
        String opinion = req.get("oppinon");
        if (!opinion.equals("2") && !opinion.equals("3")) return Routes.err(1, "审批意见无效");
        JsonObject d = new JsonObject();
        d.addProperty("activityid", str(a, "id"));
        d.addProperty("uid", req.uid);
        d.addProperty("level", next);
        d.addProperty("content", opinion);
        d.addProperty("reason", req.get("reason"));
        d.addProperty("time", Routes.now());
        s.insert("approvals", d);
        if (opinion.equals("3")) {
            a.addProperty("status", "4");
            a.addProperty("approvaltime", Routes.now());
        } else if (next >= APPROVER_ROLES.length) {
            a.addProperty("status", "1");
            a.addProperty("approvaltime", Routes.now());
        }
        return done(opinion.equals("2") ? "审批通过" : "已拒绝");
    }

    /** The approvers of each level: the one who decided (content 2 or 3), else all who may (content 1). */
    static JsonArray applyList(Store s, JsonObject a) {
        JsonArray list = new JsonArray();
        List<JsonObject> decisions = s.where("approvals", "activityid", str(a, "id"));
        for (int level = 1; level <= APPROVER_ROLES.length; level++) {
            final int lv = level;
            JsonObject d = null;
            for (JsonObject x : decisions) if (Routes.parse(str(x, "level"), 0) == lv) d = x;
            if (d != null) {
                list.add(approver(s.byId("users", str(d, "uid")), lv, Routes.parse(str(d, "content"), 1), str(d, "time"), str(d, "reason")));
                if ("3".equals(str(d, "content"))) break;
            } else if (state(a) == 0) {
                for (JsonObject u : Account.users(s, APPROVER_ROLES[lv - 1])) list.add(approver(u, lv, 1, "", ""));
                // the admin decides at the last level (approverLevel)
                if (lv == APPROVER_ROLES.length) for (JsonObject u : Account.users(s, "1")) list.add(approver(u, lv, 1, "", ""));
            }
        }
        return list;
    }

    static JsonObject approver(JsonObject u, int level, int content, String time, String reason) {
        JsonObject p = new JsonObject();
        p.addProperty("id", str(u, "id"));
        p.addProperty("name", str(u, "username"));
        p.addProperty("pic", str(u, "pic"));
        p.addProperty("level", level);
        p.addProperty("content", content);
        p.addProperty("time", time);
        p.addProperty("reason", reason);
        return p;
    }

    /** RoundDetail: the stored activity with the names, forms, counts and approvals joined in. */
    private static JsonElement detail(Routes r, Store s, StubServer.Req req, String id) {
        JsonObject a = s.byId("activities", id);
        if (a == null) return Routes.err(1, "活动不存在");
        JsonObject o = Routes.ok();
        for (String k : new String[]{"name", "address", "starttime", "endtime", "casenumber", "require", "key", "difficulty",
                "content", "question", "document", "applytime", "approvaltime", "supervisortime", "extend", "teacherscore",
                "studentscore", "recorderscore", "conclisioncontent"}) {
            o.addProperty(k, str(a, k));
        }
        o.addProperty("id", Routes.parse(id, 0));
        JsonObject teacher = s.byId("users", str(a, "teacherid"));
        JsonObject creator = s.byId("users", str(a, "creatorid"));
        o.addProperty("teacher", str(teacher, "username"));
        o.addProperty("teacherid", Routes.parse(str(a, "teacherid"), 0));
        o.addProperty("teacherdeptname", str(teacher, "keshi"));
        o.addProperty("recorder", Account.name(s, str(a, "recorderid")));
        o.addProperty("recorderid", Routes.parse(str(a, "recorderid"), 0));
        o.addProperty("supervisor", Account.name(s, str(a, "supervisorid")));
        o.addProperty("supervisorid", Routes.parse(str(a, "supervisorid"), 0));
        o.addProperty("supervisors", Osce.average(s, "3", id, str(a, "supervisor_forteacher")));
        o.addProperty("supervisorscore", str(a, "supervisor_score"));
        Set<String> p = participants(a);
        o.addProperty("students", Osce.average(s, "3", id, str(a, "forstudent")));
        o.addProperty("count", String.valueOf(p.size()));
        JsonObject inventory = s.byId("inventorymodels", str(a, "inventory"));
        o.addProperty("inventory", inventory == null ? str(a, "inventory") : str(inventory, "name"));
        o.addProperty("evaluatecount", s.find("comments", c -> "activity".equals(str(c, "kind")) && id.equals(str(c, "target"))).size());
        o.addProperty("checkcount", s.find("checkrecords", c -> id.equals(str(c, "eventid")) && "4".equals(str(c, "eventtype"))).size());
        o.addProperty("creatorid", Routes.parse(str(a, "creatorid"), 0));
        o.addProperty("creatorname", str(creator, "username"));
        o.addProperty("creatorpic", str(creator, "pic"));
        form(r, req, s, o, "teacher", str(a, "forteacher"));
        form(r, req, s, o, "student", str(a, "forstudent"));
        form(r, req, s, o, "supervisor", str(a, "supervisor_forteacher"));
        o.addProperty("devicetype", Routes.parse(str(a, "devicetype"), 0));
        o.add("applylist", applyList(s, a));
        o.addProperty("level", level(s, id));
        o.addProperty("statu", state(a));
        o.addProperty("conclision", Routes.parse(str(a, "conclision"), 0));
        JsonObject rec = s.first("records", x -> id.equals(str(x, "activityid")));
        o.addProperty("recordid", rec == null ? 0 : Routes.parse(str(rec, "id"), 0));
        return o;
    }

    /** The marking sheet of one role: its model's name, URL and size (a model without a file gets the stand-in's sheet). */
    private static void form(Routes r, StubServer.Req req, Store s, JsonObject o, String role, String modelId) {
        JsonObject m = s.first("models", x -> !modelId.isEmpty() && modelId.equals(str(x, "modelid")));
        o.addProperty(role + "_form", modelId);
        o.addProperty(role + "_form_name", str(m, "modelname"));
        o.addProperty(role + "_form_url", str(m, "modelpath"));
        o.addProperty(role + "_form_size", (long) Store.num(m, "modelsize"));
    }

    // ---- comments (activities, skill evaluations, CPD plans, lives) ----

    static JsonElement comment(Store s, StubServer.Req req, String kind, String target) {
        if (req.get("content").trim().isEmpty()) return Routes.err(1, "请输入评论内容");
        JsonObject c = new JsonObject();
        c.addProperty("kind", kind);
        c.addProperty("target", target);
        c.addProperty("uid", req.uid);
        c.addProperty("content", req.get("content"));
        c.addProperty("reply", req.get("reply"));
        c.addProperty("at", req.get("at"));
        c.addProperty("time", Routes.now());
        s.insert("comments", c);
        return done("评论成功");
    }

    /** CommentListBean: one page of the comments on a target, newest first, and their total. */
    static JsonElement comments(Store s, StubServer.Req req, String kind, String target) {
        List<JsonObject> all = s.find("comments", c -> kind.equals(str(c, "kind")) && target.equals(str(c, "target")));
        all.sort((x, y) -> str(y, "time").compareTo(str(x, "time")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Routes.page(req, Routes.options(""), all, true)) {
            JsonObject u = s.byId("users", str(c, "uid"));
            JsonObject row = new JsonObject();
            row.addProperty("content", str(c, "content"));
            row.addProperty("nickname", str(u, "username"));
            row.addProperty("pic", str(u, "pic"));
            row.addProperty("timeStr", str(c, "time"));
            rows.add(row);
        }
        JsonObject out = Routes.list(rows);
        out.addProperty("totalcount", all.size());
        return out;
    }
}
