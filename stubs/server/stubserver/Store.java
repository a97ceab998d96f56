// Replacement of the app's backend: its in-memory store, filled from seed.json (what staff would have entered).
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Tables of rows (maps whose keys are the JSON names the app's beans use) and the seeded config.
 * Every row has an int id; rows are written to the app as they stand, or copied and completed.
 */
final class Store {

    final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    final Map<String, Object> config;
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();
    /** The user a request comes from (see Accounts.caller), or null: whose notes the houses answered carry. */
    Map<String, Object> viewer;

    @SuppressWarnings("unchecked")
    Store() {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("stubserver/seed.json is not on the class path");
        }
        Map<String, Object> seed = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {
                }.getType());
        seed = norm(seed);
        config = (Map<String, Object>) seed.get("config");
        for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("tables")).entrySet()) {
            tables.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
        }
        for (Object name : (List<Object>) seed.get("files")) {
            try (InputStream f = Store.class.getResourceAsStream("files/" + name)) {
                files.put((String) name, BackendServer.read(f));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whole numbers read from JSON become Integer (Gson reads every number as Double). */
    @SuppressWarnings("unchecked")
    static <T> T norm(T v) {
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                m.put(e.getKey(), norm(e.getValue()));
            }
            return (T) m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                l.add(norm(o));
            }
            return (T) l;
        }
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && Math.abs((Double) v) < Integer.MAX_VALUE) {
            return (T) Integer.valueOf(((Double) v).intValue());
        }
        return v;
    }

    List<Map<String, Object>> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    Map<String, Object> add(String table, Map<String, Object> row) {
        int id = 0;
        for (Map<String, Object> r : t(table)) {
            id = Math.max(id, i(r, "id"));
        }
        row.put("id", id + 1);
        row.putIfAbsent("createTime", now());
        t(table).add(row);
        return row;
    }

    Map<String, Object> get(String table, int id) {
        return find(table, r -> i(r, "id") == id);
    }

    Map<String, Object> find(String table, Predicate<Map<String, Object>> p) {
        for (Map<String, Object> r : t(table)) {
            if (p.test(r)) {
                return r;
            }
        }
        return null;
    }

    Map<String, Object> last(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> l = all(table, p);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    List<Map<String, Object>> all(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : t(table)) {
            if (p.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> cfg(String key) {
        return (Map<String, Object>) config.get(key);
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> cfgList(String key) {
        return (List<Map<String, Object>>) config.get(key);
    }

    /** A row that must exist, else the app is told so. */
    Map<String, Object> need(String table, int id, String what) {
        Map<String, Object> r = get(table, id);
        if (r == null) {
            throw BackendServer.fail(what + "不存在");
        }
        return r;
    }

    // ---- row helpers

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    static int i(Map<String, Object> r, String k) {
        Object v = r == null ? null : r.get(k);
        return v instanceof Number ? ((Number) v).intValue() : v instanceof String && !((String) v).isEmpty() ? (int) Double.parseDouble((String) v) : 0;
    }

    static double d(Map<String, Object> r, String k) {
        Object v = r == null ? null : r.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : v instanceof String && !((String) v).isEmpty() ? Double.parseDouble((String) v) : 0;
    }

    static String s(Map<String, Object> r, String k) {
        Object v = r == null ? null : r.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    static boolean b(Map<String, Object> r, String k) {
        return r != null && Boolean.TRUE.equals(r.get(k));
    }

    /** A copy without the keys the app must not see (passwords, lock secrets). */
    static Map<String, Object> out(Map<String, Object> r, String... hidden) {
        Map<String, Object> m = new LinkedHashMap<>(r);
        for (String h : hidden) {
            m.remove(h);
        }
        return m;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- time: the app reads "yyyy-MM-dd HH:mm:ss"

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // ---- lists and pages

    static List<Map<String, Object>> sorted(List<Map<String, Object>> l, Comparator<Map<String, Object>> c) {
        List<Map<String, Object>> out = new ArrayList<>(l);
        Collections.sort(out, c);
        return out;
    }

    static Comparator<Map<String, Object>> newest(String key) {
        return (a, b) -> s(b, key).compareTo(s(a, key)) != 0 ? s(b, key).compareTo(s(a, key)) : i(b, "id") - i(a, "id");
    }

    /** Puts the requested page of all into data as list, and page {currentPage, totalPage, totalNum}. */
    static Map<String, Object> page(Map<String, Object> data, List<?> all, BackendServer.Req r) {
        int num = Math.max(1, r.i("pageNum", 1));
        int size = r.i("pageSize", 10) <= 0 ? 10 : r.i("pageSize", 10);
        int from = Math.min(all.size(), (num - 1) * size);
        data.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        data.put("page", row("currentPage", num, "totalPage", Math.max(1, (all.size() + size - 1) / size), "totalNum", all.size()));
        return data;
    }
}
