/*
 * Stand-in for the app's backend server (part of stubs/server): trainings, practice, person pickers and
 * the real-time info rows (SERVER-API §2.6). Trainings and practice bookings are stored; joins, places
 * left, free rooms, check-ins, statuses and the rows to act on are worked out from the stored records and
 * today's date.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.Store.num;
import static stub.Store.str;

final class Training {
    private Training() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("mytraining", (req, opt) -> myTrainings(s, req, opt));
        r.handler("jointrain", (req, opt) -> join(s, req));
        r.handler("applytrain", (req, opt) -> apply(s, req));
        r.handler("getroom", (req, opt) -> {
            LocalDateTime a = Store.time(req.get("starttime")), b = Store.time(req.get("endtime"));
            if (a == null || b == null || !a.isBefore(b)) return Routes.err(1, "请先选择正确的开始和结束时间");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject room : s.all("rooms")) {
                if (!req.get("tid").isEmpty() && !str(room, "traintype").isEmpty() && !Store.csv(str(room, "traintype")).contains(req.get("tid"))) continue;
                // one row per booking of the room that meets the range (the app marks those rooms unavailable), else one bare row
                List<JsonObject> bookings = s.find("trainings", t -> !"2".equals(str(t, "status")) && Store.csv(str(t, "rooms")).contains(str(room, "roomid"))
                        && overlaps(a, b, Store.time(str(t, "starttime")), Store.time(str(t, "stoptime"))));
                if (bookings.isEmpty()) out.add(room.deepCopy());
                for (JsonObject t : bookings) {
                    JsonObject row = room.deepCopy();
                    row.addProperty("starttime", str(t, "starttime"));
                    row.addProperty("endtime", str(t, "stoptime"));
                    out.add(row);
                }
            }
            return Routes.list(out);
        });
        r.handler("traininguserlist", (req, opt) -> {
            JsonObject t = s.byId("trainings", req.get("tid"));
            List<JsonObject> out = new ArrayList<>();
            for (String id : members(t)) {
                JsonObject u = s.byId("users", id);
                JsonObject row = new JsonObject();
                row.addProperty("uid", id);
                row.addProperty("name", str(u, "username"));
                row.addProperty("pic", str(u, "pic"));
                row.addProperty("sn", str(u, "gonghao"));
                // 1 still to be evaluated by the user in this training, 2 evaluated
                row.addProperty("status", Osce.score(s, str(t, "id"), "", id, "", req.uid) == null ? "1" : "2");
                out.add(row);
            }
            return Routes.list(out);
        });
        r.handler("ckuserlist", (req, opt) -> {
            JsonObject t = s.byId("trainings", req.get("tid"));
            if (t == null) return Routes.err(1, "培训不存在");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject task : s.find("evaltasks", o -> str(t, "id").equals(str(o, "trainid")) && req.uid.equals(str(o, "evaluator")))) {
                JsonObject model = s.first("models", o -> str(task, "modelid").equals(str(o, "modelid")));
                JsonObject row = new JsonObject();
                row.addProperty("id", str(task, "uid"));
                row.addProperty("name", Account.name(s, str(task, "uid")));
                row.addProperty("type", str(s.byId("users", str(task, "uid")), "role"));
                row.addProperty("status", Osce.taskDone(s, task) ? "2" : "1");
                row.addProperty("modelid", str(task, "modelid"));
                row.addProperty("modelpath", str(model, "modelpath"));
                row.addProperty("modelsize", (long) num(model, "modelsize"));
                out.add(row);
            }
            return Routes.list(out);
        });
        r.handler("trainingdetail", (req, opt) -> detail(r, s, req));
        r.handler("trainingstudents", (req, opt) -> {
            JsonObject t = s.byId("trainings", req.get("id"));
            List<JsonObject> out = new ArrayList<>();
            for (String id : members(t)) {
                JsonObject row = Account.joinStudent(s.byId("users", id));
                JsonObject c = checkRecord(s, t, id);
                row.addProperty("starttime", str(c, "checkintime"));
                row.addProperty("endtime", str(c, "checkouttime"));
                row.addProperty("status", c == null ? 0 : 1);
                row.addProperty("score", Osce.mark(s, "1", str(t, "id"), id, req.uid));
                out.add(row);
            }
            return Routes.list(out);
        });
        r.handler("groupmemberlist", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : Store.csv(str(s.byId("groups", req.get("gid")), "members"))) out.add(Account.person(s.byId("users", id)));
            return Routes.list(out);
        });
        r.handler("getteacherlist", (req, opt) -> Routes.list(Account.persons(Account.users(s, "3"))));
        r.handler("departmentteachers", (req, opt) -> Routes.list(Account.persons(sameDept(s, req.uid, "3"))));
        r.handler("departmentmembers", (req, opt) -> Routes.list(Account.persons(sameDept(s, req.uid, ""))));
        r.handler("departmentstudents", (req, opt) -> Routes.list(Account.persons(
                "2".equals(str(s.byId("users", req.uid), "role")) ? sameDept(s, req.uid, "2") : Account.myStudents(s, req.uid))));
        r.handler("practicelists", (req, opt) -> {
            String tab = req.get("status");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.where("practices", "applyuid", req.uid)) {
                JsonObject row = practice(s, p);
                if (tab.isEmpty() || tab.equals("0") || tab.equals(str(row, "status"))) out.add(row);
            }
            out.sort((a, b) -> str(b, "sqtime").compareTo(str(a, "sqtime")));
            return Routes.list(out);
        });
        r.handler("practiceskilllist", (req, opt) -> {
            // the approver's tabs: 0 waiting, 1 approved, 2 refused
            String tab = req.get("type");
            boolean admin = Account.isAdmin(s, req.uid);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.all("practices")) {
                if (!admin && !req.uid.equals(str(p, "spuid"))) continue;
                String state = str(p, "state");
                String kind = state.equals("0") ? "0" : state.equals("1") ? "1" : state.equals("2") ? "2" : "";
                if (tab.equals(kind)) out.add(practice(s, p));
            }
            out.sort((a, b) -> str(b, "sqtime").compareTo(str(a, "sqtime")));
            return Routes.list(Routes.page(req, opt, out, true));
        });
        r.handler("practicecreate", (req, opt) -> {
            LocalDateTime a = Store.time(req.get("starttime")), b = Store.time(req.get("stoptime"));
            if (a == null || b == null || !a.isBefore(b)) return Routes.err(1, "请选择正确的时间");
            JsonObject p = new JsonObject();
            for (String k : new String[]{"content", "starttime", "stoptime", "desc", "projectid"}) p.addProperty(k, Store.stamp(req.get(k)));
            p.addProperty("applyuid", req.uid);
            p.addProperty("sqtime", Routes.now());
            p.addProperty("state", "0");
            p.addProperty("spuid", approver(s, req.uid));
            p.addProperty("device", str(s.byId("trainprojects", req.get("projectid")), "name"));
            s.insert("practices", p);
            return Rotation.done("申请成功");
        });
        r.handler("practicecancel", (req, opt) -> {
            JsonObject p = s.byId("practices", req.get("pid"));
            if (p == null || !req.uid.equals(str(p, "applyuid"))) return Routes.err(1, "记录不存在");
            if (!"0".equals(str(p, "state"))) return Routes.err(1, "已审核，不能撤回");
            p.addProperty("state", "3");
            return Rotation.done("撤回成功");
        });
        r.handler("practiceapprove", (req, opt) -> {
            JsonObject p = s.byId("practices", req.get("pid"));
            if (p == null) return Routes.err(1, "记录不存在");
            if (!"0".equals(str(p, "state"))) return Routes.err(1, "该申请已处理");
            // approvestatus 0 passes, 1 refuses
            p.addProperty("state", "0".equals(req.get("approvestatus")) ? "1" : "2");
            p.addProperty("spuid", req.uid);
            p.addProperty("sptime", Routes.now());
            p.addProperty("spinfor", req.get("result"));
            return Rotation.done("审核成功");
        });
        r.handler("realtimeinfo", (req, opt) -> realTime(s, req.uid, opt.get("kind")));
    }

    static boolean overlaps(LocalDateTime a, LocalDateTime b, LocalDateTime c, LocalDateTime d) {
        return c != null && d != null && a.isBefore(d) && c.isBefore(b);
    }

    /** The students of a training: those set by the organiser plus those who joined. */
    static List<String> members(JsonObject t) {
        List<String> out = Store.csv(str(t, "students"));
        for (String id : Store.csv(str(t, "joined"))) if (!out.contains(id)) out.add(id);
        return out;
    }

    static JsonObject checkRecord(Store s, JsonObject t, String uid) {
        return s.first("checkrecords", o -> uid.equals(str(o, "uid")) && str(t, "id").equals(str(o, "eventid")) && "1".equals(str(o, "eventtype")));
    }

    private static List<JsonObject> sameDept(Store s, String uid, String role) {
        JsonObject me = s.byId("users", uid);
        return s.find("users", u -> str(u, "deptid").equals(str(me, "deptid")) && (role.isEmpty() || role.equals(str(u, "role"))));
    }

    /** A student's practice is approved by the teacher of the current rotation, else a teacher of the department, else the administrator. */
    private static String approver(Store s, String uid) {
        JsonObject rot = Rotation.current(s, uid);
        if (rot != null && !str(rot, "teacherid").isEmpty()) return str(rot, "teacherid");
        List<JsonObject> teachers = sameDept(s, uid, "3");
        return teachers.isEmpty() ? admin(s) : str(teachers.get(0), "id");
    }

    /** The administrator, who approves trainings (and practice that no teacher can). */
    static String admin(Store s) {
        return str(s.first("users", u -> "1".equals(str(u, "role"))), "id");
    }

    /** A Practice row; status 1 waiting, 2 not started, 6 running, 3 ended, 4 withdrawn, 5 refused. */
    static JsonObject practice(Store s, JsonObject p) {
        JsonObject row = p.deepCopy();
        row.addProperty("pid", str(p, "id"));
        int status;
        switch (str(p, "state")) {
            case "1":
                int phase = Store.phase(str(p, "starttime"), str(p, "stoptime"));
                status = phase == 1 ? 2 : phase == 2 ? 6 : 3;
                break;
            case "2":
                status = 5;
                break;
            case "3":
                status = 4;
                break;
            default:
                status = 1;
        }
        row.addProperty("status", status);
        JsonObject u = s.byId("users", str(p, "applyuid"));
        row.addProperty("applyname", str(u, "username"));
        row.addProperty("applypic", str(u, "pic"));
        JsonObject c = s.first("checkrecords", o -> str(p, "applyuid").equals(str(o, "uid")) && str(p, "id").equals(str(o, "eventid")) && "3".equals(str(o, "eventtype")));
        row.addProperty("checkintime", str(c, "checkintime"));
        row.addProperty("checkouttime", str(c, "checkouttime"));
        return row;
    }

    // ---- trainings ----

    private static boolean visible(Store s, JsonObject t, String uid) {
        String role = str(s.byId("users", uid), "role");
        if (role.equals("1") || role.equals("6") || role.equals("8")) return true;
        if (role.equals("2")) return "1".equals(str(t, "status")) && (members(t).contains(uid) || "1".equals(str(t, "jointype")));
        return uid.equals(str(t, "teacherid")) || uid.equals(str(t, "creator")) || Store.csv(str(t, "teachers")).contains(uid)
                || Store.csv(str(t, "supervisors")).contains(uid);
    }

    /** status 1: the user's applications waiting for approval, 2 the refused ones; 3, 4, 5: approved, not started / running / ended. */
    private static JsonElement myTrainings(Store s, StubServer.Req req, Map<String, String> opt) {
        String status = req.get("status"), type = req.get("traintype");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.all("trainings")) {
            if (!type.isEmpty() && !type.equals("0") && !type.equals(str(t, "traintype"))) continue;
            boolean keep;
            if (status.equals("1") || status.equals("2")) {
                keep = req.uid.equals(str(t, "creator")) && str(t, "status").equals(status.equals("1") ? "0" : "2");
            } else {
                keep = "1".equals(str(t, "status")) && visible(s, t, req.uid)
                        && (status.isEmpty() || String.valueOf(Store.phase(str(t, "starttime"), str(t, "stoptime")) + 2).equals(status));
            }
            if (keep) out.add(trainingRow(s, t, req.uid));
        }
        out.sort((a, b) -> str(b, "starttime").compareTo(str(a, "starttime")));
        return Routes.list(Routes.page(req, opt, out, true));
    }

    static JsonObject trainingRow(Store s, JsonObject t, String uid) {
        List<String> members = members(t);
        JsonObject row = new JsonObject();
        row.addProperty("tid", str(t, "id"));
        for (String k : new String[]{"trainname", "traintype", "subject", "organization", "desc", "starttime", "stoptime", "modelid"}) row.addProperty(k, str(t, k));
        // the lists drop the separator they expect after the last room name
        StringBuilder room = new StringBuilder();
        for (String name : rooms(s, t)) room.append(name).append(',');
        row.addProperty("room", room.toString());
        row.addProperty("teacherid", str(t, "teacherid"));
        row.addProperty("teachername", Account.name(s, str(t, "teacherid")));
        row.addProperty("number", String.valueOf(members.size()));
        row.addProperty("status", (int) num(t, "status"));
        row.addProperty("status2", Store.phase(str(t, "starttime"), str(t, "stoptime")));
        row.addProperty("jointype", (int) num(t, "jointype"));
        row.addProperty("isjoin", members.contains(uid) ? 1 : 0);
        row.addProperty("joincount", Math.max(0, (int) num(t, "capacity") - members.size()));
        row.addProperty("studentid", uid);
        JsonObject model = s.first("models", o -> str(t, "modelid").equals(str(o, "modelid")));
        row.addProperty("modelpath", str(model, "modelpath"));
        row.addProperty("modelsize", (int) num(model, "modelsize"));
        return row;
    }

    /** The names of a training's rooms. */
    static List<String> rooms(Store s, JsonObject t) {
        List<String> out = new ArrayList<>();
        for (String id : Store.csv(str(t, "rooms"))) out.add(str(s.first("rooms", o -> id.equals(str(o, "roomid"))), "roomnumber"));
        return out;
    }

    private static JsonElement join(Store s, StubServer.Req req) {
        JsonObject t = s.byId("trainings", req.get("trainid"));
        if (t == null || !"1".equals(str(t, "status"))) return Routes.err(1, "培训不存在");
        if (Store.phase(str(t, "starttime"), str(t, "stoptime")) == 3) return Routes.err(1, "培训已结束");
        List<String> joined = Store.csv(str(t, "joined"));
        if ("2".equals(req.get("type"))) {
            if (!joined.remove(req.uid)) return Routes.err(1, "您未加入该培训");
            t.addProperty("joined", String.join(",", joined));
            return Rotation.done("已退出");
        }
        if (members(t).contains(req.uid)) return Routes.err(1, "您已加入该培训");
        if (members(t).size() >= (int) num(t, "capacity")) return Routes.err(1, "人数已满");
        joined.add(req.uid);
        t.addProperty("joined", String.join(",", joined));
        return Rotation.done("加入成功");
    }

    private static JsonElement apply(Store s, StubServer.Req req) {
        if (req.get("name").trim().isEmpty()) return Routes.err(1, "请输入培训名称");
        LocalDateTime a = Store.time(req.get("startTime")), b = Store.time(req.get("endTime"));
        if (a == null || b == null || !a.isBefore(b)) return Routes.err(1, "请选择正确的时间");
        JsonObject t = new JsonObject();
        t.addProperty("trainname", req.get("name"));
        t.addProperty("traintype", req.get("type"));
        t.addProperty("starttime", Store.stamp(req.get("startTime")));
        t.addProperty("stoptime", Store.stamp(req.get("endTime")));
        for (String k : new String[]{"forteacher", "forstudents", "forsupervisors", "teachers", "supervisors", "students", "teacherscore", "supervisorscore", "studentsscore", "rooms"}) {
            t.addProperty(k, req.get(k));
        }
        List<String> teachers = Store.csv(req.get("teachers"));
        t.addProperty("teacherid", teachers.isEmpty() ? req.uid : teachers.get(0));
        t.addProperty("creator", req.uid);
        t.addProperty("organization", str(s.byId("users", req.uid), "keshi"));
        int capacity = 0;
        for (String id : Store.csv(req.get("rooms"))) capacity += (int) num(s.first("rooms", o -> id.equals(str(o, "roomid"))), "maxnumber");
        t.addProperty("capacity", Math.max(capacity, Store.csv(req.get("students")).size()));
        t.addProperty("status", "0");
        // open for trainees to join once approved (the form has no choice of it)
        t.addProperty("jointype", "1");
        t.addProperty("approver", admin(s));
        t.addProperty("createtime", Routes.now());
        s.insert("trainings", t);
        return Rotation.done("申请成功，等待审核");
    }

    private static JsonElement detail(Routes r, Store s, StubServer.Req req) {
        JsonObject t = s.byId("trainings", req.get("id"));
        if (t == null) return Routes.err(1, "培训不存在");
        JsonObject out = Routes.ok();
        List<String> members = members(t);
        out.addProperty("id", str(t, "id"));
        out.addProperty("name", str(t, "trainname"));
        out.addProperty("address", String.join(",", rooms(s, t)));
        out.addProperty("starttime", str(t, "starttime"));
        out.addProperty("endtime", str(t, "stoptime"));
        out.addProperty("teacherid", str(t, "teacherid"));
        out.addProperty("teacher", Account.name(s, str(t, "teacherid")));
        out.addProperty("supervisors", Osce.average(s, "1", str(t, "id"), str(t, "forsupervisors")));
        out.addProperty("students", Osce.average(s, "1", str(t, "id"), str(t, "forstudents")));
        out.addProperty("count", String.valueOf(members.size()));
        out.addProperty("creatorid", str(t, "creator"));
        out.addProperty("creatorname", Account.name(s, str(t, "creator")));
        out.addProperty("content", str(t, "desc"));
        // 0 awaiting approval, 4 refused, else 1 not started, 2 running, 3 ended
        String st = str(t, "status");
        out.addProperty("statu", st.equals("0") ? 0 : st.equals("2") ? 4 : Store.phase(str(t, "starttime"), str(t, "stoptime")));
        out.addProperty("type", Routes.parse(str(t, "traintype"), 0));
        out.addProperty("eid", Routes.parse(str(t, "eid"), 0));
        int checked = 0;
        for (String id : members) if (checkRecord(s, t, id) != null) checked++;
        out.addProperty("checkcount", checked);
        JsonObject mine = checkRecord(s, t, req.uid);
        out.addProperty("checkintime", str(mine, "checkintime"));
        out.addProperty("checkouttime", str(mine, "checkouttime"));
        for (String[] f : new String[][]{{"teacher", "forteacher"}, {"student", "forstudents"}, {"supervisor", "forsupervisors"}}) {
            JsonObject model = s.first("models", o -> str(t, f[1]).equals(str(o, "modelid")));
            if (model == null) continue;
            out.addProperty(f[0] + "_form", str(model, "modelid"));
            out.addProperty(f[0] + "_form_name", str(model, "modelname"));
            out.addProperty(f[0] + "_form_url", str(model, "modelpath"));
            out.addProperty(f[0] + "_form_size", (long) num(model, "modelsize"));
        }
        // the marks given in this training: the viewer's own average, the overall average and count
        List<JsonObject> marks = s.find("scores", o -> "1".equals(str(o, "type")) && str(t, "id").equals(str(o, "eventid")));
        double sum = 0, mineSum = 0;
        int mineN = 0;
        for (JsonObject m : marks) {
            sum += num(m, "score");
            if (req.uid.equals(str(m, "studentid"))) {
                mineSum += num(m, "score");
                mineN++;
            }
        }
        out.addProperty("evaluatecount", marks.size());
        out.addProperty("evaluatecount1", marks.size());
        out.addProperty("evaluateavg", marks.isEmpty() ? "" : String.valueOf(Store.round(sum / marks.size())));
        out.addProperty("evaluate", mineN == 0 ? 0 : Store.round(mineSum / mineN));
        out.addProperty("evaluatestatus", mineN > 0 ? 2 : 0);
        out.addProperty("score", mineN == 0 ? 0 : Store.round(mineSum / mineN));
        return out;
    }

    // ---- real-time info ----

    /**
     * The running events for the user: trainings and OSCE exams (kind 1), practice (2), exit exams (3),
     * teaching activities (4). status 1 asks for an evaluation still open, 3 attended, 2 not yet.
     */
    private static JsonElement realTime(Store s, String uid, String kind) {
        List<JsonObject> out = new ArrayList<>();
        switch (kind) {
            case "1":
                for (JsonObject t : s.all("trainings")) {
                    if (!"1".equals(str(t, "status")) || Store.phase(str(t, "starttime"), str(t, "stoptime")) != 2 || !visible(s, t, uid)) continue;
                    JsonObject row = info(str(t, "id"), 1, str(t, "trainname"), str(t, "starttime"), Account.name(s, str(t, "teacherid")));
                    JsonObject task = s.first("evaltasks", o -> str(t, "id").equals(str(o, "trainid")) && uid.equals(str(o, "evaluator")) && !Osce.taskDone(s, o));
                    if (task != null) {
                        JsonObject model = s.first("models", o -> str(task, "modelid").equals(str(o, "modelid")));
                        row.addProperty("status", 1);
                        row.addProperty("evaluatedid", str(task, "uid"));
                        row.addProperty("modelid", str(task, "modelid"));
                        row.addProperty("modelpath", str(model, "modelpath"));
                        row.addProperty("modelsize", (long) num(model, "modelsize"));
                    } else {
                        row.addProperty("status", checkRecord(s, t, uid) == null ? 2 : 3);
                    }
                    out.add(row);
                }
                for (JsonObject e : s.all("osceexams")) {
                    if (Store.phase(str(e, "starttime"), str(e, "stoptime")) != 2 || !Store.csv(str(e, "students")).contains(uid)) continue;
                    JsonObject row = info(str(e, "eid"), 2, str(e, "name"), str(e, "starttime"), str(e, "organization"));
                    row.addProperty("status", Osce.score(s, "", str(e, "eid"), uid, "", "") == null ? 2 : 3);
                    out.add(row);
                }
                break;
            case "2":
                for (JsonObject p : s.where("practices", "applyuid", uid)) {
                    JsonObject row = practice(s, p);
                    if (!"6".equals(str(row, "status"))) continue;
                    JsonObject i = info(str(p, "id"), 3, str(p, "content"), str(p, "starttime"), Account.name(s, str(p, "spuid")));
                    i.addProperty("status", str(row, "checkintime").isEmpty() ? 2 : 3);
                    out.add(i);
                }
                break;
            case "3":
                for (JsonObject e : s.all("onlineexams")) {
                    if (!"1".equals(str(e, "etype")) || Store.phase(str(e, "estarttime"), str(e, "eendtime")) != 2 || !Store.csv(str(e, "students")).contains(uid)) continue;
                    JsonObject row = info(str(e, "eid"), 4, str(e, "ename"), str(e, "estarttime"), str(e, "eteacher"));
                    row.addProperty("status", Theory.results(s, str(e, "eid"), uid).isEmpty() ? 2 : 3);
                    out.add(row);
                }
                break;
            default:
                for (JsonObject a : s.all("activities")) {
                    if (Store.phase(str(a, "starttime"), str(a, "endtime")) != 2) continue;
                    JsonObject row = info(str(a, "id"), 6, str(a, "name"), str(a, "starttime"), str(a, "teachername"));
                    row.addProperty("status", s.first("checkrecords", o -> uid.equals(str(o, "uid")) && str(a, "id").equals(str(o, "eventid")) && "4".equals(str(o, "eventtype"))) == null ? 2 : 3);
                    out.add(row);
                }
        }
        return Routes.list(out);
    }

    private static JsonObject info(String id, int type, String content, String start, String teacher) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("type", type);
        row.addProperty("content", content);
        row.addProperty("starttime", start);
        row.addProperty("teachername", teacher);
        row.addProperty("ck", 0);
        return row;
    }
}
