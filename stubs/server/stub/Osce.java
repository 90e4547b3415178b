/*
 * Stand-in for the app's backend server (part of stubs/server): OSCE skill exams, marking and the
 * evaluation lists (SERVER-API §2.8). Every mark a marker submits (examnew/setscore) is one record of
 * "scores": the event (exam item / training / evaluation), exam, station, the one marked, the marker,
 * the total and the marked cells. Lists, statuses, progress and ranks are worked out from those records.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static stub.Store.num;
import static stub.Store.str;

final class Osce {
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Osce() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("invigilatelist", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : s.all("osceexams")) {
                boolean mine = Store.csv(str(e, "students")).contains(req.uid)
                        || s.first("oscestations", o -> str(o, "eid").equals(str(e, "eid")) && req.uid.equals(str(o, "teacherid"))) != null;
                if (mine && matchesTab(e, req.get("status"))) out.add(examRow(s, e));
            }
            return Routes.list(out);
        });
        r.handler("oscelist4admin", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : s.all("osceexams")) if (matchesTab(e, req.get("status"))) out.add(examRow(s, e));
            return Routes.list(Routes.page(req, opt, out, true));
        });
        r.handler("examdetailforstudent", (req, opt) -> studentDetail(r, s, req));
        r.handler("examdetailforteacher", (req, opt) -> teacherDetail(r, s, req));
        r.handler("examstart", (req, opt) -> start(s, req));
        r.handler("examstop", (req, opt) -> {
            JsonObject t = timing(s, req.get("examid"), req.get("stationid"), req.get("studentid"), req.uid);
            if (t == null) return Routes.err(1, "考试尚未开始");
            if (str(t, "stoptime").isEmpty()) t.addProperty("stoptime", Routes.now());
            return Rotation.done("考试结束");
        });
        r.handler("setscore", (req, opt) -> setScore(s, req));
        r.handler("examscoredetail", (req, opt) -> cells(score(s, req.get("id"), req.get("eid"), req.get("sid"), req.get("stationid"), req.get("teacherid"))));
        r.handler("scoredetail", (req, opt) -> cells(score(s, req.get("id"), req.get("eid"), req.get("sid"), "", req.get("tid"))));
        r.handler("evaluatedetail", (req, opt) -> {
            JsonObject sc = s.byId("scores", req.get("id"));
            if (sc == null) {
                List<JsonObject> mine = s.find("scores", o -> req.get("id").equals(str(o, "eventid")) && (req.uid.equals(str(o, "teacherid")) || req.uid.equals(str(o, "studentid"))));
                sc = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            }
            return cells(sc);
        });
        r.handler("evaluate", (req, opt) -> evaluate(r, s, req, opt));
        r.handler("getallmodel", (req, opt) -> {
            return Routes.list(s.where("models", "type", req.get("type")));
        });
    }

    // ---- scores ----

    /** The latest mark matching the given ids; an empty id matches any. */
    static JsonObject score(Store s, String event, String eid, String student, String station, String teacher) {
        List<JsonObject> found = s.find("scores", o -> (event.isEmpty() || event.equals(str(o, "eventid"))) && (eid.isEmpty() || eid.equals(str(o, "eid")))
                && (student.isEmpty() || student.equals(str(o, "studentid"))) && (station.isEmpty() || station.equals(str(o, "stationid")))
                && (teacher.isEmpty() || teacher.equals(str(o, "teacherid"))));
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The marker's latest mark of one marked in an event of the type, or -1 (the participant lists' "not yet"). */
    static double mark(Store s, String type, String event, String student, String marker) {
        List<JsonObject> found = s.find("scores", o -> type.equals(str(o, "type")) && event.equals(str(o, "eventid"))
                && student.equals(str(o, "studentid")) && marker.equals(str(o, "teacherid")));
        return found.isEmpty() ? -1 : num(found.get(found.size() - 1), "score");
    }

    /** The average of the marks given on an event through one form, or "" while there is none. */
    static String average(Store s, String type, String event, String model) {
        List<JsonObject> found = s.find("scores", o -> type.equals(str(o, "type")) && event.equals(str(o, "eventid"))
                && !model.isEmpty() && model.equals(str(o, "modelid")));
        double sum = 0;
        for (JsonObject o : found) sum += num(o, "score");
        return found.isEmpty() ? "" : String.valueOf(Store.round(sum / found.size()));
    }

    private static JsonElement cells(JsonObject sc) {
        List<JsonObject> out = new ArrayList<>();
        if (sc != null) for (JsonElement c : sc.getAsJsonArray("cells")) out.add(c.getAsJsonObject());
        return Routes.list(out);
    }

    /**
     * A submitted marking sheet: sheets, rows, values, objs (and cols) are parallel lists joined with
     * a backslash; one mark per one marked (evaluatedids may list several), replacing the marker's
     * earlier mark of the same event.
     */
    private static JsonElement setScore(Store s, StubServer.Req req) {
        List<String> marked = Store.csv(req.get("evaluatedids"));
        if (marked.isEmpty()) return Routes.err(1, "缺少被评价人");
        String[] sheets = split(req.get("sheets")), rows = split(req.get("rows")), cols = split(req.get("cols")),
                values = split(req.get("values")), objs = split(req.get("objs"));
        JsonArray cells = new JsonArray();
        for (int i = 0; i < rows.length; i++) {
            int row = Routes.parse(rows[i], 0);
            if (row == 0 && i < values.length && values[i].isEmpty()) continue; // the client's "nothing marked" placeholder
            JsonObject c = new JsonObject();
            c.addProperty("sheetnumber", i < sheets.length ? Routes.parse(sheets[i], 0) : 0);
            c.addProperty("row", row);
            c.addProperty("col", i < cols.length ? Routes.parse(cols[i], 0) : 0);
            c.addProperty("value", i < values.length ? values[i] : "");
            c.addProperty("obj", i < objs.length ? objs[i] : "");
            cells.add(c);
        }
        double total;
        try {
            total = req.get("score").isEmpty() ? 0 : Double.parseDouble(req.get("score"));
        } catch (NumberFormatException e) {
            return Routes.err(1, "总分格式错误");
        }
        for (String who : marked) {
            JsonObject sc = s.first("scores", o -> req.get("id").equals(str(o, "eventid")) && req.get("eid").equals(str(o, "eid"))
                    && who.equals(str(o, "studentid")) && req.get("sid").equals(str(o, "stationid")) && req.uid.equals(str(o, "teacherid")));
            if (sc == null) {
                sc = new JsonObject();
                sc.addProperty("eventid", req.get("id"));
                sc.addProperty("eid", req.get("eid"));
                sc.addProperty("studentid", who);
                sc.addProperty("stationid", req.get("sid"));
                sc.addProperty("teacherid", req.uid);
                s.insert("scores", sc);
            }
            sc.addProperty("type", req.get("type"));
            sc.addProperty("modelid", req.get("modelid"));
            sc.addProperty("score", Store.round(total));
            sc.add("cells", cells.deepCopy());
            sc.addProperty("desp", req.get("desp"));
            sc.addProperty("time", Routes.now());
            if (req.fileParts.containsKey("image")) sc.addProperty("image", req.fileParts.get("image"));
            JsonObject t = timing(s, req.get("eid"), req.get("sid"), who, req.uid);
            if (t != null) {
                if (str(t, "stoptime").isEmpty()) t.addProperty("stoptime", Routes.now());
                LocalDateTime a = Store.time(str(t, "starttime")), b = Store.time(str(t, "stoptime"));
                if (a != null && b != null) sc.addProperty("usedtime", ChronoUnit.SECONDS.between(a, b));
            }
        }
        return Rotation.done("提交成功");
    }

    private static String[] split(String joined) {
        if (joined.isEmpty()) return new String[0];
        return joined.split("\\\\", -1);
    }

    // ---- the marking sheet ----

    private static final String SHEET = "marking-sheet.xls";

    /**
     * A model (marking-sheet template) without a file of its own gets the stand-in's sheet when the
     * server starts: a small real .xls made with POI and written once to the server's files folder;
     * its URL and size go into the model record. The sheet holds the layout rules ExcelView reads from column A (header
     * region B1:E4, click cells C2:D3 whose own values are the marks, score column E, sum row 4).
     */
    static JsonObject sheet(Routes r, StubServer.Req req, JsonObject model) {
        return sheet(r, req, model, SHEET, new Object[][]{
                {null, "评分项目", "优", "差", "得分"},
                {null, "病史采集", 10, 0},
                {null, "体格检查", 10, 0},
                {null, "总分"},
                {},
                {1, "$", 1, 2, 4, 5, "#"},
                {2, "$", 2, 3, 3, 4, "#"},
                {12, 5},
                {13, 4},
                {20, 3},
                {20, 4},
                {99}});
    }

    /**
     * Writes the sheet once under the name (cells row by row, Integer or String, null for none;
     * merges as "B6:B7") and puts its URL and size into the model record.
     */
    static synchronized JsonObject sheet(Routes r, StubServer.Req req, JsonObject model, String name, Object[][] cells, String... merges) {
        if (model == null || !str(model, "modelpath").isEmpty()) return model;
        try {
            java.nio.file.Path file = r.server().files.resolve(name);
            if (!java.nio.file.Files.exists(file)) {
                org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
                org.apache.poi.ss.usermodel.Sheet sh = wb.createSheet("评分表");
                for (String m : merges) sh.addMergedRegion(org.apache.poi.ss.util.CellRangeAddress.valueOf(m));
                for (int i = 0; i < cells.length; i++) {
                    org.apache.poi.ss.usermodel.Row row = sh.createRow(i);
                    for (int j = 0; j < cells[i].length; j++) {
                        if (cells[i][j] instanceof Integer) row.createCell(j).setCellValue((Integer) cells[i][j]);
                        else if (cells[i][j] != null) row.createCell(j).setCellValue((String) cells[i][j]);
                    }
                }
                try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(file)) {
                    wb.write(out);
                }
            }
            model.addProperty("modelpath", "http://" + req.host + "/files/" + name);
            model.addProperty("modelsize", java.nio.file.Files.size(file));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return model;
    }

    // ---- timing ----

    static JsonObject timing(Store s, String eid, String station, String student, String teacher) {
        return s.first("examtimes", o -> eid.equals(str(o, "eid")) && station.equals(str(o, "stationid")) && student.equals(str(o, "studentid")) && teacher.equals(str(o, "teacherid")));
    }

    /** Starts (or resumes) marking one student: params1 the seconds gone since the start (the app counts up from them), params2/3 the start and the planned end. */
    private static JsonElement start(Store s, StubServer.Req req) {
        String eid = req.get("examid"), station = req.get("stationid"), student = req.get("studentid");
        JsonObject st = s.first("oscestations", o -> eid.equals(str(o, "eid")) && station.equals(str(o, "stationid")));
        if (st == null) st = s.first("annualstations", o -> eid.equals(str(o, "eid")) && station.equals(str(o, "id")));
        if (st == null) return Routes.err(1, "考站不存在");
        JsonObject t = timing(s, eid, station, student, req.uid);
        if (t == null) {
            t = new JsonObject();
            t.addProperty("eid", eid);
            t.addProperty("stationid", station);
            t.addProperty("studentid", student);
            t.addProperty("teacherid", req.uid);
            t.addProperty("starttime", Routes.now());
            s.insert("examtimes", t);
        }
        LocalDateTime begun = Store.time(str(t, "starttime"));
        JsonObject out = Routes.ok();
        out.addProperty("params1", (int) ChronoUnit.SECONDS.between(begun, LocalDateTime.now()));
        out.addProperty("params2", begun.format(FMT));
        out.addProperty("params3", begun.plusMinutes((long) num(st, "evaluatime")).format(FMT));
        return out;
    }

    // ---- OSCE exams ----

    /** The list tab 0 asks for all exams, 1, 2, 3 for those not started, running or ended (their status). */
    static boolean matchesTab(JsonObject e, String tab) {
        return tab.isEmpty() || tab.equals("0") || tab.equals(String.valueOf(Store.phase(str(e, "starttime"), str(e, "stoptime"))));
    }

    private static JsonObject examRow(Store s, JsonObject e) {
        List<String> students = Store.csv(str(e, "students"));
        List<JsonObject> stations = s.where("oscestations", "eid", str(e, "eid"));
        int marked = 0;
        List<String> teachers = new ArrayList<>();
        for (JsonObject st : stations) {
            if (!teachers.contains(str(st, "teacherid"))) teachers.add(str(st, "teacherid"));
            for (String id : students) if (score(s, "", str(e, "eid"), id, str(st, "stationid"), "") != null) marked++;
        }
        JsonObject row = new JsonObject();
        row.addProperty("eid", str(e, "eid"));
        row.addProperty("name", str(e, "name"));
        row.addProperty("organization", str(e, "organization"));
        row.addProperty("starttime", str(e, "starttime"));
        row.addProperty("stoptime", str(e, "stoptime"));
        row.addProperty("status", Store.phase(str(e, "starttime"), str(e, "stoptime")));
        row.addProperty("count", String.valueOf(students.size()));
        row.addProperty("arrcount", String.valueOf(stations.size()));
        row.addProperty("teacherscount", String.valueOf(teachers.size()));
        int expected = students.size() * stations.size();
        row.addProperty("progress", expected == 0 ? 0 : Store.round((double) marked / expected));
        return row;
    }

    /** 1 waiting, 2 being marked, 3 marked: one student at one station. */
    static int stationState(Store s, String eid, String station, String student) {
        if (score(s, "", eid, student, station, "") != null) return 3;
        return s.first("examtimes", o -> eid.equals(str(o, "eid")) && station.equals(str(o, "stationid")) && student.equals(str(o, "studentid"))) != null ? 2 : 1;
    }

    private static JsonElement studentDetail(Routes r, Store s, StubServer.Req req) {
        JsonObject e = s.first("osceexams", o -> req.get("eid").equals(str(o, "eid")));
        if (e == null) return Routes.err(1, "考试不存在");
        List<String> students = Store.csv(str(e, "students"));
        JsonArray data = new JsonArray(), scores = new JsonArray();
        for (JsonObject st : s.where("oscestations", "eid", str(e, "eid"))) {
            String station = str(st, "stationid");
            JsonObject row = new JsonObject();
            row.addProperty("id", req.uid);
            row.addProperty("subjectid", str(st, "titleid"));
            row.addProperty("stationid", station);
            row.addProperty("formid", str(st, "formid"));
            JsonObject model = s.first("models", o -> str(st, "formid").equals(str(o, "modelid")));
            row.addProperty("formurl", str(model, "modelpath"));
            row.addProperty("formsize", (long) num(model, "modelsize"));
            row.addProperty("skillname", str(st, "skillname"));
            row.addProperty("stationname", str(st, "stationname"));
            row.addProperty("teachername", Account.name(s, str(st, "teacherid")));
            row.addProperty("spid", str(st, "spid"));
            row.addProperty("spname", Account.name(s, str(st, "spid")));
            row.addProperty("starttime", str(st, "starttime"));
            row.addProperty("endtime", str(st, "endtime"));
            JsonObject mine = score(s, "", str(e, "eid"), req.uid, station, "");
            row.addProperty("score", mine == null ? -1 : num(mine, "score"));
            row.addProperty("status", stationState(s, str(e, "eid"), station, req.uid));
            data.add(row);
            if (mine != null) {
                int rank = 1;
                for (String other : students) {
                    JsonObject o = score(s, "", str(e, "eid"), other, station, "");
                    if (o != null && num(o, "score") > num(mine, "score")) rank++;
                }
                JsonObject sc = new JsonObject();
                sc.addProperty("name", str(st, "stationname"));
                sc.addProperty("score", str(mine, "score"));
                sc.addProperty("rank", String.valueOf(rank));
                scores.add(sc);
            }
        }
        JsonObject out = Routes.ok();
        out.addProperty("name", str(e, "name"));
        out.addProperty("address", str(e, "address"));
        out.addProperty("starttime", str(e, "starttime"));
        out.addProperty("endtime", str(e, "stoptime"));
        JsonObject check = s.first("checkrecords", o -> req.uid.equals(str(o, "uid")) && "2".equals(str(o, "eventtype")) && str(e, "eid").equals(str(o, "eventid")));
        out.addProperty("checkintime", str(check, "checkintime"));
        out.addProperty("checkouttime", str(check, "checkouttime"));
        out.addProperty("count", String.valueOf(data.size()));
        out.addProperty("type", 0);
        out.add("data", data);
        out.add("scores", scores);
        return out;
    }

    private static JsonElement teacherDetail(Routes r, Store s, StubServer.Req req) {
        JsonObject e = s.first("osceexams", o -> req.get("eid").equals(str(o, "eid")));
        JsonObject st = e == null ? null : s.first("oscestations", o -> str(e, "eid").equals(str(o, "eid")) && (req.uid.equals(str(o, "teacherid")) || req.uid.equals(str(o, "spid"))));
        if (st == null) return Routes.err(1, "您不是该考试的考官");
        String station = str(st, "stationid");
        JsonObject model = s.first("models", o -> str(st, "formid").equals(str(o, "modelid")));
        List<JsonObject> rows = new ArrayList<>();
        for (String id : Store.csv(str(e, "students"))) {
            JsonObject row = Account.joinStudent(s.byId("users", id));
            JsonObject mark = score(s, "", str(e, "eid"), id, station, "");
            row.addProperty("score", mark == null ? -1 : num(mark, "score"));
            row.addProperty("status", stationState(s, str(e, "eid"), station, id));
            row.addProperty("titleid", str(st, "titleid"));
            row.addProperty("student_form", str(st, "formid"));
            row.addProperty("student_form_url", str(model, "modelpath"));
            row.addProperty("student_form_size", (long) num(model, "modelsize"));
            row.addProperty("desp", str(st, "desp"));
            row.addProperty("task", str(st, "task"));
            JsonObject t = s.first("examtimes", o -> str(e, "eid").equals(str(o, "eid")) && station.equals(str(o, "stationid")) && id.equals(str(o, "studentid")));
            row.addProperty("starttime", t == null ? str(st, "starttime") : str(t, "starttime"));
            row.addProperty("endtime", t == null ? str(st, "endtime") : str(t, "stoptime"));
            rows.add(row);
        }
        JsonObject out = Routes.list(rows);
        out.addProperty("skillname", str(st, "skillname"));
        out.addProperty("stationname", str(st, "stationname"));
        out.addProperty("stationid", station);
        out.addProperty("spid", str(st, "spid"));
        out.addProperty("ip", str(st, "ip"));
        out.addProperty("starttime", str(st, "starttime"));
        out.addProperty("endtime", str(st, "endtime"));
        out.addProperty("evaluatime", str(st, "evaluatime"));
        out.addProperty("state", Store.phase(str(e, "starttime"), str(e, "stoptime")));
        out.addProperty("type", 0);
        out.addProperty("committype", 0);
        return out;
    }

    // ---- evaluations ----

    /** The mark an evaluation task asks for: its evaluator's mark of the evaluated person for the event. */
    static JsonObject taskScore(Store s, JsonObject t) {
        return score(s, str(t, "trainid"), "", str(t, "uid"), "", str(t, "evaluator"));
    }

    static boolean taskDone(Store s, JsonObject t) {
        return taskScore(s, t) != null;
    }

    /** An Evaluate row: a done task shows its mark (id = the mark, status 2), an open one the task (status 1). */
    static JsonObject evaluateRow(Store s, JsonObject t, String viewer) {
        JsonObject sc = taskScore(s, t);
        JsonObject row = new JsonObject();
        row.addProperty("id", sc == null ? str(t, "id") : str(sc, "id"));
        row.addProperty("type", str(t, "traintype"));
        String other = viewer.equals(str(t, "uid")) ? str(t, "evaluator") : str(t, "uid");
        row.addProperty("name", Account.name(s, other));
        row.addProperty("time", sc == null ? str(t, "time") : str(sc, "time"));
        row.addProperty("result", sc == null ? "" : str(sc, "score"));
        row.addProperty("status", sc == null ? "1" : "2");
        row.addProperty("traintype", str(t, "traintype"));
        row.addProperty("trainname", str(t, "trainname"));
        row.addProperty("trainid", str(t, "trainid"));
        row.addProperty("uid", str(t, "uid"));
        JsonObject model = s.first("models", o -> str(t, "modelid").equals(str(o, "modelid")));
        row.addProperty("modelid", str(t, "modelid"));
        row.addProperty("modelpath", str(model, "modelpath"));
        row.addProperty("modelsize", (long) num(model, "modelsize"));
        row.addProperty("ck", 0);
        return row;
    }

    /**
     * type 1: evaluations of the user; type 2: those the user gives. tid narrows to one training (-1 all);
     * status 1 lists the open ones, 2 the done ones, any other both. traintype narrows to one kind.
     */
    private static JsonElement evaluate(Routes r, Store s, StubServer.Req req, java.util.Map<String, String> opt) {
        String tid = req.get("tid"), who = req.uid, status = req.get("status");
        boolean aboutMe = "1".equals(req.get("type"));
        String kind = req.get("traintype");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.all("evaltasks")) {
            if (!kind.isEmpty() && !kind.equals("-1") && !kind.equals(str(t, "traintype"))) continue;
            if (!tid.isEmpty() && !tid.equals("-1") && !tid.equals("0") && !tid.equals(str(t, "trainid"))) continue;
            if (!who.equals(aboutMe ? str(t, "uid") : str(t, "evaluator"))) continue;
            if (status.equals("1") && taskDone(s, t) || status.equals("2") && !taskDone(s, t)) continue;
            out.add(evaluateRow(s, t, who));
        }
        out.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        return Routes.list(Routes.page(req, opt, out, true));
    }
}
