/*
 * Stand-in for the app's backend server (part of stubs/server): the annual skill exam (SERVER-API §2.9).
 * A group (annualgroups) holds exams (annualexams, with their students); an exam holds stations
 * (annualstations: one exam item "title", its examiners and marking sheet). Examiners mark through
 * examnew/setscore, so every score, average, progress and count here is worked out from "scores":
 * a student's station score is the average of the examiners' marks, the exam score the sum over stations.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.Store.num;
import static stub.Store.str;

final class SkillYear {
    private SkillYear() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("annualexamlist", (req, opt) -> groups(s, req, false));
        r.handler("adminannualexamlist", (req, opt) -> groups(s, req, true));
        r.handler("annualdetailforstudent", (req, opt) -> station(r, req, s, req.get("eid"), req.get("studentid"), "", "", req.uid));
        r.handler("annualprojectteachers", (req, opt) -> station(r, req, s, req.get("eid"), req.get("studentid"), "", req.get("examprojectid"), req.uid));
        r.handler("annualdetailbytitle", (req, opt) -> station(r, req, s, req.get("eid"), req.get("studentid"), req.get("stationid"), req.get("titleid"), req.uid));
        r.handler("annualdetailbyteacher", (req, opt) -> byTeacher(r, req, s, req.get("eid"), req.get("teacherid")));
        r.handler("annualdetailbystation", (req, opt) -> merged(s, req, SkillYear::byStation));
        r.handler("annualallteacher", (req, opt) -> merged(s, req, SkillYear::allTeachers));
        r.handler("annualallstudent", (req, opt) -> merged(s, req, SkillYear::allStudents));
        r.handler("annualmystudent", (req, opt) -> myStudents(s, req.get("eid"), req.uid));
        r.handler("annualstudentlist", (req, opt) -> {
            JsonObject e = exam(s, req.get("eid"));
            List<JsonObject> out = new ArrayList<>();
            for (String id : Store.csv(str(e, "students"))) out.add(Account.person(s.byId("users", id)));
            return Routes.list(out);
        });
        r.handler("annualevaluteforstudent", (req, opt) -> finishTitle(s, req.get("eid"), req.get("studentid"), req.get("titleid")));
        r.handler("annualclearscore", (req, opt) -> clearScore(s, req));
        r.handler("annualerrorlist", (req, opt) -> {
            // the app asks for the pending requests with type 1 and the handled ones with type 0
            boolean pending = "1".equals(req.get("type"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject err : s.all("annualerrors")) if (("0".equals(str(err, "result"))) == pending) out.add(errorView(s, err));
            out.sort((a, b) -> str(b, "applytime").compareTo(str(a, "applytime")));
            return Routes.list(Routes.page(req, opt, out, true));
        });
        r.handler("annualerrordetail", (req, opt) -> {
            JsonObject err = s.byId("annualerrors", req.get("errorid"));
            if (err == null) return Routes.err(1, "记录不存在");
            JsonObject out = errorView(s, err);
            out.addProperty("status", 0);
            out.addProperty("msg", "");
            return out;
        });
        r.handler("annualfixerror", (req, opt) -> fixError(s, req));
        r.handler("annualstationprojectstudent", (req, opt) -> {
            JsonObject st = s.first("annualstations", o -> str(o, "eid").equals(req.get("eid")) && str(o, "id").equals(req.get("stationed")));
            List<JsonObject> out = new ArrayList<>();
            if (st != null) for (String id : Store.csv(str(exam(s, req.get("eid")), "students"))) out.add(studentRow(r, req, s, st, id));
            return Routes.list(out);
        });
    }

    // ---- lookups and scores ----

    /** The exams a request names: the exam eid, else the exams of the group (eid or groupid may hold the group id). */
    static List<JsonObject> exams(Store s, String groupid, String eid) {
        JsonObject e = exam(s, eid);
        List<JsonObject> out = new ArrayList<>();
        if (e != null) {
            out.add(e);
            return out;
        }
        String g = s.byId("annualgroups", eid) != null ? eid : groupid;
        return s.where("annualexams", "groupid", g);
    }

    /** Runs a per-exam view for every exam the request names and joins their data lists. */
    private static JsonElement merged(Store s, StubServer.Req req, java.util.function.BiFunction<Store, String, JsonElement> view) {
        JsonObject out = null;
        for (JsonObject e : exams(s, req.get("groupid"), req.get("eid"))) {
            JsonObject one = view.apply(s, str(e, "eid")).getAsJsonObject();
            if (out == null) out = one;
            else out.getAsJsonArray("data").addAll(one.getAsJsonArray("data"));
        }
        return out == null ? Routes.list(new ArrayList<>()) : out;
    }

    /** An annual exam, else an OSCE exam (the admin watches those on the same screens). */
    static JsonObject exam(Store s, String eid) {
        JsonObject e = s.first("annualexams", o -> eid.equals(str(o, "eid")));
        return e != null ? e : s.first("osceexams", o -> eid.equals(str(o, "eid")));
    }

    /** The stations of an annual exam, else those of an OSCE exam in the annual station's fields. */
    static List<JsonObject> stations(Store s, String eid) {
        List<JsonObject> out = s.where("annualstations", "eid", eid);
        if (!out.isEmpty()) return out;
        for (JsonObject o : s.where("oscestations", "eid", eid)) {
            JsonObject st = new JsonObject();
            st.addProperty("id", str(o, "stationid"));
            st.addProperty("eid", eid);
            st.addProperty("name", str(o, "stationname"));
            st.addProperty("titleid", str(o, "titleid"));
            st.addProperty("project", str(o, "skillname"));
            st.addProperty("teachers", str(o, "teacherid"));
            st.addProperty("formid", str(o, "formid"));
            st.addProperty("suggesttime", num(o, "evaluatime"));
            st.addProperty("address", str(o, "address"));
            st.addProperty("starttime", str(o, "starttime"));
            st.addProperty("endtime", str(o, "endtime"));
            out.add(st);
        }
        return out;
    }

    /** One examiner's mark of a student at a station. */
    static JsonObject mark(Store s, JsonObject st, String student, String teacher) {
        return Osce.score(s, str(st, "titleid"), str(st, "eid"), student, str(st, "id"), teacher);
    }

    /** A student's station score: the average of the examiners' marks, or null when none marked yet. */
    static Double stationScore(Store s, JsonObject st, String student) {
        double sum = 0;
        int n = 0;
        for (String t : Store.csv(str(st, "teachers"))) {
            JsonObject m = mark(s, st, student, t);
            if (m != null) {
                sum += num(m, "score");
                n++;
            }
        }
        return n == 0 ? null : Store.round(sum / n);
    }

    /** A student's exam score: the sum of the station scores, or null when no station is marked. */
    static Double total(Store s, String eid, String student) {
        double sum = 0;
        boolean any = false;
        for (JsonObject st : stations(s, eid)) {
            Double v = stationScore(s, st, student);
            if (v != null) {
                sum += v;
                any = true;
            }
        }
        return any ? Store.round(sum) : null;
    }

    /** The average exam score over the students with a score. */
    static double average(Store s, JsonObject e) {
        double sum = 0;
        int n = 0;
        for (String id : Store.csv(str(e, "students"))) {
            Double v = total(s, str(e, "eid"), id);
            if (v != null) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? 0 : Store.round(sum / n);
    }

    /** Marks given at a station / marks expected (students × examiners). */
    static double progress(Store s, JsonObject st, List<String> students) {
        List<String> teachers = Store.csv(str(st, "teachers"));
        int done = 0;
        for (String id : students) for (String t : teachers) if (mark(s, st, id, t) != null) done++;
        int expected = students.size() * teachers.size();
        return expected == 0 ? 0 : Store.round((double) done / expected);
    }

    // ---- lists ----

    private static boolean takesPart(Store s, JsonObject e, String uid) {
        if (Store.csv(str(e, "students")).contains(uid)) return true;
        for (JsonObject st : stations(s, str(e, "eid"))) if (Store.csv(str(st, "teachers")).contains(uid)) return true;
        return false;
    }

    /** The exam groups (eid = the group id) with their exams in arrexam; status from the group's dates. */
    private static JsonElement groups(Store s, StubServer.Req req, boolean all) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : s.all("annualgroups")) {
            if (!Osce.matchesTab(g, req.get("status"))) continue;
            JsonArray exams = new JsonArray();
            List<String> students = new ArrayList<>(), teachers = new ArrayList<>();
            int done = 0, expected = 0;
            for (JsonObject e : s.where("annualexams", "groupid", str(g, "id"))) {
                if (!all && !takesPart(s, e, req.uid)) continue;
                List<String> es = Store.csv(str(e, "students"));
                List<String> et = new ArrayList<>();
                int eDone = 0, eExpected = 0;
                for (JsonObject st : stations(s, str(e, "eid"))) {
                    for (String t : Store.csv(str(st, "teachers"))) {
                        if (!et.contains(t)) et.add(t);
                        for (String id : es) if (mark(s, st, id, t) != null) eDone++;
                        eExpected += es.size();
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("eid", str(e, "eid"));
                row.addProperty("name", str(e, "name"));
                row.addProperty("organization", str(g, "organization"));
                row.addProperty("starttime", str(e, "starttime"));
                row.addProperty("stoptime", str(e, "stoptime"));
                row.addProperty("status", Store.phase(str(e, "starttime"), str(e, "stoptime")));
                row.addProperty("count", String.valueOf(es.size()));
                row.addProperty("arrcount", String.valueOf(stations(s, str(e, "eid")).size()));
                row.addProperty("teacherscount", String.valueOf(et.size()));
                row.addProperty("progress", eExpected == 0 ? 0 : Store.round((double) eDone / eExpected));
                exams.add(row);
                for (String id : es) if (!students.contains(id)) students.add(id);
                for (String t : et) if (!teachers.contains(t)) teachers.add(t);
                done += eDone;
                expected += eExpected;
            }
            if (exams.size() == 0) continue;
            JsonObject row = new JsonObject();
            row.addProperty("eid", str(g, "id"));
            row.addProperty("name", str(g, "name"));
            row.addProperty("organization", str(g, "organization"));
            row.addProperty("starttime", str(g, "starttime"));
            row.addProperty("stoptime", str(g, "stoptime"));
            row.addProperty("status", Store.phase(str(g, "starttime"), str(g, "stoptime")));
            row.addProperty("count", String.valueOf(students.size()));
            row.addProperty("arrcount", String.valueOf(exams.size()));
            row.add("arrexam", exams);
            row.addProperty("teacherscount", String.valueOf(teachers.size()));
            row.addProperty("progress", expected == 0 ? 0 : Store.round((double) done / expected));
            out.add(row);
        }
        return Routes.list(out);
    }

    // ---- the SkillStation views ----

    private static JsonObject header(Store s, JsonObject e, String student) {
        JsonObject out = Routes.ok();
        JsonObject u = s.byId("users", student);
        out.addProperty("examname", str(e, "name"));
        out.addProperty("studentname", str(u, "username"));
        out.addProperty("studentgonghao", str(u, "gonghao"));
        out.addProperty("base", str(u, "base"));
        Double total = total(s, str(e, "eid"), student);
        out.addProperty("score", total == null ? 0 : total);
        out.addProperty("average", average(s, e));
        out.addProperty("stationnumber", String.valueOf(stations(s, str(e, "eid")).size()));
        out.addProperty("ispublicscore", (int) num(e, "ispublicscore"));
        return out;
    }

    private static JsonObject stationData(Store s, JsonObject st, List<String> students) {
        JsonObject d = new JsonObject();
        d.addProperty("stationed", str(st, "id"));
        d.addProperty("examproject", str(st, "project"));
        d.addProperty("examprojectid", str(st, "titleid"));
        d.addProperty("progress", progress(s, st, students));
        return d;
    }

    /** The fields of one marking row (examiner or student) that come from the station. */
    private static void stationFields(Routes r, StubServer.Req req, Store s, JsonObject row, JsonObject st) {
        JsonObject model = s.first("models", o -> str(st, "formid").equals(str(o, "modelid")));
        row.addProperty("titleid", str(st, "titleid"));
        row.addProperty("project", str(st, "project"));
        row.addProperty("stationid", str(st, "id"));
        row.addProperty("formid", str(st, "formid"));
        row.addProperty("formpath", str(model, "modelpath"));
        row.addProperty("formsize", (long) num(model, "modelsize"));
        row.addProperty("ignoresheet", str(st, "ignoresheet"));
        row.addProperty("suggesttime", (int) num(st, "suggesttime"));
        row.addProperty("address", str(st, "address"));
        row.addProperty("time", str(st, "starttime"));
    }

    private static void markFields(JsonObject row, JsonObject m) {
        row.addProperty("evaluate", m == null ? 0 : 1);
        row.addProperty("score", m == null ? 0 : num(m, "score"));
        row.addProperty("evaluatetime", str(m, "time"));
        row.addProperty("usedtime", (int) num(m, "usedtime"));
    }

    /** One student's stations (optionally one station or title), each with its examiners and their marks. */
    private static JsonElement station(Routes r, StubServer.Req req, Store s, String eid, String student, String stationId, String titleId, String viewer) {
        JsonObject e = exam(s, eid);
        if (e == null) return Routes.err(1, "考试不存在");
        JsonObject out = header(s, e, student);
        List<String> one = new ArrayList<>();
        one.add(student);
        JsonArray data = new JsonArray();
        for (JsonObject st : stations(s, eid)) {
            if (!stationId.isEmpty() && !stationId.equals(str(st, "id"))) continue;
            if (!titleId.isEmpty() && !titleId.equals(str(st, "titleid"))) continue;
            JsonObject d = stationData(s, st, one);
            Double v = stationScore(s, st, student);
            d.addProperty("average", v == null ? 0 : v);
            List<String> teachers = Store.csv(str(st, "teachers"));
            d.addProperty("canevaluate", teachers.contains(viewer) ? 1 : 0);
            d.addProperty("myevaluate", mark(s, st, student, viewer) != null ? 1 : 0);
            JsonArray rows = new JsonArray();
            for (String t : teachers) {
                JsonObject u = s.byId("users", t);
                JsonObject row = new JsonObject();
                row.addProperty("id", t);
                row.addProperty("name", str(u, "username"));
                row.addProperty("depart", str(u, "keshi"));
                row.addProperty("dept", str(u, "keshi"));
                row.addProperty("deptid", str(u, "deptid"));
                row.addProperty("gonghao", str(u, "gonghao"));
                stationFields(r, req, s, row, st);
                markFields(row, mark(s, st, student, t));
                row.addProperty("teachercount", teachers.size());
                rows.add(row);
            }
            d.add("teachers", rows);
            data.add(d);
        }
        out.add("data", data);
        return out;
    }

    /** An examiner's stations, each listing the exam's students with the examiner's marks (mode 5 of the screen). */
    private static JsonElement byTeacher(Routes r, StubServer.Req req, Store s, String eid, String teacher) {
        JsonObject e = exam(s, eid);
        if (e == null) return Routes.err(1, "考试不存在");
        JsonObject out = Routes.ok();
        JsonObject u = s.byId("users", teacher);
        out.addProperty("examname", str(e, "name"));
        out.addProperty("studentname", str(u, "username"));
        out.addProperty("studentgonghao", str(u, "gonghao"));
        out.addProperty("base", str(u, "keshi"));
        out.addProperty("average", average(s, e));
        out.addProperty("ispublicscore", (int) num(e, "ispublicscore"));
        List<String> students = Store.csv(str(e, "students"));
        JsonArray data = new JsonArray();
        for (JsonObject st : stations(s, eid)) {
            if (!Store.csv(str(st, "teachers")).contains(teacher)) continue;
            JsonObject d = stationData(s, st, students);
            JsonArray rows = new JsonArray();
            double sum = 0;
            int n = 0;
            for (String id : students) {
                JsonObject su = s.byId("users", id);
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("name", str(su, "username"));
                row.addProperty("depart", str(su, "keshi"));
                row.addProperty("dept", str(su, "keshi"));
                row.addProperty("gonghao", str(su, "gonghao"));
                stationFields(r, req, s, row, st);
                JsonObject m = mark(s, st, id, teacher);
                markFields(row, m);
                if (m != null) {
                    sum += num(m, "score");
                    n++;
                }
                rows.add(row);
            }
            d.addProperty("average", n == 0 ? 0 : Store.round(sum / n));
            d.addProperty("canevaluate", students.size());
            d.addProperty("myevaluate", n);
            d.add("teachers", rows);
            data.add(d);
        }
        out.addProperty("stationnumber", String.valueOf(data.size()));
        out.add("data", data);
        return out;
    }

    /** The stations of an exam with the average, progress and the exam item of each. */
    private static JsonElement byStation(Store s, String eid) {
        JsonObject e = exam(s, eid);
        if (e == null) return Routes.err(1, "考试不存在");
        List<String> students = Store.csv(str(e, "students"));
        JsonArray data = new JsonArray();
        for (JsonObject st : stations(s, eid)) {
            JsonObject d = new JsonObject();
            d.addProperty("examproject", str(st, "name"));
            d.addProperty("examprojectid", str(st, "id"));
            double sum = 0;
            int n = 0;
            for (String id : students) {
                Double v = stationScore(s, st, id);
                if (v != null) {
                    sum += v;
                    n++;
                }
            }
            double avg = n == 0 ? 0 : Store.round(sum / n);
            d.addProperty("average", avg);
            d.addProperty("progress", progress(s, st, students));
            JsonObject p = new JsonObject();
            p.addProperty("projectid", str(st, "id")); // the app opens the project screen with it as the station id
            p.addProperty("project", str(st, "project"));
            p.addProperty("stationid", str(st, "id"));
            p.addProperty("titleid", str(st, "titleid"));
            p.addProperty("teachernumber", Store.csv(str(st, "teachers")).size());
            p.addProperty("studentnumber", n);
            p.addProperty("score", avg);
            p.addProperty("starttime", str(st, "starttime"));
            p.addProperty("endtime", str(st, "endtime"));
            JsonArray projects = new JsonArray();
            projects.add(p);
            d.add("projects", projects);
            data.add(d);
        }
        JsonObject out = Routes.ok();
        out.addProperty("examname", str(e, "name"));
        out.add("data", data);
        return out;
    }

    private static JsonElement allTeachers(Store s, String eid) {
        JsonObject e = exam(s, eid);
        List<String> students = Store.csv(str(e, "students"));
        List<String> teachers = new ArrayList<>();
        for (JsonObject st : stations(s, eid)) for (String t : Store.csv(str(st, "teachers"))) if (!teachers.contains(t)) teachers.add(t);
        List<JsonObject> out = new ArrayList<>();
        for (String t : teachers) {
            JsonObject row = Account.joinStudent(s.byId("users", t));
            int stationCount = 0, done = 0;
            for (JsonObject st : stations(s, eid)) {
                if (!Store.csv(str(st, "teachers")).contains(t)) continue;
                stationCount++;
                for (String id : students) if (mark(s, st, id, t) != null) done++;
            }
            int expected = stationCount * students.size();
            row.addProperty("stationcount", stationCount);
            row.addProperty("studentcount", students.size());
            row.addProperty("finishcount", done);
            row.addProperty("progress", expected == 0 ? 0 : Store.round((double) done / expected));
            row.addProperty("score", -1);
            out.add(row);
        }
        return Routes.list(out);
    }

    private static JsonElement allStudents(Store s, String eid) {
        JsonObject e = exam(s, eid);
        List<JsonObject> out = new ArrayList<>();
        double avg = e == null ? 0 : average(s, e);
        for (String id : Store.csv(str(e, "students"))) {
            JsonObject row = Account.joinStudent(s.byId("users", id));
            int stationCount = 0, done = 0;
            for (JsonObject st : stations(s, eid)) {
                stationCount++;
                boolean all = true;
                for (String t : Store.csv(str(st, "teachers"))) if (mark(s, st, id, t) == null) all = false;
                if (all) done++;
            }
            Double total = total(s, eid, id);
            row.addProperty("score", total == null ? -1 : total);
            row.addProperty("average", avg);
            row.addProperty("stationcount", stationCount);
            row.addProperty("finishcount", done);
            row.addProperty("progress", stationCount == 0 ? 0 : Store.round((double) done / stationCount));
            row.addProperty("status", stationCount > 0 && done == stationCount ? 3 : done > 0 ? 2 : 1);
            out.add(row);
        }
        return Routes.list(out);
    }

    /** The students an examiner marks in one exam with the examiner's own mark; finished/total count the marks. */
    private static JsonElement myStudents(Store s, String eid, String teacher) {
        JsonObject e = exam(s, eid);
        List<String> students = Store.csv(str(e, "students"));
        List<JsonObject> out = new ArrayList<>();
        int finished = 0, total = 0;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject st : stations(s, eid)) if (Store.csv(str(st, "teachers")).contains(teacher)) mine.add(st);
        for (String id : students) {
            JsonObject row = Account.joinStudent(s.byId("users", id));
            int done = 0;
            double sum = 0;
            for (JsonObject st : mine) {
                JsonObject m = mark(s, st, id, teacher);
                total++;
                if (m != null) {
                    done++;
                    finished++;
                    sum += num(m, "score");
                }
            }
            row.addProperty("score", done == 0 ? -1 : Store.round(sum));
            row.addProperty("selfscore", done == 0 ? -1 : Store.round(sum));
            row.addProperty("stationcount", mine.size());
            row.addProperty("finishcount", done);
            row.addProperty("status", mine.isEmpty() ? -1 : done == mine.size() ? 3 : done > 0 ? 2 : 1);
            if (!mine.isEmpty()) row.addProperty("titleid", str(mine.get(0), "titleid"));
            out.add(row);
        }
        JsonObject res = Routes.list(out);
        res.addProperty("finished", finished);
        res.addProperty("total", total);
        return res;
    }

    /** One student's row for a station: the station score (average of the examiners' marks) and how many examiners marked. */
    private static JsonObject studentRow(Routes r, StubServer.Req req, Store s, JsonObject st, String id) {
        JsonObject u = s.byId("users", id);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", str(u, "username"));
        row.addProperty("gonghao", str(u, "gonghao"));
        row.addProperty("dept", str(u, "keshi"));
        stationFields(r, req, s, row, st);
        JsonObject last = null;
        int n = 0;
        for (String t : Store.csv(str(st, "teachers"))) {
            JsonObject m = mark(s, st, id, t);
            if (m != null) {
                last = m;
                n++;
            }
        }
        markFields(row, last);
        Double v = stationScore(s, st, id);
        row.addProperty("score", v == null ? 0 : v);
        row.addProperty("average", v == null ? 0 : v);
        row.addProperty("teachercount", n);
        return row;
    }

    private static JsonElement finishTitle(Store s, String eid, String student, String titleId) {
        JsonObject e = exam(s, eid);
        JsonObject st = s.first("annualstations", o -> eid.equals(str(o, "eid")) && titleId.equals(str(o, "titleid")));
        if (e == null || st == null) return Routes.err(1, "考核项目不存在");
        JsonObject out = header(s, e, student);
        out.addProperty("stationid", str(st, "id"));
        out.addProperty("stationname", str(st, "name"));
        out.addProperty("titleid", titleId);
        out.addProperty("titlename", str(st, "project"));
        Double v = stationScore(s, st, student);
        out.addProperty("titlescore", v == null ? 0 : v);
        JsonObject m = Osce.score(s, titleId, eid, student, str(st, "id"), "");
        out.addProperty("evaluatetime", str(m, "time"));
        return out;
    }

    // ---- score disputes ----

    /** An examiner asks to clear his own mark of a student's exam item: a request for the administrators. */
    private static JsonElement clearScore(Store s, StubServer.Req req) {
        String eid = req.get("eid"), student = req.get("studentid"), title = req.get("titleid");
        JsonObject st = s.first("annualstations", o -> eid.equals(str(o, "eid")) && title.equals(str(o, "titleid")));
        JsonObject m = st == null ? null : mark(s, st, student, req.uid);
        if (m == null) return Routes.err(1, "没有您的评分记录");
        if (s.first("annualerrors", o -> "0".equals(str(o, "result")) && str(o, "scoreid").equals(str(m, "id"))) != null) return Routes.err(1, "已提交，等待处理");
        if (req.get("reason").trim().isEmpty()) return Routes.err(1, "请填写原因");
        JsonObject err = new JsonObject();
        err.addProperty("eid", eid);
        err.addProperty("titleid", title);
        err.addProperty("stationid", str(st, "id"));
        err.addProperty("studentid", student);
        err.addProperty("applicant", req.uid);
        err.addProperty("scoreid", str(m, "id"));
        err.addProperty("score", num(m, "score"));
        err.addProperty("evaluatetime", str(m, "time"));
        err.addProperty("applyreason", req.get("reason"));
        err.addProperty("applytime", Routes.now());
        err.addProperty("result", 0);
        s.insert("annualerrors", err);
        return Rotation.done("提交成功");
    }

    /** result 1 agrees (the mark is removed, to be given again), 2 refuses (the mark stays). */
    private static JsonElement fixError(Store s, StubServer.Req req) {
        JsonObject err = s.byId("annualerrors", req.get("errorid"));
        if (err == null) return Routes.err(1, "记录不存在");
        if (!"0".equals(str(err, "result"))) return Routes.err(1, "该申请已处理");
        String result = req.get("result");
        if (!result.equals("1") && !result.equals("2")) return Routes.err(1, "参数错误");
        err.addProperty("result", Integer.parseInt(result));
        err.addProperty("fixer", req.uid);
        err.addProperty("fixtime", Routes.now());
        err.addProperty("fixreason", req.get("reason"));
        if (result.equals("1")) s.remove("scores", str(err, "scoreid"));
        return Rotation.done("处理成功");
    }

    private static void person(JsonObject out, String prefix, JsonObject u) {
        out.addProperty(prefix + "name", str(u, "username"));
        out.addProperty(prefix + "gonghao", str(u, "gonghao"));
        out.addProperty(prefix + "pic", str(u, "pic"));
        out.addProperty(prefix + "dept", str(u, "keshi"));
    }

    private static JsonObject errorView(Store s, JsonObject err) {
        JsonObject e = exam(s, str(err, "eid"));
        JsonObject st = s.byId("annualstations", str(err, "stationid"));
        JsonObject out = new JsonObject();
        out.addProperty("errorid", str(err, "id"));
        person(out, "applicant", s.byId("users", str(err, "applicant")));
        person(out, "stu", s.byId("users", str(err, "studentid")));
        out.addProperty("examname", str(e, "name"));
        out.addProperty("titlename", str(st, "project"));
        out.addProperty("examaddress", str(st, "address"));
        out.addProperty("applyreason", str(err, "applyreason"));
        out.addProperty("evaluatetime", str(err, "evaluatetime"));
        out.addProperty("applytime", str(err, "applytime"));
        out.addProperty("result", (int) num(err, "result"));
        out.addProperty("score", num(err, "score"));
        JsonObject fixer = s.byId("users", str(err, "fixer"));
        if (fixer != null) {
            out.addProperty("fixname", str(fixer, "username"));
            out.addProperty("fixgonghao", str(fixer, "gonghao"));
            out.addProperty("fixdept", str(fixer, "keshi"));
            out.addProperty("fixtime", str(err, "fixtime"));
        }
        return out;
    }
}
