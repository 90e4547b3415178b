/*
 * Stand-in for the app's backend server (part of stubs/server): archives and credits (SERVER-API §2.3).
 * The score summaries count the user's stored rotations, exams, marks, mock tests, evaluation tasks and
 * credit applications.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.Store.num;
import static stub.Store.str;

final class Archive {
    private Archive() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("archivehome", (req, opt) -> {
            JsonObject out = Routes.ok();
            out.add("students", rows(Account.users(s, "2")));
            out.add("teachers", rows(Account.users(s, "3")));
            return out;
        });
        r.handler("userpage", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : Account.users(s, opt.get("role"))) rows.add(Account.joinStudent(u));
            return Routes.list(Routes.page(req, opt, rows, true));
        });
        r.handler("detailexam", (req, opt) -> detailExam(s, req.uid));
        r.handler("detailevaluate", (req, opt) -> detailEvaluate(s, req.uid));
        r.handler("detailcredit", (req, opt) -> detailCredit(s, req.uid));
    }

    private static JsonArray rows(List<JsonObject> users) {
        JsonArray a = new JsonArray();
        for (JsonObject u : users) a.add(Account.joinStudent(u));
        return a;
    }

    static JsonObject counts(int total, int success) {
        JsonObject c = new JsonObject();
        c.addProperty("total", total);
        c.addProperty("success", success);
        return c;
    }

    private static JsonElement detailExam(Store s, String uid) {
        List<JsonObject> rotations = s.where("rotations", "studentid", uid);
        int assessed = 0;
        for (JsonObject rot : rotations) if (Rotation.assessment(s, rot) != null) assessed++;
        // theory: the exit exams (etype 1) the user sits, passed when the best result reaches the pass score
        int theory = 0, passed = 0;
        double sum = 0;
        int sat = 0;
        for (JsonObject e : s.all("onlineexams")) {
            if (!Store.csv(str(e, "students")).contains(uid)) continue;
            JsonObject best = Theory.best(s, str(e, "eid"), uid);
            if (best != null) {
                sum += num(best, "score");
                sat++;
            }
            if (!"1".equals(str(e, "etype"))) continue;
            theory++;
            if (best != null && num(best, "score") >= num(e, "passscore")) passed++;
        }
        // technical: the OSCE stations of the user's exams, done when marked
        int stations = 0, marked = 0;
        for (JsonObject e : s.all("osceexams")) {
            if (!Store.csv(str(e, "students")).contains(uid)) continue;
            for (JsonObject st : s.where("oscestations", "eid", str(e, "eid"))) {
                stations++;
                if (Osce.score(s, "", str(e, "eid"), uid, str(st, "stationid"), "") != null) marked++;
            }
        }
        List<JsonObject> mocks = s.where("mocktests", "uid", uid);
        int good = 0;
        for (JsonObject m : mocks) if (num(m, "score") >= 0.6 * num(m, "totalscore")) good++;
        JsonObject depart = new JsonObject();
        depart.add("cycle", counts(rotations.size(), assessed));
        depart.add("theory", counts(theory, passed));
        depart.add("technical", counts(stations, marked));
        JsonObject other = new JsonObject();
        other.add("test", counts(mocks.size(), good));
        JsonObject data = new JsonObject();
        data.addProperty("grade", sat == 0 ? 0 : (int) Math.round(sum / sat));
        data.add("depart", depart);
        data.add("other", other);
        JsonObject out = Routes.ok();
        out.add("data", data);
        return out;
    }

    /** Evaluation tasks of one train type: those the user gives, those about the user, and how many are done. */
    private static JsonElement detailEvaluate(Store s, String uid) {
        JsonObject data = new JsonObject();
        data.addProperty("grade", 0);
        for (String type : new String[]{"3", "4"}) {
            int given = 0, givenDone = 0, mine = 0, mineDone = 0;
            for (JsonObject t : s.where("evaltasks", "traintype", type)) {
                boolean done = Osce.taskDone(s, t);
                if (uid.equals(str(t, "evaluator"))) {
                    given++;
                    if (done) givenDone++;
                }
                if (uid.equals(str(t, "uid"))) {
                    mine++;
                    if (done) mineDone++;
                }
            }
            JsonObject part = new JsonObject();
            part.add("forothers", counts(given, givenDone));
            part.add("forme", counts(mine, mineDone));
            if (type.equals("3")) {
                List<JsonObject> rotations = s.where("rotations", "studentid", uid);
                int assessed = 0;
                for (JsonObject rot : rotations) if (Rotation.assessment(s, rot) != null) assessed++;
                part.add("cycle", counts(rotations.size(), assessed));
                data.add("depart", part);
            } else {
                part.add("evaluate", counts(given + mine, givenDone + mineDone));
                data.add("quality", part);
            }
        }
        JsonObject out = Routes.ok();
        out.add("data", data);
        return out;
    }

    /** The credit applications by kind (credittype 0, 1, 2); a kind's credit sums the granted ones (status 1). */
    private static JsonElement detailCredit(Store s, String uid) {
        String[] keys = {"firstcredit", "secondcredit", "hospitalcredit"};
        JsonObject data = new JsonObject();
        for (int k = 0; k < keys.length; k++) {
            String kind = String.valueOf(k);
            double credit = 0;
            JsonArray details = new JsonArray();
            for (JsonObject c : s.find("credits", o -> uid.equals(str(o, "uid")) && kind.equals(str(o, "credittype")))) {
                JsonObject d = new JsonObject();
                d.addProperty("name", str(c, "name"));
                d.addProperty("type", 0);
                d.addProperty("status", (int) num(c, "status"));
                d.addProperty("credit", num(c, "credit"));
                d.addProperty("time", str(c, "starttime").isEmpty() ? str(c, "createtime") : str(c, "starttime"));
                details.add(d);
                if ("1".equals(str(c, "status"))) credit += num(c, "credit");
            }
            JsonObject group = new JsonObject();
            group.addProperty("credit", Store.round(credit));
            group.add("details", details);
            data.add(keys[k], group);
        }
        JsonObject out = Routes.ok();
        out.add("data", data);
        return out;
    }
}
