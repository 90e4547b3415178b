/*
 * Stand-in for the app's backend server (part of stubs/server): votes (SERVER-API §2.16). A vote names
 * its candidates and its voters; a ballot is one (vote, voter, candidate), at most one per pair and
 * maxcount per voter, cast while the vote runs. Every tally, rate, flag and count is computed from the
 * stored ballots.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.Store.csv;
import static stub.Store.num;
import static stub.Store.str;

final class Votes {
    private Votes() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("votelist", (req, opt) -> {
            boolean admin = "1".equals(opt.get("admin"));
            boolean all = Account.isAdmin(s, req.uid);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : s.all("votes")) {
                int role = role(v, req.uid);
                if (admin ? !(all || req.uid.equals(str(v, "creatorid"))) : (role & 3) == 0 || status(v) == 0) continue;
                String type = req.get("type");
                if (!type.isEmpty() && !type.equals("-1") && Routes.parse(type, -1) != status(v)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("voteid", Routes.parse(str(v, "id"), 0));
                for (String k : new String[]{"votename", "voteimage", "starttime", "endtime"}) row.addProperty(k, str(v, k));
                row.addProperty("status", status(v));
                row.addProperty("voterole", role);
                rows.add(row);
            }
            rows.sort((a, b) -> str(b, "starttime").compareTo(str(a, "starttime")));
            return Routes.list(Routes.page(req, opt, rows, true));
        });
        r.handler("votedlist", (req, opt) -> {
            JsonObject v = s.byId("votes", req.get("voteid"));
            if (v == null) return Routes.err(1, "投票不存在");
            String dept = req.get("deptid");
            String key = req.get("searchvalue").trim();
            List<JsonObject> rows = new ArrayList<>();
            for (String c : csv(str(v, "candidates"))) {
                JsonObject u = s.byId("users", c);
                if (u == null || !Skill.inDepts(dept, str(u, "deptid"))) continue;
                if (!key.isEmpty() && !str(u, "username").contains(key) && !str(u, "gonghao").contains(key)) continue;
                rows.add(candidate(s, v, u, req.uid));
            }
            Comparator<JsonObject> byCount = Comparator.comparingInt(o -> (int) num(o, "votedcount"));
            rows.sort("0".equals(req.get("orderby")) ? byCount : byCount.reversed());
            return summary(s, v, req.uid, Routes.list(Routes.page(req, opt, rows, true)));
        });
        r.handler("vote", (req, opt) -> {
            JsonObject v = s.byId("votes", req.get("voteid"));
            if (v == null) return Routes.err(1, "投票不存在");
            String c = req.get("voteduserid");
            if (status(v) != 2) return Routes.err(1, status(v) == 3 ? "投票已结束" : "投票未开始");
            if (!csv(str(v, "voters")).contains(req.uid)) return Routes.err(1, "您不在本次投票范围内");
            if (!csv(str(v, "candidates")).contains(c)) return Routes.err(1, "候选人不存在");
            if (ballot(s, v, req.uid, c) != null) return Routes.err(1, "您已投过该候选人");
            if (used(s, v, req.uid) >= (int) num(v, "maxcount")) return Routes.err(1, "您的票数已用完");
            JsonObject b = new JsonObject();
            b.addProperty("voteid", str(v, "id"));
            b.addProperty("voterid", req.uid);
            b.addProperty("candidateid", c);
            b.addProperty("time", Routes.now());
            s.insert("ballots", b);
            List<JsonObject> rows = new ArrayList<>();
            rows.add(candidate(s, v, s.byId("users", c), req.uid));
            JsonObject out = summary(s, v, req.uid, Routes.list(rows));
            out.addProperty("msg", "投票成功");
            return out;
        });
        r.handler("voterlist", (req, opt) -> {
            JsonObject v = s.byId("votes", req.get("voteid"));
            if (v == null) return Routes.err(1, "投票不存在");
            String base = req.get("deptid");
            String grade = req.get("grade");
            String type = req.get("type");
            List<JsonObject> rows = new ArrayList<>();
            for (String id : csv(str(v, "voters"))) {
                JsonObject u = s.byId("users", id);
                if (u == null) continue;
                if (!base.isEmpty() && !base.equals("-1") && !base.equals(str(u, "baseid"))) continue;
                if (!grade.isEmpty() && !grade.equals("-1") && !grade.equals(str(u, "grade"))) continue;
                int n = used(s, v, id);
                if (type.equals("1") && n == 0 || type.equals("0") && n > 0) continue;
                JsonObject row = voter(u);
                row.addProperty("votedcount", n);
                rows.add(row);
            }
            return admin(s, v, Routes.list(Routes.page(req, opt, rows, true)));
        });
        r.handler("voterlistbycandidate", (req, opt) -> {
            JsonObject v = s.byId("votes", req.get("voteid"));
            if (v == null) return Routes.err(1, "投票不存在");
            JsonObject cand = s.byId("users", req.get("voteduserid"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : s.find("ballots", o -> str(v, "id").equals(str(o, "voteid")) && req.get("voteduserid").equals(str(o, "candidateid")))) {
                JsonObject row = voter(s.byId("users", str(b, "voterid")));
                row.addProperty("voteduserid", Routes.parse(str(cand, "id"), 0));
                row.addProperty("votedgonghao", str(cand, "gonghao"));
                row.addProperty("votedtruename", str(cand, "username"));
                row.addProperty("voteddeptname", str(cand, "keshi"));
                row.addProperty("votedposttitle", str(cand, "zhicheng"));
                row.addProperty("votetime", str(b, "time"));
                row.addProperty("votedcount", used(s, v, str(b, "voterid")));
                rows.add(row);
            }
            rows.sort((a, b) -> str(b, "votetime").compareTo(str(a, "votetime")));
            return admin(s, v, Routes.list(Routes.page(req, opt, rows, true)));
        });
        r.handler("informunfinished", (req, opt) -> {
            JsonObject v = s.byId("votes", req.get("voteid"));
            if (v == null) return Routes.err(1, "投票不存在");
            if (status(v) == 3) return Routes.err(1, "投票已结束");
            String text = req.get("content").trim().isEmpty() ? "投票\"" + str(v, "votename") + "\"正在进行，请尽快完成投票" : req.get("content");
            int n = 0;
            for (String id : csv(str(v, "voters"))) {
                if (used(s, v, id) > 0) continue;
                Messages.send(s, id, req.uid, "投票提醒", text, 0, "A12", str(v, "id"));
                n++;
            }
            return Teaching.done("已通知" + n + "人");
        });
        r.handler("votedepts", (req, opt) -> {
            JsonObject v = s.byId("votes", req.get("voteid"));
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            boolean bases = req.get("type").equals("2");
            for (String id : csv(str(v, bases ? "voters" : "candidates"))) {
                JsonObject u = s.byId("users", id);
                String key = str(u, bases ? "baseid" : "deptid");
                JsonObject d = s.byId(bases ? "bases" : "depts", key);
                if (d != null) rows.put(key, Skill.simple(key, str(d, "name")));
            }
            return Routes.list(new ArrayList<>(rows.values()));
        });
        r.handler("votegrades", (req, opt) -> {
            JsonObject v = s.byId("votes", req.get("voteid"));
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (String id : csv(str(v, "voters"))) {
                String g = str(s.byId("users", id), "grade");
                if (!g.isEmpty()) rows.put(g, Skill.simple(g, g));
            }
            return Routes.list(new ArrayList<>(rows.values()));
        });
    }

    /** 0 not yet approved, 1 not started, 2 running, 3 ended. */
    static int status(JsonObject v) {
        if (!"1".equals(str(v, "approved"))) return 0;
        return Store.phase(str(v, "starttime"), str(v, "endtime"));
    }

    /** Bit 0 the user votes, bit 1 the user is a candidate, bit 2 the user may see the vote. */
    static int role(JsonObject v, String uid) {
        int role = 4;
        if (csv(str(v, "voters")).contains(uid)) role |= 1;
        if (csv(str(v, "candidates")).contains(uid)) role |= 2;
        return role;
    }

    static JsonObject ballot(Store s, JsonObject v, String voter, String candidate) {
        return s.first("ballots", b -> str(v, "id").equals(str(b, "voteid")) && voter.equals(str(b, "voterid")) && candidate.equals(str(b, "candidateid")));
    }

    /** The ballots one voter has cast in a vote. */
    static int used(Store s, JsonObject v, String voter) {
        return s.find("ballots", b -> str(v, "id").equals(str(b, "voteid")) && voter.equals(str(b, "voterid"))).size();
    }

    static int received(Store s, JsonObject v, String candidate) {
        return s.find("ballots", b -> str(v, "id").equals(str(b, "voteid")) && candidate.equals(str(b, "candidateid"))).size();
    }

    /** A Voter row of VoteDetailBean: one candidate with its tally. */
    static JsonObject candidate(Store s, JsonObject v, JsonObject u, String uid) {
        String id = str(u, "id");
        int votes = received(s, v, id);
        int voters = csv(str(v, "voters")).size();
        boolean mine = ballot(s, v, uid, id) != null;
        JsonObject o = new JsonObject();
        o.addProperty("userid", Routes.parse(id, 0));
        o.addProperty("truename", str(u, "username"));
        o.addProperty("gonghao", str(u, "gonghao"));
        o.addProperty("pic", str(u, "pic"));
        o.addProperty("deptname", str(u, "keshi"));
        o.addProperty("posttitle", str(u, "zhicheng"));
        o.addProperty("votedcount", votes);
        o.addProperty("votedcountbymyself", mine ? 1 : 0);
        o.addProperty("votedrate", voters == 0 ? 0f : (float) votes / voters);
        o.addProperty("isvotable", status(v) == 2 && csv(str(v, "voters")).contains(uid) && !mine ? 1 : 0);
        o.addProperty("isdisplaycount", (int) num(v, "isdisplaycount"));
        o.addProperty("isdisplayrate", (int) num(v, "isdisplayrate"));
        return o;
    }

    /** The list-level counts of VoteDetailBean: the user's ballots, the allowance, all ballots. */
    static JsonObject summary(Store s, JsonObject v, String uid, JsonObject out) {
        out.addProperty("isanonymous", (int) num(v, "isanonymous"));
        out.addProperty("voteimage", str(v, "voteimage"));
        out.addProperty("votedcount", used(s, v, uid));
        out.addProperty("maxcount", (int) num(v, "maxcount"));
        out.addProperty("totalvotedcount", s.where("ballots", "voteid", str(v, "id")).size());
        return out;
    }

    /** The list-level counts of VoteDetailAdminBean: the voters and those who have voted. */
    static JsonObject admin(Store s, JsonObject v, JsonObject out) {
        int total = 0, finished = 0;
        for (String id : csv(str(v, "voters"))) {
            total++;
            if (used(s, v, id) > 0) finished++;
        }
        out.addProperty("totalcount", total);
        out.addProperty("finishedcount", finished);
        return out;
    }

    static JsonObject voter(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("voteruserid", Routes.parse(str(u, "id"), 0));
        o.addProperty("votergonghao", str(u, "gonghao"));
        o.addProperty("votertruename", str(u, "username"));
        o.addProperty("voterdeptname", str(u, "keshi"));
        o.addProperty("votergrade", str(u, "grade"));
        return o;
    }
}
