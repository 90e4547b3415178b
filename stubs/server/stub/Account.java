/*
 * Stand-in for the app's backend server (part of stubs/server): account and profile logic (SERVER-API §2.1),
 * plus the user views (Person, JoinStudents, Person1 rows) the other domains build from the stored users.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.Store.str;

final class Account {
    private Account() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("renzheng", (req, opt) -> renzheng(s, req));
        r.handler("userpic", (req, opt) -> {
            JsonObject u = s.byId("users", req.uid);
            String pic = req.fileParts.get("img");
            if (pic == null) return Routes.err(1, "请选择图片");
            u.addProperty("pic", pic);
            JsonObject out = Routes.ok();
            out.addProperty("msg", "上传成功");
            return out;
        });
        r.handler("edituserinfo", (req, opt) -> editUserInfo(r, s, req));
        r.handler("ucenter", (req, opt) -> userCenter(s, req.uid));
        r.handler("userinfo", (req, opt) -> {
            JsonObject info = archive(s, req.get("id"));
            if (info == null) return Routes.err(1, "用户不存在");
            info.addProperty("status", 0);
            info.addProperty("msg", "");
            return info;
        });
    }

    /** Form: a new phone number, the SMS code and the password. Multipart: real name and id number with two photos. */
    private static JsonElement renzheng(Store s, StubServer.Req req) {
        JsonObject u = s.byId("users", req.uid);
        if (!req.get("tel").isEmpty()) {
            if (!str(u, "password").equals(req.get("password"))) return Routes.err(1, "密码错误");
            JsonObject other = s.first("users", o -> req.get("tel").equals(str(o, "phone")) && !str(o, "id").equals(req.uid));
            if (other != null) return Routes.err(1, "该手机号已被使用");
            u.addProperty("phone", req.get("tel"));
        } else {
            if (req.get("sn").isEmpty() || req.get("username").isEmpty()) return Routes.err(1, "请填写姓名和身份证号");
            u.addProperty("sn", req.get("sn"));
            u.addProperty("username", req.get("username"));
            for (Map.Entry<String, String> f : req.fileParts.entrySet()) u.addProperty(f.getKey(), f.getValue());
        }
        JsonObject out = Routes.ok();
        out.addProperty("msg", "提交成功");
        return out;
    }

    /**
     * The home header: the user's fields, the role's name, the unread messages, the days since the
     * account was made, and the credit ring (granted credits of all the credits applied for).
     */
    private static JsonElement userCenter(Store s, String uid) {
        JsonObject u = s.byId("users", uid);
        JsonObject out = Routes.ok();
        for (String k : new String[]{"username", "pic", "phone", "group", "base"}) out.addProperty(k, str(u, k));
        String role = str(s.byId("roles", str(u, "role")), "name");
        out.addProperty("role", role);
        out.addProperty("roletext", role);
        int unread = 0;
        for (JsonObject m : Messages.mine(s, uid, "")) if ("0".equals(str(m, "status"))) unread++;
        out.addProperty("msgcount", unread);
        double granted = 0, applied = 0;
        for (JsonObject c : s.where("credits", "uid", uid)) {
            applied += Store.num(c, "credit");
            if ("1".equals(str(c, "status"))) granted += Store.num(c, "credit");
        }
        out.addProperty("grade", Store.round(granted));
        out.addProperty("total", Store.round(applied));
        try {
            java.util.Date made = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(str(u, "createtime"));
            out.addProperty("usedays", (System.currentTimeMillis() - made.getTime()) / 86400000L);
        } catch (java.text.ParseException e) {
            out.addProperty("usedays", 0);
        }
        return out;
    }

    /** The archive of one user: the stored archive fields over the user's own record. */
    static JsonObject archive(Store s, String id) {
        JsonObject u = s.byId("users", id);
        if (u == null) return null;
        JsonObject info = new JsonObject();
        info.addProperty("role", str(u, "role"));
        info.addProperty("name", str(u, "username"));
        info.addProperty("gonghao", str(u, "gonghao"));
        info.addProperty("gender", str(u, "sex"));
        info.addProperty("dept", str(u, "keshi"));
        info.addProperty("deptid", str(u, "deptid"));
        info.addProperty("pic", str(u, "pic"));
        info.addProperty("grade", str(u, "grade"));
        info.addProperty("cellphone", str(u, "phone"));
        info.addProperty("idnumber", str(u, "sn"));
        info.addProperty("posttitle", str(u, "zhicheng"));
        info.addProperty("studentcount", String.valueOf(s.find("rotations", o -> id.equals(str(o, "teacherid"))).size()));
        JsonObject a = s.byId("archives", id);
        if (a != null) for (Map.Entry<String, JsonElement> e : a.entrySet()) info.add(e.getKey(), e.getValue().deepCopy());
        info.remove("id");
        return info;
    }

    private static JsonElement editUserInfo(Routes r, Store s, StubServer.Req req) {
        JsonObject a = s.byId("archives", req.uid);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", req.uid);
            s.insert("archives", a);
        }
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            if (!Routes.isSystem(p.getKey())) a.addProperty(p.getKey(), p.getValue());
        }
        r.refs(a, "major:majors,dept:depts,posttitle:titles,duties:duties");
        JsonObject out = Routes.ok();
        out.addProperty("msg", "保存成功");
        return out;
    }

    // ---- user views ----

    static List<JsonObject> users(Store s, String role) {
        return s.find("users", u -> role.equals(str(u, "role")));
    }

    static String name(Store s, String uid) {
        return str(s.byId("users", uid), "username");
    }

    /** A Person row (pickers): uid, name, gonghao, departm. */
    static JsonObject person(JsonObject u) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", str(u, "id"));
        p.addProperty("name", str(u, "username"));
        p.addProperty("gonghao", str(u, "gonghao"));
        p.addProperty("departm", str(u, "keshi"));
        p.addProperty("level", 0);
        return p;
    }

    static List<JsonObject> persons(List<JsonObject> users) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) out.add(person(u));
        return out;
    }

    /** A JoinStudents row: id, name, pic, gonghao, dept, deptid, grade, zhicheng. */
    static JsonObject joinStudent(JsonObject u) {
        JsonObject p = new JsonObject();
        p.addProperty("id", str(u, "id"));
        p.addProperty("name", str(u, "username"));
        p.addProperty("pic", str(u, "pic"));
        p.addProperty("gonghao", str(u, "gonghao"));
        p.addProperty("dept", str(u, "keshi"));
        p.addProperty("deptid", str(u, "deptid"));
        p.addProperty("grade", str(u, "grade"));
        p.addProperty("zhicheng", str(u, "zhicheng"));
        return p;
    }

    static boolean isAdmin(Store s, String uid) {
        String role = str(s.byId("users", uid), "role");
        return role.equals("1") || role.equals("6") || role.equals("8");
    }

    /**
     * The students a user looks after: a teacher's students are those rotating under them or in their
     * department; a manager of role 8 sees the students of the base; the admin and role 6 see all.
     */
    static List<JsonObject> myStudents(Store s, String uid) {
        JsonObject me = s.byId("users", uid);
        String role = str(me, "role");
        return s.find("users", u -> {
            if (!"2".equals(str(u, "role"))) return false;
            if (role.equals("1") || role.equals("6")) return true;
            if (role.equals("8")) return str(u, "baseid").equals(str(me, "baseid"));
            if (role.equals("3")) {
                String id = str(u, "id");
                return str(u, "deptid").equals(str(me, "deptid"))
                        || s.first("rotations", o -> id.equals(str(o, "studentid")) && uid.equals(str(o, "teacherid"))) != null;
            }
            return false;
        });
    }
}
