// Backend stand-in: a small in-memory replacement of the school server (and of Cloudinary / Trakkerz)
// that the app's Retrofit clients talk to in tests and in the start command. Routes live in the
// per-area *Routes classes, the state's seed in seed/<area>.json.
package com.peltavio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {

    public static final String[] AREAS = {"login", "home", "feed", "messages", "profile", "marks", "attendance", "fees", "misc"};
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** A 1x1 PNG served for image names that were never uploaded (seeded photos, logos). */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Answers a request; returns a JsonElement (sent as JSON), a String (HTML), byte[] or a Resp. */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** An answer with its own status and content type. */
    public static class Resp {
        public final int code;
        public final String type;
        public final byte[] body;

        public Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** An uploaded file part. */
    public static class Part {
        public String name, filename, type;
        public byte[] data;
    }

    /** A parsed request: JSON, form and multipart scalar fields all land in body. */
    public static class Req {
        public String method, path, contentType;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public JsonElement json;
        public final Map<String, Part> files = new LinkedHashMap<>();
        public byte[] raw;
        /** The user of the bearer token, or null. */
        public JsonObject user;

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public JsonElement e(String key) {
            JsonElement v = body.get(key);
            return v == null || v.isJsonNull() ? null : v;
        }

        public String s(String key) {
            JsonElement v = e(key);
            return v == null ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
        }

        public long l(String key) {
            String v = s(key);
            try {
                return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }

        public int i(String key) {
            return (int) l(key);
        }

        public boolean b(String key) {
            String v = s(key);
            return "true".equalsIgnoreCase(v) || "1".equals(v);
        }

        /** The caller: the token's user, else the userId header, else the body's userId. */
        public int userId() {
            if (user != null) {
                return user.get("userId").getAsInt();
            }
            String h = header("userId");
            if (h != null && !h.isEmpty() && !"0".equals(h)) {
                return Integer.parseInt(h);
            }
            return i("userId");
        }
    }

    private HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Object[]> prefixes = new ArrayList<>();
    private final Map<String, JsonObject> seed = new HashMap<>();
    private final Map<String, JsonObject> state = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final List<JsonObject> log = new ArrayList<>();
    private int nextId = 1000;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        for (String area : AREAS) {
            s.seed.put(area, loadSeed(area));
        }
        LoginRoutes.register(s);
        HomeRoutes.register(s);
        FeedRoutes.register(s);
        MessageRoutes.register(s);
        ProfileRoutes.register(s);
        MarksRoutes.register(s);
        AttendanceRoutes.register(s);
        FeeRoutes.register(s);
        MiscRoutes.register(s);
        s.reset();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join(); // the server's threads are daemons
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Restores the seed: state, stored files, tokens, request log and id counter. */
    public synchronized void reset() {
        state.clear();
        for (Map.Entry<String, JsonObject> e : seed.entrySet()) {
            state.put(e.getKey(), e.getValue().deepCopy());
        }
        files.clear();
        accessTokens.clear();
        refreshTokens.clear();
        log.clear();
        nextId = 1000;
    }

    private static JsonObject loadSeed(String area) throws IOException {
        // Maven keeps stubs/server/seed/<area>.json at /seed/; a run from another layout may keep it at the root.
        InputStream in = StubServer.class.getResourceAsStream("/seed/" + area + ".json");
        if (in == null) {
            in = StubServer.class.getResourceAsStream("/" + area + ".json");
        }
        if (in == null) {
            return new JsonObject();
        }
        try (InputStream i = in) {
            return JsonParser.parseString(new String(readAll(i), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // ---- registration -------------------------------------------------------------------------

    public void post(String path, Handler h) {
        routes.put("POST /" + path.replaceAll("^/", ""), h);
    }

    public void get(String path, Handler h) {
        routes.put("GET /" + path.replaceAll("^/", ""), h);
    }

    /** A handler for every path starting with prefix (method "*" = any). */
    public void prefix(String method, String prefix, Handler h) {
        prefixes.add(new Object[]{method, "/" + prefix.replaceAll("^/", ""), h});
    }

    // ---- state --------------------------------------------------------------------------------

    /** The live state of an area (its seed file's object). */
    public JsonObject area(String name) {
        return state.computeIfAbsent(name, k -> new JsonObject());
    }

    /** The array under key in an area, created empty when missing. */
    public JsonArray list(String areaName, String key) {
        JsonObject a = area(areaName);
        if (!a.has(key) || !a.get(key).isJsonArray()) {
            a.add(key, new JsonArray());
        }
        return a.getAsJsonArray(key);
    }

    public int nextId() {
        return ++nextId;
    }

    /** A seeded user (login.json "users") by id, or null. */
    public JsonObject user(long userId) {
        for (JsonElement u : list("login", "users")) {
            if (u.getAsJsonObject().get("userId").getAsLong() == userId) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first element of arr whose key equals value (compared as text), or null. */
    public static JsonObject find(JsonArray arr, String key, Object value) {
        for (JsonElement e : arr) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public void putFile(String path, byte[] data) {
        files.put(path.replaceAll("^/", ""), data);
    }

    public byte[] file(String path) {
        return files.get(path.replaceAll("^/", ""));
    }

    /** Issues tokens for a user: {accessToken, refreshToken, expiresIn}. */
    public JsonObject issueTokens(int userId) {
        String access = "at-" + userId + "-" + UUID.randomUUID();
        String refresh = "rt-" + userId + "-" + UUID.randomUUID();
        accessTokens.put(access, userId);
        refreshTokens.put(refresh, userId);
        return obj("accessToken", access, "refreshToken", refresh, "expiresIn", 3600);
    }

    /** The user of a refresh token (which is used up), or null. */
    public Integer useRefreshToken(String refresh) {
        return refresh == null ? null : refreshTokens.remove(refresh);
    }

    // ---- answers ------------------------------------------------------------------------------

    /** The common envelope {isOk, message, responseObject}. */
    public static JsonObject env(boolean ok, String message, Object responseObject) {
        return obj("isOk", ok, "message", message, "responseObject", responseObject);
    }

    public static JsonObject ok(Object responseObject) {
        return env(true, "Success", responseObject);
    }

    public static JsonObject fail(String message) {
        return env(false, message, null);
    }

    /** A JSON object from key, value pairs (values converted with Gson). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) {
            a.add(tree(i));
        }
        return a;
    }

    public static JsonElement tree(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        return v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v);
    }

    public static Resp status(int code, Object json) {
        return new Resp(code, "application/json; charset=utf-8", tree(json).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A one-page PDF showing the lines (marks sheets, receipts). */
    public static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL");
        for (String l : lines) {
            text.append(" (").append(l.replaceAll("[()\\\\]", "\\\\$0").replaceAll("[^\\x20-\\x7e]", "?")).append(") '");
        }
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- serving ------------------------------------------------------------------------------

    private void serve(HttpExchange x) throws IOException {
        Resp r;
        try {
            Req q = parse(x);
            synchronized (this) {
                r = answer(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = status(500, fail("Stand-in error: " + e));
        }
        x.getResponseHeaders().set("Content-Type", r.type);
        x.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(r.body);
        }
    }

    private Resp answer(Req q) throws Exception {
        String p = q.path;
        if (p.equals("/__reset")) {
            reset();
            return status(200, ok(null));
        }
        if (p.equals("/__requests")) {
            JsonArray a = new JsonArray();
            log.forEach(a::add);
            return status(200, a);
        }
        if (p.equals("/__user")) {
            JsonObject u = find(list("login", "users"), "userName", q.query.get("userName"));
            return status(u == null ? 404 : 200, u);
        }
        if (p.equals("/__expireTokens")) {
            accessTokens.clear();
            return status(200, ok(null));
        }
        record(q);
        String auth = q.header("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            Integer uid = accessTokens.get(auth.substring(7).trim());
            if (uid == null) {
                return status(401, fail("Unauthorized"));
            }
            q.user = user(uid);
        }
        Handler h = routes.get(q.method + " " + p);
        if (h == null) {
            for (Object[] px : prefixes) {
                if (("*".equals(px[0]) || q.method.equals(px[0])) && p.startsWith((String) px[1])) {
                    h = (Handler) px[2];
                    break;
                }
            }
        }
        if (h == null) {
            return status(404, fail("No route " + q.method + " " + p));
        }
        Object out = h.handle(q);
        if (out instanceof Resp) {
            return (Resp) out;
        }
        if (out instanceof byte[]) {
            return new Resp(200, "application/octet-stream", (byte[]) out);
        }
        if (out instanceof String) {
            return new Resp(200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
        }
        return status(200, out);
    }

    private void record(Req q) {
        JsonObject hs = new JsonObject();
        q.headers.forEach(hs::addProperty);
        JsonArray fs = new JsonArray();
        q.files.values().forEach(f -> fs.add(f.name + ":" + f.filename));
        log.add(obj("method", q.method, "path", q.path, "headers", hs, "body", q.json != null ? q.json : q.body, "files", fs));
        if (log.size() > 500) {
            log.remove(0);
        }
    }

    // ---- parsing ------------------------------------------------------------------------------

    private static Req parse(HttpExchange x) throws IOException {
        Req q = new Req();
        q.method = x.getRequestMethod();
        q.path = x.getRequestURI().getPath().replaceAll("//+", "/");
        x.getRequestHeaders().forEach((k, v) -> q.headers.put(k.toLowerCase(), v.get(0)));
        String rq = x.getRequestURI().getRawQuery();
        if (rq != null) {
            parseForm(rq).entrySet().forEach(e -> q.query.put(e.getKey(), e.getValue().getAsString()));
        }
        q.raw = readAll(x.getRequestBody());
        q.contentType = q.header("Content-Type") == null ? "" : q.header("Content-Type");
        if (q.contentType.startsWith("multipart/")) {
            parseMultipart(q);
            return q;
        }
        String text = new String(q.raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            q.json = JsonParser.parseString(text);
        } else if (text.contains("=")) {
            JsonObject form = parseForm(text);
            JsonElement jd = form.get("jsonData");
            if (jd != null && jd.getAsString().trim().startsWith("{")) {
                q.json = JsonParser.parseString(jd.getAsString());
            } else {
                q.body = form;
            }
        }
        if (q.json != null && q.json.isJsonObject()) {
            q.body = q.json.getAsJsonObject();
        }
        return q;
    }

    static JsonObject parseForm(String text) {
        JsonObject o = new JsonObject();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            o.addProperty(k, v);
        }
        return o;
    }

    /** multipart/form-data: file parts go to files, the others (JSON text or plain) to body. */
    private static void parseMultipart(Req q) {
        String b = q.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        byte[] d = q.raw;
        int pos = indexOf(d, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < d.length && d[start] == '-' && d[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(d, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(d, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(d, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.data = java.util.Arrays.copyOfRange(d, headEnd + 4, next - 2);
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition")) {
                    p.name = attr(line, "name");
                    p.filename = attr(line, "filename");
                } else if (l.startsWith("content-type")) {
                    p.type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (p.filename != null) {
                q.files.put(p.name, p);
            } else {
                String v = new String(p.data, StandardCharsets.UTF_8).trim();
                try {
                    q.body.add(p.name, JsonParser.parseString(v));
                } catch (RuntimeException notJson) {
                    q.body.addProperty(p.name, v);
                }
            }
            pos = next;
        }
    }

    private static String attr(String header, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] d, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= d.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (d[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
