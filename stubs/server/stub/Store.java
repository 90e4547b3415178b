/*
 * Stand-in for the app's backend server (part of stubs/server): the stored collections.
 * Loaded from seed-*.json; everything the app saves is kept here and listed back.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Store {
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private int nextId = 1000;

    /** server: host:port of the stand-in, for {{server}} in the seed's URLs of the files it serves. */
    public Store(List<Path> seeds, String server) throws Exception {
        for (Path seed : seeds) {
            String text = relativeDates(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), LocalDate.now()).replace("{{server}}", server);
            try (Reader r = new java.io.StringReader(text)) {
                JsonObject all = new JsonParser().parse(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : all.entrySet()) {
                    for (JsonElement x : e.getValue().getAsJsonArray()) all(e.getKey()).add(x.getAsJsonObject());
                }
            }
        }
    }

    private static final Pattern DATE = Pattern.compile("\\{\\{([dmyMY])([+-]\\d+)?}}");

    /**
     * Seed dates are written relative to the day the server starts, so that the seed stays current:
     * {{d+3}} is the date three days on (yyyy-MM-dd), {{m-1}} last month (yyyy-MM), {{y}} this year.
     * For a month kept as two numbers, {{M+1}} is next month's number (1-12) and {{Y+1}} that month's year.
     */
    static String relativeDates(String text, LocalDate today) {
        Matcher m = DATE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            String v;
            switch (m.group(1)) {
                case "d":
                    v = today.plusDays(n).toString();
                    break;
                case "m":
                    v = today.plusMonths(n).toString().substring(0, 7);
                    break;
                case "M":
                    v = String.valueOf(today.plusMonths(n).getMonthValue());
                    break;
                case "Y":
                    v = String.valueOf(today.plusMonths(n).getYear());
                    break;
                default:
                    v = String.valueOf(today.getYear() + n);
            }
            m.appendReplacement(out, v);
        }
        m.appendTail(out);
        return out.toString();
    }

    public synchronized List<JsonObject> all(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> find(String name, Predicate<JsonObject> p) {
        return all(name).stream().filter(p).collect(Collectors.toList());
    }

    public synchronized JsonObject first(String name, Predicate<JsonObject> p) {
        for (JsonObject o : all(name)) if (p.test(o)) return o;
        return null;
    }

    public synchronized JsonObject byId(String name, String id) {
        return first(name, o -> id != null && id.equals(str(o, "id")));
    }

    /** Adds a record, giving it a new id when it has none. */
    public synchronized JsonObject insert(String name, JsonObject o) {
        if (!o.has("id") || str(o, "id").isEmpty()) o.addProperty("id", String.valueOf(nextId++));
        all(name).add(o);
        return o;
    }

    public synchronized boolean remove(String name, String id) {
        return all(name).removeIf(o -> id != null && id.equals(str(o, "id")));
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            JsonObject c = o.deepCopy();
            c.remove("password");
            a.add(c);
        }
        return a;
    }

    // ---- small helpers shared by the domain handlers ----

    /** The items of a comma-separated list, trimmed, without empty ones. */
    public static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    /** A stored value as a number (0 when it is none). */
    public static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A number rounded to two places, for averages and rates. */
    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The records whose field equals the value. */
    public List<JsonObject> where(String name, String field, String value) {
        return find(name, o -> value != null && value.equals(str(o, field)));
    }

    /** A stored date or date-time ("yyyy-MM-dd", "yyyy-MM-dd HH:mm" or with seconds), or null. */
    public static java.time.LocalDateTime time(String s) {
        if (s == null) return null;
        s = s.trim().replace('/', '-');
        try {
            if (s.length() == 10) return java.time.LocalDate.parse(s).atStartOfDay();
            if (s.length() == 16) s = s + ":00";
            return java.time.LocalDateTime.parse(s.replace(' ', 'T'));
        } catch (Exception e) {
            return null;
        }
    }

    /** A form's date-time as the records hold it, with seconds; other text as it is. */
    public static String stamp(String s) {
        java.time.LocalDateTime t = time(s);
        return t == null ? s : t.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** 1 not started, 2 running, 3 ended, from a record's start and end times and now. */
    public static int phase(String start, String end) {
        java.time.LocalDateTime now = java.time.LocalDateTime.now(), a = time(start), b = time(end);
        if (b != null && end.trim().length() == 10) b = b.plusDays(1);
        if (a != null && now.isBefore(a)) return 1;
        if (b != null && !now.isBefore(b)) return 3;
        return 2;
    }
}
