/*
 * Stand-in for the app's backend server (part of stubs/server): the route table and its handlers.
 * routes-*.tsv have one line per route: route, kind, collection, options. The kinds:
 *   LIST / PAGE  records of the collection matching where=, sorted by sort=, PAGE sliced by page/pagesize
 *   DETAIL       one record (id=), merged into the envelope (shape=flat) or under data (shape=data)
 *   SAVE         stores the posted fields (+ set=, stamp=), or updates the record named by upsert=
 *   SET          changes fields (set=) of the record named by id=
 *   DELETE       removes the record named by id=
 *   RAW          the fields keys= of one record, without the envelope
 *   CUSTOM       a named function below (fn=)
 * map=out:field,... on the reading kinds adds the key out holding the record's field (a bean key that differs
 * from the stored one); ref=field:collection,... on SAVE/SET stores a posted id as field+"id" and the name of
 * that collection's record as field.
 * A value spec in where=/set=/id= is a request field name, @uid (the session's user), @now, or =literal.
 * Every route but login, the hospital list and the server info needs a session: else status -1.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import static stub.Store.str;

public class Routes {
    private static final String[] SYSTEM = {"token", "uid", "urole", "code", "version", "s", "placeholder", "hospitalcode"};
    private final StubServer server;
    private final Store store;
    private final Map<String, String[]> table = new LinkedHashMap<>();
    private final Map<String, BiFunction<StubServer.Req, Map<String, String>, JsonElement>> custom = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Routes(StubServer server, List<Path> tables) throws Exception {
        this.server = server;
        this.store = server.store;
        for (Path tsv : tables) {
            for (String line : Files.readAllLines(tsv, StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] cols = line.split("\\s+", 4);
                table.put(cols[0].toLowerCase(), cols);
            }
        }
        custom.put("login", this::login);
        custom.put("modifypwd", this::modifyPassword);
        custom.put("synctime", (r, o) -> raw("time", now()));
        Handlers.register(this);
    }

    /** Adds a named function for CUSTOM routes (fn=name). */
    public void handler(String name, BiFunction<StubServer.Req, Map<String, String>, JsonElement> fn) {
        custom.put(name, fn);
    }

    public Store store() {
        return store;
    }

    StubServer server() {
        return server;
    }

    // ---- envelope ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", "");
        return o;
    }

    static JsonObject err(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject list(List<JsonObject> items) {
        JsonObject o = ok();
        o.add("data", Store.array(items));
        return o;
    }

    static JsonObject raw(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- dispatch ----

    JsonElement dispatch(StubServer.Req req) {
        String[] line = table.get(req.route);
        if (line == null) {
            StubServer.log("no route " + req.route);
            return err(1, "未实现");
        }
        if (req.uid == null && !req.route.equals("index/login")) return err(-1, "登录已失效，请重新登录");
        Map<String, String> opt = options(line.length > 3 ? line[3] : "");
        String coll = line[2];
        switch (line[1]) {
            case "LIST":
            case "PAGE":
            case "DICT":
                return list(mapped(opt, page(req, opt, select(req, coll, opt), line[1].equals("PAGE"))));
            case "DETAIL": {
                JsonObject rec = store.first(coll, o -> matches(req, o, opt.getOrDefault("key", "id"), opt.getOrDefault("id", "id")));
                if (rec == null) return err(1, "记录不存在");
                rec = mapped(opt, rec.deepCopy());
                rec.remove("password");
                JsonObject out = ok();
                if ("data".equals(opt.get("shape"))) {
                    out.add("data", rec);
                } else {
                    for (Map.Entry<String, JsonElement> e : rec.entrySet()) out.add(e.getKey(), e.getValue().deepCopy());
                    out.addProperty("status", 0);
                    out.addProperty("msg", "");
                }
                return out;
            }
            case "SAVE": {
                String key = opt.get("upsert");
                JsonObject rec = key == null || value(req, key).isEmpty() ? null : store.byId(coll, value(req, key));
                boolean insert = rec == null;
                if (insert) rec = new JsonObject();
                for (Map.Entry<String, String> p : req.params.entrySet()) {
                    // a new record gets its own id, not the posted one (the app posts -1 for "new")
                    if (!isSystem(p.getKey()) && !(insert && p.getKey().equals(key))) rec.addProperty(p.getKey(), p.getValue());
                }
                for (Map.Entry<String, String> f : req.fileParts.entrySet()) rec.addProperty(f.getKey(), f.getValue());
                apply(req, rec, opt.get("set"));
                refs(rec, opt.get("ref"));
                if (opt.containsKey("stamp") && insert) rec.addProperty(opt.get("stamp"), now());
                if (insert) store.insert(coll, rec);
                JsonObject out = ok();
                out.addProperty("msg", "提交成功");
                out.addProperty("id", str(rec, "id"));
                return out;
            }
            case "SET": {
                JsonObject rec = store.byId(coll, value(req, opt.getOrDefault("id", "id")));
                if (rec == null) return err(1, "记录不存在");
                apply(req, rec, opt.get("set"));
                refs(rec, opt.get("ref"));
                JsonObject out = ok();
                out.addProperty("msg", "操作成功");
                return out;
            }
            case "DELETE":
                return store.remove(coll, value(req, opt.getOrDefault("id", "id"))) ? ok() : err(1, "记录不存在");
            case "RAW": {
                JsonObject rec = store.first(coll, o -> matches(req, o, opt.getOrDefault("key", "id"), opt.getOrDefault("id", "id")));
                JsonObject out = new JsonObject();
                rec = rec == null ? null : mapped(opt, rec.deepCopy());
                for (String k : opt.getOrDefault("keys", "").split(",")) out.addProperty(k, str(rec, k));
                return out;
            }
            case "CUSTOM":
                return custom.get(opt.get("fn")).apply(req, opt);
            default:
                return err(1, "未实现");
        }
    }

    static Map<String, String> options(String s) {
        Map<String, String> m = new HashMap<>();
        for (String part : s.trim().split("\\s+")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(part.substring(0, i), part.substring(i + 1));
        }
        return m;
    }

    static boolean isSystem(String k) {
        for (String s : SYSTEM) if (s.equals(k)) return true;
        return false;
    }

    /** The value a spec names: a request field, @uid, @now or =literal. */
    String value(StubServer.Req req, String spec) {
        if (spec.startsWith("=")) return spec.substring(1);
        if (spec.equals("@uid")) return req.uid == null ? "" : req.uid;
        if (spec.equals("@now")) return now();
        if (spec.equals("@name")) return str(store.byId("users", req.uid), "username");
        return req.get(spec);
    }

    boolean matches(StubServer.Req req, JsonObject o, String field, String spec) {
        return value(req, spec).equals(str(o, field));
    }

    void apply(StubServer.Req req, JsonObject rec, String set) {
        if (set == null) return;
        for (String pair : set.split(",")) {
            String[] kv = pair.split(":", 2);
            rec.addProperty(kv[0], value(req, kv[1]));
        }
    }

    /** Adds the keys of map=out:field,... to a copy of each record. */
    static List<JsonObject> mapped(Map<String, String> opt, List<JsonObject> list) {
        if (!opt.containsKey("map")) return list;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(mapped(opt, o.deepCopy()));
        return out;
    }

    /** Adds the keys of map=out:field,... to this record (a copy). */
    static JsonObject mapped(Map<String, String> opt, JsonObject o) {
        if (!opt.containsKey("map")) return o;
        for (String pair : opt.get("map").split(",")) {
            String[] kv = pair.split(":", 2);
            if (o.has(kv[1])) o.add(kv[0], o.get(kv[1]).deepCopy());
        }
        return o;
    }

    /** ref=field:collection,...: the posted id goes to field+"id", the name of that record to field. */
    void refs(JsonObject rec, String ref) {
        if (ref == null) return;
        for (String pair : ref.split(",")) {
            String[] kv = pair.split(":", 2);
            if (!rec.has(kv[0])) continue;
            String id = str(rec, kv[0]);
            JsonObject named = store.byId(kv[1], id);
            if (named == null) continue;
            rec.addProperty(kv[0] + "id", id);
            rec.addProperty(kv[0], str(named, "name"));
        }
    }

    /** Records matching where= (a filter whose request field is empty is left out), sorted by sort=. */
    List<JsonObject> select(StubServer.Req req, String coll, Map<String, String> opt) {
        List<String[]> where = new ArrayList<>();
        if (opt.containsKey("where")) {
            for (String pair : opt.get("where").split(",")) where.add(pair.split(":", 2));
        }
        List<JsonObject> out = store.find(coll, o -> {
            for (String[] w : where) {
                String v = value(req, w[1]);
                if (!v.isEmpty() && !v.equals(str(o, w[0]))) return false;
            }
            return true;
        });
        String sort = opt.get("sort");
        if (sort != null) {
            boolean desc = sort.startsWith("-");
            String f = desc ? sort.substring(1) : sort;
            Comparator<JsonObject> c = Comparator.comparing(o -> str(o, f));
            out.sort(desc ? c.reversed() : c);
        }
        return out;
    }

    static List<JsonObject> page(StubServer.Req req, Map<String, String> opt, List<JsonObject> all, boolean paged) {
        if (!paged) return all;
        int size = parse(req.get("pagesize"), 20);
        int page = parse(req.get("page"), 0);
        int from = Math.min(all.size(), page * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    // ---- server discovery ----

    JsonElement hospitals(StubServer.Req req) {
        return list(store.all("hospitals"));
    }

    JsonElement serverInfo(StubServer.Req req) {
        JsonObject h = store.first("hospitals", o -> true);
        JsonObject out = h.deepCopy();
        out.addProperty("status", 0);
        out.addProperty("msg", "");
        return out;
    }

    // ---- session ----

    /** Passwords of 8-16 letters and digits pass the policy; others must be changed (status -2). */
    static boolean strong(String p) {
        return p.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,16}");
    }

    private JsonElement login(StubServer.Req req, Map<String, String> opt) {
        String tel = req.get("tel");
        JsonObject user = store.first("users", u -> !tel.isEmpty() && (tel.equals(str(u, "phone")) || tel.equals(str(u, "gonghao"))));
        if (user == null || !str(user, "password").equals(req.get("password"))) {
            // a refusal carries data without a uid: MainActivity's re-check reads data.uid
            JsonObject out = err(1, "用户名或密码错误");
            out.add("data", new JsonObject());
            return out;
        }
        StringBuilder token = new StringBuilder();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 24; i++) token.append(chars.charAt(random.nextInt(chars.length())));
        server.sessions.put(token.toString(), str(user, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("uid", str(user, "id"));
        data.addProperty("token", token.toString());
        data.addProperty("role", str(user, "role"));
        data.addProperty("username", str(user, "username"));
        // auth: the user's own home modules, as saved by demand/edithomefunction
        JsonObject hospital = store.first("hospitals", o -> true);
        JsonArray auth = new JsonArray();
        for (String code : str(user, "functions").split(",")) {
            for (JsonElement a : hospital == null ? new JsonArray() : hospital.getAsJsonArray("auth")) {
                if (!code.isEmpty() && code.equals(str(a.getAsJsonObject(), "key"))) auth.add(a.deepCopy());
            }
        }
        data.add("auth", auth);
        JsonObject out = strong(str(user, "password")) ? ok() : err(-2, "密码过于简单，请修改密码");
        out.add("data", data);
        return out;
    }

    private JsonElement modifyPassword(StubServer.Req req, Map<String, String> opt) {
        JsonObject user = store.byId("users", req.uid);
        if (!str(user, "password").equals(req.get("oldpwd"))) return err(1, "原密码错误");
        if (!strong(req.get("newpwd"))) return err(1, "密码需为8-16位字母和数字");
        user.addProperty("password", req.get("newpwd"));
        JsonObject out = ok();
        out.addProperty("msg", "修改成功");
        return out;
    }
}
