/*
 * Stand-in for the app's backend server (part of stubs/server): theory exams and the question bank
 * (SERVER-API §2.7). Subjects and questions are stored; the user's subjects, collected and wrong
 * questions, mock tests and online exam results are stored as the app sends them, and the counts,
 * statuses, averages and ranks are worked out from them.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stub.Store.num;
import static stub.Store.str;

final class Theory {
    private static final Random RANDOM = new Random();

    private Theory() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("allxueke", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sub : s.all("subjects")) out.add(subject(s, sub));
            return Routes.list(out);
        });
        r.handler("xueke", (req, opt) -> {
            // type 2 asks for the user's own subjects (the app sends parentId -2 for all of them), any other for the children of parentId
            List<JsonObject> out = new ArrayList<>();
            if ("2".equals(req.get("type"))) {
                for (JsonObject m : s.where("mysubjects", "uid", req.uid)) {
                    JsonObject sub = s.byId("subjects", str(m, "subjectid"));
                    if (sub != null) out.add(subject(s, sub));
                }
            } else {
                for (JsonObject sub : s.where("subjects", "parent", req.get("parentId"))) out.add(subject(s, sub));
            }
            return Routes.list(out);
        });
        r.handler("myxueke", (req, opt) -> {
            String id = req.get("subjectid");
            if (s.byId("subjects", id) == null) return Routes.err(1, "学科不存在");
            JsonObject m = s.first("mysubjects", o -> req.uid.equals(str(o, "uid")) && id.equals(str(o, "subjectid")));
            if ("2".equals(req.get("type"))) {
                if (m != null) s.remove("mysubjects", str(m, "id"));
                return Rotation.done("已移除");
            }
            if (m == null) {
                m = new JsonObject();
                m.addProperty("uid", req.uid);
                m.addProperty("subjectid", id);
                s.insert("mysubjects", m);
            }
            return Rotation.done("已添加");
        });
        r.handler("titletype", (req, opt) -> {
            Map<String, Integer> count = new HashMap<>();
            for (JsonObject q : questions(s, req.get("subjectid"), "")) count.merge(str(q, "type"), 1, Integer::sum);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.all("titletypes")) {
                if (!count.containsKey(str(t, "titletype"))) continue;
                JsonObject row = t.deepCopy();
                row.addProperty("titlecount", count.get(str(t, "titletype")));
                out.add(row);
            }
            return Routes.list(out);
        });
        r.handler("gettitle", (req, opt) -> {
            // a mock test: for each title type asked for (comma lists of types and counts) that many random questions
            List<String> types = Store.csv(req.get("titletype")), counts = Store.csv(req.get("maxcount"));
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                List<JsonObject> pool = questions(s, req.get("subjectid"), types.get(i));
                Collections.shuffle(pool, RANDOM);
                int n = i < counts.size() ? Routes.parse(counts.get(i), pool.size()) : pool.size();
                for (JsonObject q : pool.subList(0, Math.min(n, pool.size()))) out.add(question(s, q, req.uid, null));
            }
            return Routes.list(out);
        });
        r.handler("appointtitle", (req, opt) -> {
            List<JsonObject> pool = questions(s, req.get("subjectid"), req.get("titletype"));
            int from = Math.min(pool.size(), Routes.parse(req.get("startindex"), 0));
            int to = Math.min(pool.size(), from + Routes.parse(req.get("pagesize"), 20));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject q : pool.subList(from, to)) out.add(question(s, q, req.uid, null));
            return Routes.list(out);
        });
        r.handler("mycollect", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.find("collects", o -> req.uid.equals(str(o, "uid")) && req.get("type").equals(str(o, "type")))) {
                JsonObject q = s.byId("questions", str(c, "titleid"));
                if (q != null) out.add(question(s, q, req.uid, null));
            }
            return Routes.list(out);
        });
        r.handler("updatemycollect", (req, opt) -> {
            // type 2 the collection, 1 the wrong questions; action 1 adds, 2 removes
            if (s.byId("questions", req.get("titleid")) == null) return Routes.err(1, "题目不存在");
            collect(s, req.uid, req.get("titleid"), req.get("type"), "1".equals(req.get("action")));
            return Rotation.done("1".equals(req.get("action")) ? "收藏成功" : "已取消");
        });
        r.handler("examdetail", (req, opt) -> {
            JsonObject e = exam(s, req.get("ks_id"));
            if (e == null) return Routes.err(1, "考试不存在");
            List<JsonObject> out = new ArrayList<>();
            for (String id : Store.csv(str(e, "titleids"))) {
                JsonObject q = s.byId("questions", id);
                if (q != null) out.add(question(s, q, req.uid, null));
            }
            return Routes.list(out);
        });
        r.handler("examdetailanswer", (req, opt) -> {
            JsonObject e = exam(s, req.get("ks_id"));
            if (e == null) return Routes.err(1, "考试不存在");
            String who = req.get("id").isEmpty() ? req.uid : req.get("id");
            JsonObject result = latest(s, str(e, "eid"), who);
            Map<String, String> answers = answers(str(result, "answerlist"));
            List<JsonObject> out = new ArrayList<>();
            for (String id : Store.csv(str(e, "titleids"))) {
                JsonObject q = s.byId("questions", id);
                if (q != null) out.add(question(s, q, req.uid, answers));
            }
            return Routes.list(out);
        });
        r.handler("saveexamresult", (req, opt) -> {
            JsonObject m = new JsonObject();
            m.addProperty("uid", req.uid);
            m.addProperty("subjectid", Routes.parse(req.get("subjectid"), 0));
            m.addProperty("totalscore", num(params(req), "totalscore"));
            m.addProperty("titleids", req.get("titlelist"));
            m.addProperty("answers", req.get("answer"));
            m.addProperty("errorlist", req.get("errorlist"));
            m.addProperty("score", num(params(req), "score"));
            m.addProperty("usetime", Routes.parse(req.get("usetime"), 0));
            m.addProperty("titlecount", Routes.parse(req.get("titlecount"), 0));
            m.addProperty("correctrate", num(params(req), "correctrate"));
            m.addProperty("accuracy", num(params(req), "correctrate"));
            m.addProperty("testname", req.get("testname"));
            m.addProperty("time", Instant.now().getEpochSecond());
            s.insert("mocktests", m);
            for (String id : Store.csv(req.get("errorlist"))) if (s.byId("questions", id) != null) collect(s, req.uid, id, "1", true);
            return Rotation.done("提交成功");
        });
        r.handler("examstudentdetail", (req, opt) -> {
            JsonObject e = exam(s, req.get("ks_id"));
            if (e == null) return Routes.err(1, "考试不存在");
            if (Store.phase(str(e, "estarttime"), str(e, "eendtime")) != 2) return Routes.err(1, "不在考试时间内");
            if (timesLeft(s, e, req.uid) <= 0) return Routes.err(1, "已无剩余考试次数");
            JsonObject res = new JsonObject();
            res.addProperty("ks_id", str(e, "eid"));
            res.addProperty("uid", req.uid);
            res.addProperty("score", num(params(req), "score"));
            res.addProperty("answerlist", req.get("answerlist"));
            res.addProperty("errorlist", req.get("errorlist"));
            res.addProperty("exam_type", req.get("exam_type"));
            res.addProperty("time", Routes.now());
            s.insert("examresults", res);
            for (String id : Store.csv(req.get("errorlist"))) if (s.byId("questions", id) != null) collect(s, req.uid, id, "1", true);
            return Rotation.done("交卷成功");
        });
        r.handler("examonline", (req, opt) -> {
            List<JsonObject> out = new ArrayList<>();
            String tab = req.get("status");
            for (JsonObject e : s.all("onlineexams")) {
                if (!Store.csv(str(e, "students")).contains(req.uid)) continue;
                JsonObject row = examView(s, e, req.uid);
                if (tab.isEmpty() || tab.equals(str(row, "estatus"))) out.add(row);
            }
            out.sort((a, b) -> str(b, "estarttime").compareTo(str(a, "estarttime")));
            return Routes.list(Routes.page(req, opt, out, true));
        });
        r.handler("allstudentsforexam", (req, opt) -> {
            JsonObject e = exam(s, req.get("examid"));
            List<JsonObject> out = new ArrayList<>();
            if (e != null) {
                for (String id : Store.csv(str(e, "students"))) {
                    // the trainer's list of candidates shows each one's name
                    JsonObject row = examView(s, e, id);
                    row.addProperty("studentname", Account.name(s, id));
                    out.add(row);
                }
            }
            return Routes.list(Routes.page(req, opt, out, true));
        });
        r.handler("onlineexamdetail", (req, opt) -> {
            JsonObject e = exam(s, req.get("examid"));
            if (e == null) e = exam(s, req.get("id"));
            if (e == null) return Routes.err(1, "考试不存在");
            String who = req.get("id").isEmpty() || req.get("id").equals(str(e, "eid")) ? req.uid : req.get("id");
            JsonObject out = examView(s, e, who);
            out.addProperty("status", 0);
            out.addProperty("msg", "");
            return out;
        });
    }

    private static JsonObject params(StubServer.Req req) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> p : req.params.entrySet()) o.addProperty(p.getKey(), p.getValue());
        return o;
    }

    static JsonObject exam(Store s, String eid) {
        return s.first("onlineexams", o -> eid.equals(str(o, "eid")));
    }

    private static JsonObject subject(Store s, JsonObject sub) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(sub, "id"));
        row.addProperty("subjectname", str(sub, "subjectname"));
        row.addProperty("parent", str(sub, "parent"));
        row.addProperty("level", (int) num(sub, "level"));
        row.addProperty("titlecount", questions(s, str(sub, "id"), "").size());
        return row;
    }

    /** The questions of a subject and the subjects below it, optionally of the types of a comma list. */
    static List<JsonObject> questions(Store s, String subject, String type) {
        List<String> ids = new ArrayList<>();
        ids.add(subject);
        for (int i = 0; i < ids.size(); i++) for (JsonObject c : s.where("subjects", "parent", ids.get(i))) ids.add(str(c, "id"));
        return s.find("questions", q -> (subject.isEmpty() || ids.contains(str(q, "subjectid"))) && (type.isEmpty() || Store.csv(type).contains(str(q, "type"))));
    }

    /** A question for the app: flag lists the user's books it is in (1 wrong, 2 collected), myanswer the given answer and state its mark. */
    static JsonObject question(Store s, JsonObject q, String uid, Map<String, String> answers) {
        JsonObject row = q.deepCopy();
        row.remove("subjectid");
        List<String> flags = new ArrayList<>();
        for (JsonObject c : s.find("collects", o -> uid.equals(str(o, "uid")) && str(q, "id").equals(str(o, "titleid")))) flags.add(str(c, "type"));
        row.addProperty("flag", String.join(",", flags));
        if (answers != null && answers.containsKey(str(q, "id"))) {
            String mine = answers.get(str(q, "id"));
            row.addProperty("myanswer", mine);
            // 0 not answered, 1 right, 2 wrong: the answer sheet marks the given answers by it
            row.addProperty("state", mine.isEmpty() ? 0 : mine.replace(",", "").equals(str(q, "answer").replace(",", "")) ? 1 : 2);
        }
        return row;
    }

    static void collect(Store s, String uid, String titleid, String type, boolean add) {
        JsonObject c = s.first("collects", o -> uid.equals(str(o, "uid")) && titleid.equals(str(o, "titleid")) && type.equals(str(o, "type")));
        if (add && c == null) {
            c = new JsonObject();
            c.addProperty("uid", uid);
            c.addProperty("titleid", titleid);
            c.addProperty("type", type);
            s.insert("collects", c);
        } else if (!add && c != null) {
            s.remove("collects", str(c, "id"));
        }
    }

    /** "id:answer;id:answer;" as sent by the app. */
    static Map<String, String> answers(String list) {
        Map<String, String> out = new HashMap<>();
        for (String part : list.split(";")) {
            int i = part.indexOf(':');
            if (i > 0) out.put(part.substring(0, i), part.substring(i + 1));
        }
        return out;
    }

    static List<JsonObject> results(Store s, String eid, String uid) {
        return s.find("examresults", o -> eid.equals(str(o, "ks_id")) && uid.equals(str(o, "uid")));
    }

    static JsonObject latest(Store s, String eid, String uid) {
        List<JsonObject> r = results(s, eid, uid);
        return r.isEmpty() ? null : r.get(r.size() - 1);
    }

    /** The user's best result of an exam, or null. */
    static JsonObject best(Store s, String eid, String uid) {
        JsonObject best = null;
        for (JsonObject r : results(s, eid, uid)) if (best == null || num(r, "score") > num(best, "score")) best = r;
        return best;
    }

    static int timesLeft(Store s, JsonObject e, String uid) {
        return Math.max(0, (int) num(e, "times") - results(s, str(e, "eid"), uid).size());
    }

    /** score (the student's best), the average of the students' best scores (into avgKey) and the rank. */
    static void rankInto(Store s, JsonObject e, String uid, JsonObject out, String avgKey) {
        JsonObject mine = best(s, str(e, "eid"), uid);
        double sum = 0;
        int n = 0, rank = 1;
        for (String id : Store.csv(str(e, "students"))) {
            JsonObject b = best(s, str(e, "eid"), id);
            if (b == null) continue;
            sum += num(b, "score");
            n++;
            if (mine != null && num(b, "score") > num(mine, "score")) rank++;
        }
        out.addProperty("score", mine == null ? "" : str(mine, "score"));
        out.addProperty(avgKey, n == 0 ? "" : String.valueOf(Store.round(sum / n)));
        out.addProperty("rank", mine == null ? "" : String.valueOf(rank));
    }

    /** An OnLineExam row for one student: status 0/1/2 from the dates, attempts and time left, score, average and rank. */
    static JsonObject examView(Store s, JsonObject e, String uid) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"eid", "ename", "eaddress", "eteacher", "etype", "estarttime", "eendtime"}) row.addProperty(k, str(e, k));
        row.addProperty("estatus", Store.phase(str(e, "estarttime"), str(e, "eendtime")) - 1);
        row.addProperty("isforcecommit", (int) num(e, "isforcecommit"));
        row.addProperty("timesleft", timesLeft(s, e, uid));
        row.addProperty("lasttime", (int) num(e, "duration"));
        row.addProperty("unusedtime", (int) num(e, "duration"));
        row.addProperty("studentid", Routes.parse(uid, 0));
        row.addProperty("examstatus", results(s, str(e, "eid"), uid).isEmpty() ? 0 : 1);
        rankInto(s, e, uid, row, "avascore");
        return row;
    }
}
