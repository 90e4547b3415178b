/*
 * Stand-in for the app's backend server (part of stubs/server): rotation (cycle), cases and department
 * documents (SERVER-API §2.5). A rotation is one student's month in one department (cycle) of a plan;
 * teachers, assessments, admission numbers, cases and exit exams hang off it, and every count, score and
 * status shown for it is worked out from those records and today's date.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.Store.num;
import static stub.Store.str;

final class Rotation {
    private Rotation() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("mycycle", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rot : sorted(s.where("rotations", "studentid", req.uid))) {
                JsonObject t = new JsonObject();
                t.addProperty("planid", str(rot, "planid"));
                t.addProperty("cycleid", str(rot, "cycleid"));
                t.addProperty("cyclename", str(s.byId("cycles", str(rot, "cycleid")), "name"));
                t.addProperty("cycleyear", str(rot, "year"));
                t.addProperty("cyclemonth", str(rot, "month"));
                t.addProperty("status", status(rot));
                t.addProperty("monthtype", str(rot, "monthtype"));
                out.add(t);
            }
            return Routes.list(out);
        });
        r.handler("cycledetail", (req, opt) -> {
            JsonObject rot = find(s, req.uid, req.get("planid"), req.get("cycleid"), req.get("year"), req.get("month"), req.get("monthtype"));
            return rot == null ? Routes.err(1, "没有该轮转记录") : detail(s, rot);
        });
        r.handler("currentcycledetail", (req, opt) -> {
            JsonObject rot = current(s, req.uid);
            return rot == null ? Routes.err(1, "当前没有轮转") : detail(s, rot);
        });
        r.handler("mytrainingplan", (req, opt) -> {
            String[] ids = planCycle(s, req);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.find("casetypes", o -> str(o, "planid").equals(ids[0]) && str(o, "cycleid").equals(ids[1]))) {
                JsonObject row = t.deepCopy();
                row.addProperty("count", caseCount(s, req.uid, t));
                out.add(row);
            }
            return Routes.list(out);
        });
        r.handler("addcase", (req, opt) -> {
            String[] ids = planCycle(s, req);
            JsonObject c = new JsonObject();
            c.addProperty("uid", req.uid);
            c.addProperty("planid", ids[0]);
            c.addProperty("cycleid", ids[1]);
            for (String k : new String[]{"typeid", "requireid", "name", "number", "main", "second", "doctor", "desc"}) c.addProperty(k, req.get(k));
            c.addProperty("time", Routes.now());
            s.insert("cases", c);
            return done("提交成功");
        });
        // the case list is a tree: each requirement (level 0, with its count) over the cases registered for it (level 1)
        r.handler("mycase", (req, opt) -> {
            String[] ids = planCycle(s, req);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.find("casetypes", o -> str(o, "planid").equals(ids[0]) && str(o, "cycleid").equals(ids[1]) && !"0".equals(str(o, "parentid"))
                    && (req.get("requireid").isEmpty() || "0".equals(req.get("requireid")) || str(o, "id").equals(req.get("requireid"))))) {
                JsonObject head = new JsonObject();
                head.addProperty("id", str(t, "id"));
                head.addProperty("parentid", 0);
                head.addProperty("level", 0);
                head.addProperty("name", str(t, "name"));
                head.addProperty("count", caseCount(s, req.uid, t));
                head.addProperty("totalcount", str(t, "totalcount"));
                out.add(head);
                for (JsonObject c : s.find("cases", o -> req.uid.equals(str(o, "uid")) && str(o, "requireid").equals(str(t, "id")))) {
                    JsonObject row = c.deepCopy();
                    row.addProperty("level", 1);
                    row.addProperty("parentid", str(t, "id"));
                    out.add(row);
                }
            }
            return Routes.list(out);
        });
        r.handler("mycyclerecord", (req, opt) -> cycleRecords(s, req, opt));
        r.handler("mycyclestudent", (req, opt) -> {
            // one row per student (parent 0), as of the latest rotation with this teacher
            Map<String, List<JsonObject>> byStudent = new LinkedHashMap<>();
            for (JsonObject rot : sorted(s.where("rotations", "teacherid", req.uid)))
                byStudent.computeIfAbsent(str(rot, "studentid"), k -> new ArrayList<>()).add(rot);
            List<JsonObject> out = new ArrayList<>();
            for (List<JsonObject> rots : byStudent.values()) out.add(studentRow(s, rots.get(rots.size() - 1)));
            return Routes.list(out);
        });
        r.handler("getuserteacher", (req, opt) -> {
            JsonObject rot = current(s, req.uid);
            JsonObject t = rot == null ? null : s.byId("users", str(rot, "teacherid"));
            if (t == null) return Routes.err(1, "尚未指定带教老师");
            JsonObject out = Routes.ok();
            out.addProperty("teacherid", str(t, "id"));
            out.addProperty("teachername", str(t, "username"));
            out.addProperty("dept", str(t, "keshi"));
            out.addProperty("gonghao", str(t, "gonghao"));
            return out;
        });
        r.handler("depteacherlist", (req, opt) -> {
            JsonObject cycle = s.byId("cycles", req.get("cycleid"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : s.find("users", o -> "3".equals(str(o, "role")) && (cycle == null || str(o, "deptid").equals(str(cycle, "deptid"))))) {
                JsonObject p = Account.person(u);
                p.addProperty("teachername", str(u, "username"));
                p.addProperty("assignedcount", s.where("rotations", "teacherid", str(u, "id")).size());
                out.add(p);
            }
            return Routes.list(out);
        });
        r.handler("deptstudent", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rot : s.find("rotations", o -> inDepts(s, o, req.get("deptid")) && str(o, "year").equals(req.get("year")) && str(o, "month").equals(req.get("month")))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(rot, "studentid"));
                row.addProperty("name", Account.name(s, str(rot, "studentid")));
                row.addProperty("planid", str(rot, "planid"));
                row.addProperty("cycleid", str(rot, "cycleid"));
                row.addProperty("year", str(rot, "year"));
                row.addProperty("month", str(rot, "month"));
                out.add(row);
            }
            return Routes.list(out);
        });
        r.handler("memberdetail", (req, opt) -> memberDetail(s, req));
        r.handler("assignteacher", (req, opt) -> {
            JsonObject rot = find(s, req.get("studentid"), req.get("planid"), req.get("cycleid"), req.get("year"), req.get("month"), req.get("monthtype"));
            if (rot == null) return Routes.err(1, "没有该轮转记录");
            JsonObject t = s.byId("users", req.get("teacherid"));
            if (t == null || !"3".equals(str(t, "role"))) return Routes.err(1, "请选择带教老师");
            rot.addProperty("teacherid", req.get("teacherid"));
            return done("指定成功");
        });
        r.handler("cancelteacher", (req, opt) -> {
            JsonObject rot = find(s, req.get("id"), req.get("planid"), req.get("cycleid"), req.get("year"), req.get("month"), req.get("monthtype"));
            if (rot == null) return Routes.err(1, "没有该轮转记录");
            rot.remove("teacherid");
            return done("取消成功");
        });
        r.handler("applyexam", (req, opt) -> applyExam(s, req));
        r.handler("getassessment", (req, opt) -> {
            JsonObject rot = find(s, req.get("id"), req.get("planid"), req.get("cycleid"), req.get("year"), req.get("month"), "");
            JsonObject a = rot == null ? null : assessment(s, rot);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject item : s.all("assessitems")) {
                JsonObject row = item.deepCopy();
                if (a != null && a.getAsJsonObject("items").has(str(item, "id"))) row.add("score", a.getAsJsonObject("items").get(str(item, "id")));
                else row.addProperty("score", 0);
                out.add(row);
            }
            return Routes.list(out);
        });
        r.handler("assessment", (req, opt) -> assess(s, req));
        r.handler("evaluateprogress", (req, opt) -> {
            JsonObject rot = find(s, req.get("id"), req.get("planid"), req.get("cycleid"), req.get("year"), req.get("month"), req.get("monthtype"));
            List<JsonObject> out = new ArrayList<>();
            if (rot != null) for (JsonObject t : tasks(s, rot)) out.add(Osce.evaluateRow(s, t, req.uid));
            return Routes.list(Routes.page(req, opt, out, true));
        });
        r.handler("getnumber", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : s.find("admissions", o -> str(o, "studentid").equals(req.get("id")) && str(o, "planid").equals(req.get("planid"))
                    && str(o, "cycleid").equals(req.get("cycleid")) && str(o, "year").equals(req.get("year")) && str(o, "month").equals(req.get("month")))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(n, "id"));
                row.addProperty("content", str(n, "number"));
                row.addProperty("time", str(n, "time"));
                out.add(row);
            }
            return Routes.list(out);
        });
        r.handler("inputnumber", (req, opt) -> {
            if (req.get("number").trim().isEmpty()) return Routes.err(1, "请输入住院号");
            if (find(s, req.get("id"), req.get("planid"), req.get("cycleid"), req.get("year"), req.get("month"), "") == null) return Routes.err(1, "没有该轮转记录");
            JsonObject n = new JsonObject();
            n.addProperty("studentid", req.get("id"));
            for (String k : new String[]{"planid", "cycleid", "year", "month", "number"}) n.addProperty(k, req.get(k));
            n.addProperty("creator", req.uid);
            n.addProperty("time", Routes.now());
            s.insert("admissions", n);
            return done("提交成功");
        });
        r.handler("getarrange", (req, opt) -> arrange(s, req.get("id"), req.get("examid")));
        r.handler("orgdocumentlist", (req, opt) -> documents(s, req.uid));
        r.handler("signincycleorg", (req, opt) -> {
            String sign = req.fileParts.get("sign");
            if (sign == null) return Routes.err(1, "请先签名");
            JsonObject rot = current(s, req.uid);
            JsonObject c = new JsonObject();
            c.addProperty("uid", req.uid);
            c.addProperty("deptid", rot == null ? "" : str(s.byId("cycles", str(rot, "cycleid")), "deptid"));
            c.addProperty("sign", sign);
            c.addProperty("time", Routes.now());
            s.insert("cyclesigns", c);
            return done("签名成功");
        });
        r.handler("commitprogress", (req, opt) -> {
            String doc = req.get("documentId");
            JsonObject p = s.first("docprogress", o -> req.uid.equals(str(o, "uid")) && doc.equals(str(o, "documentId")));
            if (p == null) {
                p = new JsonObject();
                p.addProperty("uid", req.uid);
                p.addProperty("documentId", doc);
                p.addProperty("time", 0);
                p.addProperty("progress", 0);
                s.insert("docprogress", p);
            }
            p.addProperty("time", (long) num(p, "time") + Routes.parse(req.get("time"), 0));
            p.addProperty("progress", Math.max((int) num(p, "progress"), Routes.parse(req.get("progress"), 0)));
            p.addProperty("currentPage", Routes.parse(req.get("currentPage"), 0));
            p.addProperty("orgid", req.get("orgid"));
            return done("");
        });
    }

    static JsonObject done(String msg) {
        JsonObject out = Routes.ok();
        out.addProperty("msg", msg);
        return out;
    }

    static List<JsonObject> sorted(List<JsonObject> rots) {
        rots.sort((a, b) -> Integer.compare(monthIndex(a), monthIndex(b)));
        return rots;
    }

    static int monthIndex(JsonObject rot) {
        return Routes.parse(str(rot, "year"), 0) * 12 + Routes.parse(str(rot, "month"), 1) - 1;
    }

    /** 0 not yet, 1 this month, 2 done: the rotation's month against today. */
    static int status(JsonObject rot) {
        LocalDate now = LocalDate.now();
        int diff = monthIndex(rot) - (now.getYear() * 12 + now.getMonthValue() - 1);
        return diff > 0 ? 0 : diff == 0 ? 1 : 2;
    }

    /** A student's rotation; an empty filter value matches any. */
    static JsonObject find(Store s, String student, String plan, String cycle, String year, String month, String monthtype) {
        return s.first("rotations", o -> str(o, "studentid").equals(student) && (plan.isEmpty() || str(o, "planid").equals(plan))
                && (cycle.isEmpty() || str(o, "cycleid").equals(cycle)) && (year.isEmpty() || str(o, "year").equals(year))
                && (month.isEmpty() || str(o, "month").equals(month)) && (monthtype.isEmpty() || str(o, "monthtype").equals(monthtype)));
    }

    static JsonObject current(Store s, String student) {
        return s.first("rotations", o -> str(o, "studentid").equals(student) && status(o) == 1);
    }

    static boolean inDepts(Store s, JsonObject rot, String depts) {
        List<String> ids = Store.csv(depts);
        return ids.isEmpty() || ids.contains("-1") || ids.contains(str(s.byId("cycles", str(rot, "cycleid")), "deptid"));
    }

    static JsonObject assessment(Store s, JsonObject rot) {
        return s.first("assessments", o -> str(o, "studentid").equals(str(rot, "studentid")) && str(o, "planid").equals(str(rot, "planid"))
                && str(o, "cycleid").equals(str(rot, "cycleid")) && str(o, "year").equals(str(rot, "year")) && str(o, "month").equals(str(rot, "month")));
    }

    /** The exit evaluation tasks (train type 3) of one rotation. */
    static List<JsonObject> tasks(Store s, JsonObject rot) {
        return s.find("evaltasks", o -> "3".equals(str(o, "traintype")) && str(o, "rotationid").equals(str(rot, "id")));
    }

    private static JsonElement detail(Store s, JsonObject rot) {
        JsonObject cycle = s.byId("cycles", str(rot, "cycleid"));
        JsonObject teacher = s.byId("users", str(rot, "teacherid"));
        JsonObject a = assessment(s, rot);
        JsonObject t = new JsonObject();
        t.addProperty("planid", str(rot, "planid"));
        t.addProperty("planname", str(s.byId("plans", str(rot, "planid")), "name"));
        t.addProperty("cycleid", str(rot, "cycleid"));
        t.addProperty("cyclename", str(cycle, "name"));
        t.addProperty("directorname", str(cycle, "directorname"));
        t.addProperty("secretary", str(cycle, "secretary"));
        t.addProperty("headnurse", str(cycle, "headnurse"));
        t.addProperty("year", str(rot, "year"));
        t.addProperty("month", str(rot, "month"));
        t.addProperty("monthtype", str(rot, "monthtype"));
        t.addProperty("status", status(rot));
        if (teacher != null) {
            t.addProperty("teacherid", str(teacher, "id"));
            t.addProperty("teachername", str(teacher, "username"));
        }
        // the teaching score is the average mark the student's evaluations of this rotation gave
        double sum = 0;
        int n = 0;
        for (JsonObject task : tasks(s, rot)) {
            JsonObject sc = Osce.taskScore(s, task);
            if (sc != null) {
                sum += num(sc, "score");
                n++;
            }
        }
        t.addProperty("teachingscore", n == 0 ? 0 : Store.round(sum / n));
        t.addProperty("teachingstatus", n > 0 ? 1 : 0);
        t.addProperty("score", a == null ? 0 : num(a, "score"));
        t.addProperty("assessstatus", a == null ? 0 : 1);
        JsonObject out = Routes.ok();
        out.add("data", t);
        return out;
    }

    /** The plan and cycle posted; both 0 (a rotation screen opened without one) name the current rotation. */
    static String[] planCycle(Store s, StubServer.Req req) {
        String plan = req.get("planid"), cycle = req.get("cycleid");
        if ((plan.isEmpty() || plan.equals("0")) && (cycle.isEmpty() || cycle.equals("0"))) {
            JsonObject rot = current(s, req.uid);
            if (rot != null) return new String[]{str(rot, "planid"), str(rot, "cycleid")};
        }
        return new String[]{plan, cycle};
    }

    /** A row of a teacher's student list, a parent row (parent 0): the student of the rotation, its year and month. */
    private static JsonObject studentRow(Store s, JsonObject rot) {
        JsonObject u = s.byId("users", str(rot, "studentid"));
        JsonObject row = new JsonObject();
        row.addProperty("stuid", str(rot, "studentid"));
        row.addProperty("stuname", str(u, "username"));
        row.addProperty("stugonghao", str(u, "gonghao"));
        row.addProperty("year", str(rot, "year"));
        row.addProperty("month", str(rot, "month"));
        row.addProperty("parent", 0);
        return row;
    }

    /**
     * A student's rotation records, newest month first: each month opens with a header row (parent 0) naming
     * the department of that month's rotation and the credits earned in it, over the records (parent 1).
     */
    private static JsonElement cycleRecords(Store s, StubServer.Req req, Map<String, String> opt) {
        List<JsonObject> recs = s.find("cyclerecords", o -> req.uid.equals(str(o, "uid"))
                && (req.get("year").isEmpty() || str(o, "year").equals(req.get("year")))
                && (req.get("month").isEmpty() || str(o, "month").equals(req.get("month"))));
        recs.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        List<JsonObject> out = new ArrayList<>();
        String last = null;
        JsonObject head = null;
        for (JsonObject rec : recs) {
            String key = str(rec, "year") + "-" + str(rec, "month");
            if (!key.equals(last)) {
                last = key;
                JsonObject rot = s.first("rotations", o -> req.uid.equals(str(o, "studentid")) && str(o, "year").equals(str(rec, "year")) && str(o, "month").equals(str(rec, "month")));
                head = new JsonObject();
                head.addProperty("parent", 0);
                head.addProperty("time", String.format("%s-%02d-01 00:00", str(rec, "year"), Routes.parse(str(rec, "month"), 1)));
                head.addProperty("name", rot == null ? "" : str(s.byId("cycles", str(rot, "cycleid")), "name"));
                head.addProperty("credit", 0);
                out.add(head);
            }
            head.addProperty("credit", Store.round(num(head, "credit") + num(rec, "credit")));
            JsonObject row = rec.deepCopy();
            row.addProperty("parent", 1);
            out.add(row);
        }
        return Routes.list(Routes.page(req, opt, out, true));
    }

    static int caseCount(Store s, String uid, JsonObject type) {
        String id = str(type, "id");
        return s.find("cases", o -> uid.equals(str(o, "uid")) && (id.equals(str(o, "requireid")) || id.equals(str(o, "typeid")))).size();
    }

    private static JsonElement memberDetail(Store s, StubServer.Req req) {
        List<JsonObject> rots = s.find("rotations", o -> inDepts(s, o, req.get("deptid"))
                && (req.get("year").isEmpty() || str(o, "year").equals(req.get("year")))
                && (req.get("month").isEmpty() || str(o, "month").equals(req.get("month"))));
        List<JsonObject> out = new ArrayList<>();
        if ("1".equals(req.get("type"))) {
            List<String> depts = Store.csv(req.get("deptid"));
            for (JsonObject u : s.find("users", o -> "3".equals(str(o, "role")) && (depts.isEmpty() || depts.contains("-1") || depts.contains(str(o, "deptid"))))) {
                JsonObject row = Account.joinStudent(u);
                row.addProperty("roleid", "3");
                JsonArray students = new JsonArray();
                for (JsonObject rot : rots) {
                    if (!str(u, "id").equals(str(rot, "teacherid"))) continue;
                    JsonObject st = new JsonObject();
                    st.addProperty("id", str(rot, "studentid"));
                    st.addProperty("name", Account.name(s, str(rot, "studentid")));
                    students.add(st);
                }
                row.add("students", students);
                out.add(row);
            }
        } else {
            for (JsonObject rot : sorted(rots)) {
                JsonObject row = Account.joinStudent(s.byId("users", str(rot, "studentid")));
                row.addProperty("roleid", "2");
                for (String k : new String[]{"planid", "cycleid", "year", "month", "monthtype"}) row.addProperty(k, str(rot, k));
                JsonObject teacher = s.byId("users", str(rot, "teacherid"));
                if (teacher != null) row.addProperty("teachername", str(teacher, "username"));
                JsonObject a = assessment(s, rot);
                row.addProperty("score", a == null ? "" : str(a, "score"));
                row.addProperty("status", str(rot, "examstatus").isEmpty() ? "0" : str(rot, "examstatus"));
                row.addProperty("examid", str(rot, "examid"));
                List<JsonObject> tasks = tasks(s, rot);
                int done = 0;
                for (JsonObject t : tasks) if (Osce.taskDone(s, t)) done++;
                row.addProperty("desc", "1".equals(str(rot, "examstatus")) ? "已经申请出科考" : done + "/" + tasks.size());
                out.add(row);
            }
        }
        return Routes.list(out);
    }

    /**
     * An exit exam application: the student joins the department's exit exam (an online exam of etype 1
     * of the same cycle) when one is set, which arranges it (status 2); else the application waits (1).
     */
    private static JsonElement applyExam(Store s, StubServer.Req req) {
        JsonObject rot = find(s, req.get("id"), req.get("planid"), req.get("cycleid"), req.get("year"), req.get("month"), req.get("monthtype"));
        if (rot == null) return Routes.err(1, "没有该轮转记录");
        if (!str(rot, "examstatus").isEmpty() && !"0".equals(str(rot, "examstatus"))) return Routes.err(1, "已经申请出科考");
        JsonObject exam = s.first("onlineexams", o -> "1".equals(str(o, "etype")) && str(o, "cycleid").equals(str(rot, "cycleid")) && Store.phase(str(o, "estarttime"), str(o, "eendtime")) != 3);
        if (exam == null) {
            rot.addProperty("examstatus", "1");
        } else {
            List<String> students = Store.csv(str(exam, "students"));
            if (!students.contains(str(rot, "studentid"))) students.add(str(rot, "studentid"));
            exam.addProperty("students", String.join(",", students));
            rot.addProperty("examstatus", "2");
            rot.addProperty("examid", str(exam, "eid"));
        }
        return done("申请成功");
    }

    /** Zips idlist and scorelist onto the assessment items, each capped at the item's total; the score is their sum. */
    private static JsonElement assess(Store s, StubServer.Req req) {
        JsonObject rot = find(s, req.get("id"), req.get("planid"), req.get("cycleid"), req.get("year"), req.get("month"), "");
        if (rot == null) return Routes.err(1, "没有该轮转记录");
        List<String> ids = Store.csv(req.get("idlist")), scores = Store.csv(req.get("scorelist"));
        if (ids.size() != scores.size()) return Routes.err(1, "参数错误");
        JsonObject a = assessment(s, rot);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("studentid", req.get("id"));
            for (String k : new String[]{"planid", "cycleid", "year", "month"}) a.addProperty(k, str(rot, k));
            a.add("items", new JsonObject());
            s.insert("assessments", a);
        }
        JsonObject items = a.getAsJsonObject("items");
        for (int i = 0; i < ids.size(); i++) {
            JsonObject item = s.byId("assessitems", ids.get(i));
            if (item == null) continue;
            double v;
            try {
                v = Double.parseDouble(scores.get(i));
            } catch (NumberFormatException e) {
                return Routes.err(1, "分数格式错误");
            }
            items.addProperty(ids.get(i), Math.max(0, Math.min(v, num(item, "total"))));
        }
        double sum = 0;
        for (Map.Entry<String, JsonElement> e : items.entrySet()) sum += e.getValue().getAsDouble();
        a.addProperty("score", Store.round(sum));
        a.addProperty("assessor", req.uid);
        a.addProperty("time", Routes.now());
        return done("提交成功");
    }

    /** An exit exam's arrangement with the student's best score, the average of the best scores and the rank. */
    private static JsonElement arrange(Store s, String student, String examId) {
        JsonObject e = s.first("onlineexams", o -> examId.equals(str(o, "eid")));
        if (e == null) return Routes.err(1, "考试不存在");
        JsonObject out = Routes.ok();
        out.addProperty("name", str(e, "ename"));
        out.addProperty("address", str(e, "eaddress"));
        out.addProperty("starttime", str(e, "estarttime"));
        out.addProperty("endtime", str(e, "eendtime"));
        out.addProperty("kstime", str(e, "duration"));
        out.addProperty("teacher", str(e, "eteacher"));
        List<String> names = new ArrayList<>();
        for (String id : Store.csv(str(e, "students"))) names.add(Account.name(s, id));
        out.addProperty("students", String.join(",", names));
        Theory.rankInto(s, e, student, out, "average");
        return out;
    }

    private static JsonElement documents(Store s, String uid) {
        JsonObject rot = current(s, uid);
        JsonObject cycle = rot == null ? null : s.byId("cycles", str(rot, "cycleid"));
        String dept = str(cycle, "deptid");
        JsonArray mine = new JsonArray(), all = new JsonArray();
        for (JsonObject d : s.all("orgdocuments")) {
            JsonObject row = d.deepCopy();
            JsonObject p = s.first("docprogress", o -> uid.equals(str(o, "uid")) && str(d, "documentId").equals(str(o, "documentId")));
            row.addProperty("progress", p == null ? 0 : (int) num(p, "progress"));
            row.addProperty("currentPage", p == null ? 0 : (int) num(p, "currentPage"));
            row.addProperty("time", p == null ? 0 : (int) num(p, "time"));
            row.addProperty("orgid", str(d, "deptid").isEmpty() ? "0" : str(d, "deptid"));
            all.add(row);
            if (!dept.isEmpty() && dept.equals(str(d, "deptid"))) mine.add(row.deepCopy());
        }
        JsonObject out = Routes.ok();
        out.add("thisDept", mine);
        out.add("allDept", all);
        out.addProperty("deptName", str(cycle, "name"));
        // 1 signed in, -1 in a department and not signed yet (the sign button is enabled), -2 in no department now
        out.addProperty("isCheck", dept.isEmpty() ? -2 : s.first("cyclesigns", o -> uid.equals(str(o, "uid")) && dept.equals(str(o, "deptid"))) != null ? 1 : -1);
        return out;
    }
}
