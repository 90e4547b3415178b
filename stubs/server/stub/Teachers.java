/*
 * Stand-in for the app's backend server (part of stubs/server): teacher selection (SERVER-API §2.15).
 * A doctor applies to teach once the CPD plans of the doctor are complete; the application passes the
 * department (a teaching secretary, role 8), the specialty base (role 6) and the training base (the
 * admin) in turn. States: 0 not applied, 1 applied, 2-4 passed that many levels, 5 certified,
 * 6 withdrawn, 7 rejected. Lists, turns and the archive completeness are computed from the stored users,
 * archives, applications and decisions.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.Store.str;

final class Teachers {
    /** The approver role of each level. */
    static final String[] LEVEL_ROLES = {"8", "6", "1"};
    /** The archive fields the completeness is counted over. */
    static final String[] ARCHIVE_KEYS = {"name", "gender", "birthdate", "nation", "nativeplace", "idtype", "idnumber", "dept",
            "posttitle", "duties", "cellphone", "email", "address", "education", "school", "graduatetime", "timeinjob", "major"};

    private Teachers() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("teacherlist", (req, opt) -> list(s, req));
        r.handler("teacherinfo", (req, opt) -> {
            List<JsonObject> plans = new ArrayList<>();
            for (JsonObject p : Cpd.plans(s, req.uid)) plans.add(Cpd.plan(s, p, req.uid));
            JsonObject out = Routes.list(plans);
            out.addProperty("condition", ready(s, req.uid) ? 1 : 0);
            out.addProperty("pic", str(s.byId("users", req.uid), "pic"));
            out.addProperty("complete", String.valueOf(complete(s, req.uid)));
            out.addProperty("state", state(s, req.uid));
            return out;
        });
        r.handler("teacherapply", (req, opt) -> {
            int st = state(s, req.uid);
            if (st != 0 && st != 6 && st != 7) return Routes.err(1, "您已提交申请");
            if (!ready(s, req.uid)) return Routes.err(1, "学习计划未完成，暂不能申请");
            JsonObject a = s.byId("teacherapps", req.uid);
            if (a == null) {
                a = new JsonObject();
                a.addProperty("id", req.uid);
                s.insert("teacherapps", a);
            }
            a.addProperty("state", "1");
            a.addProperty("applytime", Routes.now());
            s.find("teacherdecisions", d -> req.uid.equals(str(d, "teacherid"))).forEach(d -> s.remove("teacherdecisions", str(d, "id")));
            return Teaching.done("申请成功");
        });
        r.handler("teachercancel", (req, opt) -> {
            int st = state(s, req.uid);
            if (st < 1 || st > 4) return Routes.err(1, "当前状态不能撤回");
            s.byId("teacherapps", req.uid).addProperty("state", "6");
            return Teaching.done("已撤回");
        });
        r.handler("teacherapprove", (req, opt) -> {
            String tid = req.get("teacherid");
            int st = state(s, tid);
            if (st < 1 || st > LEVEL_ROLES.length) return Routes.err(1, "该申请不在审批中");
            if (!myTurn(s, req.uid, tid)) return Routes.err(1, "当前不是您的审批环节");
            boolean pass = req.get("ispassed").equals("1");
            if (!pass && req.get("reason").trim().isEmpty()) return Routes.err(1, "请输入拒绝原因");
            JsonObject d = new JsonObject();
            d.addProperty("teacherid", tid);
            d.addProperty("uid", req.uid);
            d.addProperty("level", st);
            d.addProperty("content", pass ? "2" : "3");
            d.addProperty("reason", req.get("reason"));
            d.addProperty("time", Routes.now());
            s.insert("teacherdecisions", d);
            s.byId("teacherapps", tid).addProperty("state", String.valueOf(pass ? st + 1 : 7));
            return Teaching.done(pass ? "审批通过" : "已拒绝");
        });
        r.handler("teacherapproverecord", (req, opt) -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject a = s.byId("teacherapps", req.uid);
            if (a == null) return Routes.list(rows);
            rows.add(Teaching.approver(s.byId("users", req.uid), 0, -1, str(a, "applytime"), ""));
            for (JsonObject d : s.where("teacherdecisions", "teacherid", req.uid)) {
                rows.add(Teaching.approver(s.byId("users", str(d, "uid")), Routes.parse(str(d, "level"), 0),
                        Routes.parse(str(d, "content"), 1), str(d, "time"), str(d, "reason")));
            }
            int st = state(s, req.uid);
            if (st >= 1 && st <= LEVEL_ROLES.length) {
                for (JsonObject u : approvers(s, st, req.uid)) rows.add(Teaching.approver(u, st, 1, "", ""));
            }
            return Routes.list(rows);
        });
    }

    static int state(Store s, String uid) {
        return Routes.parse(str(s.byId("teacherapps", uid), "state"), 0);
    }

    /** Every CPD plan of the user is complete. */
    static boolean ready(Store s, String uid) {
        for (JsonObject p : Cpd.plans(s, uid)) {
            if (Store.num(Cpd.plan(s, p, uid), "progress") < 100) return false;
        }
        return true;
    }

    /** The share of archive fields filled in, in percent. */
    static int complete(Store s, String uid) {
        JsonObject info = Account.archive(s, uid);
        if (info == null) return 0;
        int filled = 0;
        for (String k : ARCHIVE_KEYS) if (!str(info, k).isEmpty()) filled++;
        return filled * 100 / ARCHIVE_KEYS.length;
    }

    /** The approvers of one level for a teacher: the department's secretaries at level 1, else all of the role. */
    static List<JsonObject> approvers(Store s, int level, String teacherId) {
        String dept = str(s.byId("users", teacherId), "deptid");
        return s.find("users", u -> LEVEL_ROLES[level - 1].equals(str(u, "role")) && (level != 1 || dept.equals(str(u, "deptid"))));
    }

    static boolean myTurn(Store s, String uid, String teacherId) {
        int st = state(s, teacherId);
        if (st < 1 || st > LEVEL_ROLES.length) return false;
        for (JsonObject u : approvers(s, st, teacherId)) if (uid.equals(str(u, "id"))) return true;
        return false;
    }

    /**
     * type 1 the teachers in post (passed every level or certified), 2 the applications under way or ended
     * by withdrawal or rejection, 3 the candidates who have not applied; deptid filters (-1 all).
     */
    private static JsonElement list(Store s, StubServer.Req req) {
        String type = req.get("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : s.all("users")) {
            String role = str(u, "role");
            if (!role.equals("3") && !role.equals("2")) continue;
            if (!Skill.inDepts(req.get("deptid"), str(u, "deptid"))) continue;
            int st = state(s, str(u, "id"));
            JsonObject a = s.byId("teacherapps", str(u, "id"));
            boolean inPost = st == 4 || st == 5;
            if (type.equals("1") && !inPost) continue;
            if (type.equals("2") && (st == 0 || inPost)) continue;
            if (type.equals("3") && !(st == 0 && role.equals("3"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("teacherid", str(u, "id"));
            row.addProperty("teachername", str(u, "username"));
            row.addProperty("gonghao", str(u, "gonghao"));
            row.addProperty("deptname", str(u, "keshi"));
            JsonObject archive = s.byId("archives", str(u, "id"));
            row.addProperty("headshipname", str(archive, "duties").isEmpty() ? str(u, "zhicheng") : str(archive, "duties"));
            String last = "";
            for (JsonObject d : s.where("teacherdecisions", "teacherid", str(u, "id"))) if (str(d, "time").compareTo(last) > 0) last = str(d, "time");
            row.addProperty("time", type.equals("1") ? last : type.equals("2") ? str(a, "applytime") : str(archive, "timeinpromotion"));
            row.addProperty("type", Routes.parse(type, 0));
            row.addProperty("progress", st);
            row.addProperty("ismyturn", myTurn(s, req.uid, str(u, "id")) ? 1 : 0);
            rows.add(row);
        }
        return Routes.list(Routes.page(req, Routes.options(""), rows, true));
    }
}
