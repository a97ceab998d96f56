// Replacement of the app's backend (stand-in, not the real server): an in-memory HTTP server for the calls of
// constant/Urls, http/WebServiceApi, http/WebServiceLink and http/UpdateServiceApi.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on 127.0.0.1 and answers under /yjf/api/ with {"status","msg","data"} (data always an object),
 * every answer built from the {@link Store} or the request. Uploaded files are served back under /files/, the
 * pages it holds (stubserver/pages: the role guides, the H5 stand-in) by their path, and the download page.
 * Start it with {@link #start(int)}, then point the app at {@link #host()} through -Dqx.server=HOST.
 */
public final class BackendServer {

    /** The Java system property that Urls.getBaseHost reads. */
    public static final String PROPERTY = "qx.server";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern REST = Pattern.compile("houses/([^/]+)/(open-house-hours|open-house-bookings)(/[^/]+)?");
    private static final Map<String, Api> ROUTES = new HashMap<>();

    private static HttpServer server;
    private static Store store;

    static {
        Accounts.register(ROUTES);
        Houses.register(ROUTES);
        Trades.register(ROUTES);
        Looks.register(ROUTES);
    }

    private BackendServer() {
    }

    /** One route: reads the request, reads or changes the store, returns the reply's data (null for {}). */
    interface Api {
        Map<String, Object> call(Store s, Req r);
    }

    /** A refusal: the status and msg of the envelope, and the data the app still reads from it. */
    static final class Fail extends RuntimeException {
        final int status;
        final Map<String, Object> data;

        Fail(int status, String msg, Map<String, Object> data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    static Fail fail(String msg) {
        return new Fail(1, msg, null);
    }

    static Fail fail(int status, String msg) {
        return new Fail(status, msg, null);
    }

    /** One request: its form fields (or JSON body fields), path variables, token, uploaded parts. */
    static final class Req {
        final String method, path, token, host;
        final Map<String, String> form = new HashMap<>();
        final List<String> vars = new ArrayList<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(String method, String path, String token, String host) {
            this.method = method;
            this.path = path;
            this.token = token;
            this.host = host;
        }

        String s(String k) {
            String v = form.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k) {
            String v = s(k);
            if (v.isEmpty()) {
                throw fail("缺少参数 " + k);
            }
            return v;
        }

        boolean has(String k) {
            return !s(k).isEmpty() && !"null".equals(s(k));
        }

        int i(String k) {
            return i(k, 0);
        }

        int i(String k, int def) {
            return has(k) ? (int) Double.parseDouble(s(k)) : def;
        }

        double d(String k) {
            return has(k) ? Double.parseDouble(s(k)) : 0;
        }

        /** A JSON array field such as idList "[3,7]" or userImgs "[\"http://...\"]". */
        List<Object> list(String k) {
            if (!has(k)) {
                return new ArrayList<>();
            }
            List<Object> l = GSON.fromJson(s(k), new TypeToken<List<Object>>() {
            }.getType());
            return Store.norm(l);
        }

        List<Integer> ids(String k) {
            List<Integer> out = new ArrayList<>();
            for (Object o : list(k)) {
                out.add(((Number) o).intValue());
            }
            return out;
        }
    }

    /** Starts on the given port (0: a free one) and returns the host the app is pointed at. */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            return host();
        }
        store = new Store();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::exchange);
        server.start();
        return host();
    }

    public static String start() throws IOException {
        return start(0);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The host for the qx.server property, e.g. http://127.0.0.1:20080 (the API lives under /yjf/api/). */
    public static synchronized String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static synchronized Store db() {
        if (store == null) {
            throw new IllegalStateException("the backend replacement has not been started");
        }
        return store;
    }

    /** The last text-message code recorded for a mobile (not sent anywhere), or null. */
    public static String lastCode(String mobile) {
        Store store = db();
        synchronized (store) {
            Map<String, Object> c = store.last("smsCodes", r -> mobile.equals(r.get("mobile")));
            return c == null ? null : (String) c.get("code");
        }
    }

    /** A copy of a table's rows (users, smsCodes, houses, bids, deals, orders, cashItems, messages, looks...). */
    public static List<Map<String, Object>> rows(String table) {
        Store store = db();
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : store.t(table)) {
                out.add(new LinkedHashMap<>(r));
            }
            return out;
        }
    }

    /**
     * Settles an unpaid order as the payment provider's notice would: only a test calls this; nothing
     * else marks an order paid. Returns false when the order is unknown or already paid.
     */
    public static boolean payOrder(String orderNo) {
        Store store = db();
        synchronized (store) {
            return Trades.paid(store, orderNo);
        }
    }

    /** Staff review of a house that a seller added (status 1): publishes it (status 10). */
    public static boolean publishHouse(int houseId) {
        Store store = db();
        synchronized (store) {
            return Houses.publish(store, houseId);
        }
    }

    /** Staff install the smart lock a house's owner asked for: a copy of the lock row (lockCode, secretKey, password), or null. */
    public static Map<String, Object> installLock(int houseId) {
        Store store = db();
        synchronized (store) {
            Map<String, Object> lock = Looks.install(store, houseId);
            return lock == null ? null : new LinkedHashMap<>(lock);
        }
    }

    /** Time passing for a test: the open viewing of a house started minutes earlier. False when none is open. */
    public static boolean ageLook(int houseId, int minutes) {
        Store store = db();
        synchronized (store) {
            return Looks.age(store, houseId, minutes);
        }
    }

    /**
     * Staff publishing a new app version: the lowest version still allowed and the recommended one,
     * whose package (150 KB standing for the APK staff upload) is served under /files/.
     */
    public static void publishVersion(String minimum, String recommended) {
        Store store = db();
        synchronized (store) {
            store.cfg("versions").put("minimum", minimum);
            store.cfg("versions").put("recommended", recommended);
            byte[] apk = new byte[150 * 1024];
            byte[] tag = ("userofeasyhousing " + recommended).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(tag, 0, apk, 0, tag.length);
            store.files.putIfAbsent("app-" + recommended + ".apk", apk);
        }
    }

    /**
     * Staff settling an income (a positive price) or a charge (a negative one, such as a viewing's
     * over-time fee) into a user's income-and-expense account (kind 20 buyer, 50 seller); returns the
     * account item's id. A charge stays owed until the user pays it.
     */
    public static int settle(int userId, int kind, double price, String title) {
        Store store = db();
        synchronized (store) {
            return Store.i(Trades.item(store, userId, kind, price, null, title), "id");
        }
    }

    public static void main(String[] args) throws IOException {
        String host = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend replacement listening on " + host + "  (point the app at it: -D" + PROPERTY + "=" + host + ")");
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            byte[] body = read(ex.getRequestBody());
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            hostHeader = hostHeader == null ? host().substring(7) : hostHeader;
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.files.get(path.substring(7));
                }
                send(ex, bytes == null ? 404 : 200, path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg",
                        bytes == null ? new byte[0] : bytes);
                return;
            }
            if (!path.startsWith("/yjf/api/")) {
                byte[] page = page(path, hostHeader);
                send(ex, page == null ? 404 : 200, page == null ? "text/plain" : "text/html;charset=UTF-8",
                        page == null ? "not found".getBytes(StandardCharsets.UTF_8) : page);
                return;
            }
            String token = ex.getRequestHeaders().getFirst("Authorization");
            if (token == null) {
                token = ex.getRequestHeaders().getFirst("token");
            }
            token = token == null ? "" : token.replaceFirst("^Bearer ", "").trim();
            Req r = new Req(ex.getRequestMethod(), path.substring(9), token, hostHeader);
            parse(r, ex.getRequestHeaders().getFirst("Content-Type"), body);
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer(r)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> answer(Req r) {
        String key = r.method + " " + r.path;
        Matcher m = REST.matcher(r.path);
        if (m.matches()) {
            r.vars.add(m.group(1));
            key = r.method + " houses/{no}/" + m.group(2);
            if (m.group(3) != null) {
                r.vars.add(m.group(3).substring(1));
                key += "/{week}";
            }
        }
        Map<String, Object> env = new LinkedHashMap<>();
        Api api = ROUTES.get(key);
        synchronized (store) {
            try {
                if (api == null) {
                    throw fail("接口不存在: " + r.method + " " + r.path);
                }
                Accounts.checkSession(store, r);
                store.viewer = Accounts.caller(store, r);
                Map<String, Object> data = api.call(store, r);
                env.put("status", 0);
                env.put("msg", "成功");
                env.put("data", data == null ? new LinkedHashMap<>() : data);
            } catch (Fail f) {
                env.put("status", f.status);
                env.put("msg", f.getMessage());
                env.put("data", f.data == null ? new LinkedHashMap<>() : f.data);
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.put("status", 1);
                env.put("msg", "请求有误: " + e.getMessage());
                env.put("data", new LinkedHashMap<>());
            }
        }
        return env;
    }

    /** Form posts (urlencoded), multipart image uploads, and the JSON body of the open-house PUT. */
    private static void parse(Req r, String type, byte[] body) throws UnsupportedEncodingException {
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (bm.find()) {
                multipart(r, body, ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1));
            }
        } else if (type.contains("json")) {
            Map<String, Object> json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {
            }.getType());
            if (json != null) {
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    r.form.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    private static void multipart(Req r, byte[] body, byte[] boundary) {
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        Pattern file = Pattern.compile("filename=\"([^\"]*)\"");
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher nm = name.matcher(head);
            Matcher fm = file.matcher(head);
            if (fm.find()) {
                r.files.put(fm.group(1), content);
            } else if (nm.find()) {
                r.form.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The download page, or a page held under stubserver/pages (a folder's index.html for a path ending in /), or null. */
    private static byte[] page(String path, String host) throws IOException {
        if ("/download-customer-app/.html".equals(path)) {
            synchronized (store) {
                return Accounts.downloadPage(store, host).getBytes(StandardCharsets.UTF_8);
            }
        }
        if (path.contains("..") || !path.endsWith(".html") && !path.endsWith("/")) {
            return null;
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("pages" + (path.endsWith("/") ? path + "index.html" : path))) {
            return in == null ? null : read(in);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
