/*
 * Stand-in for the app's backend server, which can't be had (stubs/server).
 * A JDK HttpServer on 127.0.0.1 that reads the app's signed, 3DES-encrypted requests
 * (index.php?s=Home/<Controller>/<action>, the hospital list, the server-info GET of a QR code, file
 * downloads), dispatches them through the route table (routes-*.tsv + Routes) over the stored
 * collections (Store, seeded from seed-*.json), and answers Base64(3DES(JSON)) keyed with the token of
 * that request. The default key comes from the environment variable OSCE_DEFAULT_KEY, which the
 * app's JNI stand-in returns too.
 *   start: new StubServer(0).start(); main() serves until killed (port from -Dstub.port, default 8080).
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    public final Store store;
    public final Routes routes;
    /** token -> uid of the logged-in sessions */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Path files;
    private final HttpServer http;
    // one request at a time, answered in the order they came
    private final java.util.concurrent.ExecutorService pool = Executors.newSingleThreadExecutor();
    private final String defaultKey;

    public StubServer(int port) throws Exception {
        Path dir = Paths.get(System.getProperty("stub.dir", "stubs/server"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(files(dir, ".json"), address());
        routes = new Routes(this, files(dir, ".tsv"));
        files = Files.createTempDirectory("stub-files");
        // the files the seed names (files/ beside it) are served with those the app uploads
        for (Path f : files(dir.resolve("files"), "")) Files.copy(f, files.resolve(f.getFileName().toString()));
        String k = System.getenv("OSCE_DEFAULT_KEY");
        defaultKey = k == null ? "" : k;
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        // The one hospital entry points at this server.
        for (JsonObject h : store.all("hospitals")) h.addProperty("ip", address());
        // every model (marking-sheet template) points at a form file served here
        Req self = new Req();
        self.host = address();
        for (JsonObject m : store.all("models")) Osce.sheet(routes, self, m);
    }

    /** The seed (*.json), route (*.tsv) or (with "") all files of a folder, in name order. */
    private static java.util.List<Path> files(Path dir, String ending) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(ending)).sorted().collect(java.util.stream.Collectors.toList());
        }
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    /** host:port of this server, as the app saves it */
    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(Integer.getInteger("stub.port", 8080)).start();
        System.out.println("Stand-in server on " + s.address());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Path f = files.resolve(path.substring(7)).normalize();
                if (!f.startsWith(files) || !Files.isRegularFile(f)) {
                    send(ex, 404, new byte[0]);
                } else {
                    String type = java.net.URLConnection.guessContentTypeFromName(f.toString());
                    if (type != null) ex.getResponseHeaders().set("Content-Type", type);
                    send(ex, 200, Files.readAllBytes(f));
                }
                return;
            }
            Req req = read(ex);
            JsonElement answer;
            if (path.endsWith("/hospitallist")) {
                answer = routes.hospitals(req);
            } else if (path.endsWith("/serverinfo")) {
                answer = routes.serverInfo(req);
            } else {
                answer = routes.dispatch(req);
            }
            log(req.route + " " + req.params.keySet());
            send(ex, 200, Crypto.encrypt(answer.toString(), req.tk).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    static void log(String s) {
        if (Boolean.getBoolean("stub.verbose")) System.out.println("[stub] " + s);
    }

    /** One decoded request: the route, its plain parameters, saved file parts, the key and the user. */
    public static class Req {
        public String route = "";
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> fileParts = new LinkedHashMap<>();
        public String tk;
        public String uid;
        public String host;

        public String get(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.host = ex.getRequestHeaders().getFirst("Host");
        Map<String, String> raw = new LinkedHashMap<>();
        Map<String, String> rawFirst = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), raw, rawFirst);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> fileBytes = new LinkedHashMap<>();
        Map<String, String> fileNames = new LinkedHashMap<>();
        if (type != null && type.startsWith("multipart/")) {
            Multipart.parse(body, type, raw, rawFirst, fileBytes, fileNames);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), raw, rawFirst);
        }
        String s = rawFirst.containsKey("s") ? rawFirst.get("s") : "";
        req.route = s.replaceFirst("(?i)^/?home/", "").trim().toLowerCase();
        String tk = Crypto.decrypt(raw.get("token"), defaultKey);
        req.tk = tk == null || tk.isEmpty() ? defaultKey : tk;
        for (Map.Entry<String, String> e : raw.entrySet()) {
            String k = e.getKey();
            if (k.equals("s") || k.equals("version") || k.equals("token")) continue;
            String v = Crypto.decrypt(e.getValue(), req.tk);
            if (v == null) v = Crypto.decrypt(e.getValue(), "");
            req.params.put(k, v == null ? e.getValue() : v);
        }
        // A second "code" (the SMS code of Demand/renzheng) comes last; the first is the hospital code.
        if (rawFirst.containsKey("code")) {
            String first = Crypto.decrypt(rawFirst.get("code"), req.tk);
            if (first != null) req.params.put("hospitalcode", first);
        }
        for (Map.Entry<String, byte[]> f : fileBytes.entrySet()) {
            String name = System.nanoTime() + "_" + Paths.get(fileNames.get(f.getKey()).replace('\\', '/')).getFileName();
            Files.write(files.resolve(name), f.getValue());
            req.fileParts.put(f.getKey(), "http://" + req.host + "/files/" + name);
        }
        req.uid = sessions.get(req.tk);
        return req;
    }

    private static void parseForm(String s, Map<String, String> last, Map<String, String> first) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = dec(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : dec(pair.substring(i + 1));
            last.put(k, v);
            first.putIfAbsent(k, v);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }
}
