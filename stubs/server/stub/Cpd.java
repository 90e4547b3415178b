/*
 * Stand-in for the app's backend server (part of stubs/server): continuing professional development
 * (SERVER-API §2.14). Study plans hold modules of four kinds: documents (1), online exams (2), trainings
 * with time slots (3) and evaluations (4); a module of type 0 groups the ones that name it as parent.
 * Learning time is summed per user and document from the reported totals (each report adds what it has beyond
 * the seconds already stored); a document counts once its
 * minutes reach the required ones, an exam once its best result reaches the pass score, a training once
 * the user's slot is over. Module, plan scores and progress, the residual places of a slot and the
 * cancellations used are all counted from the stored records.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.Store.csv;
import static stub.Store.num;
import static stub.Store.str;

final class Cpd {
    private Cpd() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("cpdplans", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : plans(s, req.uid)) {
                if (!req.get("type").isEmpty() && !req.get("type").equals("-1") && !req.get("type").equals(str(p, "typeid"))) continue;
                rows.add(plan(s, p, req.uid));
            }
            return Routes.list(rows);
        });
        r.handler("cpdmodules", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : s.where("cpdmodules", "planid", req.get("planid"))) rows.add(module(s, m, req.uid));
            return Routes.list(rows);
        });
        r.handler("cpddoctypes", (req, opt) -> {
            Map<String, JsonObject> types = new LinkedHashMap<>();
            for (JsonObject d : docs(s, req.get("planid"), req.get("moduleid"))) {
                JsonObject t = s.byId("cpddoctypes", str(d, "typeid"));
                if (t == null || types.containsKey(str(t, "id"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", Routes.parse(str(t, "id"), 0));
                row.addProperty("name", str(t, "name"));
                types.put(str(t, "id"), row);
            }
            return Routes.list(new ArrayList<>(types.values()));
        });
        r.handler("cpddocs", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : docs(s, req.get("planid"), req.get("moduleid"))) {
                if (!req.get("typeid").isEmpty() && !req.get("typeid").equals("-1") && !req.get("typeid").equals(str(d, "typeid"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", Routes.parse(str(d, "id"), 0));
                row.addProperty("name", str(d, "name"));
                row.addProperty("type", str(d, "type"));
                row.addProperty("url", str(d, "url"));
                row.addProperty("thumbimg", str(d, "thumbimg"));
                row.addProperty("time", learned(s, req.uid, str(d, "id")));
                row.addProperty("required", (int) num(d, "required"));
                row.addProperty("ismust", (int) num(d, "ismust"));
                row.addProperty("score", str(d, "score"));
                rows.add(row);
            }
            return Routes.list(rows);
        });
        r.handler("cpdlearn", (req, opt) -> {
            JsonObject d = s.byId("cpddocs", req.get("id"));
            if (d == null) return Routes.err(1, "资料不存在");
            int seconds = Routes.parse(req.get("seconds"), -1);
            if (seconds < 0) return Routes.err(1, "学习时长无效");
            // the screens count on from the seconds they were given, so the report is the user's new total
            seconds -= learned(s, req.uid, str(d, "id"));
            if (seconds <= 0) return Teaching.done("学习时长已记录");
            JsonObject l = new JsonObject();
            l.addProperty("uid", req.uid);
            l.addProperty("docid", str(d, "id"));
            l.addProperty("planid", req.get("planid"));
            l.addProperty("moduleid", req.get("mouldid"));
            l.addProperty("seconds", seconds);
            l.addProperty("time", Routes.now());
            s.insert("cpdlearn", l);
            return Teaching.done("学习时长已记录");
        });
        r.handler("cpdtrains", (req, opt) -> trains(s, req));
        r.handler("cpdtimes", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : s.where("cpdtimes", "trainid", req.get("projectid"))) {
                JsonObject row = new JsonObject();
                row.addProperty("dateid", Routes.parse(str(t, "date").replace("-", ""), 0));
                row.addProperty("timeid", Routes.parse(str(t, "id"), 0));
                row.addProperty("timeframe", Routes.parse(str(t, "starthour"), 0) < 12 ? 0 : 1);
                row.addProperty("recordid", Routes.parse(str(t, "id"), 0));
                for (String k : new String[]{"date", "starthour", "startmin", "endhour", "endmin"}) row.addProperty(k, str(t, k));
                row.addProperty("isselect", application(s, req.uid, str(t, "trainid"), str(t, "id")) == null ? 0 : 1);
                row.addProperty("residual", residual(s, t));
                rows.add(row);
            }
            rows.sort((a, b) -> (str(a, "date") + str(a, "starthour")).compareTo(str(b, "date") + str(b, "starthour")));
            return Routes.list(rows);
        });
        r.handler("cpdapply", (req, opt) -> apply(s, req));
        r.handler("cpdexams", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : s.find("cpdexams", o -> req.get("planid").equals(str(o, "planid")) && req.get("moduleid").equals(str(o, "moduleid")))) {
                rows.add(exam(s, e, req.uid));
            }
            return Routes.list(rows);
        });
        r.handler("cpdevals", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : s.find("cpdevals", o -> req.get("planid").equals(str(o, "planid")) && req.get("moduleid").equals(str(o, "moduleid"))
                    && req.uid.equals(str(o, "evaluatorid")))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "name", "starttime", "endtime", "score", "trainid", "beevaluatorsid"}) row.addProperty(k, str(e, k));
                row.addProperty("type", (int) num(e, "type"));
                // 1 to fill in, 2 filled in (the user's mark on the form is stored), 3 expired unfilled
                JsonObject mark = s.first("scores", o -> req.uid.equals(str(o, "teacherid")) && str(e, "trainid").equals(str(o, "eventid")) && str(e, "modelid").equals(str(o, "modelid")));
                row.addProperty("status", mark != null ? 2 : Store.phase(str(e, "starttime"), str(e, "endtime")) == 3 ? 3 : 1);
                if (mark != null) row.addProperty("id", str(mark, "id")); // 详情 opens the user's mark by this id
                row.addProperty("evaluator", Account.name(s, str(e, "evaluatorid")));
                List<String> names = new ArrayList<>();
                for (String id : csv(str(e, "beevaluatorsid"))) names.add(Account.name(s, id));
                row.addProperty("beevaluators", String.join(",", names));
                row.addProperty("evaluatescore", mark == null ? -1 : (int) num(mark, "score"));
                row.addProperty("modelid", (int) num(e, "modelid"));
                JsonObject model = s.first("models", o -> str(e, "modelid").equals(str(o, "modelid")));
                row.addProperty("modelpath", str(model, "modelpath"));
                row.addProperty("modelsize", (long) num(model, "modelsize"));
                row.addProperty("ck", 0);
                rows.add(row);
            }
            return Routes.list(rows);
        });
    }

    /** The plans of a user: those naming the user as a member, or naming no members. */
    static List<JsonObject> plans(Store s, String uid) {
        return s.find("cpdplans", p -> str(p, "members").isEmpty() || csv(str(p, "members")).contains(uid));
    }

    static List<JsonObject> docs(Store s, String plan, String module) {
        return s.find("cpddocs", d -> plan.equals(str(d, "planid")) && module.equals(str(d, "moduleid")));
    }

    /** The seconds a user has spent on one document. */
    static int learned(Store s, String uid, String docId) {
        int sum = 0;
        for (JsonObject l : s.find("cpdlearn", o -> uid.equals(str(o, "uid")) && docId.equals(str(o, "docid")))) sum += (int) num(l, "seconds");
        return sum;
    }

    /** {earned, total} of one module (a group module sums its children). */
    static double[] score(Store s, JsonObject m, String uid) {
        double earned = 0, total = 0;
        String id = str(m, "id");
        switch (str(m, "type")) {
            case "0":
                for (JsonObject c : s.where("cpdmodules", "parentid", id)) {
                    double[] x = score(s, c, uid);
                    earned += x[0];
                    total += x[1];
                }
                break;
            case "1":
                for (JsonObject d : docs(s, str(m, "planid"), id)) {
                    total += num(d, "score");
                    if (learned(s, uid, str(d, "id")) / 60 >= num(d, "required")) earned += num(d, "score");
                }
                break;
            case "2":
                for (JsonObject e : s.where("cpdexams", "moduleid", id)) {
                    total += num(e, "credit");
                    if (passed(s, e, uid)) earned += num(e, "credit");
                }
                break;
            case "3":
                for (JsonObject t : s.where("cpdtrains", "moduleid", id)) {
                    total += num(t, "score");
                    JsonObject a = application(s, uid, str(t, "id"), null);
                    JsonObject slot = a == null ? null : s.byId("cpdtimes", str(a, "slotid"));
                    String end = slot == null ? str(t, "stoptime") : str(slot, "date") + " " + two(str(slot, "endhour")) + ":" + two(str(slot, "endmin"));
                    if (a != null && Store.phase("", end) == 3) earned += num(t, "score");
                }
                break;
            default:
                break;
        }
        return new double[]{earned, total};
    }

    private static String two(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    /** A Module row: its items, the required ones and the score. */
    static JsonObject module(Store s, JsonObject m, String uid) {
        String id = str(m, "id");
        int total, required = 0;
        switch (str(m, "type")) {
            case "1": {
                List<JsonObject> d = docs(s, str(m, "planid"), id);
                total = d.size();
                for (JsonObject x : d) if (num(x, "ismust") == 1) required++;
                break;
            }
            case "2": {
                List<JsonObject> e = s.where("cpdexams", "moduleid", id);
                total = e.size();
                for (JsonObject x : e) if (num(x, "ismust") == 1) required++;
                break;
            }
            case "3": {
                List<JsonObject> t = s.where("cpdtrains", "moduleid", id);
                total = t.size();
                for (JsonObject x : t) if (num(x, "ismust") == 1) required++;
                break;
            }
            case "4":
                total = s.where("cpdevals", "moduleid", id).size();
                break;
            default:
                total = s.where("cpdmodules", "parentid", id).size();
                break;
        }
        double[] sc = score(s, m, uid);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", str(m, "name"));
        row.addProperty("type", (int) num(m, "type"));
        row.addProperty("total", String.valueOf(total));
        row.addProperty("required", String.valueOf(required));
        row.addProperty("score", (float) Store.round(sc[0]));
        row.addProperty("totalscore", String.valueOf(Store.round(sc[1])));
        return row;
    }

    /** A CPDStudyPlan row: the score of its top modules and the progress in percent. */
    static JsonObject plan(Store s, JsonObject p, String uid) {
        double earned = 0, total = 0;
        for (JsonObject m : s.find("cpdmodules", o -> str(p, "id").equals(str(o, "planid")) && str(o, "parentid").isEmpty())) {
            double[] x = score(s, m, uid);
            earned += x[0];
            total += x[1];
        }
        JsonObject row = new JsonObject();
        for (String k : new String[]{"id", "name", "year", "creator"}) row.addProperty(k, str(p, k));
        row.addProperty("typename", str(s.byId("cpdplantypes", str(p, "typeid")), "name"));
        row.addProperty("progress", total == 0 ? 0f : (float) Store.round(earned * 100 / total));
        row.addProperty("score", String.valueOf(Store.round(earned)));
        row.addProperty("totalscore", String.valueOf(Store.round(total)));
        row.addProperty("status", total > 0 && earned >= total ? 2 : Store.phase(str(p, "starttime"), str(p, "endtime")) == 3 ? 3 : 1);
        row.addProperty("isenabletooltip", (int) num(p, "isenabletooltip"));
        row.addProperty("tooltipinterval", (float) num(p, "tooltipinterval"));
        return row;
    }

    /** The user's live application for a training (and a slot, when given), or null. */
    static JsonObject application(Store s, String uid, String trainId, String slotId) {
        return s.first("cpdapplies", a -> uid.equals(str(a, "uid")) && trainId.equals(str(a, "trainid"))
                && str(a, "canceltime").isEmpty() && (slotId == null || slotId.equals(str(a, "slotid"))));
    }

    static int residual(Store s, JsonObject slot) {
        int taken = s.find("cpdapplies", a -> str(slot, "id").equals(str(a, "slotid")) && str(a, "canceltime").isEmpty()).size();
        return Math.max(0, (int) num(slot, "capacity") - taken);
    }

    /** The cancellations the user made this year. */
    static int cancelled(Store s, String uid) {
        String year = String.valueOf(LocalDate.now().getYear());
        return s.find("cpdapplies", a -> uid.equals(str(a, "uid")) && str(a, "canceltime").startsWith(year)).size();
    }

    /** type 0 the trainings the user applied for, 1 the others; major filters by profession (-1 all). */
    private static JsonElement trains(Store s, StubServer.Req req) {
        String type = req.get("type");
        List<String> majors = csv(req.get("major"));
        Map<String, JsonObject> majorRows = new LinkedHashMap<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : s.find("cpdtrains", o -> req.get("planid").equals(str(o, "planid")) && req.get("moduleid").equals(str(o, "moduleid")))) {
            JsonObject major = s.byId("majors", str(t, "professional"));
            if (major != null) majorRows.put(str(major, "id"), Skill.simple(str(major, "id"), str(major, "name")));
            if (!majors.isEmpty() && !majors.contains("-1") && !majors.contains(str(t, "professional"))) continue;
            JsonObject a = application(s, req.uid, str(t, "id"), null);
            if (type.equals("0") != (a != null)) continue;
            JsonObject slot = a == null ? null : s.byId("cpdtimes", str(a, "slotid"));
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "name", "address", "starttime", "stoptime", "requesttime", "singlecount"}) row.addProperty(k, str(t, k));
            row.addProperty("professional", str(major, "name"));
            row.addProperty("date", str(slot, "date"));
            row.addProperty("starthour", str(slot, "starthour"));
            row.addProperty("startminute", str(slot, "startmin"));
            row.addProperty("endhour", str(slot, "endhour"));
            row.addProperty("endminute", str(slot, "endmin"));
            row.addProperty("isapply", a == null ? 1 : 0);
            row.addProperty("ismust", (int) num(t, "ismust"));
            row.addProperty("recordid", slot == null ? 0 : Routes.parse(str(slot, "id"), 0));
            row.addProperty("timestudentid", a == null ? 0 : Routes.parse(str(a, "id"), 0));
            row.addProperty("times", String.valueOf(s.where("cpdtimes", "trainid", str(t, "id")).size()));
            boolean before = slot == null ? str(t, "starttime").isEmpty() || Store.phase(str(t, "starttime"), "") == 1 : Store.phase(str(slot, "date") + " " + two(str(slot, "starthour")) + ":" + two(str(slot, "startmin")), "") == 1;
            // the list shows its withdraw button while this is 0: 1 once the slot (or the training) has begun
            row.addProperty("cancleable", a != null && !before ? 1 : 0);
            row.addProperty("canclecount", (int) num(t, "canclecount"));
            row.addProperty("cancleusecount", cancelled(s, req.uid));
            rows.add(row);
        }
        JsonObject out = Routes.list(rows);
        out.add("majors", Store.array(new ArrayList<>(majorRows.values())));
        return out;
    }

    /** type 1 applies (for the slot recordid, when the training has slots), 2 cancels. */
    private static JsonElement apply(Store s, StubServer.Req req) {
        JsonObject t = s.byId("cpdtrains", req.get("projectid"));
        if (t == null) return Routes.err(1, "培训项目不存在");
        JsonObject mine = application(s, req.uid, str(t, "id"), null);
        if (req.get("type").equals("2")) {
            if (mine == null) return Routes.err(1, "您没有报名该项目");
            if (cancelled(s, req.uid) >= (int) num(t, "canclecount")) return Routes.err(1, "本年度取消次数已用完");
            mine.addProperty("canceltime", Routes.now());
            return Teaching.done("已取消报名");
        }
        if (mine != null) return Routes.err(1, "您已报名该项目");
        JsonObject slot = null;
        if (!s.where("cpdtimes", "trainid", str(t, "id")).isEmpty()) {
            slot = s.byId("cpdtimes", req.get("recordid"));
            if (slot == null || !str(t, "id").equals(str(slot, "trainid"))) return Routes.err(1, "请选择报名时间");
            if (residual(s, slot) <= 0) return Routes.err(1, "该时段已报满");
        }
        JsonObject a = new JsonObject();
        a.addProperty("uid", req.uid);
        a.addProperty("trainid", str(t, "id"));
        a.addProperty("slotid", slot == null ? "" : str(slot, "id"));
        a.addProperty("time", Routes.now());
        a.addProperty("canceltime", "");
        s.insert("cpdapplies", a);
        return Teaching.done("报名成功");
    }

    /** The user's best stored result in the exam an item names reaches the item's pass score. */
    static boolean passed(Store s, JsonObject item, String uid) {
        JsonObject b = Theory.best(s, str(item, "eid"), uid);
        return b != null && num(b, "score") >= num(item, "passscore");
    }

    /** A CPDExam row: the online exam the item names as the exam screens show it, with its credit and pass. */
    private static JsonObject exam(Store s, JsonObject item, String uid) {
        JsonObject e = Theory.exam(s, str(item, "eid"));
        JsonObject row = e == null ? new JsonObject() : Theory.examView(s, e, uid);
        if (e == null) {
            row.addProperty("eid", Routes.parse(str(item, "eid"), 0));
            row.addProperty("ename", str(item, "ename"));
        }
        if (e != null) row.addProperty("estatus", Store.phase(str(e, "estarttime"), str(e, "eendtime")));
        row.addProperty("ismust", (int) num(item, "ismust"));
        row.addProperty("credit", (float) num(item, "credit"));
        row.addProperty("passscore", (float) num(item, "passscore"));
        row.addProperty("ispass", passed(s, item, uid));
        return row;
    }
}
