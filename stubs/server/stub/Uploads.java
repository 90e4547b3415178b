/*
 * Stand-in for the app's backend server (part of stubs/server): documents and files (SERVER-API §2.13).
 * The server saves each uploaded file part and serves it under /files/; this keeps one record per
 * attachment (the activity or record it belongs to, its usage, name, URL, size in bytes, thumbnail
 * and kind) and lists them back as FileInfo rows.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stub.Store.str;

final class Uploads {
    private Uploads() {
    }

    static void register(Routes r) {
        Store s = r.store();
        r.handler("upload", (req, opt) -> {
            String url = req.fileParts.get("file");
            if (url == null) return Routes.err(1, "请选择文件");
            if (s.byId("activities", req.get("activityid")) == null && s.byId("records", req.get("activityid")) == null) {
                return Routes.err(1, "活动不存在");
            }
            JsonObject f = save(r, req, req.get("activityid"), req.get("usage"), url, req.fileParts.get("img"));
            f.addProperty("type", opt.get("type"));
            JsonObject out = Routes.ok();
            out.addProperty("msg", "上传成功");
            out.addProperty("id", str(f, "id"));
            return out;
        });
        r.handler("getfiles", (req, opt) -> Routes.list(files(s, req.get("activityid"), req.get("usage"))));
    }

    /** Records one saved file part. The name is the uploaded file name, without the server's prefix. */
    static JsonObject save(Routes r, StubServer.Req req, String owner, String usage, String url, String thumb) {
        String stored = url.substring(url.lastIndexOf('/') + 1);
        JsonObject f = new JsonObject();
        f.addProperty("activityid", owner);
        f.addProperty("usage", usage);
        f.addProperty("name", stored.substring(stored.indexOf('_') + 1));
        f.addProperty("path", url);
        f.addProperty("size", size(r, stored));
        f.addProperty("type", String.valueOf(kind(stored)));
        f.addProperty("thumb", thumb != null ? thumb : kind(stored) == 1 ? url : "");
        f.addProperty("uid", req.uid);
        f.addProperty("time", Routes.now());
        r.store().insert("files", f);
        return f;
    }

    /** 1 picture, 2 video, 3 any other file. */
    static int kind(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)$")) return 1;
        if (n.matches(".*\\.(mp4|3gp|avi|mov|mkv|flv|wmv)$")) return 2;
        return 3;
    }

    /** FileInfo rows of one owner and usage. */
    static List<JsonObject> files(Store s, String owner, String usage) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : s.find("files", o -> owner.equals(str(o, "activityid")) && (usage.isEmpty() || usage.equals(str(o, "usage"))))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Routes.parse(str(f, "id"), 0));
            row.addProperty("name", str(f, "name"));
            row.addProperty("path", str(f, "path"));
            row.addProperty("size", (long) Store.num(f, "size"));
            row.addProperty("thumb", str(f, "thumb"));
            row.addProperty("type", Routes.parse(str(f, "type"), 3));
            row.addProperty("downloadstate", 0);
            out.add(row);
        }
        return out;
    }

    /** The length of a file the server saved (its files folder is the server's own). */
    static long size(Routes r, String stored) {
        try {
            return Files.size(r.server().files.resolve(stored));
        } catch (Exception e) {
            return 0;
        }
    }
}
