/*
 * Stand-in for the app's backend server (part of stubs/server): the annual exam statistics
 * (SERVER-API §2.10). Pure aggregation over the stored marks (see SkillYear): score bands (annuallabels,
 * in percent of the full score), averages per exam, grade, station and student, and lost score per exam
 * item (full score of the station minus the student's station score).
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.Store.num;
import static stub.Store.str;

/**
 * Registers request handlers on a Routes table that build statistics lists from the Store's exams,
 * stations and per-student station scores, all read through SkillYear. Shared helpers narrow exams
 * by group and exam id, with arg turning "-1" into an empty value that means no filter. Further
 * helpers group stations by titleid, average the station scores of an exam's listed students, and
 * turn a student's scores into a percent of the summed station totals. inBand then matches that
 * percent against the annuallabels rows; a band whose max is 100 or more also takes exactly 100.
 * Students with no score are skipped in averages and band counts rather than counted as zero.
 * Where a divisor would be zero, the ratios give 0 instead of dividing.
 */
final class Statistics {
    private Statistics() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("exam4group", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : SkillYear.exams(s, arg(req, "groupid"), "")) out.add(simple(str(e, "eid"), str(e, "name")));
            return Routes.list(out);
        });
        r.handler("station4exam", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : stations(s, req)) out.add(simple(str(st, "id"), str(st, "name")));
            return Routes.list(out);
        });
        r.handler("title4exam", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonObject st : stations(s, req)) {
                if (seen.contains(str(st, "titleid"))) continue;
                seen.add(str(st, "titleid"));
                out.add(simple(str(st, "titleid"), str(st, "project")));
            }
            return Routes.list(out);
        });
        r.handler("grade4exam", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (String g : grades(s, SkillYear.exams(s, arg(req, "groupid"), arg(req, "examid")))) out.add(simple(g, g + "级"));
            return Routes.list(out);
        });
        r.handler("lable4exam", (req, opt) -> bands(s, req));
        r.handler("students4exam", (req, opt) -> bandStudents(s, req));
        r.handler("avgscore4group", (req, opt) -> gradeAverages(s, req));
        r.handler("avgscore4student", (req, opt) -> studentAverages(s, req));
        r.handler("avgscore4stationexam", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : SkillYear.exams(s, arg(req, "groupid"), "")) {
                for (JsonObject st : SkillYear.stations(s, str(e, "eid"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("examid", str(e, "eid"));
                    row.addProperty("examname", str(e, "name"));
                    row.addProperty("stationid", str(st, "id"));
                    row.addProperty("stationname", str(st, "name"));
                    row.addProperty("value", stationAverage(s, e, st));
                    out.add(row);
                }
            }
            return Routes.list(out);
        });
        r.handler("losescore4student", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject[]>> t : titles(s, arg(req, "groupid"), arg(req, "examid"), arg(req, "titleid")).entrySet()) {
                double full = 0, lost = 0;
                int scored = 0, losers = 0;
                String name = "";
                for (JsonObject[] es : t.getValue()) {
                    name = str(es[1], "project");
                    for (String id : Store.csv(str(es[0], "students"))) {
                        Double v = SkillYear.stationScore(s, es[1], id);
                        if (v == null) continue;
                        scored++;
                        full += num(es[1], "total");
                        lost += num(es[1], "total") - v;
                        if (v < num(es[1], "total")) losers++;
                    }
                }
                JsonObject row = label(t.getKey(), name);
                row.addProperty("score", scored == 0 ? 0 : Store.round(full / scored));
                row.addProperty("losescore", scored == 0 ? 0 : Store.round(lost / scored));
                row.addProperty("losecount", losers);
                row.addProperty("totalcount", scored);
                row.addProperty("value", full == 0 ? 0 : Store.round(lost / full));
                out.add(row);
            }
            return Routes.list(out);
        });
        r.handler("losescorestudents4title", (req, opt) -> {
            String title = arg(req, "titleid").isEmpty() ? arg(req, "lableid") : arg(req, "titleid");
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject[]>> t : titles(s, arg(req, "groupid"), arg(req, "examid"), title).entrySet()) {
                for (JsonObject[] es : t.getValue()) {
                    for (String id : Store.csv(str(es[0], "students"))) {
                        Double v = SkillYear.stationScore(s, es[1], id);
                        if (v == null || v >= num(es[1], "total")) continue;
                        JsonObject row = Account.joinStudent(s.byId("users", id));
                        row.addProperty("score", v);
                        row.addProperty("average", stationAverage(s, es[0], es[1]));
                        row.addProperty("losescore", Store.round(num(es[1], "total") - v));
                        row.addProperty("titleid", str(es[1], "titleid"));
                        out.add(row);
                    }
                }
            }
            out.sort((a, b) -> Double.compare(num(b, "losescore"), num(a, "losescore")));
            return Routes.list(out);
        });
        r.handler("myscoreandavgscore4exam", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : SkillYear.exams(s, "", arg(req, "examid"))) {
                if (!Store.csv(str(e, "students")).contains(req.uid)) continue;
                for (JsonObject st : SkillYear.stations(s, str(e, "eid"))) {
                    Double mine = SkillYear.stationScore(s, st, req.uid);
                    JsonObject row = label(str(st, "id"), str(st, "name"));
                    row.addProperty("value", mine == null ? 0 : mine);
                    row.addProperty("score", stationAverage(s, e, st));
                    row.addProperty("totalcount", (int) num(st, "total"));
                    out.add(row);
                }
            }
            return Routes.list(out);
        });
        r.handler("myscoreandavgscore4title", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject[]>> t : titles(s, "", arg(req, "examid"), arg(req, "titleid")).entrySet()) {
                for (JsonObject[] es : t.getValue()) {
                    if (!Store.csv(str(es[0], "students")).contains(req.uid)) continue;
                    double full = num(es[1], "total");
                    Double mine = SkillYear.stationScore(s, es[1], req.uid);
                    double lost = 0;
                    int n = 0;
                    for (String id : Store.csv(str(es[0], "students"))) {
                        Double v = SkillYear.stationScore(s, es[1], id);
                        if (v != null) {
                            lost += full - v;
                            n++;
                        }
                    }
                    JsonObject row = label(t.getKey(), str(es[1], "project"));
                    row.addProperty("score", full);
                    row.addProperty("losescore", n == 0 ? 0 : Store.round(lost / n));
                    row.addProperty("mylosescore", mine == null ? 0 : Store.round(full - mine));
                    row.addProperty("value", mine == null || full == 0 ? 0 : Store.round((full - mine) / full));
                    out.add(row);
                }
            }
            return Routes.list(out);
        });
    }

    /** A request field; the app's filters send "-1" for "all", which here is no filter (empty). */
    static String arg(StubServer.Req req, String k) {
        String v = req.get(k);
        return v.equals("-1") ? "" : v;
    }

    static JsonObject simple(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    static JsonObject label(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("lableid", id);
        o.addProperty("lablename", name);
        return o;
    }

    /** The stations of the named exam, or of all exams of the group. */
    static List<JsonObject> stations(Store s, StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : SkillYear.exams(s, arg(req, "groupid"), arg(req, "examid"))) out.addAll(SkillYear.stations(s, str(e, "eid")));
        return out;
    }

    static List<String> grades(Store s, List<JsonObject> exams) {
        List<String> out = new ArrayList<>();
        for (JsonObject e : exams) {
            for (String id : Store.csv(str(e, "students"))) {
                String g = str(s.byId("users", id), "grade");
                if (!g.isEmpty() && !out.contains(g)) out.add(g);
            }
        }
        out.sort(null);
        return out;
    }

    /** Each exam item (title id) with its (exam, station) pairs. */
    static Map<String, List<JsonObject[]>> titles(Store s, String group, String exam, String title) {
        Map<String, List<JsonObject[]>> out = new LinkedHashMap<>();
        for (JsonObject e : SkillYear.exams(s, group, exam)) {
            for (JsonObject st : SkillYear.stations(s, str(e, "eid"))) {
                if (!title.isEmpty() && !title.equals(str(st, "titleid"))) continue;
                out.computeIfAbsent(str(st, "titleid"), k -> new ArrayList<>()).add(new JsonObject[]{e, st});
            }
        }
        return out;
    }

    static double stationAverage(Store s, JsonObject e, JsonObject st) {
        double sum = 0;
        int n = 0;
        for (String id : Store.csv(str(e, "students"))) {
            Double v = SkillYear.stationScore(s, st, id);
            if (v != null) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? 0 : Store.round(sum / n);
    }

    /** A student's result as a percent of the full score: of one station, or of the whole exam. */
    static Double percent(Store s, JsonObject e, String station, String student) {
        double full = 0;
        Double got = null;
        for (JsonObject st : SkillYear.stations(s, str(e, "eid"))) {
            if (!station.isEmpty() && !station.equals(str(st, "id"))) continue;
            full += num(st, "total");
            Double v = SkillYear.stationScore(s, st, student);
            if (v != null) got = (got == null ? 0 : got) + v;
        }
        return got == null || full == 0 ? null : got * 100 / full;
    }

    static boolean inBand(JsonObject band, double pct) {
        return pct >= num(band, "min") && (pct < num(band, "max") || num(band, "max") >= 100 && pct <= 100);
    }

    private static JsonElement bands(Store s, StubServer.Req req) {
        List<Double> results = new ArrayList<>();
        for (JsonObject e : SkillYear.exams(s, arg(req, "groupid"), arg(req, "examid"))) {
            for (String id : Store.csv(str(e, "students"))) {
                Double p = percent(s, e, arg(req, "stationid"), id);
                if (p != null) results.add(p);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject band : s.all("annuallabels")) {
            int count = 0;
            for (double p : results) if (inBand(band, p)) count++;
            JsonObject row = label(str(band, "id"), str(band, "name"));
            row.addProperty("count", count);
            row.addProperty("totalcount", results.size());
            row.addProperty("value", results.isEmpty() ? 0 : Store.round(count * 100.0 / results.size()));
            out.add(row);
        }
        return Routes.list(out);
    }

    private static JsonElement bandStudents(Store s, StubServer.Req req) {
        JsonObject band = s.byId("annuallabels", arg(req, "lableid"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : SkillYear.exams(s, arg(req, "groupid"), arg(req, "examid"))) {
            for (String id : Store.csv(str(e, "students"))) {
                Double p = percent(s, e, arg(req, "stationid"), id);
                if (p == null || band != null && !inBand(band, p)) continue;
                JsonObject row = Account.joinStudent(s.byId("users", id));
                Double v = arg(req, "stationid").isEmpty() ? SkillYear.total(s, str(e, "eid"), id)
                        : SkillYear.stationScore(s, s.byId("annualstations", arg(req, "stationid")), id);
                Double total = SkillYear.total(s, str(e, "eid"), id);
                row.addProperty("score", total == null ? -1 : total);
                row.addProperty("average", SkillYear.average(s, e));
                row.addProperty("selfscore", v == null ? -1 : v);
                out.add(row);
            }
        }
        out.sort((a, b) -> Double.compare(num(b, "selfscore"), num(a, "selfscore")));
        return Routes.list(out);
    }

    /** The average score of each exam of the group (a bar the app opens by exam id), over the students of one grade (gradeid, empty for all). */
    private static JsonElement gradeAverages(Store s, StubServer.Req req) {
        String grade = arg(req, "gradeid");
        List<JsonObject> out = new ArrayList<>();
        double all = 0;
        int allN = 0;
        for (JsonObject e : SkillYear.exams(s, arg(req, "groupid"), "")) {
            double sum = 0;
            int n = 0;
            for (String id : Store.csv(str(e, "students"))) {
                if (!grade.isEmpty() && !grade.equals(str(s.byId("users", id), "grade"))) continue;
                Double v = SkillYear.total(s, str(e, "eid"), id);
                if (v != null) {
                    sum += v;
                    n++;
                }
            }
            JsonObject row = label(str(e, "eid"), str(e, "name"));
            row.addProperty("value", n == 0 ? 0 : Store.round(sum / n));
            row.addProperty("count", n);
            out.add(row);
            all += sum;
            allN += n;
        }
        JsonObject res = Routes.list(out);
        res.addProperty("avg", allN == 0 ? 0 : Store.round(all / allN));
        return res;
    }

    /** Each student's exam score (value) in one grade, with the average of them. */
    private static JsonElement studentAverages(Store s, StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        double sum = 0;
        int n = 0;
        for (JsonObject e : SkillYear.exams(s, arg(req, "groupid"), arg(req, "examid"))) {
            for (String id : Store.csv(str(e, "students"))) {
                JsonObject u = s.byId("users", id);
                if (!arg(req, "gradeid").isEmpty() && !arg(req, "gradeid").equals(str(u, "grade"))) continue;
                Double v = SkillYear.total(s, str(e, "eid"), id);
                if (v == null) continue;
                JsonObject row = label(id, str(u, "username"));
                row.addProperty("value", v);
                row.addProperty("score", v);
                out.add(row);
                sum += v;
                n++;
            }
        }
        JsonObject res = Routes.list(out);
        res.addProperty("avg", n == 0 ? 0 : Store.round(sum / n));
        return res;
    }
}
