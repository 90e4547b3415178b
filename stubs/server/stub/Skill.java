/*
 * Stand-in for the app's backend server (part of stubs/server): clinical skill observation evaluations
 * (SERVER-API §2.11). An evaluation is applied for a student and an examining teacher, can be withdrawn,
 * gets its patient data and is marked once (the marking-sheet cells, the total, the comment, the
 * signature and the good-practice photos). States and all totals per teacher or department are counted
 * from the stored evaluations.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import static stub.Store.csv;
import static stub.Store.str;

final class Skill {
    private Skill() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("skilllist", (req, opt) -> {
            boolean all = Account.isAdmin(s, req.uid);
            String type = req.get("type");
            return page(s, req, e -> (all || req.uid.equals(str(e, "studentid")) || req.uid.equals(str(e, "teacherid"))
                    || req.uid.equals(str(e, "creatorid"))) && tab(type, state(e)));
        });
        r.handler("skilllist4teacher", (req, opt) -> page(s, req, e -> req.get("teacherid").equals(str(e, "teacherid"))));
        r.handler("activitylist4dept", (req, opt) -> {
            String type = req.get("type");
            String dept = req.get("deptid");
            if (type.isEmpty() || type.equals("8")) {
                return page(s, req, e -> inDepts(dept, str(s.byId("users", str(e, "studentid")), "deptid")));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : s.where("activities", "activitytype", type)) {
                if (inDepts(dept, str(s.byId("users", str(a, "teacherid")), "deptid"))) rows.add(Teaching.round(s, a, req.uid));
            }
            rows.sort((x, y) -> str(y, "starttime").compareTo(str(x, "starttime")));
            return Routes.list(Routes.page(req, opt, rows, true));
        });
        r.handler("skilldetail4teacher", (req, opt) -> perTeacher(s, req.get("deptid")));
        r.handler("skilldetail4dept", (req, opt) -> perDept(s, req.get("deptid"), "8"));
        r.handler("activitycount4dept", (req, opt) -> perDept(s, req.get("deptid"), req.get("type")));
        r.handler("skillproject", (req, opt) -> {
            // advanced: the projects the student has not yet been evaluated on
            List<JsonObject> projects = new ArrayList<>();
            List<JsonObject> advanced = new ArrayList<>();
            for (JsonObject p : s.all("skillprojects")) {
                JsonObject row = simple(str(p, "id"), str(p, "name"));
                projects.add(row);
                String pid = str(p, "id");
                boolean done = s.first("skillevals", e -> pid.equals(str(e, "projectid")) && req.get("studentid").equals(str(e, "studentid"))
                        && !"1".equals(str(e, "cancelled"))) != null;
                if (!done) advanced.add(row);
            }
            JsonObject out = Routes.list(projects);
            out.add("advanced", Store.array(advanced));
            return out;
        });
        r.handler("skilltable", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : s.where("skillforms", "projectid", req.get("projectid"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(f, "id"));
                row.addProperty("name", str(f, "name"));
                row.addProperty("path", formUrl(r, req, f));
                rows.add(row);
            }
            return Routes.list(rows);
        });
        r.handler("skillapply", (req, opt) -> apply(s, req));
        r.handler("skilldetail", (req, opt) -> detail(r, s, req));
        r.handler("cancelskill", (req, opt) -> {
            JsonObject e = s.byId("skillevals", req.get("evaluateid"));
            if (e == null) return Routes.err(1, "评估不存在");
            if (state(e) >= 2) return Routes.err(1, "评估已结束，不能撤回");
            e.addProperty("cancelled", "1");
            return Teaching.done("已撤回");
        });
        r.handler("patientinfo", (req, opt) -> {
            JsonObject e = s.byId("skillevals", req.get("evaluateid"));
            if (e == null) return Routes.err(1, "评估不存在");
            e.addProperty("patient", req.get("patient"));
            e.addProperty("sex", req.get("sex"));
            e.addProperty("casenumber", req.get("casenumber"));
            e.addProperty("patientextend", req.get("extend"));
            return Teaching.done("保存成功");
        });
        r.handler("skillsetscore", (req, opt) -> setScore(r, s, req));
        r.handler("skillscore", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.where("skillscores", "evalid", req.get("id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("sheetnumber", Routes.parse(str(c, "sheetnumber"), 0));
                row.addProperty("row", Routes.parse(str(c, "row"), 0));
                row.addProperty("col", Routes.parse(str(c, "col"), 0));
                row.addProperty("value", str(c, "value"));
                row.addProperty("obj", str(c, "obj"));
                rows.add(row);
            }
            return Routes.list(rows);
        });
        r.handler("skillpeople", (req, opt) -> {
            String role = opt.get("role");
            JsonObject me = s.byId("users", req.uid);
            List<JsonObject> all = Account.users(s, role);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject u : all) if (str(u, "deptid").equals(str(me, "deptid"))) mine.add(u);
            JsonObject data = new JsonObject();
            String key = role.equals("3") ? "teacher" : "student";
            data.add("all" + key, Store.array(Account.persons(all)));
            data.add("cur" + key, Store.array(Account.persons(mine)));
            JsonObject out = Routes.ok();
            out.add("data", data);
            return out;
        });
    }

    static JsonObject simple(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    static boolean inDepts(String depts, String dept) {
        return depts.isEmpty() || depts.equals("-1") || csv(depts).contains(dept);
    }

    /** A form without a file of its own gets the stand-in's observation sheet. */
    static String formUrl(Routes r, StubServer.Req req, JsonObject form) {
        if (form == null) return "";
        if (str(form, "file").isEmpty()) return str(sheet(r, req, form), "modelpath");
        return "http://" + req.host + "/files/" + str(form, "file");
    }

    /**
     * The observation sheet (see Osce.sheet), multiple choice (rule 32): one mark per item row in
     * C2:E3, the overall rating (总评) chosen in row 5 under its labels in row 4 (rule 43), and the
     * examiner's comment in the photo cell C6:E7 beside its description cell B6:B7 (rules 41, 42).
     */
    static JsonObject sheet(Routes r, StubServer.Req req, JsonObject form) {
        return Osce.sheet(r, req, form, "skill-sheet.xls", new Object[][]{
                {null, "评分项目", "优", "良", "差"},
                {null, "无菌操作"},
                {null, "穿刺定位"},
                {null, "总评", "优秀", "良好", "不合格"},
                {null, ""},
                {null, "考官评语", "请填写评语"},
                {},
                {},
                {1, "$", 1, 2, 7, 5, "#"},
                {2, "$", 2, 3, 3, 5, "#", "$", 5, 3, 5, 5, "#"},
                {32, 1},
                {41, "$", 6, 2, 7, 2, "#"},
                {42, "$", 6, 3, 7, 5, "#"},
                {43, 5},
                {99}}, "B6:B7", "C6:E7");
    }

    /** The end of an evaluation: its start plus the suggested minutes. */
    static String end(JsonObject e) {
        LocalDateTime start = Store.time(str(e, "starttime"));
        if (start == null) return str(e, "starttime");
        return start.plusMinutes(Routes.parse(str(e, "suggesttime"), 0)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** 0 not started, 1 running, 2 marked, 4 withdrawn (the list shows each one step up). */
    static int state(JsonObject e) {
        if ("1".equals(str(e, "cancelled"))) return 4;
        if (!str(e, "scoretime").isEmpty()) return 2;
        return Store.phase(str(e, "starttime"), "") == 1 ? 0 : 1;
    }

    /** The list tabs: -1 all, 1 not started, 2 running, 3 ended, 5 withdrawn. */
    static boolean tab(String type, int state) {
        return type.isEmpty() || type.equals("-1") || Routes.parse(type, -1) == state + 1;
    }

    private static JsonElement page(Store s, StubServer.Req req, Predicate<JsonObject> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : s.find("skillevals", p)) rows.add(row(s, e));
        rows.sort((x, y) -> str(y, "starttime").compareTo(str(x, "starttime")));
        return Routes.list(Routes.page(req, Routes.options(""), rows, true));
    }

    /** A SKillEvaluateBen row. */
    static JsonObject row(Store s, JsonObject e) {
        JsonObject teacher = s.byId("users", str(e, "teacherid"));
        JsonObject student = s.byId("users", str(e, "studentid"));
        int comments = s.find("comments", c -> "skill".equals(str(c, "kind")) && str(e, "id").equals(str(c, "target"))).size();
        JsonObject o = new JsonObject();
        o.addProperty("id", Routes.parse(str(e, "id"), 0));
        o.addProperty("state", state(e));
        o.addProperty("count", 0);
        o.addProperty("join", 0);
        o.addProperty("teacherid", Routes.parse(str(e, "teacherid"), 0));
        o.addProperty("recorderid", 0);
        o.addProperty("supervisorid", "");
        o.addProperty("pic", str(teacher, "pic"));
        o.addProperty("teachername", str(teacher, "username"));
        o.addProperty("starttime", str(e, "starttime"));
        o.addProperty("endtime", end(e));
        o.addProperty("name", str(e, "project"));
        o.addProperty("address", str(e, "address"));
        o.addProperty("evaluatecount", comments);
        o.addProperty("creatorid", Routes.parse(str(e, "creatorid"), 0));
        o.addProperty("teacherpic", str(teacher, "pic"));
        o.addProperty("studentpic", str(student, "pic"));
        o.addProperty("studentid", Routes.parse(str(e, "studentid"), 0));
        o.addProperty("studentname", str(student, "username"));
        o.addProperty("suggesttime", Routes.parse(str(e, "suggesttime"), 0));
        o.addProperty("commentcount", comments);
        return o;
    }

    /** ClinicalSkillTotal: per examining teacher of the departments, the evaluations and the latest one. */
    private static JsonElement perTeacher(Store s, String depts) {
        List<JsonObject> rows = new ArrayList<>();
        int total = 0;
        for (JsonObject t : Account.users(s, "3")) {
            if (!inDepts(depts, str(t, "deptid"))) continue;
            List<JsonObject> mine = s.find("skillevals", e -> str(t, "id").equals(str(e, "teacherid")) && state(e) != 4);
            JsonObject row = total(mine);
            row.addProperty("teacherid", Routes.parse(str(t, "id"), 0));
            row.addProperty("teachername", str(t, "username"));
            row.addProperty("gonghao", str(t, "gonghao"));
            row.addProperty("pic", str(t, "pic"));
            row.addProperty("deptid", Routes.parse(str(t, "deptid"), 0));
            row.addProperty("deptname", str(t, "keshi"));
            rows.add(row);
            total += mine.size();
        }
        JsonObject out = Routes.list(rows);
        out.addProperty("totalcount", String.valueOf(total));
        return out;
    }

    /**
     * ClinicalSkillTotal per department: type 8 counts the skill evaluations of the department's students,
     * another activity type the activities its teachers hold.
     */
    private static JsonElement perDept(Store s, String depts, String type) {
        Map<String, List<JsonObject>> byDept = new LinkedHashMap<>();
        for (JsonObject d : s.all("depts")) if (inDepts(depts, str(d, "id"))) byDept.put(str(d, "id"), new ArrayList<>());
        Function<JsonObject, String> deptOf;
        List<JsonObject> items;
        if (type.isEmpty() || type.equals("8")) {
            items = s.find("skillevals", e -> state(e) != 4);
            deptOf = e -> str(s.byId("users", str(e, "studentid")), "deptid");
        } else {
            items = s.find("activities", a -> type.equals(str(a, "activitytype")) && Teaching.state(a) >= 1 && Teaching.state(a) <= 3);
            deptOf = a -> str(s.byId("users", str(a, "teacherid")), "deptid");
        }
        for (JsonObject x : items) {
            List<JsonObject> l = byDept.get(deptOf.apply(x));
            if (l != null) l.add(x);
        }
        List<JsonObject> rows = new ArrayList<>();
        int total = 0;
        for (Map.Entry<String, List<JsonObject>> e : byDept.entrySet()) {
            JsonObject row = total(e.getValue());
            row.addProperty("deptid", Routes.parse(e.getKey(), 0));
            row.addProperty("deptname", str(s.byId("depts", e.getKey()), "name"));
            rows.add(row);
            total += e.getValue().size();
        }
        JsonObject out = Routes.list(rows);
        out.addProperty("totalcount", String.valueOf(total));
        return out;
    }

    private static JsonObject total(List<JsonObject> items) {
        String last = "";
        for (JsonObject x : items) if (str(x, "starttime").compareTo(last) > 0) last = str(x, "starttime");
        JsonObject row = new JsonObject();
        row.addProperty("count", items.size());
        row.addProperty("lasttime", last);
        return row;
    }

    private static JsonElement apply(Store s, StubServer.Req req) {
        if (s.byId("users", req.get("teacherid")) == null) return Routes.err(1, "请选择考核老师");
        List<String> students = csv(req.get("studentid"));
        if (students.isEmpty()) return Routes.err(1, "请选择学员");
        if (req.get("projectid").isEmpty()) return Routes.err(1, "请选择评估项目");
        // one evaluation per chosen student
        for (String student : students) {
            JsonObject e = new JsonObject();
            for (String k : new String[]{"project", "projectid", "address", "starttime", "suggesttime", "teacherid", "studentsscore", "forstudent", "extend"}) {
                e.addProperty(k, Store.stamp(req.get(k)));
            }
            e.addProperty("studentid", student);
            e.addProperty("creatorid", req.uid);
            e.addProperty("createtime", Routes.now());
            s.insert("skillevals", e);
        }
        return Teaching.done("申请成功");
    }

    private static JsonElement detail(Routes r, Store s, StubServer.Req req) {
        JsonObject e = s.byId("skillevals", req.get("id"));
        if (e == null) return Routes.err(1, "评估不存在");
        JsonObject teacher = s.byId("users", str(e, "teacherid"));
        JsonObject student = s.byId("users", str(e, "studentid"));
        JsonObject form = s.byId("skillforms", str(e, "forstudent"));
        JsonObject d = new JsonObject();
        d.addProperty("evaluatedesc", str(e, "evaluatedesc"));
        d.addProperty("formid", str(e, "forstudent"));
        d.addProperty("formname", str(form, "name"));
        d.addProperty("form", formUrl(r, req, form));
        d.addProperty("formsize", (int) Store.num(form, str(form, "file").isEmpty() ? "modelsize" : "size"));
        d.addProperty("teachergonghao", str(teacher, "gonghao"));
        d.addProperty("teacherdeptname", str(teacher, "keshi"));
        d.addProperty("studentgonghao", str(student, "gonghao"));
        d.addProperty("studentdeptname", str(student, "keshi"));
        d.addProperty("state", state(e));
        d.addProperty("project", str(e, "project"));
        d.addProperty("projectid", Routes.parse(str(e, "projectid"), 0));
        d.addProperty("address", str(e, "address"));
        d.addProperty("starttime", str(e, "starttime"));
        d.addProperty("suggesttime", str(e, "suggesttime"));
        d.addProperty("teacherid", Routes.parse(str(e, "teacherid"), 0));
        d.addProperty("teachername", str(teacher, "username"));
        d.addProperty("studentid", Routes.parse(str(e, "studentid"), 0));
        d.addProperty("studentname", str(student, "username"));
        d.addProperty("forstudent", Routes.parse(str(e, "forstudent"), 0));
        d.addProperty("extend", str(e, "extend"));
        d.addProperty("creatorid", Routes.parse(str(e, "creatorid"), 0));
        if (!str(e, "patient").isEmpty()) {
            JsonObject p = new JsonObject();
            p.addProperty("patient", str(e, "patient"));
            p.addProperty("sex", Routes.parse(str(e, "sex"), 0));
            p.addProperty("casenumber", str(e, "casenumber"));
            p.addProperty("extend", str(e, "patientextend"));
            d.add("patient", p);
        }
        d.addProperty("evaluation", str(e, "evaluatedesc"));
        d.addProperty("summarize", str(e, "summarize"));
        d.addProperty("positive", str(e, "positive"));
        d.addProperty("negative", str(e, "negative"));
        JsonArray good = new JsonArray();
        for (JsonObject f : s.find("files", f -> str(e, "id").equals(str(f, "activityid")) && "skillgood".equals(str(f, "usage")))) {
            JsonObject img = new JsonObject();
            img.addProperty("url", str(f, "path"));
            img.addProperty("size", (int) Store.num(f, "size"));
            good.add(img);
        }
        d.add("positiveimg", good);
        d.add("negativeimage", new JsonArray());
        JsonObject out = Routes.ok();
        out.add("data", d);
        return out;
    }

    /** The marking: the backslash-joined parallel lists become cells; summarize is the total. */
    private static JsonElement setScore(Routes r, Store s, StubServer.Req req) {
        JsonObject e = s.byId("skillevals", req.get("id"));
        if (e == null) return Routes.err(1, "评估不存在");
        if (state(e) == 4) return Routes.err(1, "评估已撤回");
        if (!req.uid.equals(str(e, "teacherid"))) return Routes.err(1, "只有考核老师可以评分");
        String[] sheets = req.get("sheets").split("\\\\", -1);
        String[] rows = req.get("rows").split("\\\\", -1);
        String[] cols = req.get("cols").split("\\\\", -1);
        String[] values = req.get("values").split("\\\\", -1);
        String id = str(e, "id");
        s.find("skillscores", c -> id.equals(str(c, "evalid"))).forEach(c -> s.remove("skillscores", str(c, "id")));
        for (int i = 0; i < sheets.length && i < rows.length && i < cols.length && i < values.length; i++) {
            if (rows[i].isEmpty() && cols[i].isEmpty()) continue;
            JsonObject c = new JsonObject();
            c.addProperty("evalid", id);
            c.addProperty("sheetnumber", sheets[i]);
            c.addProperty("row", rows[i]);
            c.addProperty("col", cols[i]);
            c.addProperty("value", values[i]);
            s.insert("skillscores", c);
        }
        e.addProperty("summarize", req.get("summarize"));
        e.addProperty("evaluatedesc", req.get("evaluatedesc"));
        e.addProperty("scoretime", Routes.now());
        s.find("files", f -> id.equals(str(f, "activityid")) && "skillgood".equals(str(f, "usage"))).forEach(f -> s.remove("files", str(f, "id")));
        for (Map.Entry<String, String> f : req.fileParts.entrySet()) {
            if (f.getKey().equals("img_sign")) {
                e.addProperty("sign", f.getValue());
            } else {
                Uploads.save(r, req, id, "skillgood", f.getValue(), null);
            }
        }
        return Teaching.done("评分成功");
    }
}
